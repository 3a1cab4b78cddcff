/*
 * Handles Facebook login from one shared instance that asks /me for the user's id and name. The
 * constructor registers a login callback with the Facebook LoginManager on
 * FacebookNetworkSocialHandler's static callbackManager, so that handler must be created first.
 * startRequest saves the activity and passes the login to the inherited socialHandler. When the
 * login result arrives, a request queued in FacebookNetworkSocialHandler.pendingRequestHandler
 * starts with that activity; if none is queued, the inherited resListener gets the result.
 * disposeOnFinish stops profile tracking and drops the instance.
 */
package com.draviria.social.facebook;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.draviria.Log.Log;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.LoginHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.IUserInfo;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;

public class FacebookLoginHandler extends LoginHandler {
	
	private static FacebookLoginHandler instance;
	private Activity activity;
	
	private SocialUser existingSocialUser;	
	private ProfileTracker profileTracker;
	
	public static FacebookLoginHandler getInstance(ISocialNetwork socialNetwork) {
		if (instance == null)
			instance = new FacebookLoginHandler(socialNetwork);
		return instance;
	}
	
	private FacebookLoginHandler(ISocialNetwork socialNetwork) {
		super(socialNetwork);
		// Keeps the Facebook user already stored in the user info, when there is one; otherwise
		// existingSocialUser stays null.
		IUserInfo ui = Utilities.getUserInfo();
		if (ui != null){
			existingSocialUser = ui.getSocialUser(SocialNetworkSource.FACEBOOK);
		}
		
		this.requestPath = "/me";
		this.requestParams.put("fields", "id, name");
		
		profileTracker = new ProfileTracker(){

			@Override
			protected void onCurrentProfileChanged(Profile oldProfile,
					Profile currentProfile) {
			}
			
		};
		
		// All three branches clear pendingRequestHandler, so a queued request runs at most once
		// and never after a cancelled or failed login.
		LoginManager.getInstance().registerCallback(FacebookNetworkSocialHandler.callbackManager, new FacebookCallback<LoginResult>() {
		    @Override
		    public void onSuccess(LoginResult loginResult) {
		    	BaseSocialNetwork.onRequestFinish();
		    	Log.d("FacebookPublishHandler", "onSuccess");
		    	// A request held back for lack of login resumes here with the activity saved by
		    	// startRequest. Only when no request is queued does the listener get onSuccess,
		    	// with null as the result.
		    	if (FacebookNetworkSocialHandler.pendingRequestHandler != null){
		    		FacebookNetworkSocialHandler.pendingRequestHandler.startRequest(FacebookLoginHandler.instance.activity);
		    	}else if (FacebookLoginHandler.instance.resListener != null){
		    		FacebookLoginHandler.instance.resListener.onSuccess(null);
		    	}
				FacebookNetworkSocialHandler.pendingRequestHandler = null;
		    }

		    @Override
		    public void onCancel() {
		    	// A cancelled login reaches the listener as onComplete, not as an error.
		    	if (FacebookLoginHandler.instance.resListener != null)
		    		FacebookLoginHandler.instance.resListener.onComplete();
		    	BaseSocialNetwork.onRequestFinish();
		    	Log.d("FacebookPublishHandler", "onCancel");
		    		FacebookNetworkSocialHandler.pendingRequestHandler = null;
		    }

		    @Override
		    public void onError(FacebookException exception) {
		    	if (FacebookLoginHandler.instance.resListener != null)
		    		FacebookLoginHandler.instance.resListener.onError(exception);
		    	BaseSocialNetwork.onRequestFinish();
		    	Log.d("FacebookPublishHandler", "onError");
		    	FacebookNetworkSocialHandler.pendingRequestHandler = null;
		    }
		});
		
	}
	
    public static class DifferentUserException extends Exception {
		private static final long serialVersionUID = 1L;
		public SocialUser existingUser, newUser;
        public SocialNetworkSource networkSource;
        /**
         * Carries the stored user, the newly signed-in user and their network, for reporting that
         * the two differ.
         */
        public DifferentUserException(SocialUser existingUser, SocialUser newUser, SocialNetworkSource networkSource){
            this.existingUser = existingUser;
            this.newUser = newUser;
            this.networkSource = networkSource;
        }
    }

	public static void disposeOnFinish(Boolean restart) {
		if (!restart){
			if (FacebookLoginHandler.instance != null){
				synchronized (FacebookLoginHandler.instance) {
					FacebookLoginHandler.instance.profileTracker.stopTracking();
					// Clearing the instance makes the next getInstance build a new handler, which
					// registers a fresh login callback.
					FacebookLoginHandler.instance = null;
				}
			}
		}
	}
	
	@Override
	public void startRequest(Activity activity) {
		// Saved before login starts so the login callback can start a pending request on this
		// activity.
		this.activity = activity;
		socialHandler.login(this);
	}
}
