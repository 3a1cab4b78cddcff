/*
 * Queues game-image downloads in a pending-download table and starts them. The
 * checkAndGetNewImages overloads and checkAndInitMiscDownloads compare incoming records with
 * stored ones and queue a PendingDownload row when the stored record is missing or its image hash
 * or version differs; passing checkVersion as false queues every entry. populatePendingDownloadsDB
 * clears the table and rebuilds it from the game database. initPendingDownloads, run directly or
 * on a background thread, reads due rows up to the user's download-set ceiling, drops event
 * downloads below the configured start index and hands the rest to KiwiGame.downloadGameAssets.
 */
package com.draviria.animaltown.user;

import com.badlogic.gdx.Gdx;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.QuestImage;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UserDownloads {

    private static List<PendingDownload> pendingDownloadsRequestAlreadyMade = new ArrayList<PendingDownload>();
	
    /**
     * Holds the most recent background thread; each call to asyncInitPendingDownloads replaces it.
     */
    private static Thread pendingDownloadThread;
	
    /**
     * Synchronized so that a background run and a direct call cannot start the same rows twice.
     */
    public static synchronized void initPendingDownloads(long minRetryUnixTime) {
    	if(Config.DISABLE_DM) {
    		return;
    	}
    	
    	try {
	        // Rows are fetched with a cutoff 300 seconds before now, a caller-given retry time and
	        // the level ceiling from getMaxLevelForCurrentDownloadSet.
	        List<PendingDownload> pendingDownloads = AssetHelper.getAllPendingDownloads(Utility.getCurrentEpochTime()-300L, minRetryUnixTime, getMaxLevelForCurrentDownloadSet());
	        if (pendingDownloads == null) {
	            return;
	        }
	
	        // Event rows below the start index are dropped before any download starts, so they are
	        // never requested.
	        checkAndRemoveLEDownloads(pendingDownloads);
	        for (PendingDownload pendingDownload : pendingDownloads) {
	        	String msg = "";
	            // A nonzero updateTime means an earlier attempt already stamped the row, so this
	            // is a retry.
	            if(pendingDownload.updateTime > 0) {
	            	msg = "Reinitiating failed download";
	            } else {
	            	msg = "Initiating first time download";
	            }
	            EventLogger.DOWNLOADS.debug(msg + " for :" +pendingDownload.finalFileName +" from url-tail "+pendingDownload.urlTail);
	            // The final false argument and 0 are passed unchanged for every row.
	            KiwiGame.downloadGameAssets(pendingDownload.subFolderName, pendingDownload.finalFileName, pendingDownload.urlTail,
	                    0, pendingDownload.id, false);
	            // Stamps the row with the start time; this stamp is what marks the next attempt as
	            // a retry.
	            pendingDownload.update(Utility.getCurrentEpochTime());
	        }
    	} catch(Exception e) {
    		e.printStackTrace();
    		EventLogger.DOWNLOADS.error("Unable to init pending downloads", e);
    	}
    }
    
    /**
     * Removes event downloads whose event index is below LE_START_INDEX, from both the given list
     * and the pending table.
     */
    private static void checkAndRemoveLEDownloads(List<PendingDownload> downloads) {
    	GameParameter.GameParam param = GameParameter.GameParam.LE_START_INDEX;
    	// The parameter is read for the lowercase store build type, defaults to "1" and is trimmed
    	// before parsing.
    	int leStartIndex = Integer.parseInt(param.getValue(Utility.toLowerCase(com.draviria.util.Config.APPSTORE_BUILDTYPE.name()), "1").trim());
    	
    	List<PendingDownload> leDownloads = new ArrayList<PendingDownload>();
    	for (PendingDownload pendingDownload : downloads) {
    		int seaEventIndex = -1;
    		
    		// A three-digit index is tried first, then two digits, so "le012" reads as 12 rather
    		// than 1.
    		seaEventIndex = getLeIndex(pendingDownload, 3);
    		if(seaEventIndex == -1) {
    			seaEventIndex = getLeIndex(pendingDownload, 2);
    		}
    		
    		if(seaEventIndex!=-1 && seaEventIndex < leStartIndex) {
    			leDownloads.add(pendingDownload);
    		}
		}
    	
    	List<Integer> removedIds = new ArrayList<Integer>();
    	// Candidates are collected first and removed in a second loop, so the list is not modified
    	// while it is being iterated.
    	for (PendingDownload leDownload : leDownloads) {
    		// Takes the text after the last slash, drops ".zip" and lowercases it, so
    		// "ev/le12/Boat.zip" gives "boat" for the keep-list check.
    		String assetName = leDownload.urlTail.substring((leDownload.urlTail.lastIndexOf("/") +1)).replace(".zip", "").toLowerCase();
    		if(UserAssetRenderer.leAssetsNotToBeRemovedList.contains(assetName)) {
    			continue;
    		}
    		
			downloads.remove(leDownload);
			removedIds.add(leDownload.id);
			Gdx.app.log("downloads", leDownload.urlTail + "will be removed from pending downloads");
		}
    	
    	// All removed rows are deleted from the table in a single call; nothing is deleted when
    	// the list is empty.
    	if(!removedIds.isEmpty()) {
    		AssetHelper.removePendingDownloads(removedIds);
    	}
    }
    
    /**
     * Reads a number of length digits after the last "/le" in urlTail, or from position 2 when
     * there is no "/le". For "x/le12.zip" and length 3 the text is "12.", which fails to parse;
     * with length 2 it is "12". Text that does not parse returns -1.
     */
    private static int getLeIndex(PendingDownload pendingDownload, int length) {
    	int indexStr = pendingDownload.urlTail.lastIndexOf("/le");
    	String value = indexStr== -1 ? pendingDownload.urlTail.substring(2, (2 + length)) : pendingDownload.urlTail.substring((3 + indexStr), (3 + indexStr + length));
    	int index = -1;
    	try {
			index = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// not a numeric event index
		}
		return index;
    }
    
    public static void asyncInitPendingDownloads(final long minRetryUnixTime){
    	Runnable downloadJob = new Runnable() {
			
    		@Override
    		public void run() {
    	    	// Takes a temporary user-tables helper for this thread before touching the pending
    	    	// table and releases it afterwards.
    	    	KiwiGame.deviceApp.getTempHelper(GenericDbHelper.DbType.USER_TABLES_DB, DatabaseLoader.class);
    	    	initPendingDownloads(minRetryUnixTime);
    	    	KiwiGame.deviceApp.releaseTempHelper(GenericDbHelper.DbType.USER_TABLES_DB, DatabaseLoader.class);
    		}
    	};
    	
    	pendingDownloadThread = new Thread(downloadJob, "Pending-Downloads-Thread");
    	pendingDownloadThread.start();
    }
    
    /**
     * For each asset whose stored copy is missing or has a different image hash, queues a market
     * PNG and a zip. A null asset or category is logged to Crashlytics and as a handled exception,
     * then a NullPointerException is thrown, so nothing from this array reaches the table.
     */
    public static void checkAndGetNewImages(GenericDbHelper.DbType type, Asset[] assets, boolean checkVersion) {
    	if(assets == null)
    		return;
    	
    	String subFolder = null;
    	String fileName = null;
    	String urlTail = null;
    	AssetCategory assetCategory = null;
    	List<PendingDownload> pendingDownloads = new ArrayList<PendingDownload>();
    	for(Asset asset:assets)
    	{
    		boolean error = asset == null;
    		assetCategory = error ? null : asset.getAssetCategory(type);
    		
    		if(assetCategory == null || error)
    		{
    			FirebaseCrashlytics.getInstance().log("Asset :" + asset + "AssetCategory :" +assetCategory);
    			KiwiGame.deviceApp.leaveBreadCrumbs("Asset :" + asset + "AssetCategory :" +assetCategory);
    			KiwiGame.deviceApp.logHandledExceptions(new Exception("INCONSISTENT_DATA_ERROR"));
    			throw new NullPointerException();
    		}
    		
    		Asset dbAsset = AssetHelper.getAsset(type, asset.id);
    		if(dbAsset == null || !dbAsset.getImageMd5().equals(asset.imageZipMd5) || !checkVersion)
    		{
    			subFolder = assetCategory.id;
    			fileName = asset.id + "_market";
    			urlTail = assetCategory.id + "/" + fileName + ".png";
    			// The market image gets a level five lower than the asset's, floored at 1:
    			// minLevel 12 gives 7 and minLevel 3 gives 1.
    			PendingDownload pdMarketImage = new PendingDownload(subFolder, fileName + ".png", urlTail, Math.max(1, asset.minLevel - 5));
    			pendingDownloads.add(pdMarketImage);
    			
    			fileName = asset.id + ".zip";
    			urlTail = assetCategory.id + "/" + fileName;
    			// The zip row has an empty final file name, unlike the market image.
    			PendingDownload pdImage = new PendingDownload(assetCategory.id,
    					"", urlTail, asset.minLevel);
    			pendingDownloads.add(pdImage);
    		}
    	}
    	
    	// Rows are filtered for old events before being written, so they never enter the table.
    	checkAndRemoveLEDownloads(pendingDownloads);
    	for (PendingDownload pendingDownload : pendingDownloads) {
			PendingDownload.pushDownloadIntoDb(pendingDownload);
		}
    }
    
    /**
     * Queues each helper's zip under HELPERS_DIR when its stored hash differs; array elements are
     * not checked for null here.
     */
    public static void checkAndGetNewImages(GenericDbHelper.DbType type, Helper[] helpers, boolean checkVersion) {
    	if(helpers == null)
    		return;
    	
    	String helpersFolder = Config.ASSET_DIRECTORIES.get("HELPERS_DIR");
    	for(Helper helper:helpers)
        {
    		Helper dbHelper = AssetHelper.getHelper(type, helper.id);
            if(dbHelper == null || !dbHelper.getImageMd5().equals(helper.imageZipMd5) || !checkVersion)
                pushIntoPendingDownloadTable(helpersFolder, "", helpersFolder + "/" + helper.id + ".zip", helper.minLevel);
        }
    }

    public static void checkAndGetNewImages(GenericDbHelper.DbType type, Citizen[] citizens, boolean checkVersion) {
    	if(citizens == null)
           return;
    	
    	String citizensFolder = Config.ASSET_DIRECTORIES.get("CITIZENS_DIR");
    	for(Citizen citizen:citizens)
    	{
    	   if(citizen==null)
    		   continue;
    		
    	   Citizen dbCitizen = AssetHelper.getCitizen(type, citizen.id);
    	   if(dbCitizen == null || !dbCitizen.getImageMd5().equals(citizen.imageZipMd5) || !checkVersion)
    	   {
        	   // The level is 0 for a citizen with no producer asset, the producer's minLevel when
        	   // that asset is found, and 1 when it is not.
        	   int minLevel = 0;
        	   if(citizen != null && citizen.getProducerAsset() != null) {
        		   Asset boundAsset = AssetHelper.getAsset(citizen.getProducerAsset().id);
        		   if(boundAsset != null){
        			   minLevel = boundAsset.minLevel;
        		   }else{
        			   minLevel = 1;
        		   }
        	   }
    		   // Both the zip and the market PNG use the same level.
    		   pushIntoPendingDownloadTable(citizensFolder, "", citizensFolder + "/" + citizen.id+ ".zip", minLevel);
    		   pushIntoPendingDownloadTable(citizensFolder, citizen.id + "_market.png", citizensFolder + "/" + citizen.id + "_market.png", minLevel);
    	   }
    	}
    }

    public  static void checkAndGetNewImages(GenericDbHelper.DbType type, Collectable[] collectablesImages, boolean checkVersion) {

        if (collectablesImages == null) {
            return;
        }

        String subFolderName = Config.ASSET_DIRECTORIES.get("COLLECTABLES");
        for (Collectable collectable : collectablesImages) {
            Collectable dbCollectable = AssetHelper.getCollectableById(type,collectable.id);
            if (dbCollectable == null || !dbCollectable.getImageMd5().equals(collectable.imageZipMd5) || !checkVersion) {
                // Every collectable uses the fixed market visibility level, whatever its own
                // level.
                pushIntoPendingDownloadTable(subFolderName, "", subFolderName + "/" + collectable.id + ".zip", Config.MARKET_ASSET_VISIBILITY_LEVEL);
            }
        }
    }

    /**
     * Rebuilds the pending table from the game database; checkVersion is false throughout, so
     * every listed entry is queued.
     */
    public static void populatePendingDownloadsDB() {
    	KiwiGame.deviceApp.getTempHelper(GenericDbHelper.DbType.USER_TABLES_DB, DatabaseLoader.class);
    	try {
    	
    	GenericDbHelper.clearTable(GenericDbHelper.DbType.USER_TABLES_DB, PendingDownload.class);
    	// Citizens are derived from this same asset list, so only citizens bound to these assets
    	// are queued.
    	List<Asset> assetsToDownload = AssetHelper.getAssetsAboveLevel(Config.MARKET_ASSET_VISIBILITY_LEVEL);
    	UserDownloads.checkAndGetNewImages(GenericDbHelper.DbType.GAME_DB, (Asset[])assetsToDownload.toArray(new Asset[]{}), false);
    	List<Helper> helpersToDownload = AssetHelper.getHelpersAboveLevel(Config.MARKET_HELPER_VISIBILITY_LEVEL);
    	UserDownloads.checkAndGetNewImages(GenericDbHelper.DbType.GAME_DB, (Helper[])helpersToDownload.toArray(new Helper[]{}), false);
    	Set<Citizen> citizensToDownload = AssetHelper.getCitizensForAssets(assetsToDownload);
    	UserDownloads.checkAndGetNewImages(GenericDbHelper.DbType.GAME_DB, (Citizen[])citizensToDownload.toArray(new Citizen[]{}), false);
    	List<MiscDownload> miscToDownload = AssetHelper.getMiscDownload();
    	UserDownloads.checkAndInitMiscDownloads(GenericDbHelper.DbType.GAME_DB, (MiscDownload[])miscToDownload.toArray(new MiscDownload[]{}), false);
    	} finally {
    	// The helper is released in finally, so a throw from an asset overload still frees it.
    	KiwiGame.deviceApp.releaseTempHelper(GenericDbHelper.DbType.USER_TABLES_DB, DatabaseLoader.class);
    	}
    }
    
    
    /**
     * Takes the second comma-separated field of userLevels as a level id; returns 1 when the user
     * data or levels are absent or no level matches.
     */
    private static int getCurrentXpLevel() {
        if(User.userDataWrapper != null) {
        	if(User.userDataWrapper.userLevels == null) {
    			return 1;
    		}
			Level level = AssetHelper.getLevel(Integer.parseInt(User.userDataWrapper.userLevels.split(",")[1]));
			if(level == null)
				return 1;
    		return level.level;
        }
        return 1;
    }
    
    public static void checkAndGetNewImages(QuestImage[] questImage) {
    	if (questImage == null) {
            return;
        }
    	for (QuestImage quest : questImage) {
    		EventLogger.DOWNLOADS.debug("Trying to Download New Quest Image");
    		QuestImage questData = AssetHelper.getInstance(QuestImage.class, quest.id);
    		// Quests without a hash are skipped; the rest download when there is no stored record,
    		// the stored hash is null or the two differ.
    		if (quest.imageZipMd5 != null) {
	    		if (questData == null || questData.imageZipMd5 == null || !questData.imageZipMd5.equals(quest.imageZipMd5)) {
	    			downloadQuestImages(quest);
	    		}    
    		}
    	}
    }
    
    public static void checkAndInitMiscDownloads(GenericDbHelper.DbType type, MiscDownload[] download, boolean checkVersion) {
    	if(download == null)
    		return;
    	
    	for(MiscDownload miscDownload:download) {
    		MiscDownload misc = AssetHelper.getInstance(type,MiscDownload.class, miscDownload.id);
    		// Misc entries compare an integer dummyVersion instead of an image hash.
    		if(misc == null || (misc.dummyVersion != miscDownload.dummyVersion) || !checkVersion) {
    			pushIntoPendingDownloadTable(miscDownload.subFolderName, miscDownload.finalFileName, miscDownload.urlTail, miscDownload.minLevel);
    		}
    	}
    }
    
	private static void downloadQuestImages(QuestImage quest) {
    	String questName = quest.questImageCategory + ".zip";
    	EventLogger.DOWNLOADS.debug("Download urlTail : quests/" + questName);
    	// Quest zips use level 0 and are stored under "ui/quests", named after the quest image
    	// category.
    	pushIntoPendingDownloadTable("ui/quests", questName, "quests/" + questName, 0);
	}
    
    private static void pushIntoPendingDownloadTable(String subFolderName, String fileName, String urlTail, int minLevel) {
    	EventLogger.DOWNLOADS.debug("Pushing into pending download - " + urlTail);
    	PendingDownload pendingDownload = new PendingDownload(subFolderName, fileName, urlTail, minLevel);
    	PendingDownload.pushDownloadIntoDb(pendingDownload);
    }

    // Highest download priority allowed for the user's current XP level; -1 below the first download set
    private static int getMaxLevelForCurrentDownloadSet() {
        int level = User.getLevel(DbResource.Resource.XP);
        if (level < Config.minLevelForFirstDownloadSet) {
            // Below the first set's level nothing qualifies, so -1 is returned as the ceiling.
            return -1;
        } else if (level < Config.minLevelForSecondDownloadSet) {
            return Config.maxPriorityForFirstDownloadSet;
        } else {
            // Integer division snaps the level to whole steps past the second set's start. With a
            // start of 10 and a step of 5, level 23 gives 13 / 5 = 2, so the ceiling is the second
            // set's maximum plus 10.
            int currentLevelForDownloadSet = (level - Config.minLevelForSecondDownloadSet)
                    / Config.levelIncrementForADownloadSet;
            
            return Config.maxPriorityForSecondDownloadSet + (currentLevelForDownloadSet * Config.levelIncrementForADownloadSet);
            
        }
    }

}
