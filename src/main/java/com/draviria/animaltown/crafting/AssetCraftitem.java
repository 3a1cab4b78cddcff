package com.draviria.animaltown.crafting;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;

/**
 * Row of asset_craftitems: a craft recipe offered by a craft building from the given building
 * level on.
 */
@DatabaseTable(tableName = "asset_craftitems")
public class AssetCraftitem extends BaseDaoEnabled<AssetCraftitem, Integer> {

	@DatabaseField(id = true, columnName = "asset_craftitem_id")
	public int id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	@DatabaseField(columnName = "craftitem_id", foreign = true)
	private Craftitem craftitem;

	@DatabaseField(columnName = "asset_level")
	private int assetLevel;

	public AssetCraftitem() {
	}

	public Asset getAsset(GenericDbHelper.DbType type) {
		return AssetHelper.getAsset(type, asset.id);
	}

	/**
	 * The building level from which the recipe can be used.
	 */
	public int getAssetLevel() {
		return assetLevel;
	}

	public Craftitem getCraftitem() {
		return AssetHelper.getCraftitem(craftitem.id);
	}
}
