package com.draviria.billing.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * A purchase observer whose state changes carry the store's extra fields (sku, signature, receipt
 * and subscription ids). The handler runs the state change on its thread.
 */
public abstract class PurchaseObserver extends com.draviria.billing.PurchaseObserver {

	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		super(activity);
		mHandler = handler;
	}

	/**
	 * Called when the purchase state of an item has changed.
	 *
	 * @param itemId the product id
	 * @param sku the product id as the store names it
	 * @param signature the store's signature of the purchase data
	 * @param devPayload optional developer provided string
	 * @param receiptId the store's receipt id
	 * @param subscriptionId the store's subscription id
	 */
	public abstract void onPurchaseStateChange(Context context, BillingConfig.PurchaseState purchaseState, String itemId,
			String orderId, int quantity, long purchaseTime, String sku, String signature, String devPayload,
			String receiptId, long subscriptionId);

	/**
	 * The market billing service reports no sku, signature, receipt or subscription id. Not fixed
	 * by the code: the sku is the product id and the others are empty.
	 */
	@Override
	public final void onPurchaseStateChange(final Context context, final BillingConfig.PurchaseState purchaseState,
			final String productId, final String orderId, final int quantity, final long purchaseTime,
			final String developerPayload) {
		Runnable stateChange = new Runnable() {
			@Override
			public void run() {
				onPurchaseStateChange(context, purchaseState, productId, orderId, quantity, purchaseTime, productId, "",
						developerPayload, "", 0);
			}
		};
		if (mHandler != null) {
			mHandler.post(stateChange);
		} else {
			stateChange.run();
		}
	}
}
