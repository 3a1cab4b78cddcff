/*
 * Quest task, stored in the asset_inspect_tasks table, that completes when the player inspects one
 * asset and carries the narration shown for it. Activation registers the task with
 * InspectableAssetPopup, and progress arrives through notifyAction, which reports the fixed
 * INSPECT action under the ASSET_INSPECT type. For portal assets the starting quantity can already
 * be 1, either from a stored click flag or from the player's current location, so a portal visited
 * before the quest was tracked still counts.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.PortalActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;
import com.draviria.animaltown.user.User;

/**
 * Task for inspection  
 *
 */
@DatabaseTable(tableName = "asset_inspect_tasks")
public class AssetInspectTask extends BaseDaoEnabled<AssetInspectTask, Integer> implements IActivityTask<Asset, String> {
	/**
	 * Returned by getAction and also passed by notifyAction, so both sides match on the same
	 * string.
	 */
	public static final String ACTION = "INSPECT";
	
	@DatabaseField(columnName = "asset_inspect_task_id", id = true)
	private int id;
    
	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	@DatabaseField(columnName = "narration_title")
	public String narrationTitle;
	
	@DatabaseField(columnName = "narration_text", dataType = DataType.LONG_STRING)
	public String narrationText;
	
	@DatabaseField(columnName = "narrator_name")
	public String narrator;
	
	@DatabaseField(columnName = "has_image")
	public boolean hasImage;
	
	public AssetInspectTask() {
		hasImage = false;
	}

	@Deprecated
	public AssetInspectTask(int id, Asset asset, String narrationTitle, String narrationText, String narrator, boolean hasImage) {
		this.id = id;
		this.asset = asset;
		this.narrationTitle = narrationTitle;
		this.narrationText = narrationText;
		this.narrator = narrator;
		this.hasImage = hasImage;
	}

	@Override
	public Asset getTarget() {
		// The foreign field may hold only the id, so the full asset is looked up again from
		// AssetHelper on each call.
		return AssetHelper.getAsset(asset.id);
	}

    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        if (asset.isPortal()) {
            // A stored portal click is consumed here: the flag is reset to false, so a second call
            // returns 1 only if the current location is the portal's location.
            if (User.getUserPreferences().getBoolean(PortalActor.PORTAL_CLICKED_PREF_STRING + asset.id)) {
                User.getUserPreferences().put(
                        PortalActor.PORTAL_CLICKED_PREF_STRING + asset.id,
                        false);
                return 1;
            } else {
                // in case when user switch off monitoring from map, and clicks portal, let's make done if he has already clicked portal
                if (Config.CURRENT_LOCATION == GameLocation.getPortalLocation(asset)) {
                    return 1;
                }
            }
        }
        return 0;
    }

    @Override
    public QuestTask.TaskMap<Asset, String> getNewTaskMap() {
        return new QuestTask.TaskMap<Asset, String>();
    }

	@Override
	public void onReturningHome() { }

	@Override
	public void onVisitingNeighbor() { }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int questId) {
    	// The task is added before the message map is converted, so the converted text includes
    	// it.
    	InspectableAssetPopup.add(this);
    	InspectableAssetPopup.convertMessageMaptoString();
        return true;
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int questId, QuestTask questTask) {
    	return activate(activityTaskType, questId);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    public int getTaskId() {
        return id;
    }

    @Override
	public void onComplete(ActivityTaskType type) { }

	public static boolean notifyAction(Asset asset) {
		return QuestTask.notifyAction(ActivityTaskType.ASSET_INSPECT, asset, ACTION);
	}

	@Override
	public void onFinish(int questId) { }

	@Override
	public String getTargetId() {
		return getTarget().id;
	}

	/**
	 * Returns false without adding to the popup, unlike activate.
	 */
	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType,	int questId, QuestTask questTask) {
		return false;
	}

}
