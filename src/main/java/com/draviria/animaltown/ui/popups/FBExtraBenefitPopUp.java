/*
 * Shows a small popup with extra-rewards text, an axe resource image as its character and an "OK!"
 * button. The popup listens to its own clicks, so they reach its inherited handling.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class FBExtraBenefitPopUp extends GenericSmallPopUp {

	public FBExtraBenefitPopUp() {
		super(WidgetId.EXTRA_BENEFIT_POPUP, "Extra Benefits!", new UiAsset("resource", "4-axe"), "OK!",true);
		this.setListener(this);
		initializeContent();
	}

	@Override
	public void initializeContent() {
		// Two trailing newlines add empty lines after the rewards text.
		Label descLabel = new Label(UiText.FB_REWARDS.getText() + "\n\n", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		descLabel.setAlignment(1, 1);
		descLabel.width = 250;
		descLabel.x = 36;
		descLabel.y = 25;
		// Raises the character image to y 100 above the text.
		character.y = 100;
		announcement.addActor(descLabel);
	}

}
