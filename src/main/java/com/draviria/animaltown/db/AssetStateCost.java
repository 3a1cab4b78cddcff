/*
 * Maps one row of asset_state_costs, which gives the quantity of a resource that an asset state
 * needs at a given level. getRequiredGameItems turns the row into a map from game item to count.
 * getMD5HashString concatenates the row's values for the VerifiableDaoEnabled base.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "asset_state_costs")
public class AssetStateCost extends VerifiableDaoEnabled<AssetStateCost, Integer> {

	@DatabaseField
	public int version;
	
	@DatabaseField(columnName = "asset_state_cost_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_state_id", foreign = true)
	public AssetState assetState;
	
	@DatabaseField
	private int level;

	@DatabaseField(foreign = true)
	private DbResource resource;
	
	@DatabaseField
	public int quantity;

	public AssetStateCost() {}
	
	public AssetStateCost(int id, AssetState assetState, int level, DbResource resource, int quantity) {
		super();
		this.id = id;
		this.assetState = assetState;
		this.level = level;
		this.resource = resource;
		this.quantity = quantity;
	}
	
	public AssetState getAssetState() {
		return AssetHelper.getAssetState(assetState.id);
	}
	
	@Override
	public String getMD5HashString() {
		StringBuilder sb = new StringBuilder();
		// The values are appended with no separators, so id 12 followed by asset state id 3 starts
		// the string with "123".
		sb.append(id);
		sb.append(assetState.id);
		sb.append(resource.id);
		sb.append(quantity);
		sb.append(level);
		return sb.toString();
	}
	
	public Map<IGameItem, Integer> getRequiredGameItems() {
		Map<IGameItem, Integer> requiredGameItems = new HashMap<IGameItem, Integer>();
		// A zero or negative quantity leaves the map empty, so callers see no requirement from
		// this row. Otherwise the key comes from a fresh lookup by the resource id.
		if (quantity > 0)
			requiredGameItems.put(DbResource.findById(resource.id), quantity);
		return requiredGameItems;
	}
	
	/**
	 * Returns the foreign reference exactly as ORMLite loaded it, without the lookup that
	 * getRequiredGameItems does.
	 */
	public DbResource getDbResourceType() {
		return resource;
	}
	
	public int getLevel() {
		return level;
	}
}
