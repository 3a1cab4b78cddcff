/*
 * Maps one row of the asset_state_collectables table through ORMLite, linking an asset state and
 * level to a collectable and a quantity. The foreign fields start out holding only what ORMLite
 * loaded for them, so the getters look the full objects up again by id through AssetHelper or
 * Collectable.findById. getMD5HashString builds the string this row supplies to its
 * VerifiableDaoEnabled base.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

@DatabaseTable(tableName = "asset_state_collectables")
public class AssetStateCollectable extends VerifiableDaoEnabled<AssetStateCollectable, Integer> {

	@DatabaseField(columnName = "asset_state_collectable_id", id = true)
	public int id;

	@DatabaseField(columnName = ASSET_STATE_ID_COLUMN, foreign = true)
	private AssetState assetState;
	
	@DatabaseField
	private int level;

	@DatabaseField(columnName = COLLECTABLE_ID_COLUMN, foreign = true)
	private Collectable collectable;
	
	@DatabaseField
	public int quantity;

	/**
	 * No-argument constructor that ORMLite needs to create instances when it reads rows.
	 */
	public AssetStateCollectable() {}

	public AssetStateCollectable(int id, AssetState assetState, int level, Collectable collectable, int quantity) {
		super();
		this.id = id;
		this.assetState = assetState;
		this.level = level;
		this.collectable = collectable;
		this.quantity = quantity;
	}

	public Collectable getCollectable() {
		// Replaces the held reference with the one AssetHelper returns for the same id, then
		// returns the result of a second lookup by that id. A null collectable throws
		// NullPointerException here, and so does getCollectableId, which goes through this method.
		collectable = AssetHelper.getCollectableById(collectable.id);
		return Collectable.findById(collectable.id);
	}
	
	public String getCollectableId() {
		return getCollectable().id;
	}
	
	public AssetState getAssetState(){
		return AssetHelper.getAssetState(assetState.id);
	}
	
	public AssetState getAssetState(GenericDbHelper.DbType type){
		return AssetHelper.getAssetState(type, assetState.id);
	}
	
	@Override
	public String getMD5HashString() {
		// With id 3, asset state id 4 and level 5, the string starts with "12" and then has the
		// collectable id and the quantity appended.
		StringBuilder sb = new StringBuilder();
		// the leading numeric fields are summed, not concatenated
		sb.append(id + assetState.id + level);
		sb.append(collectable.id);
		sb.append(quantity);
		return sb.toString();
	}
	
	public int getLevel() {
		return level;
	}

	/**
	 * The annotations above use these column names, and callers can use them to build queries;
	 * LEVEL_COLUMN equals the default column name of level.
	 */
	public static final String ASSET_STATE_ID_COLUMN = "asset_state_id";
	public static final String COLLECTABLE_ID_COLUMN = "collectable_id";
	public static final String LEVEL_COLUMN = "level";
	
}
