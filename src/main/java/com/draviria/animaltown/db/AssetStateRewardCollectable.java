/*
 * Maps one row of asset_state_reward_collectables, where the collectable column names either a
 * collectable or, when it starts with asset_, an asset. getRewardType classifies that string and
 * caches the result. getReward uses the type to resolve and cache either a Collectable or an
 * Asset. Both caches are plain fields, not columns, so each loaded object rebuilds them on first
 * use.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * table for collectible/asset_id rewards<br>
 * @see Collectable <br>
 * <br>
 * if the reward is another asset, then collectable will have "asset_asset_id" format, otherwise, it will have collectible_id
 * 
 *
 */
@DatabaseTable(tableName = "asset_state_reward_collectables")
public class AssetStateRewardCollectable extends VerifiableDaoEnabled<AssetStateRewardCollectable, Integer> {

	@DatabaseField(columnName = "asset_state_reward_collectable_id", id = true)
	public int id;

	@DatabaseField(columnName = ASSET_STATE_ID_COLUMN, foreign = true)
	private AssetState assetState;
	
	@DatabaseField
	private int level;

	@DatabaseField(columnName = COLLECTABLE_ID_COLUMN)
	private String collectable;
	
	@DatabaseField
	public int quantity;
	
	/**
	 * Objects made by the no-argument constructor start with 25.0 until ORMLite sets the value
	 * from the column or a caller sets it.
	 */
	@DatabaseField
	private float probability = 25.0f;
	
	public enum RewardType {
		COLLECTIBLE,
		ASSET;
	}
	private RewardType rewardType;
	
	private Object reward = null;

	public AssetStateRewardCollectable() {}

	public AssetStateRewardCollectable(int id, AssetState assetState, int level, String collectable, int quantity, float probability) {
		super();
		this.id = id;
		this.assetState = assetState;
		this.level = level;
		this.quantity = quantity;
		this.collectable = collectable;
		this.probability = probability;
	}
	
	public RewardType getRewardType(){
		// A null collectable returns null without caching anything, so the check runs again on
		// every call.
		if(rewardType == null){
			if(collectable == null){
				return null;
			}
			rewardType = RewardType.COLLECTIBLE;
			// For example, "asset_7" is typed ASSET, while any string without that leading prefix
			// is COLLECTIBLE.
			if(collectable.startsWith("asset_")){
				rewardType = RewardType.ASSET;
			}
		}
		return rewardType;
	}

	public AssetState getState(){
		return AssetHelper.getAssetState(assetState.id);
	}
	
	public Object getReward(){
		// If the lookup yields null, the cache stays empty and the lookup runs again on the next
		// call.
		if(reward == null){
			// Switching on a null enum throws NullPointerException, so this path needs a non-null
			// collectable.
			switch(getRewardType()){
			case COLLECTIBLE:
				reward = Collectable.findById(collectable);
				break;
			case ASSET:
				// replaceFirst removes the first "asset_", which getRewardType has already checked
				// is the prefix, leaving the asset id. For "asset_7" that is "7".
				Asset asset = AssetHelper.getAsset(collectable.replaceFirst("asset_", ""));
				reward = asset;
				break;
			}
		}
		return reward;
	}

	public AssetState getAssetState(){
		return AssetHelper.getAssetState(assetState.id);
	}
	
	public AssetState getAssetState(GenericDbHelper.DbType type){
		return AssetHelper.getAssetState(type, assetState.id);
	}
	
	@Override
	public String getMD5HashString() {
		// With id 2, asset state id 5, collectable "c1", quantity 3 and probability 25.0, the
		// result is "7c1325.0".
		StringBuilder sb = new StringBuilder();
		// the two ids are summed, not concatenated
		sb.append(id + assetState.id);
		sb.append(collectable);
		sb.append(quantity);
		sb.append(probability);
		return sb.toString();
	}
	
	public int getLevel() {
		return level;
	}
	

	/**
	 * COLLECTABLE_ID_COLUMN is "collectable", the same name as the field, rather than a name
	 * ending in _id.
	 */
	public static final String ASSET_STATE_ID_COLUMN = "asset_state_id";
	public static final String COLLECTABLE_ID_COLUMN = "collectable";

	public float getProbability() {
		return probability;
	}
	
}
