/*
 * Asks the player to confirm closing another popup, warning that the reward will be lost. OK
 * forwards CONFIRM_CLOSE to the parent popup, stashes this one and asks the device app to fetch
 * the minigame-complete ad, while Cancel only stashes it. Every position and padding goes through
 * Config.scale.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

public class ConfirmationPopUp extends PopUp implements IClickListener {
    /**
     * The popup whose close is being confirmed; it receives CONFIRM_CLOSE.
     */
    PopUp parentPopup;

    public ConfirmationPopUp(PopUp parentPopup) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);
        this.parentPopup = parentPopup;
        // The title is placed 62 scaled units below the top edge.
        initTitle("CONFIRMATION", ( int ) height - Config.scale(62.0), ( int ) width, LabelStyleName.BOLD_32_CUSTOM_BROWN);
        Container container = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        container.x = Config.scale(50.0);
        container.y = Config.scale(81.0);
        this.addActor(container);
        Label text = new Label("You will lose your reward if you don't finish. Are you sure you want to close?", KiwiGame.getSkin()
                .getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        // centered horizontally and vertically
        text.setAlignment(1, 1);
        text.setWrap(true);
        // The text is pushed right and wrapped at 250 scaled units, leaving room for the announcer
        // image on the left.
        container.add(text).expand().right().padRight(Config.scale(30.0)).width(Config.scale(250.0));
        TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        announcerImage.x = Config.scale(5.0);
        announcerImage.y = Config.scale(87.0);
        this.addActor(announcerImage);
        Container buttonsContainer = new Container();
        // The 230-unit right padding here and the matching left padding on Cancel spread the two
        // buttons apart inside a container placed at x 270.
        TextButton okayButton = ( TextButton ) buttonsContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.OKAY_BUTTON, "Okay",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).expand().bottom().padBottom(Config.scale(22.0))
                .padRight(Config.scale(230.0)).getWidget();
        // The first cell of each TextButton holds its label; its bottom padding is zeroed.
        Cell okCell = ( Cell ) okayButton.getCells().get(0);
        okCell.padBottom(Config.scale(0.0));
        TextButton cancelButton = ( TextButton ) buttonsContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.CANCEL_BUTTON,
                "Cancel", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).expand().bottom()
                .padBottom(Config.scale(22.0)).padLeft(Config.scale(230.0)).getWidget();
        Cell cancelCell = ( Cell ) cancelButton.getCells().get(0);
        cancelCell.padBottom(Config.scale(0.0));
        buttonsContainer.setListener(this);
        buttonsContainer.x = Config.scale(270.0);
        buttonsContainer.y = Config.scale(0.0);
        this.addActor(buttonsContainer);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CANCEL_BUTTON:
                stash(true);
                break;
            case OKAY_BUTTON:
                // The parent is told to close before this popup is stashed.
                parentPopup.click(WidgetId.CONFIRM_CLOSE);
                stash(false);
                KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.MINIGAME_COMPLETE);
                break;
            default:
                break;
        }
    }
}
