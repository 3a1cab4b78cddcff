/*
 * Adapts the generic billing manager to the game through one shared instance, which getInstance
 * creates and the static activity hooks forward lifecycle events to. A purchase request is passed
 * to the base class, and a null-pointer failure there is shown to the user as an unavailable
 * store. Purchase-state callbacks are de-duplicated by order id. A purchased state turns the
 * plan's items into resource increments, marks the user as a payer, reports the purchase to the
 * server and then updates local counts. Other states and non-OK request responses are reported to
 * the server as failures.
 */
package com.draviria.animaltown.billing;

import android.content.Context;

import com.draviria.Log.Log;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.backend.ServerAction;
import com.draviria.billing.BillingConfig.PurchaseState;
import com.draviria.billing.BillingConfig.ResponseCode;
import com.draviria.billing.BillingManager;
import com.draviria.billing.BillingService.RequestPurchase;
import com.draviria.billing.BillingService.RestoreTransactions;
import com.draviria.events.EventManager;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Map;

public class ATAndroidBillingManager extends BillingManager {	
	private Context context;
	private ArrayList<String> orderIdList = new ArrayList<String>();
	
	private static ATAndroidBillingManager billingManager;

	private static final String TAG = ATAndroidBillingManager.class.toString();
	
	public ATAndroidBillingManager(Context context) {
		super(context);
		this.context = context;
		this.base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	}
	
	/**
	 * The first call's context is kept, and later calls ignore their argument.
	 */
	public static ATAndroidBillingManager getInstance(Context context ) {
		if( billingManager == null)
			billingManager = new ATAndroidBillingManager(context);
		return billingManager;
	}

	@Override
	public boolean checkBillingSupported() {
		boolean marketConnected = super.checkBillingSupported();
		return marketConnected;
	}

	@Override
	public boolean requestPurchase(String productId, String devPayload) {
		boolean marketActivated = false;
		// A null id is replaced with "-1" so the log and the base request receive a string.
		if (productId == null) {
			productId = "-1";
		}
		Log.i(TAG, "Product: " + productId + "; devPayload: " + devPayload);
		try {
			// A NullPointerException from the base call counts as the store being unavailable. It
			// is logged as an event with the user's XP level, a toast is shown, and false is
			// returned.
			marketActivated = super.requestPurchase(productId, devPayload);
		} catch (NullPointerException npe) {
			EventManager.logExceptionEvent(npe, false, User.getLevel(Resource.XP));
			ATToastMessage.displayMessage("Unable to load Android Market. Please check if Market has been activated and try again");
		}
		return marketActivated;
	}

	@Override
	public void onBillingSupported(boolean supported) {
	}

	@Override
	public void onPurchaseStateChange(Context context, PurchaseState purchaseState, String itemId, String orderId,
			int quantity, long purchaseTime, String developerPayload) {
		Log.i(TAG, "onPurchaseStateChange() orderId: " + orderId + ", itemId: " + itemId + " " + purchaseState);
		// The list lives only in memory and grows for the life of the instance. It records the raw
		// order id, including null, before that id is normalised.
		if (orderIdList.contains(orderId)) {
			Log.w(TAG, "onPurchaseStateChange() fired again for orderId: " + orderId + ", itemId: " + itemId + ". Ignoring, doing nothing");
		} else {
			orderIdList.add(orderId);
			// Null payload and order id become "" so the split and the server calls below get
			// strings.
			if (developerPayload == null) {
				developerPayload = "";
			}
			if (orderId == null) {
				orderId = "";
			}
			if (purchaseState == PurchaseState.PURCHASED) {
				Plan plan = AssetHelper.getPlansWithProductId(itemId);
				int length = plan.getPlanItems().size();
				PlanItem[] planItems = plan.getPlanItems().toArray(new PlanItem[length]);
				// Each plan item's quantity is put under its resource. If two items share a
				// resource, the later one overwrites the earlier.
				Map<Resource, Integer> newResourceMap = User.getNewResourceDifferenceMap();
				for (int i=0; i<length; i++) {
					newResourceMap.put(planItems[i].getDBResource().getResource(), planItems[i].quantity);
				}
				User.setPreference("kiwi_payer_flag_007", "1");
				// A limit of -1 keeps trailing empty fields, so "a,b,," yields four elements. Any
				// other count, such as one for an empty payload, is replaced by four empty
				// strings.
				String[] payload = developerPayload.split(",", -1);
				if (payload.length != 4) {
					payload = new String[]{"", "", "", ""};
				}						
				// The server is told about the purchase before the local resource counts change.
				ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, orderId, payload[0], payload[1], payload[2], payload[3], newResourceMap, true);
				User.updateResourceCount(newResourceMap);
				Utilities.setIsPayer(User.userPreferences);
			} else {
				Plan plan = AssetHelper.getPlansWithProductId(itemId);
				// The failure reason sent is the lowercased name of the purchase state.
				ServerApi.takeAction(ServerAction.PURCHASE_PLAN_FAILURE, plan, orderId, purchaseState.toString().toLowerCase(), null, true);
			}
		}
	}

	@Override
	public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode) {
		com.draviria.Log.Log.d(TAG, request.mProductId + ": " + responseCode);
		if (responseCode == ResponseCode.RESULT_OK) {
			com.draviria.Log.Log.i(TAG, "purchase was successfully sent to server");
		} else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
			com.draviria.Log.Log.i(TAG, "user canceled purchase");
		} else {
			com.draviria.Log.Log.i(TAG, "purchase failed");
		}

		// Every non-OK code, user cancellation included, is reported as a failure with an empty
		// order id.
		if (responseCode != ResponseCode.RESULT_OK) {
			Plan plan = AssetHelper.getPlansWithProductId(request.mProductId);
			ServerApi.takeAction(ServerAction.PURCHASE_PLAN_FAILURE, plan, "", responseCode.toString().toLowerCase(), null, true);
		}
	}

	@Override
	public void onRestoreTransactionsResponse(RestoreTransactions request,
			ResponseCode responseCode) {
	}

	/**
	 * These hooks do nothing until getInstance has created the instance.
	 */
	public static void onActivityStart() {
		if( billingManager != null )
			billingManager.onStart();
	}

	public static void onActivityStop() {
		if( billingManager != null )
			billingManager.onStop();

	}

	public static void onActivityDestroy() {
		if( billingManager != null )
			billingManager.onDestroy();

	}
}
