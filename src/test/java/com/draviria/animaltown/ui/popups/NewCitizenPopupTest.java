package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.actors.CitizenProducerActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;
import com.draviria.wabeta.TownInput;

// J12 (citizens): a new tent, once built, has its first harvest started and sped up: that brings out
// its citizen, a bunny, and the new-citizen popup follows (nothing in the code sends the server's
// citizen-unlocked call; a returning player's citizens come back from their buildings' states).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NewCitizenPopupTest {
	private static final String TOWN = "{" + Town.RING + ","
			+ " \"assets\": [{\"assetId\": \"tent\", \"asId\": 11, \"x\": 5, \"y\": 5}], " + Town.HELPER + "}";
	private ActivityController<AndroidGame> controller;

	@After
	public void close() {
		StandInState.stop();
	}

	@Test(timeout = 120000)
	public void bunnyUnlockedByANewTentsFirstHarvest() throws Exception {
		controller = Town.start(TOWN);
		AndroidGame game = controller.get();
		PlaceableActor tent = Town.actor(game, "tent");
		assertTrue("not built", game.waitUntil(() -> tent.userAsset.getState().id == 12 && !tent.isTransitioning, 20000));
		Town.tapFoot(game, tent);
		assertTrue("activity not started", game.waitUntil(() -> tent.isTransitioning, 15000));
		Thread.sleep(500); // a second tap within 0.4 s would be a double tap
		Town.tapFoot(game, tent);
		game.runFrames(30); // the popup takes taps once it has opened
		TownInput.tap(game, "speed_popup_finish_button");
		assertTrue("no new-citizen popup", game.waitUntil(() -> PopupGroup.isPopupVisible(WidgetId.NEW_ANIMAL_CITIZEN_POPUP), 10000));
		assertTrue(GameHost.read(game, () -> ((CitizenProducerActor) tent).getCitizen().isUnlocked()));
		TownInput.tap(game, "summary_ok_button");
		assertTrue(game.waitUntil(() -> PopupGroup.findPopUp(WidgetId.NEW_ANIMAL_CITIZEN_POPUP) == null || !PopupGroup.isPopupVisible(WidgetId.NEW_ANIMAL_CITIZEN_POPUP), 5000));
		GameHost.finish(controller);
	}
}
