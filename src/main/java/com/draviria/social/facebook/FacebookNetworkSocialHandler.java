/*
 * Routes Facebook requests through one shared instance tied to the activity passed to the first
 * getInstance call. Its constructor creates the static callbackManager that the login and share
 * handlers register with. onActivityResult passes activity results to that manager so their
 * callbacks fire. A request made while there is no current access token is parked in
 * pendingRequestHandler and login starts instead; the login callback later starts the parked
 * request.
 */
package com.draviria.social.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.LoginHandler;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

public class FacebookNetworkSocialHandler implements INativeSocialHandler {
	private static final String TAG = "FACEBOOK_NSH";
	private Activity activity;
	public static SocialNetworkRequestHandler pendingRequestHandler;
	private static boolean PermissionRetry = true;
	public static CallbackManager callbackManager;
	
	private static FacebookNetworkSocialHandler instance;

	public static FacebookNetworkSocialHandler getInstance(Activity activity) {
		if (instance == null)
			instance = new FacebookNetworkSocialHandler(activity);
		return instance;
	}
	
	private FacebookNetworkSocialHandler(Activity activity) {
		this.activity = activity;
		callbackManager = CallbackManager.Factory.create();
	}
	
	private void completependingAction(SocialNetworkRequestHandler rh) {
		request(rh);
	}
	
	/**
	 * Besides dropping the instance, this resets PermissionRetry and clears callbackManager, so a
	 * later getInstance creates a new manager.
	 */
	public static void disposeOnFinish(Boolean restart) {
		if (!restart){
			if (FacebookNetworkSocialHandler.instance != null){
				synchronized (FacebookNetworkSocialHandler.instance) {
					PermissionRetry = true;
					FacebookNetworkSocialHandler.instance = null;
					FacebookNetworkSocialHandler.callbackManager = null;
				}
			}
		}
	}

	@Override
	public boolean isLoggedIn() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	@Override
	public void request(SocialNetworkRequestHandler socialNetworkRequestHandler) {
		// Not logged in yet: log in first and run the request afterwards
		if (!isLoggedIn() && !(socialNetworkRequestHandler instanceof LoginHandler)){
			// Only one request can wait here: a second one made before login finishes replaces the
			// first. Login handlers skip this check, so login itself is never parked.
			pendingRequestHandler = socialNetworkRequestHandler;
			SocialNetworkSource.FACEBOOK.getSocialNetwork().getLoginHandler().startRequest(activity);
		}else {
			socialNetworkRequestHandler.startRequest(activity);
		}
	}
	
	@Override
	public void request(SocialNetworkRequestHandler r,SocialUser toUser){
		// toUser is ignored; this behaves like the single-argument request.
		request(r);
    }

	@Override
	public void login(final SocialNetworkRequestHandler resultListener) {
		// The resultListener is not used; the outcome comes back through the callback that
		// FacebookLoginHandler registered with the LoginManager.
		LoginManager.getInstance().logInWithPublishPermissions(activity, FacebookConfig.PUBLISH_PERMISSIONS);
	}

	@Override
	public void logout(SocialNetworkRequestHandler resultListener) {
		LoginManager.getInstance().logOut();
		BaseSocialNetwork.onRequestFinish();
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Object data) {
		callbackManager.onActivityResult(requestCode, resultCode, (Intent)data);
	}

	@Override
	public void sendAppRequest(Object customParam, SocialNetworkRequestHandler r) {
	}
}
