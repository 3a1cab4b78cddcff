/*
 * Extends the base storage service with cleanup of pending-download records and batch refilling.
 * Each removal deletes the record from the database at once, and a failed deletion puts the id on
 * a retry list that flushAndRemoveDownloadedEntries drains later.
 * checkAndInitiateNextDownloadBatch counts started downloads and queues a fresh batch once three
 * quarters of a batch have begun.
 */
package com.draviria.animaltown.downloads;

import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.db.PendingDownload;
import com.draviria.services.StorageManager;

import java.util.ArrayList;
import java.util.List;

public class ATStorageManager extends StorageManager {

    /**
     * Ids whose deletion failed. Each id is stored once, and the list is emptied only after a
     * flush deletes every entry without throwing.
     */
    private List<Integer> downloadEntriesRemovalList = new ArrayList<Integer>();
    @Override
    public void onCreate() {
        // Acquires the user-tables database helper under this class's key before the base service
        // starts; onDestroy releases the same key.
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(this, ATStorageManager.class);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(ATStorageManager.class);
        super.onDestroy();
    }

    private void  removePendingDownloadsAndStartNextBatch(int id) {
        EventLogger.DOWNLOADS.debug("Removing pending download entry after successful download : " + id);

        PendingDownload.removeDownloadFromDb(id);
    }

    /**
     * Static, so one count is shared by all instances for as long as the class stays loaded.
     */
    private static int sessionDownloadInitiatedCount = 0;

    @Override
    protected void removePendingDownloadEntry(int id) {
        try {
            removePendingDownloadsAndStartNextBatch(id);
        } catch (Exception e) {
            EventLogger.DOWNLOADS.error("Error while removing pending download entry", e);
            if (!downloadEntriesRemovalList.contains(id)) { // Adding failed entries to list for retry
                downloadEntriesRemovalList.add(id);
            }
        }
    }

    @Override
    protected void flushAndRemoveDownloadedEntries() {
        try {
            if (!(downloadEntriesRemovalList.isEmpty())) {
                for (Integer assetId : downloadEntriesRemovalList) {
                    PendingDownload.removeDownloadFromDb(assetId);
                }
                // If any deletion throws, this line is skipped and the whole list stays for the
                // next flush, including ids that were already deleted.
                downloadEntriesRemovalList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void checkAndInitiateNextDownloadBatch(int  downloadCount) {
        sessionDownloadInitiatedCount++;
        // The threshold is batch size times 3/4 in long integer division: a batch size of 10 gives
        // 30/4 = 7, so the seventh call queues a refill and resets the count.
        if (sessionDownloadInitiatedCount >= ((Config.DOWNLOAD_BATCH_SIZE * 3L) / 4L)) {
            Log.d(com.draviria.util.Config.DOWNLOAD_TAG, "ReInitiating Next Download Batch");
            UserDownloads.initPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
            sessionDownloadInitiatedCount = 0;
        }
    }
}
