package com.draviria.social.data;

import java.util.Locale;

/**
 * Words a community id may not contain. The list is this project's choice; a name is refused when
 * it contains any of them, case ignored.
 */
public class InappropriateNames {

	private static final String[] NAMES = {
		"fuck", "shit", "bitch", "cunt", "dick", "cock", "pussy", "penis", "vagina", "asshole",
		"bastard", "slut", "whore", "porn", "sex", "rape", "nazi", "hitler", "admin", "moderator",
	};

	public static boolean isInappropriate(String name) {
		String lowerName = name.toLowerCase(Locale.ENGLISH);
		for (String word : NAMES) {
			if (lowerName.contains(word)) {
				return true;
			}
		}
		return false;
	}
}
