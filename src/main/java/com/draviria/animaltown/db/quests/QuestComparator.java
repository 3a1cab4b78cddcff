package com.draviria.animaltown.db.quests;

import java.util.Comparator;

/**
 * Orders quests by priority, lowest first.
 */
public class QuestComparator implements Comparator<Quest> {

	@Override
	public int compare(Quest quest1, Quest quest2) {
		return quest1.getPriority() - quest2.getPriority();
	}
}
