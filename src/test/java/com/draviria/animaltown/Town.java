package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerSyncManager;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.TownInput;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.GameServerStandIn;

/**
 * Test helper for the town jobs: a new player's loaded town (welcome popup closed), taps and drags on
 * the town's actors as a finger does them, and what the game server stand-in keeps of the player.
 */
final class Town {
	private static GameServerStandIn server;
	private static File state;
	final ActivityController<AndroidGame> controller;
	final AndroidGame game;
	private boolean finished;

	/** A stand-in of its own for each town, so that every town is a new player's. */
	private static void startServer() throws IOException {
		stopServer();
		GameHost.stopServer();
		state = Files.createTempDirectory("town-state").toFile();
		server = new GameServerStandIn(GameHost.PORT, state);
		server.start();
	}

	private static void stopServer() {
		if (server != null)
			server.stop();
		server = null;
	}

	Town() throws IOException {
		startServer();
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		controller = GameHost.launch(RuntimeEnvironment.getApplication());
		game = controller.get();
		try {
			assertTrue("town not loaded, state " + KiwiGame.gState, GameHost.waitForTown(game));
			TownInput.closeWelcome(game);
			assertFalse("welcome popup stays", TownInput.shown(game, "fue_okay_button"));
		} catch (RuntimeException | Error e) {
			finish();
			throw e;
		}
	}

	void finish() {
		if (!finished)
			GameHost.finish(controller);
		finished = true;
		stopServer();
	}

	/** The first placed actor of that asset id. */
	PlaceableActor actor(String assetId) {
		PlaceableActor actor = GameHost.read(game, () -> {
			synchronized (KiwiGame.gameStage.placeableActorsList) {
				for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList)
					if (a.userAsset != null && a.userAsset.getAsset().id.equals(assetId) && a.getBasePrimaryTile() != null)
						return a;
			}
			return null;
		});
		assertNotNull("no " + assetId + " in town", actor);
		return actor;
	}

	int count(String assetId) {
		return GameHost.read(game, () -> countNow(assetId));
	}

	/** Runs frames until the town holds n placed actors of that asset id; false after 3 s. */
	boolean waitForCount(String assetId, int n) {
		return waitForCount(assetId, n, 3000);
	}

	boolean waitForCount(String assetId, int n, long timeoutMillis) {
		return game.waitUntil(() -> countNow(assetId) == n, timeoutMillis);
	}

	private static int countNow(String assetId) {
		int n = 0;
		synchronized (KiwiGame.gameStage.placeableActorsList) {
			for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList)
				if (a.userAsset != null && a.userAsset.getAsset().id.equals(assetId) && a.stage != null)
					n++;
		}
		return n;
	}

	int resource(Resource resource) {
		return GameHost.read(game, () -> User.getResourceCount(resource));
	}

	/** Screen point (origin top left) of a point of the actor given in its own coordinates. */
	int[] screen(Actor actor, float ax, float ay) {
		return GameHost.read(game, () -> {
			float x = ax, y = ay;
			for (Actor a = actor; a != null; a = a.parent) {
				x += a.x;
				y += a.y;
			}
			Vector3 point = new Vector3(x, y, 0);
			KiwiGame.gameStage.getCamera().project(point);
			return new int[] { Math.round(point.x), Gdx.graphics.getHeight() - Math.round(point.y) };
		});
	}

	/** Taps the actor at its foot, where the actors of the tiles in front of it don't cover it. */
	void tap(Actor actor) {
		int[] at = screen(actor, actor.width / 2, 20);
		TownInput.tapAt(game, at[0], at[1]);
	}

	void tap(String widget) {
		TownInput.tap(game, widget);
	}

	/** Opens the HUD's vertical menu and waits until it has slid in (its buttons move until then). */
	void openMenu() {
		waitStill(() -> KiwiGame.uiStage.activeModeHud.visible ? KiwiGame.uiStage.activeModeHud.y : Float.NaN);
		tap("hud_vertical_toggle_button");
		waitStill(() -> KiwiGame.uiStage.activeModeHud.verticalHUD.y);
	}

	/** Runs frames until the value (read on the render thread) stays the same over a frame. */
	private void waitStill(Supplier<Float> value) {
		float[] last = { Float.NaN };
		game.waitUntil(() -> {
			float y = value.get();
			boolean still = y == last[0];
			last[0] = y;
			return still;
		}, 3000);
	}

	/** A finger drag from one screen point to another in a few steps. */
	void drag(int x1, int y1, int x2, int y2) {
		game.touchDown(x1, y1, 0);
		for (int i = 1; i <= 4; i++)
			game.touchDragged(x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0);
		game.touchUp(x2, y2, 0);
	}

	/** The session ends (the pause sends what is queued); the player as the stand-in keeps it. */
	JsonObject player() throws Exception {
		String userId = User.getClientSideUserId();
		ServerSyncManager sync = KiwiGame.serverSyncManager;
		if (!finished)
			GameHost.finish(controller);
		finished = true;
		long end = System.currentTimeMillis() + 20000;
		while (sync.pendingActions() > 0 && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertEquals("calls left unsent", 0, sync.pendingActions());
		File file = new File(state, "player-" + userId + ".json");
		stopServer();
		return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	static JsonObject asset(JsonObject player, long userAssetId) {
		JsonObject assets = player.getAsJsonObject("assets");
		return assets.has(Long.toString(userAssetId)) ? assets.getAsJsonObject(Long.toString(userAssetId)) : null;
	}
}
