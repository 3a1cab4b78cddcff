package com.draviria.social.data;

/**
 * An inbox item the player answers: a neighbour request or a gift.
 */
public interface PendingSocialRequest {

	/**
	 * With true, the item leaves the inbox.
	 */
	public void complete(boolean completeRequest);

	/**
	 * What the answer brings beyond the inbox, run after complete.
	 */
	public void completeExtra(boolean completeRequest);

	/**
	 * The neighbour who sent the item; may be null.
	 */
	public SocialNeighbor getRequestingNeighbor();
}
