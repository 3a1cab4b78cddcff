/*
 * Puts a HUD icon for the three-door game sale on screen through SaleHUDIcon. Clicking the icon
 * opens a ThreeDoorChoicePopup tagged with "Three_door_game" and "hud_icon".
 */
package com.draviria.animaltown.minigame.ThreeDoorGame;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

public class ThreeDoorGameHudIcon extends SaleHUDIcon {
    public ThreeDoorGameHudIcon() {
        // The feature's end time is read once, when the icon is built.
        super(WidgetId.THREE_DOOR_GAME_HUD_ICON, WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP, UiAsset.THREE_DOOR_HUD_IMAGE, SaleSystem.FeatureClass.three_door.getEndTime());
    }
    @Override
    public void click(WidgetId id) {
        switch (id) {
            case THREE_DOOR_GAME_HUD_ICON : {
                PopupGroup.addPopUp(new ThreeDoorChoicePopup(WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP, "Three_door_game", "hud_icon"));
                break;
            }
        }
    }
}
