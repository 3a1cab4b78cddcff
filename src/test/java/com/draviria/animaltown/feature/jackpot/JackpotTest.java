package com.draviria.animaltown.feature.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.minigame.MinigameTown;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.ui.sale.JackpotHUDIcon;
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.TownInput;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class JackpotTest {

	@BeforeClass
	public static void server() throws Exception {
		MinigameTown.startServer();
	}

	@AfterClass
	public static void stopServer() {
		MinigameTown.stopServer();
	}

	// J26: at level 4 the sale check asks the server: a running jackpot (Started) brings the HUD icon with
	// the pot and the intro; a ticket is bought for gold; the close button, tapped at its centre under
	// the window picture, closes the intro; when the countdown ends the jackpot is Drawing and the icon
	// stays for the ticket holder.
	@Test(timeout = 120000)
	public void aRunningJackpotSellsTicketsThenDraws() throws Exception {
		ActivityController<AndroidGame> controller = MinigameTown.town();
		AndroidGame game = controller.get();
		String userId;
		int gold;
		try {
			MinigameTown.on(game, () -> {
				JackpotInfo.disposeOnFinish();
				JackpotNotifier.disposeOnFinish();
				JackpotUserNotifier.disposeOnFinish();
			});
			MinigameTown.level(game, 4);
			// the jackpot is for players whose town has a name of its own ("Kiwi" is the unnamed one)
			MinigameTown.on(game, () -> User.setUserTownName("Meadow"));
			MinigameTown.on(game, JackpotRewardPopup::check);
			assertTrue(game.waitUntil(() -> PopupGroup.findPopUp(WidgetId.MG_JACKPOT_INTRO_POPUP) != null, 20000));
			assertEquals(JackpotStatus.Started.ordinal(), JackpotInfo.jackpot_status);
			assertEquals(1000, (int) GameHost.read(game, () -> JackpotInfo.getInstance().getTotal_jackpot()));
			assertTrue(TownInput.shown(game, WidgetId.JACKPOT_HUD_ICON.getName()));

			gold = MinigameTown.count(game, Resource.GOLD);
			TownInput.tap(game, WidgetId.JACKPOT_BUY_TICKET.getName());
			assertEquals(gold - 2, MinigameTown.count(game, Resource.GOLD));
			assertEquals(1, (int) GameHost.read(game, () -> User.getCollectableCount("jackpotcollectable")));
			TownInput.tap(game, WidgetId.CLOSE_BUTTON.getName());
			assertTrue("intro still open", game.waitUntil(() -> !PopupGroup.isPopupVisible(WidgetId.MG_JACKPOT_INTRO_POPUP), 5000));

			JackpotHUDIcon icon = (JackpotHUDIcon) GameHost.read(game, () -> KiwiGame.uiStage.getHUDIcon(WidgetId.JACKPOT_HUD_ICON));
			MinigameTown.on(game, icon::endTimer);
			assertEquals(JackpotStatus.Drawing.ordinal(), JackpotInfo.jackpot_status);
			game.runFrames(2);
			assertEquals("Drawing...", GameHost.read(game, () -> MinigameTown.<Label>field(icon, "counter").getText().toString()));
			assertTrue(TownInput.shown(game, WidgetId.JACKPOT_HUD_ICON.getName()));
			// a drawn jackpot stays drawn when the countdown ends again
			JackpotInfo.jackpot_status = JackpotStatus.Finished.ordinal();
			MinigameTown.on(game, icon::endTimer);
			assertEquals(JackpotStatus.Finished.ordinal(), JackpotInfo.jackpot_status);
			gold = MinigameTown.count(game, Resource.GOLD);
			userId = MinigameTown.sync(game);
		} finally {
			GameHost.finish(controller);
		}
		assertTrue(MinigameTown.serverHas(userId, "gold", gold));
	}
}
