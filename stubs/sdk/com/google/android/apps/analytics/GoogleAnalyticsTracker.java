// Stand-in for the legacy Google analytics tracker: keeps what it is given, sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker instance;

	public String accountId;
	public boolean sessionStarted;
	public final List<String> pageViews = new ArrayList<String>();

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null)
			instance = new GoogleAnalyticsTracker();
		return instance;
	}

	public synchronized void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
		sessionStarted = true;
	}

	public synchronized void trackPageView(String page) {
		pageViews.add(page);
	}

	/**
	 * Always false in this stub, which sends nothing; the real tracker sends its stored page
	 * views.
	 */
	public boolean dispatch() {
		// nothing was sent
		return false;
	}

	public synchronized void stopSession() {
		sessionStarted = false;
	}
}
