/*
 * Builds a medium popup that tells the player about a sale asset and offers a button to the
 * inventory. The whole layout is built in the constructor. Title and description come either from
 * the caller or from a PopupDefinition looked up by plan name. The popup is only displayed while
 * the guided task group has no forced task.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class SaleAssetBuyPopup extends PopUp implements IClickListener {
	public static String SALE_ASSET_ID = "sale_asset";
	
	private PopupDefinition popupDef;
	
	/**
	 * Title and description are used as given, because no definition is passed.
	 */
	public SaleAssetBuyPopup(String title, String description) {
		this(WidgetId.SALE_ASSET_BUY_POPUP, null, title, description);
	}
	
	public SaleAssetBuyPopup(Plan plan) {
		// The definition name is "sale_asset_" plus the plan name; for example, plan "gold" looks
		// up "sale_asset_gold".
		this(WidgetId.SALE_ASSET_BUY_POPUP, PopupDefinition.queryByName(SALE_ASSET_ID + "_" + plan.name), null, null); 
	}
	
	public SaleAssetBuyPopup (WidgetId id, PopupDefinition popupDef, String title, String description) {
		super(UiAsset.BACKGROUND_MEDIUM,  id);
		this.popupDef = popupDef;	
		
		// A found definition overrides the title, which is upper-cased, and the description. With
		// the Plan constructor, a missing definition leaves both of them null.
		if (popupDef != null) {
			title = popupDef.title.toUpperCase();
			description = popupDef.description;
		}
	
		initTitleAndCloseButton(title, (int) this.height - 62, (int) this.width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_24_CUSTOM_BROWN);
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
		Container descriptionPaperBackground = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		descriptionPaperBackground.x = 50;
		descriptionPaperBackground.y = 81;
		this.addActor(descriptionPaperBackground);		
		
		Label desc = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
		// centered both horizontally and vertically
		desc.setAlignment(1, 1);
		descriptionPaperBackground.add(desc).expand().right().padRight(30);
		
		Image announcerIcon = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
		announcerIcon.x = 17;
		announcerIcon.y = 88;
		this.addActor(announcerIcon);	
		
		Cell goToInventory = this.addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.GO_TO_INVENTORY_BUTTON, UiText.GO_TO_INVENTORY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true);
		((Cell) ((TextButton) goToInventory.expand().bottom().padBottom(22).getWidget()).getCells().get(0)).padBottom(10);
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	
	@Override
	public void click(WidgetId sourceId) {
		switch(sourceId) {
		case CLOSE_BUTTON:
			// Closing passes true to stash, while the inventory button passes false before it
			// opens the combined inventory view.
			stash(true);
			break;				
		case GO_TO_INVENTORY_BUTTON:
			stash(false);
			KiwiGame.uiStage.initializeInventoryCombined(false);	
			break;
		}
	}
	
	@Override
	public boolean whetherDisplay() {
		return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
	}
}
