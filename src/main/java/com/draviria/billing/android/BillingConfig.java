package com.draviria.billing.android;

/**
 * The billing codes of com.draviria.billing.BillingConfig under this package's name; its
 * PurchaseState and ResponseCode are the same types.
 */
public class BillingConfig extends com.draviria.billing.BillingConfig {
}
