package com.draviria.animaltown.user;

/**
 * A subscription the user holds, from JSON. expiryTime is in epoch seconds.
 */
public class UserSubscriptionPlan {
	private String productId;
	private String orderId;
	private long expiryTime;

	public UserSubscriptionPlan() {
		//For JSON
	}

	public String getProductId() {
		return productId;
	}

	public String getOrderId() {
		return orderId;
	}

	public long getExpiryTime() {
		return expiryTime;
	}
}
