/*
 * Adapts a row of asset_activity_tasks to IActivityTask. It stores only the asset and activity ids
 * and fetches the full objects through AssetHelper when they are asked for. Progress starts at
 * zero. Activation always succeeds, restore activation always reports false, and the finish,
 * complete and visit hooks do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * <h1>Activity task for {@link Asset} activities</h1>
 * Counts an asset finishing an activity (harvest, move, sell, ...). Also used for speed ups.
 */
@DatabaseTable(tableName = "asset_activity_tasks")
public class AssetActivityTask extends BaseDaoEnabled<AssetActivityTask, Integer> implements IActivityTask<Asset, Activity> {
	@DatabaseField(columnName = "asset_activity_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	@DatabaseField(columnName = "activity_id", foreign = true)
	private Activity activity;

	public AssetActivityTask() {
	}

	@Override
	public Asset getTarget() {
		// The foreign field holds only the id, so the full asset comes from AssetHelper.
		return AssetHelper.getAsset(asset.id);
	}

	@Override
	public Activity getAction() {
		return AssetHelper.getActivity(activity.id);
	}

	@Override
	public String getTargetId() {
		// Returns the stored id directly, with no lookup.
		return asset.id;
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		// Counting always starts from zero, whatever the task type.
		return 0;
	}

	@Override
	public QuestTask.TaskMap<Asset, Activity> getNewTaskMap() {
		return new QuestTask.TaskMap<Asset, Activity>();
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity) {
		// Activation needs nothing checked here, so it always returns true.
		return true;
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask) {
		// The questTask is ignored, and the result is the same as the two-argument form.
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
