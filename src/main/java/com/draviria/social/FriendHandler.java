package com.draviria.social;

import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialUser;

import java.util.List;

/**
 * Asks the network for the friends of socialUser. Each network's subclass reads its own reply.
 */
public class FriendHandler extends SocialNetworkRequestHandler<List<SocialFriend>> {

	/** The user whose friends are asked for; may be null. */
	protected SocialUser socialUser;

	public FriendHandler(ISocialNetwork network, SocialUser currentUser) {
		super(network);
		this.socialUser = currentUser;
	}
}
