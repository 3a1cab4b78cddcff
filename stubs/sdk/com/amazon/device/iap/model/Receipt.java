// Stand-in for the Amazon IAP Receipt: the stand-in store issues none; a test may build one.
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Receipt {
	private final String receiptId;
	private final String sku;
	private final ProductType productType;
	private final boolean canceled;

	public Receipt(String receiptId, String sku, ProductType productType, boolean canceled) {
		this.receiptId = receiptId;
		this.sku = sku;
		this.productType = productType;
		this.canceled = canceled;
	}

	public String getReceiptId() {
		return receiptId;
	}

	public String getSku() {
		return sku;
	}

	public ProductType getProductType() {
		return productType;
	}

	/**
	 * isCanceled reads a stored flag in this stub, which keeps no purchase or cancel date;
	 * Amazon's Receipt derives it from its cancel date.
	 */
	public boolean isCanceled() {
		return canceled;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("receiptId", receiptId);
			json.put("sku", sku);
			json.put("productType", productType);
			json.put("canceled", canceled);
		} catch (JSONException e) {
		}
		return json;
	}
}
