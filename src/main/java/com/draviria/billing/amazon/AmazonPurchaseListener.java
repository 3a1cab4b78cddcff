/*
 * Receives the Amazon purchasing service's callbacks and forwards their results to the owning
 * AmazonInAppPurchaseClient. A successful purchase response, and each receipt in a successful
 * purchase-updates page, goes to handleReceipt; an invalid SKU and each unavailable product SKU go
 * to onUnavailableSku; failed or unsupported purchases go to purchaseFailed; user data sets the
 * client's user id and marketplace, or clears them on failure. When an updates page reports more,
 * the next page is requested, so paging continues through repeated calls to the same callback.
 * Failed updates and product data requests are only logged.
 */
package com.draviria.billing.amazon;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.draviria.Log.Log;

import java.util.HashSet;
import java.util.Set;

public class AmazonPurchaseListener implements PurchasingListener {
	private static final String TAG = "Amazon-IAP";

	/**
	 * Set to false in the constructor and not changed in this class, so checkBillingSupported
	 * returns false.
	 */
	boolean isBillingSupported;
	Context ctx;
	/**
	 * Client that receives every forwarded result; the listener keeps no purchase state of its
	 * own.
	 */
	AmazonInAppPurchaseClient client;

	public AmazonPurchaseListener(Context ctx, AmazonInAppPurchaseClient client) {
		this.ctx = ctx;
		this.client = client;
		isBillingSupported = false;
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		// The string form is used only for logging; the RequestId object itself is passed on.
		final String requestId = purchaseResponse.getRequestId().toString();
		final String userId = purchaseResponse.getUserData().getUserId();
		final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();

		Log.i("AMAZON_INAPP", "onPurchaseResponse: requestId (" + requestId + ") userId (" + userId + ") purchaseRequestStatus (" + status + ")");
		switch (status) {
		case SUCCESSFUL:
			final Receipt receipt = purchaseResponse.getReceipt();
			Log.d(TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());

			// Passing the original RequestId keeps its string form equal to the suffix of the
			// payload key saved in requestPurchase.
			client.handleReceipt(receipt, purchaseResponse.getUserData(), purchaseResponse.getRequestId());
			break;
		case ALREADY_PURCHASED:
			Log.d(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
			break;
		case INVALID_SKU:
			Log.d(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
			// The set holds the single SKU from the receipt, so onUnavailableSku is called once.
			final Set<String> skus = new HashSet<String>();
			skus.add(purchaseResponse.getReceipt().getSku());
			for (final String sku : skus) {
				client.onUnavailableSku(sku);
			}
			break;
		case FAILED:
		case NOT_SUPPORTED:
			Log.d(TAG, "onPurchaseResponse: failed so remove purchase request from local storage");
			// The status name is passed as text, for example "FAILED" or "NOT_SUPPORTED".
			client.purchaseFailed(purchaseResponse.getRequestId(), status.toString());
			break;
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
		Log.i("AMAZON_INAPP", "onPurchaseUpdatesRecived recieved: Response -" + purchaseUpdatesResponse);
		Log.i("AMAZON_INAPP", "PurchaseUpdatesRequestStatus:" + purchaseUpdatesResponse.getRequestStatus());
		Log.i("AMAZON_INAPP", "RequestID:" + purchaseUpdatesResponse.getRequestId());
		Log.i("AMAZON_INAPP", "onPurchaseUpdatesResponse: requestId (" + purchaseUpdatesResponse.getRequestId() + ") purchaseUpdatesResponseStatus (" + purchaseUpdatesResponse.getRequestStatus() + ") userId (" + purchaseUpdatesResponse.getUserData().getUserId() + ")");
		switch (purchaseUpdatesResponse.getRequestStatus()) {
		case SUCCESSFUL:
			for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
				client.handleReceipt(receipt, purchaseUpdatesResponse.getUserData(), purchaseUpdatesResponse.getRequestId());
			}
			// A page with more receipts triggers another request with reset false; the next page
			// arrives as a new call to this method and is handled the same way.
			if (purchaseUpdatesResponse.hasMore()) {
				PurchasingService.getPurchaseUpdates(false);
			}
			break;
		case FAILED:
		case NOT_SUPPORTED:
			// No retry is issued; the next resume sends a fresh updates request.
			Log.i("AMAZON_INAPP", "onPurchaseUpdatesRecived: failed, should retry request");
			break;
		}
	}

	@Override
	public void onProductDataResponse(ProductDataResponse productDataResponse) {
		final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();
		Log.i("AMAZON_INAPP", "onProductDataResponse: RequestStatus (" + status + ")");

		switch (status) {
		case SUCCESSFUL:
			Log.i("AMAZON_INAPP", "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
			// SKUs the service could not offer; each is reported to the client, and an empty set
			// leads to no calls.
			final Set<String> unavailableSkus = productDataResponse.getUnavailableSkus();
			Log.i("AMAZON_INAPP", "onProductDataResponse: " + unavailableSkus.size() + " unavailable skus");
			for (final String sku : unavailableSkus) {
				client.onUnavailableSku(sku);
				Log.i("AMAZON_INAPP", sku);
			}
			break;
		case FAILED:
		case NOT_SUPPORTED:
			Log.i("AMAZON_INAPP", "onProductDataResponse: failed, should retry request");
			break;
		}
	}

	@Override
	public void onUserDataResponse(UserDataResponse userDataResponse) {
		Log.i("AMAZON_INAPP", "onUserDataResponse: requestId (" + userDataResponse.getRequestId() + ") userIdRequestStatus: " + userDataResponse.getRequestStatus() + ")");
		final UserDataResponse.RequestStatus status = userDataResponse.getRequestStatus();
		switch (status) {
		case SUCCESSFUL:
			Log.i("AMAZON_INAPP", "onUserDataResponse: get user id (" + userDataResponse.getUserData().getUserId() + "), marketplace (" + userDataResponse.getUserData().getMarketplace() + ") ");
			client.setAmazonUserId(userDataResponse.getUserData().getUserId(), userDataResponse.getUserData().getMarketplace());
			break;
		case FAILED:
		case NOT_SUPPORTED:
			Log.i("AMAZON_INAPP", "onUserDataResponse failed, status code is " + status);
			// On failure the client's user id and marketplace become null, replacing any earlier
			// values.
			client.setAmazonUserId(null, null);
			break;
		}
	}

	public boolean checkBillingSupported() {
		return isBillingSupported;
	}
}
