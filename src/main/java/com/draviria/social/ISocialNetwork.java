package com.draviria.social;

import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;

import java.util.Set;

/**
 * One social network: builds the request handlers for it and holds its native (device) handler.
 */
public interface ISocialNetwork {

	public SocialNetworkSource getNetworkSource();

	public LoginHandler getLoginHandler();

	public PublishHandler getPublishHandler(PublishData publishData);

	public FriendHandler getSocialFriendsHandler();

	public FriendHandler getSocialFriendsHandler(SocialUser currentUser);

	public FriendHandler getAllSocialFriendsHandler();

	/**
	 * Never null for KIWI or FACEBOOK: SocialNetwork.sendAppRequests fills its params right away.
	 */
	public AppRequestHandler getAppRequestHandler(boolean addTitle, Set<SocialUser> users);

	public SendMessageHandler getSendMessageHandler(SocialUser user, String message);

	public INativeSocialHandler getNativeSocialHandler(Object param);

	public void setNativeSocialHandler(INativeSocialHandler nativeSocialHandler);
}
