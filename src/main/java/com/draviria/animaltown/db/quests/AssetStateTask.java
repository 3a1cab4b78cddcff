/*
 * Quest task, stored in asset_state_tasks, that tracks user assets reaching an asset state;
 * countAll chooses whether existing assets count and whether the task drives expansion. The state
 * is reloaded from AssetHelper whenever it is read, and its asset becomes the target. For the
 * EXPANSION task type, activate hands the state to ExpansionHandler.prioritize and records that in
 * isExpansion, so onFinish can deprioritize it for the same quest.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

/**
 * <h1>Activity task for {@link Asset} states</h1>
 *
 */
@DatabaseTable(tableName = "asset_state_tasks")
public class AssetStateTask extends BaseDaoEnabled<AssetStateTask, Integer> implements IActivityTask<Asset, AssetState> {
    @DatabaseField(columnName = "asset_state_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "asset_state_id", foreign = true)
    private AssetState assetState;

    /**
     * -1 for COUNT_NEW<br>
     * 0 for COUNT_ALL<br>
     * +ve for EXPANSION<br>
     */
    @DatabaseField(columnName = "count_all")
    private int countAll = 0;

	/**
	 * Not a database column; it is set only by activate and read by onFinish, so an instance that
	 * was never activated does not deprioritize.
	 */
	private boolean isExpansion = false;
    private enum AssetStateTaskType {
        COUNT_NEW,
        COUNT_ALL,
        EXPANSION;
    }

    private AssetStateTaskType getType() {
        switch (countAll) {
            case 0:
                return AssetStateTaskType.COUNT_ALL;
            case -1:
                return AssetStateTaskType.COUNT_NEW;
            default:
                // Any value other than 0 and -1 selects EXPANSION, for example 3, and also
                // negatives such as -2.
                return AssetStateTaskType.EXPANSION;
        }
    }

    private AssetState getAssetState() {
        // Reload the full asset state from the cache by its id
        assetState = AssetHelper.getAssetState(assetState.id);
        return assetState;
    }

    @Override
    public Asset getTarget() {
        return getAssetState().getAsset();
    }

    @Override
    public AssetState getAction() {
        return getAssetState();
    }

    @Override
    public int getInitialQuantity(ActivityTaskType type) {
        int initQty = 0;
        if (getType() == AssetStateTaskType.COUNT_ALL ||
                getType() == AssetStateTaskType.EXPANSION) {
            // COUNT_ALL and EXPANSION start from the user's assets already in the states returned
            // by getAfterStates, summed over those states; COUNT_NEW starts at 0.
            for (AssetState assetState : AssetState.getAfterStates(getAssetState())) {
                initQty += UserAsset.getAssetStateCount(assetState);
            }
        }
        return initQty;
    }

    @Override
    public QuestTask.TaskMap<Asset, AssetState> getNewTaskMap() {
        return new QuestTask.TaskMap<Asset, AssetState>();
    }

    @Override
    public boolean activate(ActivityTaskType type, int questId) {
        isExpansion = type == ActivityTaskType.EXPANSION;
        if (isExpansion) {
			// Raises 0 or -1 to 1 so at least one is prioritized, e.g. 0 becomes 1 and 3 stays 3;
			// this also makes getType return EXPANSION for this instance.
			countAll = countAll <= 0 ? 1 : countAll;
            ExpansionHandler.prioritize(getAction(), questId, countAll);
        }
        return true;
    }

    @Override
    public boolean activate(ActivityTaskType type, int questId, QuestTask questTask) {
        
    	isExpansion = type == ActivityTaskType.EXPANSION;
        
    	if (isExpansion) {
            QuestStatus status = questTask.getQuest().getStatus();
            // Quests that have expired or await expiry skip prioritizing, yet isExpansion is still
            // true, so onFinish still calls deprioritize.
            switch (status) {
			case USER_EXPIRED:
			case READY_FOR_ACTUAL_EXPIRY:
				break;
			default:
				countAll = countAll <= 0 ? 1 : countAll;
				ExpansionHandler.prioritize(getAction(), questId, countAll);
				break;
            }
        }
        return true;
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
        if (isExpansion) ExpansionHandler.deprioritize(getAction(), questId);
    }

	@Override
	public String getTargetId() {
		return getTarget().id;
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType, int questId, QuestTask questTask) {
		return activate(activityTaskType, questId, questTask);
	}
}
