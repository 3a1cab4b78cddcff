package com.draviria.animaltown.user;

import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.IUserInfo;
import com.draviria.social.data.SocialUser;

/**
 * Gives the social library the player's stored profiles.
 */
public class UserInfo implements IUserInfo {

	@Override
	public SocialUser getSocialUser(SocialNetworkSource source) {
		return User.socialProfiles.get(source);
	}
}
