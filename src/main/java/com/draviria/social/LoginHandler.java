package com.draviria.social;

import com.draviria.Log.Log;
import com.draviria.social.data.SocialUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the network who the user is. The reply is {'id','name','picture'}; single quotes are
 * accepted, as the KIWI handler builds them.
 */
public class LoginHandler extends SocialNetworkRequestHandler<SocialUser> {

	public LoginHandler(ISocialNetwork network) {
		super(network);
	}

	@Override
	public void onComplete(String response, Object state) {
		super.onComplete(response, state);
		try {
			JSONObject obj = new JSONObject(response);
			SocialUser socialUser = new SocialUser();
			socialUser.networkSource = network.getNetworkSource().getName();
			socialUser.networkUserId = obj.getString("id");
			socialUser.setNetworkUserName(obj.getString("name"));
			socialUser.picture = obj.optString("picture", null);
			setResponse(socialUser);
		} catch (JSONException e) {
			Log.e(BaseSocialNetwork.LOGGING_TAG, "Error in reading the user", e);
			onError(SocialErrors.IMPROPER_RESPONSE);
		}
	}
}
