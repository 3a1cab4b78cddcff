/*
 * A full-screen popup shows reward assets in a horizontally scrolling row and, when plan items are
 * given, one extra tile for their resources. Buttons send the assets to the inventory or start
 * placing them in the game. reward credits the plan-item resources to the user. click calls it
 * when assets are stored, when placement starts and when the popup is closed; on close it also
 * opens AssetRewardConfirmationPopup to decide whether this popup goes away.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.snl.SNLPopup;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetRewardPopup extends PopUp {


    protected VerticalContainer questTaskContainer;
    protected Container infoWindow;
    List<PlanItem> planItems;
    AssetRewardPopup self;
    Container itemContainer;
    List<Asset> assets;
    private FlickScrollPane itemsMenuScrollPane;

    PopUp parent;

    /**
     * Wraps a single asset and passes no plan items and no parent, so reward grants nothing and
     * the placement path skips the parent handling.
     */
    public static AssetRewardPopup getInstance(WidgetId id, Asset asset, PopupDefinition definition) {
        List<Asset> assetList = new ArrayList<>();
        assetList.add(asset);
        return new AssetRewardPopup(id, assetList, definition.title, definition.description, definition.announcerImage,null,null);
    }

    public static AssetRewardPopup getInstance(WidgetId id, Asset assets, List<PlanItem> planItems, PopupDefinition definition, PopUp parent) {
        List<Asset> assetList = new ArrayList<>();
        assetList.add(assets);
        return new AssetRewardPopup(id, assetList, definition.title, definition.description, definition.announcerImage, planItems, parent);
    }

    /**
     * assets must not be null; planItems and parent may be null. The background window is added
     * before the layout, so it is drawn beneath the table content.
     */
    public AssetRewardPopup(WidgetId id, List<Asset> assets, String title, String desc, String footer, List<PlanItem> planItems, PopUp parent) {
        super(UiAsset.BACKGROUND_FULLSCREEN, id);

        this.assets = assets;
        this.parent = parent;
        this.planItems = planItems;
        initializeBackground();
        initializeLayout(title, desc, footer);
    }

    protected void initializeContent() {

    }

    protected void initializeLayout(String title, String desc, String footer) {

        initTitleAndCloseButton(title, (int) AssetConfig.scale(410f), (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_36_CUSTOM_BROWN);

        Label descriptionLabel = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
        descriptionLabel.setAlignment(1, 1);
        descriptionLabel.setWrap(true);
        add(descriptionLabel).padTop(5);

        Table itemsMenuTable = new Table();
        itemsMenuScrollPane = new FlickScrollPane(itemsMenuTable);
        itemsMenuScrollPane.setScrollingDisabled(false, true);
        // With vertical scrolling disabled, the pane scrolls only sideways.
        Cell itemPaneCell = add(itemsMenuScrollPane).top().expand();
        fillInItemMenuTable(itemsMenuScrollPane);
        addResource(itemsMenuScrollPane);
        // The pane is wide enough for up to four tiles, plus one when planItems is set, even if no
        // plan item yields a resource. For example, 6 assets with plan items give 5 tile widths
        // plus 18 scaled units.
        int visibleItemCount = assets.size() <= 4 ? assets.size() : 4;
        if(planItems != null) {
            visibleItemCount++;
        }
        itemPaneCell.width(visibleItemCount * UiAsset.SHOP_ITEM_TILE.getWidth() + (int) AssetConfig.scale(18f));
        itemsMenuTable.align(8);

        Label footerLabel = new Label(footer, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
        footerLabel.setAlignment(1, 1);
        footerLabel.setWrap(true);
        add(footerLabel).padBottom(0);

        addShareButton(this);
    }

    public void fillInItemMenuTable(FlickScrollPane scrollPane) {
        Table table = (Table) scrollPane.getWidget();
        for (Asset asset : assets) {
            AssetItem assetItem = new AssetItem(asset);
            table.add(assetItem);
        }
    }

    private void initializeBackground() {
        infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
        infoWindow.x = (width - infoWindow.width) / 2;
        infoWindow.y = (height - infoWindow.height) / 2;
        this.addActor(infoWindow);

    }

    /**
     * Static, so any container can get the two-button row. Its clicks go to the given container,
     * which handles MOVE_OUT ("To Game Arena") and MOVE_IN ("To Inventory"). The row is returned
     * for further changes.
     */
    public static Container addShareButton(Container container) {
        Container socialButtons = new Container(WidgetId.SOCIAL_SHARE_BUTTON_CONTAINER);
        socialButtons.addIconButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.MOVE_OUT, "To Game Arena", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), UiAsset.BUTTON_UP, 0.8f, 0.8f);
        socialButtons.addIconButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.MOVE_IN, "To Inventory", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), UiAsset.BUTTON_DOWN, 0.8f, 0.8f);

        socialButtons.setClickListener(container);
        socialButtons.setListener(container.getListener());

        container.add(socialButtons).padBottom(10);

        return socialButtons;
    }

    /**
     * A different button set with plain up and down images that sends the same MOVE_OUT and
     * MOVE_IN ids to this popup.
     */
    Container getPlacementContainer() {
        Container shopPlacementContainer = new com.draviria.animaltown.ui.common.Container();
        shopPlacementContainer.touchable = true;
        shopPlacementContainer.setListener(this);

        shopPlacementContainer.addDImageButton(UiAsset.BUTTON_UP, UiAsset.BUTTON_UP, WidgetId.MOVE_OUT);
        shopPlacementContainer.addDImageButton(UiAsset.BUTTON_DOWN, UiAsset.BUTTON_DOWN, WidgetId.MOVE_IN).top().expand().padTop(0);
        return shopPlacementContainer;
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId buttonType) {
        switch (buttonType) {
            case MOVE_IN:
                boolean stored = false;
                for (Asset asset : assets) {
                    // Free slots are the inventory collectable count minus occupied slots. With
                    // none left, a type not yet in the inventory opens the buy-slot popup instead,
                    // while a type already held is still stored.
                    if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0 && UserAsset.getInventoryUserAssetList(asset) == null) {
                        InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
                    } else {
                        asset.addToInventory();
                        stored = true;
                    }
                }
                // The popup closes and grants resources only if at least one asset was stored.
                if (stored) {
                    setEventPayloadOnClose("inventory");
                    this.stash(true);
                    reward();
                }
                break;
            case MOVE_OUT:
                setEventPayloadOnClose("place");
                // Resources are granted before the popup is stashed. An SNLPopup parent is set as
                // the shared instance and gets its back button before placement starts.
                reward();
                if (parent != null) {
                    if (parent instanceof SNLPopup) {
                        SNLPopup.instance = ((SNLPopup)parent);
                        SNLPopup.checkAndAddBackButton();
                    }
                }
                stash(true);
                for (Asset asset : assets) {
                    // Each asset starts placement tagged with the COLLECT_BUILDING_POPUP id name.
                    asset.startPlacement(WidgetId.COLLECT_BUILDING_POPUP.name());
                }
                break;
            case CLOSE_BUTTON:
                // Resources are granted before the dialog appears; this popup stays open until the
                // confirmation dialog stashes it.
                reward();
                PopupGroup.getInstance();
                PopupGroup.addPopUp(new AssetRewardConfirmationPopup(this));
                break;
            default:
                break;
        }
    }

    /**
     * Builds a resource-to-quantity map from plan items that have a DbResource; a later item with
     * the same resource overwrites an earlier one. A single ResourceItem tile is added only when
     * the map is not empty.
     */
    protected void addResource(FlickScrollPane scrollPane) {
        Map<DbResource.Resource, Integer> resourceCountMap = new HashMap<DbResource.Resource, Integer>();
        if(planItems != null) {
            for (PlanItem planItem : planItems) {
                DbResource resource = planItem.getDBResource();
                if (resource != null) {
                    resourceCountMap.put(resource.getResource(), planItem.getQuantity());
                }
            }
        }
        if(resourceCountMap.size() > 0) {
            Table table = (Table) itemsMenuScrollPane.getWidget();
            ResourceItem resourceObj = new ResourceItem(resourceCountMap);
            table.add(resourceObj);
        }
    }

    /**
     * A tile with the asset name at its top and the market image below it, registered as its own
     * click listener.
     */
    public class AssetItem extends VerticalContainer {

        public Asset backedAsset;

        public AssetItem(Asset asset) {
            super(UiAsset.SHOP_ITEM_TILE_SMALL);
            backedAsset = asset;
            initializeLayout();
        }

        private void initializeLayout() {
            Label itemName = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
            itemName.setText(backedAsset.name);
            add(itemName).top().expand().padTop(15);
            MarketTextureAssetImage marketTextureAssetImg = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
            marketTextureAssetImg.y = (height - AssetConfig.scale(180f)) / 2 + AssetConfig.scale(-15);
            add(marketTextureAssetImg).padBottom(15).padRight(10);
            unsetRequiredAsset(marketTextureAssetImg.getAsset());
            setClickListener(this);
        }

    }

    /**
     * Starts from the user's new resource difference map and sets each plan item's original
     * quantity, not the displayed getQuantity, with duplicates overwriting. It applies the map to
     * the user's counts and then reports it with the fixed extra parameters. With null planItems
     * it does nothing.
     */
    public void reward() {
        if(this.planItems != null) {
            Map<String, String> extraParams = getExtraParams();
            Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
            for (PlanItem planItem : planItems) {
                DbResource resource = planItem.getDBResource();
                if (resource != null) {
                    resourceMap.put(resource.getResource(), planItem.getOriginalQuantity());
                }
            }
            User.updateResourceCount(resourceMap);
            User.addResourceCountFromMinigame(resourceMap, extraParams);
        }
    }

    /**
     * Fixed tracking labels sent with every resource grant made by reward.
     */
    private Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        params.put("category", "dungeon");
        params.put("mode", "free");
        params.put("activity_type", "collect");
        return params;
    }
}
