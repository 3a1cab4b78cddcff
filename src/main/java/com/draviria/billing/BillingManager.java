/*
 * Ties an Activity-backed purchase observer to a BillingService and passes the support check and
 * purchase requests on to it. It is registered with ResponseHandler on construction and on onStart
 * and unregistered on onStop. onDestroy unbinds the service.
 */
package com.draviria.billing;

import android.app.Activity;
import android.content.Context;

public abstract class BillingManager extends PurchaseObserver implements IBillingManager{

	protected static String base64EncodedPublicKey = "";
	private BillingService billingService;

	public BillingManager(Context context){
        // The context must really be an Activity, because it is cast here for the buy-page
        // launcher.
        super((Activity)context);
        ResponseHandler.register(this);
        billingService = new BillingService();
        billingService.setContext(context);
	}

    @Override
    public boolean checkBillingSupported() {
        return billingService.checkBillingSupported();
    }

    @Override
    public boolean requestPurchase(String productId, String gameData) {
        return billingService.requestPurchase(productId, gameData);
    }
    
    public void onStart() {
    	ResponseHandler.register(this);
    }
    
    public void onStop() {
    	ResponseHandler.unregister(this);        
    }
    
    public void onDestroy() {
    	// Unbinds only when a service exists.
    	if (billingService != null) {
            billingService.unbind();
		}
    }    
}
