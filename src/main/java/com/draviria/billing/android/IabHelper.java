/*
 * Talks to the store's billing service by raw binder transactions, turning its replies into
 * Purchase objects and PlanPurchaseTransaction records for the billing manager. The constructor
 * binds to the service; once connected, support for in-app items and subscriptions is checked and
 * mSetupDone set, and only then does the first inventory query run. A purchase goes from
 * launchPurchaseFlow, which records the sku and type and opens the buy page, to
 * handleActivityResult, which checks the signature and passes the purchase to onPurchaseVerified
 * to be stored and reported. queryInventoryAsync reads owned purchases on a worker thread,
 * consumes processed in-app items and posts the replay of unprocessed records to the handler.
 * onActivityDestroy unbinds and clears the setup state, after which purchases are reported failed.
 */
package com.draviria.billing.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import com.draviria.Log.Log;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.util.Utilities;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Purchase client for the store's in-app billing service (API version 3). It binds to the service
 * when built; where the device has none, setup finishes with billing unavailable, and purchases are
 * reported to the billing manager as failed. Once set up, owned purchases are read on every resume:
 * new ones are stored and replayed, and in-app items the server has processed are consumed.
 */
public class IabHelper extends BaseInAppPurchaseClient {

	private static final String TAG = "IAP_V3 - IabHelper";

	/**
	 * Sent to the service as the type of each call and kept in every Purchase; onPurchaseVerified
	 * compares against ITEM_TYPE_SUBS to choose the subscription callback, so any other value is
	 * treated as an in-app item.
	 */
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String ITEM_TYPE_SUBS = "subs";

	/**
	 * Written right after the interface token in every request parcel, so each call asks the
	 * service for this API level.
	 */
	private static final int API_VERSION = 3;
	/**
	 * Used only in startSetup: the action and package form the intent that is both looked up and
	 * bound, so the bind goes to that one package.
	 */
	private static final String BILLING_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private static final String BILLING_SERVICE_PACKAGE = "com.android.vending";
	/**
	 * Written first in every request parcel as the binder interface token, so the receiving side
	 * can match the parcel to the interface it implements.
	 */
	private static final String SERVICE_DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

	// Billing response codes
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * USER_CANCELED is reported for any cancelled buy page whatever the service's own code;
	 * BILLING_UNAVAILABLE covers a missing or unbindable service and a client not set up; ERROR
	 * covers local failures such as exceptions, missing data or a bad signature. Other codes from
	 * the service pass through unchanged.
	 */
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	private static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	// Keys for the responses from the billing service
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	/**
	 * Keys read from the buy-intent bundle, from the buy page's result intent (single purchase
	 * data and signature) and from each getPurchases page (parallel data and signature lists plus
	 * the continuation token).
	 */
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	/**
	 * Used together in verifyPurchase: the public key is decoded as an RSA X.509 key and
	 * signatures are checked as SHA-1 with RSA.
	 */
	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	/**
	 * Told how setup ended, with a billing response code.
	 */
	private interface OnIabSetupFinishedListener {
		void onIabSetupFinished(int response);
	}

	/**
	 * Application context rather than the activity, so the binding is tied to the application;
	 * bind, unbind and getPackageName all go through it.
	 */
	private Context mContext;
	/**
	 * Raw binder of the service; set in onServiceConnected and cleared on disconnect or destroy.
	 * Every transaction method calls it directly, so they must only be reached after setup.
	 */
	private IBinder mService;
	private ServiceConnection mServiceConn;
	/**
	 * True only after the in-app support check returned OK; it gates purchases, the resume query
	 * and checkBillingSupported, and onActivityDestroy sets it false again.
	 */
	private boolean mSetupDone = false;
	/**
	 * Set during setup from the subscription support check; a failed check just leaves it false
	 * rather than failing setup.
	 */
	private boolean mSubscriptionsSupported = false;

	// The purchase waiting for the buy page's activity result
	private String mPurchasingItemType;
	/**
	 * Set only when the buy page is really opened, then taken and cleared by the next RC_REQUEST
	 * result so one launch is matched with one result; a result with no recorded launch sees null
	 * for both.
	 */
	private String mPurchasingSku;

