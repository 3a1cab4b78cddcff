package com.draviria.animaltown.ui.sale;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Input;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.minigame.MinigameTown;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.Town;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;

// J16: a level-3 player's town shows the running sales' HUD icons (the sale system's check at the
// start); once the sale popups shown at the start are closed, a tap on the bundle sale's icon opens it.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BundleSaleHudTest {
	private static final String TOWN = "{\"levels\": \"1,3\", \"resources\": {\"xp\": 150}, " + Town.RING + "}";
	private ActivityController<AndroidGame> controller;

	@After
	public void close() {
		GameHost.finish(controller);
		StandInState.stop();
	}

	@Test(timeout = 120000)
	public void bundleSaleFromItsHudIcon() throws Exception {
		controller = Town.start(TOWN);
		AndroidGame game = controller.get();
		String icon = WidgetId.BUNDLE_SALE_HUD_ICON.getName();
		assertTrue("no bundle sale icon", game.waitUntil(() -> KiwiGame.uiStage.getRoot().findActor(icon) != null, 10000));
		// the sales opened at the start come first: the player closes them with BACK
		for (int i = 0; i < 5 && !GameHost.read(game, PopupGroup::hasNoVisiblePopup); i++) {
			game.runFrames(30);
			game.key(Input.Keys.BACK);
		}
		MinigameTown.open(game, icon);
		assertTrue("no bundle sale", game.waitUntil(() -> PopupGroup.isPopupVisible(WidgetId.BUNDLE_SALE_POPUP), 5000));
	}
}
