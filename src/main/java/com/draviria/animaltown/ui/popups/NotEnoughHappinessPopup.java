/*
 * Builds a fixed-layout popup telling the player they lack happiness, showing the current and
 * maximum house counts and a button that leads to the market's decorations category. Everything is
 * laid out once in the constructor, using both absolute positions and table cells. The popup is
 * its own click listener for the close and shop buttons.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class NotEnoughHappinessPopup extends PopUp implements IClickListener{
	
	public NotEnoughHappinessPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NOT_ENOUGH_HAPPINESS_POPUP);
		initTitleDescAndCloseButton("NOT ENOUGH", "HAPPINESS", LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_TITLE, LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_TITLE, UiAsset.BACKGROUND_MEDIUM.getHeight() - 120, -16, UiAsset.BACKGROUND_MEDIUM.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H);
		this.getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
		
		Container cont = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3);
		cont.x = 40;
		cont.y = 20;
		addActor(cont);
		
		// The counts are read once here, so the text reads e.g. "4/5 " followed by the localized
		// message as of construction; an instance that is shown again keeps these numbers.
		String msg = User.houseCount +"/" +User.getCurrentMaxHouseCount()  +" " +UiText.NOT_ENOUGH_HAPPINESS_TEXT.getText();
		Label desc = new Label(msg, KiwiGame.getSkin().getStyle(LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_DESC));
        desc.setAlignment(1);
        cont.add(desc).padTop(5);
        
		// Added straight to the popup rather than to cont, so the table does not lay it out and it
		// sits at a fixed spot, drawn after the container.
		Image announcer = new TextureAssetImage(UiAsset.NOT_ENOUGH_HAPPINESS_ANNOUNCER);
		announcer.x = 32;
		announcer.y = 29;
		addActor(announcer);
		
		Container buttonContainer = new Container();
		buttonContainer.setListener(this);
		buttonContainer.addImageButton(UiAsset.GO_TO_RESOURCES_SHOP_BUTTON, UiAsset.GO_TO_RESOURCES_SHOP_BUTTON_H, WidgetId.GO_TO_SHOP_BUTTON).expand();
		
		Container labelContainer = new VerticalContainer();
		String buttText = UiText.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT.getText();
		Label label = new Label(buttText, KiwiGame.getSkin().getStyle(LabelStyleName.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT));
		label.setAlignment(1, 1);
		labelContainer.add(label).top().expand();
		// Positioned absolutely inside the button container so the caption sits over the shop
		// button image.
		labelContainer.x = 120;
		labelContainer.y = 186;
        buttonContainer.addActor(labelContainer);
		cont.add(buttonContainer).expand().right().bottom().padRight(6).padBottom(6);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	@Override
	public void click(WidgetId id) {
		switch (id) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case GO_TO_SHOP_BUTTON:
			// The popup is put away before the market is pushed, then the market switches to its
			// decorations category; unlike the close case this passes false to stash.
			stash(false);
			PopupGroup.addPopUp(KiwiGame.uiStage.market);
			KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("decorations"));
			break;
		}
	}
}
