/*
 * Connected pieces that pick their art from which of their four neighbouring tiles hold the same
 * asset, producing corners, straights and intersections. Some shapes reuse another shape's art
 * mirrored by a flip. When an actor is picked up, focus records its neighbours. When it is
 * dropped, unfocus refreshes the old neighbours, then the actor, then its new neighbours. A static
 * list tracks every live instance.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RelativeActor extends DraggableActor {
	/**
	 * Every constructed instance is added, delete removes it, and disposeOnFinish empties the
	 * list.
	 */
	private static List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();
	private Asset.RelativePosition relativePosition = null;
	/**
	 * The four adjacent tiles of the base tile, recorded at focus and rebuilt after the drop.
	 */
	private Set<TileActor> neighbourTiles = new HashSet<TileActor>(); 
	
	public RelativeActor(String assetId, TiledAsset tiledAsset, TiledAsset highlightedTiledAsset, TileActor tileActor, boolean placeOnXAxis) {
		super(assetId, tiledAsset, highlightedTiledAsset, tileActor, placeOnXAxis);
		relativePosition = Asset.RelativePosition.NONE;
		relativeActorList.add(this);
	}
	
	private void updateRelativePosition(Asset.RelativePosition position){
		// Skips repeats of the same shape, but NONE is always reapplied so the flip gets reset.
		if(position == relativePosition && position != Asset.RelativePosition.NONE)
			return;
		relativePosition = position;
		
		if(userAsset == null){
			return;
		}
		
		// Each shape starts from the unflipped orientation, so mirroring never stacks.
		if(isFlipped){
			flip();
		}
		
		// TOP_LEFT has no art of its own and is drawn as a mirrored BOTTOM_RIGHT.
		if(relativePosition == Asset.RelativePosition.TOP_LEFT){
			if(!isFlipped){
				flip();
			}
			setStateAsset(userAsset.getState(), Asset.RelativePosition.BOTTOM_RIGHT);
			return;
		}
		else if(relativePosition == Asset.RelativePosition.ROTATED){
			// A straight piece along the other axis is a mirrored NONE.
			if(!isFlipped){
				flip();
			}
			setStateAsset(userAsset.getState(), Asset.RelativePosition.NONE);
			return;
		}
		
		setStateAsset(userAsset.getState(), position);
	}
	
	private void setStateAsset(AssetState assetState, Asset.RelativePosition position){
		TiledAsset tiledAsset = assetState.getTiledAsset(position, userAsset.getLevel());
		setAsset(tiledAsset);
	}
	
	public void checkForCorner(){
		checkForCorner(getBasePrimaryTile());
	}
	
	private static void checkForCorner(TileActor baseTile){
		if (baseTile == null) {
			return;
		}
		
		PlaceableActor placedActor = baseTile.placedActor;
		
		if(!(placedActor instanceof RelativeActor)) {
			return;
		}
		
		RelativeActor relActor = (RelativeActor) placedActor;

		boolean left = baseTile.hasSameAssetPlaced(baseTile.getPrevTileActorOnXAxis());
		boolean up = baseTile.hasSameAssetPlaced(baseTile.getPrevTileActorOnYAxis());
		boolean right = baseTile.hasSameAssetPlaced(baseTile.getNextTileActorOnXAxis());
		boolean down = baseTile.hasSameAssetPlaced(baseTile.getNextTileActorOnYAxis());
		
		int combination = 0;
		if(left)
			combination++;
		if(up)
			combination++;
		if(right)
			combination++;
		if(down)
			combination++;
		// Three or four matching neighbours make an intersection. For example, left, up and right
		// give 3 and so INTERSECTION; left and up alone give TOP_RIGHT; up alone gives ROTATED;
		// left alone gives NONE.
		if(combination >= 3){
			relActor.updateRelativePosition(Asset.RelativePosition.INTERSECTION);
		}
		else if(left && up){
			relActor.updateRelativePosition(Asset.RelativePosition.TOP_RIGHT);
		}
		else if(left && down){
			relActor.updateRelativePosition(Asset.RelativePosition.BOTTOM_RIGHT);
		}
		else if(right && up){
			relActor.updateRelativePosition(Asset.RelativePosition.TOP_LEFT);
		}
		else if(right && down){
			relActor.updateRelativePosition(Asset.RelativePosition.BOTTOM_LEFT);
		}
		else if((down || up) && !(left || right)){
			relActor.updateRelativePosition(Asset.RelativePosition.ROTATED);
		}
		else{
			relActor.updateRelativePosition(Asset.RelativePosition.NONE);
		}
	}

	private void addNeighbourTiles() {
		if (getBasePrimaryTile() == null) {
			return;
		}
		neighbourTiles.clear();
		neighbourTiles.add(getBasePrimaryTile().getNextTileActorOnXAxis());
		neighbourTiles.add(getBasePrimaryTile().getPrevTileActorOnXAxis());
		neighbourTiles.add(getBasePrimaryTile().getNextTileActorOnYAxis());
		neighbourTiles.add(getBasePrimaryTile().getPrevTileActorOnYAxis());
	}
	
	@Override
	public void focus() {
		super.focus();
		// Resetting the shape means updateRelativePosition won't skip the first shape picked after
		// the drop.
		relativePosition = Asset.RelativePosition.NONE;
		neighbourTiles.clear(); // neighbourTiles should be cleaned even when base tile is not set
		addNeighbourTiles();
	}
	
	@Override
	public void unfocus() {
		super.unfocus();
		// Nothing to update while the actor sits on no tile.
		if (getBasePrimaryTile() == null) {
			return;
		}
		// Neighbours at the old spot re-pick their art now that the actor has left.
		for (TileActor neighbourTile : neighbourTiles) {
			// The old neighbours re-pick now that the actor has left them.
			checkForCorner(neighbourTile);
		}
		// The actor picks its own shape before its new neighbours are collected and updated.
		checkForCorner(getBasePrimaryTile());
		
		addNeighbourTiles();
		
		for (TileActor neighbourTile : neighbourTiles) {
			checkForCorner(neighbourTile);
		}
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Outside edit mode, path pieces report the touch as not handled.
		if(!KiwiGame.gameStage.editMode && isPath())
			return false;
		else
			return super.touchDown(x, y, pointer);
	}
	
	@Override
	public void delete() {
		relativeActorList.remove(this);
		super.delete();
	}
	
	public static int getNumberOfRelativeActors() {
		return relativeActorList.size();
	}
	
	public static void disposeOnFinish() {
		relativeActorList.clear();
	}

	/**
	 * Social visits need the same cleanup as finishing.
	 */
	public static void disposeOnSocialVisiting() {
		disposeOnFinish();
	}

	public static List<RelativeActor> getRelativeActorList(){
		return relativeActorList;
	}
}
