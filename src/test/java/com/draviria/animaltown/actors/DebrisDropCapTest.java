/*
 * Starts a town with two large rocks and a helper, clears the rocks one after the other by tapping
 * them, and then checks the player's silver. It reads the silver once before any clearing as a
 * baseline. The gain must be exactly 50, both in the running game and, after a sync, in the
 * server's stored state for the player.
 */
package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.TownPlay;
import com.draviria.animaltown.ui.popups.Town;
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;

// Issue 10: what debris drops over its own reward is capped per time window (the debris_resource_drop_*
// game params): cleared rocks give 10 silver and drop 30 more, up to 50 silver a day, so of two rocks
// cleared only the first drops (50 silver in all, not 80).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DebrisDropCapTest {
	/**
	 * Both rocks share asset id and asId but sit at different cells, so each pass of the loop can
	 * find whichever one is still on stage.
	 */
	private static final String TOWN = "{" + Town.RING + ", \"assets\": [{\"assetId\": \"rocks_large\", \"asId\": 81, \"x\": 3, \"y\": 3},"
			+ " {\"assetId\": \"rocks_large\", \"asId\": 81, \"x\": 3, \"y\": 7}], " + Town.HELPER + "}";

	@After
	public void close() {
		// Runs after every test, even a failed or timed-out one.
		StandInState.stop();
	}

	@Test(timeout = 120000)
	public void dropOverTheCapRefused() throws Exception {
		AndroidGame game = Town.start(TOWN).get();
		// The baseline silver before any rock is cleared.
		int silver = GameHost.read(game, () -> User.getResourceCount(Resource.SILVER));
		for (int i = 0; i < 2; i++) {
			// A rock cleared in the previous pass has a null stage and is skipped, so the second
			// pass finds the other rock.
			PlaceableActor rocks = GameHost.read(game, () -> KiwiGame.gameStage.placeableActorsList.stream()
					.filter(a -> a.stage != null && a.userAsset != null && a.userAsset.getAsset().id.equals("rocks_large")).findFirst().get());
			Town.tapFoot(game, rocks);
			assertTrue("rocks not cleared", game.waitUntil(() -> rocks.stage == null, 30000));
			// The next tap is made only once no helper is assigned.
			assertTrue("helper still busy", game.waitUntil(() -> Helper.assignedHelpers.isEmpty(), 10000));
		}
		// This wait accepts any count of at least 50, so the extra frames below give a late second
		// drop time to land before the exact check.
		assertTrue("silver not collected", game.waitUntil(() -> User.getResourceCount(Resource.SILVER) >= silver + 50, 10000));
		game.runFrames(60);
		assertEquals(silver + 50, (int) GameHost.read(game, () -> User.getResourceCount(Resource.SILVER)));
		TownPlay.sync(game);
		// The same total must hold on the server after the sync, not only on the client.
		assertEquals(silver + 50, TownPlay.resource(TownPlay.serverState(User.getClientSideUserId()), "silver"));
	}
}
