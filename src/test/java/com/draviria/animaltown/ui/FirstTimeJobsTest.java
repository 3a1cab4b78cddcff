package com.draviria.animaltown.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.TownInput;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

// The first-time experience (J21) and a first quest from intro to rewards (J20): a new player's
// first quest, its guided task and what completing it gives.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FirstTimeJobsTest {
	private ActivityController<AndroidGame> controller;
	private AndroidGame game;

	@BeforeClass
	public static void server() throws Exception {
		GameHost.startServer();
	}

	@AfterClass
	public static void stopServer() {
		GameHost.stopServer();
	}

	@After
	public void end() {
		GameHost.finish(controller);
	}

	// J21, J20: a new player's first quest: its intro, the guide pointing the way to buy and place a
	// tent, the tent completing the quest, its rewards (100 silver, 10 XP) and the next quest opening.
	@Test(timeout = 120000)
	public void firstQuestGuidesTheNewPlayer() throws Exception {
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		controller = TownPlay.start();
		game = controller.get();
		int silver = count(Resource.SILVER);
		tap("quest_icon");
		tap("quest_intro_next_button");
		tap("close_button"); // the quest's task list
		assertTrue("no guide", game.waitUntil(() -> KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.visible, 5000));
		tap("hud_market_button");
		tap("market_category_button:houses");
		tap("shop_buy_button");
		moveToAFreeTile();
		tap("edit_confirm_button");
		tap("edit_cancel_button");
		assertTrue("no quest outro", game.waitUntil(() -> TownPlay.shownNow(TownPlay.named("quest_intro_popup:q_welcome")), 5000));
		assertEquals(silver - 50 + 100, count(Resource.SILVER));
		assertEquals(10, count(Resource.XP));
		tap("quest_intro_next_button");
		assertTrue("no rewards popup", game.waitUntil(() -> TownPlay.shownNow(TownPlay.named("quest_complete_popup:q_welcome")), 5000));
		tap("close_button");
		assertTrue("next quest not open", GameHost.read(game, () -> Quest.isActiveQuest("q_harvest")));
		TownPlay.sync(game);
		JsonObject state = TownPlay.serverState(User.getClientSideUserId());
		assertEquals(silver - 50 + 100, TownPlay.resource(state, "silver"));
		assertEquals(10, TownPlay.resource(state, "xp"));
		assertEquals(null, questStatus(state, "q_welcome")); // completed: kept back from the client
		assertEquals("activated", questStatus(state, "q_harvest"));
	}

	/**
	 * Drags the asset being bought one tile each way in turn, and back, until it stands dragged on a free spot (debris
	 * lands at random; the spot the game picked for it was free).
	 */
	private void moveToAFreeTile() {
		int[][] steps = { { 64, 32 }, { -64, 32 }, { 64, -32 }, { -64, -32 } };
		for (int[] step : steps) {
			TownPlay.drag(game, this::bought, step[0], step[1]);
			if (draggedToAFreeTile())
				return;
			TownPlay.drag(game, this::bought, -step[0], -step[1]);
			if (draggedToAFreeTile())
				return;
		}
	}

	private boolean draggedToAFreeTile() {
		game.runFrames(10);
		return GameHost.read(game, () -> KiwiGame.gameStage.contextSelectedActor.isDragged() && KiwiGame.gameStage.contextSelectedActor.isDragValidOnCurrentTile);
	}

	private boolean bought(Actor actor) {
		DraggableActor selected = KiwiGame.gameStage.contextSelectedActor;
		return selected != null && actor == selected;
	}

	private static String questStatus(JsonObject state, String questId) {
		for (JsonElement q : state.getAsJsonArray("userQuests"))
			if (q.getAsJsonObject().get("questId").getAsString().equals(questId))
				return q.getAsJsonObject().get("questStatus").getAsString();
		return null;
	}

	/** Taps a widget and lets the popup it opens finish its opening bounce. */
	private void tap(String widget) {
		TownInput.tap(game, widget);
		game.runFrames(60);
	}

	private int count(Resource resource) {
		return GameHost.read(game, () -> User.getResourceCount(resource));
	}
}
