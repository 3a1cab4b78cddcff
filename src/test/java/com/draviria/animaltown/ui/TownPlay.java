package com.draviria.animaltown.ui;

import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.TownInput;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Test helper for the economy and quest jobs: a player's start to the town (the welcome popup
 * closed), taps on a shown actor picked by what it is, and the player's state as the game server
 * stand-in holds it.
 */
public final class TownPlay {
	private TownPlay() {
	}

	/**
	 * The game starts on this device (a new player on a new device); returns once the town is loaded
	 * and takes touches, with the welcome popup (if any) closed.
	 */
	public static ActivityController<AndroidGame> start() {
		ActivityController<AndroidGame> controller = GameHost.launch(RuntimeEnvironment.getApplication());
		AndroidGame game = controller.get();
		assertTrue("town not loaded, state " + KiwiGame.gState, GameHost.waitForTown(game));
		if (game.isFirstTimePlay()) {
			TownInput.closeWelcome(game);
		}
		game.waitUntil(() -> shownNow(named("hud_market_button")) || shownNow(named("quest_intro_next_button")), 10000);
		// the edit-mode HUD starts over the active one and slides out of view (and touch) a few frames later
		game.waitUntil(() -> KiwiGame.uiStage.editModeHud != null && !KiwiGame.uiStage.editModeHud.visible, 5000);
		return controller;
	}

	/** A player whose first session has ended, back with these quests activated by the server. */
	public static ActivityController<AndroidGame> startWithQuests(String... questIds) throws Exception {
		ActivityController<AndroidGame> first = start();
		String userId = com.draviria.animaltown.user.User.getClientSideUserId();
		sync(first.get());
		GameHost.finish(first);
		for (String questId : questIds)
			call("/quests/update_state?user_id=" + userId + "&quest_id=" + questId + "&state=activated");
		return start();
	}

	/** Taps the centre of the first shown actor (HUD stage first, then the town) that matches. */
	public static void tap(AndroidGame game, Predicate<Actor> which) {
		final int[] at = new int[2];
		assertTrue("no such actor shown", game.waitUntil(() -> screenPoint(which, at), 5000));
		TownInput.tapAt(game, at[0], at[1]);
		game.runFrames(3);
	}

	/** A finger drag, in a few steps, from the centre of the first shown actor that matches, by dx, dy on the screen. */
	public static void drag(AndroidGame game, Predicate<Actor> which, int dx, int dy) {
		final int[] at = new int[2];
		assertTrue("no such actor shown", game.waitUntil(() -> screenPoint(which, at), 5000));
		game.touchDown(at[0], at[1], 0);
		for (int i = 1; i <= 4; i++)
			game.touchDragged(at[0] + dx * i / 4, at[1] + dy * i / 4, 0);
		game.touchUp(at[0] + dx, at[1] + dy, 0);
		game.runFrames(3);
	}

	/** An actor of that name, or the actor of a Table cell of that name (as TownInput names them). */
	public static Predicate<Actor> named(String name) {
		return a -> {
			if (name.equals(a.name))
				return true;
			if (a.name == null && a.parent instanceof Table) {
				Cell cell = ((Table) a.parent).getCell(a);
				return cell != null && name.equals(cell.getName());
			}
			return false;
		};
	}

	/** On the render thread (in a waitUntil condition): whether a matching actor is shown now. */
	public static boolean shownNow(Predicate<Actor> which) {
		return find(KiwiGame.uiStage.getRoot(), which) != null || find(KiwiGame.gameStage.getRoot(), which) != null;
	}

	/** Whether an actor that matches is shown on either stage now. */
	public static boolean shown(AndroidGame game, Predicate<Actor> which) {
		return GameHost.read(game, () -> find(KiwiGame.uiStage.getRoot(), which) != null || find(KiwiGame.gameStage.getRoot(), which) != null);
	}

	/** Sends what the game has queued for the server and waits until it is gone. */
	public static void sync(AndroidGame game) throws InterruptedException {
		GameHost.read(game, () -> {
			KiwiGame.serverSyncManager.forceSync();
			return null;
		});
		long end = System.currentTimeMillis() + 20000;
		while (KiwiGame.serverSyncManager.pendingActions() > 0 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue("calls left unsent", KiwiGame.serverSyncManager.pendingActions() == 0);
	}

	/** A call to the game server stand-in as the client makes it; returns the reply. */
	public static JsonObject call(String pathAndQuery) throws Exception {
		try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1:" + GameHost.PORT + pathAndQuery).openStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	/** The player's state as the stand-in sends it in a total diff. */
	public static JsonObject serverState(String userId) throws Exception {
		return call("/diff/batch_diff_totaldata?user_id=" + userId).getAsJsonObject("jsonObject");
	}

	/** A resource count in a total diff. */
	public static int resource(JsonObject state, String id) {
		for (com.google.gson.JsonElement r : state.getAsJsonArray("userResources"))
			if (r.getAsJsonObject().get("id").getAsString().equals(id))
				return r.getAsJsonObject().get("quantity").getAsInt();
		return -1;
	}

	private static boolean screenPoint(Predicate<Actor> which, int[] at) {
		Stage stage = KiwiGame.uiStage;
		Actor actor = find(stage.getRoot(), which);
		if (actor == null) {
			stage = KiwiGame.gameStage;
			actor = find(stage.getRoot(), which);
		}
		if (actor == null)
			return false;
		float x = actor.width / 2, y = actor.height / 2;
		for (Actor a = actor; a != null; a = a.parent) {
			x = a.x + (x - a.originX) * a.scaleX + a.originX;
			y = a.y + (y - a.originY) * a.scaleY + a.originY;
		}
		Vector3 point = new Vector3(x, y, 0);
		stage.getCamera().project(point);
		at[0] = Math.round(point.x);
		at[1] = Gdx.graphics.getHeight() - Math.round(point.y);
		return true;
	}

	private static Actor find(Group group, Predicate<Actor> which) {
		if (!group.visible)
			return null;
		for (Actor actor : group.getActors()) {
			if (!actor.visible)
				continue;
			if (which.test(actor))
				return actor;
			if (actor instanceof Group) {
				Actor inner = find((Group) actor, which);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}
}
