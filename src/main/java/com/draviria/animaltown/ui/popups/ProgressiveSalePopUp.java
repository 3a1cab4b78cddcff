/*
 * Fullscreen sale popup listing the plans of the progressive sale, with a resource bar and a
 * scroll pane of shop plan tiles. The constructor parses the sale's product ids into the static
 * plans list. The nested scroll pane reads that list when it is built, so parsing must finish
 * before populateResourcePlans runs. checkandActivate uses the XP level, the sale flag and the
 * time of the last showing to decide whether to install the HUD icon and schedule this popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.ProgressiveSaleHUDIcon;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProgressiveSalePopUp extends PopUp implements IClickListener{

    VerticalContainer mainContainer;
    public Container resourceBar = null;
    /**
     * Shared by all instances and rebuilt by each constructor; ResourceScrollPane reads it, so the
     * most recently constructed popup decides the list.
     */
    static ArrayList<String> plans;

    /**
     * Keyed by widget id; each construction replaces the pane stored under its id.
     */
    private static Map<WidgetId, FlickScrollPane> resourceScrollPanes = new HashMap<WidgetId, FlickScrollPane>();
    public static String PROGRESSIVE_SALE_POPUP_ID = "progressive_sale";

    public ProgressiveSalePopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.PROGRESSIVE_SALE_POPUP );
        String title = SaleSystem.FeatureClass.progressive_sale.getExtraInfo2();
        // Falls back to a default title when the sale supplies none or an empty one.
        if(title == null || title.isEmpty())
            title = "Buy More, Save More";

        initTitleAndCloseButton(title , (int)height - 82, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_48_CUSTOM_BROWN);

        createOrUpdateResourceBar();
        plans = new ArrayList<String>();
        // product ids of the sale plans, separated by ';'
        String plansAvailable  = SaleSystem.FeatureClass.progressive_sale.getExtraInfo();
        if((plansAvailable != null) && !plansAvailable.isEmpty()){
            // Walks the string one ';' at a time: "a;b;c" yields "a" (end 1), "b" (end 3), then
            // "c" once indexOf returns -1. Empty segments are kept, so "a;;b" gives "a", "", "b",
            // and a trailing ';' adds an empty id.
            int start = 0;
            int end = 0;
            while(true){
                end = plansAvailable.indexOf(";", start);
                String planName;
                if(end == -1)
                    planName = plansAvailable.substring(start, plansAvailable.length());
                else
                    planName = plansAvailable.substring(start, end);
                plans.add(planName);
                if(end == -1)
                    break;
                start = end + 1;
            }
        }

        mainContainer = new VerticalContainer();
        add(mainContainer).padBottom(14);
        mainContainer.setBackground(UiAsset.SHOP_SCROLL_WINDOW);
        populateResourcePlans(WidgetId.PROGRESSIVE_SALE_PLANS);

    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    private void populateResourcePlans(WidgetId widgetId) {
        resourceScrollPanes.put(widgetId,new ResourceScrollPane(widgetId));
        FlickScrollPane scrollPane = resourceScrollPanes.get(widgetId);
        Cell cell = mainContainer.add(scrollPane).bottom().padBottom(-3).left().expand().padLeft(15);
        cell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
        cell.prefWidth(UiAsset.SHOP_SCROLL_WINDOW.getWidth() - 24);
        // With fewer than four product ids, overscroll is turned off.
        if(plans.size() < 4)
            scrollPane.setOverscroll(false);


    }

    public static String getProgressiveSaleItemType() {
        // Only the first product id is used; this requires the sale info to be set and that id to
        // match a plan.
        String productOfInterest = SaleSystem.FeatureClass.progressive_sale.getExtraInfo().split(";")[0];
        Plan plan = AssetHelper.getPlansWithProductId(productOfInterest);
        // A name with exactly one underscore returns the part after it, so "x_gold" gives "gold";
        // any other count returns the first part, so "gold" gives "gold" and "a_b_c" gives "a".
        String [] itemNumbers = plan.name.split("_");
        if(itemNumbers.length == 2){
            return itemNumbers[1];
        }
        return itemNumbers[0];
    }

    private static class ResourceScrollPane extends FlickScrollPane   {
        public ResourceScrollPane(WidgetId widgetId) {
            super(null, widgetId.getName());
            Table table = new Container();
            // count starts at the number of ids and drops by one per id, even when no plan is
            // found, so three ids give tiles 3, 2, 1, and a missing middle plan leaves 3 and 1.
            int count = plans.size();
            Plan plan;
            for(String prod : plans){
                plan = AssetHelper.getPlansWithProductId(prod);
                if(plan != null)
                    table.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, count));
                count--;
            }
            this.setWidget(table);
        }
        @Override
        public boolean touchDown(float x, float y, int pointer) {
            // Ignores touches while the pane is not attached to a stage.
            if (this.stage == null) {
                return false;
            }
            return super.touchDown(x, y, pointer);
        }
    }

    @Override
    public void click(WidgetId id) {
        switch (id) {
            case CLOSE_BUTTON:
                stash(true);
                // Closing the popup asks the device layer to fetch the sale-non-convert ad.
                KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.SALE_NONCONVERT);
                break;
        }

    }

    @Override
    public boolean whetherDisplay() {
        // Withheld while a guided task is forcing the player's actions.
        return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
    }

    public static void checkandActivate(){
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        int currentXpLevel = User.currentLevelMap.get(DbResource.Resource.XP).level;
        // No sale below XP level 3 or while the sale is off.
        if(currentXpLevel < 3)
            return;

        if(!SaleSystem.isProgressiveSaleOn())
            return;

        String time = IUserPrefs.PREVIOUS_PROGRESSIVE_SALE_POPUP_TIME.getPrefsValue("", "");
        // No stored time counts as 0, so the first check schedules the popup whenever the current
        // time exceeds the timer value.
        long lastShownTime = 0;
        if(!time.equals(""))
            lastShownTime = Long.parseLong(time);
        // The HUD icon is installed on every check that passes the level and sale gates, even when
        // the popup itself is not due.
        KiwiGame.uiStage.initializeHudInUIThread(ProgressiveSaleHUDIcon.class);

        // Example: last shown at 1000, now 5000, timer 3600 gives 4000 > 3600, so the popup is
        // scheduled and 5000 stored. A check at 6000 gives a gap of 1000 and is skipped.
        if(currentTime - lastShownTime > GameParameter.saleProgressiveTimer){
            ArrayList arrayList = new ArrayList();
            PopupGroup.getInstance().schedulePopUp(ProgressiveSalePopUp.class, arrayList);
            IUserPrefs.PREVIOUS_PROGRESSIVE_SALE_POPUP_TIME.setPrefsValue("", "" + currentTime);
        }
    }

    private void createOrUpdateResourceBar(){
        // The constructor always takes this branch because the field starts null; later calls only
        // refresh the shown resource values.
        if(resourceBar == null){
            resourceBar = new Container();
            Shop.initResourceBar(this, resourceBar);
            resourceBar.padBottom(10);
        } else {
            Shop.updateResources(resourceBar);
        }
    }
}
