package com.draviria.social.data;

import com.draviria.social.SocialNetworkSource;

/**
 * The game's view of the player's stored social profiles.
 */
public interface IUserInfo {

	/**
	 * The stored profile on that network, or null.
	 */
	public SocialUser getSocialUser(SocialNetworkSource source);
}
