/*
 * Maps one row of asset_state_rewards: a resource and a quantity granted by an asset state at a
 * level, along with a probability column. Rows read from the database carry a foreign DbResource.
 * The five-argument constructor instead stores a DbResource.Resource enum in a field that is not
 * persisted, and getResource uses that enum first when it is set.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

@DatabaseTable(tableName = "asset_state_rewards")
public class AssetStateReward extends VerifiableDaoEnabled<AssetStateReward, Integer> {
	
	@DatabaseField
	public int version;
	
	@DatabaseField(columnName = "asset_state_reward_id", id = true)
	public int id;
	
	@DatabaseField(columnName = "asset_state_id", foreign = true)
	public AssetState assetState;
	
	@DatabaseField
	public int level;
	
	@DatabaseField(foreign = true)
	private DbResource resource;
	
	@DatabaseField
	public int quantity;
	
	@DatabaseField
	public float probability;
	
	/**
	 * This is not a database column. Only the enum constructor sets it, and getResource checks it
	 * first.
	 */
	private DbResource.Resource resourceEnum;

	public AssetStateReward() {}
	
	/**
	 * Leaves level at 0 and resourceEnum null, so getResource falls back to looking up the stored
	 * resource.
	 */
	public AssetStateReward(int id, AssetState assetState, DbResource resource, int quantity) {
		super();
		this.id = id;
		this.assetState = assetState;
		this.resource = resource;
		this.quantity = quantity;
	}
	
	/**
	 * Here resource stays null, and only getResource is served by the stored enum.
	 */
	public AssetStateReward(int id, AssetState assetState, int level, DbResource.Resource resourceEnum, int quantity) {
		super();
		this.id = id;
		this.assetState = assetState;
		this.level = level;
		this.resourceEnum = resourceEnum;
		this.quantity = quantity;
	}

	public DbResource.Resource getResource() {
		
		if(resourceEnum != null) {
			return resourceEnum;
		}
		
		// Replaces the held reference with the looked-up row, then maps that row's id to the enum.
		resource = AssetHelper.getDbResource(resource.id);
		return DbResource.findByResourceId(resource.id);
	}
	
	public DbResource getDbResource() {
		// A null name marks a reference that holds little more than its id, so the full row is
		// fetched and kept for later calls.
		if(resource.name == null)
			resource = AssetHelper.getDbResource(resource.id);
		
		return resource;
	}
	
	public AssetState getAssetState() {
		return AssetHelper.getAssetState(assetState.id);
	}

	public AssetState getAssetState(GenericDbHelper.DbType type) {
		return AssetHelper.getAssetState(type, assetState.id);
	}
	
	@Override
	public String getMD5HashString() {
		// The probability field does not go into this string. Values are appended with no
		// separators.
		StringBuilder sb = new StringBuilder();
		sb.append(id);
		sb.append(assetState.id);
		sb.append(resource.id);
		sb.append(quantity);
		sb.append(level);
		return sb.toString();
	}
	
	public int getLevel() {
		return level;
	}
	public static String LEVEL_COLUMN = "level";
}
