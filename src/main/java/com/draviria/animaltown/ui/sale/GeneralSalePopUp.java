/*
 * Chooses and shows the popup for the general market sale. getPopupDefinition reads the first
 * valid sale asset's category, prefers a definition named "sale_" plus that category id, and falls
 * back to "sale". It then fills in the text placeholders. addGeneralSalePopUp shows the result at
 * once or schedules it through PopupGroup, and does nothing when no definition is found.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.ArrayList;
import java.util.List;

public class GeneralSalePopUp extends BaseSalePopUp {
	
	public static String SALE_POPUP_ID = "sale";
	
	public GeneralSalePopUp(PopupDefinition def) {
		super(WidgetId.SALE_POPUP, def);
	}

	public static void addGeneralSalePopUp(boolean post) {
	
		PopupDefinition def = getPopupDefinition();
		if (def != null) {
			if(post){
				List<Object> params = new ArrayList<Object>();
				params.add(def);
				PopupGroup.getInstance().schedulePopUp(GeneralSalePopUp.class,params);
			}else{
				PopupGroup.addPopUp(new GeneralSalePopUp(def));
			}
		}
	}
	public static PopupDefinition getPopupDefinition(){		
		List<Asset> marketAssetInSale = getAllValidSaleAssets();
		PopupDefinition def = null;
		if (marketAssetInSale != null && marketAssetInSale.size() > 0){
			AssetCategory assetCategory = marketAssetInSale.get(0).getAssetCategory();
			def = AssetHelper.getInstance(PopupDefinition.class, SALE_POPUP_ID + "_" + assetCategory.id);
		}
		if(def == null){
			def = AssetHelper.getInstance(PopupDefinition.class, SALE_POPUP_ID);
		}
		
		if(def != null && marketAssetInSale != null && marketAssetInSale.size() > 0){
			// YY becomes the category name and XX the first asset's sale discount. For example, a
			// discount of 30 turns "XX% off" into "30% off".
			def.title = def.title.replaceAll("YY", "" + marketAssetInSale.get(0).getAssetCategory().name);
			def.description = def.description.replaceAll("YY", "" + marketAssetInSale.get(0).getAssetCategory().name);
			def.description = def.description.replaceAll("XX", "" + marketAssetInSale.get(0).saleDiscount);
		}
		return def;
	}

}
