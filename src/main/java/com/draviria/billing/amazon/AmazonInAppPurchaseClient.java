/*
 * Wraps the Amazon in-app purchasing service behind the shared billing client base class. The
 * constructor creates an AmazonPurchaseListener and registers it, so the service's asynchronous
 * callbacks arrive there and are routed back into handleReceipt, setAmazonUserId, onUnavailableSku
 * and purchaseFailed. A purchase request stores the developer payload in user preferences under a
 * key built from the returned request id, so a later response can be matched to its payload. Each
 * resume asks for user data and purchase updates. Only consumable receipts are acted on, and the
 * fulfilment hooks are empty, protected methods here that a subclass can supply.
 */
package com.draviria.billing.amazon;

import android.app.Activity;
import android.os.Handler;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.draviria.Log.Log;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.util.Utilities;

public class AmazonInAppPurchaseClient extends BaseInAppPurchaseClient{

	public static final String TAG = "AMAZON_INAPP";
	protected String amazonUserID;
	protected String marketPlace;
	protected AmazonPurchaseListener amazonPurchaseListener;
	/**
	 * Prefix of the preference key; the full key is this prefix followed by the request id's
	 * string form.
	 */
	public static final String AMAZON_PURCHASE_DEV_PAYLOAD_KEY = "amazon_purchase_dev_payload:";

	public AmazonInAppPurchaseClient(Activity activity, Handler handler, String developerPayload) {
		super(activity, handler, developerPayload);
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Constructing Amazon in app purchase client");
		amazonPurchaseListener = new AmazonPurchaseListener(activity, this);
		PurchasingService.registerListener(activity.getApplicationContext(), amazonPurchaseListener);
	}

	@Override
	public boolean checkBillingSupported() {
		// Billing is reported as supported only when the service is not in sandbox mode, so a
		// sandbox build gets false.
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Check if billing is supported:" + (!PurchasingService.IS_SANDBOX_MODE));
		return (!PurchasingService.IS_SANDBOX_MODE);
	}

	@Override
	public boolean requestPurchase(String productId, String developerPayload) {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Request Purchase:"+productId);
		// purchase returns a request id at once and the result comes later to the listener;
		// storing the payload under that id ties the two together.
		RequestId requestId = PurchasingService.purchase(productId);
		Utilities.getUserPreferences().put(AMAZON_PURCHASE_DEV_PAYLOAD_KEY+requestId, developerPayload);
		// True only means the request was sent, not that the purchase succeeded.
		return true;
	}

	@Override
	public boolean requestSubscription(String productId, String developerPayload) {
		// Subscriptions are not offered through this client.
		return false;
	}

	@Override
	public void onActivityStart() {
		super.onActivityStart();
	}

	@Override
	public void onActivityDestroy() {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "On Activity Destroy");
		super.onActivityDestroy();
	}

	@Override
	public void onActivityResume() {
		Log.v(TAG, "On Activity Resume");
		Log.v(TAG, "onResume: call getUserData");
		// The answer arrives in AmazonPurchaseListener.onUserDataResponse, which calls
		// setAmazonUserId.
		PurchasingService.getUserData();
		Log.v(TAG, "onResume: getPurchaseUpdates");
		// With false the service returns updates since the last call rather than the full history;
		// each receipt comes back through handleReceipt.
		PurchasingService.getPurchaseUpdates(false);
	}

	public void setAmazonUserId(String userIdStr, String marketPlaceStr) {
		Log.i(TAG, "Setting amazon user id and market place");
		amazonUserID = userIdStr;
		marketPlace = marketPlaceStr;
	}

	/**
	 * Synchronized so receipts from purchase responses and from each page of purchase updates are
	 * handled one at a time; subscription and entitled receipts are left untouched.
	 */
	public synchronized void handleReceipt(Receipt receipt, UserData userData, RequestId requestId) {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Handle receipt");
		ProductType productType = receipt.getProductType();
		switch (productType) {
		case CONSUMABLE:
			handleConsumablePurchase(receipt, userData, requestId);
			break;
		case SUBSCRIPTION:
			break;
		case ENTITLED:
			break;
		}

	}

	public void handleConsumablePurchase(Receipt receipt, UserData userData, RequestId requestId) {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Handle consumable purchase");
		try {
			// Canceled receipts are skipped; any Throwable from verification is caught and
			// dropped, so it never reaches the listener callback that called in.
			if (!receipt.isCanceled()) {
				verifyAndCheckFullfillment(receipt, userData, requestId);
			}
		} catch (Throwable th) {}
	}

	private void revokeConsumablePurchase(Receipt receipt, UserData userData) {}

	protected void onUnavailableSku(String invalidSKU) {}

	/**
	 * By default every receipt is treated as not yet fulfilled.
	 */
	protected boolean receiptAlreadyFulfilled(AmazonPurchaseInfo pinfo) {
		return false;
	}

	protected void purchaseFailed(RequestId requestId, String requestStatus) {}

	protected void verifyAndCheckFullfillment(Receipt receipt, UserData userData, RequestId requestId) {}

	protected void grantConsumablePurchase(AmazonPurchaseInfo info) {}

	@Override
	public String getApiVersionTag() {
		return "amazon_iap_default";
	}

	@Override
	public boolean isSubscriptionSupported() {
		return false;
	}
}
