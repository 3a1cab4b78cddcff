/*
 * Shows a small popup asking players to rate the app, with an extra clickable Google +1 image, and
 * logs analytics events tagged with the player's XP level. showGooglePlusAppPopUp limits it to
 * players who have already rated but not yet accepted this prompt, on a level schedule. Accepting
 * sets the "kiwigplus" preference, which stops further showings.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.events.EventManager;

public class GooglePlusAppPopup extends GenericSmallPopUp{

    public GooglePlusAppPopup() {
        super(WidgetId.GOOGLE_PLUS_APP_POPUP, UiText.RATE_APP_POPUP_TITLE.getText(), UiAsset.GOOGLE_PLUS_1_ANNOUNCER, "OK");
        initializeContent();
        // A SHOWN event is logged each time an instance is built.
        EventManager.logGooglePlus1Event(User.getLevel(DbResource.Resource.XP), Config.GooglePlus_BI_Events.SHOWN.getName());
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10);
        getCell(WidgetId.CLOSE_BUTTON).padRight(18);
        
        Label desc = new Label(UiText.GOOGLE_PLUS1_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        desc.setAlignment(1, 1);
        desc.setWrap(true);
        desc.x = 45;
        desc.y = 85;
        announcement.addActor(desc);
        // The popup is the announcement's listener, so its +1 image button reports clicks to click
        // below.
        announcement.setListener(this);
        
        announcement.addTextButton(UiAsset.GOOGLE_PLUS_1_IMAGE, WidgetId.SOCIAL_GOOGLE_PLUS1_BUTTON, "", buttonStyle, true).expandX().bottom().padTop(Config.scale(145));
        character.x = Config.scale(-5);
        character.y = Config.scale(-40);
    }

    @Override
    public void click(WidgetId widgetId){
        switch(widgetId) {
            case YES_BUTTON: 
                this.stash(false);
                EventManager.logGooglePlus1Event(User.getLevel(DbResource.Resource.XP), Config.GooglePlus_BI_Events.OKAY_AND_PLUS_ONE.getName());
                User.setPreference("kiwigplus", true);
                KiwiGame.intentSender.rateApp();
                break;
            case CLOSE_BUTTON:
                this.stash(false);
                break;
            case SOCIAL_GOOGLE_PLUS1_BUTTON:
                EventManager.logGooglePlus1Event(User.getLevel(DbResource.Resource.XP), Config.GooglePlus_BI_Events.GOOGLE_PLUS_IMAGE_CLICKED.getName());
                // Clicking the +1 image logs its own event and then runs the YES_BUTTON path, so
                // two events are logged.
                this.click(WidgetId.YES_BUTTON);
                break;
            default :
                break;
        }
    }
    
    public static void showGooglePlusAppPopUp(int level) {
        boolean hasGooglePlusAppSucceeded = User.getBooleanPreference("kiwigplus");
        boolean hasRated = User.getBooleanPreference("kiwi_rated_app_007");
        
        // Showing requires a prior rating and no earlier acceptance.
        if(hasGooglePlusAppSucceeded || !hasRated) {
            return;
        }
        
        int startLevel = AssetHelper.getGooglePlusPopupStartLevel();
        int reccuringLevel = AssetHelper.getGooglePlusPopupRecurringLevel();
        
        // With start level 10 and recurring level 5 it shows at levels 10, 15, 20 and so on; the
        // recurring level must be nonzero for the modulo.
        if(level >= startLevel) {
            if((level - startLevel) % reccuringLevel == 0) {
                get();
            }
        }
    }
    
    public static GooglePlusAppPopup get() {
        return get(GooglePlusAppPopup.class, WidgetId.GOOGLE_PLUS_APP_POPUP);
    }
}
