package com.draviria.animaltown.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.backend.ServerAction;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.wabeta.AndroidGame;

import java.util.Calendar;

/**
 * Handles GCM broadcasts. REGISTRATION results and RECEIVE messages are processed, and any other
 * action is ignored.
 */
public class ATGCMReceiver extends BroadcastReceiver { 
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
/**
 * These are the subtypes a pushed message may carry. They are compared ignoring case against the
 * lower-case enum names.
 */
public enum NotificationSubtype{
	UNINSTALL, SOCIAL, PREPROGRAM, LIVEOPS, ALL;
	/** Returns the value as a lower case string. */
	String getValue() {
		return name().toLowerCase();
	}
}

	@Override 
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		
		if (REGISTRATION.equals(action)) {
			handleRegistration(context, intent);
	} else if (RECEIVE.equals(action)) {
			Log.d("GCMreceived", "GCM message received");
		handleMessage(context, intent);
	}
}

	/**
	 * Error and unregistered results are ignored. A new id goes to the server only when a user id
	 * exists and it differs from the stored id. The id is stored only when the server call did not
	 * throw, so a later registration sends it again.
	 */
	public void handleRegistration(Context context, Intent intent) {
		if(!Config.GCM_ENABLED){
			return;
		}
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		String unregistered = intent.getStringExtra("unregistered");
		AndroidUserPreference pref = AndroidUserPreference.getInstance(false,context);
		if (error != null) {
		} else if (unregistered != null) {
		} else if (registrationId != null) {
			String existingGCMID = User.getUserPreferences().getString(Config.GCM_ID);
			if((existingGCMID!=null)&&(existingGCMID.equals(registrationId))){
				return;
			}
			if(User.getUserId()!=null){
				try {
					ServerApi.takeAction(ServerAction.GCM_REGISTERATION, registrationId);
					User.getUserPreferences().put(Config.GCM_ID,registrationId);
				}  catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns true when subType matches any enum value ignoring case. For example, "Social"
	 * matches SOCIAL.
	 */
	boolean isValidSubType(String subType){
		NotificationSubtype[] values = ATGCMReceiver.NotificationSubtype.values();
		for(NotificationSubtype value : values){
			if(value.getValue().equalsIgnoreCase(subType)){
				return true;
			}
		}
		return false;
	}


/**
 * Filters a pushed message by subtype and user settings. A message that passes is scheduled as a
 * local notification instead of being shown at once.
 */
public void handleMessage(Context context, Intent intent) {

	String notificationString = intent.getStringExtra("notificationString");
	String notificationTitle = intent.getStringExtra("notificationTitle");
	intent.getStringExtra("notificationDelay");
	String notificationSubType = intent.getStringExtra("notificationSubType");
	String notificationHourOfDay = intent.getStringExtra("notificationHourOfDay");
	String notificationId = intent.getStringExtra("ID");
	Calendar calendar = Calendar.getInstance();
	int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
	// When the ID extra is missing, empty or not a base-10 integer, the id falls back to the
	// current hour (0-23). All such messages within one hour share one id.
	int uniqueid = hourOfDay;
	if(notificationId!= null && !notificationId.equalsIgnoreCase("") ){
		try{
			uniqueid = Integer.parseInt(notificationId,10);
		}catch(Exception e){
			uniqueid = hourOfDay;
		}
	}
	AndroidUserPreference pref = AndroidUserPreference.getInstance(false, context);
	

//	first and foremost ignore notifications with an unknown subtype.
	if(notificationSubType!= null && !notificationSubType.equalsIgnoreCase("") && !isValidSubType(notificationSubType))
		return;
//	next do not send any notifications to people who uninstalled the game.
	if(notificationSubType!=  null && notificationSubType.equalsIgnoreCase(NotificationSubtype.UNINSTALL.getValue())){
		return;
	}
//	next we do not want to send any social notifications to people who unselected that option in settings
	if (notificationSubType != null &&  notificationSubType.equalsIgnoreCase(NotificationSubtype.SOCIAL.getValue()) && !UserGameSettings.getSocialNotifications()){
		return;
	}
	boolean isPreProgramUser = pref.getBoolean("is_pre_program", false);
//	we do not send any preprogram notifications to people who not in preprogram.
	if(notificationSubType!=  null && notificationSubType.equalsIgnoreCase(NotificationSubtype.PREPROGRAM.getValue())  && ! isPreProgramUser){
		return;
	}
//	we do not send any liveops notifications to people who are in preprogram.
	if(notificationSubType!=  null && notificationSubType.equalsIgnoreCase(NotificationSubtype.LIVEOPS.getValue()) && isPreProgramUser){
		return;
	}
	
//	without a subtype, preprogram users get no notification
		int hourValue = 15;
		
		if((notificationSubType == null || notificationSubType.equalsIgnoreCase("")) && isPreProgramUser)
			return;
		// The delay counts whole hours only. At 14:50 with target 18 it is (18-14)*3600 = 14400. A
		// past, zero or unparsable hour gives 15.
		if (notificationHourOfDay != null && notificationHourOfDay != "") {
			try {
				hourValue = Integer.parseInt(notificationHourOfDay,10);
			} catch (Exception e) {
				hourValue = 0;
			}
			if(hourValue != 0 && hourOfDay < hourValue){
				hourValue = (hourValue - hourOfDay) * 60 * 60;
			}else{
				hourValue = 15;
			}
		}else{
			hourValue = 15;
		}
		if((notificationString != null) && (notificationTitle != null)){
			// A missing subtype is passed on as an empty string, not null.
			if (notificationSubType == null){
				notificationSubType = "";
			}
			// Social messages are counted in the maxpushnotificationdaily preference. Once the
			// count is above GameParameter.maxNotificationDaily, further social messages are
			// dropped.
			if(notificationSubType != null && notificationSubType.equalsIgnoreCase(NotificationSubtype.SOCIAL.getValue()) && User.getUserPreferences() != null){
				int maxSocialExceeded = Integer.parseInt(User.getUserPreferences().getString("maxpushnotificationdaily", "0"));
				if(maxSocialExceeded > GameParameter.maxNotificationDaily && notificationSubType!=null && notificationSubType.equalsIgnoreCase("social")){
					return;
				}else if(notificationSubType!= null && notificationSubType.equalsIgnoreCase(NotificationSubtype.SOCIAL.getValue())){
					User.getUserPreferences().put("maxpushnotificationdaily", ""+(maxSocialExceeded+1));
				}
			}
			// The receiver class name comes from preferences and defaults to ATAlarmReceiver. Any
			// scheduling failure, including a class that cannot be found, drops the message
			// silently.
			GameNotificationManager gameNotificationManager = new GameNotificationManager(context, pref);
			try {
				gameNotificationManager.scheduleEvent(Class.forName(pref.getString("game_receiver_class_name", "com.draviria.animaltown.notifications.ATAlarmReceiver")), uniqueid, 
					hourValue, AndroidGame.notificationIcon, new String[]{"notificationType", NotificationType.PUSH_NOTIFICATION.getName(), "notificationTitle", notificationTitle,
					"notificationString", notificationString, "notificationPayload", notificationTitle,
					"notificationSubType", notificationSubType});
			} catch (Exception e) {
			}
	}
}
}
