/*
 * Shows what a subscription reward granted, driven by the caller's map from resource to amount.
 * The map sets the title, which names one main resource chosen by a fixed precedence. It also sets
 * a row of tiles, one per entry in priority order with plus signs between them. When
 * GameParameter.giveSubsBonus is set, an extra row shows a bonus parsed from
 * GameParameter.subsBonus. The constructor stores the map before building the layout because both
 * the title and the rows read it; initializeContent does nothing.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscriptionRewardPopup extends PopUp {

    protected Label titleLabel;
    protected Container infoWindow;
    protected Container bundleItemContainer;
    protected PopupDefinition myDef;
    /**
     * Maps each granted resource to the amount shown on its tile; the values are displayed as
     * given.
     */
    HashMap<Resource, Integer> resourcesDifference;

    public SubscriptionRewardPopup(HashMap<Resource, Integer> resourcesDifference) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SUBSCRIPTION_REWARD_POPUP);
        // The map must be assigned before initializeLayout runs, because getMainRewardedResource
        // and the tile loop both read it.
        this.resourcesDifference = resourcesDifference;
        initializeLayout();
        initializeContent();
    }

    /**
     * Checks AXE, GOLD, SILVER and CHEER in that order and takes the first one with a positive
     * amount; for example, {GOLD: 50, CHEER: 10} yields GOLD's name. If none of them qualifies,
     * null is passed to toUpperCaseFirstLetter.
     */
    private String getMainRewardedResource(){
        String rewardTitle = null;

        // The null checks come before the comparisons because a missing key returns null, and
        // unboxing null would throw.
        if (resourcesDifference.get(Resource.AXE)!= null
                && resourcesDifference.get(Resource.AXE)>0)
            rewardTitle = Resource.AXE.getName();
        else if (resourcesDifference.get(Resource.GOLD)!= null
                && resourcesDifference.get(Resource.GOLD)>0)
            rewardTitle = Resource.GOLD.getName();
        else if (resourcesDifference.get(Resource.SILVER)!= null
                && resourcesDifference.get(Resource.SILVER)>0)
            rewardTitle = Resource.SILVER.getName();
        else if (resourcesDifference.get(Resource.CHEER)!= null
                && resourcesDifference.get(Resource.CHEER)>0)
            rewardTitle = Resource.CHEER.getName();

        return Utility.toUpperCaseFirstLetter(rewardTitle);
    }

    protected void initializeLayout() {
        // The title joins the reward title text, the main resource name and "!".
        final Group titleIcon = initTitleAndCloseButton(UiText.SUBSCRIPTION_REWARD_TITLE.getText()+getMainRewardedResource()+"!", Config.scale(415.0), (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
        titleLabel = (Label) titleIcon.findActor(POPUP_TITLE);

        // Unlike the other sale popups, this window is a plain Container that keeps its width from
        // the asset; only its height is set, to a scaled 340.
        infoWindow = new Container(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        infoWindow.setDimensions(infoWindow.width, Config.scale(340.0));
        infoWindow.x = (width - infoWindow.width)/2.0f;
        infoWindow.y = (height - infoWindow.height)/2.0f;
        addActor(infoWindow);

        // The vertical layout matches the window's size and stacks the description, the tile row
        // and the optional bonus row.
        VerticalContainer bundleLayout = new VerticalContainer((int)infoWindow.width,(int)infoWindow.height);
        Label rewardLabel = new Label(UiText.SUBSCRIPTION_REWARD_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
        // top wrap alignment, centered lines
        rewardLabel.setAlignment(2, 1);
        rewardLabel.setWrap(true);
        bundleLayout.add(rewardLabel).width(Config.scale(500.0)).height(Config.scale(70.0));

        Container rewardItemRow = new Container();
        // The keys are copied into a list so they can be sorted by their "priority" field without
        // touching the map.
        List<Resource> sortedResources = new ArrayList<Resource>();
        sortedResources.addAll(resourcesDifference.keySet());
        int  count = 0;
        for (Resource resource: Utility.getSortedListByField(sortedResources, "priority")) {
            // count starts at 1 for the first tile, so a plus follows every tile except the last;
            // with three resources the row reads tile + tile + tile.
            count++;
            VerticalContainer rewardItemContainer = new VerticalContainer();

            PackedAsset assetToLoad = PackedAsset.get("resource", "4-" + resource.getAbsoluteName());
            // The packed resource asset is loaded before the image that uses it is built.
            assetToLoad.load();

            rewardItemContainer.add(new TextureAssetImage(UiAsset.SALE_ITEM_TILE));
            TextureAssetImage rewardItemIcon = new TextureAssetImage(assetToLoad);
            // The icon is drawn at 65% of its size, truncated to int; for example, 100x80 becomes
            // 65x52.
            int widgetWidth = (int)(rewardItemIcon.width * 0.65);
            int widgetHeight = (int)(rewardItemIcon.height * 0.65);
            // The negative top padding equals the tile height plus a scaled 10, which pulls the
            // icon up so it sits over the tile above it.
            rewardItemContainer.add(rewardItemIcon).width(widgetWidth).height(widgetHeight).padTop(-UiAsset.SALE_ITEM_TILE.getHeight() - Config.scale(10.0));
            // The caption reads as the amount, the capitalised resource name and "!", for example
            // "50 Gold!".
            Label itemQtyLabel = new Label(String.valueOf(resourcesDifference.get(resource)) +" "+Utility.toUpperCaseFirstLetter(resource.getName())+"!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
            rewardItemContainer.add(itemQtyLabel);
            rewardItemRow.add(rewardItemContainer).expand();
            if (count<resourcesDifference.size()){
                Label plusLabel = new Label("+", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_32_WHITE));
                plusLabel.setAlignment(1);
                rewardItemRow.add(plusLabel).width(Config.scale(90.0));
            }
        }
        bundleLayout.add(rewardItemRow);

        if (GameParameter.giveSubsBonus){
            Container bonusRow = new Container();
            Label qtyLabel = new Label(UiText.SUBSCRIPTION_REWARD_EXTRA_BONUS_DESC.getText()+ " ", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
            bonusRow.add(qtyLabel);
            // subsBonus holds "<resourceId>:<quantity>"
            String reward[] = GameParameter.subsBonus.split(":");
            qtyLabel = new Label(reward[1] +" "+ Utility.toUpperCaseFirstLetter(reward[0]),
                    KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
            bonusRow.add(qtyLabel).width(Config.scale(125.0));
            TextureAssetImage rewardIcon = new TextureAssetImage(PackedAsset.get("resource", "4-" + DbResource.findById(reward[0]).getResource().getAbsoluteName()));
            // The bonus icon is drawn at 55% of its size, a little smaller than the reward tiles.
            bonusRow.add(rewardIcon).width((int)(rewardIcon.width*0.55)).height((int)(rewardIcon.height*0.55));
            bundleLayout.add(bonusRow);
        }
        infoWindow.add(bundleLayout).expand();

        // The mid-size THANKS button is padded like the other sale popups' buttons, but with
        // scaled padding values.
        Cell okButtonCell = addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.OKAY_BUTTON, UiText.THANKS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true);
        ((Cell) ((Button) okButtonCell.bottom().expandY().padBottom(Config.scale(12.0)).getWidget()).getCells().get(0)).padBottom(Config.scale(5.0));
    }

    @Override
    public void click(WidgetId widgetId) {
        // Both CLOSE_BUTTON and OKAY_BUTTON call stash(true), so the two ways of closing the popup
        // behave the same.
        switch (widgetId) {
            case CLOSE_BUTTON:
            {
                stash(true);
             }
            break;
            case OKAY_BUTTON:
            {
                stash(true);
            }
            break;
        }
    }

    protected void initializeContent() {

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
