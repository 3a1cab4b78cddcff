/*
 * Places a single three-door citizen on the map, but only in the default location, starting near
 * tile (3,4) and falling back to a random free tile; the asset is looked up lazily and cached.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;

public class ThreeDoorCitizenProducerActor  {
    private Asset asset;
    protected ThreeDoorCitizenActor producedCitizenActor;

    public Asset getAsset() {
        // The lookup is retried on each call while it returns null.
        if (asset == null){
            asset=AssetHelper.getAsset("three_door_iso");
        }
        return asset;
    }
    /**
     * Returns true only when placement yields an actor, which is kept in producedCitizenActor.
     */
    public boolean produceCitizen() {
        if (getAsset() == null)
            return false;

        //citizen is only produced in the default location
        if (!Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)) {
            return false;
        }

        TileActor placedTile= TileActor.getTileActorAt(3,4);
        // Searches outward from (3,4) for free space that fits the asset's full tile footprint.
        TileActor t = TileActor.findClosestFreeTileWithDimension(placedTile, 0, getAsset().numTilesX, getAsset().numTilesY);
        if (t == null) {
            t = TileActor.getRandomFreeTile();
        }
        boolean result = getAsset() != null && (producedCitizenActor = getAsset().place(t, ThreeDoorCitizenActor.class)) != null;
        return result;
    }
}
