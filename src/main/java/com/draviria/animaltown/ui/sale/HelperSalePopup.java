/*
 * Offers a time-limited purchase of one helper for gold, built from the helper id passed to the
 * constructor, which resolves the asset that every image path, text lookup, cost and purchase call
 * uses. The popup is its own click listener: the buy button checks the user's gold and opens a
 * confirmation popup that also reports back here, and only that confirmation performs the
 * purchase. The static checkandActivate is the entry point that decides whether to add the sale
 * HUD icon and schedule this popup, and it limits how often the popup appears by storing the last
 * show time in user preferences.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.old.GenericConfirmationPopUp;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class HelperSalePopup extends PopUp implements IClickListener {

    /**
     * Resolved once in the constructor; checkandActivate only schedules the popup for ids where
     * AssetHelper.getAsset returned non-null.
     */
    private Asset helperAsset;

    /**
     * Used as a prefix: a helper-specific definition is looked up as this id plus "_" plus the
     * helper id, with the bare id as the fallback.
     */
    public static String HELPER_SALE_POPUP_ID = "le_helper_sale";
    public static String HELPER_SALE_POPUP_TEXT = "le_helper_sale_text";

    /**
     * Takes a single String, matching the one-element parameter list that checkandActivate passes
     * to schedulePopUp together with this class.
     */
    public HelperSalePopup(String helperId) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.HELPER_SALE_POPUP);
        this.helperAsset = AssetHelper.getAsset(helperId);
        initializePopup();
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    private void initializePopup() {
        // Helper-specific title definition, falling back to the generic one
        PopupDefinition popupDef = PopupDefinition.queryByName(HELPER_SALE_POPUP_ID + "_" + helperAsset.id);
        if (popupDef == null) {
            popupDef = PopupDefinition.queryByName(HELPER_SALE_POPUP_ID);
        }
        initTitleAndCloseButton(popupDef.title, (int) height - 57, (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_24_CUSTOM_BROWN);

        // The content panel is centered horizontally, shifted 1 pixel left, and starts 77 pixels
        // up to leave room for the buy button below it.
        VerticalContainer v = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        v.x = (width - v.width) / 2 - 1;
        v.y = 77;
        addActor(v);
        initializeContent(v);

        // The button's label is the gold cost from getCost, so the displayed price comes from the
        // same value the click handler checks and spends.
        CompositeButton ageButton = new CompositeButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL, UiAsset.COST_DISPLAY_GOLD, UiAsset.COST_DISPLAY_GOLD_H, TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL, WidgetId.HELPER_BUY_BUTTON, WidgetId.LABEL_NAME,
                "" + getCost(), "", this);

        ageButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(37);
        ageButton.getCell(WidgetId.LABEL_NAME.getName()).center().expand().padRight(30);
        ageButton.setListener(this);
        add(ageButton).expand().bottom().padBottom(23).padRight(8).expand();
    }

    private void initializeContent(VerticalContainer vc) {
        // All three image paths are built from the helper id. The first two images also get a
        // fixed second texture and a true flag, while the name image gets neither.
        Image backImage = ((Image) new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_" + helperAsset.id + ".png", false), GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_zombie_porcupine.png", false), true));
        Image egg = ((Image) new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_" + helperAsset.id + "_effects.png", false), GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_zombie_porcupine_effects.png", false), true));
        Image name = ((Image) new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_" + helperAsset.id + "_name.png", false)));

        backImage.touchable = false;
        // Places the helper artwork 250 pixels into the panel, to the right of the effects and
        // name images at x 20.
        backImage.x = (300 - 50);
        vc.addActor(backImage);

        egg.touchable = false;
        egg.x = 20;
        egg.y = 60;
        vc.addActor(egg);

        name.touchable = false;
        name.x = 20;
        name.y = 20;
        vc.addActor(name);
        PopupDefinition info;
        // Applies the same helper-specific-then-generic lookup as the title, this time for the
        // description text.
        info = PopupDefinition.queryByName(HELPER_SALE_POPUP_TEXT + "_" + helperAsset.id);
        if (info == null) {
            info = PopupDefinition.queryByName(HELPER_SALE_POPUP_TEXT);
        }
        Label text = new Label(info.title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        text.x = 130;
        text.y = 160;
        vc.addActor(text);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case HELPER_BUY_BUTTON: {
                // If the user does not have enough gold, for example 30 gold against a cost of 50,
                // a jam popup for gold is shown with the full cost, and nothing is bought.
                if (User.getResourceCount(DbResource.Resource.GOLD) < getCost()) {
                    JamPopup.show(null, DbResource.Resource.GOLD, getCost(), JamPopup.JamPopupSource.HELPERSALE, "", "");
                } else {
                    // When the user already owns this premium helper, the popup just closes with
                    // stash(false), the same call used after a purchase.
                    if (!Shop.isPremiumHelperAlreadyExists(helperAsset.id)) {
                        Helper helper = AssetHelper.getHelper(helperAsset.id);
                        // Fills placeholders in the shared confirmation text: "helper_name"
                        // becomes the helper's name, "sword_quantity" becomes the gold cost, and
                        // "axes" becomes "gold" so the text names the right currency.
                        String text = new String(UiText.HELPER_AXE_SALE_CONFIRMATION_TEXT.getText());
                        text = text.replace("helper_name", helper.name);
                        text = text.replace("sword_quantity", Integer.toString(getCost()));
                        text = text.replace("axes", "gold");
                        // Passing this as the listener makes the confirmation arrive back in click
                        // as CONFIRMATION_POPUP.
                        PopupGroup.addPopUp(new GenericConfirmationPopUp(WidgetId.CONFIRMATION_POPUP, this, UiText.HELPER_AXE_SALE_CONFIRMATION_TITLE.getText(), text, helper));
                    } else {
                        stash(false);
                    }
                }
            }
            break;
            case CONFIRMATION_POPUP: {
                // Runs only after confirmation. It starts the purchase, reports a FREE activity on
                // the asset to quests, removes the sale HUD icon, refreshes the bound-helpers
                // market category so it shows the change, and then closes the popup.
                helperAsset.startPurchase();
                QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, helperAsset, Activity.findActivity(Config.ActivityName.FREE));
                KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
                KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
                stash(false);
            }
            break;
            case CLOSE_BUTTON: {
                // The close button uses stash(true), while both purchase paths use stash(false).
                stash(true);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Reads the gold entry of the helper asset's cost, which is shared by the button label, the
     * affordability check and the confirmation text.
     */
    private int getCost() {
        return helperAsset.getCost(DbResource.Resource.GOLD).quantity;
    }

    /**
     * Returns without doing anything when the helper sale is off, when the user already has a
     * helper with this id, or when the id resolves to no asset. Otherwise it always adds the HUD
     * icon, but it schedules the popup only if more than saleProgressiveTimer has passed since the
     * stored time.
     */
    public static void checkandActivate(String id) {
        Utility.getCurrentEpochTimeOnServer();

        if (!SaleSystem.isHelperSaleOn()) {
            return;
        }
        // No sale for a helper the user already owns
        List<HelperActor> helpers = Helper.getAllHelpers();
        for (HelperActor ha : helpers) {
            if (ha.getHelperId().equals(id)) {
                return;
            }
        }

        if (AssetHelper.getAsset(id) == null) {
            return;
        }
        String previousTimeString = IUserPrefs.PREVIOUS_HELPER_SALE_POPUP_TIME.getPrefsValue("", "");
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        // An empty preference counts as time 0, so the first call shows the popup. For example,
        // with a timer of 3600, a previous time of 1000 and a current time of 4000, only 3000 has
        // passed, so only the icon is added.
        long previousTime = previousTimeString.equals("") ? 0 : Long.parseLong(previousTimeString);
        // The HUD icon is created from its class, a String parameter type and the id as the
        // argument.
        KiwiGame.uiStage.initializeHudInUIThread(HelperSaleHUDIcon.class, new Class<?>[] { String.class }, new Object[] { id });
        if (currentTime - previousTime > GameParameter.saleProgressiveTimer) {
            List<Object> params = new ArrayList<Object>();
            params.add(id);
            PopupGroup.getInstance().schedulePopUp(HelperSalePopup.class, params);
            // The time is stored only when the popup is scheduled, so adding the icon alone does
            // not restart the waiting period.
            IUserPrefs.PREVIOUS_HELPER_SALE_POPUP_TIME.setPrefsValue("", "" + currentTime);
        }

    }

}
