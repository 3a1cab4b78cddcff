package com.draviria.backend;

import com.draviria.Log.Log;

/**
 * Used for calls made without a notifier: the reply is not needed.
 */
public class GenericGameServerNotifier implements GameServerNotifier {

	public static GenericGameServerNotifier notifier = new GenericGameServerNotifier();

	@Override
	public void onGameServerResponse(GameResponse response) {
	}

	@Override
	public void onGameServerRequestFailure() {
		Log.d("KIWI:BACKEND", "Server request failed, no notifier to tell");
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
