/*
 * Base for placeable actors whose activity status stays hidden unless the user has activated the
 * object or a transition is running. Setup is deferred: the no-argument initializeStateTransitions
 * only refreshes canTransition, and the parent's full setup runs when a transition starts and no
 * status exists yet.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.DbResource;

import java.util.Map;

public class PlaceableActorWithoutStatus extends PlaceableActor{
	
	/**
	 * Cleared every time the status is deactivated.
	 */
	protected boolean isUserActive = false;
	public PlaceableActorWithoutStatus(String assetId, TiledAsset tiledAsset, TiledAsset highlightedTiledAsset, TileActor tileActor, boolean placeOnXAxis, boolean canTransition) {
		// The parent always receives false here, whatever canTransition holds.
		super(assetId, tiledAsset, highlightedTiledAsset, tileActor, placeOnXAxis, false);
	}
	
	public PlaceableActorWithoutStatus(String assetId, TiledAsset tiledAsset, TiledAsset highlightedTiledAsset, TileActor tileActor, boolean placeOnXAxis) {
		super(assetId, tiledAsset, highlightedTiledAsset, tileActor, placeOnXAxis);
	}

	@Override
	public void startStateTransition(Map<DbResource.Resource, Integer> resourceDiff) {
		// Runs the deferred setup before the parent starts the transition.
		initializeStateTransitions(false);
		super.startStateTransition(resourceDiff);
	}
	
	@Override
    protected void activateActivityStatus(){
		if(toShowActivityStatus())
			super.activateActivityStatus();
	}
	
	@Override
    public void initializeStateTransitions() {
        initializeStateTransitions(true);
    }
	
	protected void initializeStateTransitions(boolean removeActivityAndState) {
        if(userAsset == null){
            return;
        }
		canTransition = userAsset.canTransition();
		// Skipping the setup when activityStatus already exists keeps repeated transitions from
		// building a second status.
		if(!removeActivityAndState && activityStatus == null) {
			super.initializeStateTransitions();
		}
    }

	@Override
	protected boolean toShowActivityStatus() {
		// Neither user activity nor a running transition means no status, whatever the parent
		// decides.
		if (!isUserActive && !isTransitioning)
			return false;
	return super.toShowActivityStatus();
	}
	
	@Override
	protected void deactivateActivityStatus() {
		isUserActive = false;
		super.deactivateActivityStatus();
	}
}
