/*
 * A small pop-up shown when the user is logged into a different Facebook account than expected. It
 * puts a wrapped message naming the stored Facebook name into the announcement area. The static
 * getPopup hands creation to KiwiGame.setRunnable instead of building it in place.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.animaltown.user.User;

public class FBWrongAccountLoginPopUp extends GenericSmallPopUp {
    public FBWrongAccountLoginPopUp() {
        super(WidgetId.FBWRONGLOGIN_POPUP, "Wrong Account", UiAsset.RATE_APP_ANNOUNCER, "OK");
        initializeContent();
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
        // The message is two localized halves around the user's Facebook name, so the name sits in
        // the middle of the sentence.
        String desc = UiText.FBWRONGLOGIN_DESC_ONE.getText()+User.getFBName()+UiText.FBWRONGLOGIN_DESC_TWO.getText();
        Label instructionText = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        instructionText.setAlignment(1, 1);
        instructionText.setWrap(true);
        announcement.add(instructionText).minWidth(260).padLeft(23).center().expandY().padBottom(15);
    }

    public static void getPopup()
    {
        // The pop-up is created and added inside the Runnable given to KiwiGame.setRunnable, not
        // by the caller of getPopup.
        KiwiGame.setRunnable (new Runnable()
        {
            @Override
            public void run()
            {
                PopupGroup.addPopUp(new FBWrongAccountLoginPopUp());
            }
        });
    }
}
