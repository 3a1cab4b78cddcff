package com.draviria.wabeta;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.badlogic.gdx.Input;
import com.draviria.animaltown.KiwiGame;
import com.draviria.backend.ServerSyncManager;
import com.draviria.game.utils.PermissionActivity;

import stubserver.GameServerStandIn;

/**
 * The start command's host (README, "Start"): not a test of its own, the default test run leaves it
 * out. It starts the game as a player would (disclosure accepted, an account picked), runs frames
 * until the town is loaded, then plays the lines of -Dplay.input (a file or a named pipe):
 * tap X Y, drag X1 Y1 X2 Y2, pinch X Y FROM TO, key NAME (an Input.Keys name), type [TEXT], pause,
 * resume, wait SECONDS, screen. After each line it prints the activities and services the game
 * started. The device (-Dplay.device) keeps its app data in the state folder between plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlayGame {

	@Test
	public void play() throws Exception {
		File state = new File(System.getProperty("play.state", "run/server-state"));
		startServerIfNone(state);
		String device = System.getProperty("play.device", "");
		Application app = RuntimeEnvironment.getApplication();
		// the app's data dir, external files and downloaded assets are all under Robolectric's temp folder
		File appData = app.getDataDir().getParentFile();
		File deviceData = new File(state, "devices/" + (device.isEmpty() ? "default" : device));
		copy(deviceData, appData);
		if (!device.isEmpty()) {
			String androidId = String.format("%016x", UUID.nameUUIDFromBytes(device.getBytes()).getMostSignificantBits());
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
			System.out.println("== device " + device + ", android id " + androidId);
		}
		// a phone resolves a chooser (the support mail's) to the system's chooser activity
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "android";
		chooser.activityInfo.name = "com.android.internal.app.ChooserActivity";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
		PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
		// a device that accepted the disclosure before goes on to the game at once
		if (!permission.isFinishing())
			permission.findViewById(R.id.button4).performClick();
		ShadowActivity shadow = shadowOf(permission);
		ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
		if (picker != null)
			shadow.receiveResult(picker.intent, Activity.RESULT_OK,
					new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, System.getProperty("play.account", device.isEmpty() ? "player@example.com" : device + "@example.com")));
		Intent next = shadow.getNextStartedActivity();
		shadow.clearNextStartedActivities();
		GameHost.installStore(app);
		ActivityController<AndroidGame> controller = Robolectric.buildActivity(AndroidGame.class, next).setup();
		AndroidGame game = controller.get();
		System.out.println(GameHost.waitForTown(game) ? "== town loaded" : "== town not loaded");
		printStarted(app);

		String input = System.getProperty("play.input", "");
		boolean paused = false;
		try (BufferedReader lines = new BufferedReader(input.isEmpty() ? new StringReader("") : new FileReader(input))) {
			for (String line; (line = lines.readLine()) != null && !game.isFinishing();) {
				String[] w = line.trim().split("\\s+");
				System.out.println("> " + line.trim());
				if (paused && !w[0].equals("resume") && !w[0].equals("wait") && !w[0].isEmpty()) {
					System.out.println("the game is paused: resume first");
					continue;
				}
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
				case "pinch":
					pinch(game, i(w[1]), i(w[2]), i(w[3]), i(w[4]));
					break;
				case "key":
					game.key(Input.Keys.class.getField(w[1]).getInt(null));
					break;
				case "type":
					type(game, line.trim().substring(4).trim());
					break;
				case "pause":
					// the player leaves the game: it loses focus, pauses and stops
					controller.windowFocusChanged(false).pause().stop();
					paused = true;
					break;
				case "resume":
					if (paused)
						controller.restart().resume().windowFocusChanged(true);
					paused = false;
					break;
				case "wait":
					if (paused)
						Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
					else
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
				printStarted(app);
			}
		}
		// the player leaves: the game syncs and ends, and the device keeps its data for the next play
		ServerSyncManager sync = KiwiGame.serverSyncManager;
		if (!paused)
			controller.windowFocusChanged(false).pause().stop();
		controller.destroy();
		long end = System.currentTimeMillis() + 20000;
		while (sync != null && sync.pendingActions() > 0 && System.currentTimeMillis() < end)
			Thread.sleep(10);
		delete(deviceData);
		copy(appData, deviceData);
		System.out.println("== device data kept in " + deviceData);
	}

	/** Two fingers centred at x, y move apart (or together) from from to to pixels, in eight steps. */
	private static void pinch(AndroidGame game, int x, int y, int from, int to) {
		game.touchDown(x - from / 2, y, 0);
		game.touchDown(x + from / 2, y, 1);
		for (int step = 1; step <= 8; step++) {
			int half = (from + (to - from) * step / 8) / 2;
			game.touchDragged(x - half, y, 0);
			game.touchDragged(x + half, y, 1);
		}
		game.touchUp(x + to / 2, y, 1);
		game.touchUp(x - to / 2, y, 0);
	}

	/** Writes text into the open text dialog (Gdx.input.getTextInput) and presses OK. */
	private static void type(AndroidGame game, String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = dialog != null && dialog.isShowing() ? editText(dialog.getWindow().getDecorView()) : null;
		if (field == null) {
			System.out.println("no text dialog open");
			return;
		}
		field.setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		game.runFrames(4);
	}

	private static EditText editText(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** What Android would open: the activities and services started since the last look, which Robolectric only records. */
	private static void printStarted(Application app) {
		ShadowApplication shadow = shadowOf(app);
		ArrayDeque<Intent> activities = new ArrayDeque<>();
		// the last started comes first
		for (Intent intent; (intent = shadow.getNextStartedActivity()) != null;)
			activities.push(intent);
		for (Intent intent : activities)
			System.out.println("== started activity " + describe(intent));
		for (Intent intent; (intent = shadow.getNextStartedService()) != null;)
			System.out.println("== started service " + describe(intent));
	}

	/** Class or action, data, and the extras that are urls, addresses or an inner intent (a chooser's). */
	private static String describe(Intent intent) {
		StringBuilder s = new StringBuilder(intent.getComponent() != null ? intent.getComponent().getClassName() : String.valueOf(intent.getAction()));
		if (intent.getData() != null)
			s.append(' ').append(intent.getData());
		Bundle extras = intent.getExtras();
		for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
			Object value = extras.get(key);
			if (value instanceof Intent)
				s.append(" (").append(describe((Intent) value)).append(')');
			else if (value instanceof String && ((String) value).contains("://") || value instanceof String[])
				s.append(' ').append(key).append('=').append(value instanceof String[] ? Arrays.toString((String[]) value) : value);
		}
		return s.toString();
	}

	/** Copies the files under from into to, replacing those there. */
	private static void copy(File from, File to) throws IOException {
		if (!from.exists())
			return;
		try (Stream<Path> paths = Files.walk(from.toPath())) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = to.toPath().resolve(from.toPath().relativize(path).toString());
				if (Files.isDirectory(path))
					Files.createDirectories(target);
				else
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private static void delete(File dir) throws IOException {
		if (!dir.exists())
			return;
		try (Stream<Path> paths = Files.walk(dir.toPath())) {
			for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator)
				Files.delete(path);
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
