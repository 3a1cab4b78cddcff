/*
 * Gives a golden seed a harvest that pays out one weighted-random reward instead of the usual
 * reward set. On first setup for an asset, the harvest state's resource rewards and collectable
 * rewards are merged into one list, and a matching probability model is built with their weights.
 * Both are kept in static caches, shared by every seed of that asset until disposeOnFinish clears
 * them. At harvest a reward is drawn from these caches, collectables the user already has at
 * maxCount are redrawn, and the chosen reward is shown in a popup.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GoldenSeedRewardPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GoldenSeedActor extends AnimationActor{
	public static Map<Asset, DistributedProbabilityModel> probabilityModels = new HashMap<Asset, DistributedProbabilityModel>();
	public static Map<AssetState,List<Reward>> rewardsMap = new HashMap<AssetState, List<Reward>>();
	private static Random random = new Random();

	
	public static String GOLDEN_SEED_ASSET_PREFIX = "golden_seed";
	public static String GAMEPARAM_GOLDEN_SEED_ASSETS_PREFIX = "golden_seed_sale_assets_bundle";
	
	public GoldenSeedActor(String name, TiledAsset defaultAsset, TiledAsset flippedAsset,TileActor basePrimaryTile, boolean isFlipped) {
		super(name, defaultAsset, flippedAsset, basePrimaryTile, isFlipped);
	}
	
	@Override
	public void initializeStateTransitions() {
		super.initializeStateTransitions();
		initializeProbabilityModel();
	}

	/**
	 * Runs once per asset; later seeds of the same asset reuse the cached model. Weights and
	 * rewards are appended in the same order, resources first and then collectables, so index i
	 * from the model always selects itemRewards[i]. Example: two resource rewards and one
	 * collectable give indices 0 and 1 for the resources and 2 for the collectable.
	 */
	private void initializeProbabilityModel() {
		if(probabilityModels.containsKey(userAsset.getAsset()))
			return;
		AssetState assetState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.HARVEST);
		List<AssetStateReward> rewards = assetState.getAllRewards(userAsset.getLevel());
		List<AssetStateRewardCollectable> collectibleRewards = assetState.getRewardCollectables(userAsset.getLevel());
		List<Float> weights = new ArrayList<Float>();
		List<Reward> itemRewards = new ArrayList<Reward>();
 		for(AssetStateReward reward: rewards){
			weights.add(reward.probability);
			itemRewards.add(new Reward(reward.getDbResource(),reward.quantity));
		}
		for(AssetStateRewardCollectable rewardCollectable: collectibleRewards){
			weights.add(rewardCollectable.getProbability());
			itemRewards.add(new Reward((Collectable)rewardCollectable.getReward(),rewardCollectable.quantity));
		}
		// The model is keyed by Asset but the reward list by the harvest AssetState, so
		// getNextReward finds both only when it is passed that same harvest state.
		probabilityModels.put(userAsset.getAsset() , new DistributedProbabilityModel(weights, true));
		rewardsMap.put(assetState, itemRewards);
	}

	@Override
	public Map<IGameItem, Integer> getAllStateRewards(AssetState state, int powerUpLevel){ 
		// Only harvest states are overridden, and the result always holds exactly one item. Every
		// other activity falls back to the base reward calculation.
		if(state.getActivity().isHarvest()){
			Map<IGameItem, Integer> res = new HashMap<IGameItem, Integer>();
			Reward reward = getNextReward(state);
			// A collectable the user already holds at maxCount is redrawn while another reward can
			// be given. Any non-collectable reward ends the loop at once.
			while(reward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE))
			{
				Collectable c = (Collectable) reward.item;
				int count = User.getCollectableCount(c.getId());

				int maxCount = c.maxCount;
				// The loop ends when a collectable is still below its cap, or when
				// hasObtainableReward finds nothing to give. When every reward is a capped
				// collectable, the capped one is handed out anyway rather than looping forever.
				if(count < maxCount || !hasObtainableReward(state)){
					break;
				}
				reward = getNextReward(state);
			}
			res.put(reward.item, reward.quantity);
			PopupGroup.addPopUp(new GoldenSeedRewardPopup(reward.item, reward.quantity, WidgetId.GOLDEN_SEED_REWARD_POPUP));
			return res;
		}
		else
			return super.getAllStateRewards(state,powerUpLevel);
	}

	/**
	 * True if the list has any non-collectable, or any collectable whose held count is below its
	 * maxCount.
	 */
	private boolean hasObtainableReward(AssetState state){
		for(Reward reward : rewardsMap.get(state)){
			if(!reward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)
					|| User.getCollectableCount(reward.item.getId()) < ((Collectable)reward.item).maxCount)
				return true;
		}
		return false;
	}

	private Reward getNextReward(AssetState state){
		DistributedProbabilityModel dpm = probabilityModels.get(userAsset.getAsset());
		List<Reward> itemRewards = rewardsMap.get(state);
		int index = dpm.getNextIndex();
		System.out.println(itemRewards.size());
		// A negative index from the model falls back to a uniformly random pick from the reward
		// list.
		return itemRewards.get(index<0?random.nextInt(itemRewards.size()):index );
	}
	
	/**
	 * Clears both static caches, so the next seed to be set up rebuilds its model from the
	 * database state.
	 */
	public static void disposeOnFinish() {
		probabilityModels.clear();
		rewardsMap.clear();
	}
	
	private class Reward{
		IGameItem item;
		Integer quantity;
		
		public Reward(IGameItem item, int quantity) {
			super();
			this.item = item;
			this.quantity = quantity;
		}
		
	}
	
}
