package com.draviria.billing;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.draviria.Log.Log;

import java.util.LinkedList;

/**
 * Talks to the store's market billing service. Requests wait in a queue until the service is
 * bound; answers go to the registered observer through ResponseHandler. Where the device has no
 * such service, every request returns false.
 */
public class BillingService implements ServiceConnection {
	private static final String TAG = "BillingService";

	private static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	private static final String MARKET_PACKAGE = "com.android.vending";
	private static final String SERVICE_DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

	// Keys and values of the billing request and response bundles
	private static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	private static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
	private static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	private static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	private static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	private static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	private static final String BILLING_RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";

	private Context mContext;
	private IBinder mService;
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	public BillingService() {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * A request to the service. It runs at once when the service is bound, otherwise after the
	 * binding completes.
	 */
	abstract class BillingRequest {

		boolean runRequest() {
			if (mService != null) {
				runIfConnected();
				return true;
			}
			if (bindToMarketBillingService()) {
				mPendingRequests.add(this);
				return true;
			}
			return false;
		}

		void runIfConnected() {
			try {
				run();
			} catch (RemoteException e) {
				Log.w(TAG, "remote billing service crashed");
				mService = null;
			}
		}

		Bundle makeRequestBundle(String method) {
			Bundle request = new Bundle();
			request.putString(BILLING_REQUEST_METHOD, method);
			request.putInt(BILLING_REQUEST_API_VERSION, 1);
			request.putString(BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
			return request;
		}

		abstract void run() throws RemoteException;
	}

	class CheckBillingSupported extends BillingRequest {

		@Override
		void run() throws RemoteException {
			Bundle response = sendBillingRequest(makeRequestBundle("CHECK_BILLING_SUPPORTED"));
			int responseCode = response.getInt(BILLING_RESPONSE_RESPONSE_CODE);
			Log.i(TAG, "CheckBillingSupported response code: " + BillingConfig.ResponseCode.valueOf(responseCode));
			ResponseHandler.checkBillingSupportedResponse(responseCode == BillingConfig.ResponseCode.RESULT_OK.ordinal());
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mDeveloperPayload;

		public RequestPurchase(String itemId, String developerPayload) {
			mProductId = itemId;
			mDeveloperPayload = developerPayload;
		}

		@Override
		void run() throws RemoteException {
			Bundle request = makeRequestBundle("REQUEST_PURCHASE");
			request.putString(BILLING_REQUEST_ITEM_ID, mProductId);
			if (mDeveloperPayload != null) {
				request.putString(BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			}
			Bundle response = sendBillingRequest(request);
			BillingConfig.ResponseCode responseCode = BillingConfig.ResponseCode.valueOf(response.getInt(BILLING_RESPONSE_RESPONSE_CODE));
			PendingIntent pendingIntent = response.getParcelable(BILLING_RESPONSE_PURCHASE_INTENT);
			if (responseCode != BillingConfig.ResponseCode.RESULT_OK || pendingIntent == null) {
				Log.e(TAG, "Error with requestPurchase: " + responseCode);
				ResponseHandler.responseCodeReceived(mContext, this, responseCode == BillingConfig.ResponseCode.RESULT_OK ? BillingConfig.ResponseCode.RESULT_ERROR : responseCode);
				return;
			}
			ResponseHandler.buyPageIntentResponse(pendingIntent, new Intent());
		}
	}

	/**
	 * A restore of earlier purchases; this game never asks for one.
	 */
	public class RestoreTransactions {
	}

	/**
	 * Returns false when the device has no billing service. Otherwise the answer arrives on the
	 * observer's onBillingSupported.
	 */
	public boolean checkBillingSupported() {
		boolean started = new CheckBillingSupported().runRequest();
		if (!started) {
			ResponseHandler.checkBillingSupportedResponse(false);
		}
		return started;
	}

	/**
	 * Returns false when the device has no billing service. Otherwise the store's buy page opens,
	 * or a failure comes to the observer's onRequestPurchaseResponse.
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		return new RequestPurchase(productId, developerPayload).runRequest();
	}

	public void unbind() {
		try {
			if (mService != null) {
				mContext.unbindService(this);
			}
		} catch (IllegalArgumentException e) {
			// This might happen if the service was disconnected
		}
		mService = null;
	}

	private boolean bindToMarketBillingService() {
		Intent intent = new Intent(MARKET_BILLING_SERVICE_ACTION);
		intent.setPackage(MARKET_PACKAGE);
		if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			Log.i(TAG, "Billing service unavailable on device.");
			return false;
		}
		try {
			if (mContext.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
				return true;
			}
			Log.e(TAG, "Could not bind to service.");
		} catch (SecurityException e) {
			Log.e(TAG, "Security exception: " + e);
		}
		return false;
	}

	/**
	 * The service's only call, sendBillingRequest(Bundle), made on its binder.
	 */
	private Bundle sendBillingRequest(Bundle request) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SERVICE_DESCRIPTOR);
			data.writeInt(1);
			request.writeToParcel(data, 0);
			mService.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : new Bundle();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d(TAG, "Billing service connected");
		mService = service;
		while (mService != null && !mPendingRequests.isEmpty()) {
			mPendingRequests.removeFirst().runIfConnected();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.w(TAG, "Billing service disconnected");
		mService = null;
	}
}
