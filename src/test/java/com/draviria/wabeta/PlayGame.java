package com.draviria.wabeta;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.Input;
import com.draviria.game.utils.PermissionActivity;

import stubserver.GameServerStandIn;

/**
 * The start command's host (README, "Start"): not a test of its own, the default test run leaves it
 * out. It starts the game as a player would (disclosure accepted, an account picked), runs frames
 * until the town is loaded, then plays the lines of -Dplay.input (a file; standard input otherwise):
 * tap X Y, drag X1 Y1 X2 Y2, key NAME (an Input.Keys name), wait SECONDS, screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlayGame {

	@Test
	public void play() throws Exception {
		startServerIfNone(new File(System.getProperty("play.state", "run/server-state")));
		PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
		permission.findViewById(R.id.button4).performClick();
		ShadowActivity shadow = shadowOf(permission);
		ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
		if (picker != null)
			shadow.receiveResult(picker.intent, Activity.RESULT_OK,
					new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, System.getProperty("play.account", "player@example.com")));
		Intent next = shadow.getNextStartedActivity();
		GameHost.installStore(permission.getApplication());
		AndroidGame game = Robolectric.buildActivity(AndroidGame.class, next).setup().get();
		System.out.println(GameHost.waitForTown(game) ? "== town loaded" : "== town not loaded");

		String input = System.getProperty("play.input", "");
		Reader source = input.isEmpty() ? new InputStreamReader(System.in) : new FileReader(input);
		try (BufferedReader lines = new BufferedReader(source)) {
			for (String line; (line = lines.readLine()) != null;) {
				String[] w = line.trim().split("\\s+");
				System.out.println("> " + line.trim());
				switch (w[0]) {
				case "tap":
					game.touchDown(i(w[1]), i(w[2]), 0);
					game.touchUp(i(w[1]), i(w[2]), 0);
					break;
				case "drag":
					game.touchDown(i(w[1]), i(w[2]), 0);
					for (int step = 1; step <= 8; step++)
						game.touchDragged(i(w[1]) + (i(w[3]) - i(w[1])) * step / 8, i(w[2]) + (i(w[4]) - i(w[2])) * step / 8, 0);
					game.touchUp(i(w[3]), i(w[4]), 0);
					break;
				case "key":
					game.key(Input.Keys.class.getField(w[1]).getInt(null));
					break;
				case "wait":
					game.runFrames((int) (Double.parseDouble(w[1]) * 60));
					break;
				case "screen":
					game.printVisible(System.out);
					break;
				case "":
					break;
				default:
					System.out.println("unknown command: " + w[0]);
				}
			}
		}
	}

	private static int i(String s) {
		return Integer.parseInt(s);
	}

	/** The stand-in on this machine's port, unless one (README's server command) already listens there. */
	private static void startServerIfNone(File state) throws Exception {
		try (ServerSocket probe = new ServerSocket(GameHost.PORT, 1, java.net.InetAddress.getLoopbackAddress())) {
		} catch (java.io.IOException inUse) {
			return;
		}
		state.mkdirs();
		new GameServerStandIn(GameHost.PORT, state).start();
	}
}
