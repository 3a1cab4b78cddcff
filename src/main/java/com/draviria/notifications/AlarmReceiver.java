package com.draviria.notifications;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

import com.draviria.Log.Log;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

/**
 * Receives the notification alarms and hands each one to the notification service, holding a wake
 * lock until the service has handled it. Games subclass it to name their service.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	private static final String TAG = "AlarmReceiver";

	/**
	 * The library knows no notification service of its own; the game's subclass names it and calls
	 * processIntent.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d(TAG, "Received notification intent. " + context + "," + intent);
	}

	/**
	 * Starts serviceClass for the alarm. The service's intent carries every extra of the alarm,
	 * and its action ends in the upper-cased "notificationType" extra (for example
	 * "<package>.GAME_PLAY"), which NotificationService reads as the type. While the game window
	 * has focus the player is in the game, so the alarm is dropped. The service reads its own
	 * preferences.
	 */
	@SuppressWarnings("rawtypes")
	public void processIntent(Context context, Intent intent, Class serviceClass, UserPreference pref, boolean isWindowFocused)
	{
		// Not fixed by the code: while the game is in front the alarm is dropped, not shown.
		if(isWindowFocused) {
			Log.d(TAG, "Game is in front, notification not shown. " + intent);
			return;
		}
		String notificationType = intent.getStringExtra("notificationType");
		Intent serviceIntent = new Intent(intent);
		serviceIntent.setClass(context, serviceClass);
		serviceIntent.setAction(context.getPackageName() + "." + Utilities.toUpperCase(notificationType));
		Log.d(TAG, "Starting " + serviceClass.getName() + " for " + serviceIntent.getAction());
		Wakelockmanager.startWakefulService(context, serviceIntent);
	}

	/**
	 * Keeps the device awake from the alarm until the service calls completeWakefulIntent. Each
	 * started intent carries the id of its wake lock.
	 */
	public static class Wakelockmanager
	{
		private static final String EXTRA_WAKE_LOCK_ID = "com.draviria.notifications.wakelockid";
		// Released by the system if the service never completes.
		private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;

		private static final SparseArray<PowerManager.WakeLock> activeWakeLocks = new SparseArray<PowerManager.WakeLock>();
		private static int nextId = 1;

		public static ComponentName startWakefulService(Context context, Intent intent)
		{
			synchronized (activeWakeLocks) {
				int id = nextId;
				nextId++;
				if(nextId <= 0) {
					nextId = 1;
				}
				intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
				ComponentName comp = context.startService(intent);
				if(comp == null) {
					return null;
				}
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "notifications:" + comp.flattenToShortString());
				wl.setReferenceCounted(false);
				wl.acquire(WAKE_LOCK_TIMEOUT);
				activeWakeLocks.put(id, wl);
				return comp;
			}
		}

		/**
		 * Releases the wake lock taken for this intent. Returns false when the intent holds none,
		 * for example when it did not come through startWakefulService.
		 */
		public static boolean completeWakefulIntent(Intent intent)
		{
			if(intent == null) {
				return false;
			}
			int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
			if(id == 0) {
				return false;
			}
			synchronized (activeWakeLocks) {
				PowerManager.WakeLock wl = activeWakeLocks.get(id);
				if(wl == null) {
					Log.w(TAG, "No active wake lock id #" + id);
					return true;
				}
				wl.release();
				activeWakeLocks.remove(id);
				return true;
			}
		}
	}
}
