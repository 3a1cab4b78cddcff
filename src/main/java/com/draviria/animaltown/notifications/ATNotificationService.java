/*
 * Notification service that holds a game-database helper for as long as it lives. It schedules
 * reminder alarms through an AnimalTownNotificationManager stored in the static
 * KiwiGame.atNotificationManager field. The helper is taken in onCreate and released in onDestroy,
 * both keyed by this class.
 */
package com.draviria.animaltown.notifications;

import android.content.Intent;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationService;

public class ATNotificationService extends NotificationService{
	@Override
	public void onCreate() {
		// The helper is acquired before super.onCreate so that it is in place for the parent's
		// setup.
		DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, ATNotificationService.class);
		super.onCreate();
	}
	
	@Override
	public void onDestroy ()
	{
		DbManager.get(GenericDbHelper.DbType.GAME_DB).releaseHelper(ATNotificationService.class);
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		AndroidUserPreference pref = AndroidUserPreference.getInstance(false, getApplicationContext());
		// Adds the application-context preferences to the parent's four-argument start handling.
		return super.onStartCommand(intent, flags, startId, pref);
	}

	@Override
	public void scheduleNextGameReminderAlarm(int daysBeforeLastLogin, int notificationIcon) {
		try{
			AndroidUserPreference pref = AndroidUserPreference.getInstance(false, getApplicationContext());
			//Initialise the notification manager if it is not already initialized.
			if(KiwiGame.atNotificationManager == null){
				// The manager wraps a GameNotificationManager bound to this service.
				KiwiGame.atNotificationManager = new AnimalTownNotificationManager(new GameNotificationManager(this, pref), notificationIcon);
			}
			KiwiGame.atNotificationManager.scheduleGameReminderAlarm(daysBeforeLastLogin, pref);
		}finally{
			// The finally block clears the static field after every call, even when scheduling
			// throws, so the next call builds a new manager.
			KiwiGame.atNotificationManager = null;
		}
	}
}
