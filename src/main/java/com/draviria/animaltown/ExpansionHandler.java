/*
 * After each tile expansion, tries to place one asset on the source tile and register it with the
 * server, quests and guided tasks. A queued prioritized asset state is tried first, once enough
 * expansions have passed since the last placement counted for it. Otherwise a weighted draw from
 * the location-supported EPICDEBRIS assets is tried, but only when the max-range model allows it.
 * The queue and the map always change together and share ExpansionData entries. Both expansion
 * counters persist as user preferences, and disposeOnFinish clears the in-memory state so it is
 * rebuilt lazily on the next use.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.MaxRangeProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class ExpansionHandler {

    private static final  String LAST_ASSET_EXPANSION_INDEX = "lastAssetExpansionIndex";
    private static final  String CURRENT_EXPANSION_INDEX = "expansionCount";
    private static Queue<ExpansionData> expansionAssetPriorityQueue = new LinkedList<ExpansionData>();
    private static Map<AssetState, ExpansionData> assetStateExpansionDataMap = new HashMap<AssetState, ExpansionData>();

    private static class ExpansionData{
        private AssetState assetState;
        private int quantity;
        private int expansionIndex;

        /**
         * Drops the entry from both the queue and the map once quantity reaches zero or below. For
         * example, quantity 3 minus 2 leaves 1 and the entry stays, while minus 2 again gives -1
         * and removes it.
         */
        private void decrement(int value){
            quantity = quantity - value;
            if(quantity <= 0) {
                expansionAssetPriorityQueue.remove(this);
                assetStateExpansionDataMap.remove(assetState);
            }
        }
    }

    /**
     * Has no effect for states that were never prioritized or have already been removed.
     */
    public static synchronized void deprioritize(AssetState assetState, int qty){
        ExpansionData data = assetStateExpansionDataMap.get(assetState);
        if(data != null) {
            data.decrement(qty);
        }
    }

    public static synchronized void prioritize(AssetState assetState, int qty, int expansionIndex){
        // A state already queued keeps its original quantity and expansion gap, and non-positive
        // quantities are ignored.
        if(assetStateExpansionDataMap.containsKey(assetState) || qty <= 0){
            return;
        }
        for(ExpansionData data : expansionAssetPriorityQueue){
            if(data.assetState == assetState){
                return;
            }
        }
        ExpansionData expansionData = new ExpansionData();
        expansionData.assetState = assetState;
        expansionData.quantity = qty;
        expansionData.expansionIndex = expansionIndex;
        expansionAssetPriorityQueue.add(expansionData);
        assetStateExpansionDataMap.put(assetState, expansionData);
    }
    
    /**
     * A missing preference is written back as 0, so the gap is measured from the start.
     * Integer.parseInt throws on a stored value that is not numeric.
     */
    private static int getLastAssetExpansionIndex() {
    	String indexStr = User.getPreference(LAST_ASSET_EXPANSION_INDEX);
    	if (indexStr == null) {
    		setLastAssetExpansionIndex(0);
    		return 0;
    	}
    	return Integer.parseInt(indexStr);
    }

    private static void setLastAssetExpansionIndex(int index) {
        User.setPreference(LAST_ASSET_EXPANSION_INDEX, index);
    }

    private static int getCurrentExpansionIndex() {
        String indexStr = User.getPreference(CURRENT_EXPANSION_INDEX);
        if (indexStr == null) {
            return 0;
        }
        return Integer.parseInt(indexStr);
    }

    /**
     * The counter is stored before it is returned, so the first call ever returns 1.
     */
    private static int incrementCurrentExpansionIndex() {
        int index = getCurrentExpansionIndex();
        index++;
        User.setPreference(CURRENT_EXPANSION_INDEX, index);
        return index;
    }

    private static List<Asset> expansionAssets;
    public static List<Float> autoGenerationProbability;
    private static DistributedProbabilityModel distributedModel;
    private static MaxRangeProbabilityModel maxRangeModel;
    private static int[] modelParams;

    /**
     * Returns true only when something was placed. The counter advances on every call, even when
     * nothing is placed.
     */
    public static synchronized boolean afterExpansion(TileActor srcActor) {
        int currentExpansionIndex = incrementCurrentExpansionIndex();

        // Built lazily from the first two model parameters, and rebuilt after disposeOnFinish
        // nulls it.
        if(maxRangeModel == null || modelParams == null) {
            modelParams = AssetHelper.getExpansionActorModelParams();
            maxRangeModel = new MaxRangeProbabilityModel(modelParams[0], modelParams[1]);
        }
        maxRangeModel.increment();

        PlaceableActor debris = null;
        if(!expansionAssetPriorityQueue.isEmpty()){
            ExpansionData expansionData = expansionAssetPriorityQueue.peek();
            // Only the head is peeked, never removed here; removal happens through deprioritize.
            // For example, with the last index at 3, the current at 7 and a required gap of 4, 7 -
            // 3 >= 4 and placement is attempted. If place returns null, the random path below
            // still gets a chance.
            if((getCurrentExpansionIndex() - getLastAssetExpansionIndex()) >= expansionData.expansionIndex){
                debris = expansionData.assetState.place(srcActor, null);
            }
        }

        if (null == debris && maxRangeModel.canExecute()) {
            Asset debrisAsset = getNextExpansionAsset();
            if(debrisAsset != null) {
                debris = debrisAsset.place(srcActor, null);
                // Marks placements from the random path, so that the last-asset index is not
                // advanced for them.
                epicDepriDiscovered = debris != null;
            }
        }
        if(debris != null) {
            ServerApi.takeAction(ServerAction.ADD, debris, null, true);
            debris.userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
            if (debris.userAsset.getAsset().maxRegenerateCount > 0)
                debris.userAsset.setMaxRegenerateCount(debris.userAsset.getAsset().maxRegenerateCount);
            debris.initializeStateTransitions();
            debris.unfocus();
         
            if(!GuidedTaskGroup.isGameActive()) {
            	GuidedTaskGroup.setTouchable(debris, false, false);
            }
            QuestTask.notifyAction(ActivityTaskType.EXPANSION, debris.userAsset.getAsset(), debris.userAsset.getState());
            // Only prioritized placements move the last-asset index, so random debris does not
            // restart the gap that queued assets wait for. The flag is cleared so the next call
            // starts fresh.
            if (!epicDepriDiscovered)
                setLastAssetExpansionIndex(currentExpansionIndex);
            else
                epicDepriDiscovered = false;
            // Any successful placement restarts the max-range model's count.
            maxRangeModel.reset();
            return true;
        }
        return false;
    }

    private static Asset getNextExpansionAsset() {
    	// An empty list is rebuilt too, which is how disposeOnFinish forces a reload. The
    	// probabilities are computed after filtering, so their indexes line up with
    	// expansionAssets.
    	if (expansionAssets == null || expansionAssets.isEmpty()) {
        	expansionAssets = new ArrayList<Asset>(AssetCategory.getAllAssets(Config.AssetCategoryName.EPICDEBRIS));

        	//removing all the assets which are not supported at current location
        	List<Asset> toRemoveList = new ArrayList<Asset>();
            for(Asset asset : expansionAssets) {
                if(!Config.CURRENT_LOCATION.isSupported(asset))
                    toRemoveList.add(asset);
            }
            expansionAssets.removeAll(toRemoveList);
            autoGenerationProbability = AssetHelper.getAssetGenerationProbability(expansionAssets);  	
            distributedModel = new DistributedProbabilityModel(autoGenerationProbability, true);
    	}

    	int index = distributedModel.getNextIndex();
        // An index of -1 from the model falls back to the first asset; an empty list yields null.
        return expansionAssets.size() > 0 ? (index != -1 ? expansionAssets.get(index) : expansionAssets.get(0)) : null;
    }

    /**
     * Unlike the other public methods, this one is not synchronized.
     */
    public static void disposeOnFinish(){
        expansionAssetPriorityQueue.clear();
        assetStateExpansionDataMap.clear();
        if(expansionAssets != null)
            expansionAssets.clear();
        if(autoGenerationProbability != null)
            autoGenerationProbability.clear();
        maxRangeModel = null;
        modelParams = null;
        distributedModel = null;
    }
    private static boolean epicDepriDiscovered = false;
}
