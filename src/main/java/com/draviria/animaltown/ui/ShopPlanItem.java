/*
 * Builds one tile of the in-game resource shop and handles taps on it. The three constructors fill
 * the shared fields (art, heading text and cost text, plus a plan, a resource or neither), and
 * each then calls initialize. initialize chooses the quantity rows, buttons and badges from the
 * sale, subscription and group state. click routes a tap to free earning, a plan purchase or a
 * subscription popup, depending on which constructor built the tile. purchaseResource may first
 * show a capped subscription upsell, then either asks the billing manager for the product or
 * grants the resource locally and reports it to the server.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.sale.IconSaleGroup;
import com.draviria.animaltown.ui.sale.SubscriptionSalePopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.util.Utilities;

import java.util.List;
import java.util.Map;

/**
 * Which constructor ran decides the tile kind: plan is set only for plan tiles, activeResource
 * only for tapjoy tiles, and neither for subscription packs; click relies on this to route taps.
 */
public class ShopPlanItem extends VerticalContainer implements IClickListener {
    /**
     * Non-null only on a tile built by the tapjoy constructor, which sends its clicks to earnFree.
     */
    private DbResource.Resource activeResource = null;
    Plan plan;
    PlanItem item;
    /**
     * Heading prefixes picked by plan id in rotation; for example plan id 8 gives index (8 - 1) %
     * 6 = 1, "PILE OF".
     */
    private final String[] labelPrefix = {"STACK OF","PILE OF","POT OF","BOX OF","CRATE OF","CHEST OF"};
    GameAssetManager.TextureAsset asset;
    String labelName;
    String planCost;
    Label heading;
    /**
     * Source tag sent with a purchase. It is static, so every tile shares it; purchaseResource
     * overwrites it from Shop.jamPopupSource and sets it back to MARKET when done.
     */
    private static String origin = JamPopup.JamPopupSource.MARKET.getName();

    private static final String SUBS_SUFFIX = "subscription";
    private static final String TAPJOY_SUFFIX = "tapjoy";

    private static String SHOP_RESOURCE_BUY_BUTTON = "shopresourcebuybutton";

    public ShopPlanItem(UiAsset normalBackground, UiAsset asset, UiAsset saleAsset, String cost, List<String> leftText) { //FOR SUBSCRIPTION PACKS
        // The suffix keeps this panel's widget id apart from the tapjoy and plan tiles, which use
        // "tapjoy" and the plan id.
        super(normalBackground, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix(SUBS_SUFFIX));
        this.asset = asset.getAsset();
        this.planCost = cost;
        labelName = "";
        // The first entry of leftText becomes the heading; initialize lays out any later entries
        // as extra lines.
        if (leftText != null && leftText.size() > 0) {
            labelName = leftText.get(0);
        }
        initialize(-1, saleAsset, leftText);
    }

    public ShopPlanItem(UiAsset normalBackground, DbResource.Resource resource) { //FOR TAPJOY
        super(normalBackground, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix(TAPJOY_SUFFIX));
        activeResource = resource;
        // The smallest "exclusive_<resource>" bundle only provides the plan id that selects the
        // tile art; this tile has no plan and no item.
        Plan plan = AssetHelper.getMinimumBundle("exclusive_" + Utility.toLowerCase(resource.name()));
        String string = "plan-" + (plan.id - 1);
        // Art for plan id N uses the names "plan-N" and "plan-(N-1)"; for example id 3 gives
        // "plan-3" and "plan-2".
        this.asset = PackedAsset.get("resources_shop","plan-" + plan.id, string, 256, 256);
        labelName = "EARN " + Utility.toUpperCase(resource.getName());
        planCost = "FREE!";
        initialize(-1);
    }

    public ShopPlanItem(UiAsset normalBackground, Plan plan, int saleAnimationType) {
        super(normalBackground, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix(""+plan.id));
        this.plan = plan;
        // Only the first plan item is used for the label, the quantities and the sale checks.
        item = (PlanItem) plan.getPlanItems().toArray()[0];
        String string = "plan-" + (plan.id - 1);
        this.asset = PackedAsset.get("resources_shop","plan-" + plan.id, string, 256, 256);
        labelName = labelPrefix[(plan.id - 1) % 6] + " " + Utility.toUpperCase(item.getDBResource().getResource().getName());
        // Formats the original cost with two decimals, for example 4.99 becomes "$4.99".
        planCost = String.format( "$%.2f", plan.getOriginalCost());
        initialize(saleAnimationType);
    }

