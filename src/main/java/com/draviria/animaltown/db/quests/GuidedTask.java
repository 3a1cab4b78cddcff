package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * <h1>Guided (tutorial) version of another activity task</h1>
 * Wraps the task of activity_task_type / activity_task_index: target, action and progress come
 * from it, and activation hands the task to the GuidedTaskGroup, which points the player at it.
 * Both type getters give the wrapped type, never GUIDED, so notifications for that type reach it.
 * The column names are chosen here.
 */
@DatabaseTable(tableName = "guided_tasks")
public class GuidedTask extends BaseDaoEnabled<GuidedTask, Integer> implements IActivityTask<Object, Object> {
	/**
	 * Narration lines are kept in one column, split on this.
	 */
	private static final String DESCRIPTION_SEPARATOR = "\\|";

	/**
	 * Wrapped tasks by guided task id, shared by every instance of the same row.
	 */
	private static Map<Integer, IActivityTask> baseActivityTasks = new HashMap<Integer, IActivityTask>();

	@DatabaseField(columnName = "guided_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "activity_task_type")
	private String activityTaskType;

	@DatabaseField(columnName = "activity_task_index")
	private int activityTaskIndex;

	/**
	 * A forced task locks everything else in the game until it is done.
	 */
	@DatabaseField(columnName = "is_forced")
	public boolean isForced;

	/**
	 * A directed task shows pointers at its targets.
	 */
	@DatabaseField(columnName = "is_directed")
	public boolean isDirected;

	@DatabaseField(columnName = "is_focused")
	public boolean isFocused;

	@DatabaseField(columnName = "narrator_name")
	public String narratorName;

	@DatabaseField(columnName = "description")
	private String description;

	/**
	 * The task is done in a neighbor's town.
	 */
	@DatabaseField(columnName = "is_neighbor_location")
	private boolean isNeighborLocation;

	public GuidedTask() {
	}

	public boolean isForced() {
		return isForced;
	}

	public boolean isNeighborLocationTask() {
		return isNeighborLocation;
	}

	/**
	 * null when there is no narration.
	 */
	public String[] getDescriptionList() {
		if (description == null || description.equals("")) {
			return null;
		}
		return description.split(DESCRIPTION_SEPARATOR);
	}

	/**
	 * valueOf throws IllegalArgumentException when the uppercased type names no constant.
	 */
	public ActivityTaskType getBaseActivityTaskType() {
		return ActivityTaskType.valueOf(Utility.toUpperCase(activityTaskType));
	}

	public ActivityTaskType getActivityTaskType() {
		return getBaseActivityTaskType();
	}

	private IActivityTask getBaseActivityTask() {
		IActivityTask baseActivityTask = baseActivityTasks.get(id);
		if (baseActivityTask == null) {
			baseActivityTask = getBaseActivityTaskType().getActivityTask(activityTaskIndex);
			baseActivityTasks.put(id, baseActivityTask);
		}
		return baseActivityTask;
	}

	@Override
	public Object getTarget() {
		return getBaseActivityTask().getTarget();
	}

	@Override
	public Object getAction() {
		return getBaseActivityTask().getAction();
	}

	@Override
	public String getTargetId() {
		return getBaseActivityTask().getTargetId();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		return getBaseActivityTask().getInitialQuantity(getBaseActivityTaskType());
	}

	@SuppressWarnings("unchecked")
	@Override
	public QuestTask.TaskMap<Object, Object> getNewTaskMap() {
		return getBaseActivityTask().getNewTaskMap();
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity) {
		return getBaseActivityTask().activate(getBaseActivityTaskType(), requiredQuantity);
	}

	/**
	 * The wrapped task is activated first, then the guided step is shown.
	 */
	@Override
	public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask) {
		boolean activated = getBaseActivityTask().activate(getBaseActivityTaskType(), requiredQuantity, questTask);
		KiwiGame.uiStage.getGuidedTaskGroup().addTask(this, requiredQuantity);
		return activated;
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask) {
		return getBaseActivityTask().activateOnRestore(getBaseActivityTaskType(), requiredQuantity, questTask);
	}

	/**
	 * Progress also advances the guided step.
	 */
	@Override
	public void onFinish(int quantity) {
		getBaseActivityTask().onFinish(quantity);
		KiwiGame.uiStage.getGuidedTaskGroup().onFinish(this, quantity);
	}

	@Override
	public void onComplete(ActivityTaskType activityTaskType) {
		getBaseActivityTask().onComplete(getBaseActivityTaskType());
	}

	@Override
	public void onVisitingNeighbor() {
		getBaseActivityTask().onVisitingNeighbor();
	}

	@Override
	public void onReturningHome() {
		getBaseActivityTask().onReturningHome();
	}

	public static void disposeOnFinish() {
		baseActivityTasks.clear();
	}
}
