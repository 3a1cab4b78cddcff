/*
 * Plays the three-door minigame from its HUD icon. The test opens the feature's sale window,
 * installs the icon and opens the choice popup. It then buys a key for 3 gold, waits for the doors
 * to shuffle and checks that three distinct rewards were drawn, with the first one as the winner.
 * Finally it taps the middle door and expects that reward to be credited and the key to be spent.
 * The popup's private flags and lists are read by reflection through MinigameTown.field; one
 * server serves the whole class.
 */
package com.draviria.animaltown.minigame.ThreeDoorGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeatureReward;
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
public class ThreeDoorTest {

	@BeforeClass
	public static void server() throws Exception {
		MinigameTown.startServer();
	}

	@AfterClass
	public static void stopServer() {
		MinigameTown.stopServer();
	}

	// J23: from the HUD icon, buy a key, pick a door once the doors are shuffled: the key is spent and the
	// round's winning reward, one of three different rewards drawn, is credited.
	@Test(timeout = 120000)
	public void aBoughtKeyOpensADoorAndPaysTheRoundsReward() throws Exception {
		ActivityController<AndroidGame> controller = MinigameTown.town();
		AndroidGame game = controller.get();
		try {
			// The window starts a minute before now, so the feature is already open when the icon
			// is created.
			MinigameTown.featureOn(game, SaleSystem.FeatureClass.three_door);
			// The icon must exist before open, because open asserts that the widget is shown.
			MinigameTown.on(game, () -> KiwiGame.uiStage.initializeHudInUIThread(ThreeDoorGameHudIcon.class));
			MinigameTown.open(game, WidgetId.THREE_DOOR_GAME_HUD_ICON.getName());
			ThreeDoorChoicePopup popup = (ThreeDoorChoicePopup) GameHost.read(game,
					() -> PopupGroup.findPopUp(WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP));
			// Gold is read after the popup has opened, so the drop of 3 measures only the key
			// purchase.
			int gold = MinigameTown.count(game, Resource.GOLD);

			// without keys the shop opens after the first close-and-shuffle of the doors
			assertTrue(game.waitUntil(() -> MinigameTown.<Boolean>field(popup, "allowBuyingTickets"), 20000));
			MinigameTown.press(game, WidgetId.THREE_DOOR_BUY_TICKET.getName());
			assertEquals(gold - 3, MinigameTown.count(game, Resource.GOLD));
			assertEquals(1, (int) GameHost.read(game, () -> User.getCollectableCount("threedoorcollectable")));

			assertTrue(game.waitUntil(() -> MinigameTown.<Boolean>field(popup, "allowClicking"), 20000));
			List<FeatureReward> drawn = MinigameTown.field(popup, "rewards");
			assertEquals(3, drawn.size());
			// Uses != (reference inequality), so this checks for three separate reward objects,
			// not for different contents.
			assertTrue(drawn.get(0) != drawn.get(1) && drawn.get(1) != drawn.get(2) && drawn.get(0) != drawn.get(2));
			FeatureReward won = MinigameTown.field(popup, "winningReward");
			assertEquals(drawn.get(0), won);
			Resource resource = GameHost.read(game, () -> DbResource.findById(won.reward).getResource());
			int before = MinigameTown.count(game, resource);

			// the doors are closed and shuffled: the player taps the middle one
			MinigameTown.press(game, WidgetId.THREE_DOOR_CHOICE_2.getName());
			// The test taps door 2 yet expects the winningReward quantity, so the door chosen does
			// not change which reward is paid.
			assertEquals(before + won.quantity, MinigameTown.count(game, resource));
			// The single key bought above is spent, so the collectable count returns to 0.
			assertEquals(0, (int) GameHost.read(game, () -> User.getCollectableCount("threedoorcollectable")));
		} finally {
			GameHost.finish(controller);
		}
	}
}
