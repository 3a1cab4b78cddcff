// Stand-in for the Amazon IAP PurchasingService: no store here, every request answers NOT_SUPPORTED.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PurchasingService {
	/**
	 * Not the live store. Not final, so callers read it at run time.
	 */
	public static boolean IS_SANDBOX_MODE = true;

	private static PurchasingListener listener;

	private static PurchaseResponse.RequestStatus nextPurchaseStatus;
	private static UserData nextPurchaseUserData;
	private static Receipt nextPurchaseReceipt;

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	/**
	 * No request leaves the device, unlike the real service: an answer set by
	 * setNextPurchaseAnswer is used once, then cleared; otherwise NOT_SUPPORTED.
	 */
	public static RequestId purchase(String sku) {
		final RequestId requestId = new RequestId();
		PurchaseResponse.RequestStatus status = PurchaseResponse.RequestStatus.NOT_SUPPORTED;
		UserData userData = new UserData(null, null);
		Receipt receipt = null;
		synchronized (PurchasingService.class) {
			if (nextPurchaseStatus != null) {
				status = nextPurchaseStatus;
				if (nextPurchaseUserData != null)
					userData = nextPurchaseUserData;
				receipt = nextPurchaseReceipt;
				nextPurchaseStatus = null;
				nextPurchaseUserData = null;
				nextPurchaseReceipt = null;
			}
		}
		final PurchaseResponse response = new PurchaseResponse(requestId, userData, status, receipt);
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseResponse(response);
			}
		});
		return requestId;
	}

	public static RequestId getUserData() {
		final RequestId requestId = new RequestId();
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onUserDataResponse(new UserDataResponse(requestId, UserDataResponse.RequestStatus.NOT_SUPPORTED, new UserData(null, null)));
			}
		});
		return requestId;
	}

	/**
	 * Reset is ignored here; the real service uses it to return all receipts rather than only
	 * those since the last call.
	 */
	public static RequestId getPurchaseUpdates(boolean reset) {
		final RequestId requestId = new RequestId();
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, new UserData(null, null),
						PurchaseUpdatesResponse.RequestStatus.NOT_SUPPORTED, new ArrayList<Receipt>(), false));
			}
		});
		return requestId;
	}

	public static RequestId getProductData(Set<String> skus) {
		final RequestId requestId = new RequestId();
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.NOT_SUPPORTED, new HashSet<String>()));
			}
		});
		return requestId;
	}

	/**
	 * Empty here; the real call reports the fulfillment result to Amazon.
	 */
	public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
	}

	// Test-only: the answer to the next purchase() call, in place of NOT_SUPPORTED (userData may be null).
	public static synchronized void setNextPurchaseAnswer(PurchaseResponse.RequestStatus status, UserData userData, Receipt receipt) {
		nextPurchaseStatus = status;
		nextPurchaseUserData = userData;
		nextPurchaseReceipt = receipt;
	}

	/**
	 * Answers come later on the main thread, to the listener registered at that time.
	 */
	private static void answer(final Runnable call) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					call.run();
			}
		});
	}
}
