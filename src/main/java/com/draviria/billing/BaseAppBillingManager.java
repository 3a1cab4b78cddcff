/*
 * Forwards billing queries, purchase requests, activity results and activity lifecycle calls to a
 * pluggable BaseInAppPurchaseClient set through setInAppPurchaseClient. While no client is set,
 * each query or request returns its fallback value ("iap_default" or false) and each lifecycle
 * call does nothing. The success, inventory and failure callbacks only log here.
 * BaseInAppPurchaseClient calls them when it replays stored transactions. onActivityDestroy
 * releases the client, so every later call uses the fallback until a new client is set.
 */
package com.draviria.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.draviria.Log.Log;
import com.draviria.billing.android.Purchase;

import java.util.List;

public class BaseAppBillingManager 
{
	public static final int RC_REQUEST = 10001;
	public static final String TAG = "AMAZON_PURCHASE";

	private BaseInAppPurchaseClient baseInAppPurchaseClient = null;
	
	public String getBillingApiVersionTag() 
	{
		// When no client is set, the tag "iap_default" is returned.
		return (baseInAppPurchaseClient != null) ? baseInAppPurchaseClient.getApiVersionTag() : "iap_default";
	}
	
	public boolean isSubscriptionSupported() 
	{
		return baseInAppPurchaseClient != null ? (baseInAppPurchaseClient.isSubscriptionSupported()) : false;
	}
	
	public boolean checkBillingSupported() 
	{
		return baseInAppPurchaseClient != null ? (baseInAppPurchaseClient.checkBillingSupported()) : false;
	}
	
	public boolean requestPurchase(String productId, String payload) 
	{
		return baseInAppPurchaseClient != null ? (baseInAppPurchaseClient.requestPurchase(productId, payload)) : false;
	}
	
	public boolean requestSubscription(String productId, String payload) 
	{
		return baseInAppPurchaseClient != null ? (baseInAppPurchaseClient.requestSubscription(productId, payload)) : false;
	}
	
	/**
	 * Called by BaseInAppPurchaseClient when it replays a non-subscription transaction, either
	 * from local records or from preferences. Here it only logs the product and order ids.
	 */
	public void onPurchaseSuccessful(String productId, String orderId, String payload, String packageName, String purchaseToken, String notificationId, long purchaseTime, long nonce) 
	{
		Log.d("AppllicationBillingManager", "Plan purchase successfull for productId=" + productId + ", orderId=" + orderId);
	}
	
	/**
	 * Called when a subscription is purchased or replayed. Here it only logs, with the same
	 * message as one-time purchases.
	 */
	public void onSubscriptionPurchaseSuccessful(String productId, String orderId, String payload, String packageName, String purchaseToken, String notificationId, long purchaseTime, long nonce)
	{
		Log.d("AppllicationBillingManager", "Plan purchase successfull for productId=" + productId + ", orderId=" + orderId);
	}
	
	public void onSubscriptionInventoryQuery(List<Purchase> ownedPlans) 
	{
		Log.d("AppllicationBillingManager", "List of subscribed plans");
	}

	public void onPurchaseFailed(String productId, String orderId, String failureReason) 
	{
		Log.d("AppllicationBillingManager", "Plan purchase failed for productId=" + productId + ", orderId=" + orderId + ", failureReason=" + failureReason);
	}
	
	/**
	 * Returns false and logs when no client is set. Otherwise the client's own answer is returned;
	 * the base client answers true by default.
	 */
	public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
		if (baseInAppPurchaseClient != null)
		{
			return baseInAppPurchaseClient.handleActivityResult(requestCode, resultCode, data);
		} 
		else
		{
			Log.i("ANDROID_BILLING_MANAGER", "Failed to handle the plan purchase response; InAppPurchaseClient is not initialized");
			return false;
		}
	}
	
	public void setInAppPurchaseClient(BaseInAppPurchaseClient baseInAppPurchaseClient)
	{
		this.baseInAppPurchaseClient = baseInAppPurchaseClient;
	}
	
	/**
	 * Does nothing; the client is wired in through setInAppPurchaseClient, not here.
	 */
	public void onActivityCreate(Activity activity, Handler handler) 
	{
		
	}

	public void onActivityStart() 
	{
		if (baseInAppPurchaseClient != null) 
		{
			baseInAppPurchaseClient.onActivityStart();
		} 
	}

	public void onActivityResume() 
	{
		if (baseInAppPurchaseClient != null) 
		{
			baseInAppPurchaseClient.onActivityResume();
		}
	}

	public void onActivityStop() 
	{
		if (baseInAppPurchaseClient != null) 
		{
			baseInAppPurchaseClient.onActivityStop();
		}
	}

	public void onActivityDestroy() 
	{
		if (baseInAppPurchaseClient != null) 
		{
			baseInAppPurchaseClient.onActivityDestroy();
			// The client is dropped after its destroy hook has run. Until setInAppPurchaseClient
			// is called again, each forwarding method falls back to its default.
			baseInAppPurchaseClient = null;
		} 
	}
	
	public BaseInAppPurchaseClient getBaseInAppPurchaseClient() 
	{
		return baseInAppPurchaseClient;
	}


}
