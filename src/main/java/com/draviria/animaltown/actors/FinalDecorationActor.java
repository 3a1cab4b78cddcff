/*
 * Animated isometric actor built exactly like its parent, except that tap is overridden to do
 * nothing for any tap count.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;

public class FinalDecorationActor extends AnimationActor {

	public FinalDecorationActor(String name, TiledAsset asset, TiledAsset flippedAsset, TileActor basePrimaryTile, boolean isFlipped) {
		super(name, asset, flippedAsset, basePrimaryTile, isFlipped);
	}

	@Override
	public void tap(int count) {

	}

}
