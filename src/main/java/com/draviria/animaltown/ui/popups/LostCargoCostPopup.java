/*
 * Shows the cost of a lost-cargo state transition as text. When the player confirms, it checks
 * that they can pay, deducts the cost and starts the transition; otherwise it opens a jam popup.
 * The constructor stores the actor and the cost map before initializeContent, which reads the map
 * to build the description. On confirmation, resources are checked against AssetHelper's cost list
 * for the actor's state, while collectables are checked against the popup's own map. Deduction
 * then uses that map as well.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LostCargoCostPopup extends GenericSmallPopUp {

    /**
     * Cost for each item. Collectables and resources share the map, told apart by getGameItemType.
     */
    Map<IGameItem, Integer> assetStateCost;
    PlaceableActor actor;

    public LostCargoCostPopup(PlaceableActor actor, Map<IGameItem, Integer> assetStateCost) {
        super(WidgetId.SUFFICIENT_RESOURCE_POPUP, UiText.STATE_TRANSISITION_COST.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        this.assetStateCost = assetStateCost;
        this.actor = actor;
        setListener(this);
        // Must follow the field assignments, because initializeContent iterates assetStateCost.
        initializeContent();
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18); //fix the position of close button
        String description = UiText.STATE_TRANSISITION_COST.getText();
        // Appends " quantity name " for each item in keySet order. For example, 3 of a collectable
        // named shell adds " 3 shell ". Collectables are always listed. Resources are listed by id
        // and only when their quantity is above zero.
        for (IGameItem gameItem : assetStateCost.keySet()){
                int quantity = assetStateCost.get(gameItem);
                if(gameItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
                    Collectable collectable = (Collectable) gameItem;
                    description = description.concat(" " + quantity).concat(" " + collectable.name + " ");
                }
                if(gameItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)){
                    DbResource resource = (DbResource) gameItem;
                    if(quantity > 0)
                        description = description.concat(" " + quantity).concat(" " + resource.id + " ");
                }
            }
        //add the label
        Label message = new Label(description,KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        message.setAlignment(1, 1);
        // Width 250 and position (36, 55) are unscaled values within the announcement actor.
        message.width = 250;
        message.setWrap(true);
        message.x = 36;
        message.y = 55;
        announcement.addActor(message);
    }


    @Override
    public void click(WidgetId id) {
        switch (id) {
            case YES_BUTTON:
                // The popup is stashed before any check, so both the transition path and the jam
                // popup run with it already closed.
                stash(true);
                DbResource missingResource = null;
                int missingCount = 0;
                boolean missing = false;
                // The loop stops at the first resource the user has too little of. It leaves that
                // resource and its required quantity for the jam popup. If nothing is short, the
                // variables keep the last entry but missing stays false.
                for (AssetStateCost ast : AssetHelper.getAssetStateCostFC(actor.userAsset.getState(), 0)) {
                    missingCount = ast.quantity;
                    missingResource = ast.getDbResourceType();
                    if (User.getResourceCount(missingResource.getResource()) < missingCount) {
                        missing = true;
                        break;
                    }
                }

                // Collectable shortfalls only set the flag; the jam popup gets the resource from
                // the loop above, or none when the state costs no resource.
                for (IGameItem gameItem : assetStateCost.keySet()) {
                    int quantity = assetStateCost.get(gameItem);
                    // The && short-circuit ensures the Collectable cast runs only after the type
                    // check succeeds.
                    if (gameItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) && (User.getCollectableCount(((Collectable) gameItem).id) < quantity)) {
                        missing = true;
                    }
                }
                if (!missing) {
                    Set<IGameItem> assetStateReq = assetStateCost.keySet();
                    Map<Collectable, Integer> collectableMap = new HashMap();

                        // Starts from a fresh difference map, and each resource cost is stored as
                        // a negative amount. For example, a cost of 50 becomes -50, and
                        // updateResourceCount applies all of them together after the loop.
                        Map<DbResource.Resource, Integer> userResources = User.getNewResourceDifferenceMap();
                        for (IGameItem gameItem : assetStateReq) {
                            int quantity = assetStateCost.get(gameItem);
                            if (gameItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                                Collectable currentItem = (Collectable) gameItem;
                                int amount = User.getCollectableCount(currentItem.id);
                                collectableMap.put((Collectable) gameItem, quantity);
                                try {
                                    // Collectables are deducted here, one at a time. A
                                    // NegativeCountException is only printed, and the loop carries
                                    // on with the next item.
                                    User.reduceCollectableCount(currentItem, quantity, false );
                                } catch (User.NegativeCountException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (gameItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                                userResources.put(((DbResource)gameItem).getResource(), -quantity);
                            }
                        }
                        // Once every cost is collected, it is deducted and the transition starts.
                        User.updateResourceCount(userResources);
                        actor.checkPreConditionsAndStartStateTransition(false);

                } else {
                    // Tells the jam popup that the request came from lost cargo, and passes the
                    // shortfall found by the resource loop.
                    JamPopup.show(actor.userAsset.getAsset(), missingResource == null ? null : missingResource.getResource(), missingCount, JamPopup.JamPopupSource.LOST_CARGO, "", "");
                }
                break;
            // Closing only stashes the popup; nothing is checked or deducted.
            case CLOSE_BUTTON:
                stash(true);
                break;
            default:
                break;
        }
    }
}
