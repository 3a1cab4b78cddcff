/*
 * Turns a placed asset into a helper when its transitions end: once no next state remains, the
 * helper bound to the asset's id is created on the asset's base tile and reported to the server.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class BoundHelperActor extends PlaceableActor {

	public BoundHelperActor(String name, TiledAsset tiledAsset, TiledAsset tiledAssetForLevelBar, TileActor tileActor, boolean isGhost) {
		super(name, tiledAsset, tiledAssetForLevelBar, tileActor, isGhost);
	}

	/**
	 * Does nothing when no helper is bound to this asset's id or initialisation returns no actor.
	 */
	private void createHelper(TileActor tileActor) {
		Helper helper = AssetHelper.getHelper(userAsset.getAsset().id);
		if(helper != null) {
			HelperActor helperActor = helper.initialize(tileActor, false);
			if(helperActor != null) {
				ServerApi.takeAction(ServerAction.HELPER_ADD, helperActor, null, null, true);
			}
		}
	}
	
	@Override
	public void afterStateTransition(AssetState activeAssetState, AssetState newAssetState, Map<Resource, Integer> rewards, int cycleCount) {
		// The tile is read before the base class handles the transition, and that tile is where
		// the helper is created.
		TileActor tileActor = getBasePrimaryTile();
		super.afterStateTransition(activeAssetState, newAssetState, rewards, cycleCount);
		if(newAssetState == null) {
			createHelper(tileActor);
		}
	}
}
