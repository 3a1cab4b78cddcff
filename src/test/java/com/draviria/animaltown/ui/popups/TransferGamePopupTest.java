package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.badlogic.gdx.Input;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;
import com.draviria.wabeta.TownInput;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TransferGamePopupTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInState.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInState.stop();
	}

	// J30: the player types the serial id of a phone the server knows, the server answers "can be
	// transferred" (2), and confirming moves the game to that phone and closes it here.
	@Test(timeout = 240000)
	public void gameMovesToTheTypedDevice() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the same player's other phone, started once, so the server knows it
		GameHost.finish(startOn(context, "newphone42"));
		ActivityController<AndroidGame> controller = startOn(context, "oldphone7");
		AndroidGame game = controller.get();
		try {
			Town.loaded(game);
			game.key(Input.Keys.MENU);
			openAndType(game, "new-phone 42");
			TownInput.tap(game, "transfer_game_confirm_button");
			assertTrue(game.waitUntil(() -> PopupGroup.findPopUp(WidgetId.TRANSFER_GAME_RESPONSE_POPUP) != null, 10000));
			TransferGameResponsePopup response = GameHost.read(game, () -> (TransferGameResponsePopup) PopupGroup.findPopUp(WidgetId.TRANSFER_GAME_RESPONSE_POPUP));
			assertEquals(2, response.transferStatus);
			assertEquals("newphone42", response.newDeviceId);

			TownInput.tap(game, "transfer_game_response_confirm_button");
			String devices = read(new File(StandInState.stateDir, "server.json"));
			assertTrue(devices, devices.contains("device_id:newphone42"));
			assertFalse(devices, devices.contains("device_id:oldphone7"));
			assertTrue(KiwiGame.clearPreferenceAndUserDataOnExit);
			assertTrue(game.waitUntil(game::isFinishing, 5000));
		} finally {
			GameHost.finish(controller);
		}
		// this phone forgets the player
		assertNull(context.getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getString("kiwi_user_id_007", null));
	}

	// Status branches: this phone's own id (-1) and a phone the server never saw (0) leave the game
	// here and offer only the support mail, which carries this phone's id.
	@Test(timeout = 180000)
	public void sameOrUnknownDeviceOffersOnlySupport() {
		Context context = RuntimeEnvironment.getApplication();
		// the phone has a mail app, which the system's chooser offers
		ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
		IntentFilter chooser = new IntentFilter(Intent.ACTION_CHOOSER);
		chooser.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(mailApp);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(mailApp, chooser);
		ActivityController<AndroidGame> controller = startOn(context, "phone5");
		AndroidGame game = controller.get();
		try {
			Town.loaded(game);
			game.key(Input.Keys.MENU);
			for (String typed : new String[] { "phone5", "phone6" }) {
				openAndType(game, typed);
				TownInput.tap(game, "transfer_game_confirm_button");
				assertTrue(game.waitUntil(() -> PopupGroup.findPopUp(WidgetId.TRANSFER_GAME_RESPONSE_POPUP) != null, 10000));
				assertEquals(typed.equals("phone5") ? -1 : 0, (int) GameHost.read(game, () -> ((TransferGameResponsePopup) PopupGroup.findPopUp(WidgetId.TRANSFER_GAME_RESPONSE_POPUP)).transferStatus));
				assertFalse(TownInput.shown(game, "transfer_game_response_confirm_button"));
				game.runFrames(30);
				TownInput.tap(game, "transfer_game_contact_support_button");
				Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
				assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device Id: phone5"));
				game.runFrames(30);
			}
			assertTrue(read(new File(StandInState.stateDir, "server.json")).contains("device_id:phone5"));
			assertFalse(game.isFinishing());
		} finally {
			GameHost.finish(controller);
		}
	}

	/** A new install on a phone of that serial id, started to its loaded town; the same player by e-mail. */
	private static ActivityController<AndroidGame> startOn(Context context, String serialId) {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, serialId);
		context.getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
		GameHost.newDevice(context);
		ActivityController<AndroidGame> controller = GameHost.launch(context);
		assertTrue(GameHost.waitForTown(controller.get()));
		return controller;
	}

	/** From the open settings: the transfer row, then the serial id typed into the OS text dialog (OK pressed). */
	static void openAndType(AndroidGame game, String text) {
		Town.scrollSettings(game);
		TownInput.tap(game, "settings_transfergame_button");
		game.runFrames(30); // the popup's opening bounce: a tap before it ends misses the button
		TownInput.tap(game, "transfer_game_input_text_button");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.runFrames(3);
	}

	private static String read(File file) {
		try {
			return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
