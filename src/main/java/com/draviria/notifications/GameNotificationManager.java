package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.draviria.util.Constants;
import com.draviria.util.Constants.GAME_CLOSE_MODE;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.Calendar;
import java.util.Map;

/**
 * Schedules and cancels game notification alarms.
 */
public class GameNotificationManager
{
    private static final String TAG = "GameNotificationManager";
    private Context ctx;
    /**
     * Shared across calls and reset to the current time before each schedule. For example,
     * delayInSeconds 3600 gives now plus 3,600,000 ms.
     */
    private Calendar calendar = null;
    protected UserPreference preference;
    /**
     * Used by overloads that take no icon. It stays 0 with the two-argument constructor.
     */
    private int notificationIcon = 0;
    
    public GameNotificationManager(Context ctx, UserPreference pref)
    {
        this.ctx = ctx;
        calendar = Calendar.getInstance();
        this.preference = pref;
    }

    public GameNotificationManager(Context ctx, UserPreference pref, int notificationIcon)
    {
        this.ctx = ctx;
        calendar = Calendar.getInstance();
        this.preference = pref;
        this.notificationIcon = notificationIcon;
    }
    
    /**
     * schedule AlarmManager to notify in delay seconds
     * @param receiverClass defaults to getAlarmReceiverClass() when null
     * @param params , should be in key value pair
     */
    @SuppressWarnings("rawtypes") 
    public void scheduleEvent(Class receiverClass, int ID, int delayInSeconds, String... params)
    {
    	if(receiverClass == null) {
    		receiverClass = getAlarmReceiverClass();
    	}
        Intent notificationIntent = new Intent(ctx, receiverClass);
        // params are read as key, value pairs. An odd count reads past the end and throws
        // ArrayIndexOutOfBoundsException.
        for (int i=0; i<params.length; i+=2)
        {
            notificationIntent.putExtra(params[i], params[i+1]);
        }
        if(receiverClass == null) {
        	receiverClass = getAlarmReceiverClass();
        }
        notificationIntent.putExtra("notificationIcon", notificationIcon);
        notificationIntent.putExtra("ID", ID);
        PendingIntent pendingIntent = null;
        // FLAG_IMMUTABLE exists only from API 23, hence the version check. PendingIntents match on
        // request code and intent, not extras. Reusing an ID therefore replaces the pending
        // alarm's extras through FLAG_UPDATE_CURRENT. FLAG_ONE_SHOT lets it fire once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            pendingIntent = PendingIntent.getBroadcast(ctx, ID, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else { 
            pendingIntent = PendingIntent.getBroadcast(ctx, ID, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, delayInSeconds);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. From API 19, set() may fire late
        // because alarms are batched.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Log.d(TAG, "notification alarm scheduled at time: "+(calendar.getTimeInMillis()/1000) + " Receiver Class:" + receiverClass.getName());
    }
    
