/*
 * Stores one step of a quest and tracks its progress at runtime. activate resolves the task's
 * IActivityTask from its type and index, then registers the task in a static TaskMap for its
 * activity type, keyed first by the activity's target and then by its action. Game code reports
 * events through notifyAction, which finds the matching tasks, adds the quantity to each and
 * removes tasks that reach requiredQuantity from the map. On completion the owning Quest is told
 * through notifyQuestTaskCompletion, and progress can be pushed to the server through ServerApi.
 * The static map is shared by all tasks and emptied by disposeOnFinish.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "quest_tasks")
public class QuestTask extends BaseDaoEnabled<QuestTask, Integer> {

	@DatabaseField(id = true, columnName = "quest_task_id")
	private String id;

	@DatabaseField(foreign = true, columnName = "quest_id")
	private Quest quest;

	@DatabaseField(columnName = "activity_task_type")
	private String taskType;// this corresponds to widget hit or building visit/harvest etc.
	
	@DatabaseField(columnName = "activity_task_index")
	public int taskActivity; // this corresponds to building name etc
	
	@DatabaseField(columnName = "required_quantity")
	public int requiredQuantity;

	@DatabaseField(columnName = "front_description")
	public String frontDescription;

	@DatabaseField(columnName = "back_description")
	public String backDescription;
	
	@DatabaseField
	private int version;

	@DatabaseField(columnName = "skip_cost")
	private int skipCost;
	
	@DatabaseField(columnName = "icon_image")
	private String iconImage;

	@DatabaseField(columnName = "display_order")
	private int displayOrder = 0;
	
	@DatabaseField(columnName = "link_to_market")
	public boolean linkToMarket;
	/**
	 * Kind of resource the task icon was taken from.
	 */ 
	public QuestIconType questIconType = null;

	/**
	 * Set by activate; getSkipCost returns a nonzero cost only while this is true and the task is
	 * incomplete.
	 */
	private boolean isActivated = false;

	public IActivityTask activityTask;
	public IQuestTaskUI questTaskUI;
	private int userQuestTaskQuantity = 0;
	/**
	 * Progress built up by updateQuantity; isCompleted compares it against requiredQuantity.
	 */
	public int currentQuantity;
	/**
	 * Saved count read from User.userQuestTaskMap during activate and reconciled with
	 * currentQuantity at the end of it.
	 */
	private int userQuestTaskCount = 0;

	public QuestTask() {
	}

	public QuestTask(final String id, final Quest quest, final String taskType, final int taskActivity, final int requiredQuantity,
	                 final int skipCost, final String frontDescription, final String backDescription) {
		this.id = id;
		this.quest = quest;
		this.taskType = taskType;
		this.taskActivity = taskActivity;
		this.requiredQuantity = requiredQuantity;
		this.frontDescription = frontDescription;
		this.backDescription = backDescription;
		this.skipCost = skipCost;
	}

	public String getQuestId() {
		return getQuest().id;
	}


	/**
	 * Registry of active tasks with one TaskMap per activity type; GUIDED tasks are filed under
	 * their base type, as getTaskMap shows.
	 */
	private static Map<ActivityTaskType, TaskMap> activityTaskMap = new HashMap<ActivityTaskType, QuestTask.TaskMap>();

	public static class TaskMap<Target, Action> extends HashMap<Target, Map<Action, List<QuestTask>>> {

		/**
		 * Returns the list for the task's target and action, creating the inner map and list on
		 * first use, so it never returns null.
		 */
		private List<QuestTask> getTaskList(QuestTask task) {
			IActivityTask<Target, Action> questTask = task.activityTask;
			Target target = questTask.getTarget();
			if (!this.containsKey(target))
				this.put(target, new HashMap<Action, List<QuestTask>>());

			Action action = questTask.getAction();
			Map<Action, List<QuestTask>> actionMap = this.get(target);
			if (!actionMap.containsKey(action))
				actionMap.put(action, new ArrayList<QuestTask>());
			return actionMap.get(action);
		}

		public void add(QuestTask task) {
			List<QuestTask> taskList = getTaskList(task);
			// Skips duplicates; equality is by id only, so two instances with the same id count as
			// one.
			if (!taskList.contains(task))
				taskList.add(task);
		}

		public boolean exists(QuestTask task) {
			// Goes through getTaskList, so checking an unregistered task also creates its empty
			// bucket.
			return getTaskList(task).contains(task);
		}

		/**
		 * Unlike getTaskList this creates nothing and returns null when the target or action has
		 * no bucket.
		 */
		private List<QuestTask> getTasks(Target target, Action action) {
			Map<Action, List<QuestTask>> actionMap = this.get(target);
			if (actionMap != null) {
				return actionMap.get(action);
			}
			return null;
		}

		public synchronized void finish(Target target, Action action, int quantity, QuestTask task) {
			List<QuestTask> tasks = this.getTasks(target, action);
			if (tasks != null) {
				// Iterates over a copy because completed tasks are removed from the live list
				// inside the loop.
				for (QuestTask activeTask : new ArrayList<QuestTask>(tasks)) {
					// With a given task only entries whose id matches it ignoring case get the
					// quantity; with null every task in the bucket does.
					if (task != null) {
						if (activeTask.id.equalsIgnoreCase(task.id)) {
							if (activeTask.finish(quantity))
								tasks.remove(activeTask);
						}
					}
					else {
						if (activeTask.finish(quantity))
							tasks.remove(activeTask);
					}
				}
			}
		}

		public synchronized void finish(QuestTask task, int quantity, boolean sendToServer, boolean forceFinish, boolean isExpired) {
			IActivityTask<Target, Action> questTask = task.activityTask;

			// A task with no bucket for its target and action is ignored, so no progress is
			// recorded for it.
			List<QuestTask> tasks = this.getTasks(questTask.getTarget(), questTask.getAction());
			if (tasks != null) {
				if (task.finish(quantity, sendToServer, forceFinish, isExpired))
					tasks.remove(task);
			}
		}

		public void finish(QuestTask task, int quantity) {
			finish(task, quantity, true, false, false);
		}

		public void finish(QuestTask task, int quantity, boolean sendToServer) {
			finish(task, quantity, sendToServer, false, false);
		}

		public void forceFinish(QuestTask task, int quantity, boolean sendToServer) {
			finish(task, quantity, sendToServer, true, false);
		}

		public void forceFinish(QuestTask task, boolean sendToServer, boolean isExpired) {
			// Passes requiredQuantity as the amount; since updateQuantity adds, a task at 0 with
			// requiredQuantity 5 ends at exactly 5.
			finish(task, task.requiredQuantity, sendToServer, true, isExpired);
		}
	}

	/**
	 * Gives one unit to the tasks in the target and action bucket whose id matches qtTask, or to
	 * all of them when qtTask is null; false only means no map exists for this type.
	 */
	public static boolean notifyAction(ActivityTaskType activityTaskType, Object target, Object action, QuestTask qtTask) {
		TaskMap taskMap = activityTaskMap.get(activityTaskType);
		if (taskMap != null) {
			taskMap.finish(target, action, 1, qtTask);
			return true;
		}
		return false;
	}

	public static boolean notifyAction(ActivityTaskType activityTaskType, Object target, Object action) {
		return notifyAction(activityTaskType, target, action, 1);
	}

	/**
	 * Adds quantity to every task under target and action; true means the type has a map, not that
	 * any task matched.
	 */
	public static boolean notifyAction(ActivityTaskType activityTaskType, Object target, Object action, int quantity) {
		TaskMap taskMap = activityTaskMap.get(activityTaskType);
		if (taskMap != null) {
			taskMap.finish(target, action, quantity, null);
			return true;
		}
		return false;
	}

	public ActivityTaskType getActivityTaskType() {
		// taskType is stored as text and upper-cased to match the enum constant; an unknown value
		// makes valueOf throw IllegalArgumentException.
		return ActivityTaskType.valueOf(Utility.toUpperCase(taskType));
	}

	private TaskMap getTaskMap() {
		ActivityTaskType activityTaskType = getActivityTaskType();
		// GUIDED tasks share the map of the activity type they wrap, so events of that base type
		// reach them too.
		if (activityTaskType == ActivityTaskType.GUIDED) {
			activityTaskType = ((GuidedTask) activityTask).getBaseActivityTaskType();
		}
		// The first task of a type creates that type's map with its activity task's factory.
		if (!activityTaskMap.containsKey(activityTaskType))
			activityTaskMap.put(activityTaskType, activityTask.getNewTaskMap());
		return activityTaskMap.get(activityTaskType);
	}

	/**
	 * @return true if the task got activated or was already registered.
	 */
	public boolean activate(boolean updateServer) {

		EventLogger.QUESTS.info("Activating Quest Task : " + id);
		final ActivityTaskType activityTaskType = getActivityTaskType();
		// If no activity definition is found for taskActivity, nothing is registered and the
		// current isActivated is returned.
		final IActivityTask questTask = activityTaskType.getActivityTask(taskActivity);
		if (questTask != null) {
			this.activityTask = questTask;
			if(User.userQuestTaskMap.containsKey(getId())) {
				userQuestTaskCount = User.userQuestTaskMap.get(getId());
			}

			// When the location does not support this target, the task is force-finished locally
			// with its initial quantity, with no server update, and left inactive.
			if (requiredQuantity > 0 && !Config.CURRENT_LOCATION.isSupported(activityTask.getTargetId(), activityTaskType)) {
				finish(activityTask.getInitialQuantity(getActivityTaskType()), false, true, false);
				isActivated = false;
			}else {
				TaskMap taskMap = getTaskMap();
				// Already registered: returns true at once, skipping activation and the
				// reconciliation below.
				if (taskMap.exists(this)) {
					return true;
				}
				// Sink tasks bind to the placed sink only while the saved count is still below the
				// requirement.
				if (activityTaskType.equals(ActivityTaskType.SINK_ACTIVITY)) {
					if (this.userQuestTaskCount < this.requiredQuantity)
						((SinkActivityTask) activityTask).activateWithQuestData(getActivityTaskType(), this.requiredQuantity, this);
				}
				else
					activityTask.activate(getActivityTaskType(), this.requiredQuantity, this);

				taskMap.add(this);
				// Progress the user already has is credited at once and sent to the server; a task
				// with no requirement completes at once with one unit.
				int initialQuantity = activityTask.getInitialQuantity(getActivityTaskType());
				if (initialQuantity > 0) {
					taskMap.finish(this, initialQuantity, true);
				}
				else if (requiredQuantity <= 0) {
					taskMap.finish(this, 1, updateServer);
				}
				isActivated = true;
			}
			// E.g. saved 3 and current 1 adds 2 locally; if the local count is ahead, it is sent
			// to the server instead.
			if (User.userQuestTaskMap.containsKey(getId())) {
				if (this.userQuestTaskCount > this.currentQuantity)
					setQuantityOnStartup(this.userQuestTaskCount - this.currentQuantity);
				else if (this.userQuestTaskCount < this.currentQuantity)
					ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, this, null, true);
			}

		}
		return isActivated;
	}

	public void activateOnRestore() {
		activityTask.activateOnRestore(getActivityTaskType(), this.requiredQuantity, this);
	}

	public void setQuantityOnStartup(int quantity) {
		setQuantityOnStartup(quantity, false);
	}

	/**
	 * Supported targets go through the task map, so a completed task is removed from it; otherwise
	 * the quantity is applied directly.
	 */
	public void setQuantityOnStartup(int quantity, boolean updateServer) {
		if (Config.CURRENT_LOCATION.isSupported(activityTask.getTargetId()))
			getTaskMap().forceFinish(this, quantity, updateServer);
		else
			finish(quantity, updateServer, true, false);
	}

	private void updateQuantity(int quantity, boolean updateServer) {
		// Adds rather than sets, so repeated calls add up; an attached UI is refreshed with the
		// new total.
		this.currentQuantity += quantity;
		if (updateServer)
			ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, this, null, true);
		if (questTaskUI != null)
			questTaskUI.updateTaskQuantity(currentQuantity);
	}

	private boolean finish(int quantity) {
		return finish(quantity, true, false, false);
	}

	private boolean finish(int quantity, boolean updateServer, boolean forceFinish, boolean isExpired) {
		getQuest();
		updateQuantity(quantity, updateServer);
		activityTask.onFinish(quantity);

		// The progress animation is skipped only for forced finishes of tasks with no requirement.
		if (!forceFinish || requiredQuantity > 0)
			getQuest().getQuestUI().showProgressAnimation();
		// The activity's onComplete runs before the quest is notified, and isExpired is passed on
		// to the quest.
		if (isCompleted()) {
			activityTask.onComplete(getActivityTaskType());
			getQuest().notifyQuestTaskCompletion(this,isExpired);
		}
		// TaskMap uses this result to decide whether to remove the task from its bucket.
		return isCompleted();
	}

	public void finishOnStartUp() {
		forceFinishQuestTask(false, false);

	}

	/**
	 * Adds requiredQuantity directly, bypassing the task map and the server, and marks the
	 * completion as expired.
	 */
	public void finishOnActualExpired() {
		finish(requiredQuantity, false, true, true);
	}
	
	public void forceFinishQuestTask(boolean updateServer, boolean isExpired){
		TaskMap taskMap = getTaskMap();
		if(taskMap != null){
			taskMap.forceFinish(this, updateServer, isExpired);
		}
	}
	
	public boolean isCompleted() {
		// A non-positive requirement counts as complete whatever the progress.
		return (currentQuantity >= requiredQuantity || requiredQuantity <= 0);
	}

	public Quest getQuest() {
		// Looks the quest up by id through AssetHelper instead of returning the foreign field
		// itself.
		return AssetHelper.getQuest(quest.id);
	}

	public int getSkipCost() {
		if (!isCompleted() && isActivated()) {
			return skipCost;
		}
		return 0;
	}
	public TextureAsset getQuestTaskIcon() {
		TextureAsset asset;
		// Icon order: an explicit iconImage, then the target asset's market texture, then a
		// placeholder; questIconType records which branch was taken.
		if( (null != iconImage) && (!iconImage.trim().equals(""))  ){
			asset = TextureAsset.get("ui/quest/quest_icon/" + iconImage + ".png", "ui/quest/quest_icon/quest_imagePlaceholder.png", 0, 0, 70, 70, false);
			questIconType = QuestIconType.UNIQUE;
		}
		else if (activityTask.getTarget() instanceof Asset){
			asset = ((Asset) activityTask.getTarget()).getMarketTextureAsset();
			questIconType = QuestIconType.ASSET;
		}
		else if (activityTask.getTarget() instanceof AssetCategory){
			asset= TextureAsset.get("ui/quest/quest_icon/quest_imagePlaceholder.png", 0, 0, 65, 65, false);
			questIconType = QuestIconType.ASSET_CATEGORY;
		}
		else {
			asset= TextureAsset.get("ui/quest/quest_icon/quest_imagePlaceholder.png", 0, 0, 65, 65, false);
			questIconType = QuestIconType.OTHER;
		}
		return asset;
	}
	
	public static void disposeOnFinish() {
		activityTaskMap.clear();
	}

	@Override
	public int hashCode() {
		// Hash and equality use only id, which keeps TaskMap's duplicate check by id consistent.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QuestTask other = (QuestTask) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@SuppressWarnings("unchecked")
	public static <Target, Action> void onVisitingNeighbor() {
		// Only CATEGORY_ACTIVITY tasks are told about neighbour visits.
		TaskMap taskMap = activityTaskMap.get(ActivityTaskType.CATEGORY_ACTIVITY);
		if(taskMap == null){
			return;
		}
		for (Object key1 : taskMap.keySet()) {
			Map<Action, List<QuestTask>> map = (Map<Action, List<QuestTask>>) taskMap.get(key1);
			for (Object key2 : map.keySet()) {
				List<QuestTask> taskList = map.get(key2);
				if(taskList == null){
					continue;
				}
				for(QuestTask task : taskList) {
					task.activityTask.onVisitingNeighbor();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static <Target, Action> void onReturningHome() {
		// Unlike onVisitingNeighbor, this notifies tasks of every registered type.
		for (TaskMap taskMap : activityTaskMap.values()) {
			if(taskMap == null){
				return;
			}
			for (Object key1 : taskMap.keySet()) {
				Map<Action, List<QuestTask>> map = (Map<Action, List<QuestTask>>) taskMap.get(key1);
				for (Object key2 : map.keySet()) {
					List<QuestTask> taskList = map.get(key2);
					if(taskList == null){
						continue;
					}
					for(QuestTask task : taskList) {
						task.activityTask.onReturningHome();
					}
				}
			}
		}
	}
	
	public String getId() {
		return id;
	}

	public int getUserQuestTaskQuantity() {
		return userQuestTaskQuantity;
	}

	public void setUserQuestTaskQuantity(int questTaskQuantity) {
		this.userQuestTaskQuantity = questTaskQuantity;
	}
	
	public boolean isActivated() {
		return isActivated;
	}
	
	public static enum QuestIconType{
		UNIQUE, ASSET, ASSET_CATEGORY, OTHER
	}
}
