/*
 * Wraps the shared billing base class for the game with one lazily created instance. Each purchase
 * or subscription request is logged and breadcrumbed before it is passed to the base class.
 * Success callbacks run the base handling first, then hand the result to Plan, but only once
 * AndroidGame reports that user data is initialized. Failures are reported to the server through
 * ServerApi. Subscription state is shared through the static Config.isSubscribed flag, which is
 * set by a direct subscription success and by an inventory query. On Amazon builds,
 * onActivityCreate installs the Amazon purchase client when none is set.
 */
package com.draviria.animaltown.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.billing.amazon.ApplicationAmazonInAppPurchaseClient;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.android.Purchase;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.events.EventManager;
import com.draviria.wabeta.AndroidGame;

import java.util.List;

public class ApplicationBillingManager extends BaseAppBillingManager {
	/**
	 * Holds the single manager; onActivityDestroy clears it, so the next getInstance call builds a
	 * new one.
	 */
	private static ApplicationBillingManager applicationBillingManager  = null;
	private final String TAG = "IAP_V3 - "+ ApplicationBillingManager.class.toString();
	/**
	 * Creates the manager on the first call and returns that same object until the field is
	 * cleared.
	 */
	public static ApplicationBillingManager getInstance() {
		if (applicationBillingManager == null) {
			applicationBillingManager = new ApplicationBillingManager();
		}
		return applicationBillingManager;
	}
	public boolean isSubscriptionSupported() {
		return super.isSubscriptionSupported();
	}

	public boolean requestPurchase(String itemId, String developerPayload) {
		// A null id is replaced by "-1", so the log lines and the base request receive a non-null
		// string.
		if(itemId == null)
		{
			itemId = "-1";
		}
		Log.d(TAG, "Product: "+itemId+"; devPayload: "+developerPayload);
		KiwiGame.deviceApp.leaveBreadCrumbs(TAG + " Product: " + itemId + "; devPayload: " + developerPayload);
		// A NullPointerException from the base request is handled as the store being unavailable:
		// it is logged with the player's XP level, a toast is shown, and false is returned instead
		// of rethrowing.
		try
		{
			return super.requestPurchase(itemId, developerPayload);
		} catch (NullPointerException npe)
		{
			EventManager.logExceptionEvent(npe, false, User.getLevel(DbResource.Resource.XP));
			ATToastMessage.displayMessage("Unable to load Android Market. Please check if Market has been activated and try again");
		} 
		return false;
	}

	public boolean requestSubscription(String productId, String developerPayload) {
		if(productId == null)
		{
			productId = "-1";
		}		Log.d(TAG, "Subscription: "+productId+"; devPayload: "+developerPayload);
		KiwiGame.deviceApp.leaveBreadCrumbs(TAG + " Subscription: " + productId + "; devPayload: " + developerPayload);
		try
		{
			return super.requestSubscription(productId, developerPayload);
		} catch (NullPointerException npe)
		{
			EventManager.logExceptionEvent(npe, false, User.getLevel(DbResource.Resource.XP));
			ATToastMessage.displayMessage("Unable to load Android Market. Please check if Market has been activated and try again");
		} 
		return false;
	}

