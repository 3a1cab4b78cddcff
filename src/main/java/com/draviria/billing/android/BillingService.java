package com.draviria.billing.android;

/**
 * The market billing service of com.draviria.billing.BillingService under this package's name;
 * its RequestPurchase and RestoreTransactions are the same types.
 */
public class BillingService extends com.draviria.billing.BillingService {
}
