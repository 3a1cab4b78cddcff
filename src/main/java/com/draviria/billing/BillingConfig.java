package com.draviria.billing;

/**
 * Codes of the store's billing service. The lower-cased names are sent to the game server as the
 * reason of a failed purchase.
 */
public class BillingConfig {

	/**
	 * The state of an item, as the store reports it.
	 */
	public enum PurchaseState {
		// Responses to requestPurchase or restoreTransactions.
		PURCHASED,   // User was charged for the order.
		CANCELED,    // The charge failed on the server.
		REFUNDED     // User received a refund for the order.
	}

	/**
	 * The store's answer to a request. The ordinals are the store's int codes.
	 */
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		/**
		 * Converts the store's int code; an unknown one counts as RESULT_ERROR.
		 */
		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = ResponseCode.values();
			if (index < 0 || index >= values.length) {
				return RESULT_ERROR;
			}
			return values[index];
		}
	}
}
