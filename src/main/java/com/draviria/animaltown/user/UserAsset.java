/*
 * Tracks one game asset instance (its current AssetState, grid position, timers and counters) and
 * keeps three static registries of such instances: by state, by asset category, and an inventory
 * map keyed by Asset. Constructors that take a state register the instance in the state and
 * category maps, except the five-argument one when its flag is false. moveToSpecifiedState
 * re-files the instance under its new state, remove takes it out, and disposeOnFinish clears all
 * three registries. place and placeInventoryItem create the map actor through Asset.place and keep
 * it in associatedActor, which later duration, speed-up and actor-lookup methods read.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.CraftActor;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserAsset {

	/**
	 * Current state; may be null until getState fills it. Used as the key in assetStateMap.
	 */
	protected AssetState state;
	/**
	 * Cache filled by getAsset; moveToSpecifiedState does not reset it.
	 */
	protected Asset asset;
	/**
	 * Set by place, placeInventoryItem or setAssociatedActor and cleared by remove;
	 * getActivityDuration, getPreviousActivityTime and getSpeedCost dereference it, so one of the
	 * setters must have run first.
	 */
	public PlaceableActor associatedActor;
	public long id = 0L;
	public int x;
	public int y;
	/**
	 * When true, getNumTilesX and getNumTilesY swap the asset's tile dimensions; it is also passed
	 * to Asset.place.
	 */
	private boolean fs;
	
	/**
	 * Lists are created on the first add for a state; writers synchronize on the map itself.
	 */
	private static Map<AssetState, List<UserAsset>> assetStateMap = new HashMap<AssetState, List<UserAsset>>();
	private static Map<AssetCategory, List<UserAsset>> categoryAssetMap = new HashMap<AssetCategory, List<UserAsset>>();
	/**
	 * Sort order for inventoryComparator: lowercase category ids, compared by list index.
	 */
	private static List<String> assetCategoriesOrder = Arrays.asList(new String[]{"dummy", "houses", "townbldgs", "trees", "crops", "decorations"});
	
	/**
	 * One entry per Asset; adding a new key increments InventoryCombinedPopup.occupiedSlotCount
	 * and removing a key decrements it.
	 */
	private static Map<Asset,List<UserAsset>> userAssetsInventoryMap = new HashMap<Asset, List<UserAsset>>();
	
	/**
	 * State id used by getState(true) to load the state when it is null; 0 together with
	 * UserAssetRenderer.initialRender makes getState pick a border state instead.
	 */
	private int asId = 0;
	/**
	 * Compared with ast in isInTransition; cancelActivity moves ast just before it.
	 */
	private long sst;
	private long ast;
	private int ha = 0;
	private int lvl = 1;
	private int rc = 0;
	private int mrc = 0;
	private boolean isIn = false;
	private String ci;
	
	private Activity nextActivity = null;			// cached activity of the current state
	private AssetState previousAssetState = null;
	
	public UserAsset() { }
	
	/**
	 * The id comes from User.getNextUserAssetOrHelperId, then the four-argument constructor
	 * registers the instance.
	 */
	public UserAsset(AssetState state, int x, int y) {
		this(User.getNextUserAssetOrHelperId(), state, x, y);
	}
	
	/**
	 * Public Constructor
	 */
	public UserAsset(final long id, final AssetState state, final int x, final int y) {
		this.id = id;
		this.state = state;
		this.x = x;
		this.y = y;
		
		// State must be assigned before registering, because both maps are keyed from getState()
		// and getAsset().
		addToAssetStateMap();
		addToCategoryAssetMap();
	}
	
	/**
	 * Public Constructor; registers the asset in the lookup maps only when the flag is set
	 */
	public UserAsset(final long id, final AssetState state, final int x, final int y, boolean isIn) {
		this.id = id;
		this.state = state;
		this.x = x;
		this.y = y;
		if (isIn) {
			addToAssetStateMap();
			addToCategoryAssetMap();
		}
	}

	public UserAsset(final long id, final int assetStateId, final AssetState state,
					 final int x, final int y, final Long stateStartTime, final Long activityStartTime,
					 final boolean flipStatus, final int happiness, final boolean isIn, int regenerateCount, int maxRegenerateCount, final int level, final String craftitem) {
		// Delegating here registers the instance in both maps whatever isIn says; the Long start
		// times are unboxed, so passing null throws NullPointerException.
		this(id, state, x, y);
		this.asId = assetStateId;
		this.ha = happiness;
		this.sst = stateStartTime;
		this.ast = activityStartTime;
		this.fs = flipStatus;
		this.isIn = isIn;
		this.rc = regenerateCount;
		this.mrc = maxRegenerateCount;
		// A stored level of 0 becomes 1; for example 0 gives 1 and 3 stays 3.
		this.lvl = level == 0 ? 1 : level;
		this.ci = craftitem;
	}
	
	/**
	 * True whenever the current state carries an activity.
	 */
	public boolean canTransition() {
		return getNextActivity() != null;
	}
	
	/**
	 * Returns 0 for a state that no instance has been registered under.
	 */
	public static int getAssetStateCount(AssetState state) {
		List<UserAsset> userAssetList = assetStateMap.get(state);
		return (userAssetList != null) ? userAssetList.size() : 0;
	}
	
	/**
	 * getState() may assign a random border state first; with a null state nothing is registered.
	 * A second call lists the same instance twice.
	 */
	public void addToAssetStateMap() {
		AssetState state = getState();
		if (state != null) {
			synchronized(assetStateMap) {
				if (!assetStateMap.containsKey(state)) {
					assetStateMap.put(state, new ArrayList<UserAsset>());
				}
				assetStateMap.get(state).add(this);
			}
		}
	}
	
	/**
	 * getAsset() is called first so the asset field is loaded, which getUserAssetsbyAssetId later
	 * reads directly.
	 */
	public void addToCategoryAssetMap() {
		synchronized(categoryAssetMap) {
			if (!categoryAssetMap.containsKey(getAsset().getAssetCategory())) {
				categoryAssetMap.put(state.getAsset().getAssetCategory(), new ArrayList<UserAsset>());
			}
			categoryAssetMap.get(state.getAsset().getAssetCategory()).add(this);
		}
	}

	/**
	 * Returns the live registry list, or null if no instance has that category.
	 */
	public static List<UserAsset> getUserAssetForCategory(AssetCategory category){
		return categoryAssetMap.get(category);
	}

	/**
	 * Narrows the category list to instances whose asset id matches; returns an empty list, never
	 * null, and AssetHelper.getAsset(id) must resolve.
	 */
	public static List<UserAsset> getUserAssetsbyAssetId(String id){
		List<UserAsset> userAssetList = getUserAssetForCategory(AssetHelper.getAsset(id).getAssetCategory());
		List<UserAsset> userAssets = new ArrayList<UserAsset>();
		if(userAssetList==null || userAssetList.size() ==0) return userAssets;
		for (UserAsset userAsset : userAssetList) {
			if(userAsset.asset.id.equals(id)){
				userAssets.add(userAsset);
			}
		}
		return userAssets;
	}
	
	/**
	 * Walks each candidate's state chain forward from its current state. An instance matches if
	 * its current state or any later state has the given activity, so one still two states short
	 * of that activity is returned.
	 */
	public static UserAsset getUserAssetsbyAssetIdandActivity(String id, Object activity){
		List<UserAsset> userAssets = getUserAssetsbyAssetId(id);
	
		if(userAssets != null && userAssets.size() > 0){
			
			for (UserAsset userAsset : userAssets) {
				
				AssetState assetState = userAsset.getState();
				while (assetState != null){
					if(assetState.getActivity() != null && assetState.getActivity().equals(activity)){
						return userAsset;
					}
					assetState = assetState.getNextAssetState();
				}
				
			}
		}
		return null;
	}
	
	/**
	 * Returns the first instance whose current state is not the final one in its chain, or null.
	 */
	public static UserAsset getUnfinshedUserAssetbyAssetId(String id){
		List<UserAsset> userAssets = getUserAssetsbyAssetId(id);
		if(userAssets != null && userAssets.size() > 0){
			for (UserAsset userAsset : userAssets) {
				if(!userAsset.getState().isLastState()){
					return userAsset;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same forward state-chain search as getUserAssetsbyAssetIdandActivity, but over the inventory
	 * instead of the category registry.
	 */
	public static UserAsset getUserAssetsbyAssetIdandInventoryandActivity(String id, Object activity){
		List<UserAsset> userAssets = getUserAssetsbyAssetIdandInventory(id);
	
		if(userAssets != null && userAssets.size() > 0){
			
			for (UserAsset userAsset : userAssets) {
				
				AssetState assetState = userAsset.getState();
				while (assetState != null){
					if(assetState.getActivity() != null && assetState.getActivity().equals(activity)){
						return userAsset;
					}
					assetState = assetState.getNextAssetState();
				}
				
			}
		}
		return null;
	}
	
	public static List<UserAsset> getUserAssetsbyAssetIdandInventory(String id){
		List<UserAsset> userAssetList = getAllUserAssetInInventory();
		List<UserAsset> userAssets = new ArrayList<UserAsset>();
		// getAllUserAssetInInventory returns null when the inventory is empty, which this check
		// covers.
		if(userAssetList==null || userAssetList.size() ==0) return userAssets;
		for (UserAsset userAsset : userAssetList) {
			if(userAsset.getAsset().id.equals(id)){
				userAssets.add(userAsset);
			}
		}
		return userAssets;
	}

	/**
	 * The current state must be non-null.
	 */
	public void moveToNextState() {
		moveToSpecifiedState(state.getNextAssetState());
	}
	
	/**
	 * The old list is looked up before state changes; otherwise the instance would stay listed
	 * under its previous state. Clearing nextActivity makes getNextActivity recompute it from the
	 * new state.
	 */
	public void moveToSpecifiedState(AssetState newState) {
		previousAssetState = state;
		synchronized(assetStateMap) {
			if (assetStateMap.get(state) != null) {
				assetStateMap.get(state).remove(this);
			}
		}
		state = newState;
		addToAssetStateMap();
		nextActivity = null;
	}
	
	/**
	 * Caches the current state's activity; a state without an activity is looked up again on every
	 * call.
	 */
	public Activity getNextActivity() {
		if (nextActivity == null) {
			AssetState state = getState();
			if (state == null) {
				nextActivity = null;
			}
			else {
				nextActivity = state.getActivity();
			}
		}
		return nextActivity;
	}
	
	public AssetState getState() {
		return getState(false);
	}

	/**
	 * During the initial render an instance with no state and no asId gets the first entry of the
	 * shared border-state list, which is shuffled in place each time. With reset it tries
	 * AssetHelper.getAssetState(asId) and then a direct game-database load.
	 */
	public AssetState getState(boolean reset) {
		if(state == null && asId == 0 && UserAssetRenderer.initialRender) {
			if (BorderActor.firstBorderAssetStates == null)
				BorderActor.firstBorderAssetStates = AssetHelper.getAssetStateForFirstBorder();
			Collections.shuffle(BorderActor.firstBorderAssetStates);
			state = BorderActor.firstBorderAssetStates.get(0);
		}
		
		if(reset) {
			if(state==null) {
				state = AssetHelper.getAssetState(asId);
			}
			if(state==null) {
				// fall back to loading the state directly from the game database
				state = AssetHelper.getInstance(GenericDbHelper.DbType.GAME_DB, AssetState.class, asId, true);
			}
		}
		return state;
	}
	
	/**
	 * False when either instance has no state; otherwise compares the two states' assets.
	 */
	public boolean hasSameAsset(UserAsset userAsset) {
		AssetState state1 = getState();
		AssetState state2 = (userAsset != null) ? userAsset.getState() : null;
		return state1 != null && state2 != null && state1.getAsset().equals(state2.getAsset());
	}
	
	/**
	 * getState(true) allows the state to be loaded from asId; once cached, the asset is kept even
	 * if the state later changes.
	 */
	public Asset getAsset() {
		if (asset ==null) {
			AssetState state = getState(true);
			if (state != null) {
				asset = state.getAsset();
			} 
		}
		return asset;
	}

	/**
	 * Returns the fixed text "NULL - String" when there is no state or no activity.
	 */
	public String getAssetStateActivityName(){
		AssetState assetState = getState();
		if (assetState != null) {
			Activity activity = assetState.getActivity();
			if (activity != null)
				return activity.id;
		}
		return "NULL - String";
	}
	
	public String getPreviousActivityId() {
		if (previousAssetState != null) {
			Activity activity = previousAssetState.getActivity();
			if(activity!=null) {
				return activity.id;
			}
		}
		return null;
	}
	
	/**
	 * Caps the previous state's duration at the actor's elapsed time unless elapsed is 0. For
	 * example, a duration of 300 with 120 elapsed gives 120, and with 0 elapsed gives 300.
	 */
	public long getPreviousActivityTime() {
		int totalActivityTime = (previousAssetState != null) ? associatedActor.getActivityDuration(previousAssetState) : 0;
		int elapsedTime = (int)associatedActor.getElapsedTime();
		if(elapsedTime!=0 && totalActivityTime>elapsedTime) totalActivityTime = elapsedTime;
		return totalActivityTime;
	}
	
	public PlaceableActor place() {
		return place(false);
	}

	/**
	 * Uses a random free tile or the tile at (x, y). Each call on a countable house increments
	 * User.houseCount again, and a CraftActor receives the stored craft item.
	 */
	public PlaceableActor place(boolean isRandomTile) {
		PlaceableActor associatedActor = (PlaceableActor)Asset.place(this,
				(isRandomTile ? TileActor.getRandomFreeTile() :TileActor.getTileActorAt(x, y, true)),getAsset().getAssetCategory().getActorClass(),fs);
		if(getAsset().isCountableHouse()) User.houseCount++;
		this.associatedActor = associatedActor;
		if(this.associatedActor instanceof CraftActor)
			((CraftActor)associatedActor).setCraftitem(this.ci);
		return associatedActor;
	}

	public PlaceableActor getAssociatedActor() {
		return associatedActor;
	}
	
	@Override
	public String toString() {
		if(getAsset() == null || getState() == null)
			return "UserAsset: [asset: NULL, state: "+ asId +", xpos: " + x + ", ypos: " + y + " ]";
		return "UserAsset: [asset:" + getAsset().id + ", state: "+ getState().name +", xpos: " + x + ", ypos: " + y + " ]";
	}

	public int getLevel() {
		return lvl;
	}

	public int getMaxRegenerateCount() {
		return mrc;
	}


	public int getRegenerateCount() {
		return rc;
	}

	public void setAssociatedActor(PlaceableActor associatedActor) {
		this.associatedActor = associatedActor;
	}
	
	/**
	 * Adds the increment locally, then reports ADD_HAPPINESS to the server for the associated
	 * actor.
	 */
	public void addHappinessCount(int addedhappiness) {
		this.ha += addedhappiness;
		ServerApi.takeAction(ServerAction.ADD_HAPPINESS,associatedActor, null, true);
	}
	
	public int getHappiness() {
		return ha;
	}
	
	public void setStateStartTime(Long stateStartTime) {
		this.sst = stateStartTime;
	}
	
	public void setStateStartTime(long stateStartTime) {
		this.sst = stateStartTime;
	}
	
	public Long getStateStartTime() {
		return this.sst;
	}

	public void setHappiness(int happinessFromServer) {
		this.ha = happinessFromServer;
	}
	
	public void setActivityStartTime(Long activityStartTime) {
		this.ast = activityStartTime;
	}
	
	public void setActivityStartTime(long activityStartTime) {
		this.ast = activityStartTime;
	}
	
	public Long getActivityStartTime() {
		return this.ast;
	}
	
	/**
	 * True when sst is set, ast is positive and sst <= ast; for example sst 100 with ast 150 is
	 * true, and after cancelActivity (ast 99) it is false.
	 */
	public boolean isInTransition() {
		boolean retVal = this.sst != 0 && this.ast > 0 && this.sst <= this.ast;
		return retVal;
	}
	
	/**
	 * Position (0, 0) means unplaced, so the closest free tile to the screen center is chosen,
	 * sized by the possibly swapped tile counts. The instance is registered in both maps again,
	 * purchase mode is started if needed, and the camera and context actor move to the new actor.
	 */
	public PlaceableActor placeInventoryItem() {		
		DraggableActor associatedActor = null;
		if(x == 0 && y == 0) {
			TileActor tileActor = TileActor.findClosestFreeTileOnScreenCenter(getNumTilesX(), getNumTilesY());
			associatedActor = (DraggableActor)Asset.place(this,tileActor,null,fs);
		}
		else {
			associatedActor = (DraggableActor)Asset.place(this,TileActor.getTileActorAt(x, y, true),null,fs);
		}
		addToAssetStateMap();
		addToCategoryAssetMap();
		
		if (!KiwiGame.gameStage.purchaseMode) {
			KiwiGame.gameStage.startPurchaseMode();
		} 
		if (associatedActor.getBasePrimaryTile() != null) {
			associatedActor.checkAndShowAvailability(associatedActor.getBasePrimaryTile());
			KiwiGame.gameStage.moveCameraToTileActor(associatedActor.getBasePrimaryTile());
		}
		KiwiGame.gameStage.setContextActor(associatedActor, true);
		return associatedActor;
	}
	
	/**
	 * Removes the instance from every state list whose asset matches, not just its current
	 * state's, then from its category list; the inventory map is left untouched.
	 */
	public void remove() {
		synchronized(assetStateMap) {
			for(AssetState state : assetStateMap.keySet()) {
				if(state.getAsset().equals(getAsset())) {
					assetStateMap.get(state).remove(this);
				}
			}
		}
		
		synchronized(categoryAssetMap) {
			for(AssetCategory category : categoryAssetMap.keySet()) {
				if(category.equals(getAsset().getAssetCategory())) {
					categoryAssetMap.get(category).remove(this);
				}
			}
		}
		
		associatedActor = null;
	}
	
	/**
	 * Collects up to count actors for that state; since the list size never equals 0 or a negative
	 * count, those values return all of them. Null actors are included.
	 */
	public static List<PlaceableActor> getActors(AssetState state, int count) {
		List<PlaceableActor> associatedActors = new ArrayList<PlaceableActor>();
		synchronized(assetStateMap) {
			List<UserAsset> userAssetList = assetStateMap.get(state);
			if (userAssetList != null) {
				for(UserAsset userAsset : userAssetList) {
					associatedActors.add(userAsset.associatedActor);
					if(associatedActors.size() == count) {
						break;
					}
				}
			}
		}
		return associatedActors;
	}
	
	/**
	 * With canTransition set, only non-null actors whose canTransition() is true are collected,
	 * and it returns as soon as count is reached.
	 */
	public static List<PlaceableActor> getActors(Asset asset, int count, boolean canTransition) {
		List<PlaceableActor> associatedActors = new ArrayList<PlaceableActor>();
		synchronized(assetStateMap) {
			Set<AssetState> states = assetStateMap.keySet();
			if (states != null) {
				for(AssetState state : states) {
					if(state.getAsset().equals(asset)) {
						for( UserAsset userAsset : assetStateMap.get(state)) {
							if(!canTransition || (userAsset.associatedActor != null && userAsset.associatedActor.canTransition())) {
								associatedActors.add(userAsset.associatedActor);
								if(associatedActors.size() == count) {
									return associatedActors;
								}
							}
						}
					}
				}
			}
		}
		return associatedActors;
	}
	
	/**
	 * Known categories sort by their index in assetCategoriesOrder; for example "houses" (1)
	 * against "trees" (3) gives -2. Known against unknown returns -index1 or index2, so "crops"
	 * (4) against an unknown category gives -4.
	 */
	private static Comparator<Asset> inventoryComparator() {
		Comparator<Asset> comparator = new Comparator<Asset>() {
			@Override
			public int compare(Asset asset1, Asset asset2) {
				int index1 = -1;
				int index2 = -1;
				if (asset1.getAssetCategory() != null || asset2.getAssetCategory() != null) {
					index1 = assetCategoriesOrder.indexOf(asset1.getAssetCategory().id.toLowerCase());
					index2 = assetCategoriesOrder.indexOf(asset2.getAssetCategory().id.toLowerCase());
				}

				if (index1 != -1 && index2 != -1) return index1-index2;
				else if (index1 != -1) return -index1;
				else if (index2 != -1) return index2;
				return 0;
			}
		};
		return comparator;
	}

	/**
	 * Flattens all inventory lists; returns null rather than an empty list when nothing is stored.
	 */
	public static List<UserAsset> getAllUserAssetInInventory() {
		List<UserAsset> userAssetList = new ArrayList<UserAsset>();
		int size = 0;
		for(Map.Entry<Asset, List<UserAsset>> entry: userAssetsInventoryMap.entrySet()) {
		    if (entry.getValue()!=null && entry.getValue().size() > 0) {
		    	userAssetList.addAll(entry.getValue());
		    	size += entry.getValue().size();
		    }
		}
		
		if (size > 0) {
			return userAssetList;
		}
		return null;
	}
	
	/**
	 * Returns one entry per inventory Asset key, ordered by inventoryComparator.
	 */
	public static List<Asset> getAllAssetInInventory() {
		List<Asset> assetList = new ArrayList<Asset>();
		
		for(Map.Entry<Asset, List<UserAsset>> entry: userAssetsInventoryMap.entrySet()) {
			assetList.add(entry.getKey());
		}
		
		Collections.sort(assetList, inventoryComparator());
		
		return assetList;
	}
	
	/**
	 * Matches existing keys by asset id rather than Asset equality. Only a new key takes up a
	 * slot.
	 */
	public void addUserAssetToInventory() {
		Asset asset = getState().getAsset();
		for(Map.Entry<Asset, List<UserAsset>> entry: userAssetsInventoryMap.entrySet()) {
		    if (entry.getKey().id.equals(asset.id)) {
		    	entry.getValue().add(this);
		    	return;
		    }
		}
		
		List<UserAsset> userAssetList = new ArrayList<UserAsset>();
		userAssetList.add(this);
		userAssetsInventoryMap.put(asset, userAssetList);
		InventoryCombinedPopup.occupiedSlotCount++;
	}
	
	/**
	 * Removes just this instance while its entry holds more than one; otherwise the whole key is
	 * dropped and the slot count goes down by one.
	 */
	public void removeAssetFromInventory() {
		Asset asset = getState().getAsset();
		for (Map.Entry<Asset, List<UserAsset>> entry : userAssetsInventoryMap.entrySet()){
			if (entry.getKey().id.equals(asset.id) && (entry.getValue().size() > 1)){
				entry.getValue().remove(this);
				return;
			}
		}
		userAssetsInventoryMap.remove(getState().getAsset());
		InventoryCombinedPopup.occupiedSlotCount--;
	}
	
	public static List<UserAsset> getInventoryUserAssetList(Asset asset) {
		return userAssetsInventoryMap.get(asset);
	}
	
	public static int getInventoryAssetCount() {
		return userAssetsInventoryMap.size();
	}
	
	public static boolean isAssetPresentInInventory(Asset asset) {
		return userAssetsInventoryMap.get(asset) != null && userAssetsInventoryMap.get(asset).size() > 0;
	}
	
	/**
	 * A count of -1 never matches the list size, so every qualifying actor is returned.
	 */
	public static List<PlaceableActor> getActors(Asset asset,
			boolean canTransition) {
		return getActors(asset, -1, canTransition);
	}

	/**
	 * Empties all three registries; the inventory map is cleared without a lock.
	 */
	public static void disposeOnFinish() {
		synchronized(assetStateMap) {
			assetStateMap.clear();
		}

		synchronized(categoryAssetMap) {
			categoryAssetMap.clear();
		}

		userAssetsInventoryMap.clear();
	}

	public int getActivityDuration() {
		return associatedActor.getActivityDuration(state);
	}

	/**
	 * Remaining time is the activity duration minus elapsedTime. At 3600 or more it is billed
	 * hourly: with 5400 left and an hourly cost of 10, the cost is 15. From 60 to 3599 it is
	 * billed per minute, using the minimum cost if that truncates to 0. From 1 to 59 the minimum
	 * cost applies, and 0 or less costs 0.
	 */
	public int getSpeedCost(long elapsedTime) {
		String speedUpResourceId = getAsset().getAssetCategory().getSpedResource().getAbsoluteName();
		int speedCost = 0;
		int rawSpeedCost = 0;
		int duration = (int)(getActivityDuration() - elapsedTime);
    	if (duration >= 60*60) { //at least 1 hr
    		rawSpeedCost = (int)(AssetHelper.getSpeedUpPerHourCost(speedUpResourceId)*duration/3600.0);
		} else if ((duration >= 60) && (duration < 60*60)) { //at least 1 min and less than 1 hr
			rawSpeedCost = (int)(AssetHelper.getSpeedUpPerMinCost(speedUpResourceId)*duration/60.0);
			if(rawSpeedCost == 0) {
    			rawSpeedCost = AssetHelper.getSpeedUpMinimumCost(speedUpResourceId);
    		}
		} else if ((duration > 0) && (duration < 60)) {  // less than 1 min
			rawSpeedCost = AssetHelper.getSpeedUpMinimumCost(speedUpResourceId);
		}
    	speedCost =  (int)(Math.round(rawSpeedCost));
		return speedCost;
	}
	
	/**
	 * Width in tiles, swapped with the height when fs is true.
	 */
	public int getNumTilesX () {
		if (fs) {
			return getAsset().numTilesY;
		}
		else {
			return getAsset().numTilesX;
		}
	}
	
	public int getNumTilesY () {
		if (fs) {
			return getAsset().numTilesX;
		}
		else {
			return getAsset().numTilesY;
		}
	}

	public static void disposeOnSocialVisiting() {
		disposeOnFinish();
	}

	/**
	 * True for an expired quest building that is neither in its last state nor in a state whose
	 * name contains "regen".
	 */
	public boolean isUnfinishedBuilding() {
		return getAsset().isExpiredQuestBuilding() && !(getState().isLastState()) && !(getState().state.contains("regen"));
	}

	public static Map<AssetState, List<UserAsset>> getAssetStateMap() {
		return assetStateMap;
	}

	public static Map<Asset,List<UserAsset>> getInventoryMap() {
		return userAssetsInventoryMap;
	}

	public void cancelActivity() {
		// marks the activity as done by setting its start time just before the state start time
		this.ast = this.sst-1;
	}

	public int getAssetStateId() {
		return asId;
	}

	public String getCraftitem() {
		return ci;
	}

	public void setCraftitem(String craftitem) {
		this.ci = craftitem;
	}

	public boolean getFlipStatus() {
		return fs;
	}
	
	public void setFlipStatus(boolean flipStatus) {
		this.fs = flipStatus;
	}

	public int getHappinessCount() {
		return ha;
	}

	public boolean isInventoryItem(){
		return isIn;
	}

	public void setInventoryItem(boolean isInventoryItem){
		this.isIn = isInventoryItem;
	}

	public AssetState getPreviousState() {
		return previousAssetState;
	}
	
	public void setPrevAssetState(AssetState assetState) {
		previousAssetState = assetState;
	}

	public void setLevel(int i) {
		lvl = i;
	}

	public void setRegenerateCount(int i) {
		rc = i;
	}
	
	public void setMaxRegenerateCount(int i) {
		mrc = i;
	}

}
