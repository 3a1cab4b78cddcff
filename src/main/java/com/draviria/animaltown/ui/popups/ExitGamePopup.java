/*
 * Asks the player to confirm leaving the game, using the generic small popup with a fixed
 * "GOODBYE?" title and an okay button. The static get delegates to the base class's get with this
 * class and GAME_EXIT_POPUP.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class ExitGamePopup extends GenericSmallPopUp {

	public ExitGamePopup() {
		super(WidgetId.GAME_EXIT_POPUP, "GOODBYE?", UiAsset.RATE_APP_ANNOUNCER, "OKAY");
		initializeContent();
	}

	@Override
	public void initializeContent() {
		// Nudges the close button into the background's corner.
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
		Label descLabel = new Label(UiText.EXIT_GAME_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		descLabel.setAlignment(1, 1);
		descLabel.setWrap(true);
		descLabel.x = 46;
		descLabel.y = 65;
		
		announcement.addActor(descLabel);
	}
	public static ExitGamePopup get() {
		return get(ExitGamePopup.class, WidgetId.GAME_EXIT_POPUP);
	}
	
}
