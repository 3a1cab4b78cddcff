/*
 * Sets up the game database at version 51 and handles its upgrade. init either swaps in a copy of
 * the service database, when DbManager reports a copy or upgrade case and no upgrade flag is set,
 * or creates the new versioned database, copies the databases and runs a sanity check. During an
 * ORMLite upgrade the hooks set DbManager's dbUpgraded flag and snapshot the market version and
 * any pending downloads and purchases from the old database into static fields and preferences.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.intl.IntlUtils;
import com.draviria.wabeta.AndroidGame;

import java.util.List;

/**
 * database helper for the game database.
 */
public class GameDbHelper extends FileDbHelper {
	public static final int NEW_DATABASE_VERSION = 51;
	/**
	 * Built from IntlUtils.LOCALE when the class loads, so it keeps that value for the life of the
	 * process.
	 */
	public static String APK_DATABASE_NAME = "KiwiGame" + IntlUtils.LOCALE.toUpperCase() + ".mp3";
	/**
	 * Versioned file name from the GAME_DB manager, also fixed at class load; the swap in
	 * checkAndReplaceGameDBWithServiceDB writes to this path.
	 */
	public static String NEW_GAME_DATABASE_NAME = DbManager.get(GenericDbHelper.DbType.GAME_DB).getDbVersionFileName(NEW_DATABASE_VERSION);

	/**
	 * Market version captured from the old database during an upgrade; stays 0 if no upgrade ran
	 * in this process.
	 */
	protected static long userMarketVersion = 0L;
	/**
	 * Filled by populateUserDataFromOldDb; null when no upgrade ran, the table was absent, or the
	 * download list held more than 100 rows.
	 */
	public static List<PendingDownload> oldPendingDownloadList = null;
	public static List<PlanPurchaseTransaction> oldPendingPurchaseList = null;
	

	
	public GameDbHelper(Context applicationContext, String newDatabaseName, int newDatabaseVersion) {
		super(applicationContext, newDatabaseName, newDatabaseVersion, GenericDbHelper.DbType.GAME_DB);
	}

	/**
	 * Returns false only when the database copy fails, after deleting the current version
	 * database; any exception is recorded in DbEventLogger and rethrown wrapped in a
	 * RuntimeException.
	 */
	public static boolean init(AndroidGame app) {
		DbManager dbManager = DbManager.get(GenericDbHelper.DbType.GAME_DB) ;
		// Clears flags from any earlier run so dbUpgraded reflects only this initialisation.
		dbManager.resetUpgradeFlags();
		DbManager serviceDbManager = DbManager.get(GenericDbHelper.DbType.STATIC_DB) ;
		try {
			// dbUpgraded is read only after checkAndSetCopyOrUpgrade returns, so a flag set
			// meanwhile through setUpgradeFlag sends control to the else branch.
			if ((dbManager.checkAndSetCopyOrUpgrade(app, dbManager.OLD_GAME_DATABASE_NAME, NEW_DATABASE_VERSION) && !dbManager.dbUpgraded)) {
				checkAndReplaceGameDBWithServiceDB(app, dbManager, serviceDbManager);
			} else {
				// For version Updations..
				DbEventLogger.get().add(dbManager.type, DbEventLogger.DbEvent.VERSION_UPDATED);
				EventLogger.INIT_DATABASE.info(dbManager.type.name()+" Database version is being updated");
				dbManager.createNewDB(app, GameDbHelper.class);
				EventLogger.LOADING.debug("Copy DB Starts at " + System.currentTimeMillis());
				if (!app.copyDatabases()) {
					DbManager.get(GenericDbHelper.DbType.GAME_DB).deleteCurrentVersionDB(app);
					return false;
				}
				// Set only after a successful copy; the failure path returns before reaching it.
				DatabaseLoader.getLoader().updateDiffAtStart = true;
				EventLogger.LOADING.debug("Copy DB Ends at " + System.currentTimeMillis());
				dbManager.checkSanity(app, GameDbHelper.class);

			}
		} catch (Exception e) {
			DbEventLogger.get().add(dbManager.type, e);
			throw new RuntimeException(e);
		}
		return true;
	}

