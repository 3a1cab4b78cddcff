/*
 * Builds the full-screen popup that lists helpers from the "boundhelpers" category for sale at
 * their alternate cost. checkandActivate is the entry point. It returns early if the
 * helper_axe_sale feature is off or no helper qualifies. Otherwise it sets up the HUD icon and,
 * when a popup definition is found, schedules this popup with that definition as its parameter.
 * Building the popup creates the title, close button, scroll window and resource bar, then fills a
 * horizontally scrolling table with one HelperAxeSaleItem per helper. The time it was shown is
 * then saved in user prefs. fetchAvailableHelpers holds the shared filter: it drops helpers that
 * Shop already reports as owned and those without a positive alternate cost.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryCollectableItem;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HelperAxeSalePopup extends PopUp implements IClickListener, ScrollTable {

	private static String CATEGORY_ID = "boundhelpers";
	public static String HELPER_AXE_SALE_POPUP_ID = "helper_axe_sale";
	private GameScrollPane<InventoryCollectableItem> helpersScrollPane;
	public Container resourceBar = null;
	List<Asset> helpers = new ArrayList<Asset>();
	List<Asset> tempHelpers = new ArrayList<Asset>();
	PopupDefinition popupDef;

	public HelperAxeSalePopup(PopupDefinition popupDef) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.HELPER_AXE_SALE_POPUP);
		this.popupDef = popupDef;
		initializePopup();
		// Stored only after the popup has been fully built.
		IUserPrefs.HELPER_AXE_SALE_POPUP_SHOWN_TIME.setPrefsValue("", "" + Utility.getCurrentEpochTime());
		}
	private void initializePopup() {
		intializeBackground();
		initializeContents();
	}
	protected void intializeBackground() {
		// The title line is placed 75 scaled units below the top edge.
		initTitleAndCloseButton(popupDef.title, (int) height - Config.scale(75), (int) width, UiAsset.CLOSE_BUTTON,
				UiAsset.CLOSE_BUTTON_H, LabelStyleName.POPUP_TITLE);
		TextureAssetImage scrollWindow = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
		scrollWindow.x = ((width - scrollWindow.width) / 2)-Config.scale(2);
		scrollWindow.y = Config.scale(25);
		addActor(scrollWindow);
		// The first call creates the bar, because resourceBar is still null at this point.
		createOrUpdateResourceBar();
	}
	
	private void initializeContents() {
		Table itemsTable = new Table();
		helpersScrollPane = new GameScrollPane<InventoryCollectableItem>(itemsTable, this,
				UiAsset.SHOP_ITEM_TILE.getWidth());
		initializeItemsTable(itemsTable);

		// Three and a half tiles wide, less 10 scaled units; with 200-unit tiles that is 600 + 100
		// - Config.scale(10).
		helpersScrollPane.width = UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + (UiAsset.SHOP_ITEM_TILE.getWidth()/2) - Config.scale(10);
		Cell scrollPaneCell = add(helpersScrollPane).bottom().padBottom(Config.scale(23));
		// In libGDX the arguments are (x, y): horizontal scrolling stays on and vertical scrolling
		// is turned off.
		helpersScrollPane.setScrollingDisabled(false, true);
		scrollPaneCell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
		scrollPaneCell.prefWidth((int) (helpersScrollPane.width)).padLeft(Config.scale(20)).padRight(Config.scale(22));
		// left-aligned
		itemsTable.align(8);
	}
	@Override
	public void initializeItemsTable(Object table) {
		// The level range reaches the XP level plus MARKET_ASSET_VISIBILITY_LEVEL, so helpers a
		// few levels ahead are listed and appear locked on their tiles.
		helpers = fetchAvailableHelpers(0, User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);
		Table itemsTable = (Table)table;
		for (Asset asset : helpers) {
			// lazyInit is true, so each tile builds its full layout straight away.
			HelperAxeSaleItem helperItem = new HelperAxeSaleItem(this,asset, true);
			// The negative right pad makes neighbouring tiles overlap slightly.
			itemsTable.add(helperItem).padRight(Config.scale(-2));
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}
	
	public static List<Asset> fetchAvailableHelpers(int minLevel, int maxLevel){
		List<Asset> tempAllHelpers = AssetHelper.getCategoryAssets(CATEGORY_ID, minLevel, maxLevel);
		List<Asset> tempHelpers = new ArrayList();
		for (Asset helper : tempAllHelpers) {
			if(!Shop.isPremiumHelperAlreadyExists(helper.id)){
				if (isCostNonZero(helper.getAlternateCosts())) {
					tempHelpers.add(helper);
				}
			}
		}
		return tempHelpers;
	}
	
	public  void createOrUpdateResourceBar(){
		if(resourceBar==null){
			resourceBar = new Container();
			Shop.initResourceBar(this, resourceBar).bottom().padBottom(Config.scale(20));;
		} else {
			Shop.updateResources(resourceBar);
		}
		
	}
	
	/**
	 * Returns true as soon as any entry is positive; a null map, an empty map, or entries that are
	 * all zero or negative give false.
	 */
	private static boolean isCostNonZero(Map<IGameItem, Integer> costs){
		if (costs != null){
			for (IGameItem gameItem : costs.keySet()) {
				if(costs.get(gameItem)>0){
					return true;
				}
			}
		}
		
		return false;
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			// Closing stashes the popup and requests an ad for the SALE_NONCONVERT placement.
			stash(true);
			KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.SALE_NONCONVERT);
			break;
		}

	}

	public static void checkandActivate() {
		int maxLevel= User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL;
		Utility.getCurrentEpochTimeOnServer();
		if (!SaleSystem.FeatureClass.helper_axe_sale.isFeatureOn()){		
			return;
		}
		List<Asset> tempHelper = fetchAvailableHelpers(0, maxLevel);
		// With nothing to sell, neither the HUD icon nor the popup is set up.
		if(tempHelper.size() <= 0 ){			
			return;
		}
		// The HUD icon is set up before the definition lookup, so it appears even if no popup gets
		// scheduled.
		KiwiGame.uiStage.initializeHudInUIThread(HelperAxeSaleHUDIcon.class);
		List<Object> params = new ArrayList<Object>();
		PopupDefinition popupDef = (PopupDefinition) AssetHelper.getInstance(PopupDefinition.class, HELPER_AXE_SALE_POPUP_ID);
		if (popupDef != null) {
			params.add(popupDef);
			PopupGroup.getInstance().schedulePopUp(HelperAxeSalePopup.class, params);
		}
	}
}
