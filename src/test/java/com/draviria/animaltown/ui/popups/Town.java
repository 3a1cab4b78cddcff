package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;
import com.draviria.wabeta.TownInput;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Test helper: the new player's town loaded and the welcome popup closed, as a player closes it. */
public final class Town {
	private Town() {
	}

	/** The starter town's border ring and its helper (the bear cub), for a town file of a test's own. */
	public static final String RING = "\"border\": {\"assetId\": \"thicket\", \"asId\": 0, \"from\": 0, \"to\": 11}";
	public static final String HELPER = "\"helpers\": [{\"helperId\": \"bearcub\", \"x\": 8, \"y\": 8}]";

	/** A new player on a stand-in whose starter town is that town file: the town loaded and the welcome closed. */
	public static ActivityController<AndroidGame> start(String town) throws IOException {
		StandInState.start("starter-town.json", town);
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		ActivityController<AndroidGame> controller = GameHost.launch(RuntimeEnvironment.getApplication());
		loaded(controller.get());
		return controller;
	}

	public static void loaded(AndroidGame game) {
		assertTrue("town not loaded, state " + KiwiGame.gState, GameHost.waitForTown(game));
		TownInput.closeWelcome(game);
		assertFalse("welcome popup still open", TownInput.shown(game, "fue_okay_button"));
		game.runFrames(30);
	}

	/** The first town actor of that asset id. */
	public static PlaceableActor actor(AndroidGame game, String assetId) {
		return GameHost.read(game, () -> {
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
				if (actor.userAsset != null && assetId.equals(actor.userAsset.getAsset().id))
					return actor;
			return null;
		});
	}

	/** Taps a town actor at its foot, where the actors of the tiles in front of it don't cover it. */
	public static void tapFoot(AndroidGame game, Actor actor) {
		int[] at = foot(game, actor);
		TownInput.tapAt(game, at[0], at[1]);
	}

	/** Drags the town from the middle of the screen so that a town actor's foot comes there (from under the HUD). */
	public static void toMiddle(AndroidGame game, Actor actor) {
		int[] at = foot(game, actor);
		game.touchDown(400, 240, 0);
		for (int i = 1; i <= 4; i++)
			game.touchDragged(400 + (400 - at[0]) * i / 4, 240 + (240 - at[1]) * i / 4, 0);
		game.touchUp(800 - at[0], 480 - at[1], 0);
		game.runFrames(3);
	}

	private static int[] foot(AndroidGame game, Actor actor) {
		return GameHost.read(game, () -> point(actor, actor.width / 2, 20, KiwiGame.gameStage.getCamera()));
	}

	/** Taps the middle of a popup's button, once it has opened. */
	public static void tapMiddle(AndroidGame game, String name) {
		assertTrue("no " + name, game.waitUntil(() -> KiwiGame.uiStage.getRoot().findActor(name) != null, 5000));
		game.runFrames(30);
		int[] at = GameHost.read(game, () -> {
			Actor button = KiwiGame.uiStage.getRoot().findActor(name);
			return point(button, button.width / 2, button.height / 2, KiwiGame.uiStage.getCamera());
		});
		TownInput.tapAt(game, at[0], at[1]);
	}

	/** A field of the player's first asset of that id as the server stand-in keeps it ("" when there is none). */
	public static String serverAsset(String userId, String assetId, String key) {
		String player = StandInState.player(userId);
		if (player.isEmpty())
			return "";
		for (Map.Entry<String, JsonElement> e : JsonParser.parseString(player).getAsJsonObject().getAsJsonObject("assets").entrySet()) {
			JsonObject asset = e.getValue().getAsJsonObject();
			if (asset.get("assetId").getAsString().equals(assetId))
				return asset.has(key) ? asset.get(key).getAsString() : "";
		}
		return "";
	}

	private static int[] point(Actor actor, float x, float y, Camera camera) {
		for (Actor a = actor; a != null; a = a.parent) {
			x += a.x;
			y += a.y;
		}
		Vector3 point = new Vector3(x, y, 0);
		camera.project(point);
		return new int[] { Math.round(point.x), Gdx.graphics.getHeight() - Math.round(point.y) };
	}

	/** Two upward drags on the settings list, as a finger scrolls it to its end (lower rows are clipped). */
	public static void scrollSettings(AndroidGame game) {
		for (int i = 0; i < 2; i++) {
			game.touchDown(400, 440, 0);
			game.touchDragged(400, 300, 0);
			game.touchDragged(400, 170, 0);
			game.touchUp(400, 170, 0);
		}
		game.runFrames(5);
	}
}
