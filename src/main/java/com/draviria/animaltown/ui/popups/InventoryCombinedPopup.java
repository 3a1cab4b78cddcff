/*
 * Full-screen popup with two tabs, special items and inventory, that share one horizontally
 * scrolling row of tiles. Each build runs initLayout in a fixed order: title and close button, the
 * shared resource bar, the tab buttons, the scroll window that embeds those buttons, and finally
 * the tiles, whose kind follows collectableVisible. Switching tabs clears the whole popup and
 * rebuilds it. The resource bar, the slot cost read from the slot_refill_new plan and the occupied
 * slot count are static and outlive the popup until disposeOnFinish or disposeOnSocialVisiting
 * resets them.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class InventoryCombinedPopup extends PopUp implements IClickListener, ScrollTable {

	/**
	 * Shared by every instance; created on the first build and re-added on later ones.
	 */
	public static Container resourceBar;
	Table items;
    private GameScrollPane itemScrollPane;
    TextureAssetImage paneBg;
    Container scrollPaneBg = null;    
    Container buttonAndScroll = null;
    VerticalContainer optionButtons = null;
    public static int inevntorySlotCost;
    /**
     * Minimum number of inventory positions shown, even when fewer are unlocked.
     */
    int inventorySlotsCount = 10;
    /**
     * Selects the tab: true lists collectables, false lists inventory assets and slots.
     */
    boolean collectableVisible;
    
    Cell<Button> inventoryButton = null;
    Cell<Button> collectableButton = null;
    Cell<Container> title = null;
    
    public static int occupiedSlotCount = 0;
   
    public InventoryCombinedPopup(boolean collectableVisible) {
        this(collectableVisible, 0);
    }
    
    /**
     * targetIndex is the tile to scroll toward on open; values of 1 or less leave the row at its
     * start.
     */
    public InventoryCombinedPopup(boolean collectableVisible, int targetIndex) {
    	super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.INVENTORY_COMBINED_POPUP);
		this.collectableVisible = collectableVisible;
    	initLayout(targetIndex);  
		// Expects at least one plan with that name; its gold cost is stored statically only after
		// the layout is built.
		inevntorySlotCost = ((Plan) AssetHelper.getPlansWithName("slot_refill_new").get(0)).getCostGold();
		if(!collectableVisible)
			setTitle("INVENTORY");
    }
    
 // initializing  layout
	public void initLayout(int newSlotIndex){
		((Cell)((Container)initTitleAndCloseButton(UiText.SPECIAL_ITEMS.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H).getWidget()).getCells().get(0)).padTop(-5).padLeft(50);
			
		// On the first build Shop.initResourceBar sets the bar up; later builds, including every
		// tab switch, re-add the existing bar and refresh its values.
		createOrUpdateResourceBar();
		// Order matters: the tab buttons must exist before initButtonAndScrollPane attaches them,
		// and the scroll window must exist before initializeContents reads paneBg and
		// scrollPaneBg.
		initOptionButtons();
		initButtonAndScrollPane();	
		resourceBar.padBottom(10);    	
		initializeContents(newSlotIndex);
	}
	
	/**
	 * The current tab's button gets the SHOP_TAB_RESOURES texture and is made untouchable; the
	 * other gets the _D texture and stays clickable.
	 */
	public void initOptionButtons() {
		optionButtons = new VerticalContainer();
		if(collectableVisible) {
			inventoryButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES_D, WidgetId.INVENTORY_STORAGE_BUTTON, "INVENTORY",
				KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON) , true);
			collectableButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON, "SPECIAL\nITEMS",
					KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON) , true);
			collectableButton.getWidget().touchable = false;
		} else {
			inventoryButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES, WidgetId.INVENTORY_STORAGE_BUTTON, "INVENTORY",
					KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON) , true);
			collectableButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES_D, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON, "SPECIAL\nITEMS",
					KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON) , true);
			inventoryButton.getWidget().touchable = false;
		}
		optionButtons.setListener(this);
		// Set directly because optionButtons is later added as a free actor rather than a table
		// cell.
		optionButtons.x = 100;
		optionButtons.y = 260;	
	}
	
	private void createOrUpdateResourceBar(){
		if(resourceBar == null){
			resourceBar = new Container();
			Shop.initResourceBar(this, resourceBar);
		}else{
			add(resourceBar).padTop(-15);
			Shop.updateResources(resourceBar);
		}
	}

    
    public void initScrollPane() {
    	scrollPaneBg = new VerticalContainer();
    	paneBg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
    	paneBg.scaleX = 0.8f;
    	// Centring uses the unscaled width even though the image is drawn at 0.8 of it in x.
    	paneBg.x = (this.width - paneBg.width) / 2;
    	paneBg.y = 17;
    	scrollPaneBg.addActor(paneBg);	
    	buttonAndScroll.add(scrollPaneBg).padLeft(160);
    	buttonAndScroll.addActor(optionButtons);    
    	
    	add(buttonAndScroll).left();
    }

    public void initButtonAndScrollPane() {
    	buttonAndScroll = new Container();
    	buttonAndScroll.width = this.width;
    	initScrollPane();
    }

    public void initializeContents(int targetIndex) {
    	items = new Container();
    	initializeItemsTable(items);
    	itemScrollPane = new GameScrollPane(items, this, UiAsset.SHOP_ITEM_TILE.getWidth());
    	
        // The window's drawn width less 20; a 1000-pixel image gives 780.
        itemScrollPane.width = paneBg.width * 0.8f - 20;
		Cell scroller = scrollPaneBg.add(itemScrollPane).bottom().left().padBottom(13).padLeft(35);
		// The second argument disables vertical scrolling, so the row scrolls only sideways.
		itemScrollPane.setScrollingDisabled(false, true);

        scroller.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
		scroller.prefWidth((int)itemScrollPane.width);
		// left aligned
		items.align(8);
		// Puts the tile before the target at the left edge; index 3 with 200-pixel tiles gives
		// scrollX 400.
		if(targetIndex > 0 ){
			itemScrollPane.setScrollX((targetIndex - 1) * UiAsset.SHOP_ITEM_TILE.getWidth());
		}
    }
    
    /**
     * In collectable mode it lists owned collectables in name order, skipping zero counts, ids
     * with no Collectable, and ids starting with inventory, jackpot, inviteslot, scratch or
     * threedoor. In inventory mode it adds one tile per stored asset, then pads with empty tiles.
     */
    @Override
    public void initializeItemsTable(Object table) {
    	Table itemsTable = (Table)table;
		if(collectableVisible){
			final Map<String, Integer> collectables = User.getCollectables();
			List<String> collectableIds = sortCollectablesByName(collectables);
	    	for (String collectableId : collectableIds) {
	    		// The ids come from this map's own keys, so the unboxed lookup always has a value.
	    		if(collectables.get(collectableId) == 0){
	    			continue;
	    		}
				Collectable collectable = Collectable.findById(collectableId);
				if(collectable == null){
					continue;
				}
				boolean specialItem = false;
				String id = collectable.id;
				if(id.startsWith("inventory") || id.startsWith("jackpot") ||
						id.startsWith("inviteslot") ||
						id.startsWith("scratch") || id.startsWith("threedoor")){
					specialItem = true;
				}
				if(collectable != null && specialItem == false){
					InventoryCollectableItem.InventoryCollectableItemWrapper inventoryCollectableItem = new InventoryCollectableItem.InventoryCollectableItemWrapper(this, collectable, collectables.get(collectableId));
					itemsTable.add(inventoryCollectableItem).padRight(-2);
				}
			}
		}else{
			// At least 10 positions, more when the inventorycollectable count is higher; a count
			// of 14 gives 14.
			int totalRows = Math.max(inventorySlotsCount, User.getCollectableCount("inventorycollectable"));
			List<Asset> items = UserAsset.getAllAssetInInventory();
			int assetsCount = 0;
			int emptyInventorySlots = 0;
			for (Asset asset : items) {
				InventoryAssetItem inventoryAsset = new InventoryAssetItem(asset, false, this);
				itemsTable.add(inventoryAsset).padRight(-2);
				assetsCount++;
			}
			
			// Filler positions below the inventorycollectable count get flag true; the rest get
			// flag false and are counted. With count 5 and 3 assets there are two true fillers and
			// five false ones, reaching position 10.
			while(assetsCount < totalRows ) {
				if(assetsCount < User.getCollectableCount("inventorycollectable")){
					InventoryAssetItem inventoryCollectableItem = new InventoryAssetItem(null, true, this);
					itemsTable.add(inventoryCollectableItem).padRight(-2);
				}else{
					InventoryAssetItem inventoryCollectableItem = new InventoryAssetItem(null, false, this);
					itemsTable.add(inventoryCollectableItem).padRight(-2);
					emptyInventorySlots++;
				}
				assetsCount++;
			}
			
			// When no false-flagged filler was added, one is appended; with count 10 and 4 assets
			// the row holds 4 assets, 6 true fillers and this one, 11 tiles.
			if(emptyInventorySlots == 0){
				InventoryAssetItem inventoryCollectableItem = new InventoryAssetItem(null, false, this);
				itemsTable.add(inventoryCollectableItem).padRight(-2);
			}
			
		}
	}

	/**
	 * Keys the TreeMap by display name so iteration yields ids in name order; ids with no
	 * Collectable are dropped, and collectables sharing a name keep only the id put last.
	 */
	private List<String> sortCollectablesByName(final Map<String, Integer> collectables){
		List<String> collectableIds = new ArrayList<String>();
		Map<String, String> idAndNames = new TreeMap<String, String>();
		for(Map.Entry<String, Integer> entry : collectables.entrySet()){
			Collectable collectable = Collectable.findById(entry.getKey());
			if(collectable == null){
				continue;
			}
			idAndNames.put(collectable.getName(), collectable.getId());
		}
		idAndNames = new TreeMap<String, String>(idAndNames);
		for(Map.Entry<String, String> entry : idAndNames.entrySet()){
			collectableIds.add(entry.getValue());
		}
		return collectableIds;
	}

	/**
	 * Rebuilds the popup on the inventory tab with the row scrolled to its start.
	 */
	public void refreshInventoryView() {
		clear();
		collectableVisible = false;
		initLayout(0);
		setTitle("INVENTORY");
		
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(), UiAsset.SPECIAL_ITEM_BG.getAsset(),
				UiAsset.AMOUNT_DISPLAY_BOX.getAsset(), UiAsset.SHOP_TAB_RESOURES.getAsset());
	}

	@Override
	public void click(WidgetId id) {
		switch(id) {
		case CLOSE_BUTTON:
			stash(false);
			KiwiGame.gameStage.stopInventoryMode();
			break;
			
		case INVENTORY_SPECIAL_ITEMS_BUTTON:
			// Rebuilds only when switching tabs; a click on the current tab does nothing.
			if(collectableVisible == false){
				clear();
				collectableVisible = true;
				initLayout(0);
				// After initLayout, collectableButton refers to the newly built button, not the
				// one clicked.
				Button b = (Button) collectableButton.getWidget();
				b.getStyle().up = new NinePatch(UiAsset.SHOP_TAB_RESOURES.getPatch());
				b.touchable = false;
			}
			break;
			
		case INVENTORY_STORAGE_BUTTON:
			if(collectableVisible == true){
				clear();
				collectableVisible = false;
				initLayout(0);
				// initLayout always sets the special-items title, so the inventory tab overrides
				// it afterwards.
				setTitle("INVENTORY");
				Button b2 = (Button) inventoryButton.getWidget();
				b2.getStyle().up = new NinePatch(UiAsset.SHOP_TAB_RESOURES.getPatch());
				b2.touchable = false;
				
			}
			break;
		// Any other id also ends inventory mode, but without stashing the popup.
		default: 
			KiwiGame.gameStage.stopInventoryMode();
			break;
		}
		
	}
	
	/**
	 * Refreshes the shared bar, which is null before the first popup and after either dispose
	 * method.
	 */
	public static void updateResourcesBar(){
		Shop.updateResources(resourceBar);
	}

	/**
	 * Clears and drops the shared bar so the next popup creates a new one, and resets the slot
	 * counter.
	 */
	public static void disposeOnFinish() {
		if(resourceBar != null){
			resourceBar.clear();
			resourceBar = null;
		}
		occupiedSlotCount = 0;
	}

	/**
	 * Drops the shared bar without clearing it, so the next popup builds a fresh one.
	 */
	public static void disposeOnSocialVisiting() {
		occupiedSlotCount =0;
		resourceBar = null;
	}
}
