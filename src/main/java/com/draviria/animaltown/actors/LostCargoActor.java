/*
 * Lost cargo pieces are scattered on random free tiles by generate, cost resources to explore, and
 * pay out one weighted-random reward when harvested. Reward lists and probability models live in
 * static maps shared by every instance of the same asset. initializeStateTransitions fills these
 * maps, so it must run before any harvest reward is drawn, and disposeOnFinish empties them. A
 * user preference counts the remaining cargo: generate raises it as pieces are placed, each
 * harvest lowers it by one, and check reads it to decide whether a new batch may start.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.LostCargoRewardPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class LostCargoActor extends AnimationActorwithoutStatus {

    /**
     * Pairs a reward item with its quantity; its position in a rewardsMap list matches the index
     * the probability model returns.
     */
    private class Reward {
        IGameItem item;
        Integer quantity;

        public Reward(IGameItem item, int quantity) {
            this.item = item;
            this.quantity = quantity;
        }
        
    }
    
    /**
     * One model per asset, built on the first initializeStateTransitions for that asset and reused
     * by later instances.
     */
    public static Map<Asset, DistributedProbabilityModel> probabilityModels = new HashMap<Asset, DistributedProbabilityModel>();
    /**
     * Keyed by the asset's harvest state; each list holds resource rewards first, then
     * collectables, in the same order as the probabilities given to that asset's model.
     */
    public static Map<AssetState, List<Reward>>  rewardsMap = new HashMap<AssetState, List<Reward>>();
    private static Random random = new Random();
    /**
     * Replaced by GameParameter.LostCargoSize whenever generate finds at least one valid asset.
     */
    public static int LostCargoSize = 5;
    /**
     * Built once when the class loads, from the location that is current at that moment.
     */
    public static String LOST_CARGO_COUNT_PREFERENCE_KEY = "user_"+Config.CURRENT_LOCATION.getName()+"_lost_cargo";
    
    /**
     * Cost rows of the current state at level 0, refreshed on each explore attempt.
     */
    private List<AssetStateCost> assetStateCost = null;
    
    public LostCargoActor(String assetId, TiledAsset tiledAsset,
            TiledAsset highlightedTiledAsset, TileActor tileActor, boolean placeOnXAxis) {
        super(assetId, tiledAsset, highlightedTiledAsset, tileActor, placeOnXAxis);
    }

    /**
     * Axe cost shown in the callout; it stays 3 until getstateCostAxe finds an AXE cost on the
     * explore state.
     */
    public int callOutAxeCost = 3;
    
    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();
        // generate calls this right after placing a piece, so the rewards are ready before any
        // harvest.
        initializeProbabilityModel();
    }

    @Override
    protected boolean allPreConditionsCompleted() {

    	boolean startStateTransition = true;
    	// In this branch the method always returns false. When resources suffice, the transition
    	// is started once after the costs are collected, and resources are deducted only if that start succeeds.
    	if(canTransition && !isTransitioning && userAsset.getNextActivity().isExplore()) {

    		assetStateCost = AssetHelper.getAssetStateCostFC(this.userAsset.getState(), 0);
    		Map<IGameItem, Integer> cost = getStateCost(this.userAsset.getState(), 0);
            
    		boolean notEnoughStuff = false;
    		int requiredQuantity = 0;
            DbResource requiredResource = null;
    		
    		// Stops at the first cost the user can't cover, leaving requiredResource and
    		// requiredQuantity on that shortfall for the popup. For example, a cost of 3 AXE with
    		// 2 held sets notEnoughStuff. With an empty cost list nothing is short and the
    		// transition is tried.
    		for (AssetStateCost assetStateCost1 : assetStateCost) {
		           requiredQuantity = assetStateCost1.quantity;
		           requiredResource = (DbResource)assetStateCost1.getDbResourceType();
		           DbResource.Resource resourceType = requiredResource.getResource();
                   if(User.getResourceCount(resourceType) < requiredQuantity) {
                          notEnoughStuff = true;
                          break;
                   }
            }

            if(!notEnoughStuff) {
            	
                Set<IGameItem> updateCost = cost.keySet();
                Map<DbResource.Resource,Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
                // Only resource costs enter the diff, negated: a cost of 3 AXE becomes AXE -> -3.
                for(IGameItem itemCost: updateCost) {
                	
                	int quantity = cost.get(itemCost);
                	
                	if(itemCost.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                		
                		DbResource costResource = (DbResource) itemCost;
                		resourceDiffMap.put(costResource.getResource(), -quantity);
                	}
                	
                }
                startStateTransition = checkPreConditionsAndStartStateTransition(false);
                if(startStateTransition) {
                	User.updateResourceCount(resourceDiffMap);
                }
            	
            }
            else {
            	
            	DbResource.Resource resource = requiredResource.getResource();
            	JamPopup.show(userAsset.getAsset(),resource, requiredQuantity,
                        JamPopup.JamPopupSource.LOST_CARGO, "","");
            }
            startStateTransition = false;
    	}
    	else {
    		// Non-explore activities, and blocked or running transitions, use the parent's checks.
    		startStateTransition = super.allPreConditionsCompleted();
    	}
        return startStateTransition;
    }

    private void initializeProbabilityModel() {
        if (probabilityModels.containsKey(userAsset.getAsset())) {
            return;
        }

        // Rewards come from the harvest state at this user asset's level, and later instances of
        // the same asset reuse them even at another level. Both loops append a reward and its
        // probability side by side, so their indexes line up.
        AssetState mainState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.HARVEST);
        List<AssetStateReward> assetStateRewards = mainState.getAllRewards(userAsset.getLevel());
        List<AssetStateRewardCollectable> assetStateRewardCollectables = mainState.getRewardCollectables(userAsset.getLevel());
        List<Float> probabilities = new ArrayList<Float>();
        List<Reward> allRewards = new ArrayList<LostCargoActor.Reward>();
        for(AssetStateReward reward : assetStateRewards) {
            probabilities.add(reward.probability);
            allRewards.add(new Reward(reward.getDbResource(), reward.quantity));
        }

        for(AssetStateRewardCollectable reward : assetStateRewardCollectables) {
            probabilities.add(reward.getProbability());
            allRewards.add(new Reward((Collectable) reward.getReward(), reward.quantity));
        }

        DistributedProbabilityModel probabilityModel = new DistributedProbabilityModel(probabilities, true);
        probabilityModels.put(userAsset.getAsset(), probabilityModel);
        rewardsMap.put(mainState, allRewards);
    }

    @Override
    public Map<IGameItem, Integer> getAllStateRewards(AssetState assetState, int level) {
        // Only harvest draws a random reward; every other activity keeps the parent's reward map.
        if (!assetState.getActivity().isHarvest()) {
            return super.getAllStateRewards(assetState, level);
        }
        Map<IGameItem, Integer> allRewards = new HashMap<IGameItem, Integer>();
        Reward nextReward = getNextReward(assetState);
        // skip collectables the user already holds at their maximum count, while another reward can be given
        while (nextReward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)
                && User.getCollectableCount(nextReward.item.getId()) >= ((Collectable)nextReward.item).maxCount
                && hasObtainableReward(assetState)) {
            // Redraws are random, so the loop ends only when a drawn reward passes the check; once
            // nothing is obtainable, the last capped collectable is kept.
            nextReward = getNextReward(assetState);
        }
        // The result always holds exactly one entry.
        allRewards.put(nextReward.item, nextReward.quantity);
        
        // Removing this piece lets unusedLostCargoAssets treat its asset as free again, and lets
        // generate run once the list is empty.
        if(UserAssetRenderer.lostCargoAssetList.size()>0){
        	UserAssetRenderer.lostCargoAssetList.remove(this.userAsset);
        }
        PopupGroup.addPopUp(new LostCargoRewardPopUp(nextReward.item, nextReward.quantity, WidgetId.GOLDEN_SEED_REWARD_POPUP,this.userAsset.x,this.userAsset.y));
        // Lowers the stored count by one, so "3" becomes "2"; a missing value is written as "0".
        String s = User.getUserPreferences().getString(LOST_CARGO_COUNT_PREFERENCE_KEY);
        int i = 0;
        if(s!=null)
              i = Integer.parseInt(s) - 1;
         User.getUserPreferences().put(LOST_CARGO_COUNT_PREFERENCE_KEY, Integer.toString(i));
        return allRewards;
    }

    /**
     * True if any reward is a non-collectable, or a collectable the user holds below its maxCount.
     */
    private boolean hasObtainableReward(AssetState mainState) {
        for (Reward reward : rewardsMap.get(mainState)) {
            if (!reward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)
                    || User.getCollectableCount(reward.item.getId()) < ((Collectable)reward.item).maxCount) {
                return true;
            }
        }
        return false;
    }

    private Reward getNextReward(AssetState mainState) {
        DistributedProbabilityModel probabilityModel = probabilityModels.get(userAsset.getAsset());
        List<Reward> allRewards = rewardsMap.get(mainState);
        // A negative index from the model falls back to a uniform pick, so 4 rewards give an index
        // from 0 to 3.
        int index = probabilityModel.getNextIndex();
        System.out.println(allRewards.size());
        if(index<0)
        	index=random.nextInt(allRewards.size());
        return allRewards.get(index);
    }

    /**
     * Clears the shared caches so the next session rebuilds the models for its own assets.
     */
    public static void disposeOnFinish() {
        probabilityModels.clear();
        rewardsMap.clear();
    }
    
    @Override
    public Map<IGameItem, Integer> getStateCost(AssetState assetState, int level) {
        Map<IGameItem, Integer> cost = new HashMap<IGameItem, Integer>();
        // The rows always come from the actor's current state at level 0, not from assetState; the
        // argument only decides whether they are used, so non-explore states give an empty map. If
        // two rows name the same item, the later row's quantity wins.
        List<AssetStateCost> assetStateCost = AssetHelper.getAssetStateCostFC(this.userAsset.getState(), 0);
        if(assetState.getActivity().id.equals(Config.ActivityName.EXPLORE.getName()))
        {
            for (AssetStateCost assetStateCost1 : assetStateCost) {
                    cost.putAll(assetStateCost1.getRequiredGameItems());
            }
        }

        return cost;
    }
    
    public int getstateCostAxe(){
    	
    	AssetHelper.getActivity(Config.DEFAULT_CARGO_ACTIVITY);
    	// Reads the explore state's costs directly, so the result doesn't depend on the actor's
    	// current state. When there are several AXE rows the last one wins, and with none
    	// callOutAxeCost is left unchanged.
    	AssetState assetState = AssetHelper.getAssetState(userAsset.getAsset().id, Config.ActivityName.EXPLORE.getName()); 
    	List<AssetStateCost> assetStateCost = AssetHelper.getAssetStateCostFC(assetState, 0);
        int quantity;
    	for (AssetStateCost assetStateCost1 : assetStateCost) {
               quantity = assetStateCost1.quantity;
               DbResource dbResourceCost = (DbResource)assetStateCost1.getDbResourceType();
               DbResource.Resource resourceType = dbResourceCost.getResource();
    
               if(resourceType.equals(DbResource.Resource.AXE)){
            	   
            	   callOutAxeCost=quantity;
               }
        }
    	return callOutAxeCost;
    }
  
    /**
     * True only when i is positive and the stored count is missing or below 1. For example, a
     * stored "2" gives false for any i, while a stored "0" with i = 2 gives true.
     */
    public static boolean check(int i){
    	
    	if(User.getUserPreferences().getString(LOST_CARGO_COUNT_PREFERENCE_KEY) != null){
			
    		int k = Integer.parseInt(User.getUserPreferences().getString(LOST_CARGO_COUNT_PREFERENCE_KEY));
    		if(k >= 1)
    			return false;
    		else if(i > 0)
    			return true; 	
    	}
    	else
    		if(i > 0) 		
    			return true;
		
		return false;
    }

    
    /**
     * Returns the valid assets that have no piece in the renderer list, keeping input order.
     */
    public static List<Asset> unusedLostCargoAssets(List<Asset> validLostCargoAssets){
    		
    	List<Asset> temp = new ArrayList<Asset>();
    	List<Asset> unused = new ArrayList<Asset>();
    	List<Asset> lostCargoActorsUsed = new ArrayList<Asset>();
	    
    	for(UserAsset a: UserAssetRenderer.lostCargoAssetList){
	    	lostCargoActorsUsed.add(a.getAsset());
	    }
    	
	    for(Asset a: validLostCargoAssets){	
	        if(!lostCargoActorsUsed.contains(a))
	    	    unused.add(a);
	    }
	    return unused;
    }
    
    /**
     * Returns true when no asset suits this location or after the loop finishes. Returns false
     * when cargo is already on the map or the free tiles run out.
     */
    public static boolean generate(){
    	
    	ArrayList<Asset>  lostCargoActorAssets = new ArrayList<Asset>(AssetCategory.getAllAssets(Config.AssetCategoryName.LOSTCARGO));
    	ArrayList<Asset> validLostCargoActorAssets = new ArrayList<Asset>();
	    List<Asset> invalidLostCargoActorAssets = new ArrayList<Asset>();
    	for(Asset a : lostCargoActorAssets){
            if(Config.CURRENT_LOCATION.isSupported(a))
                validLostCargoActorAssets.add(a);
        }
    	
    	if (validLostCargoActorAssets.isEmpty()) {
            return true;
        }   	   	
    	
    	LostCargoSize = GameParameter.LostCargoSize;
    	
    	if(UserAssetRenderer.lostCargoAssetList.size()>0)
    		return false;
    	
	    // Each pass picks an asset at random, so one asset can be placed several times; a null
	    // tile skips the pass without placing anything.
	    for(int i=0; i<LostCargoSize; i++){
  
	       Asset a = getRandomLostCargoActor(validLostCargoActorAssets);
	       TileActor tileActor = TileActor.getRandomFreeTile();
       
	       if(tileActor != null){
    	   
	           // Placement also needs more free tiles than the pass index; otherwise generation
	           // stops with false and keeps the pieces already placed.
	           if(i<TileActor.freeTiles.size()){
			       LostCargoActor lostCargoActor = a.place(tileActor, LostCargoActor.class);
				   lostCargoActor.callOutAxeCost = lostCargoActor.getstateCostAxe();
				   UserAssetRenderer.lostCargoAssetList.add(lostCargoActor.userAsset);
				   // Builds the reward model, so later harvests of this piece can draw from it.
				   lostCargoActor.initializeStateTransitions();
				   ServerApi.takeAction(ServerAction.ADD, lostCargoActor, null, true);
				   // The stored count equals the pieces placed so far, e.g. "5" after the fifth.
				   User.getUserPreferences().put(LOST_CARGO_COUNT_PREFERENCE_KEY, Integer.toString(i+1));
			    }
			    else
			    	return false;	
		    }
	    }
	    
    	return true;
    } 
    
    protected static Asset getRandomLostCargoActor(ArrayList<Asset> lostCargoActorAssets){
    	
    	// Math.random() is in [0, 1), so the index stays below the size: with 4 assets, 0.73 gives
    	// index 2. generate never calls this with an empty list.
    	return lostCargoActorAssets.get((int) (Math.random()*lostCargoActorAssets.size()));
    }
    
    @Override
    protected boolean toShowActivityStatus() {
           // The status stays hidden while the cargo is in its first state.
           return userAsset.getState() != userAsset.getAsset().getFirstState();
    }

    @Override
    protected void showNextActivityCallout() {
           super.showNextActivityCallout();
    }
}
