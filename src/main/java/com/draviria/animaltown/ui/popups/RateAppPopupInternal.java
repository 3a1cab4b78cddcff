/*
 * Shows an in-game five-star rating dialog and decides, for each level reached, whether to show
 * it. showRateAppPopUp compares the player's level with the configured start and recurring levels.
 * It also reads two user preferences: the dialog state and the app version that state refers to.
 * Star clicks record finalRating, restyle the star buttons and enable the OK button. OK marks the
 * user as rated for the running app version, locally and on the server, and opens RateAppPopup
 * when the rating meets the configured threshold. The get methods reuse a registered popup with
 * the same widget id, or construct and register one.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RateAppPopupInternal extends PopUp {
    /**
     * Preference key holding the app version that the stored dialog state belongs to; a state
     * saved under another version counts as not shown and not rated.
     */
    public static final String RATE_APP_VERSION = "rate_app_version";
    /**
     * Star buttons in star order: index i holds star i+1. The loop in initializeContent fills it
     * and updateStarAndEnableOKey reads it.
     */
    ArrayList<ImageButton>  imageButonList = new ArrayList<ImageButton>();
    int maxStarCount = 5;
    /**
     * Chosen star count, 0 until a star is clicked; getExtraParams reports it as sub_category.
     */
    int finalRating;
    /**
     * States are stored as their name() strings under the kiwi_rated_internal_007 preference, both
     * locally and on the server.
     */
    public enum INTERNAL_POPUP_HISTORY {
        NOT_SHOWN,
        SHOWN_ATLEAST_ONCE,
        USER_HAS_RATED
    }
    public RateAppPopupInternal() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.RATE_APP_POPUP_INTERNAL);
        // The title sits at the popup height minus a scaled 57 and spans the full popup width.
        initTitleAndCloseButton(UiText.RATE_APP_INTERNAL_POPUP_TITLE.getText(), (int) height - Config.scale(57), (int) width,
                UiAsset.CLOSE_BUTTON_SMALL,UiAsset.CLOSE_BUTTON_SMALL_D,LabelStyleName.SPEEDUP_POPUP_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(8)).padRight(Config.scale(17));
        initializeContent();
    }

    /**
     * Maps a star number to its widget id by name, e.g. 3 to RATE_APP_STAR_3, so click can tell
     * which star was pressed.
     */
    private WidgetId getStarWidgetId(int count) {
        return WidgetId.getValue("RATE_APP_STAR_"+count);
    }

    public void initializeContent() {
        Container mainContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_2);
        mainContainer.height = Config.scale(236);
        mainContainer.x = Config.scale(45);
        mainContainer.y = Config.scale(80);
        addActor(mainContainer);

        VerticalContainer titleContainer = new VerticalContainer();
        Label label = new Label(UiText.RATE_APP_INTERNAL_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE, true));
        titleContainer.add(label).top();

        titleContainer.x = Config.scale(270);
        titleContainer.y = Config.scale(290);

        addActor(titleContainer);

        Container rateContainer = new Container();
        Cell  imageCell;
        // Builds one column per star, with the button above its number label; star ids run from 1
        // to maxStarCount.
        for (int i = 0; i< maxStarCount; ++i) {
            VerticalContainer tempContainer = new VerticalContainer();
            imageCell = tempContainer.addImageButton(UiAsset.RATE_APP_STAR_H ,UiAsset.RATE_APP_STAR,
                    getStarWidgetId(i+1)).top().padTop(Config.scale(-40)).right().padRight(Config.scale(-5));
            imageButonList.add((ImageButton)imageCell.getWidget());
            Label starCountLabel = new Label(String.valueOf(i+1), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, true));

            tempContainer.add(starCountLabel).padTop(Config.scale(20));

            rateContainer.add(tempContainer).pad(Config.scale(15));
            // Each column and the whole row route their clicks to this popup, which dispatches
            // them in click.
            tempContainer.setListener(this);
        }
        rateContainer.x = Config.scale(260);
        rateContainer.y = Config.scale(160);
        rateContainer.setListener(this);
        addActor(rateContainer);

        addTextButton(UiAsset.BUTTON_SMALL,UiAsset.BUTTON_SMALL_H,
                WidgetId.RATE_APP_POPUP_INTERNAL_OK,
                UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN)
                ,true
        ).bottom().padBottom(Config.scale(27)).expand().padLeft(0);
        // OK stays disabled until a star is chosen, so finalRating is at least 1 whenever OK is
        // pressed.
        disableButton(WidgetId.RATE_APP_POPUP_INTERNAL_OK);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case RATE_APP_STAR_1:
            case RATE_APP_STAR_2:
            case RATE_APP_STAR_3:
            case RATE_APP_STAR_4:
            case RATE_APP_STAR_5:
                updateStarAndEnableOKey(widgetId);
                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
            case RATE_APP_POPUP_INTERNAL_OK:
                setEventPayloadOnClose("close_yes");
                // Both keys change together: the state becomes USER_HAS_RATED and the version
                // becomes the running app version, so hasUserRatedForCurrentVersion stays true
                // until the app version changes.
                User.setPreference("kiwi_rated_internal_007", INTERNAL_POPUP_HISTORY.USER_HAS_RATED.name());
                ServerApi.addUserPreferencesOnServer("kiwi_rated_internal_007",INTERNAL_POPUP_HISTORY.USER_HAS_RATED.name(),true);
                String app_version = KiwiGame.deviceApp.getPreference().getAppVersion();
                User.setPreference(RATE_APP_VERSION, app_version);
                ServerApi.addUserPreferencesOnServer(RATE_APP_VERSION, app_version, true);
                stash(true);
                // The follow-up prompt opens only for high ratings: with a threshold of 4, ratings
                // 4 and 5 open RateAppPopup, while 1 to 3 just close this dialog.
                int thresold_rating = AssetHelper.getInternalRatePopupThresoldRating();
                if(finalRating >= thresold_rating) {
                    RateAppPopup.get();
                }
                break;
        }
    }
    
    void updateStarAndEnableOKey(WidgetId id) {
        // the star number is the digit suffix of the widget name
        finalRating = Integer.parseInt(id.getName().replaceAll("[\\D]", ""));
        ImageButton imageButton;
        // First every star is reset to the RATE_APP_STAR_H patch, then the next loop applies
        // RATE_APP_STAR to the first finalRating buttons, so choosing 2 after 5 reverts stars 3 to
        // 5.
        for(int i = 0; i < maxStarCount;i++) {
            imageButton = imageButonList.get(i);
            imageButton.getStyle().patchUp = UiAsset.RATE_APP_STAR_H.getPatch();
            imageButton.getStyle().patchDown = UiAsset.RATE_APP_STAR_H.getPatch();
            imageButton.getStyle().patchChecked = UiAsset.RATE_APP_STAR_H.getPatch();
        }
        for(int i = 0; i < finalRating;i++) {
            imageButton = imageButonList.get(i);
            imageButton.getStyle().patchUp = UiAsset.RATE_APP_STAR.getPatch();
            imageButton.getStyle().patchDown = UiAsset.RATE_APP_STAR.getPatch();
            imageButton.getStyle().patchChecked = UiAsset.RATE_APP_STAR.getPatch();
        }
        enableButton(WidgetId.RATE_APP_POPUP_INTERNAL_OK);
    }

    @Override
    protected Map<String, String> getExtraParams(boolean isButtonClick) {
        Map<String,String> extraParams = new HashMap<String, String>();
        // Reports 0 if the popup closes before any star was chosen.
        extraParams.put("sub_category", Integer.toString(finalRating));
        return extraParams;
    }
    
    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * Called with the level just reached; opens the dialog at most once per call and records the
     * first showing for each app version.
     */
    public static void showRateAppPopUp(int currentLevel) {
        String rateAppVersion = User.getPreference(RATE_APP_VERSION, "1.0.0");
        String app_version = KiwiGame.deviceApp.getPreference().getAppVersion();
        String rateAppInternal = User.getPreference("kiwi_rated_internal_007", INTERNAL_POPUP_HISTORY.NOT_SHOWN.name());

        int rate_popup_start_level = AssetHelper.getRatePopupStartLevel();
        int rate_popup_recurring_level = AssetHelper.getRatePopupRecurringLevel();
        boolean promptShownAlready;
        // Below the configured start level nothing is shown and no preference changes.
        boolean showRatePopUp = currentLevel >= rate_popup_start_level;

        if(showRatePopUp){
            showRatePopUp = false;
            // True when the stored state belongs to the running app version and is not NOT_SHOWN.
            // After an app version change it is false, which forces a showing through
            // reactivateRateDialog.
            promptShownAlready = (rateAppInternal != null) && isShowForCurrentAppVersion(rateAppInternal, rateAppVersion, app_version);

            boolean reactivateRateDialog = !promptShownAlready;
            // The recurring level is the modulus and must be nonzero. Example: start 10 and
            // recurring 5 give true at levels 10, 15 and 20, and false at 17.
            boolean hasRatingConditionReached = ((currentLevel-rate_popup_start_level) % rate_popup_recurring_level) == 0;

            // Shows on a recurring level unless the user already rated this app version, or at any
            // level once the prompt has not yet been recorded for this version. Example: level 17
            // with SHOWN_ATLEAST_ONCE stored for the running version is false on both sides, so
            // nothing is shown.
            if((hasRatingConditionReached && (rateAppInternal == null || !hasUserRatedForCurrentVersion(rateAppInternal, rateAppVersion, app_version))) || reactivateRateDialog){
                showRatePopUp = true;
            }

            if(showRatePopUp){
                // The state moves to SHOWN_ATLEAST_ONCE only on the first showing for this app
                // version, so a USER_HAS_RATED stored for the running version is never overwritten
                // here.
                if( !(rateAppInternal != null && isShowForCurrentAppVersion(rateAppInternal, rateAppVersion, app_version))) {
                    User.setPreference("kiwi_rated_internal_007", INTERNAL_POPUP_HISTORY.SHOWN_ATLEAST_ONCE.name());
                    ServerApi.addUserPreferencesOnServer("kiwi_rated_internal_007", INTERNAL_POPUP_HISTORY.SHOWN_ATLEAST_ONCE.name(), true);
                    User.setPreference(RateAppPopupInternal.RATE_APP_VERSION, app_version);
                    ServerApi.addUserPreferencesOnServer(RateAppPopupInternal.RATE_APP_VERSION, app_version, true);
                }
                get();
            }
        }

    }

    /**
     * True only when the stored version equals the running app version and the stored state is
     * USER_HAS_RATED; a rating stored with an older version counts as not rated. ratedAppVersion
     * must be non-null.
     */
    public static boolean hasUserRatedForCurrentVersion(String ratedInternal, String ratedAppVersion, String appVersion){
        if(ratedAppVersion.equals(appVersion)){
            boolean hasUserRated = ratedInternal.equals(INTERNAL_POPUP_HISTORY.USER_HAS_RATED.name());
            return hasUserRated;
        }
        return false;
    }
    
    /**
     * Like hasUserRatedForCurrentVersion, but for the running version it accepts
     * SHOWN_ATLEAST_ONCE as well as USER_HAS_RATED.
     */
    private static boolean isShowForCurrentAppVersion(String ratedInternal, String rateAppVersion, String appVersion) {
        if (rateAppVersion.equals(appVersion)) {
            boolean  showPopUp = !ratedInternal.equals(INTERNAL_POPUP_HISTORY.NOT_SHOWN.name());
            return showPopUp;
        } else {
            return false;
        }
    }

    /**
     * Returns the popup registered under this id, or creates one through the class's public
     * no-argument constructor and registers it. Either way it is activated before it is returned.
     */
    public static <T> T get(Class<T> c, WidgetId id) {
        PopUp popUp = PopupGroup.findPopUp(id);
        try {
            if (popUp == null) {
                popUp = (PopUp) c.getConstructor().newInstance();
                PopupGroup.addPopUp(popUp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection failure, such as a missing public no-argument constructor, is printed
            // and yields null instead of an activated popup.
            return null;
        }
        popUp.activate();
        return (T) popUp;
    }

    public static RateAppPopupInternal get() {
        return get(RateAppPopupInternal.class , WidgetId.RATE_APP_POPUP_INTERNAL);
    }
}
