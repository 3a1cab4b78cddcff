/*
 * A FileDbHelper for the static database used by the background updater service. It reuses the
 * game database's APK file name and targets the file name for version 51. On upgrade it marks the
 * static DB as upgraded, and it leaves sanity checks and user-data migration empty.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.db.support.GenericDbHelper.DbType;

public class ServiceDbHelper extends FileDbHelper
{
    public static final int NEW_DATABASE_VERSION = 51;
    public static String APK_DATABASE_NAME = GameDbHelper.APK_DATABASE_NAME;
    /**
     * Computed once when the class loads, so DbManager's STATIC_DB entry must be usable before
     * this class is first touched.
     */
    public static String NEW_GAME_DATABASE_NAME = DbManager.get(DbType.STATIC_DB).getDbVersionFileName(NEW_DATABASE_VERSION);
    public ServiceDbHelper(Context context, String databaseName, int databaseVersion)
    {
        super(context, databaseName, databaseVersion, DbType.STATIC_DB);
    }

    @Override
    protected void setUpgradeFlag()
    {
        DbManager.get(DbType.STATIC_DB).dbUpgraded = true;
    }

    @Override
    protected void performDbSanity() 
    {
    }

    @Override
    protected boolean onCreateCustomInit() 
    {
        return true;
    }

    @Override
    protected void populateUserDataFromOldDb() 
    {
        
    }

    @Override
    protected void populateUserDataIntoNewDb() 
    {
        
    }
    
}
