package com.draviria.animaltown.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;

// D2: newer static data the server publishes reaches the game's data. The diff service is off in
// this build as in the original (Config.DIFF_SERVICE_ENABLED), so StaticDataUpdater is not started
// and the static diff comes with the game-start diff.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StaticDataUpdateTest {
	private static final String STATIC = "{\"version\": 2, \"gameParams\": [{\"id\": \"static_update_marker\", \"value\": \"2\", \"unit\": \"\", \"version\": 2}]}";

	@BeforeClass
	public static void server() throws Exception {
		StandInState.start("static.json", STATIC);
	}

	@AfterClass
	public static void stopServer() {
		StandInState.stop();
	}

	@Test(timeout = 120000)
	public void publishedStaticDataApplied() {
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		ActivityController<AndroidGame> controller = GameHost.launch(RuntimeEnvironment.getApplication());
		AndroidGame game = controller.get();
		try {
			assertTrue(GameHost.waitForTown(game));
			GameParameter marker = GameHost.read(game, () -> AssetHelper.getGameParameter("static_update_marker"));
			assertNotNull(marker);
			assertEquals("2", marker.value);
		} finally {
			GameHost.finish(controller);
		}
	}
}
