/*
 * Shows a HUD icon for the limited-edition helper sale. Its image comes from a texture path built
 * from the helper id, with a fixed fallback texture. Its countdown ends at the lehelper_sale
 * feature's end time. Clicking it opens a HelperSalePopup for the stored helper id.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

public class HelperSaleHUDIcon extends SaleHUDIcon {
	private String helper_id;

	public HelperSaleHUDIcon(String helperId) {
		super(WidgetId.HELPER_SALE_HUD_ICON, WidgetId.HELPER_SALE_POPUP,
				new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_"+helperId+"_saleHUD.png", false),
						GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_zombie_porcupine_saleHUD.png", false),
						true),
				SaleSystem.FeatureClass.lehelper_sale.getEndTime());
		this.helper_id = helperId;

	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case HELPER_SALE_HUD_ICON:
				// A new popup is created on each click, using the helper id stored at
				// construction.
				PopupGroup.addPopUp(new HelperSalePopup(getHelper_id()));
				break;
		}
	}

	public String getHelper_id() {
		return helper_id;
	}
}
