/*
 * Parses one purchase's JSON once, in the constructor, into final fields, keeping the item type
 * the caller supplies since it is not read from the JSON.
 */
package com.draviria.billing.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase the store reported, read from its purchase data JSON.
 */
public class Purchase {
	private final String mItemType;  // IabHelper.ITEM_TYPE_INAPP or IabHelper.ITEM_TYPE_SUBS
	private final String mOrderId;
	private final String mPackageName;
	private final String mSku;
	private final long mPurchaseTime;
	private final String mDeveloperPayload;
	private final String mToken;

	public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
		mItemType = itemType;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// optString and optLong never fail on a missing key: absent text fields become empty
		// strings and an absent purchaseTime becomes 0; only malformed JSON throws.
		mOrderId = o.optString("orderId");
		mPackageName = o.optString("packageName");
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mDeveloperPayload = o.optString("developerPayload");
		// Takes token, falling back to purchaseToken, then to an empty string when neither is
		// present.
		mToken = o.optString("token", o.optString("purchaseToken"));
	}

	public String getItemType() {
		return mItemType;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getSku() {
		return mSku;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}
}
