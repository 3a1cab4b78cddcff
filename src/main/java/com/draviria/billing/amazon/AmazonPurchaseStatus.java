package com.draviria.billing.amazon;

/**
 * Status of an Amazon purchase as the game server keeps it. The server sends and receives these
 * names ("status", "from_status", "to_status"): a verified receipt is PAID, it becomes FULFILLED
 * once granted, or UNAVAILABLE when its SKU is no longer sold.
 */
public enum AmazonPurchaseStatus {
	PAID,
	FULFILLED,
	UNAVAILABLE
}
