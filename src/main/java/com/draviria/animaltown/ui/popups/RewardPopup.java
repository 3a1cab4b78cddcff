/*
 * Shows a reward of some quantity of an item inside a large popup with a cub announcer image. The
 * constructor only stores the item and quantity. initializeLayout builds the title, close button,
 * image and the inner content container, and initializeContent then fills that container with a
 * message and the item's picture. initializeContent reads the content field, so initializeLayout
 * must run first. The plant button hides this popup and opens the shop on its featured category;
 * the close button only hides it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class RewardPopup extends PopUp {
	private Container content;
	private IGameItem rewardItem;
	private int rewardQuantity;

	public RewardPopup(IGameItem reward, int quantity, WidgetId widgetId) {
		super(UiAsset.BACKGROUND_LARGE, widgetId);
		rewardItem = reward;
		rewardQuantity = quantity;
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	protected void initializeLayout() {
		initTitleAndCloseButton(UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), (int) this.height - Config.scale(80), (int) this.width + 20, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_48_CUSTOM_BROWN);
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));
		String imagePath = Config.HIGH_RESOLUTION ? "ui_highres/announcers/cub.png" : "ui/announcers/cub.png";
		Image cub = new TextureAssetImage(GameAssetManager.TextureAsset.get(imagePath, false));
		cub.y = Config.scale(-60);
		cub.x = Config.scale(-10);
		this.addActor(cub);
		content = (Container) this.add(new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_2)).right().padRight(Config.scale(36)).padBottom(Config.scale(10)).getWidget();
	}

	protected void initializeContent(String instructionMessage) {
		// Only the first "XX" is replaced, by the quantity, a space and the item id; for example,
		// quantity 3 and id "corn" turn "Get XX now" into "Get 3 corn now".
		instructionMessage = instructionMessage.replaceFirst("XX", Integer.toString(rewardQuantity) + " " + rewardItem.getId());
		Label rewardText = new Label(instructionMessage, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		// Centres the label horizontally in content and places its top 12 scaled units below
		// content's top edge, using the label's size as it stands right after creation.
		rewardText.x = (content.width - rewardText.width) / 2;
		rewardText.y = content.height - rewardText.height - Config.scale(12);
		Container glow = new Container(UiAsset.GOLDEN_SEED_REWARD_GLOW);
		
		/** add the image of the reward*/
		if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
			String itemName = rewardItem.getId();
			UiAsset uiAsset = new UiAsset(PackedAsset.get("resource", "3-" + rewardItem.getId(), "1-" + rewardItem.getId()));
			 glow.add(new TextureAssetImage(uiAsset)).center().expand();
		}
		if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
			// The cast assumes that every item reporting the COLLECTABLE type is a Collectable
			// instance.
			glow.add(new TextureAssetImage(((Collectable)rewardItem).getSpecialItemAsset())).center().expand();
		}
	
		
		content.add(glow).center().expand();
		// The label is added as a free actor at its computed x and y rather than as a table cell,
		// so it overlays the glow instead of taking layout space.
		content.addActor(rewardText);
	}
	
	@Override
	public void click(final WidgetId sourceId) {
		switch(sourceId) {
		case PLANT_BUTTON:
			WidgetId marketTab = WidgetId.MARKET_CATEGORY_BUTTON;
			// The suffix is set on the shared enum constant, so it stays on MARKET_CATEGORY_BUTTON
			// for every later use of that constant.
			marketTab.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
			Shop shopPopup = (Shop) PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
			stash(false);
			PopupGroup.addPopUp(shopPopup);
			shopPopup.openShopView(marketTab, 1);
			break;
		case CLOSE_BUTTON:
			stash(false);
			break;
		}
	}
}
