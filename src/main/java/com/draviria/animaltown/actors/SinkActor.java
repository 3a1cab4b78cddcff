/*
 * An animated map actor whose activity costs resources and can hand out quest rewards. Four string
 * parameters per quest task (explore state, cost, rewards, completed state) sit in
 * sinkParamsExtraMap, keyed by task, with the null key holding the defaults set by
 * initializeSinkParams. The head of questTaskList picks the active entry, and an empty list falls
 * back to the null key. populateCostMaps turns the active cost string into resourceCostMap, which
 * is charged when a helper arrives in the explore state, refunded on cancel and checked by
 * checkAndShowJamPopUp. Reaching the reward state throws rewards and, for a real task, dequeues it
 * and rebuilds the costs.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.ExploreSinkerPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SinkActor extends AnimationActor {

    /**
     * The four per-task parameters, each naming one inner map of sinkParamsExtraMap.
     */
    private enum SinkParamsWithQuestTask {
        SINK_STATE,
        REWARD_STATE,
        SINK_COST,
        SINK_REWARDS
    }

    ;

    /**
     * Inner maps are created lazily by populateSinkParams, and the get calls in the other methods
     * assume it has already run (afterPlace does this).
     */
    private Map<SinkParamsWithQuestTask, Map<QuestTask, String>> sinkParamsExtraMap = new HashMap<SinkParamsWithQuestTask, Map<QuestTask, String>>();
    /**
     * Positive resource quantities of the active entry only, rebuilt by populateCostMaps.
     */
    private Map<DbResource.Resource, Integer> resourceCostMap = new HashMap<DbResource.Resource, Integer>();
    private Map<String, Integer> collectableCostMap = new HashMap<String, Integer>();
    /**
     * Quest tasks in arrival order, with the first one active; a null task is never queued.
     */
    private List<QuestTask> questTaskList = null;

    public SinkActor(String aname, TiledAsset asset, TiledAsset lastStateAsset, TileActor placedPrimaryTileActor, boolean placingAtStartup) {
        super(aname, asset, lastStateAsset, placedPrimaryTileActor, placingAtStartup);
    }

    @Override
    public void afterPlace(UserAsset ua) {
        super.afterPlace(ua);
        // Once placed, the actor gets its default (null-task) parameters.
        initializeSinkParams();
    }

    /**
     * The explore state is the asset's state for the default sink activity, and the cost string is
     * built from the asset's own costs.
     */
    public void initializeSinkParams() {
        clear();

        Activity activity = AssetHelper.getActivity(Config.DEFAULT_SINK_ACTIVITY);
        String sinkState = AssetHelper.getAssetState(userAsset.getAsset().id, activity.id).state;
        List<AssetCost> assetCostList = userAsset.getAsset().getCosts();
        String cost = "";
        if (assetCostList != null) {
            // Each cost is prepended as name:quantity|, so wood 2 then stone 3 yield "wood:2|" and
            // then "stone:3|wood:2|".
            for (AssetCost ac : assetCostList) {
                cost = ac.getResource().getAbsoluteName() + ":" + ac.quantity + "|" + cost;
            }
        }
        // An asset with no costs falls back to one axe.
        if (cost.equals(""))
            cost = "axe:" + 1;
        // Empty rewards and completed state under the null key form the default entry.
        populateSinkParams(sinkState, cost, "", "", null);
    }

    /**
     * Stores the parameters under questTask, overwriting any earlier entry for that task, then
     * recomputes costs from the head of the queue, which need not be this task; queuing the same
     * task twice keeps one map entry but two queue slots.
     */
    public void populateSinkParams(String exploreState, String exploreCost, String rewardItems, String exploreCompletedState, QuestTask questTask) {

        // Costs are rebuilt from scratch so entries of an earlier head do not linger.
        clearOtherThanSinkParam();

        Map<QuestTask, String> sinkCostMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_COST);
        Map<QuestTask, String> sinkRewardsMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_REWARDS);
        Map<QuestTask, String> exploreRewardStateMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.REWARD_STATE);
        Map<QuestTask, String> exploreStateMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);
        if (sinkCostMap == null) {
            sinkCostMap = new HashMap<QuestTask, String>();
            sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_COST, sinkCostMap);
        }
        if (sinkRewardsMap == null) {
            sinkRewardsMap = new HashMap<QuestTask, String>();
            sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_REWARDS, sinkRewardsMap);
        }
        if (exploreRewardStateMap == null) {
            exploreRewardStateMap = new HashMap<QuestTask, String>();
            sinkParamsExtraMap.put(SinkParamsWithQuestTask.REWARD_STATE, exploreRewardStateMap);
        }
        if (exploreStateMap == null) {
            exploreStateMap = new HashMap<QuestTask, String>();
            sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_STATE, exploreStateMap);
        }

        sinkCostMap.put(questTask, exploreCost);
        sinkRewardsMap.put(questTask, rewardItems);
        exploreRewardStateMap.put(questTask, exploreCompletedState);
        exploreStateMap.put(questTask, exploreState);

        if (questTaskList == null)
            questTaskList = new ArrayList<QuestTask>();
        if (questTask != null) {
            questTaskList.add(questTask);
        }
        populateCostMaps();
    }

    /**
     * Decodes the active cost string with Utility.decodeString; keys containing the collectable
     * suffix and quantities of zero or less are skipped, and a non-numeric quantity makes parseInt
     * throw NumberFormatException.
     */
    private void populateCostMaps() {
        Map<QuestTask, String> CostMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_COST);
        String cost = CostMap.get(questTaskList != null && questTaskList.size() > 0 ? questTaskList.get(0) : null);
        Map<String, String> costMap = Utility.decodeString(cost);
        for (String key : costMap.keySet()) {
            if (!key.contains(Config.COLLECTABLE_SUFFIX)) {
                if (Integer.parseInt(costMap.get(key)) > 0)
                resourceCostMap.put(DbResource.findByResourceId(key), Integer.parseInt(costMap.get(key)));
            }
        }
    }

    @Override
    public boolean checkPreConditionsOnly(boolean showPopUp) {
        if (!super.checkPreConditionsOnly(showPopUp)) {
            return false;
        }
        // A free helper near the base tile is required, and the busy popup appears even when
        // showPopUp is false.
        HelperActor helper = Helper.getNearestFreeHelper(getBasePrimaryTile());
        if (helper == null) {
            PopupGroup.addPopUp(new EveryonebusyPopup());
            return false;
        }
        return true;
    }

    @Override
    public boolean checkPreConditionsAndStartStateTransition(boolean showPopUp) {
        if (!checkPreConditionsOnly(showPopUp)) return false;
        QuestTask task = questTaskList != null && questTaskList.size() > 0 ? questTaskList.get(0) : null;
        Map<QuestTask, String> exploreMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);
        // With no helper assigned yet and the asset in the active explore state, the explore popup
        // with the costs opens instead of starting a transition.
        if (Helper.getAssignedHelper(this) == null && showPopUp) {
            if (userAsset.getState().state.equals(exploreMap.get(task))) {
                ExploreSinkerPopUp.get(this, resourceCostMap);
                return false;
            }
        }
        // At the last state the transition starts directly with no resource update; every other
        // state goes through the parent's checks.
        if (userAsset.getState().name.equals(AssetState.LAST_STATE_NAME)) {
            startStateTransition(null);
            return true;
        } else {
            return super.checkPreConditionsAndStartStateTransition(showPopUp);
        }
    }

    /**
     * Passing false skips the explore popup branch; resources are deducted as negated costs only
     * if the transition started, so an axe cost of 1 becomes an update of axe -1.
     */
    public void deductCostsAndStartStateTransition() {
        for (String col : collectableCostMap.keySet()) {
        }
        if (!checkPreConditionsAndStartStateTransition(false)) return;

            User.updateResourceCount(getResourceCostMap(-1));
    }

    @Override
    public void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> resourceUpdateMap) {
        // Costs are charged only when the helper arrives while the asset is in the active explore
        // state; otherwise null goes to the parent.
        QuestTask task = questTaskList != null && questTaskList.size() > 0 ? questTaskList.get(0) : null;
        Map<QuestTask, String> exploreMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);
        super.helperReached(helper, userAsset.getState().state.equals(exploreMap.get(task)) ? getResourceCostMap(-1) : null);

    }

    @Override
    protected void afterStateTransition(AssetState oldState, AssetState newState, Map<DbResource.Resource, Integer> resourceUpdateMap, int duration) {

        QuestTask task;
        // Without a reward state this empty difference map goes to the parent; in the reward state
        // it is replaced by the thrown rewards.
        Map<DbResource.Resource, Integer> map = User.getNewResourceDifferenceMap();
        task = questTaskList != null && questTaskList.size() > 0 ? questTaskList.get(0) : null;
        Map<QuestTask, String> rewardStateMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.REWARD_STATE);
        if (userAsset.getState().state.equals(rewardStateMap.get(task))) {
            map = throwQuestDrivenItems();
            task = questTaskList != null && questTaskList.size() > 0 ? questTaskList.get(0) : null;

            // For a real task, notify the quest system, remove its entries from all four maps,
            // dequeue it and rebuild the costs from the next task or from the default.
            if (task != null) {
                QuestTask.notifyAction(ActivityTaskType.SINK_ACTIVITY, userAsset.getAsset(), userAsset.getState().getActivity(), task);
                sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_COST).remove(task);
                sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_REWARDS).remove(task);
                sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE).remove(task);
                sinkParamsExtraMap.get(SinkParamsWithQuestTask.REWARD_STATE).remove(task);
                questTaskList.remove(0);
                clearOtherThanSinkParam();
                populateCostMaps();
            }
        }
        super.afterStateTransition(oldState, newState, map, duration);
    }

    /**
     * Collectable keys are thrown around the base tile, and unknown ones are skipped; resource
     * keys become doobers and entries in the returned update map, with happiness also added to the
     * asset's count.
     */
    private Map<DbResource.Resource, Integer> throwQuestDrivenItems() {
        Map<DbResource.Resource, Integer> newUpdateMap = User.getNewResourceDifferenceMap();
        QuestTask task;
        Map<QuestTask, String> costMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_REWARDS);
        task = questTaskList != null && questTaskList.size() > 0 ? questTaskList.get(0) : null;
        String cost = costMap.get(task);
        Map<String, String> sinkRewardMap = Utility.decodeString(cost);
        int count = 0;
        Set<Doober> dooberSet = new HashSet<Doober>();
        for (String key : sinkRewardMap.keySet()) {
            count = 0;
            if (key.contains(Config.COLLECTABLE_SUFFIX)) {
                Collectable collectable = AssetHelper.getCollectableById(key);
                if (collectable == null)continue;
                count = Integer.parseInt(sinkRewardMap.get(key));
                Doober newDoober = collectable.throwAround(getBasePrimaryTile(), count);
                if (newDoober != null)
                    dooberSet.add(newDoober);
            } else {
                count = Integer.parseInt(sinkRewardMap.get(key));
                DbResource.Resource reward = DbResource.findByResourceId(key);
                // Resource rewards of zero or less are skipped after the lookup, so they neither
                // pop nor update counts.
                if (count <= 0) continue;
                dooberSet.add(Doober.getDoober(reward.getDooberTextureAsset(), reward, count));
                if(DbResource.findByResourceId(key).equals(DbResource.Resource.HAPPINESS)){
                    userAsset.addHappinessCount(count);
                }
                newUpdateMap.put(reward, count);
            }
        }
        // All collected doobers pop out together after the loop.
        popOutDoobers(dooberSet);
        return newUpdateMap;
    }

    @Override
    public void cancelStateTransition(Map<DbResource.Resource, Integer> resourceUpdateMap) {
        Map<QuestTask, String> exploreMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);
        QuestTask task = questTaskList != null && questTaskList.size() > 0 ? questTaskList.get(0) : null;
        // Refunds mirror the charge in helperReached: positive costs are returned only when
        // cancelling in the explore state, after which animations reset to the current state.
        super.cancelStateTransition(userAsset.getState().state.equals(exploreMap.get(task)) ? getResourceCostMap(1) : null);
        resetStateAnimations(userAsset.getState());
    }

    /**
     * Negative sign charges and positive sign refunds, so axe 1 with sign -1 gives axe -1.
     */
    private Map<DbResource.Resource, Integer> getResourceCostMap(int sign) {
        Map<DbResource.Resource, Integer> map = User.getNewResourceDifferenceMap();
        for (DbResource.Resource res : resourceCostMap.keySet()) {
            map.put(res, resourceCostMap.get(res) * sign);
        }
        return map;
    }

    private void clear() {
        resourceCostMap.clear();
        collectableCostMap.clear();
    }

    /**
     * Clears the same two cost maps as clear, leaving the parameters and the queue intact.
     */
    private void clearOtherThanSinkParam() {
        resourceCostMap.clear();
        collectableCostMap.clear();
    }

    /**
     * Shows the jam popup for the first short resource in the map's iteration order and returns
     * false; returns true when every cost is covered or there are none.
     */
    public boolean checkAndShowJamPopUp() {
        for (DbResource.Resource res : resourceCostMap.keySet()) {
            if (User.getResourceCount(res) < resourceCostMap.get(res)) {
                JamPopup.show(userAsset.getAsset(), res, resourceCostMap.get(res), JamPopup.JamPopupSource.RESOURCE_SINK, "", "");
                return false;
            }
        }
        return true;
    }

}
