/*
 * Keeps the player's music, sound and three notification switches in static fields that mirror
 * values stored through User preferences. initialize must run first: on a first launch, detected
 * by the missing app creation time, it stores that time and turns every switch on, and on every
 * launch it loads all five values into the fields. Each setter compares the new value with its
 * cached field and does nothing when they match; otherwise it updates the field and persists the
 * preference. Music and sound setters then pause or resume audio through SoundManager, while
 * notification setters log a setting event with the player's XP level. Getters only return the
 * cached fields, so they read false until initialize has run.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;

public class UserGameSettings {

	public static void initialize() {
		// Writing the creation time here is what makes later launches skip this block, so choices
		// the player changed are not reset to the defaults.
		if(User.getPreference(Config.APP_CREATION_TIME) == null) { // If Game is new, No UserGameSettings available, use default values only
			User.setPreference(Config.APP_CREATION_TIME, String.valueOf(Utility.getCurrentEpochTimeOnServer()));
			User.setPreference(Config.MUSIC_SETTING, true);
			User.setPreference(Config.SOUND_SETTING, true);
			User.setPreference("isSocialNotificationsOn", true);
			User.setPreference("isHarvestNotificationsOn", true);
			User.setPreference("isReminderNotificationsOn", true);
		}
		// Runs outside the if, so stored values are reloaded on every launch, not only after
		// defaults are written.
		loadUserGameSettings();
	}
	
	// UserGameSettings API
	
	// Turn on/off Music
	private static boolean isMusicOn;
	// Turn on/off Sound
	private static boolean isSoundOn;
	// Turn on/off Social Notifications
	private static boolean isSocialNotificationsOn;
	// Turn on/off Harvest Notifications
	private static boolean isHarvestNotificationsOn;
	// Turn on/off Reminder Notifications
	private static boolean isReminderNotificationsOn;


	private static void loadUserGameSettings() {
		isMusicOn = User.getBooleanPreference(Config.MUSIC_SETTING);
		isSoundOn = User.getBooleanPreference(Config.SOUND_SETTING);
		isSocialNotificationsOn = User.getBooleanPreference("isSocialNotificationsOn");
		isHarvestNotificationsOn = User.getBooleanPreference("isHarvestNotificationsOn");
		isReminderNotificationsOn = User.getBooleanPreference("isReminderNotificationsOn");
	}


	public static void setMusic(boolean isMusicOn) {
		// The comparison with the cached field means a repeated call with the same value neither
		// rewrites the preference nor calls SoundManager again.
		if (UserGameSettings.isMusicOn != isMusicOn) {
			UserGameSettings.isMusicOn = isMusicOn;
			User.setPreference(Config.MUSIC_SETTING, isMusicOn);
			if (isMusicOn) {
				SoundManager.resumeBackgroundSound();
			} else {
				SoundManager.pauseBackgroundSound();
			}
		}
	}

	/**
	 * Controls ambient sounds only; background music is switched separately through setMusic.
	 */
	public static void setSound(boolean isSoundOn) {
		if (UserGameSettings.isSoundOn != isSoundOn) {
			UserGameSettings.isSoundOn = isSoundOn;
			User.setPreference(Config.SOUND_SETTING, isSoundOn);

			if (isSoundOn) {
				SoundManager.resumeAmbientSounds();
			} else {
				SoundManager.pauseAmbientSounds();
			}
		}
	}

	public static void setSocialNotifications(boolean isSocialNotificationsOn) {
		if (UserGameSettings.isSocialNotificationsOn != isSocialNotificationsOn) {
			UserGameSettings.isSocialNotificationsOn = isSocialNotificationsOn;
			User.setPreference("isSocialNotificationsOn", isSocialNotificationsOn);
			// The category label differs per setter: harvest changes are logged as "game_play" and
			// reminder changes as "game_reminder".
			EventManager.logNotificationSettingEvent(User.getLevel(DbResource.Resource.XP), "Social", isSocialNotificationsOn);
		}
	}


	public static void setHarvestNotifications(boolean isHarvestNotificationsOn) {
		if (UserGameSettings.isHarvestNotificationsOn != isHarvestNotificationsOn) {
			UserGameSettings.isHarvestNotificationsOn = isHarvestNotificationsOn;
			User.setPreference("isHarvestNotificationsOn", isHarvestNotificationsOn);
			EventManager.logNotificationSettingEvent(User.getLevel(DbResource.Resource.XP), "game_play", isHarvestNotificationsOn);
		}
	}


	public static void setReminderNotifications(boolean isReminderNotificationsOn) {
		if (UserGameSettings.isReminderNotificationsOn != isReminderNotificationsOn) {
			UserGameSettings.isReminderNotificationsOn = isReminderNotificationsOn;
			User.setPreference("isReminderNotificationsOn", isReminderNotificationsOn);
			EventManager.logNotificationSettingEvent(User.getLevel(DbResource.Resource.XP), "game_reminder", isReminderNotificationsOn);
		}
	}

	public static boolean getHarvestNotifications() {
		return isHarvestNotificationsOn;
	}
	
	public static boolean getMusic() {
		return isMusicOn;
	}
	
	public static boolean getReminderNotifications() {
		return isReminderNotificationsOn;
	}
	
	public static boolean getSocialNotifications() {
		return isSocialNotificationsOn;
	}

	public static boolean getSound() {
		return isSoundOn;
	}
}
