/*
 * Shows the prompt asking the player to rate the app and decides when it appears. Its text variant
 * and optional five-star image come from a comma-separated flag string held by AssetHelper.
 * Accepting stores a rated preference and opens the rating page; that preference then keeps
 * showRateAppPopUp from showing the prompt again.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RateAppPopup extends GenericSmallPopUp {

	public RateAppPopup() {
		super(WidgetId.RATE_APP_POPUP, UiText.RATE_APP_POPUP_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, "GO!");
        initializeContent();
	}

	@Override
	public void initializeContent() {
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);

        // The first flag chooses the plain description when it is "false" and the aggressive one
        // otherwise; the second adds the star image only when it is "true". For example,
        // "false,true" gives the plain text with stars.
        List<String> list = Arrays.asList(AssetHelper.getRatePopupAggressiveBooleans().split(","));
        final Label messageLabel = new Label(UiText.RATE_APP_POPUP_DESC.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		// center, center
		messageLabel.setAlignment(1, 1);
		messageLabel.setWrap(true);
        announcement.add(messageLabel).expand();
        if(list.get(0).equals("false")){
            messageLabel.setText(UiText.RATE_APP_POPUP_DESC.getText());
        } else {
            messageLabel.setText(UiText.RATE_APP_POPUP_DESC_AGGRESSIVE.getText());
        }

        if(list.get(1).equals("true")){
            TextureAssetImage fiveStars = new TextureAssetImage(UiAsset.RATE_APP_5STARS);
            fiveStars.x = Config.scale(26);
            fiveStars.y = Config.scale(30);
            announcement.add(fiveStars).expand().padTop(-50);
        }
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case YES_BUTTON:
				stash(true);
				// The rated preference is saved before the rating page opens, so showRateAppPopUp
				// stops offering the popup.
				User.setPreference("kiwi_rated_app_007", true);
				KiwiGame.intentSender.rateApp();
				break;
			case CLOSE_BUTTON:
                stash(true);
				break;
			default:
				break;
		}
	}

    /**
     * Adds the popup type from AssetHelper as sub_category to the parameters sent with the accept
     * or close action.
     */
    @Override
    protected Map<String, String> getExtraParams(boolean isAccept) {
        Map<String, String> extraParameters = new HashMap<String, String>();
        extraParameters.put("sub_category", AssetHelper.getRatePopupType());
        return extraParameters;
    }

    public static void showRateAppPopUp(int levelAttained) {
        int rateAppLaunchLevel = AssetHelper.getRatePopupStartLevel();
        int rateAppRecurringLevel = AssetHelper.getRatePopupRecurringLevel();
        // Shown from the start level on, every recurring-level steps, until the player has rated.
        // For example, with start 5 and recurring 3, levels 5, 8 and 11 qualify, while levels 6
        // and 4 do not.
        if(levelAttained >= rateAppLaunchLevel && (levelAttained - rateAppLaunchLevel) % rateAppRecurringLevel == 0 && !User.getBooleanPreference("kiwi_rated_app_007")){
            RateAppPopup.get();
        }
    }

    public static RateAppPopup get() {
        return get(RateAppPopup.class, WidgetId.RATE_APP_POPUP);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
