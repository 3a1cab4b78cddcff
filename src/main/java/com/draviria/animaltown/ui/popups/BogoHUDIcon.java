/*
 * HUD icon for the buy-one-get-one sale. Each click stores the current epoch time in user prefs as
 * the last BOGO popup time. It then opens a BogoPopup for the configured bogo category if that
 * category exists and still has at least two gold-priced items; otherwise it calls endTimer.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

public class BogoHUDIcon extends SaleHUDIcon {

	public BogoHUDIcon() {
		super(WidgetId.BOGO_HUD_ICON, WidgetId.BOGO_POPUP, UiAsset.BOGO_SALE_HUD_ICON, SaleSystem.FeatureClass.bogo_sale.getEndTime());
	}

	@Override
	public void click(WidgetId widgetId) {
		long currentTime;
		switch(widgetId){
		case BOGO_HUD_ICON:
			currentTime = Utility.getCurrentEpochTime();
			IUserPrefs.PREVIOUS_BOGO_SALE_POPUP_TIME.setPrefsValue("", currentTime+"");
			AssetCategory bogoCategory = AssetHelper.getAssetCategory(GameParameter.bogocategory);
			// isBogoSaleValid rebuilds the shop's asset map and needs two eligible items. A sale
			// whose stock has dropped below that ends the icon's timer instead of opening a popup.
			if(bogoCategory != null && BogoPopup.isBogoSaleValid()){
				BogoPopup popUp = new BogoPopup(bogoCategory,false);				
				PopupGroup.addPopUp(popUp);
			}else{
				endTimer();
			}
			break;
		} 
		
	}
}
