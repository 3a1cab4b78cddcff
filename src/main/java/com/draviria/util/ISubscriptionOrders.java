package com.draviria.util;

/**
 * The player's subscription orders, as the billing client needs them to renew a subscription.
 */
public interface ISubscriptionOrders {

	public String getOrderID(String subscriptionId);

	public boolean isSubsExpired(String subscriptionId);

	public String getRenewedOrderID(String subscriptionId);
}
