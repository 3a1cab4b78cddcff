/*
 * Persists one quest row through ORMLite and runs that quest's lifecycle against static registries
 * that all quests share. activate() puts the quest in activeQuests, copies its tasks into
 * pendingQuestTasks and activates them. Each notifyQuestTaskCompletion() call removes one task;
 * when none are left, questCompleted() runs. questCompleted() either defers the quest to
 * pendingCompletionQuests, or grants rewards, reports to the server and moves each dependent quest
 * to its next status through setStatusForDependentQuests(). Time-limited quests are judged by
 * three epoch times. Hibernating quests switch between active and hibernating using per-quest user
 * preferences, and disposeOnFinish() empties the shared collections.
 */
package com.draviria.animaltown.db.quests;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@DatabaseTable(tableName = "quests")
public class Quest extends BaseDaoEnabled<Quest, String> {
	/**
	 * Keys for getSpecialTime(); the no-argument constructor passes the same three names to
	 * StringToEpochMap.
	 */
	public static final String ACTUAL_START_TIME = "actualStartTime";
	public static final String USER_START_TIME = "userStartTime";
	public static final String USER_END_TIME = "userEndTime";

	public static final QuestComparator questComparator = new QuestComparator();
	/**
	 * Quests currently running. addToActiveQuest refuses a second entry with an equal id.
	 */
	public static List<Quest> activeQuests = new ArrayList<Quest>();
	/**
	 * Quests waiting before they can run: a locked quest whose lock quest is still open, or a
	 * special quest whose user start time has not yet come.
	 */
	public static List<Quest> conditionalActiveQuests = new ArrayList<Quest>();
	/**
	 * Maps quest id to the single instance whose prerequisite counter goes up as each parent
	 * completes. Entries are removed once the quest activates or expires.
	 */
	private static Map<String, Quest> initializedQuests = new HashMap<String, Quest>();
	/**
	 * Quests whose outro popup was held back, mapped to the System.currentTimeMillis() value taken
	 * at that moment.
	 */
	public static Map<Quest, Long> pendingOutroQuests = new HashMap<Quest, Long>();
	/**
	 * Visible quests that finished before the player had seen them; questCompleted does nothing
	 * more for them, and they stay in activeQuests.
	 */
	public static List<Quest> pendingCompletionQuests = new ArrayList<Quest>();
	@DatabaseField(id = true, columnName = "quest_id")
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField(dataType = DataType.LONG_STRING)
	public String description;
	@DatabaseField(columnName = "visible")
	private boolean visible;
	@DatabaseField
	private int priority;
	@DatabaseField(columnName = "quest_icon")
	private String questIcon;
	@DatabaseField(columnName = "quest_announcer")
	private String questAnnouncer;
	@DatabaseField(columnName = "quest_outro_announcer")
	private String questOutroAnnouncer;

	@DatabaseField(columnName = "bundle_id")
	public String bundleid;

	/**
	 * Quests that list this one as a prerequisite, loaded on first use.
	 */
	private List<Quest> dependentQuestList;
	private List<QuestTask> questTasks;
	private List<QuestReward> rewards;
	private List<QuestSpecialReward> specialRewards;
	private QuestStatus status = QuestStatus.NONINITIALIZED;
	private List<String> dependsOnQuestIdList;
	private IQuestUI questUI;
	@DatabaseField(columnName = "subtitle")
	public String subtitle;
	@DatabaseField(columnName = "quest_complete_text")
	public String questCompleteText;
	@DatabaseField(columnName = "finished_description", dataType = DataType.LONG_STRING)
	public String finishedDescription;

	private GameAssetManager.TextureAsset iconAsset;
	private GameAssetManager.TextureAsset announcerAsset;

	@DatabaseField(columnName = "actual_start_time")
	public String actualStartTime = null;
	@DatabaseField(columnName = "user_start_time")
	public String userStartTime = null;
	@DatabaseField(columnName = "user_end_time")
	public String userEndTime = null;
	/**
	 * Stored in hours; getDeltaEndTime converts it to seconds. Zero means the global value is used
	 * instead.
	 */
	@DatabaseField(columnName = "delta_end_time")
	private int deltaEndTime = 0;
	@DatabaseField(columnName = "special_description")
	public String specialDescription = "";
	@DatabaseField(columnName = "special_gold_cost")
	public String specialGoldCost = "";


	/**
	 * Reads the three time columns through the names passed in; only the no-argument constructor
	 * creates it.
	 */
	private StringToEpochMap specialTimesMap;
	/**
	 * How many prerequisites of this quest have completed; compared with the size of
	 * getDependsOnQuestIdList().
	 */
	private int numberOfDependsOnQuestCompleted = 0;
	public long actualExpiryTime = 0;
	/**
	 * Set by activate(); forceComplete() uses it to choose between completing at once and
	 * finishing each task.
	 */
	private boolean questTasksActivated = false;
	/*
	 * The following will never be read from DB
	 */
	public boolean questLockStatus = false;

