/*
 * Answers subscription lookups against User.userSubsPlan, which the singleton captures once when
 * it is created. Product ids are matched case-insensitively. disposeOnFinish drops the instance,
 * so the next getInstance reads the array again.
 */
package com.draviria.animaltown.util;

import com.draviria.Log.Log;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserSubscriptionPlan;
import com.draviria.util.ISubscriptionOrders;

import java.util.regex.Pattern;

public class SubscriptionOrder implements ISubscriptionOrders {
	private String TAG = "SubsOrder";
	private static SubscriptionOrder sOrder = null;
	private UserSubscriptionPlan userSubsPlanList[];

	private SubscriptionOrder() {
		userSubsPlanList = User.userSubsPlan;
	}

	public static synchronized SubscriptionOrder getInstance() {
		if (sOrder == null) {
			sOrder = new SubscriptionOrder();
		}
		return sOrder;
	}

	@Override
	public String getOrderID(String subscriptionId) {
		// Returns the order id of the first plan whose product id matches, or null when none
		// matches.
		String orderId = null;
		for (int index = 0; index < userSubsPlanList.length; index++) {
			if (userSubsPlanList[index].getProductId().equalsIgnoreCase(subscriptionId)) {
				orderId = userSubsPlanList[index].getOrderId();
				break;
			}
		}
		Log.i(TAG, "OrderId : " + orderId + "  ,subsID : " + subscriptionId);
		return orderId;
	}

	@Override
	public boolean isSubsExpired(String subscriptionId) {
		// Stays false when no plan matches. Returns true as soon as a matching plan's expiry time
		// is earlier than the server's current epoch time.
		boolean isExpired = false;
		for (int index = 0; index < userSubsPlanList.length; index++) {
			if(userSubsPlanList[index].getProductId().equalsIgnoreCase(subscriptionId)){
				Log.i(TAG, "expired-> " + "OrderId : " + userSubsPlanList[index].getOrderId() + "  ,subsID : " + subscriptionId);
				if((userSubsPlanList[index].getExpiryTime()) < Utility.getCurrentEpochTimeOnServer())
					return true;
			}
		}
		return isExpired;
	}

	@Override
	public String getRenewedOrderID(String subscriptionId) {
		String renewedOrderId = null;
		// Appends or bumps a '..' counter: "abc" becomes "abc..0" and "abc..0" becomes "abc..1". A
		// non-numeric part after '..' makes Integer.valueOf throw NumberFormatException.
		if (subscriptionId.contains("..")) {
			String strArray[] = subscriptionId.split(Pattern.quote(".."));    	      	  	
			int renewCount = Integer.valueOf(strArray[1]) + 1;
			renewedOrderId = strArray[0] + ".." + renewCount;
		} else {
			renewedOrderId = subscriptionId + "..0";
		}				
		Log.i(TAG, "Renewed OrderId" + renewedOrderId);
		return renewedOrderId;
	}
	
	public static void disposeOnFinish() {
		sOrder = null;
	}	
}
