/*
 * Tests the alarm rules of the notification service with no game in front. Each test resets the
 * preference singleton, the notification switches and the static managers. It then schedules an
 * alarm through AnimalTownNotificationManager or GameNotificationManager and fires it at once
 * through Alarms. Results are read from preference counters and from the alarm left under the same
 * id and its trigger time. Times are compared in whole seconds with a few seconds' slack, because
 * scheduling and checking read the clock separately.
 */
package com.draviria.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.notifications.ATAlarmReceiver;
import com.draviria.animaltown.notifications.Alarms;
import com.draviria.animaltown.notifications.AnimalTownNotificationManager;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.util.Utilities;
import com.draviria.wabeta.AndroidGame;

// The rules an alarm meets in the notification service (N1, N3, N9 rest on them): the hour window,
// the daily cap, the reminder chain's cap, the toggles. A "shown" alert is counted, never posted.
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
	/**
	 * One fixed id lets scheduling, firing and lookup all meet on the same alarm.
	 */
	private static final int ALERT_ID = 1000042;
	private AndroidUserPreference prefs;
	private AnimalTownNotificationManager manager;

	@Before
	public void newDevice() {
		Application app = RuntimeEnvironment.getApplication();
		prefs = AndroidUserPreference.getInstance(true, app);
		// The receiver and activity class names are stored before anything is scheduled, in the
		// same preferences the service reads.
		prefs.put("game_receiver_class_name", ATAlarmReceiver.class.getName());
		prefs.put("game_activity_class_name", AndroidGame.class.getName());
		prefs.put("isReminderNotificationsOn", true);
		// User gets the same preference instance that the assertions read.
		User.setUserPreferences(prefs);
		UserGameSettings.setHarvestNotifications(true);
		// no game in front, and no manager left by an earlier test
		AndroidGame.isWindowFocused = false;
		Utilities.notificationManager = null;
		KiwiGame.atNotificationManager = null;
		// A wide window, hours 0 to 23, is the default case each test starts from.
		window(0, 23);
		manager = new AnimalTownNotificationManager(new GameNotificationManager(app, prefs), 0);
	}

	/**
	 * Hours are stored as strings, like the counters that the tests read back with getString.
	 */
	private void window(int start, int close) {
		prefs.put("notificationWindowStart", "" + start);
		prefs.put("notificationWindowClose", "" + close);
	}

	private void fireAlert() {
		manager.scheduleGamePlayNotification("Your tent is ready!", NotificationEventType.ASSET_ACTIVITY, "tent_happyharvest", 60, ALERT_ID);
		// Firing delivers the scheduled intent right away, whatever its trigger time.
		Alarms.fire(Alarms.alarmWithId(ALERT_ID));
	}

	private long dueIn() {
		// Both times are cut to seconds before subtracting: a trigger at 1000500 ms with now at
		// 999900 ms gives 1000 - 999 = 1.
		return Alarms.alarmWithId(ALERT_ID).triggerAtTime / 1000 - System.currentTimeMillis() / 1000;
	}

	@Test
	public void insideTheWindowTheAlertIsCountedButNoNotificationPosted() {
		fireAlert();
		assertEquals("1", prefs.getString("gamePlayNotificationsShownToday", "0"));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void outsideTheWindowTheAlertWaitsAThrottlePeriod() {
		// Wraps past midnight: at 23:xx the window becomes 0 to 0. With start equal to close at
		// the next hour, the current hour falls outside it; at 14:xx, for example, it is 15 to 15.
		int next = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
		window(next, next);
		fireAlert();
		assertEquals("0", prefs.getString("gamePlayNotificationsShownToday", "0"));
		long due = dueIn();
		// Not counted, but rescheduled one throttle period out, within 5 s.
		assertTrue("due in " + due, Math.abs(due - com.draviria.animaltown.db.GameParameter.gameplayNotificationThrottlingVelocity) <= 5);
	}

	@Test
	public void atTheDailyCapTheAlertWaitsForTheNextDay() {
		long now = System.currentTimeMillis() / 1000;
		prefs.put("maxNotificationDaily", "2");
		// The daily count started an hour ago; with 2 reminders already shown and a cap of 2,
		// game-play alerts are blocked too. The next slot is the start time plus 86400 s, which is
		// 86400 - 3600 = 82800 s from now.
		prefs.put("gamePlayNotificationStartTime", "" + (now - 3600));
		prefs.put("gameReminderNotificationsShownToday", "2");
		fireAlert();
		assertEquals("0", prefs.getString("gamePlayNotificationsShownToday", "0"));
		long due = dueIn();
		assertTrue("due in " + due, Math.abs(due - (86400 - 3600)) <= 5);
	}

	@Test
	public void reminderChainStopsAtItsCap() {
		// reminders shown so far: one short of the cap the alarm carries
		prefs.put("current_game_reminder_notifications", "49");
		new GameNotificationManager(RuntimeEnvironment.getApplication(), prefs).scheduleEvent(7, NotificationType.GAME_REMINDER, "Town",
				"Your animals miss you!", "86400", "7", 60, 3600, 14400, 2, 0, 50);
		Alarms.fire(Alarms.alarmWithId(NotificationType.GAME_REMINDER_NOTIFICATION_ID));
		// Firing takes the count from 49 to the cap of 50, and reaching the cap leaves no next
		// alarm under the reminder id.
		assertEquals("50", prefs.getString("current_game_reminder_notifications", "0"));
		assertEquals(null, Alarms.alarmWithId(NotificationType.GAME_REMINDER_NOTIFICATION_ID));
	}

	@Test
	public void outsideTheWindowAReminderWaitsForTheWindowToOpen() {
		// The same next-hour window as above, which puts the current hour outside it.
		int next = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
		window(next, next);
		new GameNotificationManager(RuntimeEnvironment.getApplication(), prefs).scheduleEvent(7, NotificationType.GAME_REMINDER, "Town",
				"Your animals miss you!", "86400", "7", 60, 3600, 14400, 2, 0, 50);
		Alarms.fire(Alarms.alarmWithId(NotificationType.GAME_REMINDER_NOTIFICATION_ID));
		ScheduledAlarm again = Alarms.alarmWithId(NotificationType.GAME_REMINDER_NOTIFICATION_ID);
		// Rescheduled under the same id and still a game reminder, not turned into another type.
		assertEquals(NotificationType.GAME_REMINDER.getName(), shadowOf(again.operation).getSavedIntent().getStringExtra("notificationType"));
		long due = again.triggerAtTime / 1000 - System.currentTimeMillis() / 1000;
		// The range is 100 s wide just below one hour; with whole-second cutting, a wait set 3600
		// s out reads as 3599 or 3600.
		assertTrue("due in " + due, due > 3500 && due <= 3600);
	}

	// N9: with game-play alerts switched off in the settings, a pending one is dropped and no new one is set.
	@Test
	public void harvestToggleOffDropsAlerts() {
		manager.scheduleGamePlayNotification("Your tent is ready!", NotificationEventType.ASSET_ACTIVITY, "tent_happyharvest", 60, ALERT_ID);
		// Read while the switch is still on; the check at the end shows the first alert really was
		// scheduled.
		long due = dueIn();
		// The setter writes isHarvestNotificationsOn into the same preferences the test holds.
		UserGameSettings.setHarvestNotifications(false);
		assertEquals(false, prefs.getBoolean("isHarvestNotificationsOn", true));

		Alarms.fire(Alarms.alarmWithId(ALERT_ID));
		assertEquals("0", prefs.getString("gamePlayNotificationsShownToday", "0"));
		// With the switch off, firing drops the alarm instead of rescheduling it.
		assertEquals(null, Alarms.alarmWithId(ALERT_ID));
		manager.scheduleGamePlayNotification("Your tent is ready!", NotificationEventType.ASSET_ACTIVITY, "tent_happyharvest", 60, ALERT_ID);
		// The scheduling call itself sets nothing while the switch is off.
		assertEquals(null, Alarms.alarmWithId(ALERT_ID));
		assertTrue(due > 0);
	}
}
