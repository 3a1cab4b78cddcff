/*
 * Builds the request handlers for the Kakao network. Each factory creates a handler, sets its
 * requestPath from a KakaoRequests constant and fills requestParams for that call. The all-friends
 * variant adds type=all to the plain friends request. The message factory reads the static
 * KakaoFriend cache to pick the recipient id, so its answer depends on which friends were put
 * there beforehand.
 */
package com.draviria.social.kakao;

import com.draviria.Log.Log;
import com.draviria.social.AppRequestHandler;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.FriendHandler;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.LoginHandler;
import com.draviria.social.PublishHandler;
import com.draviria.social.SendMessageHandler;
import com.draviria.social.SocialNetworkEmptyRequestHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;

import java.util.Set;

public class KakaoNetwork extends BaseSocialNetwork
{
	public KakaoNetwork()
	{
		super(SocialNetworkSource.KAKAO);
	}

    @Override
    public FriendHandler getSocialFriendsHandler()
    {
        FriendHandler friendsHandler = new KakaoFriendHandler(this, null);

        friendsHandler.requestPath = KakaoRequests.KAKAO_FRIENDS.getRequest();

        return friendsHandler;
    }

    @Override
    public FriendHandler getSocialFriendsHandler(SocialUser currentUser)
    {
        FriendHandler friendsHandler = new KakaoFriendHandler(this, currentUser);

        friendsHandler.requestPath = KakaoRequests.KAKAO_FRIENDS.getRequest();

        return friendsHandler;
    }

    @Override
    public FriendHandler getAllSocialFriendsHandler()
    {
        Log.e("FRIENDHANDLER", "Inside getAllSocialFriendsHandler" );
        FriendHandler friendsHandler = new KakaoFriendHandler(this, null);

        friendsHandler.requestPath = KakaoRequests.KAKAO_FRIENDS.getRequest();

        // This parameter is the only difference between this request and the one from
        // getSocialFriendsHandler.
        friendsHandler.requestParams.put("type", "all");

        return friendsHandler;
    }

	@Override
	public PublishHandler getPublishHandler(PublishData publishData)
	{
		PublishHandler publishHandler = new KakaoPublishHandler(this);
		
		publishHandler.requestPath = KakaoRequests.KAKAO_PUBLISH.getRequest();

        // Only non-null PublishData fields are sent. They map to the keys message, name, link and
        // picture.
        if (publishData.messsage != null) {
            publishHandler.requestParams.put("message", publishData.messsage);
        }
        if (publishData.linkTitle != null) {
            publishHandler.requestParams.put("name", publishData.linkTitle);
        }
        if (publishData.linkURL != null) {
            publishHandler.requestParams.put("link", publishData.linkURL);
        }
        if (publishData.iconURL != null) {
            publishHandler.requestParams.put("picture", publishData.iconURL);
        }

        return publishHandler;
	}

	@Override
	public LoginHandler getLoginHandler() {
		LoginHandler loginHandler = new KakaoLoginHandler(this);
		
		loginHandler.requestPath = KakaoRequests.KAKAO_LOGIN.getRequest();
		
		return loginHandler;
	}
	
    @Override
    public INativeSocialHandler getNativeSocialHandler(Object param)
    {
        // The argument is ignored, and the inherited nativeSocialHandler field is returned as it
        // is.
        return nativeSocialHandler;
    }

    @Override
    public SendMessageHandler getSendMessageHandler(SocialUser user, String message) {

        SendMessageHandler sendMessageHandler = new SendMessageHandler(this);

        sendMessageHandler.requestPath = KakaoRequests.KAKAO_SENDMESSAGE.getRequest();

        // Players get their Kakao id as is, while others get it with a leading "-". For example,
        // Kakao id "123" gives "-123" for a non-player. An id missing from the cache is not a
        // player and has Kakao id "", so it sends "-".
        if ( KakaoFriend.isPlayer(user.networkUserId) ) {
            sendMessageHandler.requestParams.put("user_id", KakaoFriend.getKakaoID(user.networkUserId));
        }
        else
        {
            sendMessageHandler.requestParams.put("user_id", "-"+KakaoFriend.getKakaoID(user.networkUserId));
        }

        sendMessageHandler.requestParams.put("message", message);

        return sendMessageHandler;
    }

	public SocialNetworkEmptyRequestHandler getpaymentInfoHandler(String paymentId, float price) {
		
		SocialNetworkEmptyRequestHandler paymentHandler = new SocialNetworkEmptyRequestHandler(this);

        paymentHandler.requestPath = KakaoRequests.KAKAO_PAYMENT_INFO.getRequest();

        paymentHandler.requestParams.put("appstore", paymentId);

        // The price is turned into a string by float concatenation, so 1.5f becomes "1.5" and 2f
        // becomes "2.0".
        paymentHandler.requestParams.put("price", price+"");
        
		return paymentHandler;
	}

    @Override
    public AppRequestHandler getAppRequestHandler(boolean sameUsers, Set<SocialUser> friends)
    {
        return null;
    }
}
