/*
 * A refill popup that sells neighbor invite slots. resetPurchaseText labels three buy options from
 * the quantity of the first item in each of the first three refill plans. checkAndPurchase charges
 * the active resource and raises the "inviteslotcollectable" count both on the server and locally,
 * or opens the jam popup when there is not enough of the resource. Every click either closes the
 * popup or goes to the parent class, and the parent neighbor widget is refreshed afterwards.
 */
package com.draviria.animaltown.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.social.SocialNeighborWidget;
import com.draviria.animaltown.ui.social.SocialRequestWidget;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class SocialInviteSlotBuyPopUp extends ReFillPopup implements IClickListener {
    /**
     * May be null; it is refreshed after a click only when set.
     */
    SocialNeighborWidget parentWidget;
    public SocialRequestWidget requestWidget = null;
    public SocialInviteSlotBuyPopUp(DbResource.Resource source, JamPopup.JamPopupSource defaultBuySource, UiText message, String subtitle, SocialNeighborWidget parentWidget, SocialRequestWidget requestWidget) {
        // A null is passed as the third argument, and the subtitle text is cleared right after
        // construction.
        super(source, defaultBuySource, null, message, subtitle, WidgetId.SOCIAL_INVITE_SLOT_BUY_POPUP);
        subTitle.setText("");
        this.parentWidget = parentWidget;
        this.requestWidget = requestWidget;
        // Requires the parent to have loaded at least three refill plans, each with a PlanItem
        // first; otherwise the list lookups throw.
        resetPurchaseText();
        setTapjoyListeners(this);
    }

    public void resetPurchaseText(){
        String itemId = ((PlanItem)refillPlans.get(0).getPlanItems().get(0)).itemId;
        int itemCount = ((PlanItem)refillPlans.get(0).getPlanItems().get(0)).getQuantity();
        Label.LabelStyle style1= KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_THICK_BROWN);
        // Only the first option uses the singular "Slot", whatever its count; a quantity of 1
        // gives "Open 1 Neighbor Slot".
        String message = "Open "+itemCount+" Neighbor Slot";
        buyOptionLabel1.setStyle(style1);
        buyOptionLabel2.setStyle(style1);
        buyOptionLabel3.setStyle(style1);

        buyOptionLabel1.setText(message);
        itemCount = ((PlanItem)refillPlans.get(1).getPlanItems().get(0)).getQuantity();
        message = "Open "+itemCount+" Neighbor Slots";
        buyOptionLabel2.setText(message);

        itemCount = ((PlanItem)refillPlans.get(2).getPlanItems().get(0)).getQuantity();
        message = "Open "+itemCount+" Neighbor Slots";
        buyOptionLabel3.setText(message);
    }
    @Override
    public void checkAndPurchase(Plan chosenPlan) {
        if (chosenPlan == null) {
            return;
        }
        DbResource.Resource source = getActiveResource();
        // The map holds signed resource deltas, so a cost of 50 is stored as -50.
        Map<DbResource.Resource, Integer> costMap = User.getNewResourceDifferenceMap();
        // The cost is read in the active resource.
        int currResourceCost = chosenPlan.getResourceCost(source);
        int numItems = ((PlanItem)chosenPlan.getPlanItems().get(0)).getQuantity();

        // Having exactly the cost is enough.
        if (User.getResourceCount(source) >= currResourceCost) {
            costMap.put(source, 0 - currResourceCost);
            User.getCollectables();
            // New total = current slots + bought; 3 owned plus 2 bought sends an increment of 2
            // and a total of 5, then stores 5 locally.
            int collectableTotal = User.getCollectableCount("inviteslotcollectable") + numItems;
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inviteslotcollectable", numItems, collectableTotal, costMap, true, null);
            User.getCollectables().put("inviteslotcollectable", collectableTotal);
            // Local resources are reduced with the same delta map sent to the server, and the
            // popup closes.
            User.updateResourceCount(costMap);
            stash(false);
        } else {
            // When the resource is short, the jam popup shows the full cost and this popup stays
            // open.
            JamPopup.show(null, source, currResourceCost, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT,"", "");
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
            stash(false);
            break ;
            default:
                super.click(widgetId);
                break;
        }
        // Runs after every click, including close.
        if(parentWidget != null) {
            parentWidget.refresh();
        }
    }

    /**
     * Always adds a new popup and returns true.
     */
    public static boolean show(DbResource.Resource resource, JamPopup.JamPopupSource source, UiText message, String subtitle, SocialNeighborWidget parentWidget, SocialRequestWidget requestWidget) {
        PopupGroup.addPopUp(new SocialInviteSlotBuyPopUp(resource, source, message, subtitle, parentWidget, requestWidget));
        return true;
    }
}
