/*
 * Turns game events into scheduled local notifications through a GameNotificationManager. It
 * covers three kinds: pre-program sale notices, return reminders and gameplay timers. It also
 * records session length when the game closes. Each public method does nothing when the wrapped
 * manager is null. Session timing is kept in static KiwiGame fields, which registerGameClosed
 * reads, adds to and resets. Every delay handed to scheduleEvent is in seconds.
 */
package com.draviria.animaltown.notifications;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.sale.BundleSalePopUp;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public class AnimalTownNotificationManager {
	
	private String notificationTitle;
	private String prePrognotificationTitle;
	private String TAG = AnimalTownNotificationManager.class.getName();
	private GameNotificationManager gameNotificationManager;
	private int notificationIcon;
	public static int GAME_PLAY_MULTIPLIER = 1000000;
	
	/**
	 * The reminder title comes from Config.GAME_NAME, and the pre-program title from
	 * Config.PRE_PROG_NOTIFICATION_TITLE.
	 */
	public AnimalTownNotificationManager(GameNotificationManager androidGameNotificationManager, int notificationIcon) {
		this.notificationTitle = Config.GAME_NAME;
		this.prePrognotificationTitle = Config.PRE_PROG_NOTIFICATION_TITLE;
		this.gameNotificationManager = androidGameNotificationManager;
		this.notificationIcon = notificationIcon;
	}
	
	/**
	 * Both reminder and pre-program scheduling are gated on this stored flag.
	 */
	public boolean getReminderNotifications(UserPreference pref) {
		return pref.getBoolean("isReminderNotificationsOn");
	}
	
	/**
	 * Only users for whom SaleSystem.isPreProgramUser holds get these notifications.
	 */
	public void scheduleGamePreProgNotification(int last_launch_duration, UserPreference pref) {
        if (gameNotificationManager != null && getReminderNotifications(pref)) {
            if(!SaleSystem.isPreProgramUser()){
            	return;
            }
            long currentTime = Utility.getCurrentEpochTimeOnServer();
            // When the user's sale array is empty but activated sales exist, the array is filled
            // from them so the loop below has entries to walk.
            if((User.userFeaturesAndSales != null) && (User.userFeaturesAndSales.length == 0) && (SaleSystem.activatedFeatureAndSales.size() > 0)){
            	User.userFeaturesAndSales = new UserFeaturesAndSale[SaleSystem.activatedFeatureAndSales.size()];
            	User.userFeaturesAndSales = SaleSystem.activatedFeatureAndSales.toArray(User.userFeaturesAndSales);
            }
            for (UserFeaturesAndSale userFeaturesAndSale : User.userFeaturesAndSales) {
                // Seconds from the server's current time until the sale starts. Sales that have
                // already started give a delay of zero or less and are skipped.
                int delay = (int) (userFeaturesAndSale.getStartTime() - currentTime);
                if (delay > 0) {
                    FeaturesAndSale featuresAndSale = SaleSystem.getFeatureFromId(userFeaturesAndSale.getFeaturesAndSaleId());
                    // Only features with no fixed start or end time are considered, and they need
                    // both a notification flag and a name.
                    if (featuresAndSale != null && featuresAndSale.startTime == null && featuresAndSale.endTime == null && featuresAndSale.notificationEnabled != null && featuresAndSale.featureName != null) {
                    	// A bundle sale is notified only if its extra info passes
                    	// BundleSalePopUp.checkandValidate.
                    	if (featuresAndSale.notificationEnabled.equalsIgnoreCase("true") && (!featuresAndSale.featureName.contains("bundle_sale") || BundleSalePopUp.checkandValidate(featuresAndSale.extraInfo))) {
	                        // The feature's notificationDelay is in minutes. For example, 30
	                        // minutes and a start 1000 s away give 30*60+1000 = 2800 s.
	                        int notificationDelay = featuresAndSale.notificationDelay * 60 + delay;
	                        Log.d(TAG, "Next reminder is : " + featuresAndSale.featureName);
	                        Log.d(TAG, "Scheduling KiwiGame PreProg alarm " + notificationDelay + "and current time is ");
	                        // The notification id is the sale id plus 1000, so sale 7 uses id 1007
	                        // and preference key "preProgSaleEnd1007".
	                        int id = userFeaturesAndSale.getFeaturesAndSaleId() + 1000;
	                        // The end time uses the device clock in seconds plus the feature's
	                        // delta time and the start delay.
	                        long notificationEndTime = (System.currentTimeMillis() / 1000) + featuresAndSale.getDeltaTime() + delay;
	                        // Features with a delta time of zero or less are neither stored nor
	                        // scheduled.
	                        if(featuresAndSale.getDeltaTime() > 0){
	                        	User.setPreference("preProgSaleEnd" + id, Long.toString(notificationEndTime));
	                        	Log.d(TAG, "Notification end time id _ time " + id + "  " + Long.toString(notificationEndTime));
		                        gameNotificationManager.scheduleEvent(id, NotificationType.GAME_PRE_PROGRAM, featuresAndSale.notificationTitle, featuresAndSale.notificationString , "" + notificationDelay, "" + userFeaturesAndSale.getFeaturesAndSaleId(), notificationDelay,
		                        		GameParameter.gamePreProgNotificationMinTime, GameParameter.gamePreProgNotificationThrottlingVelocity, GameParameter.gamePreProgNotificationThrottlingVolume, notificationIcon, GameParameter.gameReminderNotificationMaxCount);
	                        }
                    }
                }
            }
        }
    }
    }
	public void scheduleGameReminderAlarm(int daysBeforeLastLogin, UserPreference pref) {
		if (gameNotificationManager != null && getReminderNotifications(pref)) {
			// The reminder is picked at random for the given days since last login. When nothing
			// matches, no alarm is set.
			GameReminderNotification gameReminderNotification = AssetHelper.getRandomGameReminderNotification(daysBeforeLastLogin);
			if(gameReminderNotification!= null){
				Log.d(TAG, "Next reminder is : " + gameReminderNotification.notificationString);
				// A reminder delay of 5 minutes gives 300 s. Its string id must be numeric, or
				// Integer.parseInt throws.
				int seconds = gameReminderNotification.notificationDelay * 60;
				Log.d(TAG, "Scheduling KiwiGame reminder alarm " + seconds);
				gameNotificationManager.scheduleEvent(Integer.parseInt(gameReminderNotification.id), NotificationType.GAME_REMINDER, notificationTitle, 
						gameReminderNotification.notificationString , "" + seconds, gameReminderNotification.id, seconds,
						GameParameter.gameReminderNotificationMinTime, GameParameter.gameReminderNotificationThrottlingVelocity,
						GameParameter.gameReminderNotificationThrottlingVolume, notificationIcon, GameParameter.gameReminderNotificationMaxCount);
			}
		}
	}
	
	/**
	 * Schedules a new game play notification.
	 * 
	 */
	public void scheduleGamePlayNotification(String notificationString, NotificationEventType eventType,
			String key, int delta, int notficationId) {
		// Gameplay notifications are gated on the harvest-notification setting, not the reminder
		// flag. The delta is already in seconds.
		if (gameNotificationManager != null && UserGameSettings.getHarvestNotifications()) {
			Log.d(TAG, "Scheduling Game Play Notification " + delta);
			gameNotificationManager.scheduleEvent(notficationId, NotificationType.GAME_PLAY, notificationTitle, notificationString,
					eventType.getName(), key, delta, GameParameter.gameplayNotificationMinTime, GameParameter.gameplayNotificationThrottlingVelocity,
					GameParameter.gameplayNotificationThrottlingVolume, notificationIcon, GameParameter.gameReminderNotificationMaxCount);
		}
	}
	
	public void cancelNotification (int id) {
		if (gameNotificationManager == null)
			return;
		gameNotificationManager.cancelEvent(id);
	}
	
	public void cancelAllNotifications () {
		if (gameNotificationManager == null)
			return;
		gameNotificationManager.cancelAllNotifications();
	}
	
	/**
	 * Session start and pause times are server epoch seconds.
	 */
	public void registerGameClosed(Constants.GAME_CLOSE_MODE gameCloseMode) {
		if(gameNotificationManager != null) {
			KiwiGame.sessionPauseTime = Utility.getCurrentEpochTimeOnServer();
			// A start time of zero means this session has already been counted, so a repeated
			// close adds nothing.
			if(KiwiGame.sessionStartTime != 0) {
				// For example, a start at 1000 and a pause at 1600 add 600 s to the cumulative
				// total.
				KiwiGame.sessionLengthCumulative += (KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime);
                // Only sessions shorter than 3600 s are logged as primitive-length events, though
                // every session is added to the cumulative total.
                if((KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime) < 3600){ // only session length less that 1 hour.. 3600 seconds
                	EventManager.logSessionPrimitiveLengthEvent(User.getUserPreferences(), (int) (KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime), User.getLevel(DbResource.Resource.XP), Utilities.toLowerCase(gameCloseMode.toString()), null);

                }
				// Resetting the start time is what makes the zero check above skip a second close.
				KiwiGame.sessionStartTime = 0; 
			}
			Map < String, String > extras = new HashMap < String, String > ();
			extras.put("level_xp", String.valueOf(User.getLevel(DbResource.Resource.XP)));
			
			
			int sessionResumeThreshold = GameParameter.sessionResumeThreshold;
			// Closes other than EXIT pass the session resume threshold. EXIT passes zero instead.
			if (gameCloseMode != Constants.GAME_CLOSE_MODE.EXIT) {
				gameNotificationManager.scheduleSessionLengthEvent((int) KiwiGame.sessionLengthCumulative, gameCloseMode, (int) KiwiGame.sessionStartTime,
						sessionResumeThreshold, notificationIcon, GameParameter.gameReminderNotificationMaxCount, extras);
			} else {
				if (Config.DEBUG) {
					Gdx.app.log("SESSION_LENGTH", "Cumulative Session Length: " + KiwiGame.sessionLengthCumulative);
				}
				gameNotificationManager.scheduleSessionLengthEvent((int) KiwiGame.sessionLengthCumulative, gameCloseMode, (int) KiwiGame.sessionStartTime, 0,
						notificationIcon, GameParameter.gameReminderNotificationMaxCount, extras);
			}  
			// The closing time is taken from the device clock, not the server clock.
			gameNotificationManager.setGameClosingTime(System.currentTimeMillis() / 1000);
			// Only EXIT and CRASH clear the totals. Any other close mode keeps accumulating across
			// resumes.
			if ((gameCloseMode == Constants.GAME_CLOSE_MODE.EXIT) || (gameCloseMode == Constants.GAME_CLOSE_MODE.CRASH)) {
				KiwiGame.sessionLengthCumulative = 0;
				KiwiGame.sessionPauseTime = 0; 
			}
		}

	}
	
}
