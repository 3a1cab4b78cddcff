/*
 * Epic-artifact variant of the asset completion popup: it relabels the main button with the
 * asset's name and, on completion, starts the asset's state transition and then deducts each
 * required collectable.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class CompleteAssetEpicArtifact extends CompleteAssetPopup {

    public CompleteAssetEpicArtifact(PlaceableActor actor, Skin skin) {
        super(actor, skin);
        // The inherited label is cleared and replaced, then the button's enabled state is checked
        // again.
        mainButton.clear();
        mainButton.addCustomLabel(UiText.COMPLETE_ASSET_EPIC_POPUP_MAIN_BUTTON.getText() + this.actor.userAsset.getAsset().name.toUpperCase() + "!", KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL), true).padBottom(7).center().expand().padRight(7);
        checkAndToggleCompleteButton();
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                // Closing passes true, unlike completion, which hides with false.
                stash(true);
                break;
            case COMPLETE_ASSET_BUTTON:
                // Collectables are deducted only when the state transition reports success; a
                // count that would go negative is printed, and the loop goes on to the next item.
                stash(false);
                boolean success = actor.checkPreConditionsAndStartStateTransition(false);
                if (success) {
                    for (CollectableItemView assetStateCollectableModel : collectableItemsViewList) {
                        try {
                            User.reduceCollectableCount(assetStateCollectableModel.assetStateCollectable.getCollectable(), assetStateCollectableModel.requiredCount, false);
                        } catch (User.NegativeCountException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

}
