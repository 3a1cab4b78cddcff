package com.draviria.social.kiwi;

import com.draviria.Log.Log;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.data.SocialUser;

/**
 * Base native handler of the KIWI network. It does no network work of its own: the game's
 * subclass answers the paths it knows and the base only logs.
 */
public class KiwiNetworkSocialHandler implements INativeSocialHandler {

	private static final String TAG = "KIWI_NSH";

	public KiwiNetworkSocialHandler() {
	}

	@Override
	public boolean isLoggedIn() {
		return false;
	}

	@Override
	public void request(SocialNetworkRequestHandler requestHandler) {
		Log.d(TAG, "request " + requestHandler.requestPath);
	}

	@Override
	public void request(SocialNetworkRequestHandler requestHandler, SocialUser user) {
		Log.d(TAG, "request " + requestHandler.requestPath + " for " + user);
	}

	/**
	 * A login is the "/me" request.
	 */
	@Override
	public void login(SocialNetworkRequestHandler requestHandler) {
		request(requestHandler);
	}

	/**
	 * The profile stays on the server, so there is nothing to sign out of; the request ends here.
	 */
	@Override
	public void logout(SocialNetworkRequestHandler requestHandler) {
		BaseSocialNetwork.onRequestFinish();
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Object data) {
	}

	@Override
	public void sendAppRequest(Object context, SocialNetworkRequestHandler requestHandler) {
		Log.d(TAG, "sendAppRequest " + requestHandler.requestPath);
	}
}
