/*
 * Builds and schedules a popup advertising the resource with the best current discount.
 * addResourceSalePopUp fetches the "resource_sale" definition and fills its title and description
 * placeholders with the resource name and sale percentage. It then schedules this class with the
 * definition as extra data. The constructor passes that definition to the base class and lays out
 * original and enlarged artwork, an arrow and a percentage badge in the inherited infoTile.
 * PlanItem.getBestDiscountedItem is called separately by the definition step and by the layout
 * step.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;

public class ResourceSalePopUp extends BaseResourceSalePopUp {
	public static String RESOURCE_SALE_POPUP_ID = "resource_sale";
	public static String SALE_ASSETS_PATH = "ui/sale/";
	
	public ResourceSalePopUp(PopupDefinition myDef) {
		super(WidgetId.RESOURCE_SALE_POPUP, myDef);
		
		initializeContent();
	}
	
	@Override
	protected void initializeContent() {
		// With no discounted item, the tile gets no actors and backedRes is not assigned.
		PlanItem planItem = PlanItem.getBestDiscountedItem();
		if(planItem == null) 
			return;
		backedRes = planItem.getDBResource().getResource();
		// Each sale resource needs two images in ui/sale/, named from its absolute name:
		// sale_<name>_original.png and sale_<name>_more.png.
		String fileName1 = SALE_ASSETS_PATH + "sale_" + planItem.getDBResource().getResource().getAbsoluteName() + "_original.png";
		String fileName2 = SALE_ASSETS_PATH + "sale_" + planItem.getDBResource().getResource().getAbsoluteName() + "_more.png";
		
		GameAssetManager.TextureAsset tAsset = GameAssetManager.TextureAsset.get(fileName1, 0, 0, 128, 128, false);
		TextureAssetImage ri1 = new TextureAssetImage(tAsset);
		ri1.x = 33;
		ri1.y = -9;
		
		tAsset = GameAssetManager.TextureAsset.get(fileName2, 0, 0, 256, 128, false);
		TextureAssetImage ri2 = new TextureAssetImage(tAsset);
		ri2.x = 235;
		// The enlarged image sits 29 units above the original, so with ri1.y = -9 it lands at y =
		// 20.
		ri2.y = ri1.y + 29;
		
		TextureAssetImage arrow = new TextureAssetImage(UiAsset.RED_ARROW);
		arrow.x = 143;
		arrow.y = 115; 
		
		Group g = IconSaleGroup.getIconSaleGroup(planItem.getSalePercentage(), "%\nMORE", LabelStyleName.BOLD_14_THICK_BROWN, 15);
		// The badge is anchored to the enlarged image's top edge and shifted by half the sale
		// icon's size, so it overlaps that corner.
		g.x = ri2.x + UiAsset.SALE_ICON.getWidth()/2 - 3;
		g.y = ri2.y + ri2.height - UiAsset.SALE_ICON.getHeight()/2 + 10;
		
		// Later actors draw over earlier ones, so adding in this order keeps the badge on top.
		infoTile.addActor(ri1);
		infoTile.addActor(arrow);
		infoTile.addActor(ri2);
		infoTile.addActor(g);
		
	}

	public static void addResourceSalePopUp() {
		PopupDefinition popup = getPopupDefinition();
		if (popup != null) {
			ArrayList<Object> extraData = new ArrayList<Object>();
			extraData.add(popup);
			PopupGroup.getInstance().schedulePopUp(ResourceSalePopUp.class, extraData);
		}
	}

	private static PopupDefinition getPopupDefinition() {
		PopupDefinition myDef = (PopupDefinition) AssetHelper.getInstance(PopupDefinition.class, RESOURCE_SALE_POPUP_ID);
		PlanItem planItem = PlanItem.getBestDiscountedItem();
		if(planItem != null) {
			String resourceUpper = Utility.toUpperCase(planItem.getDBResource().getResource().getName());
			// replaceAll takes a regular expression, but "YY" and "XX" hold no special characters
			// and match literally. The fetched definition's fields are overwritten.
			myDef.title = myDef.title.replaceAll("YY", resourceUpper);
			myDef.description = myDef.description.replaceAll("YY", "" + resourceUpper);
			myDef.description = myDef.description.replaceAll("XX", "" + planItem.getSalePercentage());
		}
		return myDef;
	}
	
}
