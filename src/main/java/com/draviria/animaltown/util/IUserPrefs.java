/*
 * Builds preference keys from each constant's own name plus an optional suffix, then reads, writes
 * or removes entries under those keys. Every accessor first calls setSuffix to store the key in
 * completeName and then uses that key with User.getUserPreferences() for strings and booleans. The
 * deprecated pair goes through KiwiGame.deviceApp instead.
 */
package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.User;

public enum IUserPrefs {
	PREVIOUS_BOGO_SALE_POPUP_TIME,
	PREVIOUS_SALE_POPUP_TIME,
	PREVIOUS_PROGRESSIVE_SALE_POPUP_TIME,
	PREVIOUS_MINI_GAME_POPUP_TIME,
	PREVIOUS_RESOURCE_SALE_POPUP_TIME,
	PREVIOUS_MOVE_TO_INVENTORY_POPUP_TIME,
	MOVE_TO_INVENTORY_POPUP_COUNT,
	HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT,
	HELPER_OUTFIT_INTRO_POPUP_SHOWN_TIME,
    LAST_USER_MARKET_VERSION,
	MIN_APP_DIFF_UPDATED,
	HELPER_AXE_SALE_POPUP_SHOWN_TIME,
    LAST_ACTIVE_TIME,
    LAST_HIBERNATE_TIME,
    DISPLAY_COUNT,
    IS_STATIC_DB_COPY_SET,
    PREVIOUS_NOTIFICATION_SHOWN_TIME,
	PREVIOUS_THREE_DOOR_POPUP_TIME,
	PREVIOUS_HELPER_SALE_POPUP_TIME,
	PREVIOUS_UPDATE_INFO_POPUP_TIME,	
	PREVIOUS_SUBSCRIPTION_TIME,
	PREVIOUS_SUBSCRIPTION_SALE_TIME,
	PREVIOUS_SUBS_WEEK_TIME,
	PREVIOUS_SUBS_MONTH_TIME,
	PREVIOUS_SUBS_MONTH_COUNT,
	PREVIOUS_SUBS_WEEK_COUNT,
	PREVIOUS_GENERIC_POPUP_BOTH_TIME,
	PREVIOUS_SNL_POPUP_TIME
	;

	private static String SEPERATOR = ":";
	/**
	 * Holds the key from the latest setSuffix call and is shared by all callers of the same
	 * constant, so each accessor sets it right before using it.
	 */
	private String completeName = null; 

	/**
	 * A null or empty suffix gives just the converted constant name. Otherwise the key is the
	 * converted name, a ':' and the converted suffix, so each suffix gets its own entry under one
	 * constant.
	 */
	private void setSuffix(String suffix){
		if (suffix == null || suffix.equals("")){
			completeName = Utility.toLowerCase(name()); 
		}else{
			completeName = Utility.toLowerCase(name())+SEPERATOR+Utility.toLowerCase(suffix); // name can't contain | or : as it was already enum guided. 
		}
	}

	public String getPrefsValue(String suffix, String defaultValue){
		setSuffix(suffix);
		return User.getUserPreferences().getString(completeName, defaultValue);
	}

	public boolean getPrefsValue(String suffix, boolean defaultValue){
		setSuffix(suffix);
		return User.getUserPreferences().getBoolean(completeName, defaultValue);
	}

	public void setPrefsValue(String suffix, String value){
		setSuffix(suffix);
		User.getUserPreferences().put(completeName, value);
	}
	
	public void setPrefsValue(String suffix, boolean value){
		setSuffix(suffix);
		User.getUserPreferences().put(completeName, value);
	}

	public void remove (String suffix){
		setSuffix(suffix);
		User.getUserPreferences().remove(completeName);
	}

	@Deprecated
	public void setPrefsValueOnInit(String suffix, String value){
		setSuffix(suffix);
		KiwiGame.deviceApp.setPreferences(completeName, value);
	}

	@Deprecated
	public String getPrefsValueOnInit(String suffix, String defaultValue){
		setSuffix(suffix);
		return KiwiGame.deviceApp.getPreferences(completeName, defaultValue);
	}
}
