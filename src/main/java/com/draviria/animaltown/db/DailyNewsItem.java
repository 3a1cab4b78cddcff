package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Row of daily_news_items: an asset shown in the news popup until its expiry time (epoch seconds).
 */
@DatabaseTable(tableName = "daily_news_items")
public class DailyNewsItem extends BaseDaoEnabled<DailyNewsItem, String> {

	@DatabaseField(id = true, columnName = "daily_news_item_id")
	public String id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	@DatabaseField(columnName = "expiry_time")
	public long expiryTime;

	public DailyNewsItem() {
	}

	public Asset getAsset() {
		return AssetHelper.getAsset(asset.id);
	}
}
