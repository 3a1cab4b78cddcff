/*
 * Base class for store-specific purchase clients. It keeps static state that every instance
 * shares: the activity, the market key, preferences, the subscription-order lookup and the billing
 * manager that receives purchase callbacks. Each constructor that takes an activity overwrites the
 * shared activity and key. Two methods replay purchases to that manager: one turns a store's
 * subscription list into local PlanPurchaseTransaction records, and the other replays records not
 * yet handled, taken either from local storage or from a JSON string in preferences. Nothing is
 * delivered while the manager is null, and onActivityDestroy sets it to null. Subclasses supply
 * the support checks, the purchase requests and the API version tag.
 */
package com.draviria.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.draviria.billing.android.Purchase;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.util.ISubscriptionOrders;
import com.draviria.util.UserPreference;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class BaseInAppPurchaseClient 
{

	////////////////////////////////////////////////////////
	////////////////// STATIC VARIABLES ////////////////////
	///////////////////////////////////////////////////////

	/**
	 * Flag to fall back on Google IAP V2 APIs.
	 * */
	public static boolean TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API = true;
	/**
	 * Flag to store/cache successful transactions locally.
	 * */
	private static boolean STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY = true;


	public static final boolean DEBUG = true;
	/**
	 * This is the only receiver of replayed purchases. It is shared across all clients, and any
	 * client's onActivityDestroy clears it.
	 */
	public static BaseAppBillingManager appBillingManager;
	protected static String base64EncodedPublicKey = "";
	public static String appId;

	/**
	 * Static, so the most recently constructed client's activity is the one every instance and
	 * getApplicationContext use. getApplicationContext returns null until such a client exists.
	 */
	protected static Activity mActivity;
	protected Handler mHandler;
	private static UserPreference preferences;
	protected static ISubscriptionOrders subOrders = null;

	protected static final String TAG = "IAP_V3 - BaseInAppPurchaseClient";

	/**
	 * Leaves all the static state as it was; only the handler is set, to null.
	 */
	public BaseInAppPurchaseClient(){
		mHandler = null;
	}
	public BaseInAppPurchaseClient(Activity activity, Handler handler, String base64Key){
		mActivity = activity;
		mHandler = handler;
		BaseInAppPurchaseClient.base64EncodedPublicKey = base64Key;
	}

	public static Context getApplicationContext() {

		return (mActivity != null) ? mActivity.getApplicationContext() : null;
	}

	/**
	 * Set the static variable for storing transactions
	 * @param flag The flag which tells if we want to store transaction or not
	 */
	public synchronized static void setIfLogTransactionsLocally(boolean flag){
		STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY = flag;
	}

	/**
	 * @return the boolean storing if transactions are to be stored locally.
	 */
	public synchronized static boolean checkIfLogTransactionsLocally(){
		return STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY;
	}

	/**
	 * For each store purchase, this finds or creates the local record under the chosen order id.
	 * It then calls onSubscriptionPurchaseSuccessful only if that record is not marked processed.
	 * A null or empty list only logs. Any exception stops the loop and is reported through
	 * AndroidCustomLogger.
	 */
	protected void handleSubscriptionTransaction(List<Purchase> subscriptionTransactions) 
	{
		try
		{
			if (BaseInAppPurchaseClient.checkIfLogTransactionsLocally()) 
			{
				if (subscriptionTransactions != null && !subscriptionTransactions.isEmpty()) 
				{
					for (Purchase subscriptionTransaction : subscriptionTransactions) 
					{			
						String productId = subscriptionTransaction.getSku();
						String orderId = subscriptionTransaction.getOrderId();

						//in case the transaction is for the renewed subscription
						if (subOrders != null && subOrders.isSubsExpired(productId)) 
						{
							orderId = subOrders.getRenewedOrderID(subOrders.getOrderID(productId));
						}

						PlanPurchaseTransaction transactionLocal = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(orderId);
						if (transactionLocal == null)
						{
							// A new record is built from the store purchase, with the two boolean
							// flags false and the fixed notification id and nonce shown.
							transactionLocal = new PlanPurchaseTransaction(subscriptionTransaction.getItemType(),
																			orderId,
																			subscriptionTransaction.getSku(),
																			subscriptionTransaction.getDeveloperPayload(),
																			false,
																			false,
																			subscriptionTransaction.getPackageName(),
																			subscriptionTransaction.getToken(),
																			"iap_v3_notification_id",
																			subscriptionTransaction.getPurchaseTime(),
																			-1000);
							// The record returned by the store call is the one used from here on,
							// in place of the object just built.
							transactionLocal = PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(transactionLocal);
						}
						Log.d(TAG, "Reprocess the pending purchase event for orderId = " + transactionLocal.id + " & productId = " + transactionLocal.productId);
						// Records already marked processed are skipped, so repeated calls with the
						// same list deliver each order at most until it is marked processed.
						if (!transactionLocal.isProcessed && BaseInAppPurchaseClient.appBillingManager != null) 
						{
							BaseInAppPurchaseClient.appBillingManager.onSubscriptionPurchaseSuccessful(transactionLocal.productId,
																										transactionLocal.id, 
																										transactionLocal.developerPayload,
																										transactionLocal.packageName,
																										transactionLocal.purchaseToken,
																										transactionLocal.notificationId,
																										transactionLocal.purchaseTime,
																										transactionLocal.nonce);
						}
					}
				}
				else
				{
					Log.d(TAG, " No unprocessed purchase transactions exist!");
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			AndroidCustomLogger.getInstance().log(TAG + "Caught exception in handleUnprocessedTransactions.");
			AndroidCustomLogger.getInstance().handleException(e, LogEventType.IN_APP_PURCHASE);
		}
	}

	/**
	 * Fetches the unprocessed transactions and for each processes the onPurchaseSuccessful callback to server.
	 */
	protected void handleUnprocessedTransactions()
	{
		try {
			if (BaseInAppPurchaseClient.checkIfLogTransactionsLocally()) 
			{
				List<PlanPurchaseTransaction> unprocessedTransactions = PlanPurchaseTransaction.getUnprocessedPurchaseTransactions();
				
				if (unprocessedTransactions != null && !unprocessedTransactions.isEmpty()) 
				{
					Log.d("Purchase", "unprocessedTransactions - " + unprocessedTransactions.size());
					Log.d("asisi", "unprocessedTransactions - " + unprocessedTransactions.size());
					
					for (PlanPurchaseTransaction transactionLocal:unprocessedTransactions)
					{
						Log.d(TAG, "Reprocess the pending purchase event for orderId = " + transactionLocal.id + " & productId = " + transactionLocal.productId);
						// Replays when the record is either unprocessed or unconsumed. A processed
						// but unconsumed purchase is therefore delivered again.
						if ((!transactionLocal.isProcessed || !transactionLocal.isConsumed) && BaseInAppPurchaseClient.appBillingManager != null) 
						{
							// An itemType of "subs" goes to the subscription callback; every other
							// type goes to onPurchaseSuccessful. An exception here ends the loop
							// through the outer catch, and the remaining records are not replayed.
							if(transactionLocal.itemType.equals("subs"))
							{
								BaseInAppPurchaseClient.appBillingManager.onSubscriptionPurchaseSuccessful(transactionLocal.productId,
																											transactionLocal.id, 
																											transactionLocal.developerPayload,
																											transactionLocal.packageName,
																											transactionLocal.purchaseToken,
																											transactionLocal.notificationId,
																											transactionLocal.purchaseTime,
																											transactionLocal.nonce);
							} 
							else
							{
								BaseInAppPurchaseClient.appBillingManager.onPurchaseSuccessful(transactionLocal.productId,
																									transactionLocal.id, 
																									transactionLocal.developerPayload,
																									transactionLocal.packageName,
																									transactionLocal.purchaseToken,
																									transactionLocal.notificationId,
																									transactionLocal.purchaseTime,
																									transactionLocal.nonce);
							}
						}
					}
				}
				else
				{
					Log.d(TAG, " No unprocessed purchase transactions exist!");
				}
				
			}
			else 
			{
				Log.d(TAG, "Reprocess the pending purchase event if exist");
				// Sync the unprocessed Transactions
				if ((getPreferences() != null) && getPreferences().getBoolean("plans_initialised", false)) 
				{
					final String unprocessedTransactions = getPreferences().getString("unprocessed_transaction", "");
					//Check if string is valid to extract details
					try {
						if (unprocessedTransactions.equals("")) {
							Log.d(TAG, " No unprocessed purchase transactions exist!");
						} else {
							// The stored string must be a JSON object whose "ts" array holds one
							// array per transaction. If it is not, the inner catch prints the
							// stack trace and the rest of the entries are skipped.
							final JSONObject jsonObj = (JSONObject) new JSONTokener(unprocessedTransactions).nextValue();
							final JSONArray transactions = jsonObj.getJSONArray("ts");

							for (int i = 0; i < transactions.length(); i++) 
							{
								final JSONArray currentTransaction = transactions.getJSONArray(i);

								// Only entries with exactly 11 values are read, and others are
								// skipped silently. Indices 0, 1, 3, 6, 7, 8, 9 and 10 hold order
								// id, product id, payload, package, token, notification id, time
								// and nonce; index 4 is the fulfilled flag, and indices 2 and 5
								// are unread.
								if (currentTransaction.length() == 11) 
								{
									final String orderId = currentTransaction.getString(0);
									final String productId = currentTransaction.getString(1);
									final String developerPayload = currentTransaction.getString(3);
									final String packageName = currentTransaction.getString(6);
									final String purchaseToken = currentTransaction.getString(7);
									final String notificationId = currentTransaction.getString(8);
									// Time and nonce are stored as strings. A non-numeric value
									// throws, and the inner catch then abandons the remaining
									// entries.
									final long purchaseTime = Long.parseLong(currentTransaction.getString(9));
									final long nonce = Long.parseLong(currentTransaction.getString(10));
									Log.d(TAG, "Reprocess the pending purchase event for orderId = " + orderId + " & productId = " + productId);
									// parseBoolean is true only for "true" in any case. For
									// example, "TRUE" skips the entry, while "false", "yes" or "1"
									// cause it to be replayed.
									final boolean isFulfilledOnServer = Boolean.parseBoolean(currentTransaction.getString(4));

									if (!isFulfilledOnServer && appBillingManager != null) 
									{
										// This path always uses the one-time purchase callback,
										// even for subscriptions.
										appBillingManager.onPurchaseSuccessful(productId, orderId, developerPayload, packageName, purchaseToken, notificationId, purchaseTime,nonce);
									}
								}
							}
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
			AndroidCustomLogger.getInstance().log(TAG + "Caught exception in handleUnprocessedTransactions.");
			AndroidCustomLogger.getInstance().handleException(e, LogEventType.IN_APP_PURCHASE);
		}
	}

	public static Activity getActivity() 
	{
		return mActivity;
	}

	public static String getMarketPublicKey() 
	{
		return base64EncodedPublicKey;
	}

	public void onActivityStart() 
	{

	}

	public void onActivityResume() 
	{

	}

	/**
	 * Clears the billing manager shared by all clients, so later replays from any instance deliver
	 * nothing until it is assigned again.
	 */
	public void onActivityDestroy() 
	{
		BaseInAppPurchaseClient.appBillingManager = null;
	}

	public void onActivityStop() 
	{

	}

	public static boolean isBillingManagerRegistered() 
	{
		return (BaseInAppPurchaseClient.appBillingManager != null);
	}

	public static UserPreference getPreferences() 
	{
		return preferences;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// By default every activity result is reported as handled.
		return true;
	}

	public boolean isPromoEligible() 
	{
		return false;
	}

	public abstract boolean isSubscriptionSupported();

	public boolean checkBillingSupported() 
	{
		return false;
	}

	public abstract boolean requestSubscription(String productId, String payload);

	public abstract boolean requestPurchase(String productId, String payload);

	public static void setMarketPublicKey(String base64EncodedPublicKey) 
	{
		BaseInAppPurchaseClient.base64EncodedPublicKey = base64EncodedPublicKey;
	}
	
	public static void setPreferences(UserPreference prefs) {
		preferences = prefs;
	}

	public static void setSubscriptionOrders(ISubscriptionOrders subsOrders) 
	{
		subOrders = subsOrders;
	}

	public abstract String getApiVersionTag();
}
