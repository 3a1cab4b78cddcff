package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

/**
 * Row of levels: one level of a levelled resource (xp or happiness). An XP level's id is its
 * level number, since callers look XP levels up with getLevel(n).
 */
@DatabaseTable(tableName = "levels")
public class Level extends BaseDaoEnabled<Level, Integer> {

	@DatabaseField(id = true, columnName = "level_id")
	public int id;

	@DatabaseField
	public String name;

	@DatabaseField(columnName = "level")
	public int level;

	@DatabaseField(columnName = "resource_id", foreign = true)
	private DbResource resource;

	/**
	 * Resource total needed to reach this level.
	 */
	@DatabaseField(columnName = "min_quantity")
	public int minQuantity;

	@DatabaseField(columnName = "max_house_count")
	public int maxHouseCount;

	/**
	 * "" means the default announcer.
	 */
	@DatabaseField(columnName = "level_announcer", defaultValue = "")
	public String levelAnnouncer = "";

	public Level() {
	}

	public LevelReward[] getRewards() {
		List<LevelReward> rewards = AssetHelper.getLevelRewardFC(this);
		if (rewards == null) {
			return new LevelReward[0];
		}
		return rewards.toArray(new LevelReward[rewards.size()]);
	}

	public LevelSpecialReward[] getSpecialRewards() {
		List<LevelSpecialReward> rewards = AssetHelper.getLevelSpecialRewardFC(this);
		if (rewards == null) {
			return new LevelSpecialReward[0];
		}
		return rewards.toArray(new LevelSpecialReward[rewards.size()]);
	}

	/**
	 * null at the last level of the resource.
	 */
	public Level getNextLevel() {
		return AssetHelper.getLevelObject(level + 1, DbResource.findByResourceId(resource.id));
	}
}