    /**
     * schedule AlarmManager to notify in delay seconds
     * @param receiverClass defaults to getAlarmReceiverClass() when null
     * @param params , should be in key value pair
     */
    @SuppressWarnings("rawtypes") 
    public void scheduleEvent(Class receiverClass, int ID, int delayInSeconds, int notificationIcon, String... params)
    {
    	// Same as the overload above, except the icon comes from the argument instead of the
    	// field.
    	if(receiverClass == null) {
    		receiverClass = getAlarmReceiverClass();
    	}
        Intent notificationIntent = new Intent(ctx, receiverClass);
        for (int i=0; i<params.length; i+=2)
        {
            notificationIntent.putExtra(params[i], params[i+1]);
        }
        if(receiverClass == null) {
        	receiverClass = getAlarmReceiverClass();
        }
        notificationIntent.putExtra("notificationIcon", notificationIcon);
        notificationIntent.putExtra("ID", ID);
        PendingIntent pendingIntent = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            pendingIntent = PendingIntent.getBroadcast(ctx, ID, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else { 
            pendingIntent = PendingIntent.getBroadcast(ctx, ID, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, delayInSeconds);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Log.d(TAG, "notification alarm scheduled at time: "+(calendar.getTimeInMillis()/1000) + " Receiver Class:" + receiverClass.getName());
    }
    
    /**
     * schedule AlarmManager to notify in delay seconds
     * @param id id of the new alarm
     * @param type PN type to be fetched (Game-reminder, daily bonus etc)
     * @param msg The PN message to be scheduled
     * @param subtype The subType of the notification for re-scheduling
     * @param payload The count to be used while re-scheduling
     * @param delayInSeconds The time in s at which the alarm will go off
     * @param minTime the minimum time gap between 2 PNs of the same type
     * @param throttleTime The time at which two PNs can be scheduled
     * @param volume loudness from 0 to 100%
     * @param notificationIcon icon shown in the notification bar
     * @param maxReminders the maximum number of times the PN should be rescheduled in GAME_REMINDERS
     */
    public void scheduleEvent(int id, NotificationType type, String title, String msg, String subtype, 
    		String payload, int delayInSeconds, int minTime, int throttleTime, int volume, int notificationIcon, int maxReminders) {
    	// Delegates with no extras.
    	scheduleEvent(id, type, title, msg, subtype, payload, delayInSeconds, minTime, throttleTime, volume, notificationIcon, maxReminders, null);
    }
    
    /**
     * schedule AlarmManager to notify in delay seconds
     * @param id id of the new alarm
     * @param type PN type to be fetched (Game-reminder, daily bonus etc)
     * @param msg The PN message to be scheduled
     * @param subtype The subType of the notification for re-scheduling
     * @param payload The count to be used while re-scheduling
     * @param delayInSeconds The time in s at which the alarm will go off
     * @param minTime the minimum time gap between 2 PNs of the same type
     * @param throttleTime The time at which two PNs can be scheduled
     * @param volume loudness from 0 to 100%
     * @param maxReminders the maximum number of times the PN should be rescheduled in GAME_REMINDERS
     */
    public void scheduleEvent(int id, NotificationType type, String title, String msg, String subtype, 
    		String payload, int delayInSeconds, int minTime, int throttleTime, int volume, int maxReminders) {
    	// Uses the icon given to the constructor.
    	scheduleEvent(id, type, title, msg, subtype, payload, delayInSeconds, minTime, throttleTime, volume, notificationIcon, maxReminders, null);
    }
    
    /**
     * schedule AlarmManager to notify in delay seconds
     * @param id id of the new alarm
     * @param type PN type to be fetched (Game-reminder, daily bonus etc)
     * @param msg The PN message to be scheduled
     * @param subtype The subType of the notification for re-scheduling
     * @param payload The count to be used while re-scheduling
     * @param delayInSeconds The time in s at which the alarm will go off
     * @param minTime the minimum time gap between 2 PNs of the same type
     * @param throttleTime The time at which two PNs can be scheduled
     * @param volume loudness from 0 to 100%
     * @param notificationIcon icon shown in the notification bar
     * @param maxReminders the maximum number of times the PN should be rescheduled in GAME_REMINDERS
     * @param extras extra key value pairs added to the intent
     */
    public void scheduleEvent(int id, NotificationType type, String title, String msg, String subtype, 
    		String payload, int delayInSeconds, int minTime, int throttleTime, int volume, int notificationIcon, int maxReminders, 
    		Map<String, String> extras)
    {
        // type must not be null; it is dereferenced here before anything is scheduled.
        Log.d(TAG, msg+","+type.toString()+","+delayInSeconds);
            
        Intent notificationIntent = new Intent(ctx, getAlarmReceiverClass());
        notificationIntent.putExtra("notificationType", type.getName());
        notificationIntent.putExtra("notificationTitle", title);
        // String
        notificationIntent.putExtra("notificationString", msg);
        // sub type
        notificationIntent.putExtra("notificationSubType", subtype);
        // count
        notificationIntent.putExtra("notificationPayload", payload);
        // minimum time
        notificationIntent.putExtra("notificationMinTime", minTime);
        // Throttle Time
        notificationIntent.putExtra("throttleTime", throttleTime);
        // Volume
        notificationIntent.putExtra("volume", volume);
        // Icon to be shown in notification bar
        notificationIntent.putExtra("notificationIcon", notificationIcon);
        // Max Notifications for one alarm
        notificationIntent.putExtra("max_game_reminder_notifications", maxReminders);
        // Extras are added after the fixed keys and can overwrite them. The exception is ID, which
        // is written afterwards.
        if(extras != null ){
        	for (Map.Entry<String, String> entry : extras.entrySet()) {
                notificationIntent.putExtra(entry.getKey(), entry.getValue());
        	}
        }
        // Setting up the proper ID for the notification alarm (could differ from the passed value)
        int ID = NotificationType.setAlarmIndex(type, id);
        // The resolved ID is both this extra and the request code. Cancelling a reminder therefore
        // needs the fixed ID (1 or 2), not the id passed in.
        notificationIntent.putExtra("ID", ID);
        // This flag updates the current Notification alarm
        PendingIntent pendingIntent = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            pendingIntent = PendingIntent.getBroadcast(ctx, ID, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else { 
            pendingIntent = PendingIntent.getBroadcast(ctx, ID, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, delayInSeconds);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Log.d(TAG, "notification alarm scheduled with id : " + ID + ",time:" + (calendar.getTimeInMillis()/1000)+ " Receiver Class:" +getAlarmReceiverClass());
    }
    
    /**
     * schedule AlarmManager to notify in delay seconds, this is used in re-scheduling the alarm
     */
    public void reschedule(int id, NotificationType type, String title, String msg, String subtype, String payload, int delayInSeconds, int minTime, int throttleTime, int volume, int notificationIcon) {
    	// Reschedules always pass 1000 as maxReminders.
    	scheduleEvent(id, type, title, msg, subtype, payload, delayInSeconds, minTime, throttleTime, volume, notificationIcon, 1000);
    }
    
    /**
     * schedule AlarmManager to notify in delay seconds, this is used in re-scheduling the alarm
     */
    public void reschedule(int id, NotificationType type, String title, String msg, String subtype, String payload, int delayInSeconds, int minTime, int throttleTime, int volume) {
    	scheduleEvent(id, type, title, msg, subtype, payload, delayInSeconds, minTime, throttleTime, volume, notificationIcon, 1000);
    }
    
    /**
     * cancel a pending alarm
     */
    public void cancelEvent(int id)
    {
    	// Matching uses the request code and an intent for the same receiver class; extras are
    	// ignored. Pass the ID resolved by NotificationType.setAlarmIndex.
    	Log.d(TAG, "cancelling Notification with id : "+id);
    	Intent notificationIntent = new Intent(ctx, getAlarmReceiverClass());
        // This flag updates the current Notification alarm
        PendingIntent pendingIntent = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            pendingIntent = PendingIntent.getBroadcast(ctx, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else { 
            pendingIntent = PendingIntent.getBroadcast(ctx, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    	am.cancel(pendingIntent);
    }

    @SuppressWarnings("rawtypes")
    public Class getAlarmReceiverClass() {
    	// The class name is resolved once and cached in Constants.GAME_ALARM_RECEIVER_CLASS. A
    	// missing preference or an unknown name falls back to AlarmReceiver without caching, so
    	// the lookup is retried on the next call.
    	try {
    		if(Constants.GAME_ALARM_RECEIVER_CLASS == null) {
     			Constants.GAME_ALARM_RECEIVER_CLASS = Class.forName(preference.getString("game_receiver_class_name"));
     		}
     	} catch (Exception e) {
     		e.printStackTrace();
     		return AlarmReceiver.class;
     	}
    	return Constants.GAME_ALARM_RECEIVER_CLASS;
    }
    
    /**
     * cancel a pending alarm
     */
    @SuppressWarnings("rawtypes")
	public void cancelEvent(Class receiverClass, int ID)
    {
    	Log.d(TAG, "cancelling Notification with id : "+ID);
    	if(receiverClass == null) {
    		receiverClass = getAlarmReceiverClass();
    	}
    	Intent notificationIntent = new Intent(ctx, receiverClass);
        // This flag updates the current Notification alarm
        PendingIntent pendingIntent = null;
        // Built with getBroadcast, so it matches only alarms whose PendingIntent was also created
        // with getBroadcast for this class and ID.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            pendingIntent = PendingIntent.getBroadcast(ctx, ID, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else { 
            pendingIntent = PendingIntent.getBroadcast(ctx, ID, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    	am.cancel(pendingIntent);
    }

    /**
     * cancel all visible notification bar 
     */
    public void cancelAllNotifications(){
        // The counters are stored as strings and reset to "0". With no preference, only the
        // visible notifications are cleared.
        if(preference!=null) {
            preference.put("notificationsShownToday", "0");
            preference.put("current_game_reminder_notifications", "0");
        }
        NotificationManager manager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
    
    /**
     * set the time of closing the game
     * 
     * @param closingTime in milliseconds
     */
    public void setGameClosingTime(long closingTime) {
    	// Both keys get the same millisecond value. Nothing is stored when preference is null.
    	if(preference!=null){
    	preference.put("notificationStartTime", closingTime+"");
    	preference.put("appCloseTime", closingTime+"");
    	}
    }
    
    /**
     * find and return the closing time of the game
     */
    public long getGameClosingTime() {
        // Returns 0 when never set. It needs a non-null preference and throws
        // NumberFormatException if the stored text is not a whole number.
        return Long.parseLong(preference.getString("appCloseTime","0"));
    }
    
    public void scheduleSessionLengthEvent(int sessionLength, GAME_CLOSE_MODE closeMode, int notificationId, int notificationDelay, int notificationIcon, int maxReminders) {
    	scheduleSessionLengthEvent(sessionLength, closeMode, notificationId, notificationDelay, notificationIcon, maxReminders, null);
    }
    
    /**
     * This overload takes no icon, so the field icon is used.
     */
    public void scheduleSessionLengthEvent(int sessionLength, GAME_CLOSE_MODE closeMode, int notificationId, int notificationDelay, int maxReminders, Map<String, String> extras) {
    	scheduleSessionLengthEvent(sessionLength, closeMode, notificationId, notificationDelay, notificationIcon, maxReminders, extras);
    }
    
    public void scheduleSessionLengthEvent(int sessionLength, GAME_CLOSE_MODE closeMode, int notificationId, int notificationDelay, int maxReminders) {
    	scheduleSessionLengthEvent(sessionLength, closeMode, notificationId, notificationDelay, notificationIcon, maxReminders, null);
    }
    
    /**
     * schedule a session event notification for the given close mode
     * 
     * @param sessionLength length of the session, sent as payload
     * @param notificationDelay delay in seconds used when the game is paused
     */
    public void scheduleSessionLengthEvent(int sessionLength, GAME_CLOSE_MODE closeMode, int notificationId, int notificationDelay, int notificationIcon, int maxReminders, Map<String, String> extras) {
        // EXIT and CRASH fire after a fixed 2 seconds, and only PAUSE uses notificationDelay; any
        // other mode schedules nothing. The title is the lower-cased mode, the message is the id
        // as text, and the payload is the session length.
        if(closeMode == GAME_CLOSE_MODE.EXIT || closeMode == GAME_CLOSE_MODE.CRASH) {
        	scheduleEvent(notificationId, NotificationType.SESSION_EVENT, 
	        			Utilities.toLowerCase(closeMode.toString()), notificationId+"", null, sessionLength+"", 2, 0, 0, 0, notificationIcon, maxReminders, extras);
        }
        if(closeMode == GAME_CLOSE_MODE.PAUSE) {
        	scheduleEvent(notificationId,  NotificationType.SESSION_EVENT, 
	        			Utilities.toLowerCase(closeMode.toString()) , notificationId+"", null, sessionLength+"", notificationDelay, 0, 0, 0, notificationIcon, maxReminders, extras);
        }
    }

	public Context getContext() {
		return ctx;
	}

	public UserPreference getPreference() {
		return preference;
	}

}
