/*
 * Extends the Amazon purchase client with a round trip to the game server. Each receipt id is
 * added to handlingReceipt in handleReceipt, so a repeat of the same id is ignored while it is
 * present. verifyAndCheckFullfillment sends a receipt to the server. The JSON reply arrives in
 * onGameServerResponse, which stops, re-notifies Amazon of an earlier fulfillment, or schedules
 * grantConsumablePurchase. Granting creates and updates the server purchase record, forwards
 * success to the billing manager with the stored developer payload, notifies Amazon, and removes
 * the receipt id. SKU availability is tracked on the AmazonSku enum.
 */
package com.draviria.animaltown.billing.amazon;

import android.app.Activity;
import android.os.Handler;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.billing.amazon.AmazonInAppPurchaseClient;
import com.draviria.billing.amazon.AmazonPurchaseInfo;
import com.draviria.billing.amazon.AmazonPurchaseStatus;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationAmazonInAppPurchaseClient extends AmazonInAppPurchaseClient implements GameServerNotifier{

	
    /**
     * Receipt ids in progress. They are added in handleReceipt and removed only at the end of a
     * successful grant, so an id that is never granted stays in the set.
     */
    Set<String>			handlingReceipt	= new HashSet<String>();

	public ApplicationAmazonInAppPurchaseClient(Activity activity, Handler handler, String publicKey) {
		super(activity, handler, publicKey);
	}

	@Override
	public void onActivityStart() {
		Log.i("AMAZON_INAPP", "On Activity Start");
		// Product data for every enum SKU is requested only when a listener is registered, and
		// before the base start handling.
		if(amazonPurchaseListener != null){
			Set<String> skus = new HashSet<String>();
			AmazonSku[] androidSkus = AmazonSku.values();
	        for(AmazonSku sku: androidSkus)
	        {
	        	skus.add(sku.getSkuString());
	        }
			PurchasingService.getProductData(skus);
		}
		super.onActivityStart();
	}
	@Override
	protected void grantConsumablePurchase(AmazonPurchaseInfo amazonPurchaseInfo) {
			Log.i("AMAZON_INAPP", "Grant consumable purchase");
		super.grantConsumablePurchase(amazonPurchaseInfo);
		try {

			// The server record is created before the SKU is checked. An unknown or unavailable
			// SKU still gets a record, which is then moved from PAID to UNAVAILABLE and reported
			// to Amazon as UNAVAILABLE.
			createPurchase(amazonPurchaseInfo);
			AmazonSku sku = AmazonSku.getAmazonSku(amazonPurchaseInfo.getSku());
			if(sku == null || sku.isAvailable() == false )
			{
				Log.i("AMAZON_INAPP","The SKU ["+amazonPurchaseInfo.getSku()+"] in the receipt is not valid anymore ");
				updatePurchaseStatus(amazonPurchaseInfo, AmazonPurchaseStatus.PAID, AmazonPurchaseStatus.UNAVAILABLE);
				PurchasingService.notifyFulfillment(amazonPurchaseInfo.getReceiptId(), FulfillmentResult.UNAVAILABLE);
				return ;
			}
			// Order of steps: server status update, manager callback, Amazon fulfillment notice,
			// then removal of the stored payload and the receipt id.
			updatePurchaseStatus(amazonPurchaseInfo, AmazonPurchaseStatus.PAID, AmazonPurchaseStatus.FULFILLED);

			String prodId = amazonPurchaseInfo.getSku();
			String transactionId  = amazonPurchaseInfo.getReceiptId();
			String requestId = amazonPurchaseInfo.getRequestId();
			// Reads the payload saved under the request-id key, falling back to "default". Fixed
			// "amazon" strings and -1000 values fill the signature, token, length and time-stamp
			// arguments.
			String devPayload = User.getUserPreferences().getString("amazon_purchase_dev_payload:" + requestId, "default");
	        if (appBillingManager != null) {
	        	appBillingManager.onPurchaseSuccessful(prodId, transactionId, devPayload, "amazon","amazon" , "amazon", -1000, -1000);
	        }
			Log.i("AMAZON_INAPP", "Successfuly update purchase from PAID->FULFILLED for receipt id " + amazonPurchaseInfo.getReceiptId());
			PurchasingService.notifyFulfillment(amazonPurchaseInfo.getReceiptId(), FulfillmentResult.FULFILLED);
			Utilities.getUserPreferences().remove("amazon_purchase_dev_payload:" + requestId);
			removeReceipt(transactionId);

		} catch (Throwable e) {
			Log.e("AMAZON_INAPP", "Failed to grant consumable purchase, with error " + e.getMessage());
		}
	}
	
	
	@Override
	protected void purchaseFailed(RequestId requestId, String failureReason) {
		super.purchaseFailed(requestId, failureReason);
		Log.i("AMAZON_INAPP", "Purchase failed request:"+ requestId+"reason:"+failureReason);

		// The request id string becomes the order id passed to the manager's failure callback,
		// with an empty item id.
		String requestIdString = requestId.toString();

		User.getUserPreferences().getString("amazon_purchase_dev_payload:" + requestIdString, "default");
        if (appBillingManager != null) {
        	appBillingManager.onPurchaseFailed("", requestIdString, failureReason);
        }
	}
	@Override
	protected void onUnavailableSku(String sku) {
		super.onUnavailableSku(sku);
		// Finds the constant by uppercasing the store SKU, e.g. "zxcvb126" to ZXCVB126;
		// Enum.valueOf throws IllegalArgumentException for a name with no constant.
		AmazonSku.valueOf(Utilities.toUpperCase(sku)).setAvailable(false);
	}
	
	@Override
	public boolean requestPurchase(String itemId, String developerPayload) {
		// A purchase is refused when the store has marked the uppercased SKU unavailable;
		// otherwise the base request runs.
		AmazonSku sku = AmazonSku.valueOf(Utilities.toUpperCase(itemId));
		if(sku != null && sku.isAvailable() == false)
		{
			Log.i("AMAZON_INAPP","Sku not available:"+itemId);
			return false;
		}
		return super.requestPurchase(itemId, developerPayload);
	}
	
    @Override
    public synchronized void handleReceipt(Receipt receipt, UserData userData, RequestId requestId) {
		String transactionId = receipt.getReceiptId();
		if(handlingReceipt.contains(transactionId) == true) {
			return;
		}
		addReceipt(transactionId);
    	super.handleReceipt(receipt, userData, requestId);
    }

    @Override
        public void onGameServerResponse(GameResponse response) {
    		// The server's JSON reply is carried in itemId; an empty string means there is nothing
    		// to act on.
    		String responseString = response.itemId;
            if(responseString.equals("") == true)
            {
            	return ;
            }
            try {
            	JSONObject jsonObject = new JSONObject(responseString);
            	// Both flags arrive as numeric strings. verified 0 stops; fullfilled 1 only
            	// re-notifies Amazon as FULFILLED without granting. For example, verified "1" with
            	// fullfilled "0" schedules the grant.
            	int verified =  Integer.parseInt(jsonObject.getString("verified"));
            	int fullfilled = Integer.parseInt(jsonObject.getString("fullfilled"));
            	final AmazonPurchaseInfo purchaseInfo = new AmazonPurchaseInfo();
            	purchaseInfo.setReceiptId(jsonObject.getString("receipt_id"));
            	purchaseInfo.setAmazonUserId(jsonObject.getString("amazon_user_id"));
            	purchaseInfo.setMarketPlace(jsonObject.getString("marketplace"));
    			purchaseInfo.setStatus(AmazonPurchaseStatus.valueOf(jsonObject.getString("status")));
    			purchaseInfo.setSku(jsonObject.getString("sku"));
    			purchaseInfo.setRequestId(jsonObject.getString("request_id"));
    			if(verified == 0)
                {
                	Log.d("AMAZON_INAPP", "Could not verify the receipt:" + purchaseInfo.getReceiptId() + " amazon_user_id:" + purchaseInfo.getAmazonUserId());
                	return ;
                }
    			if(fullfilled == 1)
                {
                	Log.i("AMAZON_INAPP", "Already fullfilled the receipt:" + purchaseInfo.getReceiptId() + " amazon_user_id:" + purchaseInfo.getAmazonUserId());
                	PurchasingService.notifyFulfillment(purchaseInfo.getReceiptId(), FulfillmentResult.FULFILLED);
                	return ;
            	}
    			// The grant is handed to KiwiGame.setRunnable instead of running inside this
    			// response callback.
    			KiwiGame.setRunnable(new Runnable() {
					
					@Override
					public void run() {
						grantConsumablePurchase(purchaseInfo);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    
    @Override
    public void onGameServerRequestFailure() {
        Log.i("AMAZON_INAPP", "Verify and check receipt request failed");
    }
    
    /**
     * Tells the server to create a purchase record from the receipt fields, with status PAID.
     */
    private void createPurchase(AmazonPurchaseInfo amazonPurchaseInfo) {
		Map<String, String> params = populateExtraParams(amazonPurchaseInfo);
		ServerApi.takeAmazonPurchaseAction(ServerAction.AMAZON_PURCHASE_CREATE, params, true, null);
	}

	/**
	 * The from and to statuses are added on top of the base fields, whose status entry stays PAID.
	 */
	private void updatePurchaseStatus(AmazonPurchaseInfo amazonPurchaseInfo, AmazonPurchaseStatus fromStatus, AmazonPurchaseStatus toStatus) {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Updating purchases status from:" + fromStatus.toString() + " to:" + toStatus.toString());
		Map<String, String> params = populateExtraParams(amazonPurchaseInfo);
		params.put("from_status", fromStatus.toString());
		params.put("to_status", toStatus.toString());
		ServerApi.takeAmazonPurchaseAction(ServerAction.AMAZON_PURCHASE_UPDATE_STATUS, params, true, null);
	}

	@Override
	protected void verifyAndCheckFullfillment(Receipt receipt, UserData userData,RequestId requestId) {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Verifying and checking receipt fullfillment");
		// The user id and marketplace come from the client's fields rather than from the receipt.
		// Passing this as notifier routes the server reply to onGameServerResponse.
		Map<String, String> params = populateExtraParams(receipt, userData);
		params.put("request_id", requestId.toString());
		ServerApi.takeAmazonPurchaseAction(ServerAction.AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FULLFILLEMENT, params, true, this);
	}

	/**
	 * The status entry is always PAID, whatever status the purchase info holds.
	 */
	private Map<String, String> populateExtraParams(AmazonPurchaseInfo amazonPurchaseInfo) {
		Map<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("receipt_id", amazonPurchaseInfo.getReceiptId());
		queryParams.put("amazon_user_id", amazonPurchaseInfo.getAmazonUserId());
		queryParams.put("status", AmazonPurchaseStatus.PAID.name());
		queryParams.put("marketplace", amazonPurchaseInfo.getMarketPlace());
		queryParams.put("sku", amazonPurchaseInfo.getSku());
		return queryParams;
	}
	
	private Map<String, String> populateExtraParams(Receipt receipt, UserData userData) {
		Map<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("receipt_id", receipt.getReceiptId());
		queryParams.put("amazon_user_id", amazonUserID);
		queryParams.put("status", AmazonPurchaseStatus.PAID.name());
		queryParams.put("marketplace", marketPlace);
		queryParams.put("sku", receipt.getSku());
		return queryParams;
	}
	private void addReceipt(String receiptId) {
		handlingReceipt.add(receiptId);
	}
	
	private void removeReceipt(String receiptId) {
		handlingReceipt.remove(receiptId);
	}
	
	@Override
	public String updateUserAssetIdInUrl(String url) {
    	return url;
    }

}
