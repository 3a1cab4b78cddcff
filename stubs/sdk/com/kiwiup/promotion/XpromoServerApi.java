// Stand-in for the cross-promotion library's XpromoServerApi: reports go to the game's own server settings.
package com.kiwiup.promotion;

import android.util.Log;

import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.backend.Utility;
import com.draviria.util.CrossPromoGame;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XpromoServerApi {
	private static final String TAG = "XPROMO";
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * Reports a closed (installClicked false) or accepted promotion popup, off the caller's thread.
	 * The path is our choice: the library's own one is not known.
	 */
	public static void xpromoAfterPopupShown(String gameId, CrossPromoGame game, String userId, String email, String deviceId,
			int level, int payerFlag, String locale, boolean installClicked, boolean isQa) {
		// the same switch and base URL as every other game server call
		if (!ServerConfig.SEND_ACTION_TO_SERVER || ServerConfig.SERVER_BASE_URL == null)
			return;
		final String url = ServerConfig.SERVER_BASE_URL + "/xapppromo/popup_shown?game_id=" + encode(gameId)
				+ "&target_game_id=" + (game != null ? encode("" + game.id) : "")
				+ "&action=" + (game != null ? encode(game.action) : "")
				+ "&user_id=" + encode(userId) + "&email=" + encode(email) + "&device_id=" + encode(deviceId)
				+ "&level_xp=" + level + "&payer_flag=" + payerFlag + "&locale=" + encode(locale)
				+ "&install_clicked=" + (installClicked ? 1 : 0) + "&is_qa=" + (isQa ? 1 : 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// null on any failure; the report is not retried
				String response = Utility.getContentFromUrl(url, TIMEOUT);
				Log.d(TAG, "popup shown report: " + (response != null ? "sent" : "failed"));
			}
		}, "XpromoServerApi").start();
	}

	private static String encode(String value) {
		if (value == null)
			return "";
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
