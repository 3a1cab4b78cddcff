/*
 * Shows one helper as a shop tile that is bought with axes instead of the usual cost, and runs its
 * two-step purchase. The constructor stores the asset and applies the level lock, then builds the
 * layout at once or leaves it for a later lazyInitialize call. Clicking an unlocked tile first
 * asks JamPopup.showHelperAxeSale; if that returns false, a confirmation popup is opened with this
 * tile as its listener. When that popup reports back with the CONFIRMATION_POPUP id, the purchase
 * starts, the sale popup is stashed and the shop category is rebuilt.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.LazyLoader;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NewsPopUp;
import com.draviria.animaltown.ui.popups.old.GenericConfirmationPopUp;
import com.draviria.animaltown.user.User;

public class HelperAxeSaleItem extends Container implements IClickListener, LazyLoader {
	Label.LabelStyle statsStyle;
	private TextureAssetImage itemImg = null;
	private Label itemName ;
	Cell<Button> costButton;
	Group saleGroup = null;
	private Container overlayContainer;
	Label levelLabel;
	public Asset backedAsset;
	TimeCounter timer;
	Container bundleExpiryBanner = null;
	String TAG = "HELPER-AXE-SALE-ITEM";
	private Container parentContainer;
	/**
	 * Sized to the shop tile; holds the name, image and cost button that initializeLayout adds.
	 */
	private VerticalContainer itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(),
			UiAsset.SHOP_ITEM_TILE.getHeight());
	
	public String loadedAssetId;
	
	public HelperAxeSaleItem(Container parent, Asset asset, boolean lazyInit) {
		// The asset id is appended to the widget id, so each tile in the popup gets its own id.
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.HELPER_AXE_SALE_ITEM.setSuffix(asset.id));
		add(itemContainer).expand().fill().center();
		this.parentContainer = parent;
		setBackedAsset(asset);
		// The lock is applied before any layout exists, so a tile that is never lazily initialized
		// still shows its level overlay.
		checkAndLockItem();
		if(lazyInit) {
			lazyInitialize();
		}
		
		// The limited-edition label sits at a fixed scaled position on the tile itself, not in the
		// layout table.
		if(GameParameter.limitedEditionAssets != null && GameParameter.limitedEditionAssets.contains(asset.id)){
			Label limitedEdition = new Label(UiText.LIMITED_EDITION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED));
			limitedEdition.x = Config.scale(10);
			limitedEdition.y = Config.scale(240);
			addActor(limitedEdition);
		}
		
	}
	@Override
	public void lazyInitialize() {
		// itemName stays null until initializeLayout runs, so it marks whether the layout is built
		// and makes repeated calls do nothing.
		if(itemName == null) {
			initializeLayout();
			checkAndLockItem();
			super.lazyInitialize();
		}
	}
	private void checkAndLockItem() {
		// initialize lock stuff
		if(overlayContainer == null && isLocked()) {
			overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
			overlayContainer.x = -Config.scale(2);
			overlayContainer.y = Config.scale(6);
			Label.LabelStyle levelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
			levelLabel = new Label("LEVEL 1", levelStyle);
			overlayContainer.add(levelLabel).center().expand().padTop(Config.scale(75));
		}
		// Inside a NewsPopUp the overlay is never shown, even for a locked item.
		if(isLocked() && !(parentContainer instanceof NewsPopUp)) {
			levelLabel.setText("LEVEL " + backedAsset.minLevel);
			addActor(overlayContainer);
		} else {
			if(itemContainer.getActors().contains(overlayContainer)) {
				removeActor(overlayContainer);
				overlayContainer = null;
			}
		}
	}
	private void initializeLayout() {
		// initialize item name
		itemName = new Label(backedAsset.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));;
		itemContainer.add(itemName).top().expand().padTop(Config.scale(2)).padRight(Config.scale(13));
		//initialize item image, cost button frame, cost image etc
		itemImg = new TextureAssetImage(this.backedAsset.getMarketTextureAsset(),Asset.getDefaultMarketAsset(),true);
		itemImg.x = Config.scale(17);
		// Centres a 180-unit-high area in the container and raises it by 25 scaled units; for a
		// container height of 300 that is 60 + Config.scale(25).
		itemImg.y = (itemContainer.height - 180) / 2 + Config.scale(25);
		itemContainer.addActor(itemImg);
		itemContainer.unsetRequiredAsset(itemImg.getAsset());
		
		// A value of -1 selects the coin icon instead of the axe icon, but the number is still
		// shown; for a cost of 15 the button reads the axe icon and "   15".
		int costAxe = this.backedAsset.getAlternateCost(DbResource.Resource.AXE);
		UiAsset icon = costAxe == -1 ? UiAsset.SHOP_COIN_COST : UiAsset.SHOP_AXE_COST;
		costButton = itemContainer.addTextButton(icon, WidgetId.SHOP_BUY_BUTTON, "   " + costAxe, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), true).padBottom(Config.scale(25)).padRight(Config.scale(13));
		// Both the inner container and the tile send their clicks to click below.
		itemContainer.setListener(this);
		setListener(this);
	}
	public void unlockAtNewLevel() {
		// The overlay is removed only once the user's level reaches minLevel; nothing happens
		// while the item is still locked.
		if(!isLocked()) {
			if(overlayContainer != null) {
				overlayContainer.remove();
			}
		}
	}

	public boolean isLocked() {
		// Locked only when minLevel is strictly above the XP level; with minLevel 5, a level-5
		// user sees it unlocked.
		if(backedAsset.minLevel > User.getLevel(DbResource.Resource.XP)) {
			return true;
		}
		return false;
	}
	
	@Override
	public void click(WidgetId widgetId) {
		if( !isLocked() ) {
			// This id comes back from the GenericConfirmationPopUp opened below, so this branch is
			// the second step of the purchase.
			if(widgetId.equals(WidgetId.CONFIRMATION_POPUP)) {
				backedAsset.startAlternatePurchase();
				PopupGroup.findPopUp(WidgetId.HELPER_AXE_SALE_POPUP).stash();
				// The shop category is checked and rebuilt after the purchase starts.
				backedAsset.getAssetCategory().checkAndRepopulateShopCategory();
				
			} else {
				if(Config.DEBUG)Gdx.app.debug(this.getClass().getName(), "Purchasing asset : " + backedAsset);
				
				// When this returns true, the click ends here and no confirmation popup is opened.
				if(JamPopup.showHelperAxeSale(backedAsset, DbResource.Resource.AXE, this.backedAsset.getAlternateCost(DbResource.Resource.AXE), JamPopup.JamPopupSource.MARKET,"","")){					
				}else{
				Helper helper = AssetHelper.getHelper(backedAsset.id);
				String confirmationMessage = new String(UiText.HELPER_AXE_SALE_CONFIRMATION_TEXT.getText());
				// The helper_name and sword_quantity placeholders in the text are replaced with
				// the helper's name and its axe cost.
				confirmationMessage = confirmationMessage.replace("helper_name", helper.name);
				confirmationMessage = confirmationMessage.replace("sword_quantity", Integer.toString(this.backedAsset.getAlternateCost(DbResource.Resource.AXE)));
				PopupGroup.addPopUp(new GenericConfirmationPopUp(WidgetId.CONFIRMATION_POPUP, this, UiText.HELPER_AXE_SALE_CONFIRMATION_TITLE.getText(), confirmationMessage, helper));}
			}
		}
	}
	
	private void setBackedAsset(Asset asset) {
		this.backedAsset = asset;
	}
	
	public void focus(){
		
	}
	public void unfocus(){
		
	}
	
}
