package com.draviria.util;

import android.content.Context;

import com.draviria.Log.Log;
import com.draviria.backend.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A cross-promotion campaign offered by the game server, and the campaigns of the player.
 * initialize fetches them from "<server base>/xapppromo/campaigns?" (path not fixed by the code:
 * chosen); the reply is the game server envelope whose itemId holds a JSON array of campaigns, and
 * an empty itemId means no campaign.
 */
public class CrossPromoGame {
	private static final String TAG = "XPROMO";
	private static final int TIMEOUT = 30 * 1000;

	public static enum XpromoGameState {
		INSTALLED, UNINSTALLED;
	}

	/** The campaign picked by the last checkAndgetXPromoGame, or null. */
	public static CrossPromoGame game = null;

	private static final List<CrossPromoGame> campaigns = new ArrayList<CrossPromoGame>();

	public int id;
	public int minLevel;
	public String action;
	public String encodedRewards;
	public String popupTitle;
	public String offerText;
	public String thanksTitle;
	public String thanksText;
	public String gameName;
	public String resourceImage;
	public String gameNameImage;
	public String announcerImage;
	public String packageName;
	public String installLink;
	public XpromoGameState gameState = XpromoGameState.UNINSTALLED;

	/**
	 * Fetches the player's campaigns off the caller's thread; a failed fetch leaves none.
	 */
	public static void initialize(UserPreference preference, Object context, String gameId, String lang, boolean debug,
			Map<String, String> userDetails, String serverBaseUrl) {
		if (serverBaseUrl == null)
			return;
		StringBuilder sb = new StringBuilder(serverBaseUrl).append("/xapppromo/campaigns?game_id=")
				.append(Utilities.encodeForURL(gameId)).append("&lang=").append(Utilities.encodeForURL(lang))
				.append("&debug=").append(debug ? 1 : 0);
		if (userDetails != null) {
			for (Map.Entry<String, String> entry : userDetails.entrySet())
				sb.append('&').append(entry.getKey()).append('=').append(Utilities.encodeForURL(entry.getValue()));
		}
		final String url = sb.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = Utility.getContentFromUrl(url, TIMEOUT);
				List<CrossPromoGame> fetched = new ArrayList<CrossPromoGame>();
				try {
					if (response != null) {
						JsonObject envelope = JsonParser.parseString(response).getAsJsonObject();
						String itemId = envelope.has("itemId") && !envelope.get("itemId").isJsonNull() ? envelope.get("itemId").getAsString() : "";
						if (itemId.trim().length() > 0) {
							CrossPromoGame[] list = new Gson().fromJson(itemId, CrossPromoGame[].class);
							for (CrossPromoGame campaign : list)
								fetched.add(campaign);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "Improper campaign response", e);
				}
				synchronized (campaigns) {
					campaigns.clear();
					campaigns.addAll(fetched);
				}
				Log.d(TAG, "campaigns: " + fetched.size());
			}
		}, "CrossPromoGame").start();
	}

	/**
	 * Picks the first campaign open at this level into game (null when none); with
	 * checkInstalled, its state is read from the installed packages.
	 */
	public static CrossPromoGame checkAndgetXPromoGame(int level, Object context, boolean checkInstalled) {
		CrossPromoGame found = null;
		synchronized (campaigns) {
			for (CrossPromoGame campaign : campaigns) {
				if (campaign.minLevel <= level) {
					found = campaign;
					break;
				}
			}
		}
		if (found != null && checkInstalled && context != null && found.packageName != null) {
			try {
				((Context) context).getPackageManager().getPackageInfo(found.packageName, 0);
				found.gameState = XpromoGameState.INSTALLED;
			} catch (Exception e) {
				found.gameState = XpromoGameState.UNINSTALLED;
			}
		}
		game = found;
		return found;
	}
}
