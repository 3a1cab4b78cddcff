/*
 * Links one Quest to its HUD icon and popups in two chains, intro then task list, and outro then
 * completion. A step is skipped when the quest has no intro or outro text or no rewards. The
 * fields keep the latest popups so later calls can hide the task list or animate the icon. A
 * static method rebuilds the HUD quest queue from the shared active and conditional quest lists.
 */
package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.IQuestUI;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FUEOutroPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestUI implements IQuestUI {

	public Quest quest;
	public QuestIcon questIconUI;
	public QuestIntro questIntroUI;
	public QuestIntro questOutroUI;
	public QuestTaskListUI questTaskUI;
	public QuestComplete questCompleteUI;
	private CustomSkin skin;

	public QuestUI(Quest quest, CustomSkin skin) {
		this.quest = quest;
		this.skin = skin;
	}

	@Override
	public void populateQuestQueueUI() {
		populateQuestQueueUIStatic();
	}

	/**
	 * Sorts the shared activeQuests list in place and lists those quests before the unsorted
	 * conditional ones. A hibernating quest that is not ACTIVATED is removed again after being
	 * added.
	 */
	public static void populateQuestQueueUIStatic() {
		int questCount = 0;
		Collections.sort(Quest.activeQuests, Quest.questComparator);
		questCount = Quest.activeQuests.size();
		List<Quest> questQueue = new ArrayList<Quest>();
		Quest visibleQuest;

		for (int i = 0; i < questCount; i++) {
			// Active quests
			visibleQuest = Quest.activeQuests.get(i);
			if (visibleQuest != null && visibleQuest.isVisible()) {
				questQueue.add(visibleQuest);
			}

			if (visibleQuest.isHibernateQuest() && visibleQuest.getStatus() != QuestStatus.ACTIVATED) {
				questQueue.remove(visibleQuest);
			} else if (visibleQuest.isLockedQuest()) {
				visibleQuest.hasDependentLockQuest();
			}
		}

		questCount = Quest.conditionalActiveQuests.size();
		for (int i = 0; i < questCount; i++) {
			// Conditional quests, shown only where their location is supported
			visibleQuest = Quest.conditionalActiveQuests.get(i);
			if (visibleQuest != null && visibleQuest.isVisible()) {
				// Outside the DEFAULT location, a conditional quest is queued only when its
				// location is supported.
				if (Config.CURRENT_LOCATION == GameLocation.DEFAULT || visibleQuest.isLocationSupported())
					questQueue.add(visibleQuest);
			}
			if (visibleQuest.isHibernateQuest() && visibleQuest.getStatus() != QuestStatus.ACTIVATED) {
				questQueue.remove(visibleQuest);
			} else if (visibleQuest.isLockedQuest()) {
				visibleQuest.hasDependentLockQuest();
			}
		}
		KiwiGame.uiStage.questQueueUI.rePopulateQuestHud(questQueue);
	}

	@Override
	public void showQuestOutroPopup() {
		// Any open intro popup is stashed before the outro appears. Without outro text, the
		// completion step runs directly. In both cases an open task list is hidden.
		if (hasQuestOutroPopup()) {
			PopUp questIntroPopUp = PopupGroup.findPopUp(WidgetId.QUEST_INTRO_POPUP);
			if (questIntroPopUp != null) {
				questIntroPopUp.stash();
			}
			questOutroUI = new QuestIntro(quest, false, skin);
			PopupGroup.addPopUp(questOutroUI);
		} else {
			showQuestCompletePopup();
		}

		if (questTaskUI != null) {
			questTaskUI.hideOnQuestCompletion();
		}
	}

	@Override
	public void showQuestCompletePopup() {
		if (hasQuestCompletePopup()) {
			// The popup is held in a local variable, so the questCompleteUI field is not assigned
			// here.
			QuestComplete questCompleteUI = new QuestComplete(quest);
			PopupGroup.addPopUp(questCompleteUI);
		} else {
			// With no rewards, the game is activated only when no guided tasks are pending and the
			// next quest is not guided. The dependent quest is activated either way.
			if (!GuidedTaskGroup.hasPendingTasks() && !quest.isNextQuestGuided())
				GuidedTaskGroup.activateGame();
			quest.activateDependentQuest();
		}
		// Ids containing "fue_final" in any letter case also get the outro popup, and every quest
		// is removed from the seen list.
		if (Utility.toLowerCase(quest.id).contains("fue_final"))
			PopupGroup.addPopUp(new FUEOutroPopUp());
		User.deleteFromSeenQuests(quest);
	}

	public boolean hasQuestCompletePopup() {
		// A null or empty reward list means no completion popup.
		return (quest.getRewards() != null && quest.getRewards().size() > 0);
	}

	@Override
	public void showProgressAnimation() {
		// Skipped when there is no icon yet or the quest is expired or about to expire.
		if (questIconUI != null) {
			if (!quest.getStatus().equals(QuestStatus.USER_EXPIRED)
					&& !quest.getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY)) {
				questIconUI.startProgressAnimation();
			}
		}
	}

	@Override
	public void showQuestTaskPopup() {
		if (quest.isVisible()) {
			questTaskUI = new QuestTaskListUI(quest, skin);
			PopupGroup.addPopUp(questTaskUI);
		}
	}

	@Override
	public void showQuestIntroPopup() {
		if (hasQuestIntroPopup()) {
			questIntroUI = new QuestIntro(quest, true, skin);
			PopupGroup.addPopUp(questIntroUI);
		} else {
			showQuestTaskPopup();
		}
	}

	@Override
	public QuestIcon getQuestIconUI() {
		// Created on first request and reused afterwards.
		if (questIconUI == null) {
			questIconUI = new QuestIcon(quest, skin);
		}
		return questIconUI;
	}

	@Override
	public boolean hasQuestIntroPopup() {
		// A description made only of whitespace counts as no intro.
		return quest.description != null && !quest.description.trim().equals("");
	}

	@Override
	public boolean hasQuestOutroPopup() {
		return quest.finishedDescription != null && !quest.finishedDescription.trim().equals("");
	}
}
