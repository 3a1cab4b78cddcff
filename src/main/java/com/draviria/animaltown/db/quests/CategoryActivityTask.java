/*
 * Adapts a row of category_activity_tasks to IActivityTask for a whole asset category rather than
 * a single asset. The category and activity are looked up by their stored ids through AssetHelper.
 * The quantity starts at zero and activate always returns true. activateOnRestore always returns
 * false, and each lifecycle hook is empty.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * <h1>Activity task for {@link AssetCategory} activities</h1>
 * Counts any asset of the category finishing an activity.
 */
@DatabaseTable(tableName = "category_activity_tasks")
public class CategoryActivityTask extends BaseDaoEnabled<CategoryActivityTask, Integer> implements IActivityTask<AssetCategory, Activity> {
	@DatabaseField(columnName = "category_activity_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "asset_category_id", foreign = true)
	private AssetCategory assetCategory;

	@DatabaseField(columnName = "activity_id", foreign = true)
	private Activity activity;

	public CategoryActivityTask() {
	}

	@Override
	public AssetCategory getTarget() {
		// The foreign field holds only the category id, so AssetHelper supplies the full category.
		return AssetHelper.getAssetCategory(assetCategory.id);
	}

	@Override
	public Activity getAction() {
		return AssetHelper.getActivity(activity.id);
	}

	@Override
	public String getTargetId() {
		// The id is read straight from the foreign field, so getting it costs no lookup.
		return assetCategory.id;
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		// Progress always begins at zero for this task.
		return 0;
	}

	@Override
	public QuestTask.TaskMap<AssetCategory, Activity> getNewTaskMap() {
		// Each call makes a new, empty map keyed by category and activity.
		return new QuestTask.TaskMap<AssetCategory, Activity>();
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity) {
		// There is no precondition, so this returns true.
		return true;
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask) {
		// Delegates to the two-argument form and drops the questTask.
		return activate(activityTaskType, requiredQuantity);
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask) {
		// Restoring is always reported as false.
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
