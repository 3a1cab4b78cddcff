package com.draviria.animaltown.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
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
import com.draviria.animaltown.ui.popups.Town;
import com.draviria.backend.ServerSyncManager;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;
import com.draviria.wabeta.TownInput;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameLocationTest {
	private ActivityController<AndroidGame> controller;

	@After
	public void homeLocation() {
		if (controller != null)
			GameHost.finish(controller);
		StandInState.stop();
		com.draviria.animaltown.Config.CURRENT_LOCATION = GameLocation.DEFAULT;
	}

	// J35: Ctrl+244 goes to the snow area, its HUD's switch button back home; the snow area shows none of
	// the home town (its market lists its own decorations), and home, also at the next start, is whole.
	@Test(timeout = 180000)
	public void switchToSnowAndBackKeepsEachAreasAssets() throws Exception {
		controller = Town.start(expandedTown());
		AndroidGame game = controller.get();
		Set<Long> home = GameHost.read(game, GameLocationTest::placed);

		ctrlKey(game, 244);
		assertTrue(loadedIn(game, GameLocation.SNOW));
		assertTrue("the snow area shows home pieces", Collections.disjoint(home, GameHost.read(game, GameLocationTest::placed)));
		// the market lists only the snow area's decorations (ids with its prefix) once its first frame loads them
		assertTrue(game.waitUntil(() -> ids(Shop.categoryAssetsMap.get("decorations")).equals(Arrays.asList("loc_snow_bench")), 10000));

		TownInput.tap(game, "hud_switch_location_button");
		assertTrue(loadedIn(game, GameLocation.DEFAULT));
		assertTrue("home town not whole", GameHost.read(game, GameLocationTest::placed).containsAll(home));

		// the session ends with its calls sent; the same player starts again
		ServerSyncManager sync = KiwiGame.serverSyncManager;
		GameHost.finish(controller);
		controller = null;
		long end = System.currentTimeMillis() + 20000;
		while (sync.pendingActions() > 0 && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertTrue("calls left unsent", sync.pendingActions() == 0);
		controller = GameHost.launch(RuntimeEnvironment.getApplication());
		assertTrue("second start: town not loaded", GameHost.waitForTown(controller.get()));
		assertTrue("home town not whole at the next start", GameHost.read(controller.get(), GameLocationTest::placed).containsAll(home));
	}

	// J35: on the first visit the snow area has the border ring a new player's home gets.
	@Test(timeout = 180000)
	public void snowAreaHasABorderRing() throws Exception {
		controller = Town.start("{" + Town.RING + ", " + Town.HELPER + "}");
		AndroidGame game = controller.get();
		ctrlKey(game, 244);
		assertTrue(loadedIn(game, GameLocation.SNOW));
		assertEquals(44, GameHost.read(game, GameLocationTest::placed).size());
	}

	private static boolean loadedIn(AndroidGame game, GameLocation location) {
		return game.waitUntil(() -> com.draviria.animaltown.Config.CURRENT_LOCATION == location
				&& KiwiGame.gState == KiwiGame.GState.ALL_LOADED && KiwiGame.areStagesInitialized(), 60000);
	}

	/**
	 * A town whose border ring an expansion has changed: two pieces in the thicket's own state (101), the
	 * others in state 0, where the client takes the first border of the location it shows.
	 */
	private static String expandedTown() {
		StringBuilder assets = new StringBuilder();
		for (int x = 0; x <= 11; x++)
			for (int y = 0; y <= 11; y++)
				if (x == 0 || x == 11 || y == 0 || y == 11)
					assets.append("{\"assetId\": \"thicket\", \"asId\": " + (y == 11 && (x == 1 || x == 2) ? 101 : 0) + ", \"x\": " + x + ", \"y\": " + y + "}, ");
		return "{\"assets\": [" + assets + "{\"assetId\": \"tent\", \"asId\": 12, \"x\": 7, \"y\": 4}], " + Town.HELPER + "}";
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

	/** The user asset ids of the placed actors, border pieces included. */
	private static Set<Long> placed() {
		Set<Long> ids = new HashSet<Long>();
		synchronized (KiwiGame.gameStage.placeableActorsList) {
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
				if (actor.userAsset != null && actor.stage != null)
					ids.add(actor.userAsset.id);
		}
		return ids;
	}
}
