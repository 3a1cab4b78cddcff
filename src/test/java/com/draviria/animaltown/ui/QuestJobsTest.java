package com.draviria.animaltown.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.quest.QuestIcon;
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.TownInput;

// Quest jobs from the loaded town (J20): quests from their HUD icons, a skip for gold, a limited-time
// quest and an expired one restored. The first quest's intro, progress from play, completion and
// rewards: FirstTimeJobsTest.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class QuestJobsTest {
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

	@Before
	public void newDevice() {
		GameHost.newDevice(RuntimeEnvironment.getApplication());
	}

	@After
	public void end() {
		GameHost.finish(controller);
	}

	// J20: a quest completed for gold from its task list: the tasks' skip costs paid, its rewards
	// given; back later, the player has the next quest and not the skipped one.
	@Test(timeout = 120000)
	public void skipAQuestForGold() throws Exception {
		controller = TownPlay.start();
		game = controller.get();
		int gold = count(Resource.GOLD), silver = count(Resource.SILVER);
		tap("quest_icon");
		tap("quest_intro_next_button");
		tap("quest_task_main_button"); // 2 gold, the skip cost of its one task
		assertTrue("no quest outro", game.waitUntil(() -> TownPlay.shownNow(TownPlay.named("quest_intro_popup:q_welcome")), 5000));
		tap("quest_intro_next_button");
		assertTrue("no rewards popup", game.waitUntil(() -> TownPlay.shownNow(TownPlay.named("quest_complete_popup:q_welcome")), 5000));
		tap("close_button");
		assertEquals(gold - 2, count(Resource.GOLD));
		assertEquals(silver + 100, count(Resource.SILVER));
		TownPlay.sync(game);
		GameHost.finish(controller);
		controller = TownPlay.start();
		game = controller.get();
		assertEquals(gold - 2, count(Resource.GOLD));
		assertTrue(GameHost.read(game, () -> Quest.isActiveQuest("q_harvest") && !Quest.isActiveQuest("q_welcome")));
	}

	// J20: a task skipped for gold is still done at the next start.
	@Test(timeout = 120000)
	public void skippedTaskStaysDone() throws Exception {
		GameHost.startServer(); // a new player: the other tests' player has spent its gold
		controller = TownPlay.startWithQuests("q_harvest");
		game = controller.get();
		TownPlay.tap(game, iconOf("q_harvest"));
		tap("quest_intro_next_button");
		tap("gold_buy_button");
		TownPlay.sync(game);
		GameHost.finish(controller);
		controller = TownPlay.start();
		game = controller.get();
		assertEquals(1L, (long) GameHost.read(game, () -> quest("q_harvest").getQuestTasks().stream().filter(QuestTask::isCompleted).count()));
	}

	// J20: a limited-time quest in its time opens as any quest; one past its end shows as expired, and
	// restoring it costs 2 gold and makes it active again.
	@Test(timeout = 120000)
	public void limitedTimeAndExpiredQuests() throws Exception {
		controller = TownPlay.startWithQuests("lt_picnic", "lt_rainy");
		game = controller.get();
		TownPlay.tap(game, iconOf("lt_picnic"));
		assertTrue("no quest intro", game.waitUntil(() -> TownPlay.shownNow(TownPlay.named("quest_intro_popup:lt_picnic")), 5000));
		tap("quest_intro_next_button");
		tap("close_button"); // the quest's task list
		int gold = count(Resource.GOLD);
		TownPlay.tap(game, iconOf("lt_rainy"));
		tap("quest_restore_button");
		assertEquals(gold - 2, count(Resource.GOLD));
		assertEquals(QuestStatus.FORCE_ACTIVATED, status("lt_rainy"));
	}

	private QuestStatus status(String questId) {
		return GameHost.read(game, () -> quest(questId).getStatus());
	}

	/** The quest_icon button of a quest's HUD icon. */
	private Predicate<Actor> iconOf(String questId) {
		QuestIcon icon = GameHost.read(game, () -> quest(questId).getQuestUI().getQuestIconUI());
		return a -> {
			if (!TownPlay.named("quest_icon").test(a))
				return false;
			for (Actor p = a; p != null; p = p.parent)
				if (p == icon)
					return true;
			return false;
		};
	}

	private static Quest quest(String questId) {
		for (Quest quest : Quest.activeQuests)
			if (quest.id.equals(questId))
				return quest;
		for (Quest quest : Quest.conditionalActiveQuests)
			if (quest.id.equals(questId))
				return quest;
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
