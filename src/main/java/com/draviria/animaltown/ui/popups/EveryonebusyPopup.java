/*
 * Tells the player that all helpers are busy. If the shop offers a helper, a button opens the shop
 * on the bound-helpers category; otherwise the prompt switches to a no-helper text. Closing
 * stashes the popup and fetches an ad for the helpers-occupied placement. whetherDisplay keeps the
 * popup hidden while a forced guided task is running.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

public class EveryonebusyPopup extends PopUp implements IClickListener {

	public EveryonebusyPopup() {

		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.EVERYONE_BUSY_POPUP);

		initTitleAndCloseButton(UiText.EVERYONE_BUSY_TITLE.getText(), (int) height - 62, (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H,
				LabelStyleName.EVERYONE_BUSY_POPUP_TITLE);
		// Nudges the close button into the background's corner.
		this.getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
		Container bgTextContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		bgTextContainer.x = 50;
		bgTextContainer.y = 81;
		addActor(bgTextContainer);
		Label promptLabel = new Label(UiText.EVERYONE_BUSY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
		promptLabel.setAlignment(1, 1);
		// Right-aligned with padding so the text leaves room for the announcer on the left.
		bgTextContainer.add(promptLabel).expand().right().padRight(30);

		Image announcer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
		announcer.x = 17;
		announcer.y = 88;
		addActor(announcer);

		// This is checked only once, at construction, so the button and text do not follow later
		// changes in shop stock.
		if (Shop.isHelperAvailableInShop()) {
			TextButton buyButton = (TextButton) addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.GO_TO_SHOP_BUTTON, UiText.EVERYONE_BUSY_GO_TO_MARKET.getText(), KiwiGame.getSkin()
					.getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).expand().bottom().padBottom(22).getWidget();
			((Cell) buyButton.getCells().get(0)).padBottom(10);
		} else {
			promptLabel.setText(UiText.EVERYONE_BUSY_NO_HELPER_TEXT.getText());
		}

	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {

		case CLOSE_BUTTON:
			stash(true);
			// The ad request follows only the close path, not the shop path.
			KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.HELPERS_OCCUPIED);
			break;

		case GO_TO_SHOP_BUTTON:
			// The shop popup is shown before openShopView is called, so the category view opens
			// inside a displayed shop.
			Shop shopPopUp = (Shop) PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
			PopupGroup.addPopUp(shopPopUp);
			WidgetId categoryButtonWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
			// The suffix is the lowercased BOUNDHELPERS name, set on the shared
			// MARKET_CATEGORY_BUTTON constant, so openShopView receives the id of the
			// bound-helpers category button.
			categoryButtonWidgetId.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
			shopPopUp.openShopView(categoryButtonWidgetId);
			stash(false);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean whetherDisplay() {
		// Returns false while a forced guided task is active, so the popup is not shown over it.
		return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

}
