/*
 * Maps one row of the feature_rewards table through ORMLite, keyed by feature_reward_id, with
 * public fields matching its columns, so rows are read and saved through the inherited
 * BaseDaoEnabled calls.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "feature_rewards")
public class FeatureReward extends BaseDaoEnabled<FeatureReward, Integer> {


	public FeatureReward() {
    }

	@DatabaseField(id = true, columnName = "feature_reward_id")
	public int id;
	
	@DatabaseField(columnName = "feature_type")
	public String featureType;
	
	@DatabaseField
	public String reward;

	@DatabaseField(columnName = "reward_type")
	public String rewardType;
	
	@DatabaseField
	public int quantity;
	
	@DatabaseField
	public int probability;
	
	@DatabaseField(columnName = "min_level")
	public int minLevel;	

	
}
