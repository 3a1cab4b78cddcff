/*
 * Neighbour gift that stays invisible and ignores taps while its next activity is automatic. It
 * refreshes the HUD harvest timer after each state change, never needs a helper and shows no
 * speed-up popup.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;

import java.util.Map;

public class NeighborGiftActor extends AnimationActor {

	public NeighborGiftActor(String assetID, TiledAsset tiledAsset,	TiledAsset highlightedTiledAsset, TileActor tileActor, boolean placeOnXAxis) {
		super(assetID, tiledAsset, highlightedTiledAsset, tileActor, placeOnXAxis);
	}

	@Override
	public void tap(int count) {
		// tap and draw test the same condition, so the gift can't be tapped while it is hidden.
		if(userAsset.getNextActivity().isAuto()){
			return;
		}
		super.tap(count);
	}
	
	@Override
	public void afterStateTransition(AssetState oldState, AssetState newState, Map<DbResource.Resource, Integer> resourceDiff, int duration) {
		super.afterStateTransition(oldState, newState, resourceDiff, duration);
		// Runs after the parent's handling, so the timer check sees the new state.
		KiwiGame.uiStage.activeModeHud.checkAndActivateHarvestTimer();
	}
	
	@Override
	public void draw(SpriteBatch spriteBatch, float parentAlpha) {
		if(userAsset.getNextActivity().isAuto()){
			return;
		}
		super.draw(spriteBatch, parentAlpha);
	}
	
	@Override
	public boolean helperRequired() {
		return false;
	}
	
	@Override
	protected void showSpeedUpPopup() {
		//dont show this in case of neighbor gift actor
	}

}
