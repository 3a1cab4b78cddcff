/*
 * Shows a full-screen popup for a resource sale and sends the player to the resource's market
 * page. The constructor stores the definition and timer flag, builds the shared layout, then calls
 * the subclass hook initializeContent. The layout holds a title, a centred scroll window, an
 * announcer image, a description, a clickable info tile, an optional countdown and a market
 * button. Both the tile and the button report GO_TO_SHOP_BUTTON to click, which opens the market
 * on the button named after backedRes. The popup stashes itself when the countdown ends, and
 * checkandActivate adds the resource sale popup only while that sale is on.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.Utility;

public abstract class BaseResourceSalePopUp extends PopUp implements TimerListenter {
    private boolean showTimer;
    protected Label titleLabel;
    protected Container infoTile;
    protected Container infoWindow;
    protected DbResource.Resource backedRes;
    protected PopupDefinition myDef;

    public BaseResourceSalePopUp(WidgetId id, PopupDefinition myDef, boolean showTimer) {
        super(UiAsset.BACKGROUND_FULLSCREEN, id);
        this.showTimer = showTimer;
        this.myDef = myDef;

        // Layout runs first so that initializeContent can use titleLabel, infoWindow and infoTile.
        // Because both run inside the superclass constructor, field initializers declared in a
        // subclass have not run yet when initializeContent is called.
        initializeLayout();
        initializeContent();
    }

    public BaseResourceSalePopUp(WidgetId id, PopupDefinition myDef) {
        this(id, myDef, true);
    }

    protected void initializeLayout() {
        titleLabel = (Label)initTitleAndCloseButton(myDef.title.toUpperCase(), 410, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN).findActor(POPUP_TITLE);

        infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
        // Centres the window in the popup; for example, a popup 800 wide with a window 600 wide
        // gives x = 100.
        infoWindow.x = (width - infoWindow.width)/2;
        infoWindow.y = (height - infoWindow.height)/2;
        addActor(infoWindow);

        TextureAssetImage annoucerImage = new TextureAssetImage(UiAsset.RESOURCE_SALE_ANNOUNCER);
        annoucerImage.x = infoWindow.x - 1;
        annoucerImage.y = -126;
        addActor(annoucerImage);

        VerticalContainer infoVertContainer = new VerticalContainer(UiAsset.RESOURCE_INFO_TILE.getWidth(), (int)infoWindow.height);
        Label description = new Label(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        // label alignment flags: bottom, centered lines
        description.setAlignment(4, 1);
        infoVertContainer.add(description).top().padTop(4).expandY();

        infoTile = new Container(UiAsset.RESOURCE_INFO_TILE, WidgetId.GO_TO_SHOP_BUTTON);
        // The tile carries the GO_TO_SHOP_BUTTON id, so tapping it takes the same market path in
        // click as the main button.
        infoTile.setListener(this);
        infoVertContainer.add(infoTile).center().expand();
        infoWindow.add(infoVertContainer).right().expand().padRight(22).bottom().prefHeight((int)infoWindow.height);

        // With showTimer false, no countdown is created, so endTimer is never triggered from this
        // popup.
        if(showTimer) {
            TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
            timerIcon.x = 390;
            timerIcon.y = 193;
            infoWindow.addActor(timerIcon);

            // Counts down to the resource sale's end time and calls back into this popup through
            // the TimerListenter methods.
            TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), SaleSystem.FeatureClass.resource_sale.getEndTime(), this);
            counter.x = timerIcon.x + timerIcon.width + 7;
            counter.y = 212;
            infoWindow.addActor(counter);
        }

        addMainTextButton();
    }

    protected void addMainTextButton(){
        // addTextButton returns the layout cell, and getWidget takes the button from it; the
        // button's first inner cell then gets 5 more bottom padding.
        Button buyButton = (Button)addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.GO_TO_SHOP_BUTTON, "GO TO MARKET", KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(17).getWidget();
        ((Cell)buyButton.getCells().get(0)).padBottom(5);
    }

    /**
     * Runs from the constructor after the layout is built; subclasses fill the popup here and are
     * expected to set backedRes.
     */
    protected abstract void initializeContent();

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId){
        case CLOSE_BUTTON:
            stash(true);
            break;

        case GO_TO_SHOP_BUTTON:
            // backedRes must be set before this click, because the market button id is built from
            // its absolute name plus "_button".
            KiwiGame.uiStage.market.initResourceShop(WidgetId.getValue(backedRes.getAbsoluteName()+"_button"));
            stash(false);
            PopupGroup.addPopUp(KiwiGame.uiStage.market);
            break;
        }
    }

    @Override
    public void endTimer() {
        stash(false);
    }

    /**
     * Static entry point: it adds the resource sale popup only when SaleSystem reports the
     * resource sale as on.
     */
    public static void checkandActivate() {
        Utility.getCurrentEpochTimeOnServer();
        if (!SaleSystem.isResourceSaleOn()) {
            return;
        }
        ResourceSalePopUp.addResourceSalePopUp();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void notifyTimerUpdate() {

    }
}
