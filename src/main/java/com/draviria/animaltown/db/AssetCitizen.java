package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Row of asset_citizens: links a producer asset to the citizen it brings.
 */
@DatabaseTable(tableName = "asset_citizens")
public class AssetCitizen extends BaseDaoEnabled<AssetCitizen, String> {
	public static final String ASSET_COLUMN_NAME = "asset_id";
	public static final String CITIZEN_COLUMN_NAME = "citizen_id";

	@DatabaseField(id = true, columnName = "asset_citizen_id")
	public int id;

	@DatabaseField(columnName = ASSET_COLUMN_NAME, foreign = true)
	private Asset asset;

	@DatabaseField(columnName = CITIZEN_COLUMN_NAME, foreign = true)
	private Citizen citizen;

	public AssetCitizen() {
	}

	/**
	 * The foreign field holds only the id; the full asset is looked up.
	 */
	public Asset getAsset() {
		return AssetHelper.getAsset(asset.id);
	}

	public Citizen getCitizen() {
		return AssetHelper.getCitizen(citizen.id);
	}
}
