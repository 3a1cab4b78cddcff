package com.draviria.animaltown.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.Shop;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameLocationTest {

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

	@After
	public void homeLocation() {
		com.draviria.animaltown.Config.CURRENT_LOCATION = GameLocation.DEFAULT;
	}

	// J35: Ctrl+244 goes to the snow area, Ctrl+245 back home; each area shows its own assets (and its
	// market lists its own).
	@Test(timeout = 180000)
	public void switchToSnowAndBackKeepsEachAreasAssets() {
		ActivityController<AndroidGame> controller = GameHost.launch(RuntimeEnvironment.getApplication());
		AndroidGame game = controller.get();
		try {
			assertTrue(GameHost.waitForTown(game));
			List<String> home = GameHost.read(game, GameLocationTest::placed);
			assertTrue(home.contains("tent"));

			ctrlKey(game, 244);
			assertTrue(game.waitUntil(() -> com.draviria.animaltown.Config.CURRENT_LOCATION == GameLocation.SNOW
					&& KiwiGame.gState == KiwiGame.GState.ALL_LOADED && KiwiGame.areStagesInitialized(), 60000));
			assertFalse(GameHost.read(game, GameLocationTest::placed).contains("tent"));
			// the market lists only the snow area's decorations (ids with its prefix) once its first frame loads them
			assertTrue(game.waitUntil(() -> ids(Shop.categoryAssetsMap.get("decorations")).equals(Arrays.asList("loc_snow_bench")), 10000));

			ctrlKey(game, 245);
			assertTrue(game.waitUntil(() -> com.draviria.animaltown.Config.CURRENT_LOCATION == GameLocation.DEFAULT
					&& KiwiGame.gState == KiwiGame.GState.ALL_LOADED && KiwiGame.areStagesInitialized(), 60000));
			List<String> back = GameHost.read(game, GameLocationTest::placed);
			assertEquals(home.size(), back.size());
			assertTrue(back.contains("tent"));
		} finally {
			GameHost.finish(controller);
		}
	}

	/** Left control held while the key goes down and up, as on a keyboard. */
	private static void ctrlKey(AndroidGame game, int keycode) {
		AndroidInput input = (AndroidInput) Gdx.input;
		input.onKey(null, Input.Keys.CONTROL_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, Input.Keys.CONTROL_LEFT));
		input.onKey(null, keycode, new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
		input.onKey(null, keycode, new KeyEvent(KeyEvent.ACTION_UP, keycode));
		input.onKey(null, Input.Keys.CONTROL_LEFT, new KeyEvent(KeyEvent.ACTION_UP, Input.Keys.CONTROL_LEFT));
		game.runFrames(3);
	}

	private static List<String> ids(List<Asset> assets) {
		List<String> ids = new ArrayList<String>();
		for (Asset asset : assets)
			ids.add(asset.id);
		return ids;
	}

	private static List<String> placed() {
		List<String> ids = new ArrayList<String>();
		synchronized (KiwiGame.gameStage.placeableActorsList) {
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
				if (actor.userAsset != null)
					ids.add(actor.userAsset.getAsset().id);
		}
		return ids;
	}
}
