/*
 * Android activity that hosts KiwiGame and serves as its IDeviceApplication. onCreate sets things
 * up in a fixed order: the preference store and stored class names, the locale, the build
 * environment and server URLs, crash logging, notifications, sync, billing and analytics. Only
 * then do game.initialize and the libGDX initialize start the game. Lifecycle callbacks are passed
 * on to the billing manager, the analytics tracker and the social handlers. The game calls back
 * through the interface for preferences, which all live in one shared-preferences file, and for
 * databases, notifications, downloads and restarts. Scene changes are queued with
 * KiwiGame.setRunnable rather than run on the caller's thread.
 */
package com.draviria.wabeta;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.draviria.Log.Log;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.billing.ApplicationBillingManager;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.ServiceDbHelper;
import com.draviria.animaltown.db.StaticDataUpdater;
import com.draviria.animaltown.db.UserDataTablesDbHelper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.mobileapptrack.AppTracker;
import com.draviria.animaltown.notifications.ATAlarmReceiver;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.ICustomLogger;
import com.draviria.db.PendingDownload;
import com.draviria.events.EventManager;
import com.draviria.game.utils.ATCustomExceptionHandler;
import com.draviria.game.utils.AndroidAnalyticsTracker;
import com.draviria.games.common.AndroidIntentSender;
import com.draviria.games.common.GoogleSocialHandler;
import com.draviria.intl.IntlUtils;
import com.draviria.location.LocationReader;
import com.draviria.norratia.NorratiaDelegate;
import com.draviria.norratia.NorratiaSession;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.services.StorageManager;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.facebook.FacebookNetworkSocialHandler;
import com.draviria.util.UserPreference;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * The game's activity: hosts KiwiGame on the libGDX backend, builds the build environment, crash
 * reporting, preferences, notifications, server sync, billing and social handlers, and gives the
 * game the platform services of IDeviceApplication.
 */
public class AndroidGame extends AndroidApplication implements IDeviceApplication {

	private static final String TAG = "AndroidGame";
	/**
	 * Asset path of the build environment properties; the store name, the environment type and the
	 * logger, billing and recording keys all come from it.
	 */
	public static final String BUILD_ENV_FILE = "data/buildenv.properties";
	/**
	 * Keys written together by setLanguagePreferences; getUserLocaleCode and getLangSwitch read
	 * them back.
	 */
	private static final String LOCALE_PREF = "user_locale_code";
	private static final String LANG_SWITCH_PREF = "lang_switch";
	/**
	 * LocationReader, started in onCreate, is given this key for the player's country.
	 */
	public static final String COUNTRY_PREF = "kiwi_country_name_007";
	/**
	 * Request codes of the Google sign-in and +1 flows; for either code, onActivityResult only
	 * reconnects the plus client.
	 */
	private static final int GOOGLE_PLUS_REQUEST = 9000;
	private static final int PLUS_ONE_REQUEST = 33;

	/**
	 * Mirrors the last onWindowFocusChanged value; it is static, so it can be read without an
	 * activity reference.
	 */
	public static boolean isWindowFocused = false;
	/**
	 * Drawable used for the notification manager built in onCreate, for every notification
	 * scheduleNotifications sets, and for getNotificationIcon.
	 */
	public static int notificationIcon = R.drawable.bear_icon;

	private KiwiGame game;
	private CustomBuildEnvHelper buildEnvHelper;
	private AndroidUserPreference preference;
	private Handler handler;
	private ApplicationBillingManager appBillingManager;
	private AndroidAnalyticsTracker analyticsTracker;
	private GoogleSocialHandler googleSocialHandler;
	private NorratiaSession norratiaSession;
	/**
	 * Set by startActivity and startActivityForResult and cleared in onResume.
	 * getOtherActivityStartedFlag lets the game tell a return from another activity apart from
	 * other resumes.
	 */
	private boolean otherActivityStarted = false;
	/**
	 * Once suppressNoSpaceErrorDialog sets it, showNoSpaceErrorDialog shows nothing for the rest
	 * of this activity's life.
	 */
	private boolean noSpaceDialogSuppressed = false;

