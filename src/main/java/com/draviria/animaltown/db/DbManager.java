/*
 * Keeps one DbManager per DbType and shares a single reference-counted SQLite helper per type
 * among its callers. At startup, beforeDbHelperInit must run first: it finds the newest versioned
 * database file and sets OLD_DATABASE_VERSION and OLD_GAME_DATABASE_NAME. checkAndDoCopyOrUpgrade
 * then reads those fields to open the old file, delete it when versions differ, create the new
 * database, copy the packaged asset and run a sanity pass. At run time each getHelper must be
 * paired with a releaseHelper; when the count drops to zero the helper is closed and its
 * connection source is cleared in AssetHelper. Every get and release also appends a short trace to
 * callingClassInfo, which getCallingClassInfo prints.
 */
package com.draviria.animaltown.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbEventLogger.DbEvent;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.notifications.ATNotificationService;
import com.draviria.wabeta.AndroidGame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {
	/**
	 * One manager per DbType, created lazily by get and dropped only by dispose.
	 */
	public  static Map<DbType, DbManager>	dbManagers			= new HashMap<DbType, DbManager>();
	/**
	 * Trace string per type, appended on every get and release except from ATStorageManager; for
	 * example, a first get by GameScreen on thread main appends "Game_g_1_t_main".
	 */
	public  static Map<DbType, String>	callingClassInfo			= new HashMap<DbType, String>();
	public static int CALLING_CLASS_TAG_LEN = 4;
	public DbType			type;
	public FileDbHelper		dbHelper			= null;
	/**
	 * Number of getHelper calls not yet matched by releaseHelper; it is reset to zero whenever a
	 * new helper is built.
	 */
	private final AtomicInteger usageCounter	= new AtomicInteger(0);

	/**
	 * Zero means initialize has not run yet, which checkAndInitialize tests.
	 */
	public int				NEW_DATABASE_VERSION	= 0;
	public String APK_DATABASE_NAME;
	public String NEW_GAME_DATABASE_NAME = null;
	/**
	 * Highest versioned file found by beforeDbHelperInit, or 0 when none exists.
	 */
	public int				OLD_DATABASE_VERSION	= 0;
	public String OLD_GAME_DATABASE_NAME;
	public boolean dbUpgraded = false;

	private DbManager(DbType type) {
		this.type = type;
	}

	/**
	 * Synchronized on the class so two threads cannot create separate managers for the same type.
	 */
	public synchronized static DbManager get(DbType type) {
		if (!dbManagers.containsKey(type)) {
			EventLogger.DATABASE.info(type.name()+ " DB MANAGER created");
			DbEventLogger.get().add(type, DbEvent.DB_MANAGER_CREATED);
			dbManagers.put(type, new DbManager(type));
		}
		return dbManagers.get(type);
	}

	protected String getDbVersionFileName(int dbVer) {
		return type.getPrefix() + dbVer + ".sqlite";
	}

	/**
	 * Builds the type's helper class through its (Context, String, int) constructor, then
	 * publishes the helper's connection source to AssetHelper.
	 */
	protected synchronized FileDbHelper getHelper(Context context, String dbName, int dbVersion) {
		// Instantiates the helper class matching this manager's DB type
		Class class1 = getTargetClass();
		@SuppressWarnings("unchecked")
		Constructor<FileDbHelper> constructor = null;
		FileDbHelper fdbHelper = null;
		Class args[] = {Context.class, String.class, int.class};
		try {
			constructor = class1.getConstructor(args);
			fdbHelper = constructor.newInstance(context, dbName, dbVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fdbHelper.getConnectionSource() == null) {
			EventLogger.DATABASE.info(type.name()+ " : Connection coming null");
		}
		AssetHelper.setConnectionSource(type, fdbHelper.getConnectionSource());
		return fdbHelper;
	}

	/**
	 * Creates the helper only when none is open; otherwise it reuses the open one. The count rises
	 * on every call that returns a helper.
	 */
	public synchronized <T> FileDbHelper getHelper(Context context, Class<T> callingClass) {
		if (dbHelper == null) {
			usageCounter.set(0);
			checkAndInitialize();
			// For ATNotificationService, returns null without creating a helper or counting the
			// call when the database file is absent.
			if (callingClass.equals(ATNotificationService.class)) {
				if (!(checkIfDbFileExists(context))) {
					return null;
				}
			}
			dbHelper = getHelper(context, NEW_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
		} else {
			if (!callingClass.equals(ATStorageManager.class))
				EventLogger.DATABASE.info(callingClass.getSimpleName() + " :: FiledbHelper not null");
		}

		int usageCountAfterGet = usageCounter.incrementAndGet();

		if (!callingClass.equals(ATStorageManager.class))
			EventLogger.DATABASE.info(callingClass.getSimpleName() + " :: Getting the helper.." + dbHelper + " usageCount: " + usageCountAfterGet);

		if (!callingClass.equals(ATStorageManager.class)) {
			if (!callingClassInfo.containsKey(type))
				callingClassInfo.put(type, "");
			// Math.min keeps substring in range for class names shorter than
			// CALLING_CLASS_TAG_LEN.
			callingClassInfo.put(type, callingClassInfo.get(type) + callingClass.getSimpleName().substring(0, Math.min(callingClass.getSimpleName().length(), CALLING_CLASS_TAG_LEN)) + "_g_" + usageCountAfterGet + "_t_" + Thread.currentThread().getName());
		}
		return dbHelper;
	}

	/**
	 * Lists the database directory and looks for the exact file name. If getDatabasePath fails, it
	 * falls back to dataDir/databases. A missing directory gives false.
	 */
	private boolean checkIfDbFileExists(Context context) {
		File dbFile;
		try {
			File dbFile1 = context.getDatabasePath(NEW_GAME_DATABASE_NAME);
			dbFile = new File(dbFile1.getParent());
		} catch (Exception e) {
			e.printStackTrace();
			dbFile = new File(context.getApplicationInfo().dataDir, "databases");
		}
		if (dbFile.exists()) {
			String[] dbFiles = dbFile.list();
			for (String string : dbFiles) {
				if (string.equals(NEW_GAME_DATABASE_NAME)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Decrements only while a helper exists. For example, two gets raise the count to 2, the first
	 * release drops it to 1 and the second to 0, which closes the helper and nulls it so the next
	 * get builds a fresh one. A negative count is only logged.
	 */
	public synchronized <T> void releaseHelper(Class<T> callingClass) {
		int usageCountAfterRelease = 0;
		if (dbHelper != null) {
			usageCountAfterRelease = usageCounter.decrementAndGet();
		}
		if (!callingClass.equals(ATStorageManager.class))
			EventLogger.DATABASE.info(callingClass.getSimpleName() + " :: Releasing filedbhelper .." + dbHelper + " usageCount: " + usageCountAfterRelease);

		if (usageCountAfterRelease == 0) {
			if (dbHelper != null) {
				dbHelper.close();
				AssetHelper.setConnectionSource(type, null);
				dbHelper = null;
			}
		} else if (usageCountAfterRelease < 0) {
			EventLogger.DATABASE.info(callingClass.getSimpleName() + " Too many calls to release helper from usageCount: " + usageCountAfterRelease);
		}

		if (!callingClass.equals(ATStorageManager.class)) {
			if (!callingClassInfo.containsKey(type))
				callingClassInfo.put(type, "");
			String className = callingClass.getSimpleName().substring(0, Math.min(callingClass.getSimpleName().length(), CALLING_CLASS_TAG_LEN));
			callingClassInfo.put(type, callingClassInfo.get(type) + className + "_r_" + usageCountAfterRelease + "_t_" + Thread.currentThread().getName());
		}
	}

	/**
	 * Fills in the asset name, current version and live file name; GAME_DB and STATIC_DB use
	 * version 51, USER_TABLES_DB uses 2.
	 */
	private void initialize() {
		EventLogger.DATABASE.info(type.name()+ " Initialzing DB Params");
		switch (type) {
		case GAME_DB:
			APK_DATABASE_NAME = GameDbHelper.APK_DATABASE_NAME;
			NEW_DATABASE_VERSION = 51;
			NEW_GAME_DATABASE_NAME = GameDbHelper.NEW_GAME_DATABASE_NAME;
			break;
		case STATIC_DB:
			APK_DATABASE_NAME = ServiceDbHelper.APK_DATABASE_NAME;
			NEW_DATABASE_VERSION = 51;
			NEW_GAME_DATABASE_NAME = ServiceDbHelper.NEW_GAME_DATABASE_NAME;
			break;
		case USER_TABLES_DB:
			APK_DATABASE_NAME = UserDataTablesDbHelper.APK_DATABASE_NAME;
			NEW_DATABASE_VERSION = 2;
			NEW_GAME_DATABASE_NAME = UserDataTablesDbHelper.NEW_GAME_DATABASE_NAME;
			break;
		}

	}

	/**
	 * Calls initialize only while the name or the version is still unset, so repeated gets keep
	 * the values already set.
	 */
	private void checkAndInitialize() {
		if (NEW_GAME_DATABASE_NAME == null || NEW_DATABASE_VERSION == 0) {
			EventLogger.DATABASE.info(type.name()+ " Checking And Initialzing DB Params");
			initialize();
		}
	}

	/**
	 * Relies on beforeDbHelperInit having set OLD_GAME_DATABASE_NAME. Any exception is logged to
	 * DbEventLogger and rethrown as a RuntimeException.
	 */
	public boolean checkAndDoCopyOrUpgrade(AndroidGame game, Class targetClass) {
		dbUpgraded = false;
		try {
			boolean dbExist = checkAndSetCopyOrUpgrade(game, OLD_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
			if (dbUpgraded || !dbExist) {
				DbEventLogger.get().add(type, DbEvent.VERSION_UPDATED);
				EventLogger.INIT_DATABASE.info(type.name()+" Database version is updated");
				// The short-circuit copies the asset only when createNewDB returns true; the
				// method returns false only when that copy fails for lack of space.
				if (createNewDB(game, targetClass) && !copyDataBase(game)) {
					return false;
				}
				checkSanity(game, targetClass);
			}
		} catch (Exception e) {
			DbEventLogger.get().add(type, e);
			throw new RuntimeException(e);
		}
		return true;
	}

	/**
	 * Uses a counted helper and releases it afterwards. When dbUpgraded is set, it also moves user
	 * data into the new database.
	 */
	public void checkSanity(Context context, Class targetClass) {
		FileDbHelper helper = getHelper(context, targetClass);
		helper.performDbSanity();
		if (dbUpgraded) {
			helper.populateUserDataIntoNewDb();
			DbEventLogger.get().add(type, DbEvent.USER_DATA_COPY_TO_NEW_DB);
		}
		releaseHelper(targetClass);
	}

	/**
	 * Opens the old file through a helper built with the new version and closes it again; failures
	 * there are printed and swallowed. The context must be an AndroidGame because of the cast
	 * before afterDbHelperInit.
	 */
	public boolean checkAndSetCopyOrUpgrade(Context context, String oldDbName, int newVersion) {
		boolean dbExist = checkDataBase(context, oldDbName);
		if (dbExist) {
			DbEventLogger.get().add(type, DbEvent.VERSION_UPDATE_CHECK);
			FileDbHelper helper = null;
			try {
				EventLogger.DATABASE.info("Get helper called for db: " + oldDbName + " from init");
				helper = getHelper(context, oldDbName, newVersion);
				helper.getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (helper != null)
					helper.close();
			}
		}
		afterDbHelperInit((AndroidGame) context);
		return dbExist;
	}

	/**
	 * Returns the helper's onCreateCustomInit result. If that path throws, it tries to open the
	 * new file read-write and returns true whether or not that succeeds; the helper is always
	 * released in finally.
	 */
	public boolean createNewDB(AndroidGame game, Class targetClass) {
		FileDbHelper helper = getHelper(game, targetClass);
		try {
			helper.getReadableDatabase();
			return helper.onCreateCustomInit();
		} catch (Exception e) {
			e.printStackTrace();
			SQLiteDatabase db = null;
			try {
				db = SQLiteDatabase.openDatabase(game.getActualDatabasePath(NEW_GAME_DATABASE_NAME), null, SQLiteDatabase.OPEN_READWRITE);
			} catch (Exception e1) {
				e1.printStackTrace();
				return true;
			} finally {
				if (db != null && db.isOpen())
					db.close();
			}
		} finally {
			releaseHelper(targetClass);
		}
		return true;
	}

	/**
	 * When no versioned file was found, OLD_DATABASE_VERSION is 0, so the file deleted here is the
	 * one named APK_DATABASE_NAME.
	 */
	public void afterDbHelperInit(AndroidGame context) {
		DbEventLogger.get().add(type, DbEvent.AFTER_DB_HELPER_INIT);
		if (OLD_DATABASE_VERSION != NEW_DATABASE_VERSION) {
			boolean isDeleted = context.deleteDatabase(OLD_GAME_DATABASE_NAME);
			EventLogger.DATABASE.info("Old Database " + OLD_GAME_DATABASE_NAME + " deleted : " + isDeleted);
		}
	}

	public void deleteCurrentVersionDB(AndroidGame context) {
		context.deleteDatabase(NEW_GAME_DATABASE_NAME);
	}

	/**
	 * Scans down from NEW_DATABASE_VERSION and keeps the first file that exists. With version 51
	 * and files for 49 and 50, OLD_DATABASE_VERSION becomes 50. If file 51 exists, the versions
	 * match and nothing is deleted later.
	 */
	public void beforeDbHelperInit(AndroidGame context) {
		DbEventLogger.get().add(type, DbEvent.BEFORE_DB_HELPER_INIT);
		initialize();
		for (int i = NEW_DATABASE_VERSION; i > 0; i--) {
			String dbName = getDbVersionFileName(i);
			java.io.File fileObj = new java.io.File(context.getActualDatabasePath(dbName));
			if (fileObj.exists()) {
				OLD_DATABASE_VERSION = i;
				break;
			}
		}

		if (OLD_DATABASE_VERSION > 0) {
			OLD_GAME_DATABASE_NAME = getDbVersionFileName(OLD_DATABASE_VERSION);
			EventLogger.DATABASE.info(type.name()+ " OLD DB found : " + OLD_GAME_DATABASE_NAME);
		} else {
			OLD_GAME_DATABASE_NAME = APK_DATABASE_NAME;
			EventLogger.DATABASE.info(type.name()+ " OLD DB not found");
		}

	}

	/**
	 * Overwrites the live database file with the asset at Config.DATA_PATH plus APK_DATABASE_NAME.
	 * Only a "No space left on device" message returns false, after showing a dialog; other errors
	 * are rethrown.
	 */
	public boolean copyDataBase(AndroidGame game) throws IOException {
		initialize();
		String oldDb = APK_DATABASE_NAME;
		String newDb = NEW_GAME_DATABASE_NAME;
		try {
			String dbPathSdCard = game.getDatabasePath(newDb).getAbsolutePath();
			String oldDbPath = Config.DATA_PATH + oldDb;
			copyFromResources(game, oldDbPath, dbPathSdCard);
			EventLogger.INIT_DATABASE.info(type.name()+ " : "+APK_DATABASE_NAME + " Db File " + dbPathSdCard + " successfully copied....");
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage().contains("No space left on device")) {
				game.showNoSpaceErrorDialog();
				return false;
			} else {
				throw new RuntimeException(e);
			}

		}
		return true;

	}

	/**
	 * Copies in 1 KB chunks; the nested finally blocks close both streams even when a read or
	 * write throws.
	 */
	private void copyFromResources(AndroidGame game, String oldDbPath, String newDbPath) throws Exception {
		InputStream myInput = game.getAssets().open(oldDbPath);
		try {
			OutputStream myOutput = new FileOutputStream(newDbPath);
			try {
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				myOutput.flush();
			} finally {
				myOutput.close();
			}
		} finally {
			myInput.close();
		}
	}

	/**
	 * Falls back to GameDbHelper for any type not listed in the switch.
	 */
	public Class getTargetClass() {
		Class targetClass = GameDbHelper.class;
		switch (type) {
		case GAME_DB:
			targetClass = GameDbHelper.class;
			break;
		case STATIC_DB:
			targetClass = ServiceDbHelper.class;
			break;
		case USER_TABLES_DB:
			targetClass = UserDataTablesDbHelper.class;
			break;
		}
		return targetClass;
	}

	/**
	 * Tests existence by opening read-only and closing again; it returns true only if the open
	 * succeeded.
	 */
	protected static synchronized boolean checkDataBase(Context context, String dbName) {
		SQLiteDatabase checkDb = null;
		try {
			String dbPathSdCard = context.getDatabasePath(dbName).getAbsolutePath();
			checkDb = SQLiteDatabase.openDatabase(dbPathSdCard, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			DbEventLogger.get().add(DbType.GAME_DB, e);
			EventLogger.INIT_DATABASE.error("Unable to open the database " + dbName, e);
		}
		if (checkDb != null) {
			checkDb.close();
		}
		return checkDb != null ? true : false;
	}

	/**
	 * Writes every type's trace to the error log and to device breadcrumbs.
	 */
	public static void getCallingClassInfo() {
		for (DbType type : DbType.values()) {
			Log.e("DATABASE", "Type "+type.name()+" , DB Helper Calling Class Info is : "+callingClassInfo.get(type));
			KiwiGame.deviceApp.leaveBreadCrumbs("DATABASE Type "+type.name()+" , DB Helper Calling Class Info is : "+callingClassInfo.get(type));
		}
	}

	/**
	 * Only empties the map; helpers held by the removed managers are not closed here.
	 */
	public static void dispose() {
	    dbManagers.clear();
    }
	
	public static void checkAndUpgradeSchema(Context context) {
		if (ServerConfig.COPY_DATABASE_TO_SDCARD) {
			
		}
	}
	
	/**
	 * Clears the upgrade flag that checkSanity reads to decide whether to copy user data.
	 */
	public void resetUpgradeFlags() {
		dbUpgraded = false;
	}
}
