package com.draviria.animaltown.db.quests;

/**
 * <h1>A task a quest task counts</h1>
 * QuestTask files each active task under its target and then its action; a notification with an
 * equal target and action advances it.
 *
 * @param <Target> what the task watches, e.g. an {@link com.draviria.animaltown.db.Asset}
 * @param <Action> what must happen to it, e.g. an {@link com.draviria.animaltown.db.Activity}
 */
public interface IActivityTask<Target, Action> {

	public Target getTarget();

	public Action getAction();

	/**
	 * Id of the target, used for the location support check.
	 */
	public String getTargetId();

	/**
	 * Progress the task already has when it is activated.
	 */
	public int getInitialQuantity(ActivityTaskType activityTaskType);

	public QuestTask.TaskMap<Target, Action> getNewTaskMap();

	public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity);

	public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask);

	public boolean activateOnRestore(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask);

	/**
	 * Called with the quantity each time the quest task advances.
	 */
	public void onFinish(int quantity);

	public void onComplete(ActivityTaskType activityTaskType);

	public void onVisitingNeighbor();

	public void onReturningHome();
}
