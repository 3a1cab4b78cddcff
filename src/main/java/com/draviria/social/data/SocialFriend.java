package com.draviria.social.data;

/**
 * A friend on a social network, who may be invited as a neighbour.
 */
public class SocialFriend extends SocialUser {

	/** Whether the friend plays the game. */
	public Boolean installed = false;

	/** How many games of the maker the friend plays; more sorts first. */
	public int gameCount;

	public SocialFriend() {
	}

	public Boolean getInstalled() {
		return installed;
	}
}
