package com.draviria.backend;

import com.draviria.Log.Log;
import com.draviria.db.PlanPurchaseTransaction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hears the reply to a plan purchase. The reply's itemId lists the orders the server took,
 * {"data":[{"orderId":"..","planId":N}]}; their stored transactions are marked processed. The
 * purchase itself is granted by the game when it is made.
 */
public class PlanPurchaseGameServerNotifier implements GameServerNotifier {

	public static PlanPurchaseGameServerNotifier planPurchaseGameServerNotifier = new PlanPurchaseGameServerNotifier();

	@Override
	public void onGameServerResponse(GameResponse gameResponse) {
		Log.d("IAP_V3 - PlanPurchaseGameServerNotifier", "Game response of plan purchase call successfully received");
		String responseData = gameResponse.itemId;
		try {
			if (responseData != null && !responseData.equals("")) {
				JSONArray receipts = new JSONObject(responseData).getJSONArray("data");
				for (int i = 0; i < receipts.length(); i++) {
					PlanPurchaseTransaction planPurchaseTransaction = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(receipts.getJSONObject(i).getString("orderId"));
					if (planPurchaseTransaction != null) {
						planPurchaseTransaction.isProcessed = true;
						PlanPurchaseTransaction.updateTransactionEntry(planPurchaseTransaction);
					} else {
						Log.d("IAP_V3 - PlanPurchaseGameServerNotifier", "Plan purchase transaction entry doesn't exist. So can't set isProcessed to true.");
					}
				}
			}
		} catch (Exception e) {
			Log.e("IAP_V3 - PlanPurchaseGameServerNotifier", "Unreadable plan purchase reply: " + responseData, e);
		}
	}

	@Override
	public void onGameServerRequestFailure() {
		Log.d("IAP_V3 - PlanPurchaseGameServerNotifier", "Plan purchase call failed");
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
