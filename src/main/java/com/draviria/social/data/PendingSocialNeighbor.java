/*
 * Keeps two static lists of neighbour requests built from the server's relation array: the inbox
 * of requests sent to the player and not yet accepted, and every request the player sent. An
 * answer goes through complete(boolean, int), which stores the status, drops the item from the
 * inbox when asked, and then, for an accepted status, adds a copy to SocialNeighbor's list. The
 * static methods synchronize on the class, the same lock readers take.
 */
package com.draviria.social.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A neighbour request. all holds the requests sent to the player (the inbox),
 * neighborRequestsSent the ones the player sent. Readers lock PendingSocialNeighbor.class.
 */
public class PendingSocialNeighbor extends SocialNeighbor implements PendingSocialRequest {

	public static List<PendingSocialNeighbor> all = new ArrayList<PendingSocialNeighbor>();

	public static List<PendingSocialNeighbor> neighborRequestsSent = new ArrayList<PendingSocialNeighbor>();

	/** true when the player sent this request. */
	public boolean isFromUserSide;

	public PendingSocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName, long lastGiftTime,
			long lastGiftRequestedTime, int status, String picture, boolean isFromUserSide) {
		super(userId, networkSource, networkUserId, networkUserName, picture);
		this.lastGiftTime = lastGiftTime;
		this.lastGiftRequestedTime = lastGiftRequestedTime;
		this.status = status;
		this.isFromUserSide = isFromUserSide;
	}

	/**
	 * isFromUserSide 1 maps to true and any other value to false; gameId and request time are set
	 * after the chained constructor.
	 */
	private PendingSocialNeighbor(AllNeighborsDetail detail) {
		this(detail.getUserId(), detail.getNetworkSource(), detail.getNetworkUserId(), detail.getNetworkUserName(), detail.getLastGiftTime(),
				detail.getLastGiftRequestedTime(), detail.getStatus(), detail.getPicture(), detail.getIsFromUserSide() == 1);
		this.gameId = detail.getGameId();
		this.neighborRequestSendTime = detail.getRequestTime();
	}

	/**
	 * The inbox: requests sent to the player and not yet accepted.
	 */
	public static synchronized void initFromAll(AllNeighborsDetail[] details) {
		all.clear();
		for (AllNeighborsDetail detail : details) {
			// For example, a relation with isFromUserSide 0 and status 3 enters the inbox, status
			// 1 or 4 is skipped as already a neighbour, and a rejected status 2 stays.
			if (detail.getIsFromUserSide() != 1 && !detail.isAccepted()) {
				all.add(new PendingSocialNeighbor(detail));
			}
		}
	}

	/**
	 * Every request the player sent, whatever its state.
	 */
	public static synchronized void initRequestsSentFromAll(AllNeighborsDetail[] details) {
		neighborRequestsSent.clear();
		for (AllNeighborsDetail detail : details) {
			if (detail.getIsFromUserSide() == 1) {
				neighborRequestsSent.add(new PendingSocialNeighbor(detail));
			}
		}
	}

	public static synchronized void addPendingRequests(PendingSocialNeighbor request) {
		neighborRequestsSent.add(request);
	}

	public static synchronized void removeItem(PendingSocialNeighbor request) {
		all.remove(request);
	}

	/**
	 * Records the answer; an accepted request completed with true becomes a neighbour.
	 */
	public void complete(boolean completeRequest, int status) {
		// The status is stored first because completeExtra reads it to decide whether the player
		// gained a neighbour.
		this.status = status;
		complete(completeRequest);
		completeExtra(completeRequest);
	}

	@Override
	public void complete(boolean completeRequest) {
		if (completeRequest) {
			removeItem(this);
		}
	}

	@Override
	public void completeExtra(boolean completeRequest) {
		if (completeRequest && (status == AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value
				|| status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value)) {
			// The list gets a plain SocialNeighbor copy, not this inbox object; addNeighbor
			// ignores it when that user id is already listed.
			SocialNeighbor neighbor = new SocialNeighbor(userId, networkSource, networkUserId, getNetworkUserName(), picture);
			neighbor.gameId = gameId;
			neighbor.status = status;
			neighbor.lastGiftTime = lastGiftTime;
			neighbor.lastGiftRequestedTime = lastGiftRequestedTime;
			SocialNeighbor.addNeighbor(neighbor);
		}
	}

	@Override
	public SocialNeighbor getRequestingNeighbor() {
		// The request itself is the neighbour, so this never returns null.
		return this;
	}
}
