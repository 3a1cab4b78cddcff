package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of level_special_rewards: a non-resource item granted on reaching a level, such as
 * itemType "collectable" with itemId "inventorycollectable".
 */
@DatabaseTable(tableName = "level_special_rewards")
public class LevelSpecialReward extends BaseDaoEnabled<LevelSpecialReward, Integer> {

	@DatabaseField(id = true, columnName = "level_special_reward_id")
	public int id;

	@DatabaseField(columnName = "level_id", foreign = true)
	private Level level;

	@DatabaseField(columnName = "item_type")
	public String itemType;

	@DatabaseField(columnName = "item_id")
	public String itemId;

	@DatabaseField
	public int quantity;

	public LevelSpecialReward() {
	}
}
