/*
 * Turns the launched game into a QA build by setting build_env_type to "qa" through reflection on
 * AndroidGame's buildEnvHelper and its buildEnvProps, before the town loads. Setup then opens the
 * settings with MENU, scrolls and opens the QA console, and each test drives console commands. The
 * tests check the static Config.FUE_PAN_TIME and the quests preference. FUE_PAN_TIME outlives a
 * test, so finish() restores the value captured when the class loaded. The server is shared by the
 * class, and each test has a fresh device.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.badlogic.gdx.Input;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.util.BuildEnvHelper;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.TownInput;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class QAConsoleTest {
	/**
	 * Captured before any test changes it. It is the value restored after each test, and the value
	 * a rejected command must leave in place.
	 */
	private static final int PAN_TIME = com.draviria.animaltown.Config.FUE_PAN_TIME;
	private ActivityController<AndroidGame> controller;
	private AndroidGame game;

	@BeforeClass
	public static void server() throws Exception {
		GameHost.startServer();
	}

	@AfterClass
	public static void stopServer() {
		GameHost.stopServer();
	}

	/** A QA build: the same game on an environment other than production; the console is in its settings. */
	@Before
	public void qaBuildWithTheConsoleOpen() throws Exception {
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		controller = GameHost.launch(RuntimeEnvironment.getApplication());
		game = controller.get();
		// getDeclaredField throws if either private field is renamed, which fails the setup rather
		// than a test.
		Field helper = AndroidGame.class.getDeclaredField("buildEnvHelper");
		helper.setAccessible(true);
		Field props = BuildEnvHelper.class.getDeclaredField("buildEnvProps");
		props.setAccessible(true);
		((Properties) props.get(helper.get(game))).setProperty("build_env_type", "qa");
		Town.loaded(game);
		game.key(Input.Keys.MENU);
		// The console button sits further down the settings list, out of reach until it is
		// scrolled.
		Town.scrollSettings(game);
		TownInput.tap(game, "qa_console_button");
	}

	@After
	public void finish() {
		com.draviria.animaltown.Config.FUE_PAN_TIME = PAN_TIME;
		GameHost.finish(controller);
	}

	// J33: a command typed into the QA console behind its code word sets a Config value.
	@Test(timeout = 120000)
	public void typedCommandSetsAConfigValue() {
		TownInput.tap(game, "command_input_button");
		// Runs the main looper's pending work so that the text dialog opened by the input button
		// exists before getLatestDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("simonsays setcnf fue_pan_time 900");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A few frames let the text from the dialog reach the console before Execute is tapped.
		game.runFrames(3);
		TownInput.tap(game, "execute_command_button");
		assertEquals(900, com.draviria.animaltown.Config.FUE_PAN_TIME);
	}

	// Parsing: the code word is required (any case), a missing argument changes nothing, quests on/off is kept.
	@Test(timeout = 120000)
	public void commandsNeedTheCodeWordAndTheirArguments() {
		// The code word lacks its final s, so the command is dropped and the preference stays
		// unset.
		run("simonsay quests off");
		assertNull(User.getPreference(QAConsole.QUESTS_PREFERENCE_KEY, null));
		// The command is known but has no argument, so nothing is stored.
		run("simonsays quests");
		assertNull(User.getPreference(QAConsole.QUESTS_PREFERENCE_KEY, null));
		run("simonsays nosuchcommand off");
		assertNull(User.getPreference(QAConsole.QUESTS_PREFERENCE_KEY, null));
		// Code word and command match in any case, and the argument is stored exactly as typed,
		// "Off".
		run("SimonSays QUESTS Off");
		assertEquals("Off", User.getPreference(QAConsole.QUESTS_PREFERENCE_KEY, null));
		run("simonsays setcnf fue_pan_time many");
		// A non-numeric value leaves FUE_PAN_TIME at the value captured at class load.
		assertEquals(PAN_TIME, com.draviria.animaltown.Config.FUE_PAN_TIME);
	}

	/** The command as the text input leaves it on the console, then Execute tapped. */
	private void run(String command) {
		GameHost.read(game, () -> {
			((QAConsole) PopupGroup.findPopUp(WidgetId.QA_CONSOLE_POPUP)).cmdLabel.setText(command);
			return null;
		});
		TownInput.tap(game, "execute_command_button");
	}
}
