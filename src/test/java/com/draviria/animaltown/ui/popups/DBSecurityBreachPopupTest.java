/*
 * Checks that a row of the local game database edited outside the game is caught at the next
 * start. One server runs for the whole class, and each test gets a fresh device. The first launch
 * only has to reach the town, so that the database exists and is filled. The test then changes one
 * game_params value directly with SQLite and launches again, expecting the security-breach popup.
 */
package com.draviria.animaltown.ui.popups;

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

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DBSecurityBreachPopupTest {

	@BeforeClass
	public static void server() throws Exception {
		GameHost.startServer();
	}

	@AfterClass
	public static void stopServer() {
		GameHost.stopServer();
	}

	@Before
	public void newDevice() {
		GameHost.newDevice(RuntimeEnvironment.getApplication());
	}

	// J32: a game data row changed on the device behind the game's back raises the security popup at the next start.
	@Test(timeout = 180000)
	public void tamperedRowShowsTheSecurityPopup() {
		Context context = RuntimeEnvironment.getApplication();
		ActivityController<AndroidGame> first = GameHost.launch(context);
		try {
			// The database file exists only after this first run, and openDatabase below fails
			// without it.
			assertTrue(GameHost.waitForTown(first.get()));
		} finally {
			GameHost.finish(first);
		}
		// Opened read-write and closed in finally, so the game's second launch does not meet a
		// handle still open on the file.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("game_51.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			db.execSQL("update game_params set value = ? where game_param_id = ?", new Object[] { "0.0.1", "game_update_force_min_version" });
		} finally {
			db.close();
		}

		ActivityController<AndroidGame> second = GameHost.launch(context);
		AndroidGame game = second.get();
		try {
			// Up to 60 s, since the check runs during the second start's loading.
			assertTrue(game.waitUntil(() -> PopupGroup.findPopUp(WidgetId.DBSECURITY_BREACH_POPUP) != null, 60000));
		} finally {
			GameHost.finish(second);
		}
	}
}
