/*
 * Maps one quest_special_rewards row: an item named by its type and id with a quantity. The
 * foreign quest field links the row to its quest.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of quest_special_rewards: a non-resource item granted when the quest completes, e.g.
 * itemType "collectable".
 */
@DatabaseTable(tableName = "quest_special_rewards")
public class QuestSpecialReward extends BaseDaoEnabled<QuestSpecialReward, Integer> {

	@DatabaseField(id = true, columnName = "quest_special_reward_id")
	public int id;

	@DatabaseField(columnName = "quest_id", foreign = true)
	private Quest quest;

	@DatabaseField(columnName = "item_type")
	public String itemType;

	@DatabaseField(columnName = "item_id")
	public String itemId;

	@DatabaseField
	public int quantity;

	/**
	 * ORMLite needs the no-argument constructor to build the rows it reads.
	 */
	public QuestSpecialReward() {
	}
}
