package com.draviria.animaltown.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.app.PendingIntent;
import android.content.Intent;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.user.User;
import com.draviria.notifications.NotificationType;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;

// N1-N3, N5, N6, N8: the notification jobs as the loaded game runs them.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameNotificationsTest {
	private ActivityController<AndroidGame> controller;
	private AndroidGame game;

	@Before
	public void loadTown() throws Exception {
		// a new server each time: the same device would otherwise be the same player
		StandInState.start();
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		controller = GameHost.launch(RuntimeEnvironment.getApplication());
		game = controller.get();
		assertTrue("town not loaded, state " + KiwiGame.gState, GameHost.waitForTown(game));
		// the alert hours the server may set: the whole day, so the tests hold at any hour
		User.getUserPreferences().put("notificationWindowStart", "0");
		User.getUserPreferences().put("notificationWindowClose", "23");
	}

	@After
	public void close() {
		if (!game.isDestroyed())
			GameHost.finish(controller);
		StandInState.stop();
	}

	private PlaceableActor tent() {
		return GameHost.read(game, () -> {
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
				if (actor.userAsset != null && "tent".equals(actor.userAsset.getAsset().id))
					return actor;
			return null;
		});
	}

	/** The tent's harvest starts: PlaceableActor's call when a timed state begins. */
	private int startHarvest(PlaceableActor tent) {
		int id = User.getGamePlayNotificationId(tent.userAsset.id);
		GameHost.read(game, () -> {
			NotificationTask.notifyAction(NotificationEventType.ASSET_ACTIVITY, tent.userAsset.getState(), 60000L, id);
			return null;
		});
		return id;
	}

	// N1: an activity starting schedules its "ready" alert for when it ends.
	@Test(timeout = 120000)
	public void readyAlertScheduledWhenAnActivityStarts() {
		long now = System.currentTimeMillis();
		int id = startHarvest(tent());

		List<Intent> alerts = Alarms.withId(id);
		assertEquals(1, alerts.size());
		assertEquals(NotificationType.GAME_PLAY.getName(), alerts.get(0).getStringExtra("notificationType"));
		assertEquals("Your tent is ready!", alerts.get(0).getStringExtra("notificationString"));
		long due = Alarms.alarmWithId(id).triggerAtTime - now;
		assertTrue("due in " + due + " ms", due >= 59000 && due <= 65000);
	}

	// N2: the alert goes when the activity ends early (PlaceableActor.cancelNotification).
	@Test(timeout = 120000)
	public void alertCancelled() {
		PlaceableActor tent = tent();
		int id = startHarvest(tent);
		GameHost.read(game, () -> {
			tent.cancelNotification(null);
			return null;
		});
		assertTrue(Alarms.withId(id).isEmpty());
	}

	// N3: leaving the game sets a come-back reminder; when shown, it sets the next one.
	@Test(timeout = 120000)
	public void comeBackReminderChains() {
		controller.pause();
		controller.windowFocusChanged(false);
		List<Intent> reminders = Alarms.withId(NotificationType.GAME_REMINDER_NOTIFICATION_ID);
		assertEquals(1, reminders.size());
		assertEquals("Your animals miss you!", reminders.get(0).getStringExtra("notificationString"));

		Alarms.fire(Alarms.alarmWithId(NotificationType.GAME_REMINDER_NOTIFICATION_ID));
		assertEquals("1", User.getUserPreferences().getString("gameReminderNotificationsShownToday", "0"));
		assertEquals("1", User.getUserPreferences().getString("current_game_reminder_notifications", "0"));
		assertEquals(1, Alarms.withId(NotificationType.GAME_REMINDER_NOTIFICATION_ID).size());
	}

	// N5: closing the game schedules the session event two seconds on and stores the close time.
	@Test(timeout = 120000)
	public void sessionEventOnExit() {
		long now = System.currentTimeMillis();
		GameHost.finish(controller);
		Intent session = null;
		for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : Alarms.all()) {
			Intent intent = org.robolectric.Shadows.shadowOf(alarm.operation).getSavedIntent();
			if (NotificationType.SESSION_EVENT.getName().equals(intent.getStringExtra("notificationType"))) {
				session = intent;
				assertTrue(alarm.triggerAtTime - now <= 5000);
			}
		}
		assertTrue("no session event alarm", session != null);
		assertEquals("exit", session.getStringExtra("notificationTitle"));
		assertTrue(Long.parseLong(User.getUserPreferences().getString("appCloseTime", "0")) >= now / 1000);
	}

	// N6: back in the game, the day's shown counts start again.
	@Test(timeout = 120000)
	public void resumeClearsTheCounts() {
		controller.pause();
		User.getUserPreferences().put("notificationsShownToday", "3");
		User.getUserPreferences().put("current_game_reminder_notifications", "2");
		controller.resume();
		assertTrue(game.waitUntil(() -> "0".equals(User.getUserPreferences().getString("notificationsShownToday", "")), 10000));
		assertEquals("0", User.getUserPreferences().getString("current_game_reminder_notifications", ""));
	}

	// N8: the loaded town asks the push service for a registration; the id it answers reaches the game
	// server and is kept.
	@Test(timeout = 120000)
	public void pushRegistrationSentToTheServer() {
		List<Intent> requests = new ArrayList<Intent>();
		game.waitUntil(() -> {
			for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
				if ("com.google.android.c2dm.intent.REGISTER".equals(started.getAction()))
					requests.add(started);
			return !requests.isEmpty();
		}, 10000);
		assertEquals(1, requests.size());
		assertEquals(com.draviria.animaltown.Config.GCM_PROJECT_ID, requests.get(0).getStringExtra("sender"));
		assertTrue(requests.get(0).getParcelableExtra("app") instanceof PendingIntent);

		new ATGCMReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-4711"));
		String userId = User.getUserId();
		assertTrue(game.waitUntil(() -> StandInState.player(userId).contains("reg-4711"), 15000));
		assertEquals("reg-4711", User.getUserPreferences().getString(com.draviria.animaltown.Config.GCM_ID));
	}
}
