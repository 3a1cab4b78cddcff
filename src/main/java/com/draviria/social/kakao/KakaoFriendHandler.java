/*
 * Completes a Kakao friends request. The base handler runs first, then the response and network
 * name are logged. An empty friend list is always delivered as the result, so the response body is
 * never parsed here.
 */
package com.draviria.social.kakao;

import com.draviria.Log.Log;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.FriendHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;

public class KakaoFriendHandler extends FriendHandler 
{

    public KakaoFriendHandler(ISocialNetwork network, SocialUser currentUser)
    {
        super(network, currentUser);
    }

    @Override
    public void onComplete(String response, Object state)
    {
        super.onComplete(response, state);

        Log.i("SOCIAL", response + "Social network is " + network.getNetworkSource().getName());
        // Nothing is ever added to this list before it is passed to setResponse.
        ArrayList<SocialFriend> friendList = new ArrayList<SocialFriend>();
        
        Log.i("SOCIAL", response);
        Log.e(BaseSocialNetwork.LOGGING_TAG, "FriendHandler handled for KAKAO network");
        /* Currently we are setting an empty friend list here. */

        setResponse(friendList);
    }
}
