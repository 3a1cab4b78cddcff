/*
 * Quest task, stored in category_state_tasks, that tracks user assets of one asset category
 * reaching a state given by name. The name is resolved to an AssetState separately for each asset,
 * and it is also returned as the task's action. The countAll flag only affects the starting
 * quantity; activation does no other work.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

/**
 * <h1>Activity task for {@link AssetCategory} state</h1>
 *
 */
@DatabaseTable(tableName = "category_state_tasks")
public class CategoryStateTask extends BaseDaoEnabled<CategoryStateTask, Integer> implements IActivityTask<AssetCategory, String> {
    @DatabaseField(columnName = "category_state_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "asset_category_id", foreign = true)
    private AssetCategory assetCategory;
    
    @DatabaseField(columnName = "category_state_name")
    private String categoryStateName;

    /**
     * True counts assets that already meet the state when the task starts; false starts from 0.
     */
    @DatabaseField(columnName = "count_all")
    private boolean countAll = true;

    private enum CategoryStateTaskType {
        COUNT_NEW, COUNT_ALL;
    }

    public CategoryStateTask() { }

    public CategoryStateTask(int id, AssetCategory assetCategory, String categoryStateName, boolean countAll) {
		this.id = id;
		this.assetCategory = assetCategory;
		this.categoryStateName = categoryStateName;
		this.countAll = countAll;
	}

	private CategoryStateTaskType getType() {
        return countAll ? CategoryStateTaskType.COUNT_ALL : CategoryStateTaskType.COUNT_NEW;
    }

    private AssetCategory getAssetCategory() {
        // Replaces the stored reference with the full category from AssetHelper, looked up by its
        // id.
        assetCategory = AssetHelper.getAssetCategory(assetCategory.id);
        return assetCategory;
    }

    @Override
    public AssetCategory getTarget() {
        return getAssetCategory();
    }

    @Override
    public int getInitialQuantity(ActivityTaskType type) {
        int result = 0;
        if (getType() == CategoryStateTaskType.COUNT_ALL) {
            // Counts each user asset in the category whose current state, checked with isAfter and
            // the flag true, is after the named state for that asset; assets with no state are
            // skipped. For example three assets, one with no state, one that passes isAfter and
            // one that fails it, give 1.
            for(UserAsset userAsset : UserAsset.getUserAssetForCategory(getAssetCategory())) {
                AssetState state = userAsset.getState();
                if (state != null && state.isAfter(AssetHelper
                        .getStateFromStateName(userAsset.getAsset(),
                                categoryStateName), true)) {
                    result++;
                }
            }
        }
        return result;
    }

    @Override
    public QuestTask.TaskMap<AssetCategory, String> getNewTaskMap() {
        return new QuestTask.TaskMap<AssetCategory, String>();
    }

    @Override
    public boolean activate(ActivityTaskType type, int questId) {
        return true;
    }

    @Override
    public boolean activate(ActivityTaskType type, int questId, QuestTask questTask) {
        return activate(type, questId);
    }

    @Override
    public String getAction() {
        return categoryStateName;
    }

    @Override
    public void onComplete(ActivityTaskType type) {
    }

    @Override
    public void onReturningHome() {
    }

    @Override
    public void onVisitingNeighbor() {
    }

    @Override
    public void onFinish(int questId) {
    }

	@Override
	public String getTargetId() {
		return getTarget().id;
	}

	/**
	 * Returns false, so restoring does not go through activate, which here returns true.
	 */
	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType, int questId, QuestTask questTask) {
		return false;
	}
}
