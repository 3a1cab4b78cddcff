/*
 * Manages the user-tables database and carries pending downloads and pending plan purchases across
 * a database change. init hands the copy-or-upgrade decision to the DbManager for this database
 * type. The overridden hooks split the copy into two steps: populateUserDataFromOldDb reads both
 * tables into static lists, and populateUserDataIntoNewDb reopens the helper when an upgrade was
 * flagged, clears pending downloads and re-creates the saved rows. The read must run before the
 * insert; otherwise the lists are still null and nothing is inserted. onCreateCustomInit does the
 * same for rows left in GameDbHelper's static lists by the older single-database layout.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.wabeta.AndroidGame;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class UserDataTablesDbHelper extends FileDbHelper{

    public static String APK_DATABASE_NAME 			= "userTables.mp3";
    public static String NEW_GAME_DATABASE_NAME ;
	public static final int NEW_DATABASE_VERSION 		= 2;
	/**
	 * Filled by populateUserDataFromOldDb and read by populateUserDataIntoNewDb. It stays null if
	 * the read never ran or failed before this assignment, and a null list is skipped on insert.
	 */
	private static List<PlanPurchaseTransaction> 		pendingPurchaseList = null;


	private static List<PendingDownload>				pendingDownloadList = null;
	
	static {
		// Resolved once, at class load, from version 2. Changing NEW_DATABASE_VERSION therefore
		// changes this file name, and the DbManager for this type must be obtainable when the
		// class first loads.
		NEW_GAME_DATABASE_NAME = DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getDbVersionFileName(NEW_DATABASE_VERSION);

	}
	
	public UserDataTablesDbHelper(Context aContext, String dbNameFromFile, int dbVersionFromFile) {
		super(aContext, dbNameFromFile, dbVersionFromFile, GenericDbHelper.DbType.USER_TABLES_DB);
	}
	
	public static boolean init(AndroidGame game){
		
		DbManager dbManager = DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB);
		// Returns the manager's own result and passes this class so the manager can build helpers
		// of this type.
		return dbManager.checkAndDoCopyOrUpgrade(game, UserDataTablesDbHelper.class);
	}

	@Override
	protected void setUpgradeFlag() {
		DbManager dbManager = DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB);
		// This flag makes populateUserDataIntoNewDb close and rebuild the open helper before
		// writing.
		dbManager.dbUpgraded = true;
	}

	@Override
	protected void populateUserDataFromOldDb() {
			//getting user data from tables which need to be copied from old DB to new DB
			try {
				// If the second query throws, pendingDownloadList keeps its rows while
				// pendingPurchaseList keeps its earlier value. The exception is only logged, so
				// the copy goes on with whatever was read.
				pendingDownloadList = AssetHelper.getDao(GenericDbHelper.DbType.USER_TABLES_DB, PendingDownload.class).queryForAll();

				pendingPurchaseList = AssetHelper.getDao(GenericDbHelper.DbType.USER_TABLES_DB, PlanPurchaseTransaction.class).queryForAll();

				EventLogger.INIT_DATABASE.info(GenericDbHelper.DbType.USER_TABLES_DB.name() + " User Data copied from the OLD database");
			} catch (SQLException e) {
				e.printStackTrace();
				KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Old User Table Data Read Failed"),LogEventType.DATABASE_COPY_ERROR);
				KiwiGame.deviceApp.logHandledExceptions(new Exception("Old User Table Data Read Failed"));
			}

	}

	@Override
	protected void populateUserDataIntoNewDb() {

		//inserting the data into new DB here
		try {
			DbManager dbManager = DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB);

			// The helper opened before the upgrade is closed, its connection source is unset and
			// getHelper builds a new one, so the DAO calls below go through the rebuilt helper.
			if(dbManager.dbUpgraded) {
				if(dbManager.dbHelper!=null) {
					dbManager.dbHelper.close();
					AssetHelper.setConnectionSource(this.type , null);
					dbManager.dbHelper = null;
				}
				dbManager.getHelper((AndroidGame) KiwiGame.deviceApp, UserDataTablesDbHelper.class);

			}
			// make sure that old data copied is removed from the new DB to give precedence to copied data
			AssetHelper.removeAllPendingDownloads();

			// Download rows are created inside one batch call on the download DAO, while purchase
			// rows below are created one at a time outside any batch.
			AssetHelper.getDownloadDao().callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					if (pendingDownloadList != null){
						for (PendingDownload pendingdl : pendingDownloadList) {
							pendingdl.setDao(AssetHelper.getDownloadDao());
							pendingdl.create();
						}
						EventLogger.INIT_DATABASE.info("Pending Downloads copied into new db....");
					}
					return null;
				}
			});
			if (pendingPurchaseList != null){
				for (PlanPurchaseTransaction pendingsub : pendingPurchaseList) {
					pendingsub.setDao(AssetHelper.getPlanPurchaseTransacionDao());
					pendingsub.create();
				}
				EventLogger.INIT_DATABASE.info("Pending Purchases copied into new db....");
			}


		} catch (SQLException e) {
			e.printStackTrace();
			KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Inserting Old User Table Data into new DB Failed"),LogEventType.DATABASE_COPY_ERROR);
			KiwiGame.deviceApp.logHandledExceptions(new Exception("Inserting Old User Table Data into new DB Failed"));

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void performDbSanity() {
		EventLogger.DATABASE.info(GenericDbHelper.DbType.USER_TABLES_DB +" Sanity done");

	}


	@Override
	protected boolean onCreateCustomInit() {
		//when we are upgrading from old single DB model, we need to fill the newly copied table from old model data
		// only for user data.

		if(GameDbHelper.oldPendingDownloadList != null || GameDbHelper.oldPendingPurchaseList != null){

			// Returns false only when every old single-database row was inserted; the static lists
			// are then nulled so a later call does not insert them twice. It returns true when
			// there is nothing to copy or an insert failed, and on failure the lists are left as
			// they were.
			try {

				if(GameDbHelper.oldPendingDownloadList != null){
					for (PendingDownload pendingDownload : GameDbHelper.oldPendingDownloadList) {
						pendingDownload.setDao(AssetHelper.getDownloadDao());
						pendingDownload.create();
					}
					EventLogger.INIT_DATABASE.info(type.name() + " Pending Downloads copied into New two DB Model");
				}
				if(GameDbHelper.oldPendingPurchaseList != null){
					for (PlanPurchaseTransaction pendingPurchase : GameDbHelper.oldPendingPurchaseList) {
						pendingPurchase.setDao(AssetHelper.getPlanPurchaseTransacionDao());
						pendingPurchase.create();
					}
					EventLogger.INIT_DATABASE.info(type.name() + " Pending Purchases copied into New two DB Model");
				}

				//make it null after use
				GameDbHelper.oldPendingDownloadList = null;
				GameDbHelper.oldPendingPurchaseList = null;
				return false;
			}
			catch (SQLException e){
				e.printStackTrace();
				KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Inserting OLD SINGLE DB Model Data into new DB Failed"),LogEventType.DATABASE_COPY_ERROR);
				KiwiGame.deviceApp.logHandledExceptions(new Exception("Inserting OLD SINGLE DB Model Data into new DB Failed"));
			}

		}
		else{
			return true;
		}
		return true;
	}
}
