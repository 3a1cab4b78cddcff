/*
 * Base for the game's ORMLite SQLite helpers: each instance carries a DbType and records create,
 * open, close, upgrade and corruption events in DbEventLogger alongside log lines. Subclasses
 * supply hooks for custom init, sanity checks and moving user data between database versions. On
 * an upgrade to a higher version it calls setUpgradeFlag and then populateUserDataFromOldDb, in
 * that order, while onCreate itself creates no tables.
 */
package com.draviria.animaltown.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.wabeta.AndroidGame;

public abstract class FileDbHelper extends OrmLiteSqliteOpenHelper{
	/**
	 * Unchecked wrapper for database failures; the Exception constructor sets only the cause,
	 * leaving the message null.
	 */
	public static class DbException extends RuntimeException{
		public DbException(String string){
			super(string);
		}
		protected DbException(Exception e){
			initCause(e);
		}
	}

	public GenericDbHelper.DbType type;
	
	protected FileDbHelper(Context applicationContext, String newDatabaseName, int newDatabaseVersion, GenericDbHelper.DbType type) {
        // The null is the cursor factory argument, so SQLite's default cursors are used.
        super(applicationContext, newDatabaseName, null, newDatabaseVersion);
        this.type = type;
    }
	
	/**
	 * Do custom initialization.
	 */
	protected abstract boolean onCreateCustomInit();
	
	/**
	 * db sanity checking
	 */
	protected abstract void performDbSanity();
	
	/**
	 * populate user content from old db.
	 */
	protected abstract void populateUserDataFromOldDb();
	
	protected abstract void populateUserDataIntoNewDb();
	
	/**
	 * sets the upgrade flag
	 */
	protected abstract void setUpgradeFlag();
	
	@Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.CREATE);
		EventLogger.DATABASE.info("onCreate of database name = " + db.getPath() + "  & db.getVersion() = " + db.getVersion());
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.OPEN);
        EventLogger.DATABASE.info("onOpen of the database = " + db.getPath() + "  & db.getVersion() = " + db.getVersion());
    }


    @Override
    public void close() {
    	EventLogger.DATABASE.info("closing the current helper.." + this);
    	super.close();
		// The CLOSE event is recorded only after super.close returns, so a close that throws
		// leaves no event.
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.CLOSE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.UPGRADE);
        EventLogger.INIT_DATABASE.info(type.name()+" UPGRADE of the database = " + db.getPath() + "  from oldVersion=" + oldVersion + "  to newVersion= " + newVersion + " -- db.getVersion() = "
                + db.getVersion());
        // A call with newVersion not above oldVersion only records the event and the log line.
        if (newVersion > oldVersion) {
            // The flag is set before the old data is read, so it is already in place while the
            // subclass hook runs.
            setUpgradeFlag();
            populateUserDataFromOldDb();
        }
    }
    
    /**
     * The context must be the AndroidGame application, since it is cast directly; the method
     * clears the database and always ends by throwing DbException with the given cause.
     */
    public void onCorruption(Context applicationContext, Exception e){
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.DB_CORRUPT);
    	((AndroidGame) applicationContext).clearApplicationDataBase();
    	throw new DbException(e);
    };
}
