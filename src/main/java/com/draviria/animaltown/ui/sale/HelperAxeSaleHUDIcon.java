/*
 * Adds the HUD icon for the helper axe sale, counting down to that feature's end time. A click
 * opens the helper axe popup only when at least one helper is available and the popup definition
 * exists. When no helper is available, the icon removes itself from the HUD instead.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;

public class HelperAxeSaleHUDIcon extends SaleHUDIcon {

	public HelperAxeSaleHUDIcon() {
		super(WidgetId.HELPER_AXE_SALE_HUD_ICON, WidgetId.HELPER_AXE_SALE_POPUP, UiAsset.HELPER_AXE_SALE_ICON, SaleSystem.FeatureClass.helper_axe_sale.getEndTime());
	}

	/**
	 * checks if we have helper which can be connected to axe
	 */
	public boolean isHelperAxeSaleValid() {
		// Passes 0 and the player's XP level plus MARKET_ASSET_VISIBILITY_LEVEL; for example,
		// level 10 with an offset of 3 gives 13.
		return HelperAxeSalePopup.fetchAvailableHelpers(0, User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL).size() > 0;
	}

	@Override
	public void click(WidgetId buttonID) {
		if (isHelperAxeSaleValid()) {
			PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, HelperAxeSalePopup.HELPER_AXE_SALE_POPUP_ID);
			// A missing definition makes the click do nothing and leaves the icon in place.
			if (def != null) {
				PopupGroup.addPopUp(new HelperAxeSalePopup(def));
			}
		} else {
			KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_AXE_SALE_HUD_ICON);
		}
	}

	@Override
	public void remove() {
		if (parent != null) {
			parent.removeActor(this);
		}
	}
}
