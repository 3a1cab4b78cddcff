package com.draviria.wabeta;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.InAppBillingService;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.user.User;
import com.draviria.game.utils.PermissionActivity;

import stubserver.GameServerStandIn;

/**
 * Test helper: the game server stand-in on the port data/buildenv.properties names, and the game
 * started as a player starts it (disclosure already accepted), run until the town is loaded.
 * Robolectric keeps one process (the game's statics) for the test classes of a run, so each class
 * starts its own stand-in and begins on a new device.
 */
public class GameHost {
	public static final int PORT = 18080;
	private static GameServerStandIn server;
	/** The device's store billing service (stand-in): owns nothing but what a test's own call adds. */
	public static InAppBillingService store = new InAppBillingService();

	/** A stand-in with no players yet (one started before is stopped). */
	public static synchronized void startServer() throws IOException {
		stopServer();
		File state = Files.createTempDirectory("stand-in-state").toFile();
		server = new GameServerStandIn(PORT, state);
		server.start();
	}

	public static synchronized void stopServer() {
		if (server != null)
			server.stop();
		server = null;
	}

	/** What a new install starts without: the user id and preferences an earlier test left in the process. */
	public static void newDevice(Context context) {
		User.clearUserData();
		AndroidUserPreference.getInstance(true, context);
		store = new InAppBillingService();
	}

	public static ActivityController<AndroidGame> launch(Context context) {
		installRuntimeHandler();
		installStore(context);
		context.getSharedPreferences("generalPreferences", Context.MODE_PRIVATE).edit()
				.putBoolean(PermissionActivity.PERMISSION_GRANTED, true)
				.putBoolean(PermissionActivity.TERMS_CHANGED_DIALOG_SHOWN, true)
				.putString("googlemail", "player@example.com").commit();
		return Robolectric.buildActivity(AndroidGame.class).setup();
	}

	/** What a phone with the store has: its app, which takes market links, and its billing service, found and bound by the intent the game's billing client sends. */
	public static void installStore(Context context) {
		ComponentName storeApp = new ComponentName("com.example.store", "com.example.store.Details");
		ShadowPackageManager packages = shadowOf(context.getPackageManager());
		packages.addActivityIfNotPresent(storeApp);
		IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
		market.addCategory(Intent.CATEGORY_DEFAULT);
		market.addDataScheme("market");
		packages.addIntentFilterForActivity(storeApp, market);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ComponentName name = new ComponentName("com.android.vending", InAppBillingService.class.getName());
		ResolveInfo service = new ResolveInfo();
		service.serviceInfo = new ServiceInfo();
		service.serviceInfo.packageName = name.getPackageName();
		service.serviceInfo.name = name.getClassName();
		packages.setResolveInfosForIntent(bind, Collections.singletonList(service));
		shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(bind, name, store);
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
		return game.waitUntil(() -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED && KiwiGame.areStagesInitialized(), 60000);
	}

	/** Reads game state on the render thread, between two frames. */
	@SuppressWarnings("unchecked")
	public static <T> T read(AndroidGame game, Supplier<T> what) {
		final Object[] result = new Object[1];
		final boolean[] done = new boolean[1];
		game.postRunnable(() -> {
			result[0] = what.get();
			done[0] = true;
		});
		while (!done[0])
			game.runFrames(1);
		return (T) result[0];
	}

	/** The activity ends as the system ends it (pause, stop, destroy): the game pauses, syncs and is disposed. */
	public static void finish(ActivityController<AndroidGame> controller) {
		controller.pause().stop().destroy();
	}
}
