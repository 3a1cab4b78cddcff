package com.draviria.animaltown.social;

import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;

/**
 * The social diff the server sends for a refresh or a Facebook registration, read by JsonWrapper.
 * Field names are the JSON keys (see KiwiNetwork).
 */
public class ATKiwiNewNotifications {

	public AllNeighborsDetail[] userAllNeighborDetails;

	public PendingSocialGift[] pendingSocialGifts;

	/** Free neighbour slots; below 0 the client keeps its own count. */
	public int inviteSlotCount = -1;

	public int inviteSent;

	public int fbInvitesSent;
}
