/*
 * Lets quest logic drive one quest's popups, progress animation and HUD icon; the two has-methods
 * tell whether an intro or outro popup exists.
 */
package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.ui.quest.QuestIcon;

/**
 * The popups and HUD entry of one quest.
 */
public interface IQuestUI {

	public void populateQuestQueueUI();

	public void showQuestIntroPopup();

	public void showQuestTaskPopup();

	public void showQuestCompletePopup();

	public void showQuestOutroPopup();

	public void showProgressAnimation();

	public QuestIcon getQuestIconUI();

	public boolean hasQuestIntroPopup();

	public boolean hasQuestOutroPopup();
}
