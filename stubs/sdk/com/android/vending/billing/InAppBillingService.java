// Stand-in for the store's in-app billing service (API 3), the binder IabHelper talks to: billing is
// supported for in-app items and subscriptions, nothing is owned, every buy is refused with
// RESULT_ITEM_UNAVAILABLE and consume removes an owned item. Only a test's own call (addOwned) puts a
// purchase in the owned list.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingService extends Binder {
	private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_UNAVAILABLE = 4;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	// owned purchases: item type, purchase data, signature
	private final List<String[]> owned = new ArrayList<String[]>();

	// Test-only: a purchase the store holds for the player, as signed data.
	public synchronized void addOwned(String itemType, String purchaseData, String signature) {
		owned.add(new String[] { itemType, purchaseData, signature });
	}

	// Test-only: the purchase data the store holds.
	public synchronized List<String> ownedData() {
		List<String> data = new ArrayList<String>();
		for (String[] purchase : owned)
			data.add(purchase[1]);
		return data;
	}

	@Override
	protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		int call = code - IBinder.FIRST_CALL_TRANSACTION;
		if (call != 0 && call != 2 && call != 3 && call != 4) // getSkuDetails is not called
			return super.onTransact(code, data, reply, flags);
		data.enforceInterface(DESCRIPTOR);
		int apiVersion = data.readInt();
		data.readString(); // package name
		reply.writeNoException();
		switch (call) {
		case 0: // isBillingSupported(type)
			String type = data.readString();
			reply.writeInt(apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE);
			break;
		case 2: // getBuyIntent(sku, type, payload): refused
			Bundle refused = new Bundle();
			refused.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
			writeBundle(reply, refused);
			break;
		case 3: // getPurchases(type, continuation token): all in one page
			String itemType = data.readString();
			ArrayList<String> purchases = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			for (String[] purchase : owned) {
				if (purchase[0].equals(itemType)) {
					purchases.add(purchase[1]);
					signatures.add(purchase[2]);
				}
			}
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", RESULT_OK);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			writeBundle(reply, answer);
			break;
		case 4: // consumePurchase(token)
			reply.writeInt(consume(data.readString()) ? RESULT_OK : RESULT_ITEM_NOT_OWNED);
			break;
		}
		return true;
	}

	private boolean consume(String token) {
		for (String[] purchase : owned) {
			try {
				if ("inapp".equals(purchase[0]) && new JSONObject(purchase[1]).getString("purchaseToken").equals(token)) {
					owned.remove(purchase);
					return true;
				}
			} catch (JSONException e) {
				// no token: not this one
			}
		}
		return false;
	}

	private static void writeBundle(Parcel reply, Bundle bundle) {
		reply.writeInt(1);
		bundle.writeToParcel(reply, 0);
	}
}
