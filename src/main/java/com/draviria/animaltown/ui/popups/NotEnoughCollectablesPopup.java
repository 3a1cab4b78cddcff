/*
 * Shows a small popup with a caller-supplied title and description, using the generic small popup
 * frame with the rate-app announcer art and an okay button; the description field is set before
 * initializeContent runs because the label is built from it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class NotEnoughCollectablesPopup extends GenericSmallPopUp{
    String description;

	public NotEnoughCollectablesPopup(String title, String description) {
		super(WidgetId.NOT_ENOUGH_COLLECTABLES, title, UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        this.description = description;
        initializeContent();
	}
	
	@Override
	public void initializeContent() {
        this.getCell(WidgetId.CLOSE_BUTTON).padTop(15).padRight(16);
        Label description = new Label(this.description, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        // Centres the text for both wrap and line alignment; wrapping lets the fixed 250 width
        // break long descriptions onto several lines.
        description.setAlignment(1, 1);
        description.setWrap(true);
        this.announcement.add(description).center().expand().padLeft(15).width(250).padBottom(20);
	}
}
