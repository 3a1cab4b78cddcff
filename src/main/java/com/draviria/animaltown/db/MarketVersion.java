/*
 * MarketVersion keeps one row per app version string that holds the market version number.
 * updateMarketVersion writes it with createOrUpdate, and getMarketVersion reads it back. When the
 * row is missing or the read fails, getMarketVersion returns 0 and reports the problem through the
 * device app's logging hooks. Both methods default to the game database when no database type is
 * given.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.crashreport.LogEventType;

import java.sql.SQLException;

@DatabaseTable(tableName = "market_versions")
public class MarketVersion extends BaseDaoEnabled<MarketVersion, String> {
    @DatabaseField(columnName = "market_version_id", id = true)
    public String id;
    @DatabaseField
    public int version;

    public MarketVersion() {
    }

    /**
     * The key is always Config.VERSION_STRING, so each app build keeps exactly one row that later
     * writes replace.
     */
    private MarketVersion(int version) {
        this.id = Config.VERSION_STRING;
        this.version = version;
    }

    public static void updateMarketVersion(int version) {
        updateMarketVersion(version, GenericDbHelper.DbType.GAME_DB);
    }

    /**
     * On an SQLException the stack trace is printed, and the error is reported only when
     * handleMarketVersionError returns true; no exception reaches the caller.
     */
    public static void updateMarketVersion(int version, GenericDbHelper.DbType dbType) {
        try {
            MarketVersion marketVersion = new MarketVersion(version);
            AssetHelper.getDao(dbType, MarketVersion.class).createOrUpdate(marketVersion);
        } catch (SQLException e) {
            e.printStackTrace();
            if (KiwiGame.deviceApp.handleMarketVersionError()) {
                KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Error writing market version"), LogEventType.DATABASE_STATE_ERROR);
                KiwiGame.deviceApp.logHandledExceptions(new Exception("Error writing market version"));
            }
        }
    }

    /**
     * Any query exception is treated like a missing row, and 0 is returned. A stored version of 0
     * is logged as an error but still returned, so callers get 0 in both cases and only the logs
     * tell them apart.
     */
    public static long getMarketVersion(GenericDbHelper.DbType dbType) {
        MarketVersion marketVersion = null;
        try {
            marketVersion = (MarketVersion) AssetHelper.getDao(dbType, MarketVersion.class).queryForId(Config.VERSION_STRING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (marketVersion == null) {
            if (KiwiGame.deviceApp.handleMarketVersionError()) {
                KiwiGame.deviceApp.logHandledExceptions(new Exception("Error reading market version"));
                // The custom logger is called here only when enableAcra is set, while the
                // handled-exception log above always runs.
                if (GameParameter.enableAcra) {
                    KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Error reading market version"), LogEventType.DATABASE_STATE_ERROR);
                }
            }
            return 0;
        } else {
            if (marketVersion.version == 0) {
                KiwiGame.deviceApp.getCustomLogger().log("MarketVersion is zero in DB");
                KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Market version zero"), LogEventType.DATABASE_STATE_ERROR);
                KiwiGame.deviceApp.leaveBreadCrumbs("Market Version is 0 in DB");
                KiwiGame.deviceApp.logHandledExceptions(new Exception("Market version is zero"));
            }
            return marketVersion.version;
        }
    }

    /**
     * Reads from the game database.
     */
    public static long getMarketVersion() {
        return getMarketVersion(GenericDbHelper.DbType.GAME_DB);
    }
}
