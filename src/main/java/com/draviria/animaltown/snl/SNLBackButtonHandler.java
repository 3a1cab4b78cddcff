/*
 * Back-button handler labelled "SNL" that reopens the snakes-and-ladders popup, reusing a stored
 * instance when one exists.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.ui.BackButtonHandler;
import com.draviria.animaltown.ui.common.PopupGroup;

public class SNLBackButtonHandler implements BackButtonHandler {

    @Override
    public void onBackPressed() {
        // With no stored instance a new popup is shown; otherwise the stored one is re-added and
        // the field cleared.
        if (SNLPopup.instance == null) {
            SNLPopup.showSNLPopup();
        } else {
            PopupGroup.addPopUp(SNLPopup.instance);
            SNLPopup.instance = null;
        }
    }

    @Override
    public String getText() {
        return "SNL";
    }
}
