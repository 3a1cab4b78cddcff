package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;
import com.draviria.wabeta.TownInput;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

// B8 (refills): wheat at its harvest limit, tapped, offers refills for gold; the first one bought is
// paid in gold and allows its plan's harvests again, and the server keeps the new limit.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ReFillPopupTest {
	private static final String TOWN = "{\"assets\": [{\"assetId\": \"wheat\", \"asId\": 57, \"x\": 5, \"y\": 5, \"rc\": 3, \"mrc\": 3}]}";
	private ActivityController<AndroidGame> controller;

	@After
	public void close() {
		StandInState.stop();
	}

	@Test(timeout = 120000)
	public void wheatAtItsLimitRefilledWithGold() throws Exception {
		StandInState.start("starter-town.json", TOWN);
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		controller = GameHost.launch(RuntimeEnvironment.getApplication());
		AndroidGame game = controller.get();
		assertTrue(GameHost.waitForTown(game));
		TownInput.closeWelcome(game);
		PlaceableActor wheat = GameHost.read(game, () -> {
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
				if ("wheat".equals(actor.userAsset.getAsset().id))
					return actor;
			return null;
		});
		int gold = GameHost.read(game, () -> User.getResourceCount(Resource.GOLD));
		int[] at = GameHost.read(game, () -> foot(wheat));
		TownInput.tapAt(game, at[0], at[1]);
		// the button's gold icon takes the touches it covers: the finger goes on the button's left part
		assertTrue(game.waitUntil(() -> KiwiGame.uiStage.getRoot().findActor("refill_option_button_one") != null, 5000));
		game.runFrames(30);
		at = GameHost.read(game, () -> {
			Actor button = KiwiGame.uiStage.getRoot().findActor("refill_option_button_one");
			return point(button, 10, button.height / 2, KiwiGame.uiStage.getCamera());
		});
		TownInput.tapAt(game, at[0], at[1]);
		assertTrue(game.waitUntil(() -> wheat.userAsset.getRegenerateCount() == 0 && wheat.userAsset.getMaxRegenerateCount() == 10, 5000));
		assertEquals(gold - 3, (int) GameHost.read(game, () -> User.getResourceCount(Resource.GOLD)));

		String userId = User.getUserId();
		GameHost.finish(controller);
		assertTrue(StandInState.waitFor(() -> mrc(StandInState.player(userId)), "10"));
	}

	/** Screen point of the actor's foot, where the tiles in front of it don't cover it. */
	private static int[] foot(Actor actor) {
		return point(actor, actor.width / 2, 20, KiwiGame.gameStage.getCamera());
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

	private static String mrc(String player) {
		if (player.isEmpty())
			return "";
		for (Map.Entry<String, JsonElement> e : JsonParser.parseString(player).getAsJsonObject().getAsJsonObject("assets").entrySet()) {
			JsonObject asset = e.getValue().getAsJsonObject();
			if (asset.get("assetId").getAsString().equals("wheat"))
				return asset.get("mrc").getAsString();
		}
		return "";
	}
}
