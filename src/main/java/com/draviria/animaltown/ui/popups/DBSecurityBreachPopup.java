/*
 * Warns the player about a database security problem in the generic small popup. Every click is
 * first handled by the base popup and then reported to the device app through onDbSecurityError.
 * The back key is ignored, so the button is the only way out.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class DBSecurityBreachPopup extends GenericSmallPopUp {
	public DBSecurityBreachPopup() {
		super(WidgetId.DBSECURITY_BREACH_POPUP, UiText.DB_SECURITY_POPUP_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, "OKAY", false);
		initializeContent();
	}

	@Override
	public void initializeContent() {
		Label descLabel = new Label(UiText.DB_SECURITY_POPUP_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));

		descLabel.setAlignment(1, 1);
		descLabel.setWrap(true);
		descLabel.x = 25;
		descLabel.y = 65;
		announcement.addActor(descLabel);

	}

	@Override
	public void click(WidgetId widgetId) {
		// The base handling runs first; the device app is then told for every widget id, not only
		// the button.
		super.click(widgetId);
		KiwiGame.deviceApp.onDbSecurityError();
	}

	@Override
	public void onBackPressed() {
	}
}
