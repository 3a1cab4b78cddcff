/*
 * Turns callbacks from the older Google billing service into calls on the shared
 * appBillingManager. Purchase-state changes are deduplicated by order id, null signature, order id
 * and SKU are replaced by empty strings, and the purchase state chooses between
 * onPurchaseSuccessful and onPurchaseFailed. A purchase request response other than RESULT_OK is
 * reported as a failure with an empty order id. Restore and billing-supported callbacks are
 * ignored.
 */
package com.draviria.billing.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.draviria.Log.Log;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.util.Utilities;

import java.util.ArrayList;

public class AndroidPurchaseObserver extends PurchaseObserver 
{
	/**
	 * Order ids already handled, kept for the observer's lifetime; a null id is stored as null
	 * because it is added before the empty-string replacement.
	 */
	private ArrayList<String> orderIdList = new ArrayList<String>();
	private static final String TAG = AndroidPurchaseObserver.class.toString();
	
	public AndroidPurchaseObserver(Context activity, Handler handler) 
	{
		super((Activity)activity, handler);
	}

	@Override
	public void onPurchaseStateChange(Context ctx, BillingConfig.PurchaseState purchaseState, String itemId, String orderId,int quantity, final long purchaseTime, String sku, String signature, String devPayloadStr,final String receiptId,final long subscriptionId)
	{
		Log.i(TAG, "onPurchaseStateChange() orderId: " + orderId+", itemId: "+itemId+" "+ purchaseState);
		
		// A repeated callback for the same order id, including a second null one, returns here so
		// the manager is told only once.
		if(orderIdList.contains(orderId))
		{
			Log.w(TAG, "onPurchaseStateChange() fired again for orderId: " + orderId + ", itemId: "+itemId+". Ignoring, doing nothing");
			return;
		}
		orderIdList.add(orderId);
		final String dataSignature = signature == null?"":signature;
		orderId = orderId == null?"":orderId;
		sku = sku == null?"":sku;
		
		if( purchaseState == BillingConfig.PurchaseState.PURCHASED ) {
			BaseInAppPurchaseClient.appBillingManager.onPurchaseSuccessful(itemId, orderId, sku,dataSignature, devPayloadStr, receiptId, purchaseTime, subscriptionId);
		}
		else {
			// Every state other than PURCHASED counts as a failure, reported with the state name
			// in lower case.
			BaseInAppPurchaseClient.appBillingManager.onPurchaseFailed(itemId, orderId, Utilities.toLowerCase(purchaseState.toString()));
		}
	}

	@Override
	public void onRequestPurchaseResponse(BillingService.RequestPurchase request, BillingConfig.ResponseCode responseCode) 
	{
		Log.d(TAG, request.mProductId + ": " + responseCode);

		if (responseCode == BillingConfig.ResponseCode.RESULT_OK) {
			Log.i(TAG, "purchase was successfully sent to server");
		} else if (responseCode == BillingConfig.ResponseCode.RESULT_USER_CANCELED) {
			Log.i(TAG, "user canceled purchase");
		} else {
			Log.i(TAG, "purchase failed");
		}
		
		// RESULT_OK only means the request reached the server; the purchase outcome arrives later
		// through onPurchaseStateChange.
		if(responseCode != BillingConfig.ResponseCode.RESULT_OK) 
		{
			// The reason is the code name in lower case, so RESULT_USER_CANCELED becomes
			// "result_user_canceled".
			BaseInAppPurchaseClient.appBillingManager.onPurchaseFailed(request.mProductId, "", Utilities.toLowerCase(responseCode.toString()));
		}
	}

	@Override
	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,BillingConfig.ResponseCode responseCode) {}
	
	@Override
	public void onBillingSupported(boolean supported) 
	{}
}
