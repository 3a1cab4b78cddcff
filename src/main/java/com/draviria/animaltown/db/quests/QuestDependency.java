package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of quest_dependencies: quest becomes available once dependsOn is completed. A row with no
 * dependsOn marks a first quest.
 */
@DatabaseTable(tableName = "quest_dependencies")
public class QuestDependency extends BaseDaoEnabled<QuestDependency, Integer> {

	@DatabaseField(id = true, columnName = "quest_dependency_id")
	public int id;

	/**
	 * Quest id.
	 */
	@DatabaseField(columnName = "quest_id")
	public String quest;

	/**
	 * Id of the quest that must be completed first, or null.
	 */
	@DatabaseField(columnName = "dependson_quest_id")
	private String dependsOn;

	public QuestDependency() {
	}

	public String getDependsOnQuestId() {
		return dependsOn;
	}
}
