// Stand-in for the Amazon mobile ads AdRegistration: keeps what it is given, registers nowhere.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
	public static boolean loggingEnabled;
	public static boolean testingEnabled;
	public static String appKey;
	public static boolean registerCalled;

	public static void enableLogging(Context context, boolean enable) {
		loggingEnabled = enable;
	}

	public static void enableTesting(Context context, boolean enable) {
		testingEnabled = enable;
	}

	public static void setAppKey(Context context, String key) {
		appKey = key;
	}

	public static void registerApp(Context context) {
		registerCalled = true;
	}
}
