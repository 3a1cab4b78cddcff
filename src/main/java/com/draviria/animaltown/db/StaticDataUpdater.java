/*
 * Runs as an Android IntentService that downloads a static-data diff from the server and applies
 * it to the static database in one transaction. onHandleIntent reads the diff operation from the
 * intent and makes sure a version-51 static DB file exists, creating the game DB and copying it
 * over if needed. It then holds helpers for the static and user-table DBs and loops on the
 * download. A successful download goes to checkAndDoDBUpdate, which compares the stored market
 * version with the downloaded one to decide whether to apply the diff and whether to recopy the
 * game DB next session.
 */
package com.draviria.animaltown.db;

import android.app.IntentService;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.misc.TransactionManager;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.DatabaseLoader.DiffOperation;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.db.support.StaticDBTransactionCallable;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.crashreport.LogEventType;
import com.draviria.wabeta.AndroidGame;

import java.io.IOException;
import java.sql.SQLException;

/**
 * An {@link IntentService} subclass for handling asynchronous static data
 * updation task by getting data diff from server.
 * 
 */
public class StaticDataUpdater extends IntentService {
	/**
	 * Carries the latest downloaded diff from onHandleIntent to doDBUpdate, which clears it
	 * afterwards.
	 */
	private UserDataWrapper userDataWrapper;
	final static int MAX_RETRY_COUNT = 2;
	/**
	 * Static and not reset in this class, so retries used by one intent reduce those left for
	 * later intents in the same process.
	 */
	static int retryCount = 0;
	public static String DIFF_OP_KEY = "DIFF_OP";

	public StaticDataUpdater() {
		super("StaticDataUpdater");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		DiffOperation diffOperation;
		// A missing or unknown DIFF_OP extra makes valueOf throw, which ends the intent before any
		// DB work.
		diffOperation = DiffOperation.valueOf(intent.getStringExtra(DIFF_OP_KEY));
		boolean failed = false;
		boolean finished = false;
		
		boolean dbFound = DbManager.checkDataBase(getApplicationContext(), DbManager.get(DbType.STATIC_DB).getDbVersionFileName(ServiceDbHelper.NEW_DATABASE_VERSION));
		
        // With no version-51 static file yet, the game DB is created and its file is copied to the
        // service DB's name.
        if(!dbFound){
        	DbManager.get(DbType.STATIC_DB).createNewDB((AndroidGame)KiwiGame.deviceApp.getContextObject(), GameDbHelper.class);
        	String sourcePath = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
        	String destinationPath = getApplication().getDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
		   	boolean copied = Utility.copyDataBaseAbsoluteToAbsolute(sourcePath, destinationPath);
		   	// If the copy fails, the current-version DB is deleted and the intent ends without
		   	// downloading.
		   	if(!copied){
		   		DbManager.get(DbType.STATIC_DB).deleteCurrentVersionDB((AndroidGame)KiwiGame.deviceApp.getContextObject());
		   		((AndroidGame)KiwiGame.deviceApp.getContextObject()).suppressNoSpaceErrorDialog();
		   		return;
		   	}else{
                EventLogger.DIFF_REQUESTS.info("STATIC DATA UPDATER :- Db Copy done from " + sourcePath + " to " + destinationPath);
		   	}
        }
        
	    // Both helpers are acquired with this class as owner and released in the outer finally, so
	    // every path past here releases them.
	    DbManager.get(DbType.STATIC_DB).getHelper(getApplicationContext(), StaticDataUpdater.class);
	    DbManager.get(DbType.USER_TABLES_DB).getHelper(getApplicationContext(), StaticDataUpdater.class);
		String diffUrl = DatabaseLoader.getDiffUrl(diffOperation);
		EventLogger.DIFF_REQUESTS.debug("Static Diff Intent Received and URL is " + diffUrl);
		
		// Retry the download until it succeeds or the retry limit blocks the connection
		try {
		// Trace with MAX_RETRY_COUNT 2 and retryCount 0: two failed reads raise retryCount to 2.
		// The third failure blocks the connection and sets failed, so the loop ends after three
		// attempts.
		while (!finished && !failed) {
			failed = false;
			userDataWrapper = null;
			try {
				userDataWrapper = (UserDataWrapper) com.draviria.backend.Utility.readFromUrlStream(diffUrl, null, UserDataWrapper.class);
				// A null result still reaches this line, and the finally block then treats it as a
				// failure.
				finished = true;
			} catch (ArrayIndexOutOfBoundsException e) {
				Gdx.app.log("StaticDataUpdater", "Unable to update market", e);
			} catch (NullPointerException e) {
				Gdx.app.log("StaticDataUpdater", "Unable to update market", e);
			} catch (IOException e) {
				Gdx.app.log("StaticDataUpdater", "Unable to update market", e);
			}
			finally{
				if(userDataWrapper == null){
					if (retryCount < MAX_RETRY_COUNT){
						retryCount++;
					} else{
						KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
						failed = true;
					}
					// Reset because the try may have set finished after a null read.
					finished = false;
				}
				else{
					// The timestamp is stored for STATIC_ONLY, or for GAME_START and
					// LOCATION_SWITCH when the diff service is disabled; && binds tighter than ||.
					if((diffOperation.equals(DiffOperation.GAME_START) || diffOperation.equals(DiffOperation.LOCATION_SWITCH)) && DatabaseLoader.getLoader().isDiffServiceDisabled() 
							|| diffOperation.equals(DiffOperation.STATIC_ONLY)){
						User.setPreference("user_market_timestamp", String.valueOf(Utility.getCurrentEpochTimeOnServer()));
					}
					// This runs inside finally with finished already true, so the loop ends after
					// one applied diff.
					checkAndDoDBUpdate();
				}
			}
		}
		} finally {
		DbManager.get(DbType.STATIC_DB).releaseHelper(StaticDataUpdater.class);
		DbManager.get(DbType.USER_TABLES_DB).releaseHelper(StaticDataUpdater.class);
		}
	}

