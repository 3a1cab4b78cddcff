/*
 * Maps a level_up_tasks row to a quest task on one resource's level. notifyAction forwards levels
 * gained to QuestTask.notifyAction under the fixed LEVEL_UP action, and activation seeds progress
 * with the user's current level. The row holds only a resource reference, so the target and target
 * id are looked up from its id on each call. activate always returns true, activateOnRestore
 * returns false, and the lifecycle callbacks do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;

/**
 * <h1>Activity task for level ups</h1>
 * Progress starts at the user's current level of the resource and grows with every level gained,
 * so the required quantity is the level to reach.
 */
@DatabaseTable(tableName = "level_up_tasks")
public class LevelUpTask extends BaseDaoEnabled<LevelUpTask, Integer> implements IActivityTask<DbResource.Resource, String> {
	public static final String ACTION = "LEVEL_UP";

	@DatabaseField(columnName = "level_up_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "resource_id", foreign = true)
	private DbResource resource;

	public LevelUpTask() {
	}

	/**
	 * Notify action on {@link LevelUpTask}
	 */
	public static void notifyAction(DbResource.Resource resource, int levelsGained) {
		// All level-up notifications share ACTION, so a task is matched by its resource alone.
		QuestTask.notifyAction(ActivityTaskType.LEVEL_UP, resource, ACTION, levelsGained);
	}

	@Override
	public DbResource.Resource getTarget() {
		// The foreign field holds only the id, so the full resource is looked up on every call.
		return DbResource.findByResourceId(resource.id);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public String getTargetId() {
		return getTarget().getAbsoluteName();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		// Progress starts at the user's level, e.g. at level 3 with 5 required the task still
		// needs two level ups.
		return User.getLevel(getTarget());
	}

	@Override
	public QuestTask.TaskMap<DbResource.Resource, String> getNewTaskMap() {
		return new QuestTask.TaskMap<DbResource.Resource, String>();
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity) {
		return true;
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask) {
		return activate(activityTaskType, requiredQuantity);
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask) {
		// Unlike the plain activate, this returns false when the task is restored.
		return false;
	}

	@Override
	public void onFinish(int quantity) {
	}

	@Override
	public void onComplete(ActivityTaskType activityTaskType) {
	}

	@Override
	public void onVisitingNeighbor() {
	}

	@Override
	public void onReturningHome() {
	}
}
