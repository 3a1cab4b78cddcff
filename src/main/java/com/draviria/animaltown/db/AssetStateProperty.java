/*
 * Maps one row of asset_state_properties through ORMLite. getValue finds the rows that match an
 * asset state, a level and a property name exactly, using the shared DAO from AssetHelper.
 * getMD5HashString turns the row's fields into the string that VerifiableDaoEnabled hashes.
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

/**
 * Row of asset_state_properties: a named value for one asset state at one level, e.g.
 * "activitytime" for levels above 1.
 */
@DatabaseTable(tableName = "asset_state_properties")
public class AssetStateProperty extends VerifiableDaoEnabled<AssetStateProperty, Integer> {

	@DatabaseField(id = true, columnName = "asset_state_property_id")
	public int id;

	@DatabaseField(foreign = true, columnName = "asset_state_id")
	private AssetState assetState;

	@DatabaseField
	public String value;

	/**
	 * getValue also uses this as the column for the property name.
	 */
	public static String KEY_COLUMN_NAME = "name";
	@DatabaseField
	private String name;
	@DatabaseField
	private int level;

	/**
	 * Exact match on state, level and name. A SQL error returns null.
	 */
	public static List<AssetStateProperty> getValue(int assetStateId, int level, String name) {
		Dao<AssetStateProperty, Integer> assetStatePropertyDao = AssetHelper.getAssetStatePropertyDao();
		QueryBuilder<AssetStateProperty, Integer> builder = assetStatePropertyDao.queryBuilder();
		// Each condition is followed by and(), so a row must match the state id, the level and the
		// name all at once.
		Where<AssetStateProperty, Integer> where = builder.where();
		try {
			where.eq(AssetState.ID_COLUMN_NAME, assetStateId);
			where.and();
			where.eq("level", level);
			where.and();
			where.eq(KEY_COLUMN_NAME, name);
			// When no row matches, ORMLite's query returns an empty list.
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// This is reached only after an SQLException.
		return null;
	}

	@Override
	public String getMD5HashString() {
		// The fields are joined with no separator. For example, id 7, value "30", name
		// "activitytime", level 2 and state id 4 give "730activitytime24". assetState must be set,
		// because its id is read here.
		return "" + id + value + name + level + assetState.id;
	}
}
