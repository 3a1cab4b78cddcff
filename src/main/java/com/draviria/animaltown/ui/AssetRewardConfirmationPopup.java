/*
 * A confirmation dialog appears over a reward popup before that popup closes. Cancel stashes only
 * this dialog. Okay gives the parent popup a "confirm_close" close payload, stashes the parent and
 * then stashes this dialog. Both buttons send their clicks to click through this object as
 * listener.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

public class AssetRewardConfirmationPopup extends PopUp implements IClickListener {

    /**
     * The popup that Okay closes; it must not be null for the Okay path.
     */
    PopUp parentPopup;


    public AssetRewardConfirmationPopup(PopUp popup) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SPIN_WHEEL_CONFIRMATION_POPUP);
        parentPopup = popup;

        // The title sits 62 scaled units below the dialog's top edge.
        initTitle("Are You Sure?", (int) (height - AssetConfig.scale(62)), (int) width, LabelStyleName.BOLD_24_CUSTOM_BROWN);

        Container infoWindow = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        infoWindow.x = AssetConfig.scale(197);
        infoWindow.y = AssetConfig.scale(80);
        this.addActor(infoWindow);

        Label descriptionLabel = new Label("You will lose your reward if you close.", KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        descriptionLabel.setAlignment(1, 1);
        descriptionLabel.setAlignment(1, 1);
        descriptionLabel.setWrap(true);
        // The left padding of 150 pushes the wrapped warning to the right of the announcer image
        // added next.
        add(descriptionLabel).minWidth(270).center().expand().padBottom(10).padLeft(150);

        Image announcerImg = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        announcerImg.scaleX = 1.2f;
        announcerImg.scaleY = 1.2f;
        announcerImg.x = AssetConfig.scale(-40);
        announcerImg.y = AssetConfig.scale(80);
        addActor(announcerImg);


        Container buttonBack =new Container();
        buttonBack.setListener(this);
        buttonBack.addTextButton(UiAsset.BUTTON_MID, WidgetId.OKAY_BUTTON, "Okay", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
        buttonBack.addTextButton(UiAsset.BUTTON_MID, WidgetId.CANCEL_BUTTON, "Cancel", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);

        buttonBack.x = AssetConfig.scale(270);
        buttonBack.y = AssetConfig.scale(50);
        this.addActor(buttonBack);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId buttonType) {
        // Any widget id other than the two buttons is ignored.
        switch (buttonType) {
            case CANCEL_BUTTON:
                stash(true);
                break;
            case OKAY_BUTTON:
                // The payload is set before the parent is stashed, so that close carries
                // "confirm_close".
                parentPopup.setEventPayloadOnClose("confirm_close");
                parentPopup.stash(true);
                stash(false);
                break;
            default:
                break;
        }
    }

}
