package com.draviria.animaltown.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.content.Intent;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.notifications.NotificationType;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;

// N4: a player who has just reached the pre-program level gets, on leaving, an alert for each sale of
// theirs still to start (id: the sale's plus 1000). A class of its own: the level-up opens sales
// whose work would run on into the next test's game.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PreProgramReminderTest {
	private ActivityController<AndroidGame> controller;

	@After
	public void close() {
		GameHost.finish(controller);
		StandInState.stop();
	}

	@Test(timeout = 120000)
	public void saleReminderSetOnLeaving() throws Exception {
		StandInState.start();
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		controller = GameHost.launch(RuntimeEnvironment.getApplication());
		AndroidGame game = controller.get();
		assertTrue("town not loaded, state " + KiwiGame.gState, GameHost.waitForTown(game));
		GameHost.read(game, () -> {
			User.updateResourceCount(Resource.XP, 500 - User.getResourceCount(Resource.XP));
			return null;
		});
		assertTrue(game.waitUntil(() -> !SaleSystem.activatedFeatureAndSales.isEmpty(), 10000));
		controller.pause();
		List<Intent> alerts = Alarms.withId(1008);
		assertEquals(1, alerts.size());
		assertEquals(NotificationType.GAME_PRE_PROGRAM.getName(), alerts.get(0).getStringExtra("notificationType"));
		assertEquals("The scratch-off sale starts soon!", alerts.get(0).getStringExtra("notificationString"));
	}
}
