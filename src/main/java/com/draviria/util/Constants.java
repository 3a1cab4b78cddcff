package com.draviria.util;

/**
 * Classes of the game that the library's notification code starts; resolved from the stored
 * class names on first use and cached here.
 */
public class Constants {

	public static enum GAME_CLOSE_MODE {
		EXIT, CRASH, PAUSE;
	}

	public static Class<?> GAME_ACTIVITY_CLASS = null;
	public static String GAME_ACTIVITY_CLASS_NAME = null;
	public static Class<?> GAME_ALARM_RECEIVER_CLASS = null;
}
