/*
 * Quest activity tied to a sink the user has placed, with the sink asset as target and the
 * activity of its reward state as action. QuestTask.activate calls activateWithQuestData, which
 * finds the user's placed copy of the asset and gives that sink its state, cost, rewards and
 * reward state along with the quest task. The SinkActor found is cached in backedActor and dropped
 * by onFinish or on moving between towns, so the next activation looks it up again.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.actors.SinkActor;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.List;

@DatabaseTable(tableName = "sink_activity_tasks")
public class SinkActivityTask extends BaseDaoEnabled<SinkActivityTask, Integer> implements IActivityTask<Asset, Activity>{

	@DatabaseField(id = true, columnName = "sink_activity_task_id")
	private int id;

	@DatabaseField
	private String cost;
	
	@DatabaseField(columnName = "sink_state")
	private String sinkState;

	@DatabaseField
	private String rewards;
	
	@DatabaseField(foreign = true, columnName = "asset_id")
	private Asset asset;
	
	@DatabaseField(columnName = "reward_state")
	private String rewardState;

	/**
	 * Filled lazily by getAction.
	 */
	private Activity activity = null;
	/**
	 * Sink actor found by activateWithQuestData; cleared by onFinish, onVisitingNeighbor and
	 * onReturningHome.
	 */
	private SinkActor backedActor = null;
	
	@Override
	public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity) {
		return true;
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask) {
		return activate(activityTaskType, requiredQuantity);
	}

	public void activateWithQuestData(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask) {
		if(backedActor == null) {
			List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId(asset.id);
			// No placed copy of the asset means there is no sink to set up, so nothing happens.
			if (userAssets.size() == 0)
			{
				return;				
			}
			else if(userAssets.size() > 1){
				try{
					throw new IllegalStateException("Maximum number of " + asset.id + "s allowed is 1");
				}catch(Exception e){
					e.printStackTrace();
					return;
				}
			}
			// Uses the first matching user asset's actor, which is expected to be a SinkActor.
			backedActor = (SinkActor) userAssets.get(0).associatedActor;
		}
		// A completed quest task leaves the sink unconfigured.
		if(backedActor == null || questTask.isCompleted())
			return;
		backedActor.populateSinkParams(sinkState, cost, rewards, rewardState, questTask);
	}
	
	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType, int requiredQuantity,  QuestTask questTask) {
		return false;
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		return 0;
	}

	@Override
	public String getTargetId() {
		return getTarget().id;
	}

	@Override
	public Asset getTarget() {
		return AssetHelper.getAsset(asset.id);
	}

	@Override
	public Activity getAction() {
		if (activity == null) {
			// Derives the action from the asset state named by rewardState, then caches it.
			activity = AssetHelper.getAssetStateFromState(getTarget(), rewardState).getActivity();
		}
		return activity;
	}

	@Override
	public void onReturningHome() {
		backedActor = null;	
	}

	@Override
	public void onVisitingNeighbor() {
		backedActor = null;	
	}

	@Override
	public void onFinish(int quantity) {
		backedActor = null;
	}

	@Override
	public void onComplete(ActivityTaskType type) {
		if(backedActor != null) {
			backedActor.initializeSinkParams();
		}
	}

	@Override
	public QuestTask.TaskMap<Asset, Activity> getNewTaskMap() {
		return new QuestTask.TaskMap<Asset, Activity>();
	}
}
