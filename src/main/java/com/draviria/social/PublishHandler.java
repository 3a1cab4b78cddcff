package com.draviria.social;

/**
 * Posts to the user's feed. The params are message, name, link and picture.
 */
public class PublishHandler extends SocialNetworkRequestHandler<Object> {

	public PublishHandler(ISocialNetwork network) {
		super(network);
	}
}
