package com.draviria.social;

import com.draviria.social.data.SocialUser;

import java.util.Set;

/**
 * An app request (invite or gift notice) to a set of users. The caller adds "message", and
 * "frictionless" for Facebook.
 */
public class AppRequestHandler extends SocialNetworkRequestHandler<String> {

	public final boolean addTitle;

	public final Set<SocialUser> users;

	public AppRequestHandler(ISocialNetwork network, boolean addTitle, Set<SocialUser> users) {
		super(network);
		this.addTitle = addTitle;
		this.users = users;
	}
}
