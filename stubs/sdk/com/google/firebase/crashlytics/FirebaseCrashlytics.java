// Stand-in for Firebase Crashlytics: keeps what it is given, sends nothing.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
	private static FirebaseCrashlytics instance;

	public String userId;
	public final List<String> logs = new ArrayList<String>();
	public final Map<String, Object> customKeys = new HashMap<String, Object>();

	public static synchronized FirebaseCrashlytics getInstance() {
		if (instance == null)
			instance = new FirebaseCrashlytics();
		return instance;
	}

	/**
	 * Kept in this list only; Crashlytics would attach it to the next crash report.
	 */
	public synchronized void log(String message) {
		logs.add(message);
	}

	public synchronized void setUserId(String userId) {
		this.userId = userId;
	}

	public synchronized void setCustomKey(String key, int value) {
		customKeys.put(key, value);
	}
}
