/*
 * Maps a resource_activity_tasks row to a quest task on one resource, and its action comes from
 * the activity column. Only POSSESS seeds progress with the user's current resource count, while
 * EARN and SPEND start at zero. The target and target id are looked up from the resource id on
 * each call. activate always returns true, activateOnRestore returns false, and the callbacks do
 * nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

/**
 * <h1>Activity task for resources</h1>
 * Counts a resource earned, spent, or held (POSSESS starts from the user's current count and
 * follows every change).
 */
@DatabaseTable(tableName = "resource_activity_tasks")
public class ResourceActivityTask extends BaseDaoEnabled<ResourceActivityTask, Integer> implements IActivityTask<DbResource.Resource, ResourceActivityTaskType> {
	@DatabaseField(columnName = "resource_activity_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "resource_id", foreign = true)
	private DbResource resource;

	/**
	 * earn, spend or possess
	 */
	@DatabaseField(columnName = "activity")
	private String activity;

	public ResourceActivityTask() {
	}

	@Override
	public DbResource.Resource getTarget() {
		return DbResource.findByResourceId(resource.id);
	}

	@Override
	public ResourceActivityTaskType getAction() {
		// Upper-cases the stored text to match the enum, e.g. "earn" gives EARN; valueOf throws
		// IllegalArgumentException for any other text.
		return ResourceActivityTaskType.valueOf(Utility.toUpperCase(activity));
	}

	@Override
	public String getTargetId() {
		return getTarget().getAbsoluteName();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		if (getAction() == ResourceActivityTaskType.POSSESS) {
			// For example, a user holding 40 of the resource starts the task at 40.
			return User.getResourceCount(getTarget());
		}
		// Earned and spent amounts count only from activation onward.
		return 0;
	}

	@Override
	public QuestTask.TaskMap<DbResource.Resource, ResourceActivityTaskType> getNewTaskMap() {
		return new QuestTask.TaskMap<DbResource.Resource, ResourceActivityTaskType>();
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
