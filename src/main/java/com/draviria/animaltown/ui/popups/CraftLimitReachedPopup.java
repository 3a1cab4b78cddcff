/*
 * Tells the player that a collectable has reached its craft limit, using the generic small popup
 * with an okay button. The description is built from the collectable's name and max count. The
 * collectable must be stored before initializeContent runs, because the description reads it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class CraftLimitReachedPopup extends GenericSmallPopUp {
	private Collectable collectable;

	public CraftLimitReachedPopup(Collectable collectable) {
		super(WidgetId.CRAFT_LIMIT_REACHED_POPUP, UiText.CRAFT_LIMIT_REACHED.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
		this.collectable = collectable;
		// Clicks go to this popup's own inherited click handling.
		setListener(this);
		initializeContent();
	}

	@Override
	public void initializeContent() {
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);

		// For a collectable named "Rope" with maxCount 5, the text is the limit message, a blank
		// line, "Rope", then "5/5".
		Label descLabel = new Label(UiText.COLLECTABLE_LIMIT_REACHED.getText() + "\n\n" + collectable.name + "\n" + collectable.maxCount + "/" + collectable.maxCount, KiwiGame.getSkin()
				.getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		descLabel.setAlignment(1, 1);
		descLabel.width = 250;
		descLabel.setWrap(true);
		descLabel.x = 36;
		descLabel.y = 55;
		announcement.addActor(descLabel);
	}
}
