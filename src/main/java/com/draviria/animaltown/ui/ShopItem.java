/*
 * Shows one purchasable asset as a pooled market tile with name, image, reward stats, buy button,
 * and optional sale, countdown, bundle expiry and locked-level overlays. ShopItemWrapper owns a
 * static pool of tiles; its refreshData hands the wrapper's asset to a tile and calls
 * refreshLayout, which builds the widgets on a tile's first use and only rewrites them when the
 * tile is reused for another asset. Each layout ends with the lock check, which compares the
 * asset's minimum level with the user's XP level. Clicking an unlocked tile runs the happiness and
 * jam checks before starting the purchase and deactivating the market.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NewsPopUp;
import com.draviria.animaltown.ui.popups.NotEnoughHappinessPopup;
import com.draviria.animaltown.ui.sale.IconSaleGroup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

public class ShopItem extends VerticalContainer implements IClickListener, TimerListenter, ItemPool.IPoolItem {

    public Asset backedAsset;
    protected Container parentContainer;
    /**
     * Locked overlay with the level label; created the first time the backed asset is locked and
     * afterwards only hidden or shown.
     */
    private Container overlayContainer;
    private Label itemName;
    private Label rewardsLabel;
    private TextureAssetImage itemImg = null;
    private Table stats;
    Cell<Button> costButton;
    private Cell mainResIconImgCell;
    private TextureAssetImage mainResIconImg;
    Label.LabelStyle statsStyle;
    Label levelLabel;
    protected IconSaleGroup saleIconGroup;
    private Label newCostLabel;
    /**
     * Null until the first discounted layout; afterwards reused and only hidden when the asset has
     * no discount.
     */
    Group saleGroup = null;
    /**
     * Countdown for the featured category; non-null only if the tile was first laid out there with
     * an unexpired asset.
     */
    TimeCounter timer;
    TextureAssetImage limitedTimeImg;
    TextureAssetImage ribbon;
    /**
     * Banner of the current bundled asset, removed and rebuilt on each refresh.
     */
    Container bundleExpiryBanner = null;
    public String loadedAssetId;

    /**
     * Used by ShopItemPool: pooled tiles start with the market as their parent container and the
     * tile texture's size.
     */
    public ShopItem() {
        super(WidgetId.SHOP_ITEM);
        parentContainer = KiwiGame.uiStage.market;
        setDimensions(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
        
    }

    /**
     * The asset is set and the lock overlay checked at once, while the rest of the layout waits
     * for refreshLayout.
     */
    public ShopItem(Container parentContainer, Asset asset, boolean lazy) {
        width = UiAsset.SHOP_ITEM_TILE.getWidth();
        height = UiAsset.SHOP_ITEM_TILE.getHeight();
        this.parentContainer = parentContainer;
        setBackedAsset(asset);
        checkAndLockItem();
        if(lazy) {
            lazyInitialize();
        }
    }

    private void checkAndLockItem() {
        // Example: an asset with minLevel 5 seen by a level 3 user builds the overlay once; later
        // checks only update its text and toggle it.
        if (overlayContainer == null && isLocked()) {
            overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
            overlayContainer.x = -2;
            overlayContainer.y = 6;
            Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
            levelLabel = new Label("LEVEL " + "1", labelStyle);
            overlayContainer.add(levelLabel).center().expand().padTop(75);
            addActor(overlayContainer);
        }
        // Tiles inside NewsPopUp never show the lock overlay, even for locked assets.
        if (isLocked() && !(parentContainer instanceof NewsPopUp)) {
            levelLabel.setText("LEVEL " + backedAsset.minLevel);
            overlayContainer.visible = true;
        } else {
            if (overlayContainer != null) {
                overlayContainer.visible = false;
            }
        }
    }

    private void initializeLayout() {
        itemName = new Label(backedAsset.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        add(itemName).top().expand().padTop(2).padRight((int)(14-1));

        itemImg = new TextureAssetImage( backedAsset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(),true);
        itemImg.x = 5;
        // Example: with a tile height of 260 the image sits at y = (260 - 180) / 2 + 25 = 65; act
        // keeps this placement while the real texture is shown.
        itemImg.y = ((height - 180)/2) + 25;
        addActor(itemImg);
        unsetRequiredAsset(itemImg.getAsset());
        
        if(parentContainer instanceof Shop) {
            Shop shopContainer = (Shop)parentContainer;
            // The countdown is added only in the featured category while the expiry time is still
            // ahead on the server clock.
            if(shopContainer.isSelectedCategory(Config.AssetCategoryName.FEATUREDS) && backedAsset.expiryTime > Utility.getCurrentEpochTimeOnServer()) {
                timer = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.TIMER_ORANGE), backedAsset.expiryTime, this);  
                limitedTimeImg = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);     
                limitedTimeImg.x = 33;
                limitedTimeImg.y = height - 52;
                limitedTimeImg.scaleY = .5f;
                limitedTimeImg.scaleX = .5f;
                addActor(limitedTimeImg);
                // Left padding puts the timer three pixels right of the half-scaled icon's right
                // edge, e.g. 33 + 40 × 0.5 + 3 = 56 for a 40 pixel wide icon.
                add(timer).left().padLeft((int)(limitedTimeImg.x + (limitedTimeImg.width * limitedTimeImg.scaleX)+3)).padTop(-84).top().expand();
            }
            stats = new Container();
            statsStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_ITEM_STATS.getName(), Label.LabelStyle.class);
            DbResource.Resource mainResource = backedAsset.getAssetCategory().getMainResource();
            mainResIconImg = new TextureAssetImage(mainResource.getMarketRewardIcon());
            mainResIconImgCell = stats.add(mainResIconImg).padTop(5);
            rewardsLabel = new Label(backedAsset.getRewardsTextForShop(), statsStyle);
            stats.add(rewardsLabel).center().expand();
            add(stats).prefWidth(130).padBottom(-3).padRight(3);
            // Stats stay in the layout but are hidden for bound helpers or for assets without a
            // main reward.
            if(shopContainer.isSelectedCategory(Config.AssetCategoryName.BOUNDHELPERS) || backedAsset.getMainReward() == null) {
                stats.visible = false;
            } 
           if(backedAsset.isGoldenSeedAsset()){
               mainResIconImg.visible = false;
               // Ignoring the icon's cell lets the rewards label take the row when the icon is
               // hidden.
               mainResIconImgCell.ignore(Boolean.valueOf(true));
           }
        }

        // Gold cost decides the button art; example: gold 0 and silver 300 gives the coin button
        // showing 300, and no cost at all gives the coin button showing 0.
        AssetCost cost = getAssetCostWithoutDiscount(backedAsset);
        UiAsset buyButtonAsset = null;
        int costQuantity;
        if(cost==null) {
            buyButtonAsset = UiAsset.SHOP_COIN_COST;
            costQuantity = 0;
        } else {
            costQuantity = cost.quantity;
            if ( cost.getResource().equals(DbResource.Resource.GOLD)) {
                buyButtonAsset = UiAsset.SHOP_GOLD_COST;
            } else {
                buyButtonAsset = UiAsset.SHOP_COIN_COST;
            }
        }
        TextButton.TextButtonStyle tbs =  UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class));
        costButton = addTextButton(buyButtonAsset, WidgetId.SHOP_BUY_BUTTON,"" + costQuantity, tbs, false);
        costButton.padBottom(25).padRight(13);
        // Registers this tile as both button listener and click listener so click(WidgetId)
        // handles the buy button.
        setListener(this);
        setClickListener(this);
        addSaleBanner(costQuantity);
        addBundleExpiryBanner();
        // The ribbon is made once per tile and only toggled afterwards, so pooled reuse never
        // stacks ribbons.
        if (ribbon == null) {
            ribbon = new TextureAssetImage(UiAsset.ANIM_RIBBON);
            ribbon.x = 162;
            ribbon.y = 215;
            addActor(ribbon);
        }
        if (backedAsset.isBoundHelper() == false &&  backedAsset.hasAssetAnimations()) {
            ribbon.visible = true;
        } else {
            ribbon.visible = false;
        }
    }
   
    private void addSaleBanner(int costQuantity) {
        // No banner for zero or negative discounts; an existing banner is hidden by
        // refreshLayoutForNewAsset instead.
        if(backedAsset.saleDiscount <=0) {
            return;
        }
        if(saleGroup == null){
            saleGroup = new Group();
            //add sale banner to group
            TextureAssetImage saleBanner = new TextureAssetImage(UiAsset.SALE_BANNER);
            saleGroup.addActor(saleBanner);

            //add sale percent banner to group 
            saleIconGroup = IconSaleGroup.getIconSaleGroup(backedAsset.saleDiscount, "%\nOFF!", LabelStyleName.BOLD_16_THICK_BROWN ,30);
            saleIconGroup.x = 15 ;
            saleIconGroup.y = 60 ;
            saleGroup.addActor(saleIconGroup);

            //add new discount price to group
            int newCost = costQuantity*(100 - backedAsset.saleDiscount)/100;
            newCostLabel = new Label(newCost + "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK));
            newCostLabel.x = saleBanner.x + saleBanner.width/2 + 10;
            newCostLabel.y = 38 ;
            saleGroup.addActor(newCostLabel);

            saleGroup.x = (width - saleBanner.width)/2 - 1 ;
            saleGroup.y = 35;
            addActor(saleGroup);
        }else{
            saleGroup.visible = true;
            updateSaleBanner(costQuantity);
            if(saleIconGroup != null){
                saleIconGroup.updateDiscount(backedAsset.saleDiscount);
            }
        }
    }
    
    private void updateSaleBanner(int costQuantity) {
        // Same rounding as the first build, so a refreshed banner matches a newly built one.
        int newCost = costQuantity*(100 - backedAsset.saleDiscount)/100;
        newCostLabel.setText( newCost + "");
        
    }

    private void removeSaleBanner(){
        if(saleGroup != null){
            saleGroup.visible = false;
        }
    }

    /**
     * Built at each layout of a bundled asset. A reused tile's earlier banner is removed first, in
     * refreshLayoutForNewAsset.
     */
    private void addBundleExpiryBanner() {
        if(!backedAsset.isBundled())
            return;
        bundleExpiryBanner = new Container(UiAsset.BUNDLE_EXPIRY_SHOP_BANNER);
        bundleExpiryBanner.addCustomLabel("ENDS " + AssetHelper.getContentBundle(backedAsset.bundleid).getExpiryText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), false).padBottom(6).center().expand();
        bundleExpiryBanner.x = (width - bundleExpiryBanner.width)/2 - 6;
        bundleExpiryBanner.y = height - 56;
        addActor(bundleExpiryBanner);
        
    }

    /**
     * Returns the gold cost when it exists and is above zero, otherwise the silver cost, or null
     * when there is no silver cost; the sale discount is not applied here. Example: gold 0 with no
     * silver entry gives null.
     */
    public static AssetCost getAssetCostWithoutDiscount(Asset asset) {
        AssetCost assetCost = asset.getCost(DbResource.Resource.GOLD);
        if (assetCost == null || assetCost.quantity <= 0) {
            assetCost = asset.getCost(DbResource.Resource.SILVER);
            if (assetCost == null) {
                return null;
            }
        }
        return assetCost;
    }

    @Override
    public void lazyInitialize() {
       
    }

    
    
    public void unlockAtNewLevel() {
        // Hides the overlay once the user's level reaches minLevel; a tile that never had an
        // overlay needs nothing.
        if(!isLocked() && overlayContainer != null) {
            overlayContainer.visible = false;            
        }
    }
    
    public boolean isLocked() {
        // Example: minLevel 5 against XP level 4 is locked, against level 5 it is not.
        return backedAsset.minLevel > User.getLevel(DbResource.Resource.XP);
    }

    @Override
    public void click(WidgetId id) {
        // Order matters: locked tiles ignore clicks, then the house-limit and jam popups can each
        // stop the purchase before startPurchase runs and the market is closed.
        if(isLocked()) {
            return;
        }
        if (Config.DEBUG) {
            Gdx.app.debug(getClass().getName(), "Purchasing asset : "+ backedAsset);
        }

        if (checkAndShowEnoughHappiness(backedAsset)) {
            return;
        }
        if (JamPopup.show(backedAsset, null, 0, JamPopup.JamPopupSource.MARKET,"","")){
            return;
        }
        backedAsset.startPurchase();
        KiwiGame.uiStage.market.deactivate();
    }

    public static boolean checkAndShowEnoughHappiness(Asset asset) {
        if (asset.isCountableHouse()) {
            // Example: with a maximum of 10 houses and houseCount 10 the purchase is blocked and a
            // NotEnoughHappinessPopup is queued; assets that are not countable houses always pass.
            int maxHouseCount = User.getCurrentMaxHouseCount();
            if (User.houseCount >= maxHouseCount) {
                PopupGroup.addPopUp(new NotEnoughHappinessPopup());
                KiwiGame.deviceApp.leaveBreadCrumbs("Not Enough Happiness to buy : " + asset.name);
                return true;
            }
        }
        return false;
    }

    public static String getExpiryTimeFormat(String prefix,long diff){
        // diff is in seconds; whole days, hours and minutes are appended and leftover seconds
        // dropped. Example: 90061 gives 1 day with 3661 left, 1 hour with 61 left and 1 minute, so
        // "1d 1hr 1m"; under 60 seconds the result is empty.
        long days = diff / (24 * 3600);
        String text = "";
        if(days >= 1) {
            text += days + "d ";
            diff = diff % (24 * 3600);
        }     
        long hours = diff / 3600;       
        if(hours >= 1) {
            text += hours + "hr ";
            diff = diff % 3600;
        }
        long minutes = diff / 60;   
        if(minutes >= 1) {
            text += minutes + "m";
        }
        return text;
    } 

    @Override
    public void act(float deltaTime) {
        // When the asset sale ends while a discounted banner exists, the banner is hidden and the
        // featured category rebuilt.
        if(saleGroup != null && (backedAsset.saleDiscount>0) && (!SaleSystem.isAssetSaleOn())) {
            removeSaleBanner();
            KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
        }
        if(itemImg != null) {
            // A fallback image is centred in the tile; the real market texture uses the fixed
            // placement from initializeLayout.
            if(itemImg.isFallBackAssetActive()) {
                itemImg.x = ((width - itemImg.width)/2) - 5;
                itemImg.y = ((height - itemImg.height)/2) + 15;
            } else {
                itemImg.x = 5;
                itemImg.y = ((height - 180)/2) + 25;
            }                
        }
        super.act(deltaTime);
    }
    
    @Override
    public void endTimer() {
        // When the countdown ends the featured category is rebuilt only if the asset has stopped
        // being an active featured asset.
        if(!backedAsset.isActiveFeaturedAsset()) {
            KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
        }
        
    }

    @Override
    public void refreshLayout() {
        // itemName is null only before the first layout, so it marks whether the widgets exist
        // yet.
        if(itemName == null) {
            initializeLayout();
        } else {
            refreshLayoutForNewAsset();            
        }
        // Runs after either path so the lock overlay matches the new asset.
        checkAndLockItem();
    }
    
    /**
     * Rewrites a reused tile's widgets for the new asset instead of rebuilding them; its branches
     * must reset what initializeLayout set only one way, such as visibility and cell ignore flags.
     */
    protected void refreshLayoutForNewAsset() {
        itemName.setText(backedAsset.name.toUpperCase());
        itemImg.setAsset(backedAsset.getMarketTextureAsset(), Asset.getDefaultMarketAsset());
        
        // Icon and rewards widgets exist only when the tile was first laid out in a Shop.
        if(parentContainer instanceof Shop) {
            DbResource.Resource mainResource = backedAsset.getAssetCategory().getMainResource();
            mainResIconImg.setAsset(mainResource.getMarketRewardIcon());
            rewardsLabel.setText(backedAsset.getRewardsTextForShop()); 
        }
        if (timer != null) {
            // As in initializeLayout, the countdown and its icon show only in the featured
            // category while this asset's expiry is still ahead, and count to that expiry.
            boolean counting = KiwiGame.uiStage.market.isSelectedCategory(Config.AssetCategoryName.FEATUREDS) && backedAsset.expiryTime > Utility.getCurrentEpochTimeOnServer();
            if (counting) {
                TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.TIMER_ORANGE), backedAsset.expiryTime, this);
                // The new counter replaces the old one in the same table cell, so its position is
                // kept.
                getCell(timer).setWidget(counter);
                timer = counter;
            }
            // When not counting, the previous counter stays in its cell but is hidden along with
            // the icon.
            timer.visible = counting;
            limitedTimeImg.visible = counting;
        }
        AssetCost cost = getAssetCostWithoutDiscount(backedAsset);
        UiAsset buyButtonAsset = null;
        int costQuantity;
        if(cost==null) {
            buyButtonAsset = UiAsset.SHOP_COIN_COST;
            costQuantity = 0;
        } else {
            costQuantity = cost.quantity;
            if ( cost.getResource().equals(DbResource.Resource.GOLD)) {
                buyButtonAsset = UiAsset.SHOP_GOLD_COST;
            } else {
                buyButtonAsset = UiAsset.SHOP_COIN_COST;
            }
        }
        // Same cost choice as in initializeLayout, applied to the existing button's art and text.
        updateTextButton(costButton, buyButtonAsset, buyButtonAsset, buyButtonAsset, "" + costQuantity);
        if(backedAsset.saleDiscount > 0) {
            addSaleBanner(costQuantity);
        } else {
            removeSaleBanner();
        }
        if (bundleExpiryBanner != null) {
            // Without this removal a reused tile would keep the previous asset's bundle banner
            // beside the new one.
            bundleExpiryBanner.remove();
        }
        addBundleExpiryBanner();
        if(stats != null) {
            // Visibility is set both ways because a reused tile may carry hidden stats from an
            // earlier asset.
            if(KiwiGame.uiStage.market.isSelectedCategory(Config.AssetCategoryName.BOUNDHELPERS) || backedAsset.getMainReward() == null) {
                stats.visible = false;
            } else {
                stats.visible = true;
            }
            if(backedAsset.isGoldenSeedAsset()){
                mainResIconImg.visible = false;
                mainResIconImgCell.ignore(Boolean.valueOf(true));
            } else {
                mainResIconImg.visible = true;
                // Clearing the ignore flag gives the icon its cell back after a golden seed asset.
                mainResIconImgCell.ignore(Boolean.valueOf(false));
            }
        }
        if (backedAsset.isBoundHelper() == false &&  backedAsset.hasAssetAnimations()) {
            ribbon.visible = true;
        } else {
            ribbon.visible = false;
        }
        
    }

    @Override
    public PoolItemWrapper getPoolItemWrapperObject() {
        // Expects the tile to be a child of its PoolItemWrapper; the cast throws for any other
        // parent.
        return (PoolItemWrapper) this.parent;
    }

    public static class ShopItemWrapper extends PoolItemWrapper {
        /**
         * One pool shared by every wrapper; a tile freed by one wrapper can be handed to another.
         */
        private static ItemPool shopItemPool = new ShopItemPool(10);
        public Asset asset;

        public ShopItemWrapper(Container parent, Asset asset) {
            super(parent, UiAsset.SHOP_ITEM_TILE);
            this.asset = asset;
            // Assets with a positive gold cost get the special tile background.
            if(this.asset.getCost(DbResource.Resource.GOLD)!=null && this.asset.getCost(DbResource.Resource.GOLD).quantity > 0){
                this.setBackground(UiAsset.SPECIAL_ITEM_TILE);
            }
        }
        
        @Override
        public void refreshData() {
            ShopItem shopItem = (ShopItem) item;
            // Sets the asset before refreshLayout, which reads it for every widget.
            shopItem.setBackedAsset(this.asset);
            shopItem.refreshLayout();
        }
        
        public void freeShopItem() {
            if(item != null) {
                // Clearing item after freeing means a second call does nothing.
                shopItemPool.free(item);
                item = null;
            }
        }

        @Override
        public ItemPool<ItemPool.IPoolItem> getPool() {
            return shopItemPool;
        }

        public static void disposeOnFinish() {
            // Empties the pool shared by all wrappers.
            shopItemPool.clear();
        }
    }

    public static class ShopItemPool extends ItemPool<ShopItem> {

        public ShopItemPool(int initialCapacity) {
            // Passes the same capacity for both pool arguments.
            super(initialCapacity, initialCapacity);
        }

        @Override
        protected ShopItem newObject() {
            // Pooled tiles come from the no-argument constructor, with the market as parent
            // container until setParentContainer changes it.
            return new ShopItem();
        }
    }

    private void setBackedAsset(Asset backedAsset) {
        this.backedAsset = backedAsset;
    }

    @Override
    public void notifyTimerUpdate() {
        
    }

    @Override
    public void focus() {
        
    }

    @Override
    public void unfocus() {
        
    }

    @Override
    public void setParentContainer(Container container) {
        // The new parent decides the Shop and NewsPopUp branches on the next layout and lock
        // check.
        parentContainer = container;
        
    }
}
