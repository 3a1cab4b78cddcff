/*
 * A full-screen BOGO sale popup that lists the gold-priced assets of the configured bogo category
 * in a horizontal scroll pane. Construction sets up the header, resource bar and brown background,
 * then fills the pane through initializeItemsTable, which refreshes the shop's category map and
 * adds one BogoItemWrapper per eligible asset. assetFirst and assetSecond are public selection
 * slots that refreshWidget empties while it reloads or unchecks items and updates the resource
 * bar. purchase applies the gold cost, delivers a helper or an inventory item and reports it to
 * the server. The static checkandActivate and isBogoSaleValid decide whether the HUD icon appears.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.BogoItem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BogoPopup extends PopUp implements IClickListener,ScrollTable {
	
	private Container headerTable;
	private GameScrollPane currentActivePane;
	private Label titleLabel;
	private Label titleDesc;
	/**
	 * Created once on first background setup and repositioned on later calls.
	 */
	TextureAssetImage mainBrownBg = null;
	/**
	 * Stays null until the first createOrUpdateResourceBar; after that the same container is
	 * updated in place.
	 */
	Container resourceBar = null;
	public Asset assetFirst = null;
	public Asset assetSecond = null; 
	public AssetCategory categoryOnSale;
	/**
	 * When true, the header gets a return button and the close and return clicks also act on the
	 * market.
	 */
	private boolean isFromShop = false;
	private GameStack titleStack;
	Label selectLabel;
	
	public BogoPopup(AssetCategory saleCat,boolean isFromShop)
	{
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BOGO_POPUP);
		categoryOnSale = saleCat;
		this.isFromShop=isFromShop;
		initializeBogo();
		
		
	}
	
	/**
	 * The order matters because intializeContents creates currentActivePane, which loadWidget,
	 * refreshWidget and resetSelectedItems all read.
	 */
	private void initializeBogo(){
		this.intializeBackground();
		this.intializeContents(0);
	}
	
	/**
	 * Refreshes Shop.categoryAssetsMap for this category from level 0 up to the player's XP level
	 * plus MARKET_ASSET_VISIBILITY_LEVEL, then rebuilds the pane's table from it. Only assets with
	 * a positive gold cost are shown, and in the bound-helpers category any premium helper the
	 * player already has is skipped.
	 */
	private void loadWidget(String categoryName){
		Asset asset;
		AssetCategory assetCategory = AssetHelper.getAssetCategory(categoryName);
		KiwiGame.uiStage.market.refreshAssetsMap(categoryName, 0, (int) (User.currentLevelMap.get(Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL));
		Table table = (Table)currentActivePane.getWidget();
		// Clearing first stops repeated loads from appending duplicate widgets.
		table.clear();
		Iterator<Asset> iter = Shop.categoryAssetsMap.get(categoryName).iterator();
		while(iter.hasNext()){
			asset = iter.next();
			AssetCost cost = asset.getCost(Resource.GOLD);
			if(cost != null && cost.quantity > 0)
			{
				if (assetCategory.id.equals(Config.AssetCategoryName.BOUNDHELPERS.getName()) && Shop.isPremiumHelperAlreadyExists(asset.id))
				{
					continue;
				}
				BogoItem.BogoItemWrapper tempWidget = new BogoItem.BogoItemWrapper(this,asset);
				table.add(tempWidget);
			}
		}
		
		
		
	}
	
	/**
	 * The first call creates the container and lets Shop initialise it on this popup; later calls
	 * only update its resource counts.
	 */
	private void createOrUpdateResourceBar() {
		if (resourceBar == null) {
			Shop.initResourceBar(this, resourceBar = new Container());
		} else {
			Shop.updateResources(resourceBar);
		}
	}
	
	/**
	 * A single-asset category has its list rebuilt and the pane's active assets refreshed from
	 * index 0. Otherwise the existing widgets only have their selection cleared.
	 */
	public void refreshWidget() {
		if(categoryOnSale.isSingleAssetCategory())
			{
				loadWidget(categoryOnSale.id);
				currentActivePane.refreshActiveAssets(0);
			}
			else
				resetSelectedItems();
		
		assetFirst = null;
		assetSecond = null;

		createOrUpdateResourceBar();
	}	
	
	/**
	 * The pane is three and a half tile widths minus 3 px wide; with a 100 px tile that is 300 +
	 * 50 - 3 = 347. Scroll x is the tile width times (scrollPage - 1), so page 1 maps to 0 and
	 * page 2 to one tile width.
	 */
	private void intializeContents(int scrollPage)
	{
		Container shopScrollTable = new Container();
		currentActivePane = new GameScrollPane(shopScrollTable, this, UiAsset.SHOP_ITEM_TILE.getWidth());
		// Items are loaded only when a bogo category parameter is set.
		if(null != GameParameter.bogocategory && GameParameter.bogocategory != "")
			this.initializeItemsTable(GameParameter.bogocategory);
		Cell cell = add(currentActivePane).bottom().expand().padBottom(14).right().padRight(33);
		cell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
		cell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + (UiAsset.SHOP_ITEM_TILE.getWidth()) / 2-3);
		
		currentActivePane.width= UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + (UiAsset.SHOP_ITEM_TILE.getWidth())/2 - 3;
		currentActivePane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth()*(scrollPage-1));

	}
	
	/**
	 * Builds the title from the category name. A name containing "helpers" is replaced by the
	 * BOGO_HELPER text, a trailing s (any case) is stripped, and the first letter is capitalised
	 * before " Sale!" is added. For example, "trees" becomes "Tree Sale!". The subtitle switches
	 * to the ratio text when bogoratio is above 0.
	 */
	protected void initHeader(){

		String catName= "";
		if(null!=GameParameter.bogocategory && GameParameter.bogocategory!= "")
			catName= GameParameter.bogocategory;
		
		if(catName.toLowerCase().contains("helpers"))
			catName = UiText.BOGO_HELPER.getText();
		
		
		if(catName.toLowerCase().charAt(catName.length()-1)=='s')
			catName = catName.substring(0,catName.length()-1);
			
	
		String titleString = Character.toUpperCase(catName.charAt(0)) + catName.substring(1).toLowerCase() + " Sale!";
		
		String bogoSubtitle=UiText.BOGO_SUBTITLE.getText();
			
		if(GameParameter.bogoratio>0)
			bogoSubtitle=UiText.BOGO_SUBTITLE_RATIO.getText();	
		
		// The header widgets are built only once; later calls just reposition titleStack and add
		// the header and stack again.
		if(null == headerTable)
		{
			headerTable = new Container();
			
			if(isFromShop)
				headerTable.addImageButton(UiAsset.SHOP_RETURN_BUTTON, UiAsset.SHOP_RETURN_BUTTON_H, WidgetId.RETURN_BUTTON).left().padLeft(12).padBottom(-2);
			
			/*
			 * Title Stack
			 */
			titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int)width, 0);
			Container labelContainer = new Container();
			titleLabel = new Label(titleString,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_48_CUSTOM_BROWN));
	        titleLabel.setAlignment(4, 1);	        
	        
	        labelContainer.add(titleLabel);
	        labelContainer.row();
	        
	        titleDesc =new Label(bogoSubtitle, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
	        titleDesc.setAlignment(4, 1);
	        
	        // The negative top padding pulls the subtitle up under the title.
	        labelContainer.add(titleDesc).padTop(-15);
	        

	       
	        titleStack.addActor(labelContainer);
	        
			headerTable.addImageButton(UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, WidgetId.CLOSE_BUTTON).right().padRight(10).expand();
		}
		// The title stack is placed as a free actor at a fixed y of 440 rather than inside the
		// table layout.
		titleStack.y=440;
		addActor(titleStack);
		this.headerTable.setListener(this);
		add(headerTable).expand().fillX().top().padTop(10);
	}
	
	/**
	 * The header goes in before the resource bar, which gets negative bottom padding. The brown
	 * window is then centred horizontally at y 20 and squashed to 80% height.
	 */
	protected void intializeBackground() {
		
		
		this.initHeader();
		this.createOrUpdateResourceBar();
		resourceBar.padBottom(-30).padTop(5);
		
		if (mainBrownBg == null) {
			mainBrownBg = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
		}
		mainBrownBg.x = (width - mainBrownBg.width)/2;
		mainBrownBg.y = 20;
		mainBrownBg.scaleY = 0.8f;
		addActor(mainBrownBg);
		
	}

	/**
	 * Builds a resource difference that lowers gold by the cost truncated to an int, so 12.7
	 * becomes -12. A bound helper is placed on the free tile closest to the screen centre and sent
	 * as HELPER_PURCHASE with that difference. It is reported to quests with its last state's
	 * activity, its category repopulates the shop, and the backpack step is skipped.
	 */
	public void purchase(Asset asset, boolean deductCost, boolean sendToServerImmediately,
			float cost) {
		Map<Resource, Integer> resourceDif = User.getNewResourceDifferenceMap();
		resourceDif.put(Resource.GOLD, -(int) cost);
		boolean boundHelper = asset.isBoundHelper();
		boolean updateBackPack = true;
		int purchasedBagCount = 0;
		Activity activity;
		
		
		 if(boundHelper){
			TileActor initialTile = TileActor.findClosestFreeTileOnScreenCenter(asset.numTilesX, asset.numTilesY);
			HelperActor helper = AssetHelper.getHelper(asset.id).initialize(initialTile, false);
			
			
			ServerApi.takeAction(ServerAction.HELPER_PURCHASE, helper, null, resourceDif, true);
			Asset helperAsset = AssetHelper.getAsset(helper.getHelperId());
			activity = helperAsset.getLastState().getActivity();
			
			QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, helperAsset, activity);
			helperAsset.assetCategory.checkAndRepopulateShopCategory();
			updateBackPack = false;
		}
		else{
			// When free bag slots (bag count minus occupied slots) are zero or fewer and the
			// player holds none of this asset in inventory, purchasedBagCount becomes 1. For
			// example, 20 bags with 20 occupied gives 1.
			if(User.getCollectableCount("inventorycollectable")-InventoryCombinedPopup.occupiedSlotCount<=0 && UserAsset.getInventoryUserAssetList(asset)==null)
				purchasedBagCount = 1;
			UserAsset ua = new UserAsset(asset.getLastState(), 0, 0);
			ua.setInventoryItem(true);
			ua.addUserAssetToInventory();
			ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, ua, null, sendToServerImmediately);
		}

		// The collectable update goes out whenever the user has an inventorycollectable entry,
		// even with a change of 0, and it carries the gold difference. The local bag count is
		// written only when deductCost is true.
		if(updateBackPack && User.getCollectables().containsKey("inventorycollectable")){
			
				int newBagCount=User.getCollectableCount("inventorycollectable")+purchasedBagCount;
				if (deductCost)   
				{					
					User.getCollectables().put("inventorycollectable", newBagCount);
				}
				Map<String, String> params1 = new HashMap<String, String>();
				params1.put("source", JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
				ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", purchasedBagCount , newBagCount, resourceDif, sendToServerImmediately,params1);
			
		}
		
		// Local gold is updated on every path after the server actions. The helper path already
		// notified quests with the helper's asset, so only non-helpers notify here.
		User.updateResourceCount(resourceDif);
		activity = asset.getLastState().getActivity();
		if(!boundHelper)
			QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, asset, activity);
		
		
		
		
	}

	/**
	 * items must be a category name String, or the cast fails.
	 */
	@Override
	public void initializeItemsTable(Object items) {
		loadWidget((String)items);
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getAsset(),UiAsset.SHOP_GOLD_COST.getAsset());
		
	}

	/**
	 * Close stashes the popup, deactivates the market when it was opened from the shop, and
	 * fetches the SALE_NONCONVERT ad. Return stashes the popup and reopens the market's main
	 * window when it came from the shop.
	 */
	@Override
	public void click(WidgetId widgetId)
	{	
		switch(widgetId)
		{
			case CLOSE_BUTTON:
			{
				stash(true);
				if(isFromShop)
					KiwiGame.uiStage.market.deactivate();
				KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.SALE_NONCONVERT);
				break;
			}
			case RETURN_BUTTON:{
				stash(true);
				if((isFromShop))
					KiwiGame.uiStage.market.initializeMainWindow();
				break;}
			default:
				
				break;
		}
	}
	
	/**
	 * Shows the BOGO HUD icon on the UI thread only when SaleSystem reports the sale on and
	 * isBogoSaleValid passes.
	 */
	public static void checkandActivate()
	{	
		Utility.getCurrentEpochTimeOnServer();
		if(!SaleSystem.isBogoSaleOn())
			return;
		
		if(!isBogoSaleValid())
			return;
				
		String previousSaleData=IUserPrefs.PREVIOUS_BOGO_SALE_POPUP_TIME.getPrefsValue("", "");
		
		if(!previousSaleData.equals(""))
			Long.parseLong(previousSaleData);
		

		KiwiGame.uiStage.initializeHudInUIThread(BogoHUDIcon.class);
				
		
	}
	
	/**
	 * Uses the same filter as loadWidget but only counts, and it refreshes Shop.categoryAssetsMap
	 * as a side effect. For example, three gold-priced bound helpers of which one is an owned
	 * premium helper give a count of 2, which is valid.
	 */
	public static boolean isBogoSaleValid(){
		String bogoCat = GameParameter.bogocategory;
		boolean valid = false;
		KiwiGame.uiStage.market.refreshAssetsMap(bogoCat, 0, (int) (User.currentLevelMap.get(Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL));
		Iterator<Asset> iter = Shop.categoryAssetsMap.get(bogoCat).iterator();
		int count = 0;
		while(iter.hasNext()){
			Asset asset = iter.next();
			AssetCost cost = asset.getCost(Resource.GOLD);
			if(cost != null && cost.quantity > 0)
			{
				if (bogoCat.equals(Config.AssetCategoryName.BOUNDHELPERS.getName()) && Shop.isPremiumHelperAlreadyExists(asset.id))
				{
					continue;
				}
				count++;
			}
		}
		if(count >= 2)
			valid = true;
		return valid;
	}
	
//uncheck all items
	public void resetSelectedItems() {
		// Each actor in the pane table is cast to BogoItem. Only items whose pooled wrapper is
		// selected are changed: they are deselected and their fade overlay is hidden.
		Table table = (Table)currentActivePane.getWidget();
		Iterator<Actor> iter = table.getActors().iterator();
		Actor actor;
		while(iter.hasNext()){
			actor  =iter.next();
			BogoItem wrapper = (BogoItem)actor;
			BogoItem.BogoItemWrapper itemWrapper = ((BogoItem.BogoItemWrapper)wrapper.getPoolItemWrapperObject());
			
			if(itemWrapper!=null && itemWrapper.isSelected()){
				
				itemWrapper.setSelected(false);
				wrapper.fadeContainer.visible = false;
			}
		}
	}
	
}
