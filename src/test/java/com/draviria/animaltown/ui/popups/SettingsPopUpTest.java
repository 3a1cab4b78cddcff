/*
 * Checks the settings popup of a loaded town. Toggling music and social notifications must be kept
 * in stored preferences, the terms link must start the web view, and the install button under More
 * Games must open a store page. The class shares one server, and each test launches the game on a
 * fresh device and closes it in finally. Both toggles are named settings_button, so each is
 * reached through its row with RowInput. The started screens are read from Robolectric's record of
 * started activities, not by running them.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Input;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.game.utils.KiwiWebView;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.TownInput;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SettingsPopUpTest {

	@BeforeClass
	public static void server() throws Exception {
		GameHost.startServer();
	}

	@AfterClass
	public static void stopServer() {
		GameHost.stopServer();
	}

	@Before
	public void newDevice() {
		GameHost.newDevice(RuntimeEnvironment.getApplication());
	}

	// J28: the settings toggles are saved and read back at the next start; the terms link opens the web view.
	@Test(timeout = 120000)
	public void togglesAreSavedAndLinksOpen() {
		ActivityController<AndroidGame> controller = GameHost.launch(RuntimeEnvironment.getApplication());
		AndroidGame game = controller.get();
		try {
			Town.loaded(game);
			// A fresh device starts with both settings on, so one tap on each turns it off.
			assertTrue(UserGameSettings.getMusic() && UserGameSettings.getSocialNotifications());
			game.key(Input.Keys.MENU);
			game.runFrames(10);
			assertTrue(TownInput.shown(game, "settings_popup"));

			RowInput.tap(game, "settings_music_button", "settings_button");
			RowInput.tap(game, "settings_social_button", "settings_button");
			// Two frames let the taps apply before the settings are read.
			game.runFrames(2);
			assertFalse(UserGameSettings.getMusic());
			assertFalse(UserGameSettings.getSocialNotifications());
			// Sound sits in its own row and must not change with the other two.
			assertTrue(UserGameSettings.getSound());
			// what the next start reads back
			GameHost.read(game, () -> {
				// Reloads the settings from stored preferences, so the checks below see what a new
				// start would see rather than values left in memory.
				UserGameSettings.initialize();
				return null;
			});
			assertFalse(User.getBooleanPreference(com.draviria.animaltown.Config.MUSIC_SETTING));
			assertFalse(UserGameSettings.getMusic());
			assertFalse(UserGameSettings.getSocialNotifications());

			Town.scrollSettings(game);
			TownInput.tap(game, "about_kiwi_button");
			TownInput.tap(game, "terms_widget");
			game.runFrames(2);
			// Takes the intent of the activity started most recently and not yet read. It is null
			// if the tap started nothing, and the next line then fails.
			Intent web = shadowOf(game).getNextStartedActivity();
			assertEquals(KiwiWebView.class.getName(), web.getComponent().getClassName());
			assertTrue(web.getStringExtra("kiwi_url").contains("termsofservice"));
		} finally {
			GameHost.finish(controller);
		}
	}

	// J28: More Games lists the game of the data's more-games row; its install button opens that game in the store.
	@Test(timeout = 120000)
	public void moreGamesOpensTheStore() throws Exception {
		ActivityController<AndroidGame> controller = GameHost.launch(RuntimeEnvironment.getApplication());
		AndroidGame game = controller.get();
		try {
			Town.loaded(game);
			game.key(Input.Keys.MENU);
			game.runFrames(10);
			Town.scrollSettings(game);
			TownInput.tap(game, "more_games_button");
			game.runFrames(30);
			assertTrue(TownInput.shown(game, "more_games_install_button"));
			TownInput.tap(game, "more_games_install_button");
			game.runFrames(2);
			// The install button must have opened the store page of the game named in the
			// more-games data row.
			assertEquals(Uri.parse("market://details?id=com.example.samplegame"), shadowOf(game).getNextStartedActivity().getData());
		} finally {
			GameHost.finish(controller);
		}
	}
}
