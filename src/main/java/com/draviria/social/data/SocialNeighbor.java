package com.draviria.social.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A neighbour of the player. The class also keeps the player's neighbour list, the default
 * neighbour included.
 */
public class SocialNeighbor extends SocialUser {

	/** Server epoch seconds of the last gift sent to this neighbour; 0 = never. */
	public long lastGiftTime;

	/** Server epoch seconds of the last gift asked of this neighbour; 0 = never. */
	public long lastGiftRequestedTime;

	public boolean isDefaultNeighbor;

	/** An AllNeighborsDetail.NeighborRequestStatus value. */
	public int status;

	/** Server epoch seconds when the neighbour request was sent. */
	public long neighborRequestSendTime;

	private static List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();

	public SocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName) {
		super(userId, networkSource, networkUserId, networkUserName);
	}

	public SocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName, String picture) {
		super(userId, networkSource, networkUserId, networkUserName);
		this.picture = picture;
	}

	SocialNeighbor(AllNeighborsDetail detail) {
		this(detail.getUserId(), detail.getNetworkSource(), detail.getNetworkUserId(), detail.getNetworkUserName(), detail.getPicture());
		this.gameId = detail.getGameId();
		this.status = detail.getStatus();
		this.neighborRequestSendTime = detail.getRequestTime();
		this.lastGiftTime = detail.getLastGiftTime();
		this.lastGiftRequestedTime = detail.getLastGiftRequestedTime();
	}

	public boolean isPendingRequest() {
		return status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value
				|| status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value;
	}

	/**
	 * The status an accept answers with: a new-player request is accepted as new.
	 */
	public int requestAcceptStatus() {
		if (status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value) {
			return AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value;
		}
		return AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value;
	}

	/**
	 * The live list; callers sort it in place.
	 */
	public static List<SocialNeighbor> getAllNeighbors() {
		return neighbors;
	}

	public static synchronized int getNeighborSize() {
		return neighbors.size();
	}

	/**
	 * Rebuilds the list from the accepted relations, one neighbour per user id. Facebook neighbours
	 * are kept only while the player is registered to Facebook. The default neighbour is added
	 * afterwards by addDefaultNeighbor.
	 */
	public static synchronized void initFromAll(AllNeighborsDetail[] details, boolean registeredToFB) {
		neighbors.clear();
		for (AllNeighborsDetail detail : details) {
			if (!detail.isAccepted()) {
				continue;
			}
			if (!registeredToFB && detail.getNetworkSource() != null && detail.getNetworkSource().toLowerCase().contains("facebook")) {
				continue;
			}
			if (findByUserId(detail.getUserId()) == null) {
				neighbors.add(new SocialNeighbor(detail));
			}
		}
	}

	/**
	 * Replaces the earlier default neighbour, so a refresh never doubles it.
	 */
	public static synchronized void addDefaultNeighbor(SocialNeighbor defaultNeighbor) {
		Iterator<SocialNeighbor> iterator = neighbors.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().isDefaultNeighbor) {
				iterator.remove();
			}
		}
		defaultNeighbor.isDefaultNeighbor = true;
		neighbors.add(defaultNeighbor);
	}

	static synchronized void addNeighbor(SocialNeighbor neighbor) {
		if (findByUserId(neighbor.userId) == null) {
			neighbors.add(neighbor);
		}
	}

	/**
	 * Matches on network source and network user id (SocialUser.equals).
	 */
	public static synchronized boolean isNeighbor(SocialUser user) {
		for (SocialNeighbor neighbor : neighbors) {
			if (neighbor.equals(user)) {
				return true;
			}
		}
		return false;
	}

	public static synchronized void removeNeighborItem(SocialNeighbor neighbor) {
		neighbors.remove(neighbor);
	}

	static synchronized SocialNeighbor findByUserId(long userId) {
		for (SocialNeighbor neighbor : neighbors) {
			if (neighbor.userId == userId) {
				return neighbor;
			}
		}
		return null;
	}
}
