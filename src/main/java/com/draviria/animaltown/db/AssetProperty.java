/*
 * Maps a row of "asset_properties", a named string value for one asset at one level. Both static
 * queries filter on the asset name column and the property name, print the stack trace and return
 * null if the query throws SQLException. getValues uses a LIKE match and returns all levels in
 * ascending order, while getValue requires an exact level and name.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "asset_properties")
public class AssetProperty extends VerifiableDaoEnabled<AssetProperty, Integer>
{

    @DatabaseField(id = true, columnName = "asset_property_id")
    public int id;

    @DatabaseField(foreign = true, columnName = "asset_id")
    private Asset asset;

    @DatabaseField
    public String value;

    /**
     * Name of the property-name column that the queries below filter on.
     */
    public static String KEY_COLUMN_NAME = "name";
    @DatabaseField
    private String name;
    @DatabaseField
    private int level;

    public String getName()
    {
        return name;
    }

    /**
     * The name is compared with LIKE, so % and _ in it act as wildcards; the rows come back
     * ordered by level, lowest first.
     */
    public static List<AssetProperty> getValues(String assetName, String name)
    {
        Dao<AssetProperty, Integer> assetPropertyDao = AssetHelper.getAssetPropertyDao();
        QueryBuilder<AssetProperty, Integer> builder = assetPropertyDao.queryBuilder();
        Where<AssetProperty, Integer> where = builder.where();
        try
        {
            where.eq(AssetState.ASSET_COLUMN_NAME, assetName);
            where.and();
            where.like(KEY_COLUMN_NAME, name);
            builder.orderBy("level", true);
            return builder.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Exact match on asset, level and name; the result is a list that may be empty.
     */
    public static List<AssetProperty> getValue(String assetName, int level, String name)
    {
        Dao<AssetProperty, Integer> assetPropertyDao = AssetHelper.getAssetPropertyDao();
        QueryBuilder<AssetProperty, Integer> builder = assetPropertyDao.queryBuilder();
        Where<AssetProperty, Integer> where = builder.where();
        try
        {
            where.eq(AssetState.ASSET_COLUMN_NAME, assetName);
            where.and();
            where.eq("level", level);
            where.and();
            where.eq(KEY_COLUMN_NAME, name);
            return builder.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getMD5HashString()
    {
        // Concatenated without separators and needs a loaded asset reference, since asset.id is
        // read directly.
        return "" + id + value + name + asset.id;
    }
}