    /**
     * Passing -1 as the animation type turns off the sale-row and progressive-bubble branches that
     * need a real type.
     */
    private void initialize(int saleAnimationType) {
        initialize(saleAnimationType, null, null);
    }
    private void initialize(int saleAnimationType, UiAsset saleAsset, List<String> leftText) {
        TextureAssetImage image = new TextureAssetImage(asset);
        image.x = 8.0f;
        image.y = -12.0f;
        addActor(image);
        // The image is placed by hand at a fixed offset instead of taking a layout cell.
        unsetRequiredAsset(image.getAsset());

        heading = new Label(labelName, KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
        // row1 stays true while only the heading and a plain quantity line are shown
        boolean row1 = true;
        // Sale rows appear only on a plan tile that has a positive sale percentage and a real
        // animation type, while a resource sale names this item as best discounted or a
        // progressive sale is on. They show the original quantity struck through, then the
        // discounted quantity.
        if (planCost != "FREE!" && planCost != UiText.SUBS_TELL_ME.getText() && ((item != null && ((SaleSystem.isResourceSaleOn() && item.matchesBestDiscountedItem()) || SaleSystem.isProgressiveSaleOn()) && item.getSalePercentage() > 0 && saleAnimationType != -1))) {
            add(heading).padTop(3);
            Group sale = new Group();
            final TextureAssetImage saleCross = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);
            saleCross.scaleY = 0.6f;
            saleCross.scaleX = 0.6f;
            Label crossLabel = (new Label (item.getOriginalQuantity() + " " + Utility.toUpperCase(item.getDBResource().getResource().getName()), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE)));
            sale.width = crossLabel.width;
            sale.height = UiAsset.SALE_CROSS_MARK.getHeight() * 0.6f;
            sale.addActor(crossLabel);
            sale.addActor(saleCross);
            add(sale).center().padTop(-2);
            add(new Label (item.getQuantity() + " " + Utility.toUpperCase(item.getDBResource().getResource().getName()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED))).expand().top().padTop(-9);
            row1 = false;
        } else if (planCost == "FREE!" || planCost == UiText.SUBS_TELL_ME.getText()) {
            add(heading).expand().top().padTop(3);
        } else if(item != null && isSubsApplicable(item)){
            add(heading).padTop(3);
            Group sale = new Group();
            final TextureAssetImage saleCross = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);
            saleCross.scaleY = 0.6f;
            saleCross.scaleX = 0.6f;
            Label crossLabel = (new Label (item.getOriginalQuantity() + " " + Utility.toUpperCase(item.getDBResource().getResource().getName()), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE)));
            sale.width = crossLabel.width;
            sale.height = UiAsset.SALE_CROSS_MARK.getHeight() * 0.6f;
            sale.addActor(crossLabel);
            sale.addActor(saleCross);
            add(sale).center().padTop(-2);
            add(new Label (item.getSubscribedQuantity() + " " + Utility.toUpperCase(item.getDBResource().getResource().getName()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED))).expand().top().padTop(-9);
            row1 = false;
        } else {
            add(heading).padTop(3);
            add(new Label (item.getQuantity() + " " + Utility.toUpperCase(item.getDBResource().getResource().getName()), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE))).expand().top();
        }

        // Entries after the first are joined one per line and placed as a free label at a fixed
        // height, outside the table layout.
        if(leftText != null && leftText.size() > 1){
            StringBuilder builder = new StringBuilder();
            for(int i=1;i<leftText.size();i++){
                builder.append(leftText.get(i));
                builder.append("\n");
            }
            Label text = new Label(builder.toString(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
            text.setAlignment(2, 1);
            text.width = this.width;
            text.x = Config.scale(0);
            text.y = Config.scale(195);
            addActor(text);
        }

        // A single buy button is shown unless all five conditions hold: not subscribed, no sale or
        // subscriber rows, subscription group 3, not the free tile, and a plan item present. When
        // they all hold, a crown button and a smaller buy button share the space instead.
        if(Config.isSubscribed || !row1 || GameParameter.subscriptionGroup != 3 || this.planCost == "FREE!" || item == null) {
            Cell<Button> buttonCell1 = addTextButton(UiAsset.RESOURCE_BUY_BUTTON, WidgetId.RESOURCE_BUY_BUTTON, planCost, (KiwiGame.getSkin().getStyle(SHOP_RESOURCE_BUY_BUTTON, TextButton.TextButtonStyle.class)), false).bottom().padBottom(40).padRight(17);
            buttonCell1.getWidget().getCells().get(0).padBottom(5);
            row1 = false;
        } else {
            // Both button assets are marked as blocking before the buttons that use them are
            // built.
            UiAsset.SMALL_BROWN_BUTTON.getAsset().setAsBlockingAsset();
            UiAsset.CROWN_BUTTON.getAsset().setAsBlockingAsset();

            // The product image is shrunk and raised to make room for two stacked buttons.
            image.scaleY = 0.8f;
            image.y = Config.scale(25);

            // The crown button shows the bonus a subscriber would get: original quantity times
            // subscribedBundlePercentage over 100, so 200 and 25 give 50.
            String subsText = "   +" + item.getOriginalQuantity() * GameParameter.subscribedBundlePercentage / 100 + " ";
            Cell<Button> buttonCell = addTextButton(UiAsset.CROWN_BUTTON, WidgetId.SUB_BUTTON, subsText, (KiwiGame.getSkin().getStyle(SHOP_RESOURCE_BUY_BUTTON, TextButton.TextButtonStyle.class)), false).bottom().padBottom(-3).padRight(25);
            buttonCell.getWidget().getCells().get(0).padBottom(5).padLeft(Config.scale(25));

            Cell<Button> buttonCell1 = addTextButton(UiAsset.SMALL_BROWN_BUTTON, WidgetId.RESOURCE_BUY_BUTTON, planCost, (KiwiGame.getSkin().getStyle(SHOP_RESOURCE_BUY_BUTTON, TextButton.TextButtonStyle.class)), false).bottom().padBottom(18).padRight(7);
            buttonCell1.getWidget().getCells().get(0).padBottom(2);
        }

        // Only the subscription-pack constructor can pass a sale logo; the other constructors pass
        // null.
        if (saleAsset != null) {
            TextureAssetImage image_logo = new TextureAssetImage(saleAsset);
            image_logo.scaleX = 0.55f;
            image_logo.scaleY = 0.55f;
            image_logo.x = Config.scale(-12);
            image_logo.y = Config.scale(35);
            addActor(image_logo);
        }

        // The resource-sale badge marks only the item the sale names as best discounted.
        if (SaleSystem.isResourceSaleOn() && item != null && item.matchesBestDiscountedItem()) {
            Group iconSaleGroup = IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), "%\nMORE", LabelStyleName.BOLD_14_THICK_BROWN, 15);
            iconSaleGroup.x = 28.0f;
            iconSaleGroup.y = UiAsset.SALE_ICON.getHeight() + 20;
            addActor(iconSaleGroup);
        }

        // The bubble depends on the animation type: 1 uses bubble 1 with an 18 point number, 2
        // uses bubble 2, and any other value uses bubble 3; the last two use a 24 point number.
        if (SaleSystem.isProgressiveSaleOn() && item != null && item.getSalePercentage() > 0 && saleAnimationType != -1) {
            Group iconSaleGroup;
            if(saleAnimationType==1) {
                iconSaleGroup = IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), "MORE!", LabelStyleName.BOLD_18_WHITE, LabelStyleName.BOLD_12_WHITE, 0, UiAsset.SALE_BUBBLE1);
            } else if(saleAnimationType==2) {
                iconSaleGroup = IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), "MORE!", LabelStyleName.BOLD_24_WHITE, LabelStyleName.BOLD_12_WHITE, 0, UiAsset.SALE_BUBBLE2);
            } else {
                iconSaleGroup = IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), "MORE!", LabelStyleName.BOLD_24_WHITE, LabelStyleName.BOLD_12_WHITE, 0, UiAsset.SALE_BUBBLE3);
            }
            iconSaleGroup.x = 160.0f;
            iconSaleGroup.y = 150.0f;
            addActor(iconSaleGroup);
        }
        // The great-value badge goes only on the plan whose original cost is 19.99 when neither
        // the resource sale nor a progressive sale applies to its item. item is always set when
        // plan is, so dereferencing it here is valid.
        if (plan != null && plan.getOriginalCost()== 19.99 && ( (!SaleSystem.isResourceSaleOn() || !item.matchesBestDiscountedItem()) && (!SaleSystem.isProgressiveSaleOn() || !(item.getSalePercentage() > 0)) )) {
            TextureAssetImage greatValue = new TextureAssetImage(UiAsset.SHOP_GREAT_VALUE_ICON.getAsset());
            // row1 is still true at this point only when the crown and small-button layout was
            // used, so the badge moves to the lower corner left free by that layout.
            if(row1) {
                greatValue.x = Config.scale(0);
                greatValue.y = Config.scale(5);
            } else {
                greatValue.x = Config.scale(10);
                greatValue.y = Config.scale(55);
            }
            addActor(greatValue);
        }
        // A subscriber's bonus bubble and crown are drawn at the same spot as the progressive-sale
        // bubble; isSubsApplicable returns false when a progressive sale lists this plan's
        // product.
        if(isSubsApplicable(item)) {
            Group iconSaleGroup = IconSaleGroup.getIconSaleGroup(GameParameter.subscribedBundlePercentage, "MORE!", LabelStyleName.BOLD_24_WHITE, LabelStyleName.BOLD_12_WHITE, 0, UiAsset.SALE_BUBBLE3);
            iconSaleGroup.x = 160.0f;
            iconSaleGroup.y = 150.0f;
            addActor(iconSaleGroup);

            TextureAssetImage crownImage = new TextureAssetImage(UiAsset.CROWN_SUBSCRIPTION);
            crownImage.scaleX = 0.55f;
            crownImage.scaleY = 0.55f;
            crownImage.x = Config.scale(135);
            crownImage.y = Config.scale(25);
            addActor(crownImage);
        }

        // Routes the clicks of the buttons added above to click with their widget ids.
        setListener(this);
    }

    @Override
    public void click(WidgetId widgetId) {
        // SUB_BUTTON exists only on plan tiles, so plan is set here. The click then continues into
        // the branches below, so on a plan tile purchaseResource also runs.
        if(!Config.isSubscribed && widgetId == WidgetId.SUB_BUTTON){
            PlanItem item = (PlanItem) plan.getPlanItems().toArray()[0];
            PopupGroup.addPopUp(new SubscriptionSalePopup(item, null, null, "resource_subs_button"));
        }
        if (activeResource != null ) {
            earnFree();
        } else if (plan != null) {
            purchaseResource(widgetId);
        } else {
            if(!Config.isSubscribed && GameParameter.subscriptionGroup == 1){
                PopupGroup.addPopUp(new SubscriptionSalePopup("market_tile"));
            }
        }
    }

    private void earnFree() {
    }

    public void purchaseResource(WidgetId widgetId) {
        if(Shop.jamPopupSource != null){
            origin = Shop.jamPopupSource;
        }
        Object[] planItems = plan.getPlanItems().toArray();
        PlanItem item = ((PlanItem) planItems[0]);
        DbResource.Resource resourceName = item.getDBResource().getResource();
        int qty = item.getQuantity();

        // The upsell runs for unsubscribed users in group 2 only if the subscription popup has not
        // yet been shown. It does not stop the purchase, which continues below either way.
        if(!Config.isSubscribed && GameParameter.subscriptionGroup == 2 && !SubscriptionSalePopup.subscriptionSalePopupShown) {
            long currentTime = Utility.getCurrentEpochTimeOnServer();
            String prevWeekValue = IUserPrefs.PREVIOUS_SUBS_WEEK_TIME.getPrefsValue("", "");
            // A missing stored time counts as 0, so the first check always starts new windows and
            // resets both counters.
            long prevWeekTime = (!prevWeekValue.equals("")) ? Long.parseLong(prevWeekValue) : 0;
            String prevMonthValue = IUserPrefs.PREVIOUS_SUBS_MONTH_TIME.getPrefsValue("", "");
            long prevMonthTime = (!prevMonthValue.equals("")) ?  Long.parseLong(prevMonthValue): 0;

            // The monthly window lasts 30 times saleProgressiveTimer; once it has passed, the
            // window restarts from now and the month count resets. The weekly window below uses 7
            // times the timer in the same way.
            if(currentTime - prevMonthTime > GameParameter.saleProgressiveTimer * 30L){
                IUserPrefs.PREVIOUS_SUBS_MONTH_TIME.setPrefsValue("", String.valueOf(currentTime));
                IUserPrefs.PREVIOUS_SUBS_MONTH_COUNT.setPrefsValue("", "0");
            }

            if(currentTime - prevWeekTime > GameParameter.saleProgressiveTimer * 7L){
                IUserPrefs.PREVIOUS_SUBS_WEEK_TIME.setPrefsValue("", String.valueOf(currentTime));
                IUserPrefs.PREVIOUS_SUBS_WEEK_COUNT.setPrefsValue("", "0");
            }
            String monthValue = IUserPrefs.PREVIOUS_SUBS_MONTH_COUNT.getPrefsValue("", "");
            int monthCount = (!monthValue.equals("")) ? Integer.parseInt(monthValue): 0;
            String weekValue = IUserPrefs.PREVIOUS_SUBS_WEEK_COUNT.getPrefsValue("", "");
            int weekCount = (!weekValue.equals("")) ? Integer.parseInt(weekValue): 0;

            // Both caps must hold. For example, with a weekly limit of 2, the third purchase
            // within a week shows no popup even if the monthly count is still below its limit.
            if(weekCount<GameParameter.subscriptionWeekLimit && monthCount<GameParameter.subscriptionMonthLimit){
                PopupGroup.addPopUp(new SubscriptionSalePopup(item, this, widgetId, "shop_purchase"));
                weekCount++;
                monthCount++;
                IUserPrefs.PREVIOUS_SUBS_WEEK_COUNT.setPrefsValue("", String.valueOf(weekCount));
                IUserPrefs.PREVIOUS_SUBS_MONTH_COUNT.setPrefsValue("", String.valueOf(monthCount));
            }
        }
        // Subscribers without an overriding sale receive the subscribed quantity, matching the
        // tile's second row.
        if(isSubsApplicable(item)) {
            qty = item.getSubscribedQuantity();
        }
        // The expected change sent to the server carries only this resource and the quantity
        // granted.
        Map<DbResource.Resource, Integer> expectedDeltaResourcePair = User.getNewResourceDifferenceMap();
        expectedDeltaResourcePair.put(resourceName, qty);

        // With real billing, the grant is not applied here; the request carries the product id and
        // the origin tag followed by three commas.
        if(KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
            KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber,  origin + ",,,");
        }

        // Without market purchase, the resource is credited locally right away, the server is told
        // of the purchase, the resource display is refreshed and the user is flagged as a payer.
        if (!Config.MARKET_PURCHASE_ENABLED) {
            User.updateResourceCount(resourceName, qty);
            ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, "", origin, null, null, null, expectedDeltaResourcePair, "inapp" , true);
            KiwiGame.uiStage.updateResources();
            Utilities.setIsPayer(User.getUserPreferences());
            User.setPreference("kiwi_payer_flag_007", "1");
            User.daysSincePayment = Utility.getCurrentEpochTimeOnServer();
        }
        origin = JamPopup.JamPopupSource.MARKET.getName();
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    /**
     * Returns true only for a subscriber with a positive bundle percentage whose item is neither
     * the resource sale's best discounted item nor listed by product id in a running progressive
     * sale; a null item gives false.
     */
    public static boolean isSubsApplicable(PlanItem item){
        if(item == null){
            return false;
        }
        boolean progressiveSale = false;
        if (SaleSystem.isProgressiveSaleOn()) {
            String productId = AssetHelper.getPlan(item.getPlan().id).productIdentificationNumber;
            // The progressive sale's extra info is searched for the product id as a substring.
            progressiveSale = SaleSystem.FeatureClass.progressive_sale.getExtraInfo().contains(productId)?true:false;
        }
        boolean applicable = true;
        if((SaleSystem.isResourceSaleOn() && item.matchesBestDiscountedItem()) || progressiveSale){
            applicable = false;
        }
        applicable = applicable && Config.isSubscribed && GameParameter.subscribedBundlePercentage > 0;
        return applicable;
    }
}
