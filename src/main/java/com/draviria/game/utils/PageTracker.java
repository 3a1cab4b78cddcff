/*
 * Runs on its own thread and records one page view with the analytics tracker. run starts a
 * session with the configured code, tracks the page and dispatches it. destroyTracker stops the
 * session separately.
 */
package com.draviria.game.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.draviria.animaltown.Config;

public class PageTracker extends Thread {

	GoogleAnalyticsTracker tracker;
	
	Context ctx;
	String page;
	
	public PageTracker(Context ctx, String page) {
		this.ctx = ctx;
		this.page = page;
		// The tracker is a shared singleton instance and is not created per page.
		tracker = GoogleAnalyticsTracker.getInstance();
	}

	public void destroyTracker(){
		tracker.stopSession();
	}
	
	@Override
	public void run() {
		tracker.startNewSession(Config.GOOGLE_ANALYTICS_CODE, ctx);
		tracker.trackPageView(page);
		tracker.dispatch();
		Log.d("GOOGLE_ANALYTICS", "Logged page-open event to google analytics");
	}
	
}
