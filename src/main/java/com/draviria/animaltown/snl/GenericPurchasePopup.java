/*
 * Shows a purchase popup whose title, description, price resource and quantity all come from the
 * PopupDefinition keyed by the popup's widget id name. Clicking buy either opens JamPopup when the
 * user lacks that resource, or sends a resource exchange to the server, deducts the cost locally
 * and closes. Closing through stash also closes an optional parent popup.
 */
package com.draviria.animaltown.snl;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class GenericPurchasePopup extends PopUp {

    /**
     * Optional popup closed together with this one by stash; it stays null with the one-argument
     * constructor.
     */
    PopUp parent = null;
    PopupDefinition popDef;
    public GenericPurchasePopup(WidgetId popupId) {
        super(UiAsset.BACKGROUND_MEDIUM, popupId);
        // Must load before initializeLayout, which reads its title, description, resource and
        // quantity.
        popDef = AssetHelper.getInstance(PopupDefinition.class, popupId.name());
        initializeLayout();
    }    

    public GenericPurchasePopup(WidgetId popId, PopUp parent) {
        // Runs the full setup, including layout, before parent is assigned.
        this(popId);
        this.parent = parent;   
    }

    public void initializeLayout(){
        initTitleAndCloseButton(popDef.title, 317, (int)width,
                UiAsset.CLOSE_BUTTON_SMALL,
                UiAsset.CLOSE_BUTTON_SMALL_H,
                LabelStyleName.COMPLETE_ASSET_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(17); 

       
        VerticalContainer verticalContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        // Centred horizontally (shifted 1 unit left) at a fixed height of 82.
        verticalContainer.x = (this.width - verticalContainer.width)/2 - 1;
        verticalContainer.y = 82;
        addActor(verticalContainer);


        Label description = new Label(popDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        // Align value 1 centres the text; with setWrap, long descriptions break within the cell's
        // minWidth.
        description.setAlignment(1, 1); 
        description.setWrap(true);
        verticalContainer.add(description).minWidth((int)verticalContainer.width-50).center().expand().padBottom(10).padLeft(5);

        // The same resource icon serves for the up and down states. The labels get leading spaces
        // so they clear the icon.
        CompositeButton purchaseButton = new CompositeButton(
                UiAsset.BUTTON_LARGE,
                UiAsset.BUTTON_LARGE_H, // Up, down
                LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL,
                DbResource.getButtonImage2(popDef.getResource()),
                DbResource.getButtonImage2(popDef.getResource()), TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL,
                WidgetId.PURCHASE_GAME, WidgetId.LABEL_NAME, "    "+popDef.getResourceQuantity(), "  "+UiText.BUY.getText(), this);

        purchaseButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(7);
        purchaseButton.getCell(WidgetId.LABEL_NAME.getName()).center().expand().padRight(30) ;


        purchaseButton.setListener(this);
        this.add(purchaseButton).expand().bottom().padBottom(23).padRight(8).expand();
       
      
    }
    
    @Override
    public void click(WidgetId id) {
        switch(id){
            case CLOSE_BUTTON:
                // Goes through this class's stash, so the parent popup closes too.
                stash(true);
                break;
            case PURCHASE_GAME:
                // Not enough of the price resource: JamPopup is shown and this popup stays open
                // without any server call.
                if (User.getResourceCount(popDef.getResource()) < popDef.getResourceQuantity()) {
                    JamPopup.show(null,popDef.getResource(),popDef.getResourceQuantity(), JamPopup.JamPopupSource.SNL,"","");
                    return;
                }
                
                // This map is sent to the server and then applied to the local counts, so both see
                // the same change.
                Map<DbResource.Resource, Integer> newStuffMap = User.getNewResourceDifferenceMap();
               
                // The price enters as a negative amount: for a quantity of 50, the resource's
                // entry becomes -50.
                newStuffMap.put(popDef.getResource(), -popDef.getResourceQuantity());
                Map<String, String> params = new HashMap<String, String>();
                params.put("category", "minigame");
                params.put("minigame_id", "snl");
                params.put("minigame_source", "buy");
                params.put("activity_type", "invest");
                // The params mark the exchange as a snl minigame buy with activity type invest.
                ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, newStuffMap, "invest", params , true);
                // Local counts are updated right after the server request is sent, without waiting
                // on its result.
                User.updateResourceCount(newStuffMap);
                // Calls PopUp.stash directly, so after a purchase only this popup closes and any
                // parent stays open.
                super.stash(true);
                break;
            default:
                break; 
        }   
    }   

    @Override
    public void stash(boolean force) {
        // The force argument is ignored; this popup and any parent are always force-stashed.
        super.stash(true);
        if(parent != null){
            parent.stash(true);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
