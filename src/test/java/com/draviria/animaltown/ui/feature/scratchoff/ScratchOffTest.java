/*
 * Tests the scratch-off ticket minigame against MinigameTown's server. The test switches the
 * ticket sale on, builds its HUD icon, opens the popup, buys a ticket, then scratches it in two
 * passes. The first pass checks that the prize is held back; the second checks that it is paid and
 * reaches the server. The helpers call the popup's touchDragged directly on the game thread and
 * tap the reward widget by its id.
 */
package com.draviria.animaltown.ui.feature.scratchoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
public class ScratchOffTest {

	/**
	 * One server serves the whole class; it is stopped after the last test.
	 */
	@BeforeClass
	public static void server() throws Exception {
		MinigameTown.startServer();
	}

	@AfterClass
	public static void stopServer() {
		MinigameTown.stopServer();
	}

	// J25: from the HUD icon buy a ticket, scratch the top-left one: the ticket is spent, the prize can't
	// be collected below 60 % scratched, and once scratched it pays the drawn prize; the server gets it.
	@Test(timeout = 120000)
	public void aScratchedTicketPaysItsPrize() throws Exception {
		ActivityController<AndroidGame> controller = MinigameTown.town();
		AndroidGame game = controller.get();
		String userId;
		int gold, prizeCount;
		Resource prizeResource;
		// The finally block finishes the activity even when an assertion fails, and the server
		// check below runs only after that.
		try {
			MinigameTown.featureOn(game, SaleSystem.FeatureClass.scratchoff_ticket_sale);
			MinigameTown.on(game, () -> KiwiGame.uiStage.initializeHudInUIThread(ScratchOffTicketHUDIcon.class));
			MinigameTown.open(game, WidgetId.SCRATCHOFF_TICKET_HUD_ICON.getName());
			ScratchOffTicketPopup popup = (ScratchOffTicketPopup) GameHost.read(game, () -> PopupGroup.findPopUp(WidgetId.SCRATCH_OFF_TICKET_POPUP));
			gold = MinigameTown.count(game, Resource.GOLD);
			MinigameTown.press(game, WidgetId.PURCHASE_SCRATCH_TICKET1.getName());
			// Buying the first ticket option takes 2 gold and adds one scratch-ticket collectable,
			// which the first scratch then spends.
			assertEquals(gold - 2, MinigameTown.count(game, Resource.GOLD));
			assertEquals(1, (int) GameHost.read(game, () -> User.getCollectableCount("scratchticketcollectable")));

			// The drawn prize is read before scratching, so its quantity can be checked against
			// the paid count.
			FeatureReward prize = popup.featureReward;
			prizeResource = GameHost.read(game, () -> DbResource.findById(prize.reward).getResource());
			int before = MinigameTown.count(game, prizeResource);

			// the finger's drags over the top-left ticket (popup coordinates: x 63..219, y 221..379)
			scratch(game, popup, 70, 110, 228, 300);
			assertEquals(0, (int) GameHost.read(game, () -> User.getCollectableCount("scratchticketcollectable")));
			collect(game);
			assertEquals("paid before 60 % scratched", before, MinigameTown.count(game, prizeResource));

			// This pass covers 13 × 13 = 169 points (x 70..214, y 228..372).
			scratch(game, popup, 70, 215, 228, 375);
			List<Integer> left = GameHost.read(game, () -> popup.tempArrayListx);
			// The list read back from the popup may hold at most 0.4 of fboX's size, e.g. 40 of
			// 100.
			assertTrue(left.size() <= ScratchOffTicketPopup.fboX.size() * .4);
			collect(game);
			assertEquals(before + prize.quantity, MinigameTown.count(game, prizeResource));
			assertFalse(popup.ticketAdded);
			prizeCount = MinigameTown.count(game, prizeResource);
			userId = MinigameTown.sync(game);
		} finally {
			GameHost.finish(controller);
		}
		assertTrue(MinigameTown.serverHas(userId, prizeResource.getAbsoluteName(), prizeCount));
	}

	/** The player's tap on the middle of the prize panel. */
	private static void collect(AndroidGame game) {
		TownInput.tap(game, WidgetId.SCRATCH_REWARD.getName());
	}

	/**
	 * Bounds are inclusive, and the last point falls short of x1 or y1 when the span is not a
	 * multiple of 12.
	 */
	private static void scratch(AndroidGame game, ScratchOffTicketPopup popup, int x0, int x1, int y0, int y1) {
		for (int y = y0; y <= y1; y += 12) {
			for (int x = x0; x <= x1; x += 12) {
				final int px = x, py = y;
				MinigameTown.on(game, () -> popup.touchDragged(px, py, 0));
			}
		}
	}
}
