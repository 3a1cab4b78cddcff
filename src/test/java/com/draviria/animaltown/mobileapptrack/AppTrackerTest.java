package com.draviria.animaltown.mobileapptrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;
import com.mobileapptracker.MobileAppTracker;

// A4: a new player's id goes to install attribution on a Google build; no advertising id is had.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AppTrackerTest {

	@BeforeClass
	public static void server() throws Exception {
		// The server is shared by every test in the class and stopped only in the AfterClass
		// method.
		StandInState.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInState.stop();
	}

	@Test(timeout = 120000)
	public void newPlayerAttributed() {
		// The device is reset before launch, so the assertion on existingUser below checks
		// first-time-player reporting.
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		ActivityController<AndroidGame> controller = GameHost.launch(RuntimeEnvironment.getApplication());
		try {
			// The tracker is read only after the town has loaded; waitForTown returns false if the
			// town never loads.
			assertTrue(GameHost.waitForTown(controller.get()));
			MobileAppTracker tracker = MobileAppTracker.getInstance();
			assertEquals(User.getUserId(), tracker.userId);
			assertFalse(tracker.existingUser);
			// The test requires at least one measured session but does not fix how many.
			assertTrue(tracker.sessionsMeasured > 0);
			assertNull(tracker.googleAdvertisingId);
		} finally {
			// The activity is finished even when an assertion fails, so the next test does not
			// inherit it.
			GameHost.finish(controller);
		}
	}
}
