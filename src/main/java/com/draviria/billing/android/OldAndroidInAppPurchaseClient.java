/*
 * Older Google billing client that delegates purchases and the support check to a BillingService
 * and routes service results to an AndroidPurchaseObserver through ResponseHandler. The observer
 * is registered in the constructor and again on each start, then unregistered, with the service
 * unbound, on destroy.
 */
package com.draviria.billing.android;

import android.app.Activity;
import android.os.Handler;

import com.draviria.billing.BaseInAppPurchaseClient;

public class OldAndroidInAppPurchaseClient extends BaseInAppPurchaseClient{

	private BillingService billingService;
	private AndroidPurchaseObserver androidPurchaseObserver;

	public OldAndroidInAppPurchaseClient(Activity activity, Handler handler, String developerPayload) {
		super(activity, handler,developerPayload);
		
		androidPurchaseObserver = new AndroidPurchaseObserver(activity, mHandler);
		// Registration is what lets ResponseHandler deliver purchase results to this observer.
		ResponseHandler.register(androidPurchaseObserver);
		
		billingService = new BillingService();
        // The service needs the activity as its context before any purchase or support check is
        // made.
        billingService.setContext(activity);
	}
	
	public boolean requestPurchase(final String productId, String developerPayload) {
		return billingService.requestPurchase(productId, developerPayload);
	}
	
	/**
	 * Subscriptions are not offered through this client.
	 */
	public boolean requestSubscription(final String productId, String developerPayload) {
        return false;
    }
	
	public boolean checkBillingSupported() {
		return billingService.checkBillingSupported();
	}

	public void onActivityStart(){
		// Re-registers on each start, pairing with the unregister in onActivityDestroy.
		if(androidPurchaseObserver!=null)
			ResponseHandler.register(androidPurchaseObserver);
	}

	public void onActivityStop(){}

	/**
	 * Unregisters first so no result reaches the observer after the service is unbound.
	 */
	public void onActivityDestroy(){
		ResponseHandler.unregister(androidPurchaseObserver);
		if(billingService!=null)
			billingService.unbind();
	}
	
	@Override
	public String getApiVersionTag() 
	{
		return "google_iap_v2-1";
	}

	@Override
	public boolean isSubscriptionSupported() {
		return false;
	}
}
