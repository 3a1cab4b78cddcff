package com.draviria.social;

import com.draviria.social.data.SocialUser;

/**
 * The device side of a network: it runs the requests the handlers describe.
 */
public interface INativeSocialHandler {

	public boolean isLoggedIn();

	public void request(SocialNetworkRequestHandler requestHandler);

	public void request(SocialNetworkRequestHandler requestHandler, SocialUser user);

	public void login(SocialNetworkRequestHandler requestHandler);

	public void logout(SocialNetworkRequestHandler requestHandler);

	public void onResume();

	/**
	 * data is the result Intent on Android.
	 */
	public void onActivityResult(int requestCode, int resultCode, Object data);

	public void sendAppRequest(Object context, SocialNetworkRequestHandler requestHandler);
}
