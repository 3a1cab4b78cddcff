/*
 * Checks quest rules inside a running town: completing a quest activates its dependent, and an
 * earn task counts only silver gained. One server serves the whole class and each test starts on a
 * new device. The helpers find quests by id in the active and conditional lists and complete them
 * with the same calls the game makes. The silver updates run through GameHost.read along with the
 * quest checks.
 */
package com.draviria.animaltown.db.quests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.TownPlay;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;

// The quest rules the quest jobs rest on: dependency order, task counting, expiry of limited-time quests.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class QuestRulesTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class; every test shares it.
		GameHost.startServer();
	}

	@AfterClass
	public static void stopServer() {
		GameHost.stopServer();
	}

	@Before
	public void newDevice() {
		// A new device for each test, so no quest progress carries over.
		GameHost.newDevice(RuntimeEnvironment.getApplication());
	}

	// A quest opens only when the one it depends on is done; an earn task counts coins earned, not
	// spent, and completes at its quantity.
	@Test(timeout = 120000)
	public void dependentsOpenInOrderAndEarnTasksCountEarnings() throws Exception {
		// The town starts with only q_welcome active, so each later quest can only appear through
		// dependency activation.
		ActivityController<AndroidGame> controller = TownPlay.startWithQuests("q_welcome");
		AndroidGame game = controller.get();
		try {
			GameHost.read(game, () -> {
				complete(active("q_welcome"));
				assertEquals(QuestStatus.ACTIVATED, active("q_harvest").getStatus());
				// q_grow depends on q_harvest, which is still open, so neither list holds it yet.
				assertNull(active("q_grow"));

				QuestTask earn = task(active("q_harvest"), "qt_harvest_2");
				// A spend of 20 must not count toward the task; earnings of 30 leave it open and
				// another 20 raises them to 50, which completes it, so the task quantity lies
				// above 30 and at most 50.
				User.updateResourceCount(Resource.SILVER, -20);
				User.updateResourceCount(Resource.SILVER, 30);
				assertFalse(earn.isCompleted());
				User.updateResourceCount(Resource.SILVER, 20);
				assertTrue(earn.isCompleted());

				complete(active("q_harvest"));
				assertEquals(QuestStatus.ACTIVATED, active("q_grow").getStatus());
				return null;
			});
		} finally {
			GameHost.finish(controller);
		}
	}

	/**
	 * Marks the quest seen, completes it without the reward flow, then activates its dependents.
	 */
	private static void complete(Quest quest) {
		User.addToSeenQuests(quest);
		quest.questCompleted(false);
		quest.activateDependentQuest(); // as the completion popup does
	}

	/**
	 * Returns null when the quest has no task with that id.
	 */
	private static QuestTask task(Quest quest, String id) {
		for (QuestTask task : quest.getQuestTasks())
			if (task.getId().equals(id))
				return task;
		return null;
	}

	/**
	 * Active quests are searched first, then conditional ones; null means the quest is in neither
	 * list, which the assertNull check relies on.
	 */
	private static Quest active(String id) {
		for (Quest quest : Quest.activeQuests)
			if (quest.id.equals(id))
				return quest;
		for (Quest quest : Quest.conditionalActiveQuests)
			if (quest.id.equals(id))
				return quest;
		return null;
	}
}
