package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Small announcement popup with the social announcer character, a title and an OKAY button,
 * telling the player that unfinished buildings can be moved to the inventory. It is only offered
 * while the guided-task group has no forced task.
 */
public class NewFeaturePopUp extends GenericSmallPopUp implements IClickListener {
	
	public NewFeaturePopUp() {
		super(WidgetId.MOVE_ASSET_TO_INVENTORY_POPUP, "SPRING CLEANING!", UiAsset.SOCIAL_ANNOUNCER, "OKAY");
		initializeContent();
	}
	
	public static void check() {
	}

	@Override
	public boolean whetherDisplay() {
		// Returns false while a forced guided task is active, so the popup does not appear during
		// a forced task.
		return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
	}
	@Override
	public void initializeContent() {
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
		character.x = 40;
		character.y = 90;
		Label highlightInstruction = new Label(
				UiText.MOVE_UNFINISHED_BUILDINGS_TO_INVENTORY.getText(),
				KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		highlightInstruction.setAlignment(8, 8);
		// A fixed width of 275 gives the wrapped label a line length; the text is wrapped within
		// it.
		highlightInstruction.width = 275;
		highlightInstruction.setWrap(true);
		highlightInstruction.x = 26;
		highlightInstruction.y = 95;
		announcement.addActor(highlightInstruction);
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}
}
