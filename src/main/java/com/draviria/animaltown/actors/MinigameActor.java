/*
 * Map object that opens the mini-game slots popup when tapped, after the parent's normal tap
 * handling.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;

public class MinigameActor extends AnimationActor {
    public final static String MINIGAME_PREFIX = "mg_";

    public MinigameActor(String assetId, TiledAsset tiledAsset,
            TiledAsset highlightedTiledAsset, TileActor tileActor, boolean placeOnXAxis) {
        super(assetId, tiledAsset, highlightedTiledAsset, tileActor, placeOnXAxis);
    }
    
    
    @Override
    public void tap(int count) {
        super.tap(count);
        // In edit mode a tap only gets the parent handling, so moving the object doesn't open the
        // popup.
        if(!KiwiGame.gameStage.editMode) {
        	PopupGroup.addPopUp(new MiniGameSlotsPopup());
        }
    }
}
