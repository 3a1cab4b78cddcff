// Stand-in for the MobileAppTracker install-attribution SDK: keeps what it is given, sends nothing.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public class MobileAppTracker {
	private static MobileAppTracker instance;

	public Context context;
	public String advertiserId;
	public String conversionKey;
	public Activity referralSources;
	public String userId;
	public boolean existingUser;
	public boolean debugMode;
	public boolean allowDuplicates;
	public int sessionsMeasured;
	public String googleAdvertisingId;
	public boolean limitAdTrackingEnabled;

	public static synchronized void init(Context context, String advertiserId, String conversionKey) {
		instance = new MobileAppTracker();
		instance.context = context;
		instance.advertiserId = advertiserId;
		instance.conversionKey = conversionKey;
	}

	public static synchronized MobileAppTracker getInstance() {
		return instance;
	}

	public void setReferralSources(Activity activity) {
		referralSources = activity;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setExistingUser(boolean existingUser) {
		this.existingUser = existingUser;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setAllowDuplicates(boolean allowDuplicates) {
		this.allowDuplicates = allowDuplicates;
	}

	public void measureSession() {
		// counted here only
		sessionsMeasured++;
	}

	public void setGoogleAdvertisingId(String id, boolean limitAdTrackingEnabled) {
		googleAdvertisingId = id;
		this.limitAdTrackingEnabled = limitAdTrackingEnabled;
	}
}
