/*
 * Animation actor that shows no next-activity callout when there is no activity status or the
 * asset is still in its first state, and ignores taps while the stage is in edit mode.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;

public class AnimationActorwithoutStatus extends AnimationActor {

    public AnimationActorwithoutStatus(String name, TiledAsset backedAsset, TiledAsset drawableAsset, TileActor spawnTile, boolean isFlipped) {
        super(name, backedAsset, drawableAsset, spawnTile, isFlipped);
    }
    
    @Override
    protected void showNextActivityCallout()
    {
        if(activityStatus == null || userAsset.getState()== userAsset.getAsset().getFirstState())
        {
            return;
        }
        super.showNextActivityCallout();
    }
    
    @Override
    public void tap(int count) {
        if(KiwiGame.gameStage.editMode)
            return;
        super.tap(count);
    }
}
