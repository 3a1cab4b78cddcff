package com.draviria.game.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.ads.AdRegistration;
import com.draviria.util.BuildEnvHelper;
import com.draviria.wabeta.AndroidGame;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

// A1-A3: the analytics tracker as AndroidGame builds it, ad registration on Amazon builds, page views.
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	private Application app;

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		AdRegistration.registerCalled = false;
		AdRegistration.appKey = null;
		GoogleAnalyticsTracker.getInstance().pageViews.clear();
	}

	private AndroidAnalyticsTracker tracker(final String store) {
		BuildEnvHelper env = new BuildEnvHelper(AndroidGame.BUILD_ENV_FILE, app) {
			{
				if (store != null)
					buildEnvProps.setProperty("store", store);
			}
		};
		return new AndroidAnalyticsTracker(app, env, new Handler(Looper.getMainLooper()));
	}

	// A1: the game's tracking calls are taken and nothing is sent or registered.
	@Test
	public void trackingCallsAccepted() {
		AndroidAnalyticsTracker tracker = tracker(null);
		tracker.onResumeEvents();
		tracker.trackLevelUpgrade(5);
		tracker.trackPayerFlag();
		tracker.trackInappPurchase("order-1", "gold_pack", 1.99);
		tracker.onPauseEvents();
		tracker.initializeAdNetworks();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AdRegistration.registerCalled);
		assertTrue(GoogleAnalyticsTracker.getInstance().pageViews.isEmpty());
	}

	// A2: an Amazon build registers with the ad network, on the handler's thread.
	@Test
	public void amazonBuildRegistersForAds() {
		tracker("amazon").initializeAdNetworks();
		assertFalse(AdRegistration.registerCalled);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AdRegistration.registerCalled);
		assertTrue(AdRegistration.appKey != null);
	}

	// A3: a page view is tracked off the caller's thread, in a session.
	@Test
	public void pageViewTracked() throws Exception {
		PageTracker page = new PageTracker(app, "/market");
		page.start();
		page.join(5000);
		assertEquals("/market", GoogleAnalyticsTracker.getInstance().pageViews.get(0));
		assertTrue(GoogleAnalyticsTracker.getInstance().sessionStarted);
		page.destroyTracker();
		assertFalse(GoogleAnalyticsTracker.getInstance().sessionStarted);
	}
}
