/*
 * Portal object that switches the game to another location once its asset reaches its last state.
 * This is checked after every state transition and on every tap outside edit mode. Reaching the
 * end also reports an inspect action to the quest system and, if that counts, stores a per-asset
 * flag that the portal was clicked.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.user.User;

import java.util.Map;

public class PortalActor extends AnimationActor {
    private GameLocation location;
    public static String PORTAL_CLICKED_PREF_STRING = "is_portal_clicked";
    public static String PORTAL_PREFIX = "portal";

    public PortalActor(String assetId, TiledAsset tiledAsset,
            TiledAsset highlightedTiledAsset, TileActor tileActor, boolean placeOnXAxis) {
        super(assetId, tiledAsset, highlightedTiledAsset, tileActor, placeOnXAxis);
    }

    public GameLocation getLocation() {
        // Resolved from the asset on first use and cached for later calls.
        if(location == null)
            location = GameLocation.getPortalLocation(userAsset.getAsset());
        return location;
    }

    @Override
    protected void afterStateTransition(AssetState oldState, AssetState newState, Map<DbResource.Resource, Integer> resourceDiff, int duration) {
        super.afterStateTransition(oldState, newState, resourceDiff, duration);
        switchLocation();
    }

    private void switchLocation() {
        if(!KiwiGame.gameStage.editMode) {
            if(this.userAsset.getState().isLastState()) {
                // The per-asset flag key is the prefix followed by the asset id.
                if(AssetInspectTask.notifyAction(this.userAsset.getAsset())) {
                    User.getUserPreferences().put(PORTAL_CLICKED_PREF_STRING + userAsset.getAsset().id, true);
                }
                // No switch happens when the portal leads to the location already loaded.
                if(getLocation() != Config.CURRENT_LOCATION)
                    KiwiGame.deviceApp.switchLocation(getLocation());
            }
        }
    }

    @Override
    public void tap(int count) {
        super.tap(count);
        switchLocation();
    }

}
