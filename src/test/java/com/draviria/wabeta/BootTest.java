package com.draviria.wabeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

// START2: a new player boots against the game server stand-in to the loaded town.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BootTest {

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

	@Test(timeout = 120000)
	public void newPlayerReachesTheLoadedTown() {
		ActivityController<AndroidGame> controller = GameHost.launch(RuntimeEnvironment.getApplication());
		AndroidGame game = controller.get();
		try {
			assertTrue("town not loaded, state " + KiwiGame.gState, GameHost.waitForTown(game));
			assertEquals(KiwiGame.GState.ALL_LOADED, KiwiGame.gState);
			assertSame(game, KiwiGame.deviceApp);

			// the server gave a new user id, and the game DB came from the bundled one
			assertNotEquals("0", User.getClientSideUserId());
			assertTrue(game.isFirstTimePlay());
			assertNotNull(GameHost.read(game, () -> AssetHelper.getAssetCategory("houses")));

			// the HUD is on the UI stage, the starter town on the game stage
			assertTrue(GameHost.read(game, () -> KiwiGame.uiStage.activeModeHud != null
					&& KiwiGame.uiStage.activeModeHud.stage == KiwiGame.uiStage));
			List<String> placed = GameHost.read(game, BootTest::placedAssetIds);
			for (String id : new String[] { "bearcub", "pumpkin", "tent", "cafe", "rocks_large" })
				assertTrue(id + " not placed: " + placed, placed.contains(id));
		} finally {
			GameHost.finish(controller);
		}
	}

	/** Asset ids of the placed user assets, one entry per actor. */
	static List<String> placedAssetIds() {
		List<String> ids = new ArrayList<String>();
		synchronized (KiwiGame.gameStage.placeableActorsList) {
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
				if (actor.userAsset != null)
					ids.add(actor.userAsset.getAsset().id);
		}
		return ids;
	}
}