	/**
	 * Tasks not yet reported done. An empty set after a removal triggers completion.
	 */
	private Set<QuestTask> pendingQuestTasks = new HashSet<QuestTask>();
	/**
	 * Cached global grace period; -1 means it has not been read yet.
	 */
	public static long globalLeQuestDeltaEndTime = -1;


    /**
     * Constructor used when ORMLite builds rows. Only this constructor creates specialTimesMap,
     * which getSpecialTime depends on.
     */
    public Quest(){
        specialTimesMap = new StringToEpochMap(this, "actualStartTime", "userStartTime", "userEndTime");
    }

	/**
	 * Builds a quest in code. It uses the intro announcer as the outro announcer too, and loads
	 * the prerequisites and UI straight away.
	 */
	public Quest(String id, String name, String description, boolean visible, int priority, String questIcon, String questAnnouncer) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.visible = visible;
		this.priority = priority;
		this.questIcon = questIcon;
		this.questAnnouncer = questAnnouncer;
		this.questOutroAnnouncer = questAnnouncer;
		this.dependsOnQuestIdList = AssetHelper.getDependsOnQuests(id);
		this.questUI = new QuestUI(this, KiwiGame.getSkin());
	}

	public void showIntro() {
		getQuestUI().showQuestIntroPopup();
	}

	/**
	 * Created lazily, because quests built by ORMLite start without a UI.
	 */
	public IQuestUI getQuestUI() {
		if (this.questUI == null) {
			this.questUI = new QuestUI(this, KiwiGame.getSkin());
		}
		return this.questUI;
	}

	/**
	 * Passing updateServer sends QUEST_UPDATE_STATE after the status is set locally.
	 */
	public void setStatus(QuestStatus status, boolean updateServer) {
		this.status = status;
		if (updateServer) {
			ServerApi.takeAction(ServerAction.QUEST_UPDATE_STATE, this, 0L, true);
		}
	}

	/**
	 * Loaded on first call and kept. A null result means the lookup is repeated on later calls.
	 */
	public List<QuestTask> getQuestTasks() {
		if (questTasks == null) {
			questTasks = AssetHelper.getQuestTaskFC(this);
		}

		return questTasks;
	}

	public List<QuestReward> getRewards() {
		if (rewards == null) {
			rewards = AssetHelper.getQuestRewardFC(this);
		}

		return rewards;
	}

	public List<QuestSpecialReward> getSpecialRewards() {
		if (specialRewards == null) {
			specialRewards = AssetHelper.getQuestSpecialRewardFC(this);
		}

		return specialRewards;
	}

	public GameAssetManager.TextureAsset getIconAsset() {
		if (iconAsset == null) {
			// Built once and cached. For example, questIcon "wood" gives
			// ui/quest/quest_icon/wood.png.
			iconAsset = GameAssetManager.TextureAsset.get("ui/quest/quest_icon/" + questIcon + ".png", "ui/quest/quest_icon/axetaskicon.png", 0, 0, Config.QUEST_ICON_IMAGE_WIDTH, Config.QUEST_ICON_IMAGE_HEIGHT, false);
		}
		return iconAsset;
	}


	public GameAssetManager.TextureAsset getAnnouncerIconAsset() {
		if (announcerAsset == null) {
			announcerAsset = GameAssetManager.TextureAsset.get("ui/quest/quest_icon/" + getQuestAnnouncer() + ".png", "ui/quest/quest_icon/bear.png", 0, 0, Config.QUEST_ICON_IMAGE_WIDTH, Config.QUEST_ICON_IMAGE_HEIGHT, false);
		}
		return announcerAsset;
	}


	/**
	 * Removing a task that is not in the set changes nothing. Completion still runs whenever the
	 * set is empty afterwards, and questCompleted's status guard stops a second completion.
	 */
	public void notifyQuestTaskCompletion(QuestTask questTask, boolean forced) {
		pendingQuestTasks.remove(questTask);
		boolean pendingQuestTasksLeft = !pendingQuestTasks.isEmpty();
		if (!pendingQuestTasksLeft) {
			questCompleted(forced);
		}
	}

	public List<String> getDependsOnQuestIdList() {
        // An empty list also causes a reload, so a quest with no prerequisites queries AssetHelper
        // on every call.
        if(dependsOnQuestIdList==null || dependsOnQuestIdList.size()==0) {
            dependsOnQuestIdList = AssetHelper.getDependsOnQuests(id);
        }
		return dependsOnQuestIdList;
	}

	public int getDependsOnQuestCount() {
		if (getDependsOnQuestIdList() != null) {
			return getDependsOnQuestIdList().size();
		} else {
			return 0;
		}
	}


	/**
	 * True once any guided task whose activity resolves to a GuidedTask reports isForced(); the
	 * loop stops at the first one.
	 */
	public boolean hasForcedGuidedTasks() {
		boolean forcing=false;
		for (QuestTask questTask : getQuestTasks()) {
			IActivityTask iActivityTask = questTask.getActivityTaskType().getActivityTask(questTask.taskActivity);
			if (questTask.getActivityTaskType() == ActivityTaskType.GUIDED && iActivityTask instanceof GuidedTask) {
				forcing = forcing || ((GuidedTask) iActivityTask).isForced();
				if(forcing){
					break;
				}
			}
		}
		return forcing;
	}

	private boolean hasGuidedTasks() {
		boolean hasGuidedTask = false;
		for (QuestTask questTask : getQuestTasks()) {
			if (questTask.getActivityTaskType() == ActivityTaskType.GUIDED) {
				hasGuidedTask = true;
				break;
			}
		}
		return hasGuidedTask;
	}

    public void activate(boolean showQuestIntro) {
        activate(true, showQuestIntro);
    }


    public void activate(boolean notifyServer, boolean showQuestIntro) {
        activate(notifyServer, true, showQuestIntro);
    }

    /**
     * Returns false, after logging the ids of all active quests, when the quest is already active;
     * in that case none of the later steps run.
     */
    public boolean activate(boolean notifyServer, boolean activateQuestTask, boolean showQuestIntro) {
        EventLogger.QUESTS.info("Activating Quest : " + id);
        // Taken out of the waiting list first, so a quest is never both waiting and active.
        removeFromConditionalQuest(this);
        boolean addToActiveQuest = addToActiveQuest(this);
        if (!addToActiveQuest) {
            KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Quest Not Activated :" + id));
            Iterator<Quest> iterator = activeQuests.iterator();
            String s = "";
            while (iterator.hasNext()) {
                Quest next = iterator.next();
                s += "," + next.id;
            }
            KiwiGame.deviceApp.leaveBreadCrumbs("Activated Quests :" + s);
            KiwiGame.deviceApp.logHandledExceptions(new Exception("Quest Not Activated :" + id));

            return false;
        }
        if (!isVisible()) {
            showIntro();
        }

        // A quest without tasks completes immediately. Otherwise every task is added to the
        // pending set before the tasks are activated below.
        if (getQuestTasks() == null || getQuestTasks().isEmpty()) {
            questCompleted(false);
        } else {
            pendingQuestTasks.addAll(getQuestTasks());
        }

        if (activateQuestTask) {
            // Outside the default location, visible is cleared so that only a task whose
            // activate() returns true can set it again. ANDing with the saved value then keeps it
            // false if it started false. In the default location the result always equals the
            // original flag.
            boolean tmpVisibilityFlag = visible;
            if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
                visible = false;
            }
            questTasksActivated = activateQuestTasks(notifyServer);
            //manipulating visible flag based on quest and it's tasks visibility.
            visible = visible && tmpVisibilityFlag;
        }
        // The quest queue UI is refreshed here only when no intro was requested and the quest is
        // visible.
        if (!showQuestIntro && isVisible()) {
            getQuestUI().populateQuestQueueUI();
        }
        // Once active, the quest no longer needs its entry in the prerequisite map.
        removeFromInitializedQuest(id);

        return true;
    }


    /**
     * Always returns true. Any task whose activate() returns true makes the quest visible.
     */
    public boolean activateQuestTasks(boolean notifyServer) {
        for (QuestTask task : getQuestTasks()) {
            if (task.activate(notifyServer)) {
                visible = true;
            }
        }
        return true;
    }

    /**
     * Used when restoring saved progress. It leaves pendingQuestTasks and visible unchanged.
     */
    public void activateQuestTasksOnRestore() {
        for (QuestTask task : getQuestTasks()) {
            task.activateOnRestore();
        }
    }

    /**
     * Acts on each dependent according to the status that setStatusForDependentQuests gave it when
     * this quest completed.
     */
    public void activateDependentQuest() {
        for (Quest q : getDependentQuestsList()) {
            switch (q.status) {
                case ACTIVATED:
                case FORCE_ACTIVATED:
                    // A locked dependent is checked for a running or prerequisite-tracked lock
                    // quest. If one is found, it waits in the conditional list instead of
                    // starting.
                    if (q.isLockedQuest()) {
                        q.hasDependentLockQuest();
                    }
                    if (!q.questLockStatus) {
                        q.activate(false);
                    } else {
                        addToConditionalQuest(q, false);
                    }
                    break;
                // Dependents past their expiry are completed with forced=true, which marks them
                // ACTUAL_EXPIRED without granting rewards.
                case ACTUAL_EXPIRED:
                    q.questCompleted(true);
                    break;
                case PRE_ACTIVATED:
                    showHudIconIfAny();
                    break;
            }
        }
    }

    public void showHudIconIfAny() {
        if (isVisible()) {
            getQuestUI().populateQuestQueueUI();
        }
    }

    /**
     * True if at least one dependent quest has a forced guided task.
     */
    public boolean isNextQuestForced() {
		boolean nextQuestForced = false;
		for (Quest q : getDependentQuestsList()) {
			if (q.hasForcedGuidedTasks()) {
				nextQuestForced = true;
				break;
			}
		}
		return nextQuestForced;
	}

	/**
	 * True if at least one dependent quest has any guided task.
	 */
	public boolean isNextQuestGuided() {
		boolean nextQuestGuided = false;
		for (Quest q : getDependentQuestsList()) {
			if (q.hasGuidedTasks()) {
				nextQuestGuided = true;
				break;
			}
		}
		return nextQuestGuided;
	}

	public boolean isSeen() {
		return User.getSeenQuests().contains(id);
	}

	/**
	 * Synchronized, and it returns early for a quest that is already COMPLETED, so two completion
	 * reports grant rewards only once.
	 */
	public synchronized void questCompleted(boolean forced) {
		if (QuestStatus.COMPLETED == status) {
			Gdx.app.debug(this.getClass().getName(), "Quest was already completed !!!!!. Being called two times");
			return;
		} else {
			// User-expired quests and quests waiting for their actual expiry are never completed
			// here.
			if (getStatus().equals(QuestStatus.USER_EXPIRED) || getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY)) {
				return;
			}
			Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
			// A visible quest the player has not seen is only queued. It stays in activeQuests,
			// and no rewards or dependents are handled yet.
			if (isVisible() && !isSeen() && !getStatus().equals(QuestStatus.ACTUAL_EXPIRED)) {
				addToPendingCompletionQuests(this);
			} else {
				removeFromActiveQuests(this);
				KiwiGame.deviceApp.checkWebView("questcomplete" + id, true);
				// Completing an invisible lock quest unlocks and activates its waiting locked
				// counterpart.
				if (this.id.contains(Config.INVISIBLE_PREFIX_LOCKED_QUEST)) {
					updateLockedStatusFlag(this);
				}
				KiwiGame.uiStage.getGuidedTaskGroup().onQuestComplete(this);
				if (isVisible()) {
					getQuestUI().populateQuestQueueUI();
				}
				if (!forced) {
					setStatusForDependentQuests();
					// The outro is held back only when an outro popup exists, the quest is hidden
					// and it has guided tasks. The game is then force-deactivated.
					if (getQuestUI().hasQuestOutroPopup() && !visible && hasGuidedTasks()) {
						addToPendingOutroQuests(this);
						GuidedTaskGroup.forceDeactivateGame();
					} else {
						getQuestUI().showQuestOutroPopup();
					}
					// Set before rewards are reported, so any re-entry during the calls below hits
					// the COMPLETED guard.
					status = QuestStatus.COMPLETED;
					for (QuestReward qReward : getRewards()) {
						// Only positive quantities are recorded. put overwrites any value already
						// stored for the same resource.
						if (qReward.quantity > 0) {
							newResourceDifferenceMap.put(qReward.getResource(), qReward.quantity);
						}
					}

					for (QuestSpecialReward qReward : getSpecialRewards()) {
						// Only collectable special rewards are granted here, matched
						// case-insensitively. The log map is tagged with the quest id.
						if (qReward.quantity > 0 && Utility.toLowerCase(qReward.itemType).equals("collectable")) {
							Map<String, String> dsLog = new HashMap<String, String>();
							if (id != null) {
								dsLog.put("quest_id", id);
							}

							Collectable col = Collectable.findById(qReward.itemId);
							User.addCollectableCount(col, qReward.quantity, null, dsLog);
						}

					}

					ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, getDependentQuestsList(), newResourceDifferenceMap, true);
					// The server receives the count before it is incremented, and the local
					// preference stores it plus one. For example, a stored "4" sends "4" and saves
					// 5.
					Integer counter = Integer.parseInt(User.getPreference("quest_complete_counter", "0"));
					ServerApi.addUserPreferencesOnServer("quest_complete_counter", counter.toString(), true);
					User.setPreference("quest_complete_counter", counter + 1);
					User.updateResourceCount(newResourceDifferenceMap);
				} else {
					// The forced path expires the quest, grants nothing, sends an empty dependents
					// list and does not advance any dependents.
					status = QuestStatus.ACTUAL_EXPIRED;
					ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, new ArrayList<Quest>(), newResourceDifferenceMap, true);
				}
			}
		}
	}

	private static void addToPendingOutroQuests(Quest quest) {
		pendingOutroQuests.put(quest, System.currentTimeMillis());
	}

	private static void addToPendingCompletionQuests(Quest quest) {
		pendingCompletionQuests.add(quest);
	}

	private List<Quest> getDependentQuestsList() {
		if (dependentQuestList == null) {
			dependentQuestList = AssetHelper.getDependentQuests(this.id);
		}
		return dependentQuestList;
	}

	private void setStatusForDependentQuests() {
		for (Quest q : getDependentQuestsList()) {
			// The instance stored in the map is reused, so the counter adds up across parents.
			// With two prerequisites, the first parent's completion gives 1 (INITIALIZED) and the
			// second gives 2, which moves on to the status checks below.
			Quest initializedQuest = initializedQuests.get(q.id);
			if (null == initializedQuest) {
				initializedQuests.put(q.id, q);
			} else {
				q = initializedQuest;
			}
			q.numberOfDependsOnQuestCompleted += 1;
			long currentEpochTime = Utility.getCurrentEpochTimeOnServer();

			if (q.numberOfDependsOnQuestCompleted >= q.getDependsOnQuestIdList().size()) {
				// Time windows are checked in order, and the first one that matches decides the
				// status.
				if (q.isSpecialQuest()) {
					// When this parent was force-activated, the dependent inherits FORCE_ACTIVATED
					// whatever its times are.
					if (getStatus().equals(QuestStatus.FORCE_ACTIVATED)) {
						q.status = QuestStatus.FORCE_ACTIVATED;
						continue;
					} else if (currentEpochTime - q.getSpecialTime(ACTUAL_START_TIME) < 0) {
						q.status = QuestStatus.PRE_ACTUAL_START;
						addToInitializedQuest(q);
						continue;
					} else if ((currentEpochTime - q.getSpecialTime(USER_START_TIME) < 0)) {
						q.status = QuestStatus.PRE_ACTIVATED;
						addToConditionalQuest(q, false);
						continue;
					} else if (currentEpochTime - (q.getSpecialTime(USER_END_TIME) + q.getDeltaEndTime()) >= 0) {
						q.status = QuestStatus.ACTUAL_EXPIRED;
						removeFromInitializedQuest(q.id);
						continue;
					} else if (currentEpochTime - q.getSpecialTime(USER_END_TIME) >= 0) {
						if (isSpecialQuest()) {
							q.status = QuestStatus.USER_EXPIRED;
						} else {
							q.status = QuestStatus.ACTUAL_EXPIRED;
						}
						removeFromInitializedQuest(q.id);
						continue;
					}
				}
				// Special quests that are running also go through the bundle check
				if (null == q.bundleid || q.bundleid.equals("") || ContentBundle.isLiveBundle(q.bundleid)) {
					q.status = QuestStatus.ACTIVATED;
				} else if (ContentBundle.isExpiredBundle(q.bundleid)) {
					q.status = QuestStatus.ACTUAL_EXPIRED;
					removeFromInitializedQuest(q.id);
				} else {
					q.status = QuestStatus.PRE_ACTUAL_START;
				}
			} else {
				// Not every prerequisite has completed yet.
				q.status = QuestStatus.INITIALIZED;
			}
		}
	}

	/**
	 * If tasks were never activated, the quest completes directly. Otherwise each task is
	 * finished: tasks whose target the current location does not support are finished as expired.
	 */
	public void forceComplete(boolean forced) {
		if (!questTasksActivated) {
			questCompleted(forced);
		} else {
			for (QuestTask questTask : getQuestTasks()) {
				if (!Config.CURRENT_LOCATION.isSupported(questTask.activityTask.getTargetId(), questTask.getActivityTaskType())) {
					questTask.finishOnActualExpired();
				} else {
					questTask.forceFinishQuestTask(true, forced);
				}
			}
		}
	}

	/**
	 * Activates every first quest with its intro shown and the server notified.
	 */
	@Deprecated
	public static void activateInitialQuests() {
		for (Quest quest : AssetHelper.getFirstQuests()) {
			quest.activate(true);
		}
	}

	private static void removeFromActiveQuests(Quest quest) {
		activeQuests.remove(quest);
	}

	/**
	 * contains() uses equals(), which compares ids only, so a different instance with the same id
	 * counts as a duplicate.
	 */
	public static boolean addToActiveQuest(Quest quest) {
		if (!activeQuests.contains(quest)) {
			activeQuests.add(quest);
			return true;
		}
		return false;
	}

	/**
	 * When isVisible is false, the quest's HUD icon is shown once it is added.
	 */
	public static boolean addToConditionalQuest(Quest quest, boolean isVisible) {
		if (!conditionalActiveQuests.contains(quest)) {
			conditionalActiveQuests.add(quest);
			if (!isVisible) {
				quest.showHudIconIfAny();
			}
			return true;
		}
		return false;
	}

	private static void removeFromConditionalQuest(Quest quest) {
		conditionalActiveQuests.remove(quest);
	}


	public static void addToInitializedQuest(Quest quest) {
		initializedQuests.put(quest.id, quest);
	}

	private static void removeFromInitializedQuest(String questId) {
		initializedQuests.remove(questId);
	}

	/**
	 * Clears all five shared collections. The cached global grace period is kept.
	 */
	public static void disposeOnFinish() {
		activeQuests.clear();
		initializedQuests.clear();
		pendingOutroQuests.clear();
		pendingCompletionQuests.clear();
		conditionalActiveQuests.clear();
	}

	public int getNumDependsOnQuestCompleted() {
		return numberOfDependsOnQuestCompleted;
	}

	/**
	 * Always true in the default location. Elsewhere it is true if any task's target is supported
	 * there, and false when the quest has no tasks.
	 */
	public boolean isLocationSupported() {

		if (Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
			return true;
		}
		List<QuestTask> questTaskList = getQuestTasks();
		if (questTaskList != null && !questTaskList.isEmpty()) {
			for (QuestTask questTask : questTaskList) {
				ActivityTaskType activityTaskType = questTask.getActivityTaskType();
				IActivityTask activityTask = activityTaskType.getActivityTask(questTask.taskActivity);
				if (Config.CURRENT_LOCATION.isSupported(activityTask.getTargetId(), activityTaskType)) {
					return true;
				}
			}

		}
		return false;
	}


	/**
	 * Based on id alone, matching equals(), so quests can be used as keys in pendingOutroQuests
	 * and found with list contains().
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Quest other = (Quest) obj;
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}


	/*
	 * SPECIAL QUEST HANDLING
	 */


	public boolean isStartedIfSpecialQuest() {
		if (isSpecialQuest()) {
			if (Utility.getCurrentEpochTimeOnServer() >= getSpecialTime(USER_START_TIME)) {
				return true;
			}
			return false;
		} else {
			return false;
		}

	}

	public boolean isSpecialQuest() {
		// A quest counts as special when any of its three epoch times is positive.
		if (getSpecialTime(ACTUAL_START_TIME) > 0 || getSpecialTime(USER_START_TIME) > 0 || getSpecialTime(USER_END_TIME) > 0) {
			return true;
		}
		return false;
	}

	public boolean isHibernateQuest() {
		// Prefix match after lowercasing the id.
		return Utilities.toLowerCase(id).startsWith(Config.HIBERNATE_QUEST_PREFIX);
	}

	public boolean showFBbanner() {
		String lowerCaseId = Utilities.toLowerCase(id);
		return lowerCaseId.startsWith(Config.HIBERNATE_QUEST_PREFIX + "fb_") || lowerCaseId.startsWith("fb_") || lowerCaseId.startsWith("lt_fb_");
	}

	public boolean isLockedQuest() {
		// Case-insensitive, unlike the case-sensitive contains() in updateHibernateStatus and
		// isNotLockedQuest.
		return Utilities.toLowerCase(id).contains(Config.LOCKED_QUEST_SUBSTRING);
	}

	/**
	 * With id P+L+S, where L is LOCKED_QUEST_SUBSTRING, the lock quest id is
	 * INVISIBLE_PREFIX_LOCKED_QUEST+S. The quest counts as locked when the user has that quest
	 * record and its asset exists.
	 */
	public void updateHibernateStatus() {
		boolean isLockedQuest = id.contains(Config.LOCKED_QUEST_SUBSTRING);
		if (isLockedQuest) {
			//Check if Quest is locked or not
			int index = id.indexOf(Config.LOCKED_QUEST_SUBSTRING);
			String parentQuest = id.substring(0, index);
			String invisibleQuest = id.replace(parentQuest + Config.LOCKED_QUEST_SUBSTRING, Config.INVISIBLE_PREFIX_LOCKED_QUEST);
			for (UserQuest userQuest : User.userDataWrapper.userQuests) {
				if (Utilities.toLowerCase(userQuest.getQuestId()).equals(invisibleQuest)) {
					if (AssetHelper.getQuest(userQuest.getQuestId()) != null) {
						questLockStatus = true;
					}
				}
			}
		}

		// A locked-type quest with no open lock is simply activated and reported; the hibernate
		// cycle is skipped.
		if (!questLockStatus && isLockedQuest) {
			setStatus(QuestStatus.ACTIVATED, true);
		} else {
			long currentTime = Utility.getCurrentEpochTimeOnServer();
			long lastActiveTime = Long.parseLong(IUserPrefs.LAST_ACTIVE_TIME.getPrefsValue(this.id, "0"));
			long lastHibernateTime = Long.parseLong(IUserPrefs.LAST_HIBERNATE_TIME.getPrefsValue(this.id, "0"));
			// On first run, both timestamps are set to the current time so the durations below
			// start counting now.
			if (lastActiveTime == 0) {
				IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(this.id, "" + currentTime);
				lastActiveTime = currentTime;
			}
			if (lastHibernateTime == 0) {
				IUserPrefs.LAST_HIBERNATE_TIME.setPrefsValue(this.id, "" + currentTime);

				lastHibernateTime = currentTime;
			}
			long delta = 0;
			int displayCount = Integer.parseInt(IUserPrefs.DISPLAY_COUNT.getPrefsValue(this.id, "0"));
			switch (this.status) {
				case ACTIVATED:
					// Once the display count passes the limit, the quest expires and the count
					// resets to zero.
					if (displayCount > GameParameter.fbQuestActivateCount) {
						IUserPrefs.DISPLAY_COUNT.setPrefsValue(this.id, "0");
						setStatus(QuestStatus.ACTUAL_EXPIRED, true);
					} else {
						// For example, activeFbDuration 100, last hibernate at 1000 and now 1150
						// give a delta of 150, which sends the quest to HIBERNATE and records the
						// new active time.
						delta = currentTime - lastHibernateTime;
						if (delta > GameParameter.activeFbDuration) {
							setStatus(QuestStatus.HIBERNATE, true);
							IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(this.id, "" + currentTime);
						}
					}
					break;
				case HIBERNATE:
					if (displayCount > GameParameter.fbQuestActivateCount) {
						IUserPrefs.DISPLAY_COUNT.setPrefsValue(this.id, "0");
						setStatus(QuestStatus.ACTUAL_EXPIRED, true);
					} else {
						// After hibernating longer than hibernateFbDuration, the quest
						// reactivates, its display count goes up by one and both timestamps reset.
						delta = currentTime - lastActiveTime;
						if (delta > GameParameter.hibernateFbDuration && Integer.parseInt(IUserPrefs.DISPLAY_COUNT.getPrefsValue(this.id, "0")) <= GameParameter.fbQuestActivateCount) {
							setStatus(QuestStatus.ACTIVATED, true);
							IUserPrefs.DISPLAY_COUNT.setPrefsValue(this.id, "" + (displayCount + 1));
							IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(this.id, "" + currentTime);
							IUserPrefs.LAST_HIBERNATE_TIME.setPrefsValue(this.id, "" + currentTime);
						}
					}
			}

		}
	}

	/**
	 * True for a special quest whose second underscore-separated part is "01", such as
	 * "spring_01_intro".
	 */
	public boolean isFirstSpecialQuest() {
		if (isSpecialQuest()) {
			String[] split = id.split("_");
			if (split != null && split.length >= 2) {
				if (split[1].equals("01")) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasSpecialIntroPopUp() {
		// True when a PopupDefinition exists under this quest's id.
		return (PopupDefinition) AssetHelper.getInstance(PopupDefinition.class, id) != null ? true : false;
	}

	public enum QuestType {
		LE, BUNDLE, REGULAR;

		/**
		 * Lowercased constant name, for example LE gives "le".
		 */
		public String getName() {
			return Utility.toLowerCase(name());
		}
	}

	public static HashMap<String, Quest> getInitializedQuestMap() {
		// The cast holds because the field is always created as a HashMap. Callers get the live
		// map, so changes they make affect completion tracking.
		return (HashMap<String, Quest>) initializedQuests;
	}

	public long getSpecialTime(String key) {
		return specialTimesMap.getValue(key);
	}

	public long getDeltaEndTime() {
		if (deltaEndTime != 0) {
			// Hours are converted to seconds, so 2 becomes 7200.
			return deltaEndTime * 3600;
		} else {//fetch from gameParam
			if (globalLeQuestDeltaEndTime != -1) {
				return globalLeQuestDeltaEndTime;
			} else {
				try {
					// Read once and cached without conversion. If parsing fails, 0 is cached, so
					// no grace period applies after that.
					globalLeQuestDeltaEndTime = Integer.parseInt(GameParameter.GameParam.GLOBAL_LE_QUESTS_DELTA_END_TIME.getValue());
				} catch (Exception e) {
					e.printStackTrace();
					globalLeQuestDeltaEndTime = 0;
				}
				return globalLeQuestDeltaEndTime;
			}
		}
	}

	/**
	 * Restores task state, then completes only if every task reports completed. A quest with no
	 * tasks therefore completes.
	 */
	public void checkAndComplete() {
		activateQuestTasksOnRestore();
		boolean allCompleted = true;
		for (QuestTask questTask : getQuestTasks()) {
			if (!questTask.isCompleted()) {
				allCompleted = false;
			}
		}

		if (allCompleted) {
			questCompleted(false);
		}
	}


	public static void onBundleExpire(ContentBundle bundle){
		// Matching quests are collected first because questCompleted removes quests from
		// activeQuests, which would break iteration over that list.
		List<Quest> quests = new ArrayList<Quest>();
		for (Quest quest : activeQuests) {
			if(quest.bundleid != null && quest.bundleid.equals(bundle.id)){
				quests.add(quest);
			}
		}


		for (Quest quest : quests) {
			quest.questCompleted(true);
		}
	}

	public boolean isBundledQuest() {
		return (bundleid != null && !bundleid.equals("")) ? true : false;
	}

	public static boolean isQuestSystemActivated() {
		// True while any active, waiting or prerequisite-tracked quest exists.
		return activeQuests.size() > 0 || initializedQuests.size() > 0 || conditionalActiveQuests.size() > 0;
	}

	public String getType() {
		// Special status takes precedence, so a special quest with a bundle is reported as "le".
		if (isSpecialQuest()) {
			return QuestType.LE.getName();
		} else if (isBundledQuest()) {
			return QuestType.BUNDLE.getName();
		} else {
			return QuestType.REGULAR.getName();
		}
	}

	/**
	 * Sets questLockStatus when the matching lock quest is active (ids compared in lowercase) or
	 * tracked in the prerequisite map (exact key). It never clears the flag.
	 */
	public void hasDependentLockQuest() {

		int index = id.indexOf(Config.LOCKED_QUEST_SUBSTRING);
		String lockedParentQuestId = id.substring(0, index);
		String lockedQuestId = id.replace(lockedParentQuestId + Config.LOCKED_QUEST_SUBSTRING, Config.INVISIBLE_PREFIX_LOCKED_QUEST);

		for (int i = 0, size = activeQuests.size(); i < size; i++) {
			if (Utilities.toLowerCase(activeQuests.get(i).id).equals(lockedQuestId)) {
				questLockStatus = true;
				return;
			}
		}

		if (initializedQuests.containsKey(lockedQuestId)) {
			questLockStatus = true;
		}
	}

	private static void updateLockedStatusFlag(Quest dependentQuest) {
		// Reverses the id mapping from updateHibernateStatus. Among the waiting quests whose
		// lowercased id contains the result, the last one found is used.
		String parentQuestId = dependentQuest.id.replace(Config.INVISIBLE_PREFIX_LOCKED_QUEST, Config.LOCKED_QUEST_SUBSTRING);
		Quest conditionalQuest = null;
		for (int i = 0, size = conditionalActiveQuests.size(); i < size; i++) {
			Quest quest = conditionalActiveQuests.get(i);
			if (Utilities.toLowerCase(quest.id).contains(parentQuestId)) {
				conditionalQuest = quest;
			}
		}
		if (conditionalQuest != null) {
			conditionalQuest.questLockStatus = false;
			// Activated without notifying the server and with the intro flag set. Then each task
			// of the lock quest that already has progress is reported to the server.
			boolean activated = conditionalQuest.activate(false, true, false);
			if(activated) {
				for (QuestTask task : dependentQuest.getQuestTasks()) {
					if(activated && task.currentQuantity>0) {
						ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, task , null, true);
					}
				}
			}
		}
	}

	/**
	 * False only when the lock flag is set and the id contains LOCKED_QUEST_SUBSTRING.
	 */
	public boolean isNotLockedQuest() {
		if (!questLockStatus) {
			return true;
		} else if (!this.id.contains(Config.LOCKED_QUEST_SUBSTRING)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isActiveQuest(String qId) {
		for (Quest activeQuest : activeQuests) {
			// Case-insensitive id match that skips null entries.
			if (activeQuest != null && activeQuest.id.toLowerCase().equalsIgnoreCase(qId.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	public int getPriority() {
		return priority;
	}

	public String getQuestAnnouncer() {
		return questAnnouncer;
	}

	public String getQuestOutroAnnouncer() {
		return questOutroAnnouncer;
	}

	public QuestStatus getStatus() {
		return status;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Overrides the counter that setStatusForDependentQuests compares with the number of
	 * prerequisites.
	 */
	public void setNumberOfDependsOnQuestCompleted(int numberOfDependsOnQuestCompleted) {
		this.numberOfDependsOnQuestCompleted = numberOfDependsOnQuestCompleted;
	}
}
