/*
 * Draggable actor that, after the superclass handles a tap, opens the helper outfits popup when
 * the game is not in edit mode.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.HelperOutfitsPopup;

public class WardrobeActor extends DraggableActor {

	public static final String WARDROBE_SUFFIX = "Wardrobe";
	public WardrobeActor(String name, TiledAsset asset,	TiledAsset secondaryAsset, TileActor primaryTile, boolean fromServer) {
		super(name, asset, secondaryAsset, primaryTile, fromServer);
	}
	
	@Override
	public void tap(int count) {
		super.tap(count);
		// In edit mode the tap is left to the superclass alone.
		if (KiwiGame.gameStage.editMode == false){
			PopupGroup.addPopUp(new HelperOutfitsPopup());
		}
	}
}
