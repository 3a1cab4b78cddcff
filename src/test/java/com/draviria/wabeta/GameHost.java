package com.draviria.wabeta;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Context;

import com.draviria.animaltown.KiwiGame;
import com.draviria.game.utils.PermissionActivity;

import stubserver.GameServerStandIn;

/**
 * Test helper: the game server stand-in on the port data/buildenv.properties names, and the game
 * started as a player starts it (disclosure already accepted), run until the town is loaded.
 */
public class GameHost {
	public static final int PORT = 18080;
	private static GameServerStandIn server;

	public static synchronized void startServer() throws IOException {
		if (server != null)
			return;
		File state = Files.createTempDirectory("stand-in-state").toFile();
		server = new GameServerStandIn(PORT, state);
		server.start();
	}

	public static ActivityController<AndroidGame> launch(Context context) {
		installRuntimeHandler();
		context.getSharedPreferences("generalPreferences", Context.MODE_PRIVATE).edit()
				.putBoolean(PermissionActivity.PERMISSION_GRANTED, true)
				.putBoolean(PermissionActivity.TERMS_CHANGED_DIALOG_SHOWN, true)
				.putString("googlemail", "player@example.com").commit();
		return Robolectric.buildActivity(AndroidGame.class).setup();
	}

	/** What the Android runtime installs before the app starts (crash reporting chains to it): prints the crash. */
	public static void installRuntimeHandler() {
		if (Thread.getDefaultUncaughtExceptionHandler() == null)
			Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
				System.out.println("FATAL EXCEPTION: " + thread.getName());
				e.printStackTrace(System.out);
			});
	}

	public static boolean waitForTown(AndroidGame game) {
		return game.waitUntil(() -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED && KiwiGame.areStagesInitialized(), 90000);
	}
}
