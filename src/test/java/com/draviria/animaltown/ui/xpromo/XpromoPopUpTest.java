package com.draviria.animaltown.ui.xpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.util.CrossPromoGame;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;

// P1, P2: the cross-promotion offer the game server's promotion path gives, and the thanks popup.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class XpromoPopUpTest {
	private static final String CAMPAIGNS = "[{\"id\":31,\"minLevel\":1,\"action\":\"install\",\"encodedRewards\":\"axe:5\","
			+ "\"popupTitle\":\"A new game\",\"offerText\":\"Install Farm Days and get 5 axes\",\"thanksTitle\":\"Thanks!\","
			+ "\"thanksText\":\"5\",\"gameName\":\"Farm Days\",\"resourceImage\":\"axe.png\",\"gameNameImage\":\"farmdays.png\","
			+ "\"announcerImage\":\"announcer.png\",\"packageName\":\"com.example.farmdays\",\"installLink\":\"https://play.example/farmdays\"}]";
	/**
	 * Owns the activity's lifecycle; close hands it to GameHost.finish.
	 */
	private ActivityController<AndroidGame> controller;
	private AndroidGame game;

	@Before
	public void loadTown() throws Exception {
		// a new server each time: the same device would otherwise be the same player
		StandInState.start("campaigns.json", CAMPAIGNS);
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		// CrossPromoGame.game is static, so it is cleared here. Otherwise a campaign picked in an
		// earlier test would end offer()'s wait at once.
		CrossPromoGame.game = null;
		controller = GameHost.launch(RuntimeEnvironment.getApplication());
		game = controller.get();
		// If the town never loads this fails rather than hanging, and the message includes
		// KiwiGame.gState to show which state it stopped in.
		assertTrue("town not loaded, state " + KiwiGame.gState, GameHost.waitForTown(game));
	}

	@After
	public void close() {
		GameHost.finish(controller);
		StandInState.stop();
	}

	/** The campaigns are fetched, the player's level picks one, and the offer shows after its delay. */
	private PopUp offer() {
		// GameHost.read runs the block on the game thread and needs a return value, so blocks that
		// only act return null.
		GameHost.read(game, () -> {
			LaunchXpromoPopUp.initialiseCrossPromo();
			return null;
		});
		assertTrue(game.waitUntil(() -> {
			// Selection is retried on each poll, each time with the level object for the player's
			// current XP level, until a campaign is chosen or 10 seconds pass.
			LaunchXpromoPopUp.processXPromoCampaign(AssetHelper.getLevelObject(User.getLevel(DbResource.Resource.XP), DbResource.Resource.XP));
			return CrossPromoGame.game != null;
		}, 10000));
		GameHost.read(game, () -> {
			LaunchXpromoPopUp.showPopup();
			return null;
		});
		// The longer 40-second limit allows for the offer's delay before the popup appears.
		assertTrue(game.waitUntil(() -> visible(WidgetId.XPROMO_NEW_GAME_POPUP) != null, 40000));
		return GameHost.read(game, () -> visible(WidgetId.XPROMO_NEW_GAME_POPUP));
	}

	/**
	 * findPopUp can return a popup that is not attached to the stage, so only one with a parent
	 * counts as shown. This is also how offerCloseReported sees the popup leave.
	 */
	private static PopUp visible(WidgetId id) {
		PopUp popup = PopupGroup.findPopUp(id);
		return popup != null && popup.parent != null ? popup : null;
	}

	/**
	 * Walks nested groups depth first and matches substrings of Label text, so a label with more
	 * text around the expected words still passes.
	 */
	private static boolean showsText(Group group, String text) {
		for (Actor actor : group.getActors()) {
			if (actor instanceof Label && String.valueOf(((Label) actor).getText()).contains(text))
				return true;
			if (actor instanceof Group && showsText((Group) actor, text))
				return true;
		}
		return false;
	}

	// P1: the offer shows; install is reported and opens the store page.
	@Test(timeout = 120000)
	public void offerInstallReported() throws Exception {
		PopUp popup = offer();
		assertTrue(GameHost.read(game, () -> showsText(popup, "Install Farm Days and get 5 axes")));
		GameHost.read(game, () -> {
			popup.click(WidgetId.XPROMO_INSTALL_BUTTON);
			return null;
		});
		String userId = User.getUserId();
		// Polls the player's server record until it contains the install_clicked value of 1 as a
		// JSON fragment.
		assertTrue(StandInState.waitFor(() -> StandInState.player(userId), "install_clicked\":\"1"));
		// the install link opens in the game's web view
		Intent store = shadowOf(game).getNextStartedActivity();
		assertNotNull(store);
		// The URL passed to the web view must be the campaign's installLink unchanged.
		assertEquals("https://play.example/farmdays", store.getStringExtra(com.draviria.game.utils.KiwiWebView.URL_EXTRA));
	}

	// P1: closing the offer is reported too.
	@Test(timeout = 120000)
	public void offerCloseReported() throws Exception {
		PopUp popup = offer();
		GameHost.read(game, () -> {
			popup.click(WidgetId.CLOSE_BUTTON);
			return null;
		});
		String userId = User.getUserId();
		// Closing records install_clicked as 0, the same field that install sets to 1.
		assertTrue(StandInState.waitFor(() -> StandInState.player(userId), "install_clicked\":\"0"));
		assertTrue(game.waitUntil(() -> visible(WidgetId.XPROMO_NEW_GAME_POPUP) == null, 10000));
	}

	// P2: the thanks popup names the reward and the game; the count shown is the campaign's text.
	@Test(timeout = 120000)
	public void thanksForInstalling() {
		// Gson reads the JSON array; index 0 is the only campaign.
		CrossPromoGame campaign = new com.google.gson.Gson().fromJson(CAMPAIGNS, CrossPromoGame[].class)[0];
		PopUp thanks = GameHost.read(game, () -> {
			XpromoThanksPopUp popup = new XpromoThanksPopUp(campaign, 5);
			PopupGroup.addPopUp(popup);
			return popup;
		});
		assertTrue(game.waitUntil(() -> visible(WidgetId.XPROMO_THANKS_POPUP) != null, 10000));
		assertTrue(GameHost.read(game, () -> showsText(thanks, "You've received")));
		// The expected text has a line break between "for installing" and the game name, so both
		// must sit in one label.
		assertTrue(GameHost.read(game, () -> showsText(thanks, "for installing\nFarm Days")));
		GameHost.read(game, () -> {
			thanks.click(WidgetId.XPROMO_OKAY_BUTTON);
			return null;
		});
		// The okay button has to remove the thanks popup from the stage, not just hide it.
		assertTrue(game.waitUntil(() -> visible(WidgetId.XPROMO_THANKS_POPUP) == null, 10000));
	}
}
