/*
 * Shows a full-screen offer for the subscription bundle plan named "bundle_subs" and handles
 * buying it. Every constructor ends in the four-string one, which sets the static shown flag,
 * loads the plan, then builds the layout, which already reads the plan's price. Clicks go to
 * click: close notifies an optional listener and stashes, buy runs purchasePlanBundle and stashes,
 * and the info button opens a detail popup with a cached summary of the plan's resources. Buying
 * either sends a store subscription request or, with market purchase off, grants the resources
 * locally and reports to the server.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionSalePopup extends PopUp {
    //TODO check why this is static :(
	public static boolean subscriptionSalePopupShown = false;
	/**
	 * Filled only by the PlanItem constructor, and only when both listener and widget are
	 * non-null; close passes this widget to the listener.
	 */
	WidgetId widget;
	IClickListener listener;
	/**
	 * resourceString caches the summary built by updateSubscriptionResources, and its empty
	 * starting value means "not built yet". source is sent as "sub_category" in getExtraParams.
	 */
	private String resourceString = "", source;
	/**
	 * Set once by updatePlanBundle during construction; getPlan returns it.
	 */
	private Plan planBundle;

    protected Label titleLabel;
    protected Container infoWindow;

    /**
     * Default texts; every "#" in the second description becomes the bundle bonus percentage.
     */
    public SubscriptionSalePopup(String source) {
        this(UiText.SUBSCRIPTION_POPUP_TITLE2.getText(), UiText.SUBSCRIPTION_POPUP_DESC3.getText(), UiText.SUBSCRIPTION_POPUP_DESC4.getText().replace("#",String.valueOf(GameParameter.subscribedBundlePercentage)), source);
    }

    /**
     * Adapts the text to one plan item: "Gold" becomes that item's resource name, "###" its
     * subscribed quantity and "@@@" the boosted quantity. E.g. quantity 10 at 25% gives 10 * 1.25
     * = 12.5, which the int cast truncates to 12.
     */
    public SubscriptionSalePopup(PlanItem itemToChange, IClickListener listener, WidgetId widget, String source) {
        this(UiText.SUBSCRIPTION_POPUP_TITLE2.getText(),
             UiText.SUBSCRIPTION_POPUP_DESC1.getText(),
             UiText.SUBSCRIPTION_POPUP_DESC5.getText().replace("Gold", itemToChange.getDBResource().getResource().getCamelName())
                                                        .replace("###", String.valueOf(itemToChange.getSubscribedQuantity()))
                                                        .replace("@@@", String.valueOf((int) (itemToChange.getSubscribedQuantity() * ((GameParameter.subscribedBundlePercentage/100.0f)+1)))),
                                                        source);
        subscriptionSalePopupShown = true;
        // If only one of the two is given, neither is kept, so close will notify nobody.
        if(listener != null && widget != null){
            this.listener = listener;
            this.widget = widget;
        }
    }

    /**
     * Order matters: initializeLayout reads getPlan().getDiscountCost(), so the plan must be
     * loaded first or layout fails on a null plan. source is assigned last; nothing before it
     * reads the field.
     */
    public SubscriptionSalePopup(String title, String desc1, String desc2, String source) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SUBSCRIPTION_SALE_POPUP);
        subscriptionSalePopupShown = true;
        updatePlanBundle();
        initializeLayout(title, desc1, desc2);
        initializeContent();
        this.source = source;
    }

    protected void initializeLayout(String title, String desc1, String desc2) {
        // initTitleAndCloseButton returns a group, and the title label is looked up inside it by
        // the POPUP_TITLE name.
        this.titleLabel = (Label) this.initTitleAndCloseButton(title, Config.scale(410.0), (int) super.width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_36_CUSTOM_BROWN).findActor(PopUp.POPUP_TITLE);
        this.infoWindow = new Container(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        this.infoWindow.setDimensions(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth(), Config.scale(340.0));
        // Centres the info window in the popup: offset = (popup size - window size) / 2 on each
        // axis.
        this.infoWindow.x = (super.width - this.infoWindow.width) / 2.0f;
        this.infoWindow.y = (super.height - this.infoWindow.height) / 2.0f;
        this.addActor(this.infoWindow);
        Label desc1Label = new Label(desc1, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        desc1Label.setAlignment(4, 1);
        infoWindow.add(desc1Label).height(Config.scale(40.0)).expandX().colspan(2);
        infoWindow.row();
        Label desc2Label = new Label(desc2, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        desc2Label.setAlignment(1, 1);
        infoWindow.add(desc2Label).height(Config.scale(30.0)).expandX().colspan(2);
        infoWindow.row();
        TextureAssetImage crownImage = new TextureAssetImage(UiAsset.CROWN_SUBSCRIPTION);
        Container subscriptionTile = new Container(UiAsset.BACKGROUND_TILE_ITEM);
        subscriptionTile.height(Config.scale(120.0));
        // Negative top and left padding (top, left, bottom, right) pushes the crown 30 up and 35
        // left, so it overlaps the tile's top-left corner.
        subscriptionTile.add(crownImage).expand().left().top().pad((-Config.scale(30.0)), -Config.scale(35.0), 0, 0);
        Label desc6Label = new Label(UiText.SUBSCRIPTION_POPUP_DESC6.getText().replace("#", String.valueOf(GameParameter.subscribedBundlePercentage)), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
        subscriptionTile.add(desc6Label).expand().center().right().padRight(Config.scale(120.0)).padLeft(Config.scale(30.0)).padTop(Config.scale(-30.0));
        subscriptionTile.row();
        Label desc7Label = new Label(UiText.SUBSCRIPTION_POPUP_DESC7.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
        subscriptionTile.add(desc7Label).expand().center().top().padTop(-Config.scale(50.0)).colspan(2);
        infoWindow.add(subscriptionTile).expand().center().padTop(Config.scale(30.0));
        infoWindow.row();
        Label desc8Label = new Label(UiText.SUBSCRIPTION_POPUP_DESC8.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        infoWindow.add(desc8Label).expand().padBottom(Config.scale(60.0));
        infoWindow.row();
        // The price line is positioned absolutely with addActor, not through a table cell, so row
        // layout does not move it.
        Label moneyValueLabel = new Label(UiText.SUBSCRIPTION_POPUP_MONTH_TEXT.getText() + this.getPlan().getDiscountCost() + " " + UiText.SUBSCRIPTION_POPUP_MONTH_TEXT_1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        moneyValueLabel.x = Config.scale(200.0);
        moneyValueLabel.y = Config.scale(10.0);
        infoWindow.addActor(moneyValueLabel);
        // This info button sends SUB_BUTTON, which click answers by opening the subscription
        // detail popup.
        Cell aboutButtonCell = addImageButton(UiAsset.SUBSBUNDLE_INFO, UiAsset.SUBSBUNDLE_INFO_H, WidgetId.SUB_BUTTON);
        aboutButtonCell.bottom().right().padRight(Config.scale(45.0)).padBottom(Config.scale(-160.0));
        // After the buy button cell is placed, the next line pads the first cell of the button's
        // own table by 5, lifting its content above the bottom edge.
        Cell buyButtonCell = this.addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.BUY_NOW, UiText.SUBSCRIPTION_POPUP_BUTTON_TEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true);
        ((Cell) ((Button) buyButtonCell.bottom().expandY().padBottom(Config.scale(17.0)).getWidget()).getCells().get(0)).padBottom(Config.scale(5.0));
    }//TODO optimize the hard-coded values in real time and in smaller display

    /**
     * Called by the constructor right after initializeLayout; it adds nothing yet.
     */
    protected void initializeContent() {
        //TODO think about how IconSaleGroup can be used here

    }

    /**
     * Pushes no extra textures before display.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId id) {
         // Any other widget id is ignored.
         switch(id) {
             case CLOSE_BUTTON:
                 // The listener hears about the close before the popup is stashed.
                 if (listener != null)
                     listener.click(widget);
                 this.stash(true);
                 break;
             case BUY_NOW:
                 // The purchase runs before the popup is stashed, so planBundle is still in use
                 // while it goes.
                 purchasePlanBundle();
                 this.stash(false);
                 break;
             case SUB_BUTTON:
                 // The summary string is built on the first click and reused on later ones.
                 PopUp jamPopUp = new SubscriptionDetailPopup(this.updateSubscriptionResources());
                 PopupGroup.addPopUp(jamPopUp);
                 break;
         }
    }

    /**
     * get(0) assumes at least one plan exists with that name; an empty result throws instead of
     * leaving the field null.
     */
    private void updatePlanBundle(){
        if(this.planBundle == null){
            this.planBundle = (Plan) AssetHelper.getPlansWithNameOrderByID("bundle_subs").get(0);
        }
    }

    /**
     * The == check compares identity against the field's initial "" literal. If no item is a
     * resource, the string stays empty and is rebuilt on every call. It queries the plan list
     * again rather than using planBundle.
     */
    private String updateSubscriptionResources(){
        if(this.resourceString == ""){
            final List<PlanItem> planItems = ((Plan) AssetHelper.getPlansWithNameOrderByID("bundle_subs").get(0)).getPlanItems();
            int length = planItems.size();
            PlanItem planItem;
            int quantity;
            for(int i = 0; i < length; i++){
                planItem = planItems.get(i);
                if(planItem.getItem() instanceof DbResource){
                    DbResource.Resource camelName = planItem.getDBResource().getResource();
                    quantity = planItem.getQuantity();
                    // The last item gets " and " and the others a trailing comma. For two resource
                    // items (100, A) and (50, B) the result is " 100 A, and 50 B", with names
                    // passed through toUpperCaseFirstLetter. If the last item is not a resource,
                    // the text ends with a comma.
                    if(i == length-1){
                        this.resourceString = this.resourceString.concat(" and " + quantity + " " + Utility.toUpperCaseFirstLetter(camelName.getName()));
                    } else {
                        this.resourceString = this.resourceString.concat(" " + quantity + " " + Utility.toUpperCaseFirstLetter(camelName.getName()) + ",");
                    }
                }
            }
        }
        return this.resourceString;
    }

    public void purchasePlanBundle(){
        final List<PlanItem> planItems = this.planBundle.getPlanItems();
        // Resource items are stored by resource, so a resource listed twice keeps only its last
        // quantity. Asset items only set itemsIncludesAsset.
        final Map<DbResource.Resource, Integer> purchasedResourceMap = User.getNewResourceDifferenceMap();
        boolean itemsIncludesAsset = false;
            for(PlanItem item : planItems){
                final Object itemValue = item.getItem();
                if (itemValue instanceof DbResource) {
                    purchasedResourceMap.put(item.getDBResource().getResource(), item.getQuantity());
                } else if (itemValue instanceof Asset) {
                    itemsIncludesAsset = true;
                }
            }
            // Store path: with market purchase on, this method only sends the subscription
            // request, tagged with the plan's product id and the user id.
            if(KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
                KiwiGame.appBillingManager.requestSubscription(planBundle.productIdentificationNumber, User.getUserId());
            }
           // Local path: resources are granted, reported with PURCHASE_PLAN and shown on the HUD
           // only when there are any, but onPlanPurchaseSuccess runs even when the map is empty.
           if( !Config.MARKET_PURCHASE_ENABLED ) {
               if( purchasedResourceMap.size() > 0 ) {
                   User.updateResourceCount(purchasedResourceMap);
                   ServerApi.takeAction(ServerAction.PURCHASE_PLAN, planBundle, "",  JamPopup.JamPopupSource.BUNDLESALE.getName(), null, null, null, purchasedResourceMap, "subs", true);
                   KiwiGame.uiStage.updateResources();
               }
               this.planBundle.onPlanPurchaseSuccess(itemsIncludesAsset);
           }
        }

    @Override
    protected Map<String, String> getExtraParams(boolean success) {
        final HashMap<String, String> params = new HashMap<String, String>();
        // String concatenation turns a null source into the text "null".
        params.put("sub_category", "" + this.source);
        return params;
    }

    /**
     * Clears the shared flag that the constructors set.
     */
    public static void disposeOnFinish(){
        subscriptionSalePopupShown = false;
    }

    /**
     * Never null once construction is done, since the constructor loads the plan before layout.
     */
    public Plan getPlan(){
        return planBundle;
    }
}
