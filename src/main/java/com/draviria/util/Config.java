package com.draviria.util;

/**
 * Settings of the common library. The event fields (USER_ID, APP_VERSION, IS_PAYER, ...) are
 * filled by Utilities.initializeKiwiLibrary, the network ones by Utilities.initNetworkConfig.
 */
public class Config {

	public static enum RunningMode {
		ANDROID;
	}

	/** Store flavour of the build; its lower-cased name prefixes the per-store game parameters. */
	public static enum AppStoreBuildType {
		GOOGLE, AMAZON;

		/**
		 * Matches the store name of the build env ("google", "amazon") in any case; an unknown or
		 * missing name counts as GOOGLE.
		 */
		public static AppStoreBuildType getValue(String name) {
			if (name != null) {
				for (AppStoreBuildType type : values()) {
					if (type.name().equalsIgnoreCase(name.trim()))
						return type;
				}
			}
			return GOOGLE;
		}
	}

	public static RunningMode MODE = RunningMode.ANDROID;
	public static AppStoreBuildType APPSTORE_BUILDTYPE = AppStoreBuildType.GOOGLE;

	// ICU style locale code sent with every server call, e.g. "en_US"; the game sets it from its locale
	public static String icuLocale = "en_US";

	public static boolean NEW_SECURITY_V3 = false;

	// preference key of the rooted-device flag
	public static final String POTENTIAL_HACKER = "potential_hacker";

	// network
	public static int MAX_SYNC_RETRIES = 9;
	// extra attempts after a retry from the connection error popup (not fixed by the code: chosen)
	public static int MAX_SYNC_RETRIES_ON_RETRY = 2;
	public static int RETRY_INTERVAL = 250;
	// offset of the in-memory obfuscated integers (not fixed by the code: any constant works)
	public static final int OBFS_NUMBER = 7919;

	// events
	public static String EVENTS_SERVER_URL = null;
	public static String USER_ID = "";
	public static String APP_VERSION = "";
	public static String IS_PAYER = "0";
	public static String HD_FLAG = "0";
	public static String DEVICE_DETAILS = "";
	public static boolean INIT_COMPLETE = false;

	// files
	public static String LOG_FILE_PATH = null;
	public static String EXTERNAL_STORAGE_PATH = "";

	public static final String DOWNLOAD_TAG = "DOWNLOAD";

	// Facebook profile picture of a user id
	public static final String FACEBOOK_IMAGE_URL_FORMAT = "https://graph.facebook.com/%s/picture";
}
