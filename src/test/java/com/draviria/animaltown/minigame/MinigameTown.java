package com.draviria.animaltown.minigame;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.TownInput;
import com.draviria.animaltown.ui.common.WidgetId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.GameServerStandIn;

/**
 * Test helper for the minigame jobs: a new player in the loaded town against a game server
 * stand-in whose state folder the test can read, and the few reads and taps the games need.
 */
public final class MinigameTown {
	private static GameServerStandIn server;
	private static File state;

	private MinigameTown() {
	}

	public static void startServer() throws IOException {
		GameHost.stopServer();
		stopServer();
		state = Files.createTempDirectory("minigame-state").toFile();
		server = new GameServerStandIn(port(), state);
		server.start();
	}

	/** The stand-in's port, as the client's settings name it. */
	private static int port() throws IOException {
		java.util.Properties settings = new java.util.Properties();
		try (java.io.Reader in = Files.newBufferedReader(new File("src/main/assets/data/buildenv.properties").toPath())) {
			settings.load(in);
		}
		return java.net.URI.create(settings.getProperty("prod.server_base_url")).getPort();
	}

	public static void stopServer() {
		if (server != null)
			server.stop();
		server = null;
	}

	/** A new player's loaded town; the games' draws come from a seeded source. */
	public static ActivityController<AndroidGame> town() throws Exception {
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		Field random = DistributedProbabilityModel.class.getDeclaredField("random");
		random.setAccessible(true);
		random.set(null, new Random(22));
		ActivityController<AndroidGame> controller = GameHost.launch(RuntimeEnvironment.getApplication());
		assertTrue("town not loaded", GameHost.waitForTown(controller.get()));
		// a new player is welcomed first: the player closes the welcome
		AndroidGame game = controller.get();
		String okay = WidgetId.FUE_OKAY_BUTTON.getName();
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !TownInput.shown(game, okay))
			game.runFrames(3);
		if (TownInput.shown(game, okay))
			TownInput.tap(game, okay);
		for (int i = 0; i < 100 && TownInput.shown(game, "faded_popup_group"); i++)
			game.runFrames(3);
		assertTrue("a popup stays in the way", !TownInput.shown(game, "faded_popup_group"));
		return controller;
	}

	/** Taps a widget that opens a game, once the player has closed the welcome if it is (back) on screen. */
	public static void open(AndroidGame game, String name) {
		closeWelcome(game);
		assertTrue("no " + name, TownInput.shown(game, name));
		tap(game, GameHost.read(game, () -> KiwiGame.uiStage.getRoot().findActor(name)));
	}

	/** TownInput.tap once the popup has loaded its art, printing what the screen shows when the widget isn't there. */
	public static void press(AndroidGame game, String name) {
		if (!TownInput.shown(game, name))
			game.printVisible(System.out);
		game.runFrames(30); // its button's art loads, then it is laid out
		TownInput.tap(game, name);
	}

	/** The player closes the new player's welcome if it is (back) on screen. */
	public static void closeWelcome(AndroidGame game) {
		String okay = WidgetId.FUE_OKAY_BUTTON.getName();
		game.runFrames(30);
		for (int i = 0; i < 5 && TownInput.shown(game, okay); i++) {
			TownInput.tap(game, okay);
			game.runFrames(30);
		}
	}

	public static void on(AndroidGame game, Runnable what) {
		GameHost.read(game, () -> {
			what.run();
			return null;
		});
	}

	public static int count(AndroidGame game, Resource resource) {
		return GameHost.read(game, () -> User.getResourceCount(resource));
	}

	/** The sale window SaleSystem opens for a feature row, from now on for an hour. */
	public static void featureOn(AndroidGame game, SaleSystem.FeatureClass feature) {
		on(game, () -> {
			long now = Utility.getCurrentEpochTimeOnServer();
			feature.setStartTime(now - 60);
			feature.setEndTime(now + 3600);
		});
	}

	/** The player's XP level as the game keeps it. */
	public static void level(AndroidGame game, int level) {
		on(game, () -> KiwiGame.deviceApp.updateIntInPrefs(com.draviria.animaltown.Config.RESOURCE_XP_LEVEL_KEY, level));
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Screen point (origin top left) of a point of a widget on the HUD stage, in the widget's own coordinates. */
	public static int[] screen(AndroidGame game, Actor actor, float localX, float localY) {
		return GameHost.read(game, () -> {
			float x = localX, y = localY;
			for (Actor a = actor; a != null; a = a.parent) {
				x = a.x + (x - a.originX) * a.scaleX + a.originX;
				y = a.y + (y - a.originY) * a.scaleY + a.originY;
			}
			Vector3 point = new Vector3(x, y, 0);
			KiwiGame.uiStage.getCamera().project(point);
			return new int[] { Math.round(point.x), Gdx.graphics.getHeight() - Math.round(point.y) };
		});
	}

	public static void tap(AndroidGame game, Actor actor) {
		int[] at = screen(game, actor, actor.width / 2, actor.height / 2);
		game.touchDown(at[0], at[1], 0);
		game.touchUp(at[0], at[1], 0);
	}

	/** Sends what the game has queued for the server, waits until it is gone; returns the player's id. */
	public static String sync(AndroidGame game) throws InterruptedException {
		on(game, () -> KiwiGame.serverSyncManager.forceSync());
		long end = System.currentTimeMillis() + 20000;
		while (KiwiGame.serverSyncManager.pendingActions() > 0 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue("calls left unsent", KiwiGame.serverSyncManager.pendingActions() == 0);
		return User.getClientSideUserId();
	}

	/** Waits until the stand-in holds that count of a resource for the player (after the game has synced). */
	public static boolean serverHas(String userId, String resource, int expected) throws Exception {
		File file = new File(state, "player-" + userId + ".json");
		long end = System.currentTimeMillis() + 15000;
		int last = -1;
		while (System.currentTimeMillis() < end) {
			if (file.exists()) {
				JsonObject player = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
				last = player.getAsJsonObject("resources").get(resource).getAsInt();
				if (last == expected)
					return true;
			}
			Thread.sleep(100);
		}
		System.out.println("stand-in has " + last + " " + resource + ", not " + expected);
		return false;
	}
}
