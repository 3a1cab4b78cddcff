package com.draviria.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.acra.ErrorReporter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.notifications.Alarms;
import com.draviria.animaltown.user.User;
import com.draviria.game.utils.ATCustomExceptionHandler;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;

// C1-C4: crash capture, handled exceptions, breadcrumbs and the debug data, in the loaded game.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CrashReportTest {
	private ActivityController<AndroidGame> controller;
	private AndroidGame game;

	@Before
	public void loadTown() throws Exception {
		// a new server each time: the same device would otherwise be the same player
		StandInState.start();
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		controller = GameHost.launch(RuntimeEnvironment.getApplication());
		game = controller.get();
		assertTrue("town not loaded, state " + KiwiGame.gState, GameHost.waitForTown(game));
	}

	@After
	public void close() {
		GameHost.finish(controller);
		StandInState.stop();
	}

	// C1: the game's start installs the crash reporter and its game handler for uncaught exceptions.
	@Test(timeout = 120000)
	public void crashCaptureInstalledAtStart() {
		assertSame(ErrorReporterWrapper.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertTrue(AndroidCustomLogger.customExceptionHandler instanceof ATCustomExceptionHandler);
	}

	// C2: a handled exception with its category becomes a BI exception event and closes the session as a crash.
	@Test(timeout = 120000)
	public void handledExceptionReported() throws Exception {
		game.getCustomLogger().handleException(new IllegalStateException("border broken"), LogEventType.INCONSISTENT_BORDER_ERROR);

		assertTrue(StandInState.waitFor(StandInState::log, "IllegalStateException"));
		assertTrue(StandInState.log().contains("app_exceptions"));
		assertEquals(LogEventType.UNCAUGHT_EXCEPTION.name(), ErrorReporter.getInstance().getCustomData(AndroidCustomLogger.LOG_EVENT_TAG));
		boolean crashClose = false;
		for (ScheduledAlarm alarm : Alarms.all())
			crashClose |= "crash".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("notificationTitle"));
		assertTrue(crashClose);
	}

	// C3: breadcrumbs and key/values the game leaves go with the next report.
	@Test(timeout = 120000)
	public void breadcrumbsAndKeyValues() {
		game.leaveBreadCrumbs("opened the market");
		game.setKeyValue("screen", "market");
		assertTrue(AndroidCustomLogger.getInstance().getBulkLog().contains("opened the market"));
		assertEquals("market", ErrorReporter.getInstance().getCustomData("screen"));
	}

	// C4: the expansion trace is kept and added to (UserExpansion's calls); saved diff data goes to the diff logger.
	@Test(timeout = 120000)
	public void diffDebugData() throws Exception {
		DiffDataSender.refreshExpansionDebugFile("0,0:0,1:");
		DiffDataSender.saveExpansionDebugData("Exp-add:1,1:\n");
		assertEquals("0,0:0,1:Exp-add:1,1:\n", DiffDataSender.getExpansionDebugData());

		DiffDataSender.saveDiffDataLocal(User.getUserId(), "{\"userAssets\":[]}");
		DiffDataSender.sendDiffDataToServer(ServerConfig.DIFF_LOGGER_URL);
		assertTrue(StandInState.waitFor(StandInState::log, "/logger/difflog"));
		assertTrue(StandInState.log().contains("userAssets"));
	}
}
