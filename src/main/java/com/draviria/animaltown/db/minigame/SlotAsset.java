package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of slot_assets: the asset a slot payout of type ISO grants.
 */
@DatabaseTable(tableName = "slot_assets")
public class SlotAsset extends BaseDaoEnabled<SlotAsset, Integer> {

	@DatabaseField(id = true, columnName = "slot_asset_id")
	public int id;

	/**
	 * Asset id.
	 */
	@DatabaseField
	public String asset;

	public SlotAsset() {
	}
}
