/*
 * Holds the fields of one verified Amazon receipt, set one by one through plain setters with no
 * checking, so each field stays null until its setter runs.
 */
package com.draviria.billing.amazon;

/**
 * An Amazon receipt as the game server returned it after verification.
 */
public class AmazonPurchaseInfo {

	/**
	 * The receipt, user and marketplace values are kept as plain strings, unparsed.
	 */
	private String receiptId;
	private String amazonUserId;
	private String marketPlace;
	/**
	 * Holds the PAID, FULFILLED or UNAVAILABLE state the game server reported for this receipt.
	 */
	private AmazonPurchaseStatus status;
	private String sku;
	private String requestId;

	public String getReceiptId() {
		return receiptId;
	}

	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}

	public String getAmazonUserId() {
		return amazonUserId;
	}

	public void setAmazonUserId(String amazonUserId) {
		this.amazonUserId = amazonUserId;
	}

	public String getMarketPlace() {
		return marketPlace;
	}

	public void setMarketPlace(String marketPlace) {
		this.marketPlace = marketPlace;
	}

	public void setStatus(AmazonPurchaseStatus status) {
		this.status = status;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
}