	public static boolean isUserDataInitialized() {
		// True only when KiwiGame reports both its data loaded and its stages initialized.
		return KiwiGame.isDataLoaded() && KiwiGame.areStagesInitialized();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Main-thread handler passed to the billing client, the billing manager and the analytics
		// tracker, and returned by getHandlerObject.
		handler = new Handler(Looper.getMainLooper());
		// The game object comes first because the steps below hand it the preference,
		// notification, sync, billing and analytics objects.
		game = new KiwiGame(this);

		preference = AndroidUserPreference.getInstance(false, this);
		// The class names are stored as strings, so renaming AndroidGame or ATAlarmReceiver
		// changes the stored values.
		preference.put("game_activity_class_name", AndroidGame.class.getName());
		preference.put("game_receiver_class_name", ATAlarmReceiver.class.getName());
		// the player's country, sent with the new-user call (AndroidUserPreference.getUserLocation)
		new Thread(new LocationReader(this, preference, COUNTRY_PREF), "LocationReader").start();

		// Fills IntlUtils.LOCALE and the library's icuLocale before any server or event set-up
		// below. The value is the saved language or else the device language, so the library
		// default "en_US" becomes, for example, "en".
		setLocaleCode();
		// Read before the server URLs, the store flags and the logger, billing and recording keys
		// below, all of which come from it.
		buildEnvHelper = new CustomBuildEnvHelper(BUILD_ENV_FILE, this);
		ServerConfig.initializeServerBaseUrls(buildEnvHelper, null);
		ServerConfig.updateServerUrls();
		// The two store flags come from the same name but are matched differently. isAmazon needs
		// an exact lower-case "amazon", while getValue ignores case and falls back to GOOGLE. So
		// "Amazon" gives isAmazon false but AMAZON, and a missing name gives false and GOOGLE.
		Config.isAmazon = "amazon".equals(buildEnvHelper.getAppstoreName());
		com.draviria.util.Config.APPSTORE_BUILDTYPE = com.draviria.util.Config.AppStoreBuildType.getValue(buildEnvHelper.getAppstoreName());

		EventManager.init();
		AndroidCustomLogger.init(getApplication(), buildEnvHelper.getProperty("logger_url"), new ATCustomExceptionHandler());

		// This manager serves the game; scheduleNotifications later builds a fresh one with the
		// same preference and icon.
		GameNotificationManager gameNotificationManager = new GameNotificationManager(this, preference, notificationIcon);
		game.setPreferencesNotificationManager(preference, gameNotificationManager, notificationIcon);

		// The same sync manager goes to setServerSyncManager and to game.initialize.
		ServerSyncManager syncManager = new ServerSyncManager();
		game.setServerSyncManager(syncManager);

		appBillingManager = ApplicationBillingManager.getInstance();
		// The purchase client is picked by store name and gets the billing public key from the
		// build environment; it is set before onActivityCreate runs.
		appBillingManager.setInAppPurchaseClient(InAppPurchaseClientFactory.getInstance()
				.createIAPClient(buildEnvHelper.getAppstoreName(), this, handler, buildEnvHelper.getProperty("billing_public_key")));
		appBillingManager.onActivityCreate(this, handler);
		// the clients report purchases and failures to this manager
		BaseInAppPurchaseClient.appBillingManager = appBillingManager;
		analyticsTracker = new AndroidAnalyticsTracker(this, buildEnvHelper, handler);
		// Called only after billing, sync, the intent sender and analytics are all built.
		game.initialize(appBillingManager, syncManager, new AndroidIntentSender(this), analyticsTracker);

		googleSocialHandler = new GoogleSocialHandler(this);
		// The recording session exists only if Config.canRecord held at start; onDestroy checks it
		// for null for this reason.
		if (Config.canRecord()) {
			norratiaSession = new NorratiaSession(this, buildEnvHelper.getProperty("norratia_key"), buildEnvHelper.getProperty("norratia_secret"), getAppName());
			Log.i(TAG, "Recording session created");
		}
		// Extras of the launching intent are read before the libGDX initialize starts the game.
		readNotificationExtras(getIntent());
		initialize(game, false);
	}

