package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;
import com.draviria.wabeta.TownInput;

// J11: a tap on the idle sawmill opens its craft popup on the first recipe (a plank: 2 wood and 10
// silver); Craft takes them and sets the sawmill crafting a plank, here and on the server.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CraftPopupTest {
	private static final String TOWN = "{\"collectables\": {\"woodcollectable\": 2}, " + Town.RING + ","
			+ " \"assets\": [{\"assetId\": \"sawmill\", \"asId\": 142, \"x\": 4, \"y\": 4}], " + Town.HELPER + "}";
	private ActivityController<AndroidGame> controller;

	@After
	public void close() {
		StandInState.stop();
	}

	@Test(timeout = 120000)
	public void plankCrafted() throws Exception {
		controller = Town.start(TOWN);
		AndroidGame game = controller.get();
		PlaceableActor sawmill = Town.actor(game, "sawmill");
		int silver = GameHost.read(game, () -> User.getResourceCount(Resource.SILVER));
		Town.tapFoot(game, sawmill);
		assertTrue(TownInput.shown(game, "craft_button"));
		game.runFrames(30); // the popup takes taps once it has opened
		TownInput.tap(game, "craft_button");
		assertTrue(game.waitUntil(() -> "plank".equals(sawmill.userAsset.getCraftitem()), 20000));
		assertEquals(0, (int) GameHost.read(game, () -> User.getCollectableCount("woodcollectable")));
		assertEquals(silver - 10, (int) GameHost.read(game, () -> User.getResourceCount(Resource.SILVER)));

		String userId = User.getUserId();
		GameHost.finish(controller);
		assertTrue(StandInState.waitFor(() -> Town.serverAsset(userId, "sawmill", "ci"), "plank"));
	}
}
