/*
 * Sale HUD icon for the snakes-and-ladders feature, timed to the snl_popup sale end. Clicking it
 * opens the game, and when the timer ends the featured market category is rebuilt.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.StringUtils;

public class SNLHudIcon extends SaleHUDIcon {
    public SNLHudIcon() {
        // The countdown end time is read once, when the icon is built.
        super(WidgetId.SNL_HUD_ICON, WidgetId.SNL_POPUP, UiAsset.SNL_HUD, SaleSystem.FeatureClass.snl_popup.getEndTime());
    }

    @Override
    public void click(WidgetId id) {
        switch (id) {
        case SNL_HUD_ICON:
            // A stored popup is re-added and the field cleared; otherwise the intro popup is shown
            // until SNLIntroPopup.shown is set.
            if (SNLPopup.instance == null) {
            	if(SNLIntroPopup.shown) {
            		SNLPopup.showSNLPopup();
            	} else {
            		PopupGroup.addPopUp(new SNLIntroPopup());
            	}
            } else {
                PopupGroup.addPopUp(SNLPopup.instance);
                SNLPopup.instance = null;
            }
            break;
        default:
            break;
        }
    }

    public static void showSNLPopup() {
    }

    @Override
    public void endTimer() {
        // Repopulates the market's featured category, named in lower case, before the base
        // timer-end handling.
        KiwiGame.uiStage.market.rePopulateCategory(StringUtils.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
        super.endTimer();
    }
}
