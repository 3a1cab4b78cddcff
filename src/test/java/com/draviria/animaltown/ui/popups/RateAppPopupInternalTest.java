package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.TownPlay;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;
import com.draviria.wabeta.TownInput;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RateAppPopupInternalTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInState.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInState.stop();
	}

	// J31: closing the level-up popup of the rate-app level (4 in the game data) asks for stars;
	// five stars and OK are kept here and on the server, then the store prompt's GO! is kept too.
	@Test(timeout = 120000)
	public void levelUpAsksForARatingAndKeepsIt() throws Exception {
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		ActivityController<AndroidGame> controller = TownPlay.start();
		AndroidGame game = controller.get();
		try {
			// XP from play up to level 4's threshold
			GameHost.read(game, () -> {
				User.updateResourceCount(Resource.XP, 300 - User.getResourceCount(Resource.XP));
				return null;
			});
			assertEquals(4, (int) GameHost.read(game, () -> User.getLevel(Resource.XP)));
			// the popups the new levels bring (the level-up one last), closed as they come
			for (int i = 0; i < 8 && GameHost.read(game, () -> PopupGroup.findPopUp(WidgetId.RATE_APP_POPUP_INTERNAL)) == null; i++) {
				game.runFrames(30);
				TownInput.tap(game, TownInput.shown(game, "happy_okay_button") ? "happy_okay_button" : "close_button");
			}
			game.runFrames(30);
			TownInput.tap(game, "rate_app_star_5");
			TownInput.tap(game, "rate_app_popup_internal_ok");
			assertTrue(game.waitUntil(() -> PopupGroup.findPopUp(WidgetId.RATE_APP_POPUP) != null, 5000));
			game.runFrames(30);
			TownInput.tap(game, "yes_button");
			assertTrue(GameHost.read(game, () -> User.getBooleanPreference("kiwi_rated_app_007")));
			String userId = User.getClientSideUserId();
			assertTrue(StandInState.waitFor(() -> StandInState.player(userId), "USER_HAS_RATED"));
		} finally {
			GameHost.finish(controller);
		}
	}
}
