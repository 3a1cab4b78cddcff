/*
 * Turns a Kiwi friends response into a list of SocialFriend objects. The response is a JSON object
 * whose "data" array holds entries with "id", "name" and an optional "picture". The current user
 * is left out, and a friend the list already contains is not added again. A malformed body, or a
 * missing "data", "id" or "name", ends parsing with onError(IMPROPER_RESPONSE), and no list is
 * delivered.
 */
package com.draviria.social.kiwi;

import com.draviria.Log.Log;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.FriendHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KiwiFriendHandler extends FriendHandler
{
	public KiwiFriendHandler(ISocialNetwork network, SocialUser currentUser)
	{
		super(network, currentUser);
	}
	
	@Override
    public void onComplete(String response, Object state)
	{
        super.onComplete(response, state);

		Log.i("SOCIAL", response + "Social network is " + network.getNetworkSource().getName());
		
		try
		{
			List<SocialFriend> friendList = new ArrayList<SocialFriend>();
			
			JSONObject jsonObj 	= 	new JSONObject(response);
        	JSONArray array 	= 	jsonObj.getJSONArray("data");

            for (int i = 0; i < array.length(); i++)
            {
            	JSONObject obj = array.getJSONObject(i);
                
            	SocialFriend sf = new SocialFriend();
            	
                // The id is read first so the current user can be skipped before any other field
                // is read.
                sf.networkUserId = obj.getString("id");
                
                // Skip the current user
                if (socialUser != null && sf.networkUserId.equals(socialUser.networkUserId))
                	continue;
                
                sf.setNetworkUserName(obj.getString("name"));
                sf.networkSource = network.getNetworkSource().getName();
                // optString yields an empty string when "picture" is absent, rather than throwing.
                sf.picture = obj.optString("picture");
                
                // This duplicate check depends on how SocialFriend defines equality.
                if (!friendList.contains(sf))
                	friendList.add(sf);
            }

            setResponse(friendList);
		}
		catch (JSONException e)
		{
			Log.e(BaseSocialNetwork.LOGGING_TAG, "Error in getting the friends", e);
			// Friends parsed before the failure are dropped, because setResponse is never reached.
			onError(SocialErrors.IMPROPER_RESPONSE);
		}
	}
}
