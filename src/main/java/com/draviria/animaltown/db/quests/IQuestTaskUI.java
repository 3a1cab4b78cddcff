package com.draviria.animaltown.db.quests;

/**
 * The UI row of one quest task.
 */
public interface IQuestTaskUI {

	public void updateTaskQuantity(int currentQuantity);
}
