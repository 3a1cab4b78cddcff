/*
 * Each test builds a C2DM RECEIVE intent and hands it straight to ATGCMReceiver.onReceive. It then
 * looks through the alarms Robolectric recorded, using Alarms, to see whether the push became a
 * local alert. Before each test, preferences are installed as User's and social notifications are
 * turned on. The tests change those settings through prefs to steer the receiver's filter.
 */
package com.draviria.animaltown.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.notifications.NotificationType;

// N7: a pushed message passes the subtype filter and becomes a local alert; the rest are dropped.
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
	private AndroidUserPreference prefs;

	@Before
	public void newDevice() {
		prefs = AndroidUserPreference.getInstance(true, RuntimeEnvironment.getApplication());
		// The receiver reads its flags through User, so the values the tests write into prefs must
		// be the ones installed here.
		User.setUserPreferences(prefs);
		UserGameSettings.setSocialNotifications(true);
	}

	private void push(String subtype, int id) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("notificationTitle", "Town")
				.putExtra("notificationString", "A sale is on!").putExtra("ID", "" + id);
		// A null subtype leaves the extra out altogether; subtypeFilter expects such a push to be
		// dropped.
		if (subtype != null)
			message.putExtra("notificationSubType", subtype);
		new ATGCMReceiver().onReceive(RuntimeEnvironment.getApplication(), message);
	}

	@Test
	public void pushBecomesALocalAlert() {
		long now = System.currentTimeMillis();
		push("liveops", 77);
		Intent alert = Alarms.withId(77).get(0);
		assertEquals(NotificationType.PUSH_NOTIFICATION.getName(), alert.getStringExtra("notificationType"));
		assertEquals("liveops", alert.getStringExtra("notificationSubType"));
		assertEquals(ATAlarmReceiver.class.getName(), alert.getComponent().getClassName());
		long due = Alarms.alarmWithId(77).triggerAtTime - now;
		// The alert is expected about 15 seconds after the push, with slack either side for the
		// time the test takes.
		assertTrue("due in " + due, due >= 14000 && due <= 17000);
	}

	@Test
	public void subtypeFilter() {
		push("unknown", 1);
		push("uninstall", 2);
		push("preprogram", 3); // not a pre-program player
		UserGameSettings.setSocialNotifications(false);
		push("social", 4);
		UserGameSettings.setSocialNotifications(true);
		// From here the player is flagged pre-program. liveops, which produced an alert in the
		// test above, must now be dropped as well.
		prefs.put("is_pre_program", true);
		push("liveops", 5);
		push(null, 6);
		// None of the six pushes may leave any alarm behind.
		assertTrue(Alarms.all().isEmpty());
	}

	@Test
	public void socialPushesStopAfterTheDailyCount() {
		// Under this daily cap, the first social push is expected to be scheduled and the second
		// one dropped.
		prefs.put("maxpushnotificationdaily", "" + GameParameter.maxNotificationDaily);
		push("social", 8);
		assertEquals(1, Alarms.withId(8).size());
		push("social", 9);
		assertTrue(Alarms.withId(9).isEmpty());
	}
}
