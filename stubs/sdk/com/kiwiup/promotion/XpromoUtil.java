// Stand-in for the cross-promotion library's XpromoUtil: its asset folder and user-detail keys.
package com.kiwiup.promotion;

public class XpromoUtil {

	/**
	 * Asset folder of the promotion images, under the game's assets.
	 */
	public static String getXpromoSubFolder() {
		return "xpromo";
	}

	// keys of the user details map given to CrossPromoGame.initialize; named as the server's query parameters
	public static String getXpromoUserIdKey() {
		return "user_id";
	}

	public static String getXpromoEmailIdKey() {
		return "email";
	}

	public static String getXpromoDeviceIdKey() {
		return "device_id";
	}
}