	public void onPurchaseSuccessful(String productId, String orderId, String developerPayload, String signedData, String signature, String purchaseToken, long len, long timeStamp) {
		// Base handling runs before the user-data check, so it happens even when the plan grant
		// below is skipped.
		super.onPurchaseSuccessful(productId, orderId, developerPayload, signedData, signature, purchaseToken, len, timeStamp);
		Log.d(TAG, "PLAN PURCHASE SUCCESSFUL - PRODUCT_ID = " + productId + ", orderId= " + orderId + "  devPayload= " + developerPayload);
		// Without initialized user data the grant is skipped and recorded only as a handled
		// exception; Plan.onPlanPurchaseSuccess is not called for this callback.
		if (!AndroidGame.isUserDataInitialized()) {
			Log.e(TAG, "AndroidGame.isUserDataInitialized = false. Return before calling Plan.onPurchaseSuccess.");
			String message = "AndroidGame.isUserDataInitialized=false for productId=" + productId
					+ ". Return before Plan.onPurchaseSuccess.";
			KiwiGame.deviceApp.leaveBreadCrumbs(TAG + message);
			KiwiGame.deviceApp.logHandledExceptions(new Exception("user data not initialized"));
			return;
		}
		Plan.onPlanPurchaseSuccess(orderId, productId, developerPayload, signedData, signature, purchaseToken, len, timeStamp);
	}
	public void onSubscriptionPurchaseSuccessful(String productId, String orderId, String developerPayload, String signedData, String signature, String purchaseToken, long len, long timeStamp) {
		super.onSubscriptionPurchaseSuccessful(productId, orderId, developerPayload, signedData, signature, purchaseToken, len, timeStamp);
		Log.d(TAG, "PLAN PURCHASE SUCCESSFUL - PRODUCT_ID = " + productId + ", orderId= " + orderId + "  devPayload= " + developerPayload);
		if (!AndroidGame.isUserDataInitialized()) {
			Log.e(TAG, "AndroidGame.isUserDataInitialized = false. Return before calling Plan.onPurchaseSuccess.");
			String message = "AndroidGame.isUserDataInitialized=false for productId=" + productId
					+ ". Return before Plan.onPurchaseSuccess.";
			FirebaseCrashlytics.getInstance().log(TAG + message);
			KiwiGame.deviceApp.leaveBreadCrumbs(TAG + message);
			KiwiGame.deviceApp.logHandledExceptions(new Exception("user data not initialized"));
			return;
		}
		// A subscription whose payload is not the current user's id is not granted: its stored
		// transaction, if one is found by order id, is only marked processed and saved.
		if(!developerPayload.equals(User.getUserId())) {
			PlanPurchaseTransaction transaction = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(orderId);
			if(transaction != null) {
				transaction.isProcessed = true;
				PlanPurchaseTransaction.updateTransactionEntry(transaction);
			}
			return;
		}
		// The flag is set before the plan handler runs, so the subscribed state is visible while
		// that handler runs.
		Config.isSubscribed = true;
		Plan.onSubscriptionPlanPurchaseSuccess(orderId, productId, developerPayload, signedData, signature, purchaseToken, len, timeStamp);
	}

	@Override
	public void onPurchaseFailed(String itemId, String orderId, String failureReason) {
		super.onPurchaseFailed(itemId, orderId, failureReason);
		// Null inputs are normalized before logging; an empty failure reason means
		// Utility.toLowerCase receives a string.
		if(itemId == null) {
			itemId = "-1";
		}
		if (failureReason == null) {
			failureReason = "";
		}
		Log.d(TAG, "PLAN PURCHASE FAILED - PRODUCT_ID = " + itemId + ", orderId= " + orderId + "  failureReason= " + failureReason);
		KiwiGame.deviceApp.leaveBreadCrumbs(TAG + " PLAN PURCHASE FAILED - PRODUCT_ID = " + itemId + ", orderId= " + orderId
				+ "  failureReason= " + failureReason);
		// The plan is looked up by product id and sent to the server as a PURCHASE_PLAN_FAILURE
		// action, along with the order id, the lowercased reason and the billing API version tag.
		Plan plan = AssetHelper.getPlansWithProductId(itemId);
		ServerApi.takeAction(ServerAction.PURCHASE_PLAN_FAILURE, plan, orderId, Utility.toLowerCase(failureReason), null, KiwiGame.appBillingManager.getBillingApiVersionTag(),true);
	}

	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
		// Clearing the static reference makes the next getInstance call create a fresh manager.
		if(applicationBillingManager != null)
			applicationBillingManager = null;
	}

	@Override
	public void onSubscriptionInventoryQuery(List<Purchase> validSubscriptionPurchases) {
		super.onSubscriptionInventoryQuery(validSubscriptionPurchases);
		// Sets the flag when any returned subscription carries the current user id as payload,
		// compared ignoring case. The flag is never cleared here, so an inventory with no match
		// leaves the earlier value.
		for(Purchase purchase : validSubscriptionPurchases) {
			String developerPayload = purchase.getDeveloperPayload();
			if(developerPayload.equalsIgnoreCase(User.getUserId())){
				//this subscription is for this user
				Config.isSubscribed = true;
				break;
			}
		}
	}

	@Override
	public void onActivityCreate(Activity activity, Handler handler) {
		// Base setup runs first. A client is created only on Amazon builds and only when none is
		// set, so a repeated activity creation keeps the existing client.
		super.onActivityCreate(activity, handler);
		Log.i("AMAZON_INAPP", "On create purchase client");
		if (Config.isAmazon) {
			Log.i("AMAZON_INAPP", "Its a amazon build");
			if (getBaseInAppPurchaseClient() == null) {
				Log.i("AMAZON_INAPP", "Creating purchase client");
				setInAppPurchaseClient(new ApplicationAmazonInAppPurchaseClient(activity, handler, "YOUR_BASE64_PUBLIC_KEY"));
			}
		}
	}



}
