/*
 * Shows the introductory fullscreen popup for the board game. It takes its title and close button
 * from the SNL_INTRO popup definition, places a scroll window holding the game image, and adds a
 * button labelled with the definition's description. Closing records the payload "close". Pressing
 * the button records "link", stashes this popup and opens the game through SNLPopup.showSNLPopup.
 * A static flag records that an intro was built and stays set until disposeOnFinish clears it.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.AssetConfig;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class SNLIntroPopup extends PopUp {

	protected Container infoWindow;

	private VerticalContainer contentContainer;
	/**
	 * Static, so it is shared by all instances; every constructor call sets it and only
	 * disposeOnFinish clears it.
	 */
	public static boolean shown = false;
	
	public SNLIntroPopup(){
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SNL_INTRO);
		initializeLayout();
		shown = true;
	}

	protected void initializeLayout() {

		final PopupDefinition definition = AssetHelper.getInstance(PopupDefinition.class, "SNL_INTRO");
		
		// The title bar spans the popup's full width, and both close-button states use the same
		// image.
		initTitleAndCloseButton(definition.title, (int) AssetConfig.scale(400), (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN);

		infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
		// Centers the scroll window in the popup using the current sizes of both.
		infoWindow.x = (width - infoWindow.width)/2;
		infoWindow.y = (height - infoWindow.height)/2;
		addActor(infoWindow);
		
		TextureAssetImage imgSlot = new TextureAssetImage(UiAsset.SNL);
		infoWindow.add(imgSlot);
		
		// The description text is the label of the BUY_NOW button, which click handles as the link
		// into the game.
		addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, definition.description, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).bottom().padBottom(20).expandY().getWidget();

		contentContainer = new VerticalContainer((int) (UiAsset.BACKGROUND_FULLSCREEN.getWidth()-AssetConfig.scale(50)), (int) infoWindow.height);
		infoWindow.add(contentContainer).right();
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			setEventPayloadOnClose("close");
			stash(true);
			break;
		case BUY_NOW:
			setEventPayloadOnClose("link");
			stash(true);
			// The game popup is opened only after this popup has been stashed.
			SNLPopup.showSNLPopup();
			break;
		}
	}
	
	public static void disposeOnFinish() {
		shown = false;
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
