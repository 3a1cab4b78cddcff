/*
 * Stored record of one user quest, holding its id, the count of completed prerequisite quests, a
 * status string and the actual expiry time. populateQuest copies these onto the matching Quest
 * definition. It then advances a special quest by the current server time, updates hibernate
 * status and marks the paired locked quest. Finally it picks, by the resulting status, whether to
 * activate the quest, queue it as conditional or initialized, or report it to the server. A quest
 * id with no definition is skipped, and a COMPLETED status throws IllegalStateException.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Map;

public class UserQuest {
	private String	questId;
	private int		dependsonCompletedCount;
	private String questStatus;
	private long actualExpiryTime;
	
	public UserQuest() {
		//For JSON
	}
	
	public UserQuest(String questId, int dependsonCompletedCount, String questStatus, long actualExpiryTime) {
		this.questId	= questId;
		this.dependsonCompletedCount = dependsonCompletedCount;
		this.questStatus = questStatus;
		this.actualExpiryTime = actualExpiryTime;
	}
	
	public void populateQuest() {
		EventLogger.INIT_USER_DATA.debug("Activating User Quest : " + getQuestId());

		Quest quest = AssetHelper.getQuest(getQuestId());
		// A stored quest whose definition is not loaded is ignored without any further action.
		if(quest == null) {
			return;	
		}
		quest.setNumberOfDependsOnQuestCompleted(getDependsOnQuestCompleted());
		
		QuestStatus questStatus = QuestStatus.getValue(this.questStatus);
		quest.setStatus(questStatus, false);
		
        quest.actualExpiryTime = actualExpiryTime;
		if(quest.isSpecialQuest()) {
        	long nowInEpoch = Utility.getCurrentEpochTimeOnServer();
        	// Each status moves at most one step here; a PRE_ACTIVATED quest whose start and end
        	// times have both passed becomes ACTIVATED, not USER_EXPIRED, before the second switch
        	// runs.
        	switch(quest.getStatus()) {
        	case PRE_ACTIVATED:
        		// A difference of zero already counts as reached: with now at 1000 and
        		// userStartTime at 1000, the quest is activated.
        		long diffTime = (nowInEpoch - (quest.getSpecialTime("userStartTime")));
        		if (diffTime >= 0) {
        			quest.setStatus(QuestStatus.ACTIVATED, true);
        		}
        		break;
        	case ACTIVATED:
        		diffTime = (nowInEpoch - (quest.getSpecialTime("userEndTime")));
        		if (diffTime >= 0) {
        			quest.setStatus(QuestStatus.USER_EXPIRED, true);
        		}
        		break;
        	case READY_FOR_ACTUAL_EXPIRY:
            	diffTime = (nowInEpoch - quest.actualExpiryTime); 
	        	if (diffTime >= 0) {
	        		quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
	        	}
	        	break;
        	}
		}

		if (quest.isHibernateQuest()) {
			quest.updateHibernateStatus();
		}

		if (!quest.isHibernateQuest() && quest.isLockedQuest()) {
			int index = quest.id.indexOf(Config.LOCKED_QUEST_SUBSTRING);
			String baseId = quest.id.substring(0, index);
			// The paired quest's id is this id with everything up to and including the locked
			// substring swapped for the invisible prefix, compared against the lowercased id of
			// each stored user quest.
			String lockedQuestID = quest.id.replace(baseId+Config.LOCKED_QUEST_SUBSTRING, Config.INVISIBLE_PREFIX_LOCKED_QUEST);
			for (UserQuest userQuest : User.userDataWrapper.userQuests) {
				if (Utilities.toLowerCase(userQuest.getQuestId()).equals(lockedQuestID)) {
					Quest lockedQuest = AssetHelper.getQuest(userQuest.getQuestId());
					if (lockedQuest != null) {
						lockedQuest.questLockStatus = true;
					}
				}
			}
		}
		boolean activated =false;
		switch (quest.getStatus()) {
			case ACTIVATED:
			case FORCE_ACTIVATED:
			case READY_FOR_ACTUAL_EXPIRY:
			case USER_EXPIRED:
				// Quests with a live bundle fall through to activation. An expired bundle marks
				// the quest ACTUAL_EXPIRED and sends a QUEST_UPDATE with the resource difference
				// map, and any other bundle state stops without activating. Quests without a
				// bundle go straight to activation.
				if (quest.bundleid != null && !quest.bundleid.equals("")) {
					if(ContentBundle.isLiveBundle(quest.bundleid)) {
						//Do nothing, as status already set while populating.
					} else if (ContentBundle.isExpiredBundle(quest.bundleid)) {
						Map<DbResource.Resource, Integer> itemMap = User.getNewResourceDifferenceMap();//resourceDifferenceMap
						quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
						ServerApi.takeAction(ServerAction.QUEST_UPDATE, quest, new ArrayList(), itemMap, true);
						break;
					} else {
						// Bundle is neither live nor expired yet
						break;
					}
				}
		        // Locked quests wait in the conditional list instead, so activated stays false and
		        // no task updates are sent for them.
		        if(quest.isNotLockedQuest()) {   
		        	activated = quest.activate(false, true, true);
		        } else {
		        	Quest.addToConditionalQuest(quest, true);
		        }
				for(QuestTask qt : quest.getQuestTasks())
				{
					// A task update is sent only after a successful activation, only when the
					// task's quest id is not in userQuestTaskMap, and only for tasks with progress
					// above zero.
					if(!User.userQuestTaskMap.containsKey(qt.getQuestId())&&activated){
						if(qt.currentQuantity>0){
							ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, qt, null, true);
						}

					}
				}
				break;
			case PRE_ACTUAL_START:
				// With a bundle, only a live bundle activates the quest; in any other bundle state
				// the quest is neither activated nor queued.
				if(quest.bundleid != null && !quest.bundleid.equals("")) {
					if(ContentBundle.isLiveBundle(quest.bundleid)) {
						quest.setStatus(QuestStatus.ACTIVATED, true);
						quest.activate(true);
					}
				} else {
					long nowInEpoch = Utility.getCurrentEpochTimeOnServer();
					// With actualStartTime 100, userStartTime 200 and userEndTime 300: now 150
					// gives PRE_ACTIVATED and a conditional entry, now 250 gives ACTIVATED, now
					// 300 gives USER_EXPIRED and still activates, and now 50 queues the quest as
					// initialized.
					if (nowInEpoch - quest.getSpecialTime("actualStartTime") >= 0
							&& nowInEpoch - quest.getSpecialTime("userStartTime") < 0) {
						quest.setStatus(QuestStatus.PRE_ACTIVATED, true);
						Quest.addToConditionalQuest(quest, true);
					} else if (nowInEpoch - quest.getSpecialTime("userStartTime") >= 0
							&& nowInEpoch - quest.getSpecialTime("userEndTime") < 0) {
						quest.setStatus(QuestStatus.ACTIVATED, true);
						quest.activate(true);
					} else if (nowInEpoch - quest.getSpecialTime("userEndTime") >= 0) {
						quest.setStatus(QuestStatus.USER_EXPIRED, true);
						quest.activate(true);
					} else {
						Quest.addToInitializedQuest(quest);
					}
				}
				break;
			case PRE_ACTIVATED:
				Quest.addToConditionalQuest(quest, true);
				break;
			case HIBERNATE:
				break;
			case ACTUAL_EXPIRED:
				// Reported with a null resource map, unlike the expired-bundle case above, which
				// sends the difference map.
				ServerApi.takeAction(ServerAction.QUEST_UPDATE, quest, new ArrayList(), null, true);
				break;
			case COMPLETED:
				throw new IllegalStateException("User Quests Cannot Contain COMPLETED QUESTS");
			default:
				Quest.addToInitializedQuest(quest);
				break;
		}
	}
	
	public int getDependsOnQuestCompleted(){
		return dependsonCompletedCount;
	}
	
	public String getQuestId() {
		return questId;
	}
}
