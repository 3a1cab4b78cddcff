package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;

// J13: a grown golden seed and a found lost cargo, tapped, are harvested by the helper: each shows
// its reward popup and pays its reward; a lost cargo is first explored for its silver price; a
// portal leads to its area.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SpecialAssetsTest {
	private ActivityController<AndroidGame> controller;

	@After
	public void close() {
		GameHost.finish(controller);
		StandInState.stop();
		com.draviria.animaltown.Config.CURRENT_LOCATION = GameLocation.DEFAULT;
	}

	@Test(timeout = 120000)
	public void goldenSeedHarvested() throws Exception {
		AndroidGame game = town("golden_seed_blue", 172);
		int gold = GameHost.read(game, () -> User.getResourceCount(Resource.GOLD));
		Town.tapFoot(game, Town.actor(game, "golden_seed_blue"));
		assertTrue("no reward popup", game.waitUntil(() -> PopupGroup.isPopupVisible(WidgetId.GOLDEN_SEED_REWARD_POPUP), 15000));
		assertTrue("gold not paid", game.waitUntil(() -> User.getResourceCount(Resource.GOLD) == gold + 1, 10000));
	}

	@Test(timeout = 120000)
	public void lostCargoOpened() throws Exception {
		AndroidGame game = town("lost_cargo", 162);
		int silver = GameHost.read(game, () -> User.getResourceCount(Resource.SILVER));
		int xp = GameHost.read(game, () -> User.getResourceCount(Resource.XP));
		Town.tapFoot(game, Town.actor(game, "lost_cargo"));
		assertTrue("no reward popup", game.waitUntil(() -> PopupGroup.isPopupVisible(WidgetId.GOLDEN_SEED_REWARD_POPUP), 15000));
		// one of its rewards, drawn by weight: 100 silver or 5 XP
		assertTrue("nothing paid", game.waitUntil(() -> User.getResourceCount(Resource.SILVER) == silver + 100
				|| User.getResourceCount(Resource.XP) == xp + 5, 10000));
	}

	// A tap on an unexplored lost cargo pays its silver price and starts the exploration, which ends
	// in the state that pays its reward.
	@Test(timeout = 120000)
	public void lostCargoExplored() throws Exception {
		AndroidGame game = town("lost_cargo", 161);
		int silver = GameHost.read(game, () -> User.getResourceCount(Resource.SILVER));
		PlaceableActor cargo = Town.actor(game, "lost_cargo");
		Town.tapFoot(game, cargo);
		assertTrue("exploration not started", game.waitUntil(() -> cargo.isTransitioning, 15000));
		assertEquals(silver - 50, (int) GameHost.read(game, () -> User.getResourceCount(Resource.SILVER)));
		// the exploration takes 30 s
		assertTrue("no reward state", game.waitUntil(() -> cargo.userAsset.getState().id == 162, 45000));
	}

	// Rule: a player short of the exploration's silver gets the not-enough popup; nothing is paid or started.
	@Test(timeout = 120000)
	public void lostCargoNeedsItsSilver() throws Exception {
		AndroidGame game = town("lost_cargo", 161, "\"resources\": {\"silver\": 20}, ");
		PlaceableActor cargo = Town.actor(game, "lost_cargo");
		Town.tapFoot(game, cargo);
		assertTrue("no not-enough popup", game.waitUntil(() -> PopupGroup.findPopUp(WidgetId.JAM_POPUP) != null, 15000));
		assertFalse(GameHost.read(game, () -> cargo.isTransitioning));
		assertEquals(20, (int) GameHost.read(game, () -> User.getResourceCount(Resource.SILVER)));
	}

	// A tap on the built snow portal takes the player to the snow area.
	@Test(timeout = 120000)
	public void portalLeadsToTheSnowArea() throws Exception {
		AndroidGame game = town("portal_snow", 182);
		Town.tapFoot(game, Town.actor(game, "portal_snow"));
		assertTrue(game.waitUntil(() -> com.draviria.animaltown.Config.CURRENT_LOCATION == GameLocation.SNOW && KiwiGame.gState == KiwiGame.GState.ALL_LOADED
				&& KiwiGame.areStagesInitialized(), 60000));
	}

	/** A new player whose town holds that asset in that state, and the helper. */
	private AndroidGame town(String assetId, int stateId) throws Exception {
		return town(assetId, stateId, "");
	}

	/** The same, with more fields of the town file (each ending in ", "). */
	private AndroidGame town(String assetId, int stateId, String more) throws Exception {
		controller = Town.start("{" + Town.RING + ", " + more + "\"assets\": [{\"assetId\": \""
				+ assetId + "\", \"asId\": " + stateId + ", \"x\": 5, \"y\": 5}], " + Town.HELPER + "}");
		return controller.get();
	}
}
