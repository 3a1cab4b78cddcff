package com.draviria.animaltown.ui.sale;

import static org.junit.Assert.assertEquals;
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
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;
import com.draviria.wabeta.TownInput;

// J16: a level-3 player's town shows the running sales' HUD icons (the sale system's check at the
// start) and the live themed content's icon; once the popups shown at the start are closed, a tap on
// an icon opens its popup.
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
		AndroidGame game = tapHudIcon(WidgetId.BUNDLE_SALE_HUD_ICON);
		assertTrue("no bundle sale", game.waitUntil(() -> PopupGroup.isPopupVisible(WidgetId.BUNDLE_SALE_POPUP), 5000));
	}

	@Test(timeout = 120000)
	public void themedContentFromItsHudIcon() throws Exception {
		AndroidGame game = tapHudIcon(WidgetId.THEMED_CONTENT_HUD_ICON);
		assertTrue("no themed content", game.waitUntil(() -> PopupGroup.isPopupVisible(WidgetId.THEMED_CONTENT_POPUP), 5000));
		// the start showed it once on its own, and counted that
		assertEquals("1", GameHost.read(game, () -> User.getPreference("bundlePopupSeenCount_spring", "0")));
	}

	@Test(timeout = 120000)
	public void subscriptionSaleFromItsHudIcon() throws Exception {
		AndroidGame game = tapHudIcon(WidgetId.SUBSCRIPTION_HUD_ICON);
		assertTrue("no subscription sale", game.waitUntil(() -> PopupGroup.isPopupVisible(WidgetId.SUBSCRIPTION_BUNDLE_SALE_POPUP), 5000));
		assertEquals("settings_hud_icon", GameHost.read(game,
				() -> ((SubscriptionBundleSalePopup) PopupGroup.getPopup(WidgetId.SUBSCRIPTION_BUNDLE_SALE_POPUP)).getExtraParams(false).get("sub_category")));
		// its info button tells the subscription's details
		TownInput.tap(game, WidgetId.SUB_BUTTON.getName());
		assertTrue("no subscription details", game.waitUntil(() -> PopupGroup.isPopupVisible(WidgetId.SUBSCRIPTION_DETAIL_POPUP), 5000));
	}

	/** The icon on a level-3 player's HUD; the popups the start opened closed with BACK, as a player does, then a tap on it. */
	private AndroidGame tapHudIcon(WidgetId icon) throws Exception {
		controller = Town.start(TOWN);
		AndroidGame game = controller.get();
		String name = icon.getName();
		assertTrue("no " + name, game.waitUntil(() -> KiwiGame.uiStage.getRoot().findActor(name) != null, 10000));
		for (int i = 0; i < 5 && !GameHost.read(game, PopupGroup::hasNoVisiblePopup); i++) {
			game.runFrames(30);
			game.key(Input.Keys.BACK);
		}
		MinigameTown.open(game, name);
		return game;
	}
}
