/*
 * Shows a "what's new" popup whose texts come from SaleSystem's update_info feature, with built-in
 * defaults. getExtraInfo supplies the two constructor strings as "first:second", and getExtraInfo2
 * supplies the body, which falls back to "Bug Fixes.". checkandActivate schedules the popup
 * through PopupGroup only while the feature is on and only once more than
 * GameParameter.saleProgressiveTimer has passed on the server clock since the last showing.
 * getPopup adds it at once without either check. Both save the current time in the same user
 * preference, so each showing restarts the interval.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class UpdateInformationPopup extends GenericSmallPopUp{

    public UpdateInformationPopup(String title,String desc) {
        super(WidgetId.UPDATE_INFO_POPUP,title,UiAsset.RATE_APP_ANNOUNCER,desc);
        initializeContent();
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));

        String descText = SaleSystem.FeatureClass.update_info.getExtraInfo2();
        // A null or empty extra info falls back to the fixed English text.
        if(descText == null || descText.equalsIgnoreCase("")){
            descText = "Bug Fixes.";
        }
        Label contentLabel = new Label(descText,KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        // 1 = centered alignment
        contentLabel.setAlignment(1, 1);
        contentLabel.setWrap(true);
        // The label is as wide as the announcement area so its wrapped lines stay inside it.
        announcement.add(contentLabel).width((int) announcement.width).expandY().center();
    }

    public static void checkandActivate(){
        // Server time is used, so changing the device clock does not move the interval.
        long curTime = Utility.getCurrentEpochTimeOnServer();
        // Returning here leaves the stored time unchanged, so the interval is not restarted while
        // the feature is off.
        if(!SaleSystem.isUpdateInfoOn())return;
        String prefsPrevTime = IUserPrefs.PREVIOUS_UPDATE_INFO_POPUP_TIME.getPrefsValue("", "");
        long prevSaleTime = 0;
        // An empty preference means the popup was never shown; prevSaleTime stays 0, so the
        // difference is the whole current time and the first check passes.
        if(!prefsPrevTime.equals("")){
            prevSaleTime = Long.parseLong(prefsPrevTime);
        }
        // The gap must be strictly greater than the timer: with a timer of 3600, a previous time
        // of 1000 and a current time of 4700, 3700 shows the popup, while 4600 gives exactly 3600
        // and does not.
        if ((curTime - prevSaleTime) > GameParameter.saleProgressiveTimer) {
            String text1 = UiText.WHAT_NEW.getText();
            String text2 = UiText.OKAY.getText();
            String featureText = SaleSystem.FeatureClass.update_info.getExtraInfo();
            if(featureText != null && featureText != ""){
                // Only exactly two parts replace the defaults: "New:Got it" gives "New" and "Got
                // it", while "a:b:c", "no colon" or "Title:" (split drops the trailing empty part)
                // keep both defaults.
                String[] texts = featureText.split(":");
                if(texts != null && texts.length == 2){
                    text1 = texts[0];
                    text2 = texts[1];
                }
            }
            List<String> params = new ArrayList<String>();
            params.add(text1);
            params.add(text2);
            PopupGroup.getInstance().schedulePopUp(UpdateInformationPopup.class, params);
            // Stored as a decimal string, the form Long.parseLong reads back in the next check.
            IUserPrefs.PREVIOUS_UPDATE_INFO_POPUP_TIME.setPrefsValue("", curTime + "");
        }
    }

    /**
     * Builds and adds the popup right away with no feature or timer check, but still records the
     * time, so the next checkandActivate waits a full interval.
     */
    public static void getPopup(){
        long curTime = Utility.getCurrentEpochTimeOnServer();
        String text1 = UiText.WHAT_NEW.getText();
        String text2 = UiText.OKAY.getText();
        String featureText = SaleSystem.FeatureClass.update_info.getExtraInfo();
        if(featureText != null && featureText != ""){
            String[] texts = featureText.split(":");
            if(texts != null && texts.length == 2){
                text1 = texts[0];
                text2 = texts[1];
            }
        }
        UpdateInformationPopup updateInformationPopup = new UpdateInformationPopup(text1,text2);

        PopupGroup.addPopUp(updateInformationPopup);
        IUserPrefs.PREVIOUS_UPDATE_INFO_POPUP_TIME.setPrefsValue("", curTime + "");
    }
}
