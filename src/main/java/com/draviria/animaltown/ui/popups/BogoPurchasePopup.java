/*
 * Confirms a buy-one-get-one purchase of two assets: it shows both market icons with their names,
 * works out the combined gold price and, on the buy button, charges the user and hands over both
 * assets. The constructor builds the fixed layout first, then fills the item area, which in turn
 * builds the price button, so totalCost is set before any buy click can arrive. A buy click checks
 * funds through JamPopup, runs purchase, stashes this popup and closes the parent BogoPopup; a
 * close click stashes it and asks the parent to refresh. purchase places helper assets on the map
 * or stores other assets in inventory, then reports the whole sale to the server.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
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
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BogoPurchasePopup extends PopUp implements IClickListener {

    /*
        Purchase confirmation popup for a bogo offer.
        It shows the images of the two assets and the total price.
     */
    private Container itemContainer;
    private Container purchaseContainer;
    private Asset assetfirst;
    private Asset assetsecond;
    /**
     * Combined gold price from getTotalCost, set when the buy button is built and charged by the
     * buy click; it stays 0 when either asset is null, because the button is then never built.
     */
    private int totalCost;
    Cell<Button> costButton;
    /**
     * Must be a BogoPopup, since both click branches cast it to that type; any other container
     * fails with a cast error at click time.
     */
    private Container parentPopup;

    /**
     * Either asset may be null, but then the item area and the buy button are left empty.
     */
    public BogoPurchasePopup(Asset assetfirst, Asset assetsecond, Container parentPopup) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.BOGO_FINAL_POPUP);
        this.assetfirst = assetfirst;
        this.assetsecond = assetsecond;
        this.parentPopup = parentPopup;

        initializeBackground();
        initItemContainer();
    }

    private void initializeBackground() {

        initTitleAndCloseButton("Ready to Purchase", 390,
                (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H,
                LabelStyleName.BOLD_32_CUSTOM_BROWN);

        getCell(WidgetId.CLOSE_BUTTON).padTop(15).padRight(20);

        itemContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3);
        itemContainer.x = (width - itemContainer.width) / 2;
        itemContainer.y = 100;
        addActor(itemContainer);

        // The buy button is a container carrying SHOP_BUY_BUTTON, the id that click receives once
        // initPurchaseButton sets this popup as its listener.
        purchaseContainer = new Container(UiAsset.BUTTON_XLARGE, WidgetId.SHOP_BUY_BUTTON);
        purchaseContainer.visible = true;
        purchaseContainer.x = (width - purchaseContainer.width) / 2;
        purchaseContainer.y = 30;
        addActor(purchaseContainer);
    }

    /*
    Get the total cost and set it on the buy button
     */
    private void initPurchaseButton() {

        // Cleared first so that a rebuild through refresh does not stack a second price and label
        // inside the button.
        purchaseContainer.clear();
        Container container = new Container();
        Image goldButton = new TextureAssetImage(UiAsset.GOLD_BUTTON.getAsset());
        totalCost = getTotalCost();

        Label buttonText = new Label("" + totalCost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        Group group = new Group();
        group.width = goldButton.width;
        group.height = goldButton.height;
        // Puts the price text right of the group's middle and the coin image 10 px in, inside a
        // group sized to the coin image.
        buttonText.x = (group.width / 2) + 10;
        buttonText.y = 5;
        goldButton.x = 10;
        group.addActor(goldButton);
        group.addActor(buttonText);
        container.add(group).left().padLeft(3).padBottom(-4);
        purchaseContainer.add(container);

        Label buyLabel = new Label("Purchase", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
        purchaseContainer.add(buyLabel).padLeft(30);
        purchaseContainer.setListener(this);
    }

    /*
    Display the two asset and set the asset images.
     */
    private void initItemContainer() {
        itemContainer.clear();
        // Both assets are required; with either one null nothing is laid out and the buy button
        // gets no price or listener.
        if (assetfirst != null && assetsecond != null) {
            ///first asset
            VerticalContainer helperContainerFirst = new VerticalContainer((int) ((itemContainer.width) / 2), (int) ((itemContainer.height) / 2));
            helperContainerFirst.align(1);
            TextureAssetImage iconFirst = new TextureAssetImage(assetfirst.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true, Scaling.stretch, 1, assetfirst.name.toUpperCase());
            iconFirst.scaleX = 1.2f;
            iconFirst.scaleY = 1.2f;
            Label label = new Label(assetfirst.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class));
            helperContainerFirst.add(label).top().expand().padTop(2);
            helperContainerFirst.add(iconFirst).padTop(30);

            ///second asset
            VerticalContainer helperContainerSecond = new VerticalContainer((int) ((itemContainer.width) / 2), (int) ((itemContainer.height) / 2));
            helperContainerSecond.align(1);
            TextureAssetImage iconSecond = new TextureAssetImage(assetsecond.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true, Scaling.stretch, 1, assetsecond.name.toUpperCase());
            Label secondlabel = new Label(assetsecond.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class));

            iconSecond.scaleX = 1.2f;
            iconSecond.scaleY = 1.2f;
            helperContainerSecond.add(secondlabel).top().expand().padTop(2);
            helperContainerSecond.add(iconSecond).padTop(30);
            itemContainer.add(helperContainerFirst).padTop(10).padLeft(20);
            itemContainer.add(helperContainerSecond).padTop(10).padLeft(40);

            // Built only here, once both assets are known, because the price needs both costs.
            initPurchaseButton();
        }
    }

    /**
     * Rebuilds the contents from the current assets and pushes this popup back onto the popup
     * group.
     */
    public void refresh() {
        itemContainer.clear();
        initItemContainer();
        PopupGroup.addPopUp(this);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId id) {
        switch (id) {
            case CLOSE_BUTTON:
                // Hides without removing from the stage, then lets the parent BogoPopup redraw its
                // offer.
                stash(false);
                ((BogoPopup) parentPopup).refreshWidget();
                break;
            case SHOP_BUY_BUTTON:
                if (Config.DEBUG) {
                    Gdx.app.debug(this.getClass().getName(), "Purchasing asset : " + assetfirst);
                    Gdx.app.debug(this.getClass().getName(), "Purchasing asset : " + assetsecond);
                }
                // A true result means the gold is short, and the method returns before anything is
                // charged or granted.
                if (JamPopup.show(assetfirst, DbResource.Resource.GOLD,
                        totalCost, JamPopup.JamPopupSource.BOGO_BUY, "", "")) {
                    // Not enough resources
                    return;
                }

                // Order matters to purchase: only the first asset's cost difference seeds the
                // resource map.
                List<Asset> assetList = new ArrayList<Asset>();
                assetList.add(assetfirst);
                assetList.add(assetsecond);
                purchase(assetList, true, totalCost);
                stash(false);

                // Sets the payload the parent reports on close, then closes it through its own
                // click handler.
                BogoPopup bogoPopup = (BogoPopup) parentPopup;
                bogoPopup.setEventPayloadOnClose("Bogo Purchase made");
                bogoPopup.click(WidgetId.CLOSE_BUTTON);

                // Item popup is not shown when the bogo category is bound helpers
                if (!(GameParameter.bogocategory.equals(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.getName())))) {
                    PopupGroup.addPopUp(new SaleAssetBuyPopup(UiText.BOGO_ASSET_PURCHASE_TITLE.getText(), UiText.BOGO_ASSET_PURCHASE_DESC.getText()));
                }
                break;
        }
    }

    /**
     * Charges the higher of the two undiscounted costs in full and the lower one at bogoratio
     * percent, in integer arithmetic that truncates. Example: costs 300 and 500 with bogoratio 50
     * give 500 + 300*50/100 = 650; costs 25 and 40 give 40 + 1250/100 = 52.
     */
    public int getTotalCost() {
        int cost1 = ShopItem.getAssetCostWithoutDiscount(assetfirst).quantity;
        int cost2 = ShopItem.getAssetCostWithoutDiscount(assetsecond).quantity;

        int first = Math.max(cost1, cost2);
        int second = Math.min(cost1, cost2);

        return first + (second * GameParameter.bogoratio / 100);
    }

    /**
     * Applies the purchase both locally and on the server: builds one resource difference map,
     * grants each asset by its type, updates the user's resources once, then sends a single
     * BOGO_PURCHASE action.
     */
    public void purchase(List<Asset> assetList, boolean sendBogoSuccess, float cost) {
        Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
        // Only the first asset seeds the map, and an empty list keeps the fresh map from User; any
        // GOLD entry it sets is then replaced by the negated combined cost, truncated to an int.
        if (assetList.size() > 0) {
            Asset asset = assetList.get(0);
            resourceMap = asset.getResourcesDifferenceForCost(resourceMap);
        }

        // Charge the combined gold cost
        resourceMap.put(DbResource.Resource.GOLD, -((int) cost));

        List<HelperActor> finalHelpers = new ArrayList<HelperActor>();
        ArrayList<UserAsset> inventoryUserAssets = new ArrayList<UserAsset>();

        // Records whether any asset went to inventory, which decides what list the final server
        // action carries.
        boolean addedToInventory = false;
        int extraInventorySlots = 0;

        for (Asset asset : assetList) {
            if (asset.isBoundHelper()) {
                // A helper is placed on the free tile nearest the screen centre that fits its
                // footprint, then quests and the shop category are updated for the helper's asset.
                TileActor tileActor = TileActor.findClosestFreeTileOnScreenCenter(asset.numTilesX, asset.numTilesY);
                HelperActor helper = AssetHelper.getHelper(asset.id).initialize(tileActor, false);
                finalHelpers.add(helper);
                Asset helperAsset = AssetHelper.getAsset(helper.getHelperId());
                Activity activity = helperAsset.getLastState().getActivity();
                QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, helperAsset, activity);
                helperAsset.assetCategory.checkAndRepopulateShopCategory();
            } else /* Adding to inventory */ {
                // Reset for each asset so that a slot granted for one item is not granted again
                // for the next.
                extraInventorySlots = 0;
                // Inventory is full and the asset has no existing stack: grant an extra slot
                if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0
                        && UserAsset.getInventoryUserAssetList(asset) == null) {
                    extraInventorySlots = 1;
                }

                addedToInventory = true;
                UserAsset userAsset = new UserAsset(asset.getLastState(), 0, 0);
                userAsset.setInventoryItem(true);
                userAsset.addUserAssetToInventory();
                inventoryUserAssets.add(userAsset);
                ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, userAsset, null, true);
                // The inventorycollectable count rises by the granted slot, 0 or 1, and both the
                // local value and the server copy are updated; the same resourceMap goes along
                // with this update.
                int newInventoryCount = User.getCollectableCount("inventorycollectable") + extraInventorySlots;
                User.getCollectables().put("inventorycollectable", newInventoryCount);
                Map<String, String> params = new HashMap<String, String>();
                params.put("source", JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
                ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", extraInventorySlots, newInventoryCount, resourceMap, true, params);
                Activity activity = asset.getLastState().getActivity();
                QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, asset, activity);
            }

        }

        // Resources change locally only once, after all assets are granted, not once per asset.
        User.updateResourceCount(resourceMap);

        // If any asset went to inventory, the server action carries only the inventory list;
        // otherwise it carries the placed helpers.
        if (addedToInventory) {
            ServerApi.takeAction(ServerAction.BOGO_PURCHASE, inventoryUserAssets, resourceMap, GameParameter.bogoratio, true);
        } else {
            ServerApi.takeAction(ServerAction.BOGO_PURCHASE, finalHelpers, null, resourceMap, GameParameter.bogoratio, true);
        }
    }

}
