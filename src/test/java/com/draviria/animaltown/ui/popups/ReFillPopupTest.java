/*
 * Starts a town with a single wheat whose harvest count equals its maximum. The test taps the
 * wheat, buys the first refill option, and checks the result on the device and then on the server.
 * Nothing is shared between tests, and close() stops the server each test started through
 * Town.start.
 */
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

// B8 (refills): wheat at its harvest limit, tapped, offers refills for gold; the first one bought is
// paid in gold and allows its plan's harvests again, and the server keeps the new limit.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ReFillPopupTest {
	/**
	 * rc and mrc are both 3, so the wheat has no harvests left.
	 */
	private static final String TOWN = "{\"assets\": [{\"assetId\": \"wheat\", \"asId\": 57, \"x\": 5, \"y\": 5, \"rc\": 3, \"mrc\": 3}]}";
	private ActivityController<AndroidGame> controller;

	@After
	public void close() {
		StandInState.stop();
	}

	@Test(timeout = 120000)
	public void wheatAtItsLimitRefilledWithGold() throws Exception {
		controller = Town.start(TOWN);
		AndroidGame game = controller.get();
		PlaceableActor wheat = Town.actor(game, "wheat");
		int gold = GameHost.read(game, () -> User.getResourceCount(Resource.GOLD));
		Town.tapFoot(game, wheat);
		// tapMiddle aims at the centre of the option's button.
		Town.tapMiddle(game, "refill_option_button_one");
		// The refill resets the count to 0 and raises the limit from 3 to 10.
		assertTrue(game.waitUntil(() -> wheat.userAsset.getRegenerateCount() == 0 && wheat.userAsset.getMaxRegenerateCount() == 10, 5000));
		// With 40 gold before the purchase, 37 must remain.
		assertEquals(gold - 3, (int) GameHost.read(game, () -> User.getResourceCount(Resource.GOLD)));

		// Read while the game is still open; the server check runs only after the activity has
		// finished.
		String userId = User.getUserId();
		GameHost.finish(controller);
		assertTrue(StandInState.waitFor(() -> Town.serverAsset(userId, "wheat", "mrc"), "10"));
	}
}
