/*
 * Purchase client that delegates to a TStoreIAPClientActivity. requestPurchase opens the dialog,
 * stores the product and payload under the current request id, and then advances a static counter.
 * The activity reads that counter back when a purchase completes, and subscriptions are reported
 * as unsupported.
 */
package com.draviria.billing.tstore;

import android.app.Activity;
import android.os.Handler;

import com.draviria.billing.BaseInAppPurchaseClient;

public class TStoreInAppPurchaseClient extends BaseInAppPurchaseClient {

   /**
    * Built while the client is being constructed, from the inherited appId field as it stands at
    * that moment.
    */
   TStoreIAPClientActivity tstoreIAPActivity = new TStoreIAPClientActivity(appId);
   /**
    * Shared by all instances; starts at 1 and grows by one per purchase request.
    */
   private static int requestId = 1;

   /**
    * Instantiates a new TStore in-app purchase client.
    * 
    * @param activity
    *            the activity
    * @param appBillingManager
    *            the handler
    * @param appId
    *            the app id
    */
   public TStoreInAppPurchaseClient(Activity activity, Handler appBillingManager, String appId) {
      super(activity, appBillingManager, appId);
      handleUnprocessedTransactions();
   }

   /**
    * @see com.draviria.billing.BaseInAppPurchaseClient
    *         #getApiVersionTag()
    */
   @Override
   public String getApiVersionTag() {
      return null;
   }

   public void initialize(String appId) {

   }

   /**
    * @see com.draviria.billing.BaseInAppPurchaseClient
    *         #isSubscriptionSupported()
    */
   @Override
   public boolean isSubscriptionSupported() {
      return false;
   }

   /**
    * @see com.draviria.billing.BaseInAppPurchaseClient
    *         #requestPurchase(java.lang.String, java.lang.String)
    */
   @Override
   public boolean requestPurchase(String productId, String deveolerPayload) {
      // The completion callback computes getRequestId() - 1, which equals this id only after the
      // increment below.
      tstoreIAPActivity.popPurchaseDlg(productId, "" + requestId);
      tstoreIAPActivity.requestIdProductIdMap.put("" + requestId, productId);
      tstoreIAPActivity.requestIdDevPayloadMap.put("" + requestId, deveolerPayload);
      requestId++;
      // Always returns false; the outcome arrives later through the activity's listener.
      return false;
   }

   /**
    * @see com.draviria.billing.BaseInAppPurchaseClient
    *         #requestSubscription(java.lang.String, java.lang.String)
    */
   @Override
   public boolean requestSubscription(String productId, String deveolerPayload) {
      // Not supported
      return false;
   }

   /**
    * Returns the next id to be issued, not the last one used.
    */
   public static int getRequestId() {
      return requestId;
   }
}
