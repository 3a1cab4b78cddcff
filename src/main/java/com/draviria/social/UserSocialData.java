package com.draviria.social;

/**
 * The player's social counters, as the server sends them in userSocialData (field names are the
 * JSON keys).
 */
public class UserSocialData {

	public int giftsSent;
	public int giftsAccepted;
	public int giftsRequested;
	public int invitesSent;
	public int invitesSentInLastMonth;
	public int fbInvitesSent;

	public UserSocialData() {
	}

	public UserSocialData(int giftsSent, int giftsAccepted, int giftsRequested, int invitesSent, int invitesSentInLastMonth, int fbInvitesSent) {
		this.giftsSent = giftsSent;
		this.giftsAccepted = giftsAccepted;
		this.giftsRequested = giftsRequested;
		this.invitesSent = invitesSent;
		this.invitesSentInLastMonth = invitesSentInLastMonth;
		this.fbInvitesSent = fbInvitesSent;
	}
}
