/*
 * A small pop-up that shows a caller-chosen message about an unacceptable name. While it is open
 * it disables the register button in a caller-supplied container. Any click on it passes to the
 * base handler, cancels the pending social request, and re-enables that button.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.social.BaseSocialNetwork;

public class InappropriateNamePopup extends GenericSmallPopUp {

    private Container buttonContainer;
    UiText description;

    public InappropriateNamePopup(UiText uiText, Container container) {
        super(WidgetId.INAPPROPRIATE_NAME_POPUP, UiText.INAPPROPRIATE_NAME_TITLE.getText(), UiAsset.SOCIAL_ANNOUNCER, "OKAY");
        // The description has to be assigned before initializeContent runs, because the label
        // reads it. The super constructor runs before this line, so the call is made here again.
        description = uiText;
        initializeContent();
        buttonContainer = container;
        // The register button stays disabled until this pop-up receives a click.
        buttonContainer.disableButton(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON);
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
        Label instructionText = new Label(description.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
        instructionText.setAlignment(1, 1);
        instructionText.setWrap(true);
        instructionText.x = 10.0F;
        instructionText.y = 45.0F;

        announcement.addActor(instructionText);
        character.x = 45.0F;
        character.y = 90.0F;
    }

    @Override
    public void click(WidgetId id) {
        // Every id, not just OK or close, cancels the pending request and restores the register
        // button.
        super.click(id);
        BaseSocialNetwork.onRequestCancel();
        buttonContainer.enableButton(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON);
    }


}
