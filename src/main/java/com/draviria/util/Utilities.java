package com.draviria.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.draviria.Log.LOG_LEVEL;
import com.draviria.Log.Log;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.Utility;
import com.draviria.backend.Utility.StringPair;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.services.IDownloadListener;
import com.draviria.social.data.IUserInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Entry point of the common library: device and app details, library set-up (events, network,
 * downloads, batching) and small helpers.
 */
public class Utilities {
	private static final String TAG = "KiwiLib:Utilities";
	// the preference file the game's AndroidUserPreference writes
	private static final String COMMON_PREFS_NAME = "generalPreferences";
	private static final String[] REFERRER_KEYS = { "utm_source", "utm_campaign", "utm_medium", "utm_content", "utm_other" };
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
			"/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su" };

	public static GameNotificationManager notificationManager = null;

	private static Context appContext = null;
	private static UserPreference userPreferences = null;
	private static IUserInfo userInfo = null;
	private static Type userDataWrapperType = null;
	private static String securityKey = null;

	// batching
	private static boolean batchingEnabled = false;
	private static String batchRequestsUrl = null;
	private static String batchUrl = null;
	private static String batchParams = "";
	private static String batchUserId = "";

	// downloads
	private static int downloadRetryInterval = 250;
	private static int downloadMaxRetries = 9;
	private static IDownloadListener downloadListener = null;
	// requests between two CDN metric reports (kept with the library settings)
	private static int cdnMetricCount = 0;

	// one daemon thread sends the events in order, so it never holds the process open
	private static ExecutorService eventSender = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "KiwiLibEvents");
			thread.setDaemon(true);
			return thread;
		}
	});

	/* ---------------- device and app details ---------------- */

	private static void keepContext(Context context) {
		if (appContext == null && context != null) {
			Context app = context.getApplicationContext();
			appContext = app != null ? app : context;
		}
	}

	public static String getAndroidID(Context context) {
		keepContext(context);
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (id != null)
				return id;
		} catch (Exception e) {
			Log.e(TAG, "Unable to read the android id", e);
		}
		return "unknown";
	}

	/**
	 * The android id stands in for the device id: the telephony id needs a privileged permission
	 * (not fixed by the code: the plainest choice).
	 */
	public static String getDeviceId(Context context) {
		return getAndroidID(context);
	}

	public static String getAppVersion(Context context) {
		keepContext(context);
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null)
				return info.versionName;
		} catch (Exception e) {
			Log.e(TAG, "Unable to read the app version", e);
		}
		return "";
	}

	public static String getCarrierDetails(Context context) {
		keepContext(context);
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager != null) {
				String name = manager.getNetworkOperatorName();
				if (name != null && name.length() > 0)
					return name;
			}
		} catch (Exception e) {
			Log.e(TAG, "Unable to read the carrier", e);
		}
		return "unknown";
	}

	@SuppressWarnings("deprecation")
	public static String getConnectionDetails(Context context) {
		keepContext(context);
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				String type = info.getTypeName() != null ? info.getTypeName() : "unknown";
				String subtype = info.getSubtypeName();
				if (subtype != null && subtype.length() > 0)
					return type + " " + subtype;
				return type;
			}
		} catch (Exception e) {
			Log.e(TAG, "Unable to read the connection", e);
		}
		return "not connected";
	}

	public static String getDeviceManufacturerDetails() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getReleaseVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Version code of the installed Play services package, "0" when it is absent.
	 */
	public static String getGooglePlayServicesVersion() {
		try {
			if (appContext != null) {
				PackageInfo info = appContext.getPackageManager().getPackageInfo("com.google.android.gms", 0);
				return "" + info.versionCode;
			}
		} catch (Exception e) {
			// not installed
		}
		return "0";
	}

	/**
	 * First Google account on the device, "unknown" when none is readable.
	 */
	public static String getMailId(Context context) {
		keepContext(context);
		try {
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			if (accounts != null && accounts.length > 0)
				return accounts[0].name;
		} catch (Exception e) {
			Log.e(TAG, "Unable to read the accounts", e);
		}
		return "unknown";
	}

	@SuppressWarnings("deprecation")
	public static String getMacAddr(Context context) {
		keepContext(context);
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		return info.getMacAddress();
	}

	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Same value AndroidUserPreference keeps: this build reads no advertising id.
	 */
	public static String getGoogleAdId(Context context) {
		return "NOTFOUND_" + getAndroidID(context);
	}

	public static boolean getIsLimitedTrackingEnabled(Context context) {
		return true;
	}

	/* ---------------- library set-up ---------------- */

	/**
	 * Hands the network monitor to the backend transport and sets the retry policy used by
	 * backend.Utility.readFromUrl.
	 */
	public static void initNetworkConfig(NetworkMonitor networkMonitor, int retryInterval, int maxRetries, boolean batching, String batchUrl) {
		Utility.networkMonitor = networkMonitor;
		Config.RETRY_INTERVAL = retryInterval;
		Config.MAX_SYNC_RETRIES = maxRetries;
		batchingEnabled = batching;
		batchRequestsUrl = batchUrl;
		Utilities.batchUrl = batchUrl;
	}

	public static void initDownloadManagerConfig(int retryInterval, int maxRetries) {
		downloadRetryInterval = retryInterval;
		downloadMaxRetries = maxRetries;
	}

	public static void initDownloadManagerConfig(int retryInterval, int maxRetries, IDownloadListener listener) {
		initDownloadManagerConfig(retryInterval, maxRetries);
		downloadListener = listener;
	}

	/**
	 * Turns the event logging on. fileLogging copies the log to LOG_FILE_PATH; eventsEnabled sets
	 * INIT_COMPLETE, before which every event is dropped (the meaning of the two flags is not
	 * fixed by the code: chosen from the callers).
	 */
	public static void initializeKiwiLibrary(String eventsServerUrl, String userId, String appVersion, String packageName,
			boolean fileLogging, LOG_LEVEL logLevel, String payerFlag, boolean eventsEnabled, UserPreference preference,
			IDownloadListener listener, int cdnMetricRequestCount, Object context) {
		Log.setLogLevel(logLevel);
		Context ctx = (Context) context;
		keepContext(ctx);
		userPreferences = preference;
		downloadListener = listener;
		cdnMetricCount = cdnMetricRequestCount;

		Config.EVENTS_SERVER_URL = eventsServerUrl;
		Config.USER_ID = userId == null ? "" : userId;
		Config.APP_VERSION = appVersion == null ? "" : appVersion;
		Config.IS_PAYER = (payerFlag == null || payerFlag.length() == 0) ? "0" : payerFlag;
		Config.DEVICE_DETAILS = getDeviceManufacturerDetails() + ":" + getDeviceModel() + ":" + getReleaseVersion() + ":" + getSdkVersion();
		if (ctx != null) {
			Config.LOG_FILE_PATH = new File(ctx.getFilesDir(), "debuglog.txt").getAbsolutePath();
			File external = ctx.getExternalFilesDir(null);
			Config.EXTERNAL_STORAGE_PATH = (external != null ? external : ctx.getFilesDir()).getAbsolutePath() + "/";
		}
		Log.setFileLogging(fileLogging, Config.LOG_FILE_PATH);

		if (preference != null) {
			preference.put("user_id", Config.USER_ID);
			preference.put("payer_flag", Config.IS_PAYER);
			if (eventsServerUrl != null)
				preference.put("events_server_url", eventsServerUrl);
		}
		Config.INIT_COMPLETE = eventsEnabled;
		Log.i(TAG, "Kiwi library initialized for " + packageName + " user " + userId);
	}

	/**
	 * Batches of the player's own town go to the batch URL of initNetworkConfig, tagged with the
	 * player's id.
	 */
	public static void initializeBatchParams(UserPreference preference, String userId) {
		if (preference != null)
			userPreferences = preference;
		batchUserId = userId == null ? "" : userId;
		batchUrl = batchRequestsUrl;
		batchParams = "user_id=" + encodeForURL(batchUserId);
	}

	/**
	 * While visiting, batches go to the batch URL of the neighbour's game, with the neighbour as
	 * friend_id. initializeBatchParams (next diff) switches back.
	 */
	public static void initializeFriendVisitParams(String neighborUserId, String neighborBatchUrl) {
		batchUrl = neighborBatchUrl;
		batchParams = "user_id=" + encodeForURL(batchUserId) + "&friend_id=" + encodeForURL(neighborUserId);
	}

	public static boolean isBatchingEnabled() {
		return batchingEnabled;
	}

	/**
	 * The URL a batch is posted to: the current batch URL followed by the batch params.
	 */
	public static String getBatchUrl() {
		String url = batchUrl == null ? "" : batchUrl;
		if (url.length() > 0 && !url.endsWith("?") && !url.endsWith("&"))
			url += url.contains("?") ? "&" : "?";
		return url + batchParams;
	}

	public static void setUserDataWrapperType(Type type) {
		userDataWrapperType = type;
	}

	public static Type getUserDataWrapperType() {
		return userDataWrapperType;
	}

	public static int getDownloadRetryInterval() {
		return downloadRetryInterval;
	}

	public static int getDownloadMaxRetries() {
		return downloadMaxRetries;
	}

	public static IDownloadListener getDownloadListener() {
		return downloadListener;
	}

	/**
	 * The key is seeded from the user's creation time; override replaces a key set before.
	 */
	public static void initializeSecurityKey(String data, boolean override) {
		if (data == null)
			return;
		if (override || securityKey == null)
			securityKey = data;
	}

	public static void setUserInfo(IUserInfo info) {
		userInfo = info;
	}

	public static IUserInfo getUserInfo() {
		return userInfo;
	}

	static void disposeOnFinish() {
		userInfo = null;
		userDataWrapperType = null;
		securityKey = null;
		batchUrl = batchRequestsUrl;
		batchParams = "";
		batchUserId = "";
		downloadListener = null;
	}

	/* ---------------- preferences ---------------- */

	public static UserPreference getUserPreferences() {
		return userPreferences;
	}

	public static void setIsPayer(UserPreference preference) {
		Config.IS_PAYER = "1";
		if (preference != null)
			preference.put("payer_flag", "1");
	}

	public static void setGameStartTime(UserPreference preference, int gameStartTime) {
		if (preference != null)
			preference.put("game_start_time", "" + gameStartTime);
	}

	/**
	 * The install referrer as stored in the common preferences; "organic" for a key never set.
	 */
	public static Map<String, String> getReferrerDetailsFromCommonPrefs(Object context) {
		Map<String, String> details = new HashMap<String, String>();
		SharedPreferences prefs = null;
		if (context != null)
			prefs = ((Context) context).getSharedPreferences(COMMON_PREFS_NAME, Context.MODE_PRIVATE);
		for (String key : REFERRER_KEYS) {
			String value = prefs == null ? null : prefs.getString(key, null);
			details.put(key, value == null ? "organic" : value.replace(" ", "_"));
		}
		return details;
	}

	/**
	 * Stores "1" under Config.POTENTIAL_HACKER when the device looks rooted, else "0".
	 */
	public static void recordIfUserIsRoot(UserPreference preference, Object context) {
		boolean rooted = Build.TAGS != null && Build.TAGS.contains("test-keys");
		for (int i = 0; !rooted && i < SU_PATHS.length; i++) {
			rooted = new File(SU_PATHS[i]).exists();
		}
		preference.put(Config.POTENTIAL_HACKER, rooted ? "1" : "0");
	}

	/* ---------------- text ---------------- */

	public static String toLowerCase(String text) {
		return text == null ? null : text.toLowerCase(Locale.ROOT);
	}

	public static String toUpperCase(String text) {
		return text == null ? null : text.toUpperCase(Locale.ROOT);
	}

	public static String encodeForURL(String text) {
		if (text == null)
			return "";
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	public static String stackToString(Throwable t) {
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		t.printStackTrace(printer);
		printer.flush();
		return writer.toString();
	}

	/* ---------------- events ---------------- */

	/**
	 * Sends the pairs as URL-encoded query parameters of a GET, off the caller's thread. Pairs with
	 * a null key or value are left out; a null URL drops the event.
	 */
	public static void logEventInThread(List<StringPair> parameters, String url) {
		if (url == null || parameters == null)
			return;
		StringBuilder sb = new StringBuilder(url);
		if (!url.contains("?"))
			sb.append('?');
		else if (!url.endsWith("?") && !url.endsWith("&"))
			sb.append('&');
		for (StringPair pair : parameters) {
			if (pair.first != null && pair.second != null)
				sb.append(pair.first).append('=').append(encodeForURL(pair.second)).append('&');
		}
		final String eventUrl = sb.substring(0, sb.length() - 1);
		eventSender.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(eventUrl).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					int code = conn.getResponseCode();
					Log.d(TAG, "Event logged (" + code + ") : " + eventUrl);
				} catch (Exception e) {
					Log.d(TAG, "Event not logged : " + eventUrl + " : " + e);
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		});
	}
}
