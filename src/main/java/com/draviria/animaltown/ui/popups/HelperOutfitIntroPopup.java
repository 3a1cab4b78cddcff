/*
 * Builds a full-screen introduction to helper costumes. A scroll window holds body text, a quest
 * icon and a currency icon joined by arrows to a costume icon, a hint line and a button that leads
 * to the market. Constructing the popup also records the time it was shown and raises a shared
 * stored shown count. The go-to-shop button opens the market on the specials category, stashes
 * this popup and then pushes the market popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

public class HelperOutfitIntroPopup extends PopUp {
	
	private PopupDefinition myDef;

	private VerticalContainer itemContainer;

    public HelperOutfitIntroPopup(WidgetId id) {
        super(UiAsset.BACKGROUND_FULLSCREEN, id);
        initializeBackground();
        initItemContainer();
        // Building the popup counts as showing it: the current epoch time is stored, and
        // popupShownCount is loaded from the stored count, incremented and stored.
        IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_TIME.setPrefsValue("", "" + Utility.getCurrentEpochTime());
		// Integer.parseInt throws NumberFormatException if the stored count text is not a whole
		// number.
		popupShownCount = Integer.parseInt(IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT.getPrefsValue("", "0"));
		IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT.setPrefsValue("", "" + (++popupShownCount));
	}

	/**
	 * Runs after the superclass constructor, so width and height are available for centring the
	 * scroll window. The popup definition is fetched here and kept in myDef.
	 */
	private void initializeBackground(){
		myDef = getPopupDefinition();
		initTitleAndCloseButton(UiText.HELPER_COSTUMES.getText(), 400, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_48_CUSTOM_BROWN);
		itemContainer = new VerticalContainer(UiAsset.SHOP_SCROLL_WINDOW);
		
		itemContainer.x = (width - itemContainer.width)/2;
		itemContainer.y = (height - itemContainer.height)/2;
		addActor(itemContainer);
		this.addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(23);
	}

	private void initItemContainer(){
	    
		{	//new Body Text
			String description = "Complete Limited Edition quests to earn Brightwood Bucks! "
					+"Acquire costume for your Helpers";
			Label bodyTextLabel = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
			bodyTextLabel.setAlignment(4, 1);
			bodyTextLabel.setWrap(true);
			itemContainer.add(bodyTextLabel).top().padTop(7).left().padLeft(14).prefWidth(750).padRight(-10);
		}
		
		{	//arrow surrounded Limited time Quest icon & Brightwood Bucks Icon
			TextureAssetImage quest = new TextureAssetImage(UiAsset.ICON_LIMITED_TIME);
			quest.x = 20;
			quest.y = 80;
			itemContainer.addActor(quest);
			TextureAssetImage money = new TextureAssetImage(UiAsset.ICON_BA_BUCKS);
			money.scaleY = .85f;
			money.scaleX = .85f;
			money.x = 220;
			money.y = 80;
			itemContainer.addActor(money);
		}
		
		{	//computer icon caption
			TextureAssetImage computer = new TextureAssetImage(UiAsset.RESOURCE_INFO_TILE);
			computer.scaleX = .6f;
			computer.scaleY = 1.0f;
			// Placed relative to the window's right edge, 150 px past the point where the tile
			// would sit flush with it.
			computer.x = itemContainer.width - computer.width + 150;
			computer.y = 60;
			itemContainer.addActor(computer);
		}
		
		// Declared outside its block because the costume arrow's position is computed from
		// costume.x.
		TextureAssetImage costume;
		{	//costume icon caption
			costume = new TextureAssetImage(UiAsset.ICON_COSTUME_HELPER);
			costume.scaleY = .6f;
			costume.scaleX = .6f;
			costume.x = itemContainer.width - costume.width + 40;
			costume.y = 40;
			itemContainer.addActor(costume);
		}
		
		
		{	//quest arrow, placed left of the bucks icon
			TextureAssetImage arrow = new TextureAssetImage(UiAsset.ICON_ARROW);
			arrow.scaleY = .85f;
			arrow.scaleX = .85f;
			// Derived from the currency icon's x of 220, so the arrow ends 23 px past that icon's
			// left edge (unscaled width). Moving the icon means changing this constant too.
			arrow.x = 220 - arrow.width + 23;
			arrow.y = 120;
			itemContainer.addActor(arrow);
		}
		
		{	//costume arrow
			TextureAssetImage arrow = new TextureAssetImage(UiAsset.ICON_ARROW);
			arrow.scaleY = .85f;
			arrow.scaleX = .85f;
			// Puts the arrow 20 px left of the costume icon, using the arrow's unscaled width.
			arrow.x = costume.x - arrow.width - 20;
			arrow.y = 120;
			itemContainer.addActor(arrow);
		}
		
		{	//bottom hint
			String description = "Start by Purchasing the costume shop";
			Label bodyTextLabel = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW));
			bodyTextLabel.setAlignment(4, 1);
			bodyTextLabel.setWrap(true);
			itemContainer.add(bodyTextLabel).bottom().prefWidth(600).padBottom(10).expand().padLeft(20);
		}
	}
	
	/**
	 * Looks up the definition by the popup's lowercased name.
	 */
	private PopupDefinition getPopupDefinition() {
		return AssetHelper.getInstance(PopupDefinition.class,name.toLowerCase());
	}

    @Override
    protected void pushRequiredTextureAssets() {

    }

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId){
		case CLOSE_BUTTON:
			stash(true);
			break;
		case GO_TO_SHOP_BUTTON:
			// The market is first switched to the specials category, then this popup is stashed
			// with false, and finally the market is added as a popup.
			KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name())));
			stash(false);
			PopupGroup.addPopUp(KiwiGame.uiStage.market);
			break;
		default:
			break;
		}
	}
	
	public static void checkAndShowHelperOutfitIntro(){
        //intentional no code
	}
	
	/**
	 * Shared by all instances; the constructor loads it from the stored count and increments it.
	 */
	private static int popupShownCount;
}
