package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;
import com.draviria.wabeta.TownInput;

// J10: a level-2 player taps their working bakery, its upgrade button, then Upgrade in the popup: the
// bakery goes into its upgrading state, here and on the server.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class UpgradeBuildingPopUpTest {
	private static final String TOWN = "{\"levels\": \"1,2\", \"resources\": {\"xp\": 60}, " + Town.RING + ", \"assets\": [{\"assetId\": \"bakery\", \"asId\": 42, \"x\": 4, \"y\": 4}],"
			+ " " + Town.HELPER + "}";
	private ActivityController<AndroidGame> controller;

	@After
	public void close() {
		StandInState.stop();
	}

	@Test(timeout = 120000)
	public void bakeryUpgradeStarted() throws Exception {
		controller = Town.start(TOWN);
		AndroidGame game = controller.get();
		PlaceableActor bakery = Town.actor(game, "bakery");
		Town.tapFoot(game, bakery);
		TownInput.tap(game, "upgrade_button");
		game.runFrames(30); // the popup takes taps once it has opened
		TownInput.tap(game, "upgrade_confirm_button");
		assertTrue(game.waitUntil(() -> bakery.userAsset.getState().id == 43, 20000));

		String userId = User.getUserId();
		GameHost.finish(controller);
		assertTrue(StandInState.waitFor(() -> Town.serverAsset(userId, "bakery", "asId"), "43"));
	}
}