	/**
	 * Copies the notification details into the game Config only when FROM_NOTIFICATION is true.
	 * Otherwise the Config fields keep their earlier values, so a plain intent never resets
	 * fromNotification. Missing strings become "" and a missing ID becomes -1.
	 */
	private void readNotificationExtras(Intent intent) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras == null || !extras.getBoolean("FROM_NOTIFICATION", false))
			return;
		Config.fromNotification = true;
		Config.notificationType = extras.getString("notificationType", "");
		Config.notificationTitle = extras.getString("notificationTitle", "");
		Config.notificationString = extras.getString("notificationString", "");
		Config.notificationSubType = extras.getString("notificationSubType", "");
		Config.notificationId = extras.getInt("ID", -1);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A notification tapped while this activity already exists can arrive here instead of in
		// onCreate.
		readNotificationExtras(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		appBillingManager.onActivityStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on each resume, so the flag only covers the time between starting another
		// activity and coming back.
		otherActivityStarted = false;
		appBillingManager.onActivityResume();
		analyticsTracker.onResumeEvents();
		FacebookNetworkSocialHandler.getInstance(this).onResume();
	}

	@Override
	protected void onPause() {
		// Analytics pause events are sent before the superclass pause.
		analyticsTracker.onPauseEvents();
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Billing stops before super.onStop; onStart starts it again.
		appBillingManager.onActivityStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		appBillingManager.onActivityDestroy();
		analyticsTracker.onDestroyEvents();
		googleSocialHandler.onDestroy();
		if (norratiaSession != null)
			norratiaSession.destroy();
		// Game state is disposed before the optional wipe. When clearPreferenceAndUserDataOnExit
		// is set, the preferences are cleared and every database of the app is deleted before
		// super.onDestroy.
		KiwiGame.disposeOnDestroy();
		if (KiwiGame.clearPreferenceAndUserDataOnExit) {
			preference.clear();
			clearApplicationDataBase();
		}
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The static flag is updated before the game is told, so the game sees the new value if it
		// reads isWindowFocused.
		isWindowFocused = hasFocus;
		game.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Google sign-in and +1 results only reconnect the plus client; billing and Facebook never
		// see them.
		if (requestCode == GOOGLE_PLUS_REQUEST || requestCode == PLUS_ONE_REQUEST) {
			googleSocialHandler.mPlusClient.connect();
			return;
		}
		// Billing gets the next chance. A result it claims stops here, and any other result goes
		// to the Facebook handler.
		if (appBillingManager.handleActivityResult(requestCode, resultCode, data))
			return;
		FacebookNetworkSocialHandler.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Every launch through either override sets otherActivityStarted until the next onResume.
		// forceRestart calls super.startActivity directly, so it does not set the flag.
		otherActivityStarted = true;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivity(Intent intent) {
		otherActivityStarted = true;
		super.startActivity(intent);
	}

	/**
	 * Every preference accessor below opens the same private file as AndroidUserPreference, and
	 * each write uses commit, which writes synchronously.
	 */
	private SharedPreferences prefs() {
		return getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public void updateIntInPrefs(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	@Override
	public void updateBooleanInPrefs(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	@Override
	public int getIntFromPrefs(String key, int defaultValue) {
		return prefs().getInt(key, defaultValue);
	}

	@Override
	public boolean getBoolFromPrefs(String key, boolean defaultValue) {
		return prefs().getBoolean(key, defaultValue);
	}

	@Override
	public void setPreferences(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	@Override
	public String getPreferences(String key, String defaultValue) {
		return prefs().getString(key, defaultValue);
	}

	/** Keeps the chosen language for the next launch; setLocaleCode reads it then. */
	@Override
	public void setLanguagePreferences(String localeCode, String langSwitch) {
		// The running game keeps its current locale; only a later setLocaleCode picks up the new
		// code.
		prefs().edit().putString(LOCALE_PREF, localeCode).putString(LANG_SWITCH_PREF, langSwitch).commit();
	}

	@Override
	public void setLocaleCode() {
		IntlUtils.LOCALE = getUserLocaleCode();
		com.draviria.util.Config.icuLocale = IntlUtils.LOCALE;
	}

	@Override
	public String getUserLocaleCode() {
		// A saved code is returned as stored. Otherwise the device language is lower-cased with
		// English rules, so a default of fr_FR gives "fr" whatever the device locale.
		return prefs().getString(LOCALE_PREF, Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH));
	}

	@Override
	public String getLangSwitch() {
		// The switch is kept as a string, "false" when never set, not as a boolean.
		return prefs().getString(LANG_SWITCH_PREF, "false");
	}

	@Override
	public String getAppName() {
		return getString(R.string.app_name);
	}

	@Override
	public void exit() {
		// Only finishes the activity; the teardown happens in onDestroy.
		finish();
	}

	@Override
	public void initializeTapjoy() {
	}

	@Override
	public String getAppVersionName() {
		// Version name compiled into BuildConfig for this build, not read from the package
		// manager.
		return BuildConfig.VERSION_NAME;
	}

	@Override
	public UserPreference getPreference() {
		return preference;
	}

	@Override
	public void startMethodTracing() {
	}

	@Override
	public void stopMethodTracing() {
	}

	public String getActualDatabasePath(String dbName) {
		// Absolute path where Android keeps the named database, whether or not the file exists
		// yet.
		return getDatabasePath(dbName).getAbsolutePath();
	}

	@Override
	public boolean copyDatabases() {
		try {
			// Copies the game database through DbManager; any exception goes to the crash logger
			// and counts as a failed copy.
			return DbManager.get(GenericDbHelper.DbType.GAME_DB).copyDataBase(this);
		} catch (Exception e) {
			logHandledExceptions(e);
			return false;
		}
	}

	@Override
	public boolean clearApplicationDataBase() {
		// Deletes every database of the app, not only the game's. The result is true only when
		// each deletion succeeded, and also true when there are none.
		boolean deleted = true;
		for (String name : databaseList()) {
			deleted &= deleteDatabase(name);
		}
		return deleted;
	}

	@Override
	public boolean handleMarketVersionError() {
		return true;
	}

	@Override
	public String getRealEnv() {
		// The environment type from the build environment, e.g. "prod" or "qa".
		return buildEnvHelper.getBuildEnvType();
	}

	@Override
	public Object getContextObject() {
		return this;
	}

	@Override
	public void dispose() {
		// Disposing releases the two database helpers taken in getConnectionSource.
		releaseConnectionSource();
	}

	/** Schedules a local notification at the given time of day, today or tomorrow if that has passed. */
	@Override
	public void scheduleNotifications(int hour, int min, String title, String message, String tickerText, NotificationType notificationType) {
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, min);
		at.set(Calendar.SECOND, 0);
		// If today's time has passed or is now, the alarm moves to tomorrow. At 21:30 a request
		// for 09:00 becomes tomorrow at 09:00, and a request for 22:00 stays today.
		if (at.getTimeInMillis() <= System.currentTimeMillis())
			at.add(Calendar.DAY_OF_MONTH, 1);
		// The delay is cut to whole seconds: 21:30 to tomorrow 09:00 is 41400 seconds, and 21:30
		// to 22:00 is 1800.
		int delaySeconds = (int) ((at.getTimeInMillis() - System.currentTimeMillis()) / 1000);
		// The type's ordinal is the alarm id, so each notification type always uses the same id;
		// its name goes along as the type string.
		new GameNotificationManager(this, preference, notificationIcon).scheduleEvent(ATAlarmReceiver.class, notificationType.ordinal(),
				delaySeconds, notificationIcon, title, message, tickerText, notificationType.name());
	}

	@Override
	public Object getHandlerObject() {
		return handler;
	}

	@Override
	public void initializeAppTracker(String userId, boolean isFirstTimePlayer) {
		// Install tracking starts only on the Google store build.
		if (isGoogleBuild())
			AppTracker.init(this, userId, isFirstTimePlayer);
	}

	@Override
	public void setCrittercismMetadata(String adId, String methodName) {
	}

	@Override
	public ICustomLogger getCustomLogger() {
		return AndroidCustomLogger.getInstance();
	}

	@Override
	public void logHandledExceptions(Exception ex) {
		// Handled exceptions are logged locally and also sent to the crash logger.
		Log.e(TAG, "Handled exception", ex);
		AndroidCustomLogger.getInstance().handleException(ex);
	}

	@Override
	public void leaveBreadCrumbs(String methodName) {
		AndroidCustomLogger.getInstance().log(methodName);
	}

	@Override
	public void setKeyValue(String key, String value) {
		AndroidCustomLogger.getInstance().logKeyValuePair(key, value);
	}

	@Override
	public void logMemoryStats() {
	}

	@Override
	public void downloadAssets(int assetId, String downloadURL, String requestName, String destPath, int stat, boolean compressed) {
		// Starts the download through StorageManager, naming ATStorageManager as the class it
		// uses.
		StorageManager.startDownload(this, ATStorageManager.class, assetId, downloadURL, requestName, destPath, compressed);
	}

	@Override
	public void getConnectionSource() {
		// Both helpers are taken under this class as key; releaseConnectionSource releases them
		// with the same key.
		DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, AndroidGame.class);
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(this, AndroidGame.class);
	}

	@Override
	public void releaseConnectionSource() {
		DbManager.get(GenericDbHelper.DbType.GAME_DB).releaseHelper(AndroidGame.class);
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(AndroidGame.class);
	}

	@Override
	public boolean isFirstTimePlay() {
		return DatabaseLoader.getLoader().isFirstTimePlay;
	}

	@Override
	public void showNoSpaceErrorDialog() {
		// Returns at once once suppressed; runOnUiThread lets callers on any thread show the
		// dialog.
		if (noSpaceDialogSuppressed)
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(AndroidGame.this).setMessage("Not enough space on the device to start the game.")
						.setPositiveButton("OK", null).show();
			}
		});
	}

	@Override
	public void suppressNoSpaceErrorDialog() {
		noSpaceDialogSuppressed = true;
	}

	@Override
	public void onHomePressed() {
		// Home and power both send the whole task to the back without finishing the activity, so
		// the game keeps its state.
		moveTaskToBack(true);
	}

	@Override
	public void onPowerButtonPressed() {
		moveTaskToBack(true);
	}

	/** A tampered database is dropped; the next start copies it anew. */
	@Override
	public void onDbSecurityError() {
		// Helpers are released before the databases are deleted, then the activity restarts
		// itself. onDbCorruption follows the same path after logging the exception.
		releaseConnectionSource();
		clearApplicationDataBase();
		forceRestart();
	}

	@Override
	public void preBootInitialize() {
		// The asset root is two levels above the files directory: for a files directory
		// a/b/pkg/files, the root is a/b.
		Config.ASSET_STORAGE = new AssetStorage(getFilesDir().getParentFile().getParent(), "", false);
	}

	/** Opens the databases: the HUD reads GAME_DB before initDb runs. */
	@Override
	public boolean bootInitializeGame(boolean isLocationSwitch) {
		// Both databases are prepared before either init. A failed init returns false, skipping
		// the connections, the pending-download set-up and the asset URL read.
		DbManager.get(GenericDbHelper.DbType.GAME_DB).beforeDbHelperInit(this);
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).beforeDbHelperInit(this);
		if (!GameDbHelper.init(this))
			return false;
		if (!UserDataTablesDbHelper.init(this))
			return false;
		// Connections are taken only after both inits succeed.
		getConnectionSource();
		// the market update and the download service keep the pending downloads through this dao
		PendingDownload.initialize(AssetHelper.getDownloadDao());
		// KiwiGame.setServerSyncManager asked for the asset server before the game parameters could be read
		if (ServerConfig.isProduction())
			ServerConfig.readAssetURLFromGameparamsForProd();
		return true;
	}

	@Override
	public void initializeAssetsFolder() {
		// Relies on ASSET_STORAGE having been set by preBootInitialize.
		Config.ASSET_STORAGE.getFileHandle("").mkdirs();
	}

	@Override
	public void afterInitialize() {
	}

	@Override
	public void afterFirstRender() {
		NorratiaDelegate.sendEnabilityChangeEvent(this);
	}

	@Override
	public boolean isGoogleBuild() {
		// Exact, case-sensitive match, so a missing or differently cased store name means this is
		// not a Google build.
		return "google".equals(buildEnvHelper.getAppstoreName());
	}

	@Override
	public void setAcraEnabled(boolean enabled) {
		AndroidCustomLogger.setAcraEnabled(enabled);
	}

	@Override
	public void onDbCorruption(Exception e) {
		logHandledExceptions(e);
		releaseConnectionSource();
		clearApplicationDataBase();
		forceRestart();
	}

	@Override
	public String getApkUserDatabaseName() {
		return UserDataTablesDbHelper.APK_DATABASE_NAME;
	}

	@Override
	public String getApkGameDatabaseName() {
		return GameDbHelper.APK_DATABASE_NAME;
	}

	@Override
	public int getNotificationIcon() {
		return notificationIcon;
	}

	@Override
	public void registerToGCM() {
		if (!Config.GCM_ENABLED)
			return;
		// the push service answers with a REGISTRATION broadcast to ATGCMReceiver
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTER");
		registration.setPackage("com.google.android.gsf");
		// The pending intent identifies this app to the registration service, and sender is the
		// project id in the game Config.
		registration.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
		registration.putExtra("sender", Config.GCM_PROJECT_ID);
		startService(registration);
	}

	@Override
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only an active network that reports itself connected counts; a missing connectivity
		// service also counts as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	public long getElapsedTime() {
		// Time since boot, including deep sleep, so it keeps counting when the wall clock is
		// changed.
		return SystemClock.elapsedRealtime();
	}

	@Override
	public String getGameDatabasePath() {
		return getActualDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
	}

	@Override
	public Config.GameMode getGameMode() {
		return Config.GameMode.ANDROID;
	}

	@Override
	public String getUserDatabasePath() {
		return getActualDatabasePath(UserDataTablesDbHelper.NEW_GAME_DATABASE_NAME);
	}

	@Override
	public boolean isStorageAvailable() {
		// True only when external storage is mounted read-write; read-only media counts as
		// unavailable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	@Override
	public boolean initializeGame(boolean isLocationSwitch) {
		return true;
	}

	@Override
	public void switchLocation(GameLocation newLocation) {
		game.switchLocation(newLocation);
	}

	@Override
	public void showthankYouPopup(final String text, boolean mode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AndroidGame.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void copyGameDbToServiceDb() {
		// Overwrites the service database path with the game database file; both paths come from
		// getActualDatabasePath.
		Utility.copyDataBaseAbsoluteToAbsolute(getActualDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME),
				getActualDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME));
	}

	@Override
	public void fireStaticDiffLoaderTask() {
		Intent intent = new Intent(this, StaticDataUpdater.class);
		// The updater service applies only the static part of the diff; the operation is passed as
		// the enum's name.
		intent.putExtra("DIFF_OP", DatabaseLoader.DiffOperation.STATIC_ONLY.name());
		startService(intent);
	}

	@Override
	public void getTempHelper(GenericDbHelper.DbType dbtype, Class data) {
		// Temporary helpers are keyed by the caller's class, and releaseTempHelper must pass the
		// same class to free them.
		DbManager.get(dbtype).getHelper(this, data);
	}

	@Override
	public void releaseTempHelper(GenericDbHelper.DbType dbtype, Class data) {
		DbManager.get(dbtype).releaseHelper(data);
	}

	@Override
	public void visitNeighbour(final SocialNeighbor neighbor) {
		// The visit is queued with KiwiGame.setRunnable, so the scene change happens when the game
		// runs that runnable, not on the caller's thread.
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				game.visitNeighbour(neighbor);
			}
		});
	}

	@Override
	public void returnHome() {
		// Queued the same way as visitNeighbour, so the return home also runs when the game takes
		// the runnable.
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				game.returnHome();
			}
		});
	}

	@Override
	public void forceRestart() {
		// CLEAR_TOP starts a fresh instance of this activity after finish. It goes through
		// super.startActivity, so otherActivityStarted is not set.
		Intent intent = new Intent(this, AndroidGame.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		super.startActivity(intent);
	}

	@Override
	public INativeSocialHandler getSocialHandler(ISocialNetwork network) {
		// The network builds its own native handler from this activity.
		return network.getNativeSocialHandler(this);
	}

	@Override
	public void gplusone() {
		googleSocialHandler.plusOne();
	}

	@Override
	public void showHiddenView() {
	}

	/** The databases are already open (bootInitializeGame); the user-data tables the game adds at run time are made here. */
	@Override
	public void initDb() {
		// A table that already exists is left as is, since createTableIfNotExists only creates a
		// missing one.
		GenericDbHelper.createTableIfNotExists(com.draviria.db.PlanPurchaseTransaction.class);
	}

	@Override
	public boolean retryNetworkConnection() {
		// A retry only checks the current connection again; nothing is reconnected.
		return isNetworkConnected();
	}

	@Override
	public void fetchAd(KiwiGame.AdPlacement popup) {
	}

	@Override
	public void checkWebView(String url, boolean reQueue) {
	}

	@Override
	public void hideWebView() {
	}

	@Override
	public void stashWebView() {
	}

	@Override
	public int getPopUpVisibility() {
		return 0;
	}

	@Override
	public boolean getOtherActivityStartedFlag() {
		return otherActivityStarted;
	}

	@Override
	public void norratiaIsEnabledChanged(boolean enabled) {
		Log.i(TAG, "Recording enabled: " + enabled);
		// Only disabling hides the artifacts; enabling just logs.
		if (!enabled)
			hideRecordingArtifacts();
	}

	/** The recording overlay of the original layout is not built here, so there is nothing on screen to hide. */
	@Override
	public void hideRecordingArtifacts() {
		Log.i(TAG, "Recording artifacts hidden");
	}
}
