package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of featured_assets: an asset listed in the shop's featured tab.
 */
@DatabaseTable(tableName = "featured_assets")
public class FeaturedAsset extends BaseDaoEnabled<FeaturedAsset, Integer> {
	public static String DISPLAY_ORDER = "display_order";

	@DatabaseField(id = true, columnName = "featured_asset_id")
	public int id;

	/**
	 * Holds only the asset id.
	 */
	@DatabaseField(columnName = "asset_id", foreign = true)
	public Asset asset;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	public FeaturedAsset() {
	}
}
