/*
 * Builds a full-screen promotion popup for the golden seed sale and decides when to show it. The
 * constructor first lays out the title, close button, plant button, cub image and an empty
 * scroll-window container, then fills that container with intro text, a seed-to-items picture and
 * availability text. Clicks either open the shop on the featured category or close the popup and
 * request an ad. The static checkandActivate sets up the sale HUD icon and schedules this popup at
 * most once per sale timer interval, keeping the last show time in a user preference.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.GoldenSeedSaleHUDIcon;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;

public class GoldenSeedSalePopup  extends PopUp{
    
    protected Container content;
    protected VerticalContainer itemContainer;
    
    /**
     * Preference key holding the server epoch time, as a decimal string, of the last time
     * checkandActivate scheduled this popup.
     */
    public static String GOLDEN_SEED_POPUP_PREFERENCE_KEY = "goldenSeedPopupSeen";
    
    private static String DEFAULT_GOLDEN_SEED_ASSET_ID = "golden_seed_blue";
    
    public GoldenSeedSalePopup() {
        this(WidgetId.GOLDEN_SEED_INTRO_POPUP);
    }
    
    public GoldenSeedSalePopup(WidgetId promotionLevelWidgetId) {
        super(UiAsset.BACKGROUND_FULLSCREEN, promotionLevelWidgetId);
        // Layout must run before content: initializeLayout creates the content container that
        // initializeContent adds to, so swapping them would leave content null.
        initializeLayout();
        initializeContent();
    }
    
    protected void initializeLayout() {
        String title = UiText.GOLDEN_SEED_INTRO_POPUP_TITLE.getText();
        initTitleAndCloseButton(title, (int)height - Config.scale(70), (int)width + Config.scale(10), UiAsset.CLOSE_BUTTON,
                UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_36_CUSTOM_BROWN);
        
        //Add Tutorial Cub
        String textureRegionName = "ui/announcers/cub.png";
        // High-resolution builds load the cub from the highres folder instead.
        if(Config.HIGH_RESOLUTION) {
            textureRegionName = "ui_highres/announcers/cub.png";
        }
        content = new Container(UiAsset.SHOP_SCROLL_WINDOW);
        content.width(Config.scale(450));
        add(content).top().padTop(Config.scale(-5)).right().padRight(Config.scale(20));
        
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.PLANT_BUTTON, UiText.PLANT_MORE.getText() , KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).right().padRight(Config.scale(215)).bottom().padBottom(Config.scale(13));
        // The cub is added with addActor rather than as a table cell, so its x and y are absolute
        // positions; the negative x pushes it past the popup's left edge.
        TextureAssetImage cub = new TextureAssetImage(GameAssetManager.TextureAsset.get(textureRegionName, false));
        cub.flip();
        cub.scaleY = 0.85f;
        cub.scaleX = 0.85f;
        cub.x = Config.scale(-150);
        cub.y = -Config.scale(10);
        this.addActor(cub);
    }
    

    protected void initializeContent() {
        Label label = new Label(UiText.GOLDEN_SEED_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        
        label.setAlignment(4, 1);
        content.add(label).padLeft(Config.scale(194)).padTop(Config.scale(6));
        
        Asset golden_seed    = AssetHelper.getAsset(DEFAULT_GOLDEN_SEED_ASSET_ID);
        
        Container itemInfo = new Container();
        
        // The seed image comes from the market texture of the default golden seed asset and is
        // drawn at double scale.
        TextureAssetImage goldenSeedImage = new TextureAssetImage(golden_seed.getMarketTextureAsset());
        goldenSeedImage.scaleX = 2.0f;
        goldenSeedImage.scaleY = 2.0f;
        itemInfo.add(goldenSeedImage).bottom().padBottom(Config.scale(-100)).padLeft(Config.scale(45));
        
        itemInfo.addImage(UiAsset.ARROW_ICON).padLeft(Config.scale(80));
        itemInfo.addImage(UiAsset.GOLDEN_SEED_ITEMS).padLeft(Config.scale(20)).right();
        
        // Rows build top to bottom: intro text, then seed, arrow and items side by side, then the
        // availability text.
        content.row();
        content.add(itemInfo).padTop(Config.scale(13)).center();
        
        
        content.row();
        content.addCustomLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), true).padLeft(Config.scale(147)).center().padBottom(Config.scale(15));
        
        
        
        
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
    
    @Override
    public void click(WidgetId widgetId){
        switch(widgetId){
            case PLANT_BUTTON:
                // The market category id is given the featured category name as its suffix before
                // being passed to openShopView.
                WidgetId id = WidgetId.MARKET_CATEGORY_BUTTON;
                id.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
                // An already open shop popup is reused; otherwise the stage's market instance is
                // added to the popup group.
                Shop shop = (Shop) PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
                this.stash(false);
                if(shop == null)
                    shop = KiwiGame.uiStage.market;

                PopupGroup.addPopUp(shop);
                shop.openShopView(id, 1);
                break;
            case CLOSE_BUTTON:
                this.stash(false);
                // Closing without planting requests an ad for the non-converting sale placement.
                KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.SALE_NONCONVERT);
                break;

            default: break;
        }
    }
    
    //-------------------------------------------------
    public static void checkandActivate(){
        
        // With the golden seed feature off nothing happens, not even the HUD icon.
        if(!SaleSystem.FeatureClass.golden_seed.isFeatureOn())
        	return;
        
        long now = Utility.getCurrentEpochTimeOnServer();
        long lastGoldenSeedPopupShownTime = Long.parseLong(User.getPreference(GOLDEN_SEED_POPUP_PREFERENCE_KEY, "0"));
        
        // The HUD icon is set up on every call while the feature is on, even when the popup is not
        // yet due.
        KiwiGame.uiStage.initializeHudInUIThread(GoldenSeedSaleHUDIcon.class);
        
        // With no stored time the default "0" makes the popup due once now reaches the timer
        // value; otherwise, for example, a last show at 1000 and a timer of 3600 keep it hidden
        // until now is 4600.
        if(now < (lastGoldenSeedPopupShownTime + GameParameter.saleProgressiveTimer)){
            return;
        }
        
        ArrayList<Object> params = new ArrayList<Object>();
        // The single parameter is the widget id, matching the one-argument constructor.
        params.add(WidgetId.GOLDEN_SEED_INTRO_POPUP);
        PopupGroup.getInstance().schedulePopUp(GoldenSeedSalePopup.class, params); 
        // The show time is saved when the popup is scheduled, which starts the next waiting
        // interval.
        User.setPreference(GOLDEN_SEED_POPUP_PREFERENCE_KEY, Long.toString(now));
    }
}
