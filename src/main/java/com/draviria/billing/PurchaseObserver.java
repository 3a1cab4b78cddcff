package com.draviria.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.draviria.Log.Log;

import java.lang.reflect.Method;

public abstract class PurchaseObserver {
    private static final String TAG = "PurchaseObserver";
    /**
     * The Activity used to launch the buy page.
     */
    private final Activity mActivity;

    /**
     * Activity.startIntentSender, looked up through reflection; null if unavailable.
     */
    private Method mStartIntentSender;
    /**
     * A shared argument array, refilled on every call to startBuyPageActivity before invoke.
     */
    private Object[] mStartIntentSenderArgs = new Object[5];
    /**
     * Must match startIntentSender's parameters exactly. Otherwise getMethod throws
     * NoSuchMethodException and the fallback path is used.
     */
    private static final Class[] START_INTENT_SENDER_SIG = new Class[]{
            IntentSender.class, Intent.class, int.class, int.class, int.class
    };
    
    /**
     * Called with the result of a billing-supported check.
     *
     * @param supported true if in-app billing is supported.
     */
    public abstract void onBillingSupported(boolean supported);

    /**
     * Called when the purchase state of an item has changed, for example
     * when it is now purchased, refunded or canceled.
     *
     * @param purchaseState the purchase state of the item
     * @param productId the unique product identifier of the item
     * @param orderId the orderId of the transaction
     * @param quantity the quantity of products in this transaction
     * @param purchaseTime the time the product was purchased, in milliseconds
     * @param developerPayload optional developer provided string
     */
    public abstract void onPurchaseStateChange(Context context, BillingConfig.PurchaseState purchaseState, String productId,
            String orderId, int quantity, long purchaseTime, String developerPayload);

    /**
     * Receives the response notification for a purchase request.
     *
     * @param request the original purchase request.
     * @param responseCode the response code.
     */
    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, BillingConfig.ResponseCode responseCode);

    /**
     * Receives a response notification for a restore transactions request.
     *
     * @param request the original restore transaction request.
     * @param responseCode the response code.
     */
    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            BillingConfig.ResponseCode responseCode);

    /**
     * @param activity the Activity used to launch the buy page.
     */
    public PurchaseObserver(Activity activity) {
        mActivity = activity;
        // The reflection lookup runs once per observer. The activity must be non-null, or getClass
        // throws NullPointerException.
        initCompatibilityLayer();
    }

    /**
     * Looks up whether the activity provides startIntentSender.
     */
    private void initCompatibilityLayer() {
        try {
            // getMethod also finds public methods the activity's class inherits.
            mStartIntentSender = mActivity.getClass().getMethod("startIntentSender",
                    START_INTENT_SENDER_SIG);
        } catch (SecurityException e) {
            mStartIntentSender = null;
        } catch (NoSuchMethodException e) {
            mStartIntentSender = null;
        }
    }
 
    /**
     * Launches the buy page. Calls startIntentSender() on the Activity through
     * reflection when it is available, otherwise sends the pending intent directly.
     * 
     * @param pendingIntent the IntentSender to launch
     * @param intent the intent to fill-in the IntentSender
     */

    void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
        if (mStartIntentSender != null){
            try {
                // API signature:
                // startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask,
                // int flagsValues, int extraFlags)
                mStartIntentSenderArgs[0] = pendingIntent.getIntentSender();
                mStartIntentSenderArgs[1] = intent;
                // Zero flagsMask and flagsValues leave the intent's flags unchanged, and zero
                // extraFlags adds none.
                mStartIntentSenderArgs[2] = Integer.valueOf(0);
                mStartIntentSenderArgs[3] = Integer.valueOf(0);
                mStartIntentSenderArgs[4] = Integer.valueOf(0);
                mStartIntentSender.invoke(mActivity, mStartIntentSenderArgs);
            } catch (Exception e) {
                Log.e(TAG, "error starting activity", e);
            }
        }
        else {
            try {
                // Fallback: the activity is the context, the request code is 0 and the intent
                // fills in the pending intent.
                pendingIntent.send(mActivity, 0, intent);
            } catch (PendingIntent.CanceledException e) {
                Log.e(TAG, "error starting activity", e);
            }
        }
    }
    
    /**
     * A package-level entry point that passes every argument unchanged to onPurchaseStateChange.
     */
    void postPurchaseStateChange(Context context, BillingConfig.PurchaseState purchaseState, String productId,
            String orderId, int quantity, long purchaseTime, String developerPayload) {
        onPurchaseStateChange(context, purchaseState, productId, orderId, quantity,  purchaseTime,
                developerPayload);
    }
}
