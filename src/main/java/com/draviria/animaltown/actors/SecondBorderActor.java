/*
 * Placeable border piece without a status display that holds a BorderActor.TileGroup through a
 * plain getter and setter. The group is null until setTileGroup is called.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;

public class SecondBorderActor extends PlaceableActorWithoutStatus {
    private BorderActor.TileGroup tileGroup;

    public SecondBorderActor(String assetId, TiledAsset tiledAsset,
            TiledAsset highlightedTiledAsset, TileActor tileActor, boolean placeOnXAxis) {
        super(assetId, tiledAsset, highlightedTiledAsset, tileActor, placeOnXAxis);
    }

    public BorderActor.TileGroup getTileGroup() {
        return tileGroup;
    }

    public void setTileGroup(BorderActor.TileGroup tileGroup) {
        this.tileGroup = tileGroup;
    }
}
