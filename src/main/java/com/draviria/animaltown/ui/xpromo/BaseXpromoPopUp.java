/*
 * Builds the shared frame of a cross-promotion popup: a large background with a title and close
 * button, a brown content panel on the right, and an announcer image loaded from the promo asset
 * folder. The constructor runs initializeBackGround, which creates content and then calls the
 * overridable initializeContent, so subclasses fill the panel while the superclass constructor is
 * still running.
 */
package com.draviria.animaltown.ui.xpromo;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.util.CrossPromoGame;
import com.kiwiup.promotion.XpromoUtil;

public class BaseXpromoPopUp extends PopUp{
	protected VerticalContainer content;
	protected CrossPromoGame game;
	public BaseXpromoPopUp(CrossPromoGame crossPromoGame, String title, WidgetId widgetId) {
		super(UiAsset.BACKGROUND_LARGE, widgetId );
		this.game = crossPromoGame;
		initializeBackGround(title);
	}
	
	protected void initializeBackGround(String title){
		initTitleAndCloseButton(title, (int)this.height - 67, (int)this.width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
		this.getCell(WidgetId.CLOSE_BUTTON).padRight(18);
		content = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN);
		content.x = this.width - content.width - 35f;
		content.y = 27f;
		this.addActor(content);
		// This runs after content is positioned and added, so overrides can read its size and add
		// to it; it runs before any subclass constructor body.
		initializeContent();
		content.setListener(this);
		
		String announcerPath = XpromoUtil.getXpromoSubFolder()+"/"+game.announcerImage;
		GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(announcerPath, 0, 0, 512, 512, false);
		TextureAssetImage announcer = new TextureAssetImage(asset);
		announcer.x = -72f;
		announcer.y = -88f;
		this.addActor(announcer);
	}

	protected void initializeContent() {
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

}
