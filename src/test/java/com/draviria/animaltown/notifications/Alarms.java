package com.draviria.animaltown.notifications;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * Test helper: the alarms the game set (Robolectric records them), and one alarm run the way the
 * system would deliver it: to the receiver it names, which starts the notification service.
 */
public class Alarms {

	public static List<ScheduledAlarm> all() {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		return shadowOf(am).getScheduledAlarms();
	}

	/** The alarms' intents with this notification id, oldest first. */
	public static List<Intent> withId(int id) {
		List<Intent> found = new ArrayList<Intent>();
		for (ScheduledAlarm alarm : all()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getIntExtra("ID", Integer.MIN_VALUE) == id)
				found.add(intent);
		}
		return found;
	}

	public static ScheduledAlarm alarmWithId(int id) {
		for (ScheduledAlarm alarm : all())
			if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("ID", Integer.MIN_VALUE) == id)
				return alarm;
		return null;
	}

	/**
	 * The alarm goes off: the system drops it and broadcasts its intent to ATAlarmReceiver (the
	 * receiver it names), which may start the notification service; that service is run.
	 */
	public static void fire(ScheduledAlarm alarm) {
		// the system broadcasts an alarm's intent only when the alarm is a broadcast
		if (!shadowOf(alarm.operation).isBroadcastIntent())
			return;
		Application app = RuntimeEnvironment.getApplication();
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
		shadowOf(app).clearStartedServices();
		new ATAlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		Intent service = shadowOf(app).getNextStartedService();
		if (service != null)
			Robolectric.buildService(ATNotificationService.class, service).create().startCommand(0, 1).destroy();
	}
}