    private static void checkAndReplaceGameDBWithServiceDB(AndroidGame app, DbManager gameDbmanager, DbManager serviceDbManager) {
        // If the static db copy flag is set, the game database is replaced with a copy of the service db.
        EventLogger.DATABASE.info("CHECK and will Copy Service DB "+serviceDbManager.getDbVersionFileName(NEW_DATABASE_VERSION));
        // The swap needs both the versioned service database file and the IS_STATIC_DB_COPY_SET
        // preference equal to "true"; otherwise nothing is copied.
        if (DbManager.checkDataBase(app, serviceDbManager.getDbVersionFileName(NEW_DATABASE_VERSION))) {
            String isStaticDBCopySet = IUserPrefs.IS_STATIC_DB_COPY_SET.getPrefsValueOnInit("", "false");
            if (isStaticDBCopySet.equals("true")) {
                String serviceDbPath = app.getActualDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME);
                String gameDbPath = app.getActualDatabasePath(NEW_GAME_DATABASE_NAME);
                // Overwrites the game database file with the service database file, both addressed
                // by absolute paths.
                Utility.copyDataBaseAbsoluteToAbsolute(serviceDbPath, gameDbPath);
                EventLogger.DATABASE.info("DB Swap done from "+serviceDbPath+" to "+gameDbPath);
                
                gameDbmanager.getHelper(app, GameDbHelper.class);// open the helper so the market version is read from the new database.
                long tmpMarketVersion = MarketVersion.getMarketVersion();
                // Released right after reading so the helper is not left open; the value read only
                // goes into the log line.
                gameDbmanager.releaseHelper(GameDbHelper.class);
                EventLogger.DATABASE.info("GAME_DB Update done with version :- " + tmpMarketVersion + " and isStaticDBCopySet is " + isStaticDBCopySet);
                
               gameDbmanager.checkSanity(app, GameDbHelper.class);

                
            }
        }
        // Reached whether or not a swap happened, so the flag and preference return to false and
        // one setting of the preference triggers at most one swap.
        KiwiGame.copyGameDbWithServiceDbOnNextSession = false;
        IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValueOnInit("", "false");
    }

    @Override
	protected void setUpgradeFlag() {
		// Called by onUpgrade before populateUserDataFromOldDb; init reads this flag to choose its
		// branch.
		DbManager.get(GenericDbHelper.DbType.GAME_DB).dbUpgraded = true;
	}

	@Override
	protected void populateUserDataFromOldDb() {

		//this is where the recomputation of the market version is done
		userMarketVersion = MarketVersion.getMarketVersion();
        // Stored as a string preference so the value outlives this process.
        IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValueOnInit("", ""+userMarketVersion);
		
		//also the pending downloads...
		EventLogger.DATABASE.info("GAME_DB : User Data copied from the old database");
		//populate User info here..
		try{
			// Both lists are read only when the pending download table exists; the purchase list
			// has no size limit.
			if(AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PendingDownload.class).isTableExists()){
				oldPendingDownloadList = AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PendingDownload.class).queryForAll();
				
				//discard an unexpectedly large list instead of carrying it into the new version
				if(oldPendingDownloadList.size()>100){
					oldPendingDownloadList=null;
				}
				
				oldPendingPurchaseList = AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PlanPurchaseTransaction.class).queryForAll();
				EventLogger.DATABASE.info("GAME_DB : Copying OLD SINGLE DB pending downloads and pending purchases");
			}
		}catch(Exception e){
			// Failures are reported to the custom logger and the handled-exception log but not
			// rethrown, so the upgrade goes on with whatever lists were already assigned.
			e.printStackTrace();
            KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Inserting Old Single DB Model Data into new User DB Failed"), LogEventType.DATABASE_COPY_ERROR);
            KiwiGame.deviceApp.logHandledExceptions(new Exception("Inserting Old Single DB Model Data into new User DB Failed"));
		} 

	}

	@Override
	protected void populateUserDataIntoNewDb() {
		EventLogger.DATABASE.info("GAME_DB : Populated User Data into New database");
	}
	
	@Override
	protected boolean onCreateCustomInit(){
		 // Always reports success, since the game database needs no custom initialisation here.
		 return true;
	}

	@Override
	protected void performDbSanity() {
		// The checks themselves live in DatabaseLoader.performDbSanity; this method adds only the
		// log line.
		DatabaseLoader.performDbSanity();
		EventLogger.INIT_DATABASE.info("GAME_DB Sanity done");
	}

}
