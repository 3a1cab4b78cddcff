package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Row of quest_rewards: a resource amount granted when the quest completes.
 */
@DatabaseTable(tableName = "quest_rewards")
public class QuestReward extends BaseDaoEnabled<QuestReward, Integer> {

	@DatabaseField(id = true, columnName = "quest_reward_id")
	public int id;

	@DatabaseField(columnName = "quest_id", foreign = true)
	private Quest quest;

	@DatabaseField(columnName = "resource_id", foreign = true)
	private DbResource resource;

	@DatabaseField
	public int quantity;

	public QuestReward() {
	}

	/**
	 * The foreign field holds only the id; the full resource is looked up.
	 */
	public DbResource.Resource getResource() {
		resource = AssetHelper.getDbResource(resource.id);
		return resource.getResource();
	}
}
