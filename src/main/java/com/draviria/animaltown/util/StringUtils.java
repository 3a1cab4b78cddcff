package com.draviria.animaltown.util;

import java.util.Locale;

/**
 * Case changes that do not depend on the device locale.
 */
public class StringUtils {

	public static String toUpperCase(String text) {
		return text == null ? null : text.toUpperCase(Locale.ENGLISH);
	}

	public static String toLowerCase(String text) {
		return text == null ? null : text.toLowerCase(Locale.ENGLISH);
	}
}
