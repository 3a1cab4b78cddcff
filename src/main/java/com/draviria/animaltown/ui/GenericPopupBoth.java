/*
 * Full-screen popup built from a PopupDefinition. It shows a title, a short message and a bundle
 * of items, and it grants those items when it closes. The bundle comes from the first of three
 * sources that is set: a plan looked up by planId, a single Reward, or entries parsed from the
 * definition's description. initializeLayout and reward read the same public fields, so planId and
 * reward must be set before the layout is built and kept until the popup closes.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.BundleItem;
import com.draviria.animaltown.user.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericPopupBoth extends GenericPopupCommon {

    protected Container infoWindow;
    protected Label titleLabel;
    protected Container bundleItemContainer;
    private VerticalContainer contentContainer;
    public String planId;
    public Reward reward;
    public String miniGame;
    public String miniGameId;


    public GenericPopupBoth( WidgetId backgroundId ) {
        this(backgroundId, null);
    }

    String src;
    public GenericPopupBoth( WidgetId backgroundId, String src ) {
        super(UiAsset.BACKGROUND_FULLSCREEN, backgroundId);
        this.src = src;
    }

    @Override
    protected void initializeLayout()  {
        // The title holds up to two parts split on ';'. For "Gift;Enjoy" the header reads Gift and
        // the message reads Enjoy; without a ';' title2 stays null.
        String[] temp = popDef.title.split(";");
        String title = "";
        String title2 = null;
        if (temp != null && temp.length > 0)
            title = temp[0];
        if (temp != null && temp.length > 1) {
            title2 = temp[1];
        }

        titleLabel = (Label)initTitleAndCloseButton(title, (int)AssetConfig.scale(400), (int)this.width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN).findActor(POPUP_TITLE);

        infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
        infoWindow.x = (width - infoWindow.width) / 2;
        infoWindow.y = (height - infoWindow.height)  / 2;
        addActor(infoWindow);
        VerticalContainer info = new VerticalContainer();
        Label.LabelStyle contentInfoStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false);
        Label contentInfoLabel =  new Label(title2, contentInfoStyle );
        // bottom, center
        contentInfoLabel.setAlignment(4, 1);
        info.add(contentInfoLabel);
        infoWindow.add(info).expand().center();

        // The buy button is added only when the first part of the definition's announcerImage is
        // non-blank.
        String buttonText = getButtonText(popDef);
        if (buttonText != null) {
            addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).bottom().padBottom(20);
        }

        // The content area is as wide as the full-screen background minus 50 scaled units, and as
        // tall as the info window.
        info.add(contentContainer = new VerticalContainer((int)((UiAsset.BACKGROUND_FULLSCREEN.getWidth() - AssetConfig.scale(50))), (int)infoWindow.height));

        Container bundleCont = new Container();

        // Split before the branches, but used only when neither planId nor reward is set.
        String[] items = popDef.description.split(";");
        // planID?
        if (planId != null) {
            List<Plan> applicablePlans = AssetHelper.getPlanByID(planId, GenericDbHelper.DbType.GAME_DB);
            if (applicablePlans != null && applicablePlans.size() > 0) {
                // Only the first matching plan is used, and items with a quantity of zero or less
                // are left out of the display.
                List<PlanItem> planItemList = applicablePlans.get(0).getPlanItems();
                if (planItemList != null && planItemList.size() > 0) {
                    for (PlanItem planItem : planItemList){
                        DbResource item = planItem.getDBResource();
                        if (item != null && planItem.getOriginalQuantity() > 0) {
                            bundleCont.add(new BundleItem(item, planItem.getOriginalQuantity()));
                        }
                    }
                }
            }
        } else if (reward != null) {
                // Here the item is looked up with DbResource.findById for display, while reward()
                // looks up the same itemId with findByResourceId.
                bundleCont.add(new BundleItem(DbResource.findById(reward.itemId), reward.quantity));
        } else {
            VerticalContainer item;
            for (int i=0; i<items.length; i++) {
                // Each entry is id:text. A resource id shows that resource with parts[1] parsed as
                // its quantity, so "x:50" shows 50 of x. Any other id is a texture name, with
                // parts[1] as its caption. An entry without ':', or a resource entry with a
                // non-numeric quantity, throws.
                String[] parts = items[i].split(":");

                if (DbResource.isResource(parts[0].trim())) {
                    bundleCont.add(new BundleItem(DbResource.findById(parts[0].trim()), Integer.parseInt(parts[1].trim())));
                } else {
                    item = new VerticalContainer();
                    item.add(new TextureAssetImage(GameAssetManager.TextureAsset.get(parts[0].trim(), false)));

                    Label descLabel = new Label(parts[1].trim(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, false));
                    descLabel.setAlignment(4, 1);

                    item.add(descLabel);
                    bundleCont.add(item);
                }
            }
        }

        contentContainer.add(bundleCont);
    }

    @Override
    public void click( WidgetId widgetId ) {
        switch (widgetId) {
            case BUY_NOW:
                // Both buttons grant the reward before the popup is stashed, so closing pays out
                // the same as buying. They differ only in the close payload and the optional link.
                reward();
                setEventPayloadOnClose("link");
                stash(true);
                // The link opens after the popup is stashed, and only when the second
                // announcerImage part is non-blank.
                String url = getButtonUrl(popDef);
                if (url != null)
                    open(url);
                break;
            case CLOSE_BUTTON:
                reward();
                setEventPayloadOnClose("close");
                stash(true);
                break;
            default:
                break;
        }

    }

    public void reward() {
        Map<String, String> extraData = getExtraParams();
        // planID?
        if (planId != null) {
            // Unlike the layout, this grants every plan item that has a resource, including items
            // with a quantity of zero or less.
            List<Plan> applicablePlans = AssetHelper.getPlanByID(planId, GenericDbHelper.DbType.GAME_DB);
            if (applicablePlans != null && applicablePlans.size() > 0) {
                List<PlanItem> planItemList = applicablePlans.get(0).getPlanItems();
                if (planItemList != null && planItemList.size() > 0) {
                    Map<DbResource.Resource, Integer> resMap = User.getNewResourceDifferenceMap();
                    for (PlanItem planItem : planItemList){
                        DbResource item = planItem.getDBResource();
                        if (item != null ) {
                            resMap.put(item.getResource(), planItem.getOriginalQuantity());
                        }
                    }

                    // The same map first updates the user's counts and is then reported along with
                    // the minigame parameters.
                    User.updateResourceCount(resMap);
                    User.addResourceCountFromMinigame(resMap, extraData);
                }
            }
        } else if (reward != null) {
            Map<DbResource.Resource, Integer> resMap = User.getNewResourceDifferenceMap();
            resMap.put(DbResource.findByResourceId(reward.itemId), reward.quantity);
            User.updateResourceCount(resMap);
            User.addResourceCountFromMinigame(resMap, extraData);
        }
    }

    private Map<String, String> getExtraParams() {
        Map<String, String> extras = new HashMap<String, String>();
        // Without a miniGame the category falls back to "onesignal". minigame_id is added only
        // when it is set, while mode and activity_type are always the same fixed values.
        String category = miniGame != null ? miniGame : "onesignal";
        if (miniGameId != null) {
            extras.put("minigame_id", miniGameId);
        }
        extras.put("category", category);
        extras.put("mode", "free");
        extras.put("activity_type", "collect");

        return extras;
    }

    public static String getButtonText( PopupDefinition abDef ) {
        // announcerImage holds "text;url": for "Claim" the text is Claim and there is no URL. A
        // blank part gives null, and a non-blank part is returned untrimmed.
        String[] temp = abDef.announcerImage.split(";");
        return (temp.length > 0 && !temp[0].trim().isEmpty()) ? temp[0] : null;
    }

    public static String getButtonUrl( PopupDefinition abDef ) {
        String[] temp = abDef.announcerImage.split(";");
        return (temp.length > 1 && !temp[1].trim().isEmpty()) ? temp[1] : null;
    }
}
