package com.draviria.animaltown.location;

import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The player's own user data kept on the device: the copy a location switch reloads from (when
 * local storing is on), the assets and helpers of the other locations, and the home town saved
 * while a neighbor is visited.
 */
public class UserData extends UserDataWrapper {

	/**
	 * User assets that belong to another location; kept so they are not lost on a switch.
	 */
	public List<UserAsset> otherLocationUserAssets = new ArrayList<UserAsset>();

	public List<UserAnimalHelper> otherLocationUserAnimalHelpers = new ArrayList<UserAnimalHelper>();

	/**
	 * Home helpers, saved when a neighbor is visited.
	 */
	public List<HelperActor> helperActors = new ArrayList<HelperActor>();

	public Map<Integer, List<UserExpansion>> userExpansionXPositionMap = new HashMap<Integer, List<UserExpansion>>();
	public Map<Integer, List<UserExpansion>> userExpansionYPositionMap = new HashMap<Integer, List<UserExpansion>>();

	/**
	 * Keeps the user part of the diff response (every field UserDataWrapper declares).
	 */
	public void onInitialization(UserDataWrapper userDataWrapper) {
		for (Field field : UserDataWrapper.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || !Modifier.isPublic(field.getModifiers())) {
				continue;
			}
			try {
				field.set(this, field.get(userDataWrapper));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Saves the assets and helpers as they are now, with those of the other locations, so the next
	 * location loads from them.
	 */
	public void onLocationSwitch() {
		userAssets = getCurrentUserAssets();

		List<UserAnimalHelper> animalHelpers = new ArrayList<UserAnimalHelper>();
		for (HelperActor helperActor : Helper.getAllHelpers()) {
			if (helperActor.getUserAnimalHelper() != null) {
				animalHelpers.add(helperActor.getUserAnimalHelper());
			}
		}
		animalHelpers.addAll(otherLocationUserAnimalHelpers);
		userAnimalHelpers = animalHelpers.toArray(new UserAnimalHelper[animalHelpers.size()]);
	}

	/**
	 * Saves the home town (assets, helpers, expansions) before the neighbor's town replaces it.
	 */
	public void onVisitingNeighbor() {
		userAssets = getCurrentUserAssets();
		helperActors = new ArrayList<HelperActor>(Helper.getAllHelpers());
		userExpansionXPositionMap = new HashMap<Integer, List<UserExpansion>>(UserExpansion.userExpansionXPositionMap);
		userExpansionYPositionMap = new HashMap<Integer, List<UserExpansion>>(UserExpansion.userExpansionYPositionMap);
	}

	/**
	 * Placed and stored assets of this location, then those of the other locations.
	 */
	private UserAsset[] getCurrentUserAssets() {
		Set<UserAsset> currentUserAssets = new LinkedHashSet<UserAsset>();
		for (List<UserAsset> stateUserAssets : UserAsset.getAssetStateMap().values()) {
			currentUserAssets.addAll(stateUserAssets);
		}
		List<UserAsset> inventoryUserAssets = UserAsset.getAllUserAssetInInventory();
		if (inventoryUserAssets != null) {
			currentUserAssets.addAll(inventoryUserAssets);
		}
		currentUserAssets.addAll(otherLocationUserAssets);
		return currentUserAssets.toArray(new UserAsset[currentUserAssets.size()]);
	}

	/**
	 * Hands every open sink quest task to its sink actor, e.g. once the sink asset is placed.
	 */
	public void activateSinkActorWithQuestData() {
		for (Quest quest : new ArrayList<Quest>(Quest.activeQuests)) {
			for (QuestTask questTask : quest.getQuestTasks()) {
				if (questTask.getActivityTaskType() == ActivityTaskType.SINK_ACTIVITY
						&& questTask.activityTask != null && !questTask.isCompleted()) {
					((SinkActivityTask) questTask.activityTask).activateWithQuestData(ActivityTaskType.SINK_ACTIVITY, questTask.requiredQuantity, questTask);
				}
			}
		}
	}
}
