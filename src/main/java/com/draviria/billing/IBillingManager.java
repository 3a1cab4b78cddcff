package com.draviria.billing;

/**
 * Billing operations exposed to game code: checking support and requesting purchases.
 */
public interface IBillingManager {

    public boolean checkBillingSupported();

    public boolean requestPurchase(String productId, String developerPayload);

}