	/**
	 * Setup starts at once: if the service cannot be found or bound, the listener runs
	 * synchronously inside this constructor, logs the code and returns, leaving mSetupDone false
	 * so every later purchase is reported as BILLING_UNAVAILABLE.
	 */
	public IabHelper(Activity activity, Handler handler, String base64PublicKey) {
		super(activity, handler, base64PublicKey);
		mContext = activity.getApplicationContext();
		startSetup(new OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(int response) {
				if (response != BILLING_RESPONSE_RESULT_OK) {
					Log.i(TAG, "Problem setting up in-app billing: " + getResponseDesc(response));
					return;
				}
				Log.d(TAG, "In-app billing set up, subscriptions supported: " + mSubscriptionsSupported);
				// The first inventory refresh; later ones come from onActivityResume, which needs
				// mSetupDone, already true when this listener is called with OK.
				queryInventoryAsync();
			}
		});
	}

	private void startSetup(final OnIabSetupFinishedListener listener) {
		Intent serviceIntent = new Intent(BILLING_SERVICE_ACTION);
		serviceIntent.setPackage(BILLING_SERVICE_PACKAGE);
		// An empty result means no installed service in that package answers the action, so
		// binding is skipped and setup ends with BILLING_UNAVAILABLE.
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			// no service available to handle that Intent
			listener.onIabSetupFinished(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
			return;
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.d(TAG, "Billing service disconnected.");
				// Only the binder is dropped; mSetupDone keeps its value, so launchPurchaseFlow's
				// mService check is what refuses purchases until the service connects again.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.d(TAG, "Billing service connected.");
				mService = service;
				String packageName = mContext.getPackageName();
				try {
					// In-app support is required: any non-OK code is passed to the listener
					// unchanged and mSetupDone stays false.
					int response = isBillingSupported(packageName, ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						listener.onIabSetupFinished(response);
						return;
					}
					// Subscription support is optional; any code other than OK only makes
					// mSubscriptionsSupported false.
					mSubscriptionsSupported = isBillingSupported(packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
					mSetupDone = true;
				} catch (RemoteException e) {
					// A remote failure during either check ends setup with ERROR.
					listener.onIabSetupFinished(BILLING_RESPONSE_RESULT_ERROR);
					return;
				}
				// Reached only after both checks, with mSetupDone already true, so the listener's
				// inventory query sees a finished setup.
				listener.onIabSetupFinished(BILLING_RESPONSE_RESULT_OK);
			}
		};
		try {
			// False means no connection callback will come, so the listener is told here; the
			// connection object is dropped so onActivityDestroy does not try to unbind it.
			if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
				mServiceConn = null;
				listener.onIabSetupFinished(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
			}
		} catch (SecurityException e) {
			// A SecurityException from binding is handled the same way as a refused bind.
			mServiceConn = null;
			listener.onIabSetupFinished(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
		}
	}

	@Override
	public boolean checkBillingSupported() {
		// Reports setup success, not a fresh query to the service.
		return mSetupDone;
	}

	@Override
	public boolean isSubscriptionSupported() {
		return mSetupDone && mSubscriptionsSupported;
	}

	@Override
	public boolean requestPurchase(String productId, String payload) {
		return launchPurchaseFlow(productId, ITEM_TYPE_INAPP, payload);
	}

	@Override
	public boolean requestSubscription(String productId, String payload) {
		// Refused here only when setup finished and the subscription check failed; before setup,
		// launchPurchaseFlow reports BILLING_UNAVAILABLE itself, so the failure is reported once
		// either way.
		if (mSetupDone && !mSubscriptionsSupported) {
			Log.i(TAG, "Subscriptions are not available.");
			purchaseFailed(productId, "", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
			return false;
		}
		return launchPurchaseFlow(productId, ITEM_TYPE_SUBS, payload);
	}

	// Not fixed by the code: the tag names the store's billing API version, as the old client's does.
	@Override
	public String getApiVersionTag() {
		return "google_iap_v3";
	}

	/**
	 * Opens the store's buy page; the result comes back through handleActivityResult. Without a
	 * set-up service the purchase is reported failed at once.
	 */
	private boolean launchPurchaseFlow(String sku, String itemType, String payload) {
		// All three are needed to reach the service and start the buy page; a missing one is
		// reported as BILLING_UNAVAILABLE with an empty order id and nothing is recorded.
		if (!mSetupDone || mService == null || mActivity == null) {
			Log.i(TAG, "Billing unavailable, cannot purchase " + sku);
			purchaseFailed(sku, "", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
			return false;
		}
		try {
			Bundle buyIntentBundle = getBuyIntent(mContext.getPackageName(), sku, itemType, payload);
			// An empty bundle from readBundle carries no RESPONSE_CODE and so reads as OK; it then
			// has no BUY_INTENT, which the next check catches.
			int response = getResponseCodeFromBundle(buyIntentBundle);
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
				Log.e(TAG, "Unable to buy item, Error response: " + getResponseDesc(response));
				// An OK code without a PendingIntent is reported as ERROR so the failure reason is
				// never the name of OK; a non-OK code such as USER_CANCELED passes through as it
				// is.
				purchaseFailed(sku, "", response == BILLING_RESPONSE_RESULT_OK ? BILLING_RESPONSE_RESULT_ERROR : response);
				return false;
			}
			// Recorded before the buy page starts so handleActivityResult knows the item type and
			// sku even when the result carries no purchase data.
			mPurchasingItemType = itemType;
			mPurchasingSku = sku;
			// RC_REQUEST is the request code handleActivityResult claims; the empty fill-in intent
			// and zero flags send the store's PendingIntent unchanged.
			mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), BaseAppBillingManager.RC_REQUEST, new Intent(), 0, 0, 0);
			return true;
		} catch (IntentSender.SendIntentException e) {
			Log.e(TAG, "SendIntentException while launching purchase flow for sku " + sku);
		} catch (RemoteException e) {
			Log.e(TAG, "RemoteException while launching purchase flow for sku " + sku);
		}
		// Both exceptions end here as ERROR, so every path out of this method that returns false
		// has reported exactly one failure.
		purchaseFailed(sku, "", BILLING_RESPONSE_RESULT_ERROR);
		return false;
	}

	/**
	 * The buy page's answer. A purchase whose signature does not match the public key is not
	 * granted.
	 */
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code is not this client's: false lets the caller route it elsewhere,
		// and the recorded launch is left untouched.
		if (requestCode != BaseAppBillingManager.RC_REQUEST) {
			return false;
		}
		// Taken and cleared before any check, so every outcome below, success or failure, uses up
		// the pending launch.
		String itemType = mPurchasingItemType;
		String sku = mPurchasingSku;
		mPurchasingItemType = null;
		mPurchasingSku = null;
		if (data == null) {
			Log.e(TAG, "Null data in IAB activity result.");
			purchaseFailed(sku, "", BILLING_RESPONSE_RESULT_ERROR);
			return true;
		}
		// Missing extras read as ERROR, while extras without RESPONSE_CODE read as OK, as
		// getResponseCodeFromBundle decides.
		int responseCode = getResponseCodeFromIntent(data);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

		// Only an OK activity result together with an OK billing code can grant; otherwise OK with
		// a billing error passes that error on, a cancelled page becomes USER_CANCELED whatever
		// the billing code, and any other result code becomes ERROR.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || dataSignature == null) {
				Log.e(TAG, "BUG: either purchaseData or dataSignature is null.");
				purchaseFailed(sku, "", BILLING_RESPONSE_RESULT_ERROR);
				return true;
			}
			Purchase purchase;
			try {
				// A null recorded type falls back to in-app, so a result without a recorded launch
				// is stored and reported as an in-app purchase.
				purchase = new Purchase(itemType == null ? ITEM_TYPE_INAPP : itemType, purchaseData);
			} catch (JSONException e) {
				Log.e(TAG, "Failed to parse purchase data.", e);
				purchaseFailed(sku, "", BILLING_RESPONSE_RESULT_ERROR);
				return true;
			}
			// Checked against the raw purchaseData string exactly as signed; the parsed Purchase
			// only supplies the sku and order id for the failure report.
			if (!verifyPurchase(getMarketPublicKey(), purchaseData, dataSignature)) {
				Log.e(TAG, "Purchase signature verification FAILED for sku " + purchase.getSku());
				purchaseFailed(purchase.getSku(), purchase.getOrderId(), BILLING_RESPONSE_RESULT_ERROR);
				return true;
			}
			Log.d(TAG, "Purchase signature successfully verified.");
			onPurchaseVerified(purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			Log.d(TAG, "Result code was OK but in-app billing response was not OK: " + getResponseDesc(responseCode));
			purchaseFailed(sku, "", responseCode);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			Log.d(TAG, "Purchase canceled - Response: " + getResponseDesc(responseCode));
			purchaseFailed(sku, "", BILLING_RESPONSE_RESULT_USER_CANCELED);
		} else {
			Log.e(TAG, "Purchase failed. Result code: " + resultCode + ". Response: " + getResponseDesc(responseCode));
			purchaseFailed(sku, "", BILLING_RESPONSE_RESULT_ERROR);
		}
		return true;
	}

	/**
	 * Stores the purchase unprocessed and unconsumed, then hands it to the billing manager, once per order.
	 */
	private void onPurchaseVerified(Purchase purchase) {
		// An order stored before was handed over then; the replay pass resends it until processed.
		if (PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(purchase.getOrderId()) != null) {
			Log.w(TAG, "Purchase " + purchase.getOrderId() + " reported again. Ignoring, doing nothing");
			return;
		}
		// Stored unprocessed and unconsumed, so the replay pass and the consume step of
		// queryInventoryAsync pick it up later. If this call gives null, a fresh unsaved record
		// with the same fields is used so the manager still gets them.
		PlanPurchaseTransaction transaction = PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(newTransaction(purchase));
		if (transaction == null) {
			transaction = newTransaction(purchase);
		}
		// The record is already stored at this point, so an absent manager only delays the report
		// to a later replay pass.
		if (appBillingManager == null) {
			Log.i(TAG, "No billing manager; purchase " + transaction.id + " is replayed later.");
			return;
		}
		// The item type decides between the subscription and the in-app callback; both get the
		// same fields, taken from the record rather than the Purchase.
		if (ITEM_TYPE_SUBS.equals(purchase.getItemType())) {
			appBillingManager.onSubscriptionPurchaseSuccessful(transaction.productId, transaction.id, transaction.developerPayload,
					transaction.packageName, transaction.purchaseToken, transaction.notificationId, transaction.purchaseTime, transaction.nonce);
		} else {
			appBillingManager.onPurchaseSuccessful(transaction.productId, transaction.id, transaction.developerPayload,
					transaction.packageName, transaction.purchaseToken, transaction.notificationId, transaction.purchaseTime, transaction.nonce);
		}
	}

	/**
	 * Records built here are looked up again by order id, both in onPurchaseVerified and in the
	 * inventory loop.
	 */
	private static PlanPurchaseTransaction newTransaction(Purchase purchase) {
		return new PlanPurchaseTransaction(purchase.getItemType(), purchase.getOrderId(), purchase.getSku(), purchase.getDeveloperPayload(),
				false, false, purchase.getPackageName(), purchase.getToken(), "iap_v3_notification_id", purchase.getPurchaseTime(), -1000);
	}

	@Override
	public void onActivityResume() {
		// Each resume refreshes the inventory, but only once setup has succeeded; before that, the
		// setup listener runs the first query.
		if (mSetupDone) {
			queryInventoryAsync();
		}
	}

	@Override
	public void onActivityDestroy() {
		// The base class is told first; then the binding is released and the setup state cleared
		// so no later resume or purchase uses the dropped binder.
		super.onActivityDestroy();
		if (mServiceConn != null) {
			try {
				mContext.unbindService(mServiceConn);
			} catch (IllegalArgumentException e) {
				// the service was disconnected already
			}
		}
		mSetupDone = false;
		mService = null;
		mServiceConn = null;
	}

	/**
	 * Reads the owned purchases off the main thread. In-app items whose stored record the server
	 * has processed are consumed; then, on the handler's thread, unprocessed records are replayed
	 * and the subscriptions handed to the billing manager.
	 */
	private void queryInventoryAsync() {
		// The binder calls block, so the whole refresh runs on a new thread; the manager-facing
		// replay is handed back below.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Purchase> inapps;
				final List<Purchase> subs;
				try {
					inapps = queryPurchases(ITEM_TYPE_INAPP);
					// Without subscription support the list is empty, so the replay and the
					// inventory callback still get a non-null list.
					subs = mSubscriptionsSupported ? queryPurchases(ITEM_TYPE_SUBS) : new ArrayList<Purchase>();
				} catch (RemoteException e) {
					// A failed query of either type abandons the whole refresh, including the
					// replay, until the next resume.
					Log.e(TAG, "Remote exception while refreshing inventory.", e);
					return;
				} catch (JSONException e) {
					Log.e(TAG, "Error parsing JSON response while refreshing inventory.", e);
					return;
				}
				// Three cases per owned in-app purchase: an order with no record is stored
				// unprocessed for the replay; a record the server processed but not yet consumed
				// is consumed; any other record is left alone. Consuming runs here on the worker
				// thread, before the replay is posted.
				for (Purchase purchase : inapps) {
					PlanPurchaseTransaction transaction = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(purchase.getOrderId());
					if (transaction == null) {
						PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(newTransaction(purchase));
					} else if (transaction.isProcessed && !transaction.isConsumed) {
						consume(purchase, transaction);
					}
				}
				// Runs in this order: unprocessed records are replayed first, then the
				// subscriptions are handled, then the manager gets the subscription list.
				Runnable replay = new Runnable() {
					@Override
					public void run() {
						handleUnprocessedTransactions();
						handleSubscriptionTransaction(subs);
						if (appBillingManager != null) {
							appBillingManager.onSubscriptionInventoryQuery(subs);
						}
					}
				};
				// Posted so the replay runs on the handler's thread; with no handler it runs on
				// the worker thread itself.
				if (mHandler != null) {
					mHandler.post(replay);
				} else {
					replay.run();
				}
			}
		}).start();
	}

	/**
	 * Marks the record consumed only on an OK reply; any failure leaves isConsumed false, so the
	 * next inventory query tries again.
	 */
	private void consume(Purchase purchase, PlanPurchaseTransaction transaction) {
		try {
			int response = consumePurchase(mContext.getPackageName(), purchase.getToken());
			if (response != BILLING_RESPONSE_RESULT_OK) {
				Log.d(TAG, "Error consuming sku " + purchase.getSku() + ". " + getResponseDesc(response));
				return;
			}
			Log.d(TAG, "Successfully consumed sku: " + purchase.getSku());
			transaction.isConsumed = true;
			PlanPurchaseTransaction.updateTransactionEntry(transaction);
		} catch (RemoteException e) {
			Log.e(TAG, "Remote exception while consuming. PurchaseInfo: " + purchase.getOrderId(), e);
		}
	}

	/**
	 * The owned purchases of one type whose signatures match the public key.
	 */
	private List<Purchase> queryPurchases(String itemType) throws RemoteException, JSONException {
		// Collects page after page until the continuation token is null or empty. A non-OK page or
		// a page without both lists ends the query early and returns what earlier pages gave.
		List<Purchase> purchases = new ArrayList<Purchase>();
		String continueToken = null;
		do {
			Bundle ownedItems = getPurchases(mContext.getPackageName(), itemType, continueToken);
			int response = getResponseCodeFromBundle(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				Log.d(TAG, "getPurchases() failed: " + getResponseDesc(response));
				return purchases;
			}
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			if (purchaseDataList == null || signatureList == null) {
				return purchases;
			}
			// Pairs data and signature by index and stops at the shorter list, so an unpaired
			// entry is dropped.
			for (int i = 0; i < purchaseDataList.size() && i < signatureList.size(); i++) {
				String purchaseData = purchaseDataList.get(i);
				if (verifyPurchase(getMarketPublicKey(), purchaseData, signatureList.get(i))) {
					// A JSON error here aborts the whole query and reaches the caller.
					purchases.add(new Purchase(itemType, purchaseData));
				} else {
					Log.w(TAG, "Purchase signature verification **FAILED**. Not adding item.");
				}
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (continueToken != null && continueToken.length() > 0);
		return purchases;
	}

	/**
	 * Reports the failure to the billing manager with the response's lower-cased name as reason.
	 */
	private void purchaseFailed(String productId, String orderId, int response) {
		// Failures are dropped when no manager is attached; otherwise the reason is the
		// lower-cased ResponseCode name of the code.
		if (appBillingManager != null) {
			appBillingManager.onPurchaseFailed(productId, orderId, Utilities.toLowerCase(getResponseDesc(response)));
		}
	}

	/**
	 * The name of the ResponseCode value matching the int; it serves both the logs and,
	 * lower-cased, the failure reason.
	 */
	private static String getResponseDesc(int response) {
		return BillingConfig.ResponseCode.valueOf(response).toString();
	}

	/**
	 * RESPONSE_CODE may come as Integer or Long; a Long is cut to int. An absent key counts as OK
	 * and any other type as ERROR.
	 */
	private static int getResponseCodeFromBundle(Bundle b) {
		Object o = b.get(RESPONSE_CODE);
		if (o == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (o instanceof Integer) {
			return ((Integer) o).intValue();
		} else if (o instanceof Long) {
			return (int) ((Long) o).longValue();
		}
		return BILLING_RESPONSE_RESULT_ERROR;
	}

	private static int getResponseCodeFromIntent(Intent i) {
		Bundle extras = i.getExtras();
		return extras == null ? BILLING_RESPONSE_RESULT_ERROR : getResponseCodeFromBundle(extras);
	}

	/**
	 * True when signature is the store's signature of signedData under the base64 public key.
	 */
	private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// Null or empty inputs fail without touching the crypto classes; an empty but non-null
		// signature still goes on to verification.
		if (base64PublicKey == null || base64PublicKey.length() == 0 || signedData == null || signature == null) {
			return false;
		}
		try {
			// The key text is base64 of an X.509 encoded public key.
			byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey publicKey = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decodedKey));
			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(publicKey);
			// Verifies over signedData's bytes as given, so purchase data must reach here
			// unaltered.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	// Calls of the billing service, made on its binder in the order the service declares them.

	private int isBillingSupported(String packageName, String type) throws RemoteException {
		// Request layout: interface token, API version, package, item type; the reply holds a
		// possible exception and then the response code.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SERVICE_DESCRIPTOR);
			data.writeInt(API_VERSION);
			data.writeString(packageName);
			data.writeString(type);
			// Flags 0 make this a blocking call that waits for the reply.
			mService.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
			// Rethrows an exception the service wrote into the reply before the result is read.
			reply.readException();
			return reply.readInt();
		} finally {
			// Both parcels go back to the pool in finally, even when transact throws.
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Same layout with sku and developer payload added; the reply holds a Bundle read by
	 * readBundle.
	 */
	private Bundle getBuyIntent(String packageName, String sku, String type, String developerPayload) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SERVICE_DESCRIPTOR);
			data.writeInt(API_VERSION);
			data.writeString(packageName);
			data.writeString(sku);
			data.writeString(type);
			data.writeString(developerPayload);
			// Offsets from FIRST_CALL_TRANSACTION pick the method: 0 for the support check, 2
			// here, 3 for getPurchases and 4 for consumePurchase.
			mService.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, reply, 0);
			reply.readException();
			return readBundle(reply);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * continuationToken is null for the first page and the previous page's token after that;
	 * writeString accepts null.
	 */
	private Bundle getPurchases(String packageName, String type, String continuationToken) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SERVICE_DESCRIPTOR);
			data.writeInt(API_VERSION);
			data.writeString(packageName);
			data.writeString(type);
			data.writeString(continuationToken);
			mService.transact(IBinder.FIRST_CALL_TRANSACTION + 3, data, reply, 0);
			reply.readException();
			return readBundle(reply);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Identifies the purchase by its token, not its order id; the reply is a bare response code as
	 * in isBillingSupported.
	 */
	private int consumePurchase(String packageName, String purchaseToken) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SERVICE_DESCRIPTOR);
			data.writeInt(API_VERSION);
			data.writeString(packageName);
			data.writeString(purchaseToken);
			mService.transact(IBinder.FIRST_CALL_TRANSACTION + 4, data, reply, 0);
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * A leading non-zero int marks a Bundle that follows; zero gives an empty Bundle, which
	 * callers then read as OK with no data.
	 */
	private static Bundle readBundle(Parcel reply) {
		return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : new Bundle();
	}
}
