package com.draviria.animaltown.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.google.gson.JsonObject;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.BillingHost;
import com.draviria.wabeta.GameHost;

// B8: neighbour slots bought with gold: the gold is taken and the slots added, locally and on the
// server, with no store involved; short of gold, the jam popup opens and nothing is bought.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SocialInviteSlotBuyPopUpTest {
	private ActivityController<AndroidGame> controller;

	@Before
	public void start() throws Exception {
		BillingHost.startServer();
		GameHost.newDevice(RuntimeEnvironment.getApplication());
	}

	@After
	public void finish() {
		GameHost.finish(controller);
		BillingHost.stopServer();
	}

	@Test(timeout = 120000)
	public void slotsAreBoughtWithGold() {
		controller = BillingHost.launch();
		AndroidGame game = controller.get();
		int gold = GameHost.read(game, () -> User.getResourceCount(Resource.GOLD));
		int slots = GameHost.read(game, () -> User.getCollectableCount("inviteslotcollectable"));
		// the cheapest option: 1 slot for 5 gold, all the gold a new player has
		assertEquals(5, gold);
		buy(game, WidgetId.REFILL_OPTION_BUTTON_ONE);
		assertEquals(0, (int) GameHost.read(game, () -> User.getResourceCount(Resource.GOLD)));
		assertEquals(slots + 1, (int) GameHost.read(game, () -> User.getCollectableCount("inviteslotcollectable")));
		JsonObject player = BillingHost.playerWhen(game, p -> p.getAsJsonObject("resources").get("gold").getAsInt() == 0);
		assertEquals(0, player.getAsJsonObject("resources").get("gold").getAsInt());
		assertEquals(slots + 1, player.getAsJsonObject("collectables").get("inviteslotcollectable").getAsInt());

		// 3 slots for 10 gold, with none left: nothing bought, the jam popup offers gold
		buy(game, WidgetId.REFILL_OPTION_BUTTON_TWO);
		assertNotNull(GameHost.read(game, () -> PopupGroup.findPopUp(WidgetId.JAM_POPUP)));
		assertEquals(0, (int) GameHost.read(game, () -> User.getResourceCount(Resource.GOLD)));
		assertEquals(slots + 1, (int) GameHost.read(game, () -> User.getCollectableCount("inviteslotcollectable")));
	}

	/** The popup as the social panel shows it, then the option's buy button. */
	private static void buy(AndroidGame game, WidgetId option) {
		GameHost.read(game, () -> {
			SocialInviteSlotBuyPopUp popup = new SocialInviteSlotBuyPopUp(Resource.GOLD, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT,
					UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE, "inviteslot_refill", null, null);
			PopupGroup.addPopUp(popup);
			popup.click(option);
			return null;
		});
	}
}
