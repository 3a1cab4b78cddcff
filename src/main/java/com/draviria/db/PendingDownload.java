/*
 * ORMLite entity for a download still to be fetched, with one row per urlTail. The DAO is supplied
 * through initialize and held statically, and every static helper uses it, so initialize must run
 * first. pushDownloadIntoDb inserts a row, or, when the URL is already queued, lowers the stored
 * minimum level and copies the existing row id into the caller's object. Each update(long) call
 * counts one attempt and deletes the row once the count passes MAX_DOWNLOAD_ATTEMPTS.
 */
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.util.Config;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "pending_downloads")
public class PendingDownload extends BaseDaoEnabled<PendingDownload, Integer> {
   @DatabaseField(columnName = "download_id", generatedId = true)
   public int id;

   public static final String URL_TAIL_COLUMN = "urlTail";
   /**
    * Inserting a URL tail that is already stored violates this index and fails with an
    * SQLException, which pushDownloadIntoDb handles as "already queued".
    */
   @DatabaseField(uniqueIndex = true)
   public String urlTail;

   @DatabaseField
   public String finalFileName;

   @DatabaseField
   public String subFolderName;

   @DatabaseField
   public int downloadAttempts;

   @DatabaseField
   public long updateTime;

   @DatabaseField
   public int minLevel;

   /**
    * Must be set through initialize before any static method here is called.
    */
   private static Dao<PendingDownload, Integer> downloadDao;
   public static final int MAX_DOWNLOAD_ATTEMPTS = 3;

   public PendingDownload() {
   }

   public PendingDownload(String subFolderName, String finalFileName, String urlTail, int minLevel) {
      this.subFolderName = subFolderName;
      this.finalFileName = finalFileName;
      this.urlTail = urlTail;
      this.minLevel = minLevel;
   }

   public static void pushDownloadIntoDb(PendingDownload downloadEntry) {
      try {
         Log.i("PENDING_DOWNLOAD", "Creating pending download from " + downloadEntry.urlTail
               + " to " + downloadEntry.finalFileName);
         // On success ORMLite writes the generated id back into downloadEntry.
         downloadDao.createIfNotExists(downloadEntry);
      } catch (SQLException  e) {
         Log.d(Config.DOWNLOAD_TAG, "Insert Pending Download Failed : " + downloadEntry.urlTail);
         try {
            PendingDownload entry = getEntry(downloadEntry.urlTail);
            // Keeps the lower of the two levels: stored 5 and new 3 becomes 3, while stored 2 and
            // new 4 stays 2.
            if (entry != null && entry.minLevel > downloadEntry.minLevel) {
               Log.w(Config.DOWNLOAD_TAG, "Updating min level for " + downloadEntry.urlTail + " to "
                     + downloadEntry.minLevel);
               entry.minLevel = downloadEntry.minLevel;
               entry.update();
            }
            if (entry != null) {
               // Gives the caller the id of the existing row so it can later update or remove that
               // row by id.
               downloadEntry.id = entry.id;
            }
         } catch (Exception ee) {
            ee.printStackTrace();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static PendingDownload getEntry(String url) {
      QueryBuilder<PendingDownload, Integer> queryBuilder = downloadDao.queryBuilder();
      Where<PendingDownload, Integer> where = queryBuilder.where();
      List<PendingDownload> entryList;
      try {
         where.eq(URL_TAIL_COLUMN, url);
         entryList = queryBuilder.query();
         // URL tails are unique, so at most one row matches; the method returns null when none
         // matches or the query fails.
         if (!entryList.isEmpty()) {
            return entryList.get(0);
         }
      } catch (SQLException  e) {
         e.printStackTrace();
      }
      return null;
   }

   public static synchronized void removeDownloadFromDb(int dwnloadId) {
      Log.i(Config.DOWNLOAD_TAG, "Removing Pending Download Entry: " + dwnloadId);
      try {
         downloadDao.deleteById(dwnloadId);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void update(long updateTime) {
      // Saved with the row by update(), unless the row is deleted instead.
      this.updateTime = updateTime;
      try {
         // The count is checked before it is raised: starting from 0, calls one to four raise it
         // to 4, and the fifth call sees 4 > 3 and deletes the row.
         if (downloadAttempts > MAX_DOWNLOAD_ATTEMPTS) {
            delete();
         } else {
            downloadAttempts++;
            update();
         }
      } catch (SQLException  e) {
         e.printStackTrace();
      }
   }

   public void updateMinLevel(int minLevel) {
      this.minLevel = minLevel;
      try {
         update();
      } catch (SQLException  e) {
         e.printStackTrace();
      }
   }

   /**
    * Identity rests on the database id alone, so two unsaved entries, both with id 0, compare
    * equal.
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + id;
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;
      PendingDownload other = (PendingDownload) obj;
      if (id != other.id)
         return false;
      return true;
   }

   /**
    * Stores the DAO used by every static method in this class.
    */
   public static void initialize(Dao<PendingDownload, Integer> downloadDao) {
      PendingDownload.downloadDao = downloadDao;
   }
}
