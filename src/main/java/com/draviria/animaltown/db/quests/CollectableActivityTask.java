/*
 * Adapts a row of collectable_activity_tasks to IActivityTask. Its action is one of the
 * ResourceActivityTaskType constants, parsed from the stored activity text. A possess task starts
 * from the collectable count the user already holds, and every other action starts at zero.
 * Activation always returns true and restore activation always returns false. The finish, complete
 * and visit hooks do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

/**
 * <h1>Activity task for {@link Collectable}s</h1>
 * Counts a collectable earned, spent, or held, like {@link ResourceActivityTask}.
 */
@DatabaseTable(tableName = "collectable_activity_tasks")
public class CollectableActivityTask extends BaseDaoEnabled<CollectableActivityTask, Integer> implements IActivityTask<Collectable, ResourceActivityTaskType> {
	@DatabaseField(columnName = "collectable_activity_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "collectable_id", foreign = true)
	private Collectable collectable;

	/**
	 * earn, spend or possess
	 */
	@DatabaseField(columnName = "activity")
	private String activity;

	public CollectableActivityTask() {
	}

	@Override
	public Collectable getTarget() {
		// The collectable is fetched by id through AssetHelper, since the foreign field holds only
		// the id.
		return AssetHelper.getCollectableById(collectable.id);
	}

	@Override
	public ResourceActivityTaskType getAction() {
		// The stored text is uppercased before valueOf, so "possess" becomes POSSESS. Text that
		// names no constant throws IllegalArgumentException.
		return ResourceActivityTaskType.valueOf(Utility.toUpperCase(activity));
	}

	@Override
	public String getTargetId() {
		return collectable.id;
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		// For a possess task the collectables already held count toward it. For example, a user
		// holding 3 starts at 3, while earn and spend tasks start at 0.
		if (getAction() == ResourceActivityTaskType.POSSESS) {
			return User.getCollectableCount(collectable.id);
		}
		return 0;
	}

	@Override
	public QuestTask.TaskMap<Collectable, ResourceActivityTaskType> getNewTaskMap() {
		return new QuestTask.TaskMap<Collectable, ResourceActivityTaskType>();
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity) {
		// Always returns true, with no checks.
		return true;
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask) {
		// The questTask is not used, and the result matches the two-argument form.
		return activate(activityTaskType, requiredQuantity);
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask) {
		// Always returns false when restoring.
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
