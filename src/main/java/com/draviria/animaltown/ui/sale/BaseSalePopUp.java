/*
 * Shows a full-screen popup listing every sale asset the player can buy, with a countdown to the
 * premium sale's end. The constructor runs three steps in a fixed order: the background creates
 * itemContainer, then the description, time icon, counter and announcer are placed in it, then a
 * scrolling three-column grid of SaleItem tiles is added. Closing stashes the popup and requests a
 * non-converting sale ad, while the market button opens the featured category. The static
 * checkandActivate chooses between the last-chance and general sale popups by the time left.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.List;

public abstract class BaseSalePopUp extends PopUp implements TimerListenter{

    Label titleLabel;
    PopupDefinition myDef;
    Container itemContainer;

    public BaseSalePopUp(WidgetId id, PopupDefinition def) {
        super(UiAsset.BACKGROUND_FULLSCREEN, id);
        this.myDef = def;
        // itemContainer is created here, so this call must come before the two steps that fill it.
        initializeBackground();
        initItemContainer();
        initSaleItems();
    }

    private void initializeBackground() {

        titleLabel = (Label)initTitleAndCloseButton(myDef.title.toUpperCase(), 410, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN).findActor(POPUP_TITLE);

        itemContainer = new Container(UiAsset.SHOP_SCROLL_WINDOW);
        itemContainer.x = (width - itemContainer.width)/2;
        itemContainer.y = (height - itemContainer.height)/2;
        addActor(itemContainer);

        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.GO_TO_SHOP_BUTTON, "GO TO MARKET", KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(17);
    }

    private void initItemContainer(){
        Label description = new Label(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        // label alignment flags: bottom, centered lines
        description.setAlignment(4, 1);
        description.setWrap(true);

        itemContainer.add(description).top().padTop(7).left().padLeft(14).prefWidth(258).padRight(-10);

        TextureAssetImage timeIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
        timeIcon.x = 23;
        // scene2d measures y upward, so this puts the icon's top edge 60 px below the container's
        // top.
        timeIcon.y = itemContainer.height - 60 - timeIcon.height;
        itemContainer.addActor(timeIcon);

        // The countdown uses the premium_asset_helper_sale end time and calls back endTimer on
        // this popup.
        TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime(), this);
        counter.x = timeIcon.x + timeIcon.width + 4;
        counter.y = timeIcon.y + 20;
        itemContainer.addActor(counter);

        TextureAssetImage announcer = new TextureAssetImage(getAnnouncer(myDef.announcerImage));
        announcer.scaleX = announcer.scaleY = 0.7f;
        announcer.x = timeIcon.x + 52;
        announcer.y = -121;
        itemContainer.addActor(announcer);
    }

    private void initSaleItems() {

        Container itemHolder = new Container();
        itemHolder.padTop(12).align(2).left().padLeft(16);
        FlickScrollPane pane = new FlickScrollPane(itemHolder);
        itemContainer.add(pane).prefWidth(483).prefHeight((int)itemContainer.height -12).right().padRight(7).expandX();

        // Fills rows of three: items 0, 1 and 2 share a row, and 1 and 2 get a left gap of 19.
        // After the third item, currentCol is 3 and a new row starts, and item 3 (3 % 3 == 0)
        // starts it with no gap. An empty list leaves the pane empty.
        int currentCol = 0;
        List<Asset> assetOnSale = getAllValidSaleAssets();
        for(Asset asset : assetOnSale) {

            Cell cell = itemHolder.add(new SaleItem(asset));
            if(currentCol % 3 != 0){cell.padLeft(19);}
            cell.padBottom(4);

            currentCol++;
            if(currentCol % 3 == 0) {
                itemHolder.row();
            }
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId){
        case CLOSE_BUTTON:
            stash(true);
            // Only the close path requests the SALE_NONCONVERT ad; going to the market does not.
            KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.SALE_NONCONVERT);
            break;

        case GO_TO_SHOP_BUTTON:
            // Opens the market on the category button whose suffix is the lowercased FEATUREDS
            // category name.
            KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())));
            stash(false);
            PopupGroup.addPopUp(KiwiGame.uiStage.market);
            break;

        }
    }

    @Override
    public void notifyTimerUpdate() {

    }

    /**
     * Stashes the open sale popup if one is found by its id; otherwise it does nothing.
     */
    public static void removeSalePopUp(){
        PopUp salePopUp = PopupGroup.findPopUp(WidgetId.SALE_POPUP);
        if(salePopUp != null) salePopUp.stash(false);
    }

    @Override
    public void endTimer(){
        stash(false);
    }

    @Override
    protected void setTitle(String titleText) {
        titleLabel.setText(titleText);
    }

    @Override
    protected void pushRequiredTextureAssets() { }

    public static List<Asset> getAllValidSaleAssets(){
        // Takes the sale assets for the player's current XP level, then keeps the ones
        // Shop.validateAssets returns.
        List<Asset> assetsOnSale = AssetHelper.getAllSaleAssets(User.getLevel(DbResource.Resource.XP));
        return Shop.validateAssets(assetsOnSale);
    }

    public static void checkandActivate() {
        // Builds nothing when no asset is on sale; otherwise it picks a popup by the time left.
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        if (!SaleSystem.isAnyAssetOnSale()){
            return;
        }

        // less than one day (in seconds) left
        if(SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime() - currentEpochTime < 86400L) {
            LastChanceSalePopUp.addLastChanceSalePopUp(true);
        }
        else {
            GeneralSalePopUp.addGeneralSalePopUp(true);
        }
    }
}
