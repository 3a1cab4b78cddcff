/*
 * Offers inventory slots for purchase as a refill popup, relabeling its three buy options with
 * each plan's slot quantity. When a plan is chosen, checkAndPurchase charges the active resource
 * and raises the "inventorycollectable" count by the plan's quantity. It reports the change
 * through ServerApi and mirrors it in the local User state. It then refreshes the combined
 * inventory view and its resource bar before stashing itself. If the player does not have enough
 * of the resource, it opens a JamPopup instead.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class InventoryBuyPopup extends ReFillPopup implements IClickListener{

    private InventoryCombinedPopup inventoryView = null;

    public InventoryBuyPopup(DbResource.Resource activeResource, JamPopup.JamPopupSource jamPopupSource, UiText title, String planId, InventoryCombinedPopup inventoryCombinedPopup) {
        super(activeResource, jamPopupSource, null, title, planId, WidgetId.INVENTORY_BUY_POPUP);
        subTitle.setText("Would you like to get some more?");
        inventoryView =  inventoryCombinedPopup;
        resetPurchaseText();
        setTapjoyListeners(this);
    }

    /**
     * Expects at least three refill plans, each with at least one item; a first item with quantity
     * 5 yields "Buy 5 Inventory Slots".
     */
    public void resetPurchaseText(){
        String planId = refillPlans.get(0).getPlanItems().get(0).itemId;
        int quantity = refillPlans.get(0).getPlanItems().get(0).getQuantity();
        Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_THICK_BROWN);;
        String labelText = "Buy " + quantity+ " Inventory Slots";
        buyOptionLabel1.setStyle(style);
        buyOptionLabel2.setStyle(style);
        buyOptionLabel3.setStyle(style);
        buyOptionLabel1.setText(labelText);
        quantity = refillPlans.get(1).getPlanItems().get(0).getQuantity();
        labelText = "Buy " + quantity + " Inventory Slots";
        buyOptionLabel2.setText(labelText);
        quantity =refillPlans.get(2).getPlanItems().get(0).getQuantity();
        labelText = "Buy " + quantity + " Inventory Slots" ;
        buyOptionLabel3.setText(labelText);
    }

    @Override
    public void checkAndPurchase(Plan plan) {
        if (plan == null) {
            return;
        }
        DbResource.Resource activeResource = getActiveResource();
        Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
        int price = plan.getResourceCost(activeResource);
        // Only the plan's first item is used as the number of slots bought.
        int inventoryQuantity = plan.getPlanItems().get(0).getQuantity();
        if (User.getResourceCount(activeResource) >= price) {
            // The cost is stored as a negative difference, so a price of 20 becomes -20 for the
            // active resource.
            newResourceDifferenceMap.put(activeResource, 0 - price);
            User.getCollectables();
            // With 3 slots owned and a 5-slot plan, the new total is 8; the same total goes to the
            // server and into the local collectables map.
            int newCollectableCount = User.getCollectableCount("inventorycollectable") + inventoryQuantity;
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", inventoryQuantity, newCollectableCount, newResourceDifferenceMap, true, null);
            User.getCollectables().put("inventorycollectable", newCollectableCount);
            User.updateResourceCount(newResourceDifferenceMap);
            if(inventoryView!=null){
                inventoryView.refreshInventoryView();
            }
            // The combined popup's shared resource bar is updated even when inventoryView is null.
            Shop.updateResources(InventoryCombinedPopup.resourceBar);
            stash(false);
        } else {
            // The JamPopup receives the full price rather than the shortfall.
            JamPopup.show( null, activeResource, price, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, "",  "");
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                // Closing runs the normal close handling and then refreshes the combined popup's
                // resource bar.
                super.click(widgetId);
                InventoryCombinedPopup.updateResourcesBar();
                break;
            default:
                super.click(widgetId);
                break;
        }
    }

    /**
     * Always returns true after the popup has been handed to PopupGroup.
     */
    public static boolean show(DbResource.Resource resource, JamPopup.JamPopupSource source, UiText title, String planId, InventoryCombinedPopup inventoryCombinedPopup) {
        InventoryBuyPopup popup = new InventoryBuyPopup(resource, source, title, planId, inventoryCombinedPopup);
        PopupGroup.addPopUp(popup);
        return true;
    }
}
