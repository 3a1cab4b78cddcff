package com.draviria.social.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A gift or a gift request in the player's inbox, as the server sends it (pendingSocialGifts).
 * The field names are the JSON keys; see KiwiNetwork for the protocol. Readers of all lock
 * PendingSocialGift.class.
 */
public class PendingSocialGift implements PendingSocialRequest {

	/**
	 * Gift states. The numbers go to the server as social_gift_status and accepted and come back
	 * as status; they are this project's choice (listed in KiwiNetwork), the stand-in server uses
	 * the same.
	 */
	public enum PendingSocialGiftStatus {
		GIFTREQUEST(0), GIFTREQUESTACCEPTED(1), GIFTSEND(2), GIFTSENDACCEPTED(3), GIFTSENTFROMREQUEST(4), REJECTED(5);

		private int value;

		PendingSocialGiftStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static PendingSocialGiftStatus get(int value) {
			for (PendingSocialGiftStatus status : values()) {
				if (status.value == value) {
					return status;
				}
			}
			return null;
		}
	}

	public static List<PendingSocialGift> all = new ArrayList<PendingSocialGift>();

	private long socialGiftReqId;
	/** Game user id of the neighbour who sent the gift or the request. */
	private long fromUserId;
	/** Resource or collectable id. */
	private String name;
	/** "resource" or "collectable". */
	private String type;
	private int quantity;
	private int status;
	/** Format "EEE, d MMM yyyy HH:mm:ss Z". */
	private String expiry_date;

	public long getSocialGiftReqId() {
		return socialGiftReqId;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getQuantity() {
		return quantity;
	}

	public PendingSocialGiftStatus getStatus() {
		return PendingSocialGiftStatus.get(status);
	}

	public void setStatus(PendingSocialGiftStatus status) {
		this.status = status.getValue();
	}

	public String getExpiry_date() {
		return expiry_date;
	}

	/**
	 * The sender among the player's neighbours; null once that neighbour is gone.
	 */
	@Override
	public SocialNeighbor getRequestingNeighbor() {
		return SocialNeighbor.findByUserId(fromUserId);
	}

	@Override
	public void complete(boolean completeRequest) {
		if (completeRequest) {
			removeItem(this);
		}
	}

	/**
	 * A gift brings nothing beyond what SocialGift.credit already granted.
	 */
	@Override
	public void completeExtra(boolean completeRequest) {
	}

	public static synchronized void init(PendingSocialGift[] gifts) {
		all.clear();
		for (PendingSocialGift gift : gifts) {
			all.add(gift);
		}
	}

	/**
	 * Drops the items sent by the given (removed) neighbours.
	 */
	public static synchronized void remove(List<SocialNeighbor> neighbors) {
		Iterator<PendingSocialGift> iterator = all.iterator();
		while (iterator.hasNext()) {
			long fromUserId = iterator.next().fromUserId;
			for (SocialNeighbor neighbor : neighbors) {
				if (neighbor.userId == fromUserId) {
					iterator.remove();
					break;
				}
			}
		}
	}

	public static synchronized void removeItem(PendingSocialGift gift) {
		all.remove(gift);
	}
}
