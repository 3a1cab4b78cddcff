/*
 * Maps a store name to a purchase client through a lazily created singleton. The name is
 * lowercased and looked up in the enum's static map. Only "amazon" yields the Amazon client. Every
 * other name, including unknown ones, gets IabHelper.
 */
package com.draviria.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.draviria.billing.amazon.AmazonInAppPurchaseClient;
import com.draviria.billing.android.IabHelper;

import java.util.HashMap;

public class InAppPurchaseClientFactory
{
	private final String TAG = InAppPurchaseClientFactory.class.toString();
	
	private static InAppPurchaseClientFactory iapClientFactory = null;
	
	private static enum IAPStoreId
	{
		AMAZON_STORE_IAP_STORE_ID	("amazon"),
		GOOGLE_STORE_IAP_STORE_ID	("google"),
		T_STORE_IAP_STORE_ID		("tstore");
		
		private String storeId;
		private static HashMap<String, IAPStoreId> storeIdMap = new HashMap<String, IAPStoreId>();
		
		/**
		 * Fills the lookup map from each constant's id, so getStoreId resolves a plain string such
		 * as "google" to its constant, and any other string to null.
		 */
		static
		{
			for (IAPStoreId s : values())
			{
				storeIdMap.put(s.storeId, s);
			}
		}
		
		private IAPStoreId(String id)
		{
			storeId = id;
		}
		
		public static IAPStoreId getStoreId(String storeId)
		{
			return storeIdMap.get(storeId);
		}
	}
	
	public static InAppPurchaseClientFactory getInstance()
	{
		// The factory is created on the first call and reused afterwards.
		if(iapClientFactory == null)
		{
			iapClientFactory =  new InAppPurchaseClientFactory();
		}
		
		return iapClientFactory;
	}
	
	/**
	 * Creates the IAP client for the given store; any other store gets the Google client.
	 */
	public BaseInAppPurchaseClient createIAPClient(String storeName, Activity activity, Handler mHandler, String base64EncodedPublicKey)
	{
		// The name is lowercased, so "Amazon" matches "amazon". A null name throws. For example,
		// "TSTORE" resolves to the tstore constant and then takes the default branch, giving
		// IabHelper.
		IAPStoreId storeId = IAPStoreId.getStoreId(storeName.toLowerCase());
		if (storeId == null)
		{
			return new IabHelper(activity, mHandler, base64EncodedPublicKey);
		}
		switch (storeId)
		{
			case AMAZON_STORE_IAP_STORE_ID:
				Log.i("AMAZON_INAPP", "Creating Amazon IAP Client");
				return new AmazonInAppPurchaseClient(activity, mHandler, base64EncodedPublicKey);
			
			case GOOGLE_STORE_IAP_STORE_ID:
				Log.v(TAG, "Creating Google/ Android IAP Client");
				return new IabHelper(activity, mHandler, base64EncodedPublicKey);
				
			default:
				return new IabHelper(activity, mHandler, base64EncodedPublicKey);
		}
	}
}
