package com.draviria.social.facebook;

import android.app.Activity;

import com.draviria.social.AppRequestHandler;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.FriendHandler;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.LoginHandler;
import com.draviria.social.PublishHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;

import java.util.Set;

/**
 * The Facebook network. Login and publish are the single-instance handlers of this package; the
 * native handler is FacebookNetworkSocialHandler, fixed to the activity that first asked for it.
 */
public class FacebookNetwork extends BaseSocialNetwork {

	public FacebookNetwork() {
		super(SocialNetworkSource.FACEBOOK);
	}

	@Override
	public LoginHandler getLoginHandler() {
		return FacebookLoginHandler.getInstance(this);
	}

	@Override
	public PublishHandler getPublishHandler(PublishData publishData) {
		return FacebookPublishHandler.getInstance(this, publishData);
	}

	@Override
	public FriendHandler getSocialFriendsHandler() {
		return getSocialFriendsHandler(null);
	}

	@Override
	public FriendHandler getSocialFriendsHandler(SocialUser currentUser) {
		FriendHandler friendHandler = new FriendHandler(this, currentUser);
		friendHandler.requestPath = "/me/friends";
		return friendHandler;
	}

	@Override
	public FriendHandler getAllSocialFriendsHandler() {
		FriendHandler friendHandler = getSocialFriendsHandler(null);
		friendHandler.requestParams.put("type", "all");
		return friendHandler;
	}

	@Override
	public AppRequestHandler getAppRequestHandler(boolean addTitle, Set<SocialUser> users) {
		AppRequestHandler appRequestHandler = new AppRequestHandler(this, addTitle, users);
		appRequestHandler.requestPath = "/apprequests";
		return appRequestHandler;
	}

	/**
	 * param is the activity; once the handler exists it may be null.
	 */
	@Override
	public INativeSocialHandler getNativeSocialHandler(Object param) {
		return FacebookNetworkSocialHandler.getInstance((Activity) param);
	}
}
