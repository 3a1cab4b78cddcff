package com.draviria.social;

/**
 * A request with no typed result, such as logout.
 */
public class SocialNetworkEmptyRequestHandler extends SocialNetworkRequestHandler<Object> {

	public SocialNetworkEmptyRequestHandler(ISocialNetwork network) {
		super(network);
	}
}
