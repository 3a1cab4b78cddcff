/*
 * Represents one tile in the combined inventory popup: an owned asset, an empty free slot, or a
 * locked slot that can be bought. The constructor only records the asset and picks the state. The
 * visible content is built later when lazyInitialize runs, which dispatches on the state to one of
 * three builders, each guarded so it adds its widgets at most once. Clicks from the place, sell
 * and buy-slot buttons come back to click(), which acts on the first stored inventory instance of
 * the asset or opens the slot purchase popup for parentPopup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.LazyLoader;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;

import java.util.Arrays;
import java.util.List;

public class InventoryAssetItem extends VerticalContainer implements LazyLoader, IClickListener {

    public static List<String> categoryOrder = Arrays.asList(new String[]{"houses", "townbldgs", "trees", "crops", "decorations"});

    /**
     * Number of stored inventory instances of the asset; it stays 0 for free slots and buy slots.
     */
    private int assetCount = 0;
    private Container itemBg = null;
    private VerticalContainer inventoryAssetitem = null;
    private TextureAssetImage inventoryAssetimg = null;

    public enum InventorySlotState{
        ASSET,FREE,BUYSLOT
    }

    /**
     * Defaults to BUYSLOT; initialize overwrites it during construction.
     */
    private InventorySlotState state = InventorySlotState.BUYSLOT;

    private Asset asset = null;
    private TextureAssetImage freeSlotImg = null;
    private TextureAssetImage lockedSlotImg = null;
    public InventoryCombinedPopup parentPopup = null;
    Container buttons = null;
    Cell<Button> sellB = null;
    Cell<Button> placeB = null;

    public InventoryAssetItem(Asset asset, boolean isFreeSlot, InventoryCombinedPopup parentPopup ) {
        // The widget id suffix is the asset name, or FREESLOT or BUYSLOT when asset is null.
        super(UiAsset.SHOP_ITEM_TILE, WidgetId.INVENTORY_ITEM.setSuffix(asset!=null?asset.name:(isFreeSlot?"FREESLOT":"BUYSLOT")));
        this.width = UiAsset.SHOP_ITEM_TILE.getWidth();
        this.height = UiAsset.SHOP_ITEM_TILE.getHeight();
        this.asset = asset;
        this.parentPopup = parentPopup;
        initialize(isFreeSlot);
    }

    /**
     * A non-null asset takes precedence over isFreeSlot; its count is the size of its inventory
     * list, or 0 when that list is null.
     */
    public void initialize(boolean isFreeSlot){
        if(asset!=null){
            this.assetCount = UserAsset.getInventoryUserAssetList(asset)!=null?UserAsset.getInventoryUserAssetList(asset).size():0;
            state = InventorySlotState.ASSET;
        }else{
            if(isFreeSlot){
                this.assetCount = 0;
                state = InventorySlotState.FREE;
            }else{
                state = InventorySlotState.BUYSLOT;
            }
        }
    }

    public void initAssetSlot(){
         // The null check means repeated lazyInitialize calls add the name label, image, stats and
         // buttons only once.
         if(inventoryAssetitem == null){
            addCustomLabel(asset.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true).top().center().padTop(5).padLeft(10);
            inventoryAssetitem = new VerticalContainer();

            inventoryAssetimg = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(),true);
            inventoryAssetitem.add(inventoryAssetimg);
            inventoryAssetitem.unsetRequiredAsset(inventoryAssetimg.getAsset());
            this.add(inventoryAssetitem).top().center().padTop(-3).expandY();

            // Registering this tile as the listener sends the sell and place button clicks to
            // click() below.
            buttons = new Container(WidgetId.INVENTORY_PLACE_BUTTON);
            buttons.width = width;
            buttons.setListener(this);
            UserAsset userAssetWhichNeedsToBeRemoved = null;
            List<UserAsset> list = UserAsset.getInventoryUserAssetList(asset);
            if(list != null && list.size() > 0){
                userAssetWhichNeedsToBeRemoved = list.get(0);
            }
            // Selling is enabled when the display order is not -1, or when the first stored
            // instance is an unfinished building and the current location supports the asset.
            // Otherwise the disabled texture is used for both button states and touch is turned
            // off.
            if ((asset.displayOrder != -1) || ((userAssetWhichNeedsToBeRemoved != null) && userAssetWhichNeedsToBeRemoved.isUnfinishedBuilding() && Config.CURRENT_LOCATION.isSupported(asset))) {
                sellB = buttons.addImageButton(UiAsset.INVENTORY_SELL_BUTTON, UiAsset.INVENTORY_SELL_BUTTON_H, WidgetId.INVENTORY_SELL_BUTTON).padLeft(8);
                sellB.getWidget().touchable = true;
            } else {
                sellB = buttons.addImageButton(UiAsset.INVENTORY_SELL_BUTTON_D, UiAsset.INVENTORY_SELL_BUTTON_D, WidgetId.INVENTORY_SELL_BUTTON).padLeft(8);
                sellB.getWidget().touchable = false;
            }
            // Placing depends only on whether the current location supports the asset.
            if (Config.CURRENT_LOCATION.isSupported(asset)) {
                placeB = buttons.addImageButton(UiAsset.INVENTORY_PLACE_BUTTON, UiAsset.INVENTORY_PLACE_BUTTON_H, WidgetId.INVENTORY_PLACE_BUTTON).padLeft(5);
                placeB.getWidget().touchable = true;
            } else {
                placeB = buttons.addImageButton(UiAsset.INVENTORY_PLACE_BUTTON_D, UiAsset.INVENTORY_PLACE_BUTTON_D, WidgetId.INVENTORY_PLACE_BUTTON).padLeft(5);
                placeB.getWidget().touchable = false;
            }
            Container labels = new Container();
            Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_ITEM_STATS.getName(), Label.LabelStyle.class);
            // The resource icon and rewards text appear only when the display order is not -1; the
            // count label is always added.
            if(asset.displayOrder != -1){
                labels.add(asset.getMainResourceIconImage()).padTop(5);
                labels.add(new Label(asset.getRewardsTextForShop(), style)).center().expand();
            }
            // The count is read again at build time, so with three stored instances the label
            // shows "+3" even if the list changed after the constructor ran.
            this.assetCount = UserAsset.getInventoryUserAssetList(asset)!=null?UserAsset.getInventoryUserAssetList(asset).size():0;
            String countString = "+"+assetCount;
            Label buildingInventoryCount = new Label(countString, style);
            labels.add(buildingInventoryCount);
            this.add(labels).prefWidth(130).prefHeight(35).padBottom(-3).padRight(3).padTop(-5);
            this.add(buttons).padTop(-3).padBottom(20);
        }
    }

    public void initLockedSlot(){
        if(lockedSlotImg==null){
            lockedSlotImg = new TextureAssetImage(UiAsset.SHOP_ITEM_TILE_LOCKED);
            lockedSlotImg.y = 8;
            addActor(lockedSlotImg);
            Container container = new VerticalContainer();
            container.width = width;
            // The overlay holding the label and button is half the tile height minus 10, and it is
            // moved 20 below the tile's origin.
            container.height = this.height/2 - 10;
            container.addCustomLabel("BUY ANOTHER SLOT", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), false).top().padTop(10);
            // The button text is the shared slot cost from InventoryCombinedPopup, and its click
            // is routed to this tile.
            VerticalButtonView button = new VerticalButtonView(UiAsset.BUTTON_MID, UiAsset.GOLD_BUTTON, InventoryCombinedPopup.inevntorySlotCost+"", this, KiwiGame.getSkin(), WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON, true);
            button.setListener(this);
            container.add(button).top().expand();
            container.y = -20;
            this.addActor(container);
        }
    }

    public void initFreeSlot(){
        if(freeSlotImg==null){
            freeSlotImg = new TextureAssetImage(UiAsset.INVENTORY_EMPTY_SLOT);
            Label label = new Label("EMPTY SLOT", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
            Container container = new VerticalContainer();
            container.width = this.width;
            // The container holds the empty-slot image, the label and 20 units of spacing, and it
            // sits 50 up from the tile's bottom.
            container.height = freeSlotImg.height + label.height + 20;
            container.add(freeSlotImg).top();
            container.add(label).top().padTop(10);
            container.y = 50;
            addActor(container);
        }
    }

    @Override
    public void lazyInitialize() {
        switch(state){
        case ASSET:
            initAssetSlot();
            break;
        case FREE:
            initFreeSlot();
            break;
        case BUYSLOT:
            initLockedSlot();
            break;
        default:
            break;
        }
    }

    public Asset getAssociatedAsset(){
        return asset;
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case INVENTORY_PLACE_BUTTON:
                // The parent popup is stashed and inventory mode started before the first stored
                // instance of the asset is placed.
                parentPopup.stash(false);
                KiwiGame.gameStage.startInventoryMode();
                List<UserAsset> list = UserAsset.getInventoryUserAssetList(asset);
                UserAsset
                userAsset = null;
                if(list != null && list.size() > 0){
                    userAsset = list.get(0);
                }
                userAsset.placeInventoryItem();
                break;
            case INVENTORY_SELL_BUTTON:
                UserAsset
                selectedUserAsset = null;
                // The sell popup receives the first stored instance, or null when the list is null
                // or empty, along with this tile.
                list = UserAsset.getInventoryUserAssetList(asset);
                if(list != null && list.size() > 0){
                    selectedUserAsset = list.get(0);
                }
                PopupGroup.addPopUp(new SellItemPopup(selectedUserAsset, KiwiGame.getSkin(), this));
                break;
            case INVENTORY_ITEM_BUYSLOT_BUTTON:
                // Passing parentPopup lets a successful purchase refresh the combined view through
                // refreshInventoryView.
                InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", parentPopup);
                break;
            default:
                break;
        }
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

}
