package com.draviria.animaltown.snl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.minigame.MinigameTown;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.TownInput;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SnlTest {

	@BeforeClass
	public static void server() throws Exception {
		MinigameTown.startServer();
	}

	@AfterClass
	public static void stopServer() {
		MinigameTown.stopServer();
	}

	// J27: the intro's close button, tapped at its centre under the intro's picture, closes it.
	@Test(timeout = 120000)
	public void theIntroClosesFromItsCloseButton() throws Exception {
		ActivityController<AndroidGame> controller = MinigameTown.town();
		AndroidGame game = controller.get();
		try {
			MinigameTown.on(game, SNLIntroPopup::disposeOnFinish);
			MinigameTown.featureOn(game, SaleSystem.FeatureClass.snl_popup);
			MinigameTown.on(game, () -> KiwiGame.uiStage.initializeHudInUIThread(SNLHudIcon.class));
			MinigameTown.open(game, WidgetId.SNL_HUD_ICON.getName());
			TownInput.tap(game, WidgetId.CLOSE_BUTTON.getName());
			assertTrue("intro still open", game.waitUntil(() -> !PopupGroup.isPopupVisible(WidgetId.SNL_INTRO), 5000));
		} finally {
			GameHost.finish(controller);
		}
	}

	// J27: from the HUD icon through the intro, pay for a game, roll: the player's token walks the roll
	// on the board of the snl game parameter (a ladder from cell 4 to 22); the server gets the payment.
	@Test(timeout = 120000)
	public void aPaidGameRollsAndMovesTheToken() throws Exception {
		ActivityController<AndroidGame> controller = MinigameTown.town();
		AndroidGame game = controller.get();
		String userId;
		int gold;
		try {
			MinigameTown.on(game, () -> {
				SNLIntroPopup.disposeOnFinish();
				SNLPopup.instance = null;
			});
			MinigameTown.featureOn(game, SaleSystem.FeatureClass.snl_popup);
			MinigameTown.on(game, () -> KiwiGame.uiStage.initializeHudInUIThread(SNLHudIcon.class));
			MinigameTown.open(game, WidgetId.SNL_HUD_ICON.getName());
			MinigameTown.press(game, WidgetId.BUY_NOW.getName()); // the intro's play button
			gold = MinigameTown.count(game, Resource.GOLD);
			MinigameTown.press(game, WidgetId.PURCHASE_GAME.getName());
			assertEquals(gold - 2, MinigameTown.count(game, Resource.GOLD));

			SNLPopup popup = (SNLPopup) GameHost.read(game, () -> PopupGroup.findPopUp(WidgetId.SNL_POPUP));
			assertEquals(3, popup.board.rewards.size());
			MinigameTown.press(game, WidgetId.BUY_NOW.getName()); // roll
			// the player's walk is over once the first computer player has moved
			assertTrue("no turn passed", game.waitUntil(() -> !"1".equals(popup.scores[1].getText().toString()), 20000));
			String cell = GameHost.read(game, () -> popup.scores[0].getText().toString());
			assertTrue("landed on " + cell, Arrays.asList("2", "3", "22", "5", "6", "7").contains(cell));
			gold = MinigameTown.count(game, Resource.GOLD);
			userId = MinigameTown.sync(game);
		} finally {
			GameHost.finish(controller);
		}
		assertTrue(MinigameTown.serverHas(userId, "gold", gold));
	}
}
