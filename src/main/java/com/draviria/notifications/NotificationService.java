/*
 * Decides, for each alarm-delivered intent, whether a game notification is passed to
 * showNotification, postponed through Utilities.notificationManager, or dropped. The work runs
 * through the four-argument onStartCommand, which calls handleCommandNew and then completes the
 * wakeful intent. Per-type counters, daily window start times and last-shown times are kept as
 * numeric strings in a UserPreference under fixed keys, and every time value is in Unix seconds.
 * State is shared through the static Utilities.notificationManager and
 * Constants.GAME_ACTIVITY_CLASS. Subclasses supply scheduleNextGameReminderAlarm, which is called
 * after a reminder is shown.
 */
package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.Calendar;

/**
 * The platform's three-argument onStartCommand does no work, so handling happens only when the
 * four-argument overload is called with a preference store; subclasses must implement
 * scheduleNextGameReminderAlarm.
 */
public abstract class NotificationService extends Service
{
	private static final String TAG = "NotificationService";
	public static PowerManager.WakeLock wakeLock;
	/**
	 * Fallback small-icon resource, used when the intent has no "notificationIcon" extra or that
	 * extra is 0.
	 */
	public static final int BTN_PLUS = android.R.drawable.btn_plus;

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent)
	{
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Does no handling and returns START_NOT_STICKY, so the system does not recreate the
		// service with this intent after killing it.
		return START_NOT_STICKY;
	}

	/**
	 * completeWakefulIntent is called only after handleCommandNew returns, so any rescheduling
	 * finishes while the wakeful intent is still held; the result is always START_NOT_STICKY.
	 */
	public int onStartCommand(Intent intent, int flags, int startId,UserPreference userPreference)
	{
		handleCommandNew(intent, startId, userPreference);
		AlarmReceiver.Wakelockmanager.completeWakefulIntent(intent);
		return Service.START_NOT_STICKY;
	}

	/**
	 * Variant that keeps one shared set of counters for all types (keys notificationStartTime,
	 * lastNotificationShownTime, notificationsShownToday), with no hour window and no global daily
	 * cap, unlike handleCommandNew.
	 */
	private void handleCommand(Intent intent, int flags,UserPreference mUserPreference)
	{
		// Without a preference store no decision can be made, so the same intent is broadcast
		// again in 300 seconds instead of being dropped.
		if(mUserPreference == null) {
			scheduleIntentForNotification(intent, 300);
			return;
		}

		// Stored values are numeric strings; a non-numeric stored value makes parseInt or
		// parseLong throw NumberFormatException.
		int current_game_reminder_notifications = Integer.parseInt(mUserPreference.getString("current_game_reminder_notifications", "0"));
		long notificationStartTime = Integer.parseInt(mUserPreference.getString("notificationStartTime", "0"));
		int lastNotificationShownTime = Integer.parseInt(mUserPreference.getString("lastNotificationShownTime", "0"));
		int notificationSShownToday = Integer.parseInt(mUserPreference.getString("notificationsShownToday", "0"));
		long appCloseTime = Long.parseLong(mUserPreference.getString("appCloseTime", "0"));
		int notificationMinTime = intent.getIntExtra("notificationMinTime", 0);
		int notificationThrottleTime = intent.getIntExtra("throttleTime", 0);
		int notificationVolume = intent.getIntExtra("volume", 0);
		int max_game_reminder_notificatons = intent.getIntExtra("max_game_reminder_notifications", 100);

		// Converted to seconds so it can be compared with the stored times and the intent's
		// durations.
		long systemTime = System.currentTimeMillis() / 1000;

		/*time since the app was closed and time since the last notification was shown*/
		long timeSinceAppClose = (appCloseTime == 0) ? notificationMinTime : (systemTime - appCloseTime);
		// A stored 0 means nothing has been recorded yet, so each elapsed value is set exactly to
		// its threshold and passes its check; for example, with throttle 3600 and no last time,
		// timeDiff is 3600 and 3600 >= 3600 holds.
		long timeDiff = (lastNotificationShownTime == 0) ? notificationThrottleTime : (systemTime - lastNotificationShownTime);


		// An action that maps to no NotificationType ends handling without rescheduling.
		NotificationType action = getActionFromIntent(intent);
		if(action == null)
			return;

		// Opens a new 24-hour window once 86400 seconds have passed since its start; for example,
		// start 1000 and now 90000 gives 89000 >= 86400, so the start becomes now and the count is
		// reset to 0.
		if((systemTime - notificationStartTime) >= 86400L)
		{
			notificationStartTime = systemTime;
			notificationSShownToday = 0;
			mUserPreference.put("notificationStartTime", notificationStartTime + "");
			mUserPreference.put("notificationsShownToday", 0 + "");
		}
		String notificationString = intent.getStringExtra("notificationString");
		String notificationTitle = intent.getStringExtra("notificationTitle");
		String notificationType = intent.getStringExtra("notificationType");
		String notificationSubType = intent.getStringExtra("notificationSubType");
		String notificationPayload = intent.getStringExtra("notificationPayload");
		int alarmId = intent.getIntExtra("ID", 0);
		// A 0 icon is also treated as missing, because 0 is not a usable resource id.
		int icon_res = intent.getIntExtra("notificationIcon", BTN_PLUS);
		if(icon_res == 0)
			icon_res = BTN_PLUS;

		Log.d(TAG, "Alarm id=" + alarmId);
		Log.d(TAG, "notificationMinTime=" + notificationMinTime);
		Log.d(TAG, "notificationsShownToday=" + notificationSShownToday);
		Log.d(TAG, "notificationVolume=" + notificationVolume);
		Log.d(TAG, "notificationThrottleTime=" + notificationThrottleTime);
		Log.d(TAG, "timeSinceAppClose=" + timeSinceAppClose);
		Log.d(TAG, "timeDiff=" + timeDiff);
		
		switch (action)
		{
			case GAME_PLAY:
			{

				// GAME_PLAY needs three checks: the day's count below the volume, enough time
				// since the app closed, and enough time since the last notification.
				if(notificationSShownToday < notificationVolume )
				{

					if(timeSinceAppClose >= notificationMinTime && timeDiff >= notificationThrottleTime)
					{
						showNotification(notificationTitle,notificationString,notificationType,notificationSubType,notificationPayload,alarmId,icon_res, mUserPreference,action);
						lastNotificationShownTime = (int) (System.currentTimeMillis() / 1000);
						mUserPreference.put("lastNotificationShownTime", lastNotificationShownTime + "");
						notificationSShownToday = notificationSShownToday + 1;
						mUserPreference.put("notificationsShownToday", notificationSShownToday + "");
					}

					else
					{
						Log.d(TAG, "time diff and timeSinceAppClose conditions hit");
						// Only the min-time check failed, so the alarm is moved by the time still
						// missing; for example, min 7200 and 1800 seconds since close gives 5400.
						// If both checks fail, neither branch runs and nothing is rescheduled.
						if (timeDiff >= notificationThrottleTime && timeSinceAppClose < notificationMinTime) {
							if (Utilities.notificationManager == null) {
								Utilities.notificationManager = new GameNotificationManager(getApplicationContext(), mUserPreference);
							}
							if (Utilities.notificationManager != null) {
								Utilities.notificationManager.reschedule(alarmId, NotificationType.GAME_PLAY, notificationTitle, notificationString, notificationSubType, notificationPayload, notificationMinTime - (int) timeSinceAppClose, notificationMinTime, notificationThrottleTime, notificationVolume, icon_res);
							}

						}

						else if (timeDiff < notificationThrottleTime && timeSinceAppClose >= notificationMinTime) {

							if (Utilities.notificationManager == null) {
								Utilities.notificationManager = new GameNotificationManager(getApplicationContext(), mUserPreference);
							}

							if (Utilities.notificationManager != null) {
								// Only the throttle failed, so the delay is the remaining throttle
								// plus 10 seconds; for example, throttle 3600 and timeDiff 3000
								// gives 610.
								Utilities.notificationManager.reschedule(alarmId, NotificationType.GAME_PLAY, notificationTitle, notificationString, notificationSubType, notificationPayload, notificationThrottleTime - (int) timeDiff + 10, notificationMinTime, notificationThrottleTime, notificationVolume, icon_res);
							}

						}

					}
				}
				else
				{
					Log.d(TAG, "Notification volume hit");
					if(Utilities.notificationManager == null){
						Utilities.notificationManager = new GameNotificationManager(getApplicationContext(), mUserPreference);
					}

					// Daily volume reached: the delay runs to the end of the current 24-hour
					// window; for example, start 1000 and now 50000 gives 86400 + 1000 - 50000 =
					// 37400.
					if (Utilities.notificationManager != null)
						Utilities.notificationManager.reschedule(alarmId,NotificationType.GAME_PLAY,notificationTitle,notificationString,notificationSubType,notificationPayload,(int) ((86400L + notificationStartTime) - systemTime),notificationMinTime,notificationThrottleTime,notificationVolume,icon_res);
				}
			}
			break;
			// Both reminder kinds share one path, which checks the throttle but not the time since
			// the app closed.
			case LIMITED_TIME_GAME_REMINDER:
			case GAME_REMINDER:
			{

				if(notificationSShownToday < notificationVolume )
				{

					if(timeDiff >= notificationThrottleTime)
					{
						showNotification(notificationTitle,notificationString,notificationType,notificationSubType,notificationPayload,alarmId,icon_res, mUserPreference,action);
						lastNotificationShownTime = (int) (System.currentTimeMillis() / 1000);
						mUserPreference.put("lastNotificationShownTime", lastNotificationShownTime + "");
						notificationSShownToday = notificationSShownToday + 1;
						mUserPreference.put("notificationsShownToday", notificationSShownToday + "");
						// This lifetime reminder count is never reset by the daily window; the
						// subclass is asked for the next alarm only while it stays below the
						// maximum (100 by default).
						current_game_reminder_notifications = current_game_reminder_notifications + 1 ;
						mUserPreference.put("current_game_reminder_notifications",current_game_reminder_notifications + "");
						if(current_game_reminder_notifications < max_game_reminder_notificatons) {
							Log.d(TAG, "Scheduling next Game reminder");
							scheduleNextGameReminderAlarm(alarmId, icon_res);
						}

					}

					else
					{

						if(Utilities.notificationManager == null){
							Utilities.notificationManager = new GameNotificationManager(getApplicationContext(), mUserPreference);
						}

						// The postponed alarm is passed GAME_REMINDER as its type even when the
						// action was LIMITED_TIME_GAME_REMINDER; the delay is the remaining
						// throttle plus 1 second.
						if (Utilities.notificationManager != null)
							Utilities.notificationManager.reschedule(alarmId,NotificationType.GAME_REMINDER,notificationTitle,notificationString,notificationSubType,notificationPayload,(int) (notificationThrottleTime - timeDiff + 1),notificationMinTime,notificationThrottleTime,notificationVolume,icon_res);
					}
				}
				else
				{
					// Once the day's volume is used up, scheduleEvent (which also gets the
					// maximum) sets the reminder for the next window, but only while the lifetime
					// count is below the maximum; otherwise the chain ends.
					if(current_game_reminder_notifications < max_game_reminder_notificatons) {
						if(Utilities.notificationManager == null){
							Utilities.notificationManager = new GameNotificationManager(getApplicationContext(), mUserPreference);
						}
						if (Utilities.notificationManager != null)
							Utilities.notificationManager.scheduleEvent(alarmId, action, notificationTitle, notificationString, notificationSubType, notificationPayload, (int) ((86400L + notificationStartTime) - systemTime), notificationMinTime, notificationThrottleTime, notificationVolume, icon_res,max_game_reminder_notificatons);
					}
				}
			}
			break;
			// These types bypass every count, throttle and time check.
			case PUSH_NOTIFICATION:
			case CLIENT_SALE_EVENT:
				showNotification(notificationTitle,notificationString,notificationType,notificationSubType,notificationPayload,alarmId,icon_res, mUserPreference,action);
				break;
			default:
		}
	}
	/**
	 * Keeps separate counters and last-shown times for GAME_REMINDER, GAME_PLAY and
	 * GAME_PRE_PROGRAM, adds an allowed-hours window and a global daily cap over all three counts,
	 * and reads the user's on/off settings.
	 */
	private void handleCommandNew(Intent intent, int flags,UserPreference mUserPreference)
	{
		// Same retry as in handleCommand: the intent is broadcast again in 300 seconds.
		if(mUserPreference == null) {
			scheduleIntentForNotification(intent, 300);
			return;
		}

		// Get common attributes
		NotificationType action = getActionFromIntent(intent);
		// Unknown actions are dropped without rescheduling.
		if(action == null)
			return;

		// Get user preference for the notification type
		long notificationStartTime = 0;
		// These stay 0 for actions other than the three typed ones, so timeDiff later falls back
		// to the throttle time for them.
		long gameReminderNotificationStartTime = 0;
		long gamePlayNotificationStartTime = 0;
		long preProgramNotificationStartTime = 0;

		int lastNotificationShownTime = 0;
		int gameReminderNotificationLastShownTime = 0;
		int gamePlayNotificationLastShownTime = 0;
		int preProgramNotificationLastShownTime = 0;

		int notificationSShownToday = 0;
		int gameReminderNotificationsShownToday = 0;
		int gamePlayNotificationsShownToday = 0;
		int preProgramNotificationsShownToday = 0;

		// Hours of the day, 0 to 23, compared inclusively at both ends; with the defaults, hours
		// 10 through 23 are allowed.
		int windowStart = Integer.parseInt(mUserPreference.getString("notificationWindowStart","10"));
		int windowClose = Integer.parseInt(mUserPreference.getString("notificationWindowClose","23"));

		int current_game_reminder_notifications = 0;
		// Only the matching type's start time, last time and count are copied into the generic
		// variables used by the shared computation below.
		if(action == NotificationType.GAME_REMINDER) {
			current_game_reminder_notifications = Integer.parseInt(mUserPreference.getString("current_game_reminder_notifications", "0"));
			gameReminderNotificationStartTime = Integer.parseInt(mUserPreference.getString("gameReminderNotificationStartTime", "0"));
			gameReminderNotificationLastShownTime = Integer.parseInt(mUserPreference.getString("gameReminderLastNotificationShownTime", "0"));
			gameReminderNotificationsShownToday = Integer.parseInt(mUserPreference.getString("gameReminderNotificationsShownToday", "0"));
			notificationStartTime = gameReminderNotificationStartTime;
			lastNotificationShownTime = gameReminderNotificationLastShownTime;
			notificationSShownToday = gameReminderNotificationsShownToday;

		}
		else if(action == NotificationType.GAME_PLAY){
			gamePlayNotificationStartTime = Integer.parseInt(mUserPreference.getString("gamePlayNotificationStartTime", "0"));
			gamePlayNotificationLastShownTime = Integer.parseInt(mUserPreference.getString("gamePlayLastNotificationShownTime", "0"));
			gamePlayNotificationsShownToday = Integer.parseInt(mUserPreference.getString("gamePlayNotificationsShownToday", "0"));
			notificationStartTime = gamePlayNotificationStartTime;
			lastNotificationShownTime = gamePlayNotificationLastShownTime;
			notificationSShownToday = gamePlayNotificationsShownToday;

		}else if(action == NotificationType.GAME_PRE_PROGRAM){
			preProgramNotificationStartTime = Integer.parseInt(mUserPreference.getString("preProgramNotificationStartTime", "0"));
			preProgramNotificationLastShownTime = Integer.parseInt(mUserPreference.getString("preProgramLastNotificationShownTime", "0"));
			preProgramNotificationsShownToday = Integer.parseInt(mUserPreference.getString("preProgramNotificationsShownToday", "0"));
			notificationStartTime = preProgramNotificationStartTime;
			lastNotificationShownTime = preProgramNotificationLastShownTime;
			notificationSShownToday = preProgramNotificationsShownToday;
		}

		// All three counts are read whatever the action, because their sum is checked against the
		// global daily cap.
		gameReminderNotificationsShownToday = Integer.parseInt(mUserPreference.getString("gameReminderNotificationsShownToday", "0"));
		gamePlayNotificationsShownToday = Integer.parseInt(mUserPreference.getString("gamePlayNotificationsShownToday", "0"));
		preProgramNotificationsShownToday = Integer.parseInt(mUserPreference.getString("preProgramNotificationsShownToday", "0"));

		long appCloseTime = Long.parseLong(mUserPreference.getString("appCloseTime", "0"));
		int notificationMinTime = intent.getIntExtra("notificationMinTime", 0);
		int notificationThrottleTime = intent.getIntExtra("throttleTime", 0);
		int notificationVolume = intent.getIntExtra("volume", 0);
		int max_game_reminder_notificatons = intent.getIntExtra("max_game_reminder_notifications", 100);

		// Common Computation

		long systemTime = System.currentTimeMillis() / 1000;

		/*time since the app was closed and time since the last notification was shown*/
		long timeSinceAppClose = (appCloseTime == 0) ? notificationMinTime : (systemTime - appCloseTime);
		// As in handleCommand, a missing last time counts as exactly one throttle period, so the
		// first notification of a type is not throttled.
		long timeDiff = (lastNotificationShownTime == 0) ? notificationThrottleTime : (systemTime - lastNotificationShownTime);
		// Local hour in the device's default time zone, used for the allowed-hours window.
		int HourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

		// When the current type's window has expired, the windows and counts of all three types
		// restart together, so each type shares the same day boundary afterwards; last-shown times
		// are kept.
		if((action == NotificationType.GAME_REMINDER || action == NotificationType.GAME_PLAY || action == NotificationType.GAME_PRE_PROGRAM) && (systemTime - notificationStartTime) >= 86400L)
		{
			gameReminderNotificationStartTime = systemTime;
			gamePlayNotificationStartTime = systemTime;
			preProgramNotificationStartTime = systemTime;
			gameReminderNotificationsShownToday = 0;
			gamePlayNotificationsShownToday = 0;
			preProgramNotificationsShownToday = 0;
			notificationSShownToday = 0;
			notificationStartTime = systemTime;
			mUserPreference.put("gameReminderNotificationStartTime", gameReminderNotificationStartTime + "");
			mUserPreference.put("gamePlayNotificationStartTime", gamePlayNotificationStartTime + "");
			mUserPreference.put("preProgramNotificationStartTime", preProgramNotificationStartTime + "");
			mUserPreference.put("gameReminderNotificationsShownToday", gameReminderNotificationsShownToday + "");
			mUserPreference.put("gamePlayNotificationsShownToday", gamePlayNotificationsShownToday + "");
			mUserPreference.put("preProgramNotificationsShownToday", preProgramNotificationsShownToday + "");
		}

		// Counts are read again so the total reflects any reset that was just stored.
		gameReminderNotificationsShownToday = Integer.parseInt(mUserPreference.getString("gameReminderNotificationsShownToday", "0"));
		gamePlayNotificationsShownToday = Integer.parseInt(mUserPreference.getString("gamePlayNotificationsShownToday", "0"));
		preProgramNotificationsShownToday = Integer.parseInt(mUserPreference.getString("preProgramNotificationsShownToday", "0"));

		//total notifications of all types shown today
		int totalNotificationShownToday = gameReminderNotificationsShownToday + gamePlayNotificationsShownToday + preProgramNotificationsShownToday;
		int maxNotificationAllowedDaily = Integer.parseInt(mUserPreference.getString("maxNotificationDaily","5"));

		String notificationString = intent.getStringExtra("notificationString");
		String notificationTitle = intent.getStringExtra("notificationTitle");
		String notificationType = intent.getStringExtra("notificationType");
		String notificationSubType = intent.getStringExtra("notificationSubType");
		String notificationPayload = intent.getStringExtra("notificationPayload");
		int alarmId = intent.getIntExtra("ID", 0);
		int icon_res = intent.getIntExtra("notificationIcon", BTN_PLUS);
		if(icon_res == 0)
			icon_res = BTN_PLUS;

		Log.d(TAG, "In handle command");
		Log.d(TAG, "Alarm id=" + alarmId);
		Log.d(TAG, "notificationMinTime=" + notificationMinTime);
		Log.d(TAG, "notificationsShownToday=" + notificationSShownToday);
		Log.d(TAG, "notificationVolume=" + notificationVolume);
		Log.d(TAG, "notificationThrottleTime=" + notificationThrottleTime);
		Log.d(TAG,"timeSinceAppClose="+timeSinceAppClose);
		Log.d(TAG,"timeDiff="+timeDiff);
		Log.d(TAG,"hourOfDay="+HourOfDay);
		Log.d(TAG,"Total Notification Shown Today="+totalNotificationShownToday);

		boolean harvestNotificationEnabled= mUserPreference.getBoolean("isHarvestNotificationsOn", true);
		boolean reminderNotificationEnabled = mUserPreference.getBoolean("isReminderNotificationsOn", true);
		mUserPreference.getBoolean("isSocialNotificationsOn", true);
		// Reads the same "isReminderNotificationsOn" key as reminders, so that one setting
		// switches pre-program notifications as well.
		boolean preProgramNotificationEnabled = mUserPreference.getBoolean("isReminderNotificationsOn", true);
		// Created once and kept statically, so every branch below can reschedule through it.
		if(Utilities.notificationManager == null)
		{
			Utilities.notificationManager = new GameNotificationManager(getApplicationContext(), mUserPreference);
		}


		switch (action)
		{
			case GAME_PLAY:
			{
				if(!harvestNotificationEnabled)
					return;
				// Inclusive window check; with a start of 10 and a close of 23, hour 9 fails and
				// hour 23 passes.
				if(HourOfDay >= windowStart && HourOfDay <= windowClose) {
					// Both the global cap and this type's own daily volume must leave room.
					if (totalNotificationShownToday < maxNotificationAllowedDaily && gamePlayNotificationsShownToday < notificationVolume) {
						if (timeSinceAppClose >= notificationMinTime && timeDiff >= notificationThrottleTime) {
							Log.d(TAG,"show notification!total="+totalNotificationShownToday+"max="+maxNotificationAllowedDaily);
							showNotification(notificationTitle, notificationString, notificationType, notificationSubType, notificationPayload, alarmId, icon_res, mUserPreference, action);
							gamePlayNotificationLastShownTime = (int) (System.currentTimeMillis() / 1000);
							mUserPreference.put("gamePlayLastNotificationShownTime", gamePlayNotificationLastShownTime + "");
							gamePlayNotificationsShownToday = gamePlayNotificationsShownToday + 1;
							mUserPreference.put("gamePlayNotificationsShownToday", gamePlayNotificationsShownToday + "");
						} else {
							if (timeDiff >= notificationThrottleTime && timeSinceAppClose < notificationMinTime) {
								Log.d(TAG, "timeDiff >=notificationThrottleTime && timeSinceAppClose < notificationMinTime");
								if (Utilities.notificationManager != null) {
									Utilities.notificationManager.reschedule(alarmId, NotificationType.GAME_PLAY, notificationTitle, notificationString, notificationSubType, notificationPayload, notificationMinTime - (int) timeSinceAppClose, notificationMinTime, notificationThrottleTime, notificationVolume, icon_res);
								}
							} else if (timeDiff < notificationThrottleTime && timeSinceAppClose >= notificationMinTime) {
								Log.d(TAG, "timeDiff < notificationThrottleTime && timeSinceAppClose >= notificationMinTime");
								if (Utilities.notificationManager != null) {
									Utilities.notificationManager.reschedule(alarmId, NotificationType.GAME_PLAY, notificationTitle, notificationString, notificationSubType, notificationPayload, notificationThrottleTime - (int) timeDiff + 10, notificationMinTime, notificationThrottleTime, notificationVolume, icon_res);
								}
							}

						}
					} else {
						Log.d(TAG, "Notification volume hit");
						if (Utilities.notificationManager != null) {
							// The delay runs to the end of the shared window, for example start
							// 1000 and now 50000 gives 37400 seconds.
							Utilities.notificationManager.reschedule(alarmId, NotificationType.GAME_PLAY, notificationTitle, notificationString, notificationSubType, notificationPayload, (int) ((86400L + gamePlayNotificationStartTime) - systemTime), notificationMinTime, notificationThrottleTime, notificationVolume, icon_res);
						}
					}
				}
				else {
					Log.d(TAG, "HourOfDay not in window");
					if (Utilities.notificationManager != null) {
						// Outside the window, GAME_PLAY is retried after one throttle period
						// rather than at the next window start, and handling ends here.
						Utilities.notificationManager.reschedule(alarmId, NotificationType.GAME_PLAY, notificationTitle, notificationString, notificationSubType, notificationPayload, notificationThrottleTime, notificationMinTime, notificationThrottleTime, notificationVolume, icon_res);
					}
					return;
				}

			}
			break;
			case GAME_REMINDER:
			{
				if(!reminderNotificationEnabled)
					return;
				if(HourOfDay >= windowStart && HourOfDay <= windowClose) {
					if (totalNotificationShownToday < maxNotificationAllowedDaily && gameReminderNotificationsShownToday < notificationVolume) {
						// Reminders check only the throttle, not the time since the app closed.
						if (timeDiff >= notificationThrottleTime) {
							Log.d(TAG, "timeDiff >=notificationThrottleTime");
							Log.d(TAG,"show notification!total="+totalNotificationShownToday+"max="+maxNotificationAllowedDaily);
							showNotification(notificationTitle, notificationString, notificationType, notificationSubType, notificationPayload, alarmId, icon_res, mUserPreference, action);
							gameReminderNotificationLastShownTime = (int) (System.currentTimeMillis() / 1000);
							mUserPreference.put("gameReminderLastNotificationShownTime", gameReminderNotificationLastShownTime + "");
							gameReminderNotificationsShownToday = gameReminderNotificationsShownToday + 1;
							mUserPreference.put("gameReminderNotificationsShownToday", gameReminderNotificationsShownToday + "");
							current_game_reminder_notifications = current_game_reminder_notifications + 1;
							mUserPreference.put("current_game_reminder_notifications", current_game_reminder_notifications + "");
							if (current_game_reminder_notifications < max_game_reminder_notificatons) {
								Log.d(TAG, "Scheduling next Game reminder");
								scheduleNextGameReminderAlarm(alarmId, icon_res);
							}

						} else {
							Log.d(TAG,"Gamereminder otherwise case");
							// The remaining throttle plus 10 seconds; for example, throttle 1800
							// and timeDiff 1000 gives 810.
							if (Utilities.notificationManager != null)
								Utilities.notificationManager.reschedule(alarmId, NotificationType.GAME_REMINDER, notificationTitle, notificationString, notificationSubType, notificationPayload, (int) (notificationThrottleTime - timeDiff + 10), notificationMinTime, notificationThrottleTime, notificationVolume, icon_res);
						}
					} else {
						Log.d(TAG,"volume hit!");
						// When capped, the next reminder is set for the end of the window through
						// scheduleEvent, and only while the lifetime count is below the maximum.
						if (current_game_reminder_notifications < max_game_reminder_notificatons && Utilities.notificationManager != null)
						{
							Utilities.notificationManager.scheduleEvent(alarmId, action, notificationTitle, notificationString, notificationSubType, notificationPayload, (int) ((86400L + gameReminderNotificationStartTime) - systemTime), notificationMinTime, notificationThrottleTime, notificationVolume, icon_res, max_game_reminder_notificatons);
						}
					}
				}
				else {
					Log.d(TAG, "hourofDay not in window");
					if (Utilities.notificationManager != null) {
						// Whole hours until the window start, wrapping past midnight; for example,
						// start 10 and hour 3 gives (10 - 3 + 24) % 24 = 7, which is 25200
						// seconds. Minutes past the current hour carry over into the new time.
						Utilities.notificationManager.reschedule(alarmId, NotificationType.GAME_REMINDER, notificationTitle, notificationString, notificationSubType, notificationPayload, ((windowStart - HourOfDay + 24) % 24) * 3600, notificationMinTime, notificationThrottleTime, notificationVolume, icon_res);
					}
					return;
				}
			}
			break;
			case PUSH_NOTIFICATION:
				// Push notifications check only the hour window, with no caps or counters; when
				// postponed they are passed 0 for min time, throttle and volume.
				if(HourOfDay >= windowStart && HourOfDay <= windowClose){
					Log.d(TAG,"work done");
					showNotification(notificationTitle, notificationString, notificationType, notificationSubType, notificationPayload, alarmId, icon_res, mUserPreference, action);

				}else {
					Log.d(TAG,"HourOfDay not in Allowed Time" + HourOfDay);

					if (Utilities.notificationManager != null) {
						Utilities.notificationManager.reschedule(alarmId, NotificationType.PUSH_NOTIFICATION, notificationTitle, notificationString, notificationSubType, notificationPayload, ((windowStart - HourOfDay + 24) % 24) * 3600, 0, 0, 0, icon_res);
					}
				}

			break;
			case CLIENT_SALE_EVENT:
				// The intent must carry a "payer_flag" extra, because equals is called on it
				// directly. A notification is shown when that flag is not "0" or the stored flag
				// is "0"; for example, intent "0" with stored "1" is not shown.
				boolean payet_flag_intent = !intent.getStringExtra("payer_flag").equals("0");
				boolean payet_flag_pref = !mUserPreference.getString("payer_flag","0").equals("0");
				if(payet_flag_intent || !payet_flag_pref)
					showNotification(notificationTitle, notificationString, notificationType, notificationSubType, notificationPayload, alarmId, icon_res, mUserPreference, action);

				break;
			case GAME_PRE_PROGRAM:


				if(preProgramNotificationEnabled==false)
					return;

				// Per-alarm sale end time in seconds under "preProgSaleEnd" plus the id; with the
				// default 0, systemTime <= 0 fails and the notification is never shown.
				long saleEndTime =  Long.parseLong(mUserPreference.getString("preProgSaleEnd"+alarmId,"0"));

				// An expired sale is only logged; nothing is rescheduled.
				if(systemTime <= saleEndTime) {

					if (HourOfDay >= windowStart && HourOfDay <= windowClose) {
						// Only this type's own volume is checked here, not the global cap,
						// although its count adds to the total that limits the other two types.
						if (preProgramNotificationsShownToday < notificationVolume) {
							if (timeDiff >= notificationThrottleTime) {
								Log.d(TAG, "timeDiff >=notificationThrottleTime");
								Log.d(TAG, "show notification!total=" + totalNotificationShownToday + "max=" + maxNotificationAllowedDaily);
								showNotification(notificationTitle, notificationString, notificationType, notificationSubType, notificationPayload, alarmId, icon_res, mUserPreference, action);
								preProgramNotificationLastShownTime = (int) (System.currentTimeMillis() / 1000);
								mUserPreference.put("preProgramLastNotificationShownTime", preProgramNotificationLastShownTime + "");
								preProgramNotificationsShownToday = preProgramNotificationsShownToday + 1;
								mUserPreference.put("preProgramNotificationsShownToday", preProgramNotificationsShownToday + "");
							} else {
								Log.d(TAG, "GamePreProg otherwise case");
								if (Utilities.notificationManager != null)
									Utilities.notificationManager.reschedule(alarmId, NotificationType.GAME_PRE_PROGRAM, notificationTitle, notificationString, notificationSubType, notificationPayload, (int) (notificationThrottleTime - timeDiff + 10),  notificationMinTime, notificationThrottleTime, notificationVolume, icon_res);
							}
						} else {
							Log.d(TAG, "volume hit!");
							if (Utilities.notificationManager != null) {
								Utilities.notificationManager.reschedule(alarmId, NotificationType.GAME_PRE_PROGRAM, notificationTitle, notificationString, notificationSubType, notificationPayload, (int) ((86400L + preProgramNotificationStartTime) - systemTime), notificationMinTime, notificationThrottleTime, notificationVolume, icon_res);
							}
						}
					} else {
						// The delay is the hour distance to the window start with no wrap; for
						// example, start 10 and hour 3 gives 7 * 3600 = 25200 seconds.
						long postponeBy = (Math.abs(windowStart - HourOfDay)) * 3600;

						Log.d(TAG, "hourofDay not in window");
						if (Utilities.notificationManager != null) {
							Utilities.notificationManager.reschedule(alarmId, NotificationType.GAME_PRE_PROGRAM, notificationTitle, notificationString, notificationSubType, notificationPayload, (int) postponeBy, notificationMinTime, notificationThrottleTime, notificationVolume, icon_res);
						}
						return;
					}
				}else
					Log.d(TAG,"Notification : sale expired notification not shown"+alarmId+"_"+notificationTitle);

				break;
			default:

		}
	}



	/**
	 * Called after a reminder has been shown, while the lifetime reminder count is below the
	 * maximum; it gets the alarm id and the resolved icon.
	 */
	public abstract void scheduleNextGameReminderAlarm(int alarm_id, int icon_res);

	/**
	 * Maps the last dot-separated segment of the action, for example "a.b.GAME_PLAY" to
	 * "GAME_PLAY", through NotificationType.getValue; a null action, or one made only of dots
	 * (which splits to an empty array), gives null.
	 */
	private NotificationType getActionFromIntent(Intent intent)
	{
		String action = intent.getAction();
		if(action == null)
			return null;
		String actionArr[] = action.split("\\.");
		if(actionArr.length > 0)
			return NotificationType.getValue(actionArr[actionArr.length-1]);
		return null;
	}

	/**
	 * Broadcasts the same intent again after timeInSec seconds. The request code is the intent's
	 * "ID", so with FLAG_UPDATE_CURRENT a matching pending broadcast with that id is reused and
	 * given the new extras instead of being duplicated.
	 */
	private void scheduleIntentForNotification(Intent intent, long timeInSec)
	{
		int id = intent.getIntExtra("ID", 0);
		PendingIntent pendingIntent = null;
		// FLAG_IMMUTABLE only exists from API 23, so older versions get the same flags without it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}else {
			pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		}
		Calendar cal = Calendar.getInstance();
		long ctime = System.currentTimeMillis();
		cal.setTimeInMillis(ctime);
		cal.add(Calendar.SECOND, (int) timeInSec);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP fires at a wall-clock time and wakes the device; on API 19 and later, set()
		// may be delivered inexactly.
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
	}

	/**
	 * Does nothing for a null text. It builds the game-activity intent and uses FLAG_NO_CREATE to
	 * see whether a matching PendingIntent for this alarm id already exists; only when none exists
	 * does it create one and log a "displayed" event.
	 */
	private void showNotification(String notificationTitle,String notificationString,String notificationType,String notificationSubType,String notificationPayload,int alarmId,int icon_res,UserPreference mUserPreference,NotificationType action)
	{
		if (notificationString != null) {

			Intent notification_intent = null;
			try {
				// Any exception while building the intent, such as from an activity class that
				// could not be loaded, ends the call without logging an event.
				notification_intent = new Intent(this, getGameActivityClass(mUserPreference));
				notification_intent.putExtra("FROM_NOTIFICATION", true);
				notification_intent.putExtra("notificationType", notificationType);
				notification_intent.putExtra("notificationTitle", notificationTitle);
				notification_intent.putExtra("notificationString", notificationString);
				notification_intent.putExtra("ID", alarmId);
				notification_intent.putExtra("notificationSubType", notificationSubType);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// PendingIntent matching compares the request code and the intent's action, component,
			// data and categories, not its extras, so a second call with the same alarm id finds
			// the first one.
			PendingIntent contentIntent = PendingIntent.getActivity(this, alarmId, notification_intent, PendingIntent.FLAG_NO_CREATE);
			if (contentIntent == null) {
				Log.d(TAG, "Notification does not exist. creating notification");

				contentIntent = PendingIntent.getActivity(this, alarmId, notification_intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
				EventManager.logNotificationEvent(notificationType, notificationSubType, notificationPayload, "displayed", alarmId, mUserPreference);

			} else {
				Log.d(TAG, "Notification already exists, doing nothing");
			}
		}
	}

	/**
	 * When nothing is stored, the key name itself is returned, and Class.forName on it then fails
	 * inside getGameActivityClass.
	 */
	private String getGameActivityClassName(UserPreference userPreference){
		return userPreference.getString("game_activity_class_name","game_activity_class_name");
	}
	/**
	 * Resolves the activity class once and caches it in Constants.GAME_ACTIVITY_CLASS. A non-empty
	 * constant class name takes precedence over the stored one; if loading fails, the cache stays
	 * null and the lookup is tried again on the next call.
	 */
	private Class<?> getGameActivityClass(UserPreference mUserPreference) {
		if(Constants.GAME_ACTIVITY_CLASS == null) {
			try {

				if (Constants.GAME_ACTIVITY_CLASS_NAME == null || Constants.GAME_ACTIVITY_CLASS_NAME.equals("")) {
					Constants.GAME_ACTIVITY_CLASS = Class.forName(getGameActivityClassName(mUserPreference));
					android.util.Log.d("ATAlarmReceiver", "Static variables for Game_ACTIVITY are null");
				} else {
					Constants.GAME_ACTIVITY_CLASS = Class.forName(Constants.GAME_ACTIVITY_CLASS_NAME);


				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return Constants.GAME_ACTIVITY_CLASS;
	}




	/**
	 * Cancels any posted notification with this id from the system NotificationManager.
	 */
	private void displayNotification(int id, Notification notification,NotificationType action)
	{


		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(id);

	}


	/**
	 * Builds a notification with title, text, small icon and tap intent. On API 26 and later it is
	 * tied to the channel "default". A large icon is decoded only for a nonzero resource, a style
	 * only when non-null, and a ticker only when non-empty.
	 */
	public Notification createNotification(String content, int iconResource, String title, PendingIntent contentIntent, NotificationCompat.Style style, String ticker, int largeIconResource, String channelId)
	{
		NotificationCompat.Builder builder;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			builder = new NotificationCompat.Builder(this,"default")
					.setSmallIcon(iconResource)
			        .setContentTitle(title)
			        .setContentText(content)
			        .setContentIntent(contentIntent)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		}else{
			builder = new NotificationCompat.Builder(this)
			        .setSmallIcon(iconResource)
			        .setContentTitle(title)
			        .setContentText(content)
			        .setContentIntent(contentIntent);

		}

		if (largeIconResource != 0) {
			Bitmap bm = BitmapFactory.decodeResource(getResources(), largeIconResource);
			builder.setLargeIcon(bm);
		}
		if (style != null) {

			builder.setStyle(style);
		}

		if(ticker != null && ticker.length() != 0){
			builder.setTicker(ticker);
		}
		Notification notification = builder.build();
	    
	    /*
         * Notification.DEFAULT_VIBRATE requires VIBRATE permission
	     */
		notification.defaults |= Notification.DEFAULT_SOUND;
		// Added to the built notification's defaults together with the default sound.
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Auto-cancel removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
	
}
