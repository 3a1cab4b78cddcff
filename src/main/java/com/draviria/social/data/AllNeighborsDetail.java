package com.draviria.social.data;

/**
 * One neighbour relation of the player as the server sends it (userAllNeighborDetails): an
 * accepted neighbour, or a neighbour request sent by the player (isFromUserSide 1) or to the
 * player (0). The field names are the JSON keys; see KiwiNetwork for the protocol.
 */
public class AllNeighborsDetail {

	/**
	 * Request states. The numbers are sent as request_response and read back as status; they are
	 * this project's choice (listed in KiwiNetwork), the stand-in server uses the same.
	 */
	public enum NeighborRequestStatus {
		REQUESTPENDING(0), REQUESTACCEPTED(1), REQUESTREJECTED(2), REQUESTNEWPENDING(3), REQUESTNEWACCEPTED(4);

		public int value;

		NeighborRequestStatus(int value) {
			this.value = value;
		}
	}

	/** The other player's game user id; -1 when that person has no game user yet. */
	private long userId;
	private String networkSource;
	private String networkUserId;
	private String networkUserName;
	private String picture;
	private String gameId;
	private int status;
	/** 1 when the player sent the request. */
	private int isFromUserSide;
	/** When the request was sent, server epoch seconds. */
	private long requestTime;
	private long lastGiftTime;
	private long lastGiftRequestedTime;

	public long getUserId() {
		return userId;
	}

	public String getNetworkSource() {
		return networkSource;
	}

	public String getNetworkUserId() {
		return networkUserId;
	}

	public String getNetworkUserName() {
		return networkUserName;
	}

	public String getPicture() {
		return picture;
	}

	public String getGameId() {
		return gameId;
	}

	public int getStatus() {
		return status;
	}

	public int getIsFromUserSide() {
		return isFromUserSide;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public long getLastGiftTime() {
		return lastGiftTime;
	}

	public long getLastGiftRequestedTime() {
		return lastGiftRequestedTime;
	}

	boolean isAccepted() {
		return status == NeighborRequestStatus.REQUESTACCEPTED.value || status == NeighborRequestStatus.REQUESTNEWACCEPTED.value;
	}
}
