/*
 * Shows the memory mini game's HUD icon with its background image and the feature end time taken
 * from SaleSystem, and opens the game's intro popup when the icon is tapped.
 */
package com.draviria.animaltown.minigame.memory;

import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

public class MemoryGameHUDIcon extends SaleHUDIcon {
	MemoryGameUIResource uiResource;
	public MemoryGameHUDIcon(MemoryGameUIResource uiResource) {
		super(WidgetId.MEMORY_GAME_HUD_ICON, WidgetId.MG_MEMORY_GAME_POPUP, 
				uiResource.getUiAsset(MemoryGameConfig.MEMORY_GAME_HUD_ICON_BG), 
				SaleSystem.FeatureClass.memory_mini_game.getEndTime());
		this.uiResource = uiResource;
	}

	@Override
	public void click(WidgetId widgetId) {
		// Only MEMORY_GAME_HUD_ICON is handled; any other id does nothing.
		switch(widgetId) {
		case MEMORY_GAME_HUD_ICON:
			PopupGroup.addPopUp(new MemoryGameIntroPopUp(WidgetId.MG_MEMORY_GAME_INTRO_POPUP, uiResource, "memory_game", "hud_icon",true));
			break;
		}
	}
}
