package com.draviria.animaltown.user;

import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How many of a social gift the user has sent, from JSON. available -1 means unlimited.
 */
public class UserSocialGift {
	public String name;
	public String type;
	public int available = -1;
	public int currentCount;

	/**
	 * Keyed by lower-case name and type.
	 */
	private static Map<String, UserSocialGift> userSocialGifts = new HashMap<String, UserSocialGift>();

	public UserSocialGift() {
		//For JSON
	}

	private UserSocialGift(String name, String type, int available) {
		this.name = name;
		this.type = type;
		this.available = available;
	}

	private static String getKey(String name, String type) {
		return Utility.toLowerCase(name) + "#" + Utility.toLowerCase(type);
	}

	public static void init(UserSocialGift[] gifts) {
		userSocialGifts.clear();
		if (gifts == null) {
			return;
		}
		for (UserSocialGift gift : gifts) {
			userSocialGifts.put(getKey(gift.name, gift.type), gift);
		}
	}

	/**
	 * A gift the user never sent starts at count 0 with the limit of its social_gifts row
	 * (unlimited without a row), and is kept from then on.
	 */
	public static UserSocialGift getuserSocialGift(String name, String type) {
		String key = getKey(name, type);
		UserSocialGift gift = userSocialGifts.get(key);
		if (gift == null) {
			int available = -1;
			List<SocialGift> socialGifts = AssetHelper.getAll(SocialGift.class, "name", Utility.toLowerCase(name), "type", Utility.toLowerCase(type));
			if (socialGifts != null && !socialGifts.isEmpty()) {
				available = socialGifts.get(0).available;
			}
			gift = new UserSocialGift(name, type, available);
			userSocialGifts.put(key, gift);
		}
		return gift;
	}

	/**
	 * -1 when unlimited.
	 */
	public static int getRemainingCount(String name, String type) {
		UserSocialGift gift = getuserSocialGift(name, type);
		if (gift.available == -1) {
			return -1;
		}
		return gift.available - gift.currentCount;
	}

	public static void updateSendCount(String name, String type, int quantity) {
		getuserSocialGift(name, type).currentCount += quantity;
	}

	public static void disposeOnFinish() {
		userSocialGifts.clear();
	}
}
