package com.draviria.events;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.Log.LOG_LEVEL;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.util.Utilities;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;

// C5: BI events go to the events server once the game's init is complete; before that they are dropped.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EventManagerTest {

	/**
	 * Started once per class, not per test, so log checks must look for strings that only the
	 * current test produces.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StandInState.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInState.stop();
	}

	@Before
	public void newDevice() {
		GameHost.newDevice(RuntimeEnvironment.getApplication());
	}

	@Test(timeout = 120000)
	public void gameSendsBiEventsOnceLoaded() throws Exception {
		ActivityController<AndroidGame> controller = GameHost.launch(RuntimeEnvironment.getApplication());
		// Finishing in finally keeps a failed wait from leaving the activity running into the next
		// test.
		try {
			assertTrue(GameHost.waitForTown(controller.get()));
			assertTrue(StandInState.waitFor(StandInState::log, "/clientevents"));
			// The whole server log is the failure message, so a missing "event=" shows what was
			// actually sent.
			assertTrue(StandInState.log(), StandInState.log().contains("event="));
		} finally {
			GameHost.finish(controller);
		}
	}

	@Test
	public void eventsBeforeInitAreDropped() throws Exception {
		String url = "http://127.0.0.1:" + GameHost.PORT + "/at/index.php/clientevents?";
		AndroidUserPreference prefs = AndroidUserPreference.getInstance(true, RuntimeEnvironment.getApplication());
		EventManager.init();
		// The two init calls differ only in the eighth argument, false here and true below; the
		// test treats that flag as "init complete".
		Utilities.initializeKiwiLibrary(url, "10001", "1.0", "town", false, LOG_LEVEL.LOG_LVL1, "0", false, prefs, null, 10, null);
		// Sent while the flag is false, so it must never reach the server.
		EventManager.logExceptionEvent(new IllegalStateException("before init"), false, 3);
		Utilities.initializeKiwiLibrary(url, "10001", "1.0", "town", false, LOG_LEVEL.LOG_LVL1, "0", true, prefs, null, 10, null);
		EventManager.logExceptionEvent(new IllegalArgumentException("after init"), false, 3);

		// Waiting for the later event before checking the earlier one gives a wrongly sent first
		// event time to show up in the log.
		assertTrue(StandInState.waitFor(StandInState::log, "IllegalArgumentException"));
		assertFalse(StandInState.log().contains("IllegalStateException"));
	}
}
