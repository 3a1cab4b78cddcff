/*
 * Connects the IAP library's purchase dialog and callbacks to the app's billing layer. The
 * constructor puts the app id and the shared listener into an IAPLibSetting and passes it to
 * IAPLibInit, so library callbacks reach mClientListener. A purchase starts with popPurchaseDlg,
 * and the client then records that request id's product and payload in the two public maps. When
 * the library reports a completed purchase, the listener rebuilds the request id from the client's
 * static counter and reads both maps. It then stores the transaction in the local database or in
 * preferences and tells the billing manager; most other callbacks only log.
 */
package com.draviria.billing.tstore;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.feelingk.iap.util.CommonF;
import com.draviria.Log.Log;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.db.PlanPurchaseTransaction;

import java.util.HashMap;
import java.util.Map;

public class TStoreIAPClientActivity extends IAPActivity {
   private static final String LTAG = "TStore-IAP";
   private static final String IAP_TAG = "IAP_V3 - TStore";

   /**
    * Listener registered with the library in initialize; apart from the purchase-complete handler,
    * each callback only logs or does nothing.
    */
   IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {

      @Override
      public void onPurchaseDismiss() {
      }

      @Override
      public void onJuminNumberDlgCancel() {

      }

      @Override
      public void onError(int errCode, int errSubCode) {
         Log.d(IAP_TAG, "\n\n----- onError!!!");
      }

      @Override
      public Boolean onItemQueryComplete() {
         // Logs and always hands true back to the library.
         Log.v(LTAG, "onPurchaseResponse recieved");

         Log.v(LTAG, "PurchaseRequestStatus: onItemQueryComplete");
         return true;
      }

      @Override
      public void onItemPurchaseComplete() {
         Log.d(IAP_TAG, "\n\n----- onItemPurchaseComplete!!!");
         // the last issued request id belongs to the purchase that just completed
         String requestId = "" + (TStoreInAppPurchaseClient.getRequestId() - 1);
         // With the counter at 3 after requests 1 and 2, requestId is "2"; if nothing was recorded
         // under that key, productId and developerPayload are null.
         String productId = requestIdProductIdMap.get(requestId);
         String developerPayload = requestIdDevPayloadMap.get(requestId);
         // The base client chooses between the database and preferences, and both receive the same
         // values. The database row is built as not processed and consumed, with "tstore" as
         // package name, token and notification id, and -1000 as purchase time and nonce.
         if (BaseInAppPurchaseClient.checkIfLogTransactionsLocally()) {
            PlanPurchaseTransaction planPurchaseTransaction = new PlanPurchaseTransaction(requestId, productId,
                  developerPayload,
                  false,
                  true,
                  "tstore",
                  "tstore",
                  "tstore",
                  -1000L,
                  -1000L);

            // The row is keyed by request id, so a second completion for the same id does not add
            // another row.
            PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(planPurchaseTransaction);
         } else {
            BaseInAppPurchaseClient.getPreferences()
                  .addUnprocessedTransaction(requestId, productId, developerPayload,
                        false,
                        true,
                        "tstore",
                        "tstore",
                        "tstore",
                        -1000L,
                        -1000L);
         }
         // Runs after the transaction has been stored, whichever store was used.
         BaseInAppPurchaseClient.appBillingManager.onPurchaseSuccessful(productId,
               requestId,
               developerPayload,
               "tstore",
               "tstore",
               "tstore",
               -1000L,
               -1000L);
      }

      @Override
      public void onWholeQuery(ItemAuth[] aItemAuth) {
         String temp = "";
         for (ItemAuth itemAuth : aItemAuth) {
            // Builds one "id : name" line per returned item for the log message.
            temp = temp + itemAuth.pId + " : " + itemAuth.pName + "\n";
         }
         Log.d(IAP_TAG, "\n\n----- onWholeQuery!!!" + temp);
      }

      @Override
      public void onItemUseQuery(ItemUse aItemUse) {
         String temp = aItemUse.pId + " : " + aItemUse.pName + " : " + aItemUse.pCount;
         Log.d(IAP_TAG, "\n\n----- onItemUseQuery!!! " + temp);
      }

      @Override
      public void onItemAuthInfo(ItemAuthInfo ItemAuthInfo) {
         Log.d(IAP_TAG, "\n\n----- onItemAuthInfo!!! ");
         if (ItemAuthInfo.pToken != null)
            CommonF.LOGGER.i("TStoreIAPClientActivity", "item auth token received");
      }

      @Override
      public void onDlgError() {
         Log.d(IAP_TAG, "\n\n----- onDlgError!!!");
      }

      @Override
      public void onDlgAutoPurchaseInfoCancel() {

      }

      @Override
      public void onDlgPurchaseCancel() {
         Log.d(IAP_TAG, "\n\n----- onDlgPurchaseCancel!!!");
      }

      @Override
      public void onJoinDialogCancel() {
         Log.d(IAP_TAG, "\n\n----- onJoinDialogCancel!!!");
      }
   };

   /**
    * Maps a request id, as a decimal string, to its product id;
    * TStoreInAppPurchaseClient.requestPurchase fills it and the purchase-complete callback reads
    * it, and this class never removes entries.
    */
   public Map<String, String> requestIdProductIdMap = new HashMap<String, String>();
   /**
    * Same keys as requestIdProductIdMap, holding the developer payload passed to requestPurchase.
    */
   public Map<String, String> requestIdDevPayloadMap = new HashMap<String, String>();

   public void popPurchaseDlg(String productId, String requestid) {
      // Opens the library's purchase dialog for one product, with null for the two other
      // arguments.
      popPurchaseDlg(productId, null, requestid, null);
   }

   public TStoreIAPClientActivity(String appId) {
      initialize(appId);
   }

   public void initialize(String appId) {
      IAPLibSetting iapLibSetting = new IAPLibSetting();
      iapLibSetting.AppID = appId;
      iapLibSetting.BP_IP = null;
      iapLibSetting.BP_Port = 0;
      iapLibSetting.ClientListener = mClientListener;
      // Registers the app id and listener with the library; the constructor calls this, so every
      // instance is set up before popPurchaseDlg can be used.
      IAPLibInit(iapLibSetting);
   }
}
