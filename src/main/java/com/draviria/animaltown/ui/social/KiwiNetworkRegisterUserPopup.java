/*
 * A small registration pop-up with a user-name text field and a wrapped instruction label, both
 * placed at fixed positions in the announcement area. Any click goes to the base handler and then
 * cancels the pending social request. The static get returns the pop-up looked up for the
 * exit-game id, typed as ExitGamePopup.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ExitGamePopup;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.social.BaseSocialNetwork;

public class KiwiNetworkRegisterUserPopup extends GenericSmallPopUp {

    public KiwiNetworkRegisterUserPopup() {
        super(WidgetId.INAPPROPRIATE_NAME_POPUP, UiText.REGISTER_USER_POPUP_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, "OKAY");
        initializeContent();
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);

        // The field is built from the inherited skin and placed by absolute x/y, not by a table
        // cell. Its text is not read anywhere in this class.
        TextField userNametextField = new TextField(skin);
        userNametextField.x = 10.0F;
        userNametextField.y = 45.0F;
        announcement.addActor(userNametextField);
        Label instructionText = new Label(UiText.REGISTER_USER_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
        instructionText.setAlignment(1, 1);
        instructionText.setWrap(true);
        instructionText.x = 10.0F;
        // The label sits 30 units below the text field's y of 45, so it appears under the input.
        instructionText.y = 15.0F;

        announcement.addActor(instructionText);
    }

    /**
     * The lookup uses the ExitGamePopup class and the game-exit id, not this class.
     */
    public static ExitGamePopup get() {
        return get(ExitGamePopup.class, WidgetId.GAME_EXIT_POPUP);
    }

    @Override
    public void click(WidgetId id) {
        // The request is cancelled for every id once the base handler has run.
        super.click(id);
        BaseSocialNetwork.onRequestCancel();
    }
}