	private void checkAndDoDBUpdate(){
		long oldVersion = MarketVersion.getMarketVersion(DbType.STATIC_DB);
		IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValue("","" + oldVersion);
		EventLogger.DIFF_REQUESTS.info("OLD USER MARKET VERSION stored as :- " + oldVersion);
		// With equal versions, the diff is reapplied only when MIN_APP_DIFF_UPDATED is already
		// true. A newer server version clears that flag, applies the diff and schedules the
		// recopy. An older server version changes nothing.
		if(oldVersion == userDataWrapper.version && IUserPrefs.MIN_APP_DIFF_UPDATED.getPrefsValue("",false)){ 						
			doDBUpdate();
			if(KiwiGame.copyGameDbWithServiceDbOnNextSession == true){
				IUserPrefs.MIN_APP_DIFF_UPDATED.setPrefsValue("",true);
				EventLogger.DIFF_REQUESTS.info("MIN_APP_DIFF_UPDATED Prefences Flag set to TRUE");
			}	
		}else if(oldVersion < userDataWrapper.version){
			IUserPrefs.MIN_APP_DIFF_UPDATED.setPrefsValue("",false);
			doDBUpdate();
			long newVersion = MarketVersion.getMarketVersion(DbType.STATIC_DB);
			EventLogger.DIFF_REQUESTS.info("STATIC DB updated with Version : " + newVersion);
		    KiwiGame.copyGameDbWithServiceDbOnNextSession = true;
		}
		// The pending recopy is saved as a preference because the KiwiGame flag is held only in
		// memory; the flag may also be true from an earlier run in this process.
		if(KiwiGame.copyGameDbWithServiceDbOnNextSession == true){
		    IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValue("", "true");
		    EventLogger.DIFF_REQUESTS.info("STATIC DB needs to be copied");
		}
	}
	
	private void doDBUpdate(){
		try {
			// A temporary static-DB helper is held for the transaction and released in finally,
			// even when the transaction fails.
			KiwiGame.deviceApp.getTempHelper(DbType.STATIC_DB, StaticDataUpdater.class);
			// All diff changes commit or roll back together. A SQLException is logged and reported
			// but not rethrown, so the caller goes on with its version logging and flags.
			TransactionManager.callInTransaction(AssetHelper.getConnectionSource(DbType.STATIC_DB), new StaticDBTransactionCallable(userDataWrapper));
		} catch (SQLException e) {
			e.printStackTrace();
			KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("STATIC_DB Update Transaction Failed"), LogEventType.DATABASE_STATE_ERROR);
			KiwiGame.deviceApp.logHandledExceptions(new Exception("STATIC_DB Update Transaction Failed"));
		}finally{
			// Cleared even after a failure, so applying again needs a fresh download.
			userDataWrapper = null;
			KiwiGame.deviceApp.releaseTempHelper(DbType.STATIC_DB, StaticDataUpdater.class);
		}
	}

}
