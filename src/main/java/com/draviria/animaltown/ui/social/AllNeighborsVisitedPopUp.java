/*
 * A small social pop-up that tells the player every neighbor has been visited and offers an invite
 * button. Its click handler either just stashes the pop-up or stashes it and sends the player to
 * the invites tab.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class AllNeighborsVisitedPopUp extends SocialGenericSmallPopUp {

    public AllNeighborsVisitedPopUp() {
        super(WidgetId.ALL_NEIGHBORS_VISITED_POPUP, UiText.SOCIAL_ALL_NEIGHBORS_VISITED_TITLE.getText(), UiText.SOCIAL_ALL_NEIGHBORS_VISITED_TEXT, UiText.SOCIAL_INVITE.getText());
    }

    @Override
    public void click(WidgetId id) {
        switch(id) {
            case CLOSE_BUTTON:
                stash(false);
                break;
            // The confirm button carries the invite label passed to the constructor. It stashes
            // this pop-up first, then slides the active HUD down and opens the social widget
            // directly on its invites tab.
            case YES_BUTTON:
                stash(false);
                KiwiGame.uiStage.activeModeHud.slideDown();
                KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INVITES);
                break;
        }
    }
}
