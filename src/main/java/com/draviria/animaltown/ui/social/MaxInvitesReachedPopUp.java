/*
 * Builds a medium pop-up with a title, a close button, a brown announcement panel, a character
 * portrait and a large confirm button. The prompt-text constructor chains to the layout
 * constructor and then fills the panel with a wrapped, centred label. Close stashes the pop-up.
 * Confirm opens the gold-priced invite-slot purchase pop-up and then stashes this one. getPopup
 * reuses any pop-up already registered under the same widget id and builds a new one only when
 * none is found, so repeated calls never stack duplicates.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;

public class MaxInvitesReachedPopUp extends PopUp {

	protected VerticalContainer announcement;
	protected TextureAssetImage character;
	protected Label promptLabel;
	private UiText announcementText;
	private String text;

	public MaxInvitesReachedPopUp(WidgetId popupId, String title, UiAsset characterPortrait, String confirmButtontext, String promptText) {
		// Pop-ups built through this constructor are always closeable, and text is assigned before
		// initializeContent because the label reads it.
		this(popupId, title, characterPortrait, confirmButtontext, true);
		this.text = promptText;
		initializeContent();
	}

	public MaxInvitesReachedPopUp(WidgetId popupId, String title, UiAsset characterPortrait, String confirmButtontext, boolean isCloseable) {
		super(UiAsset.BACKGROUND_MEDIUM, popupId);
		// The title sits 63 units below the top of the background, using the height and width the
		// PopUp constructor set from BACKGROUND_MEDIUM.
		initTitleAndCloseButton(title, (int) height - 63, (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, isCloseable, LabelStyleName.RATE_APP_POPUP_TITLE);
		announcement = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		announcement.x = 193;
		announcement.y = 80;
		addActor(announcement);

		character = new TextureAssetImage(characterPortrait);
		character.x = 7;
		character.y = 20;
		addActor(character);
		// The button's cell is pushed to the bottom-right corner, 23 up and 120 in from the right,
		// and the button's own first cell gets another 10 of bottom padding.
		TextButton confirmButton = (TextButton) addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.YES_BUTTON, confirmButtontext, KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON),true).expand().bottom().padBottom(23).right().padRight(120).getWidget();
		((Cell) confirmButton.getCells().get(0)).padBottom(10);
	}


	/**
	 * Relies on the layout constructor having already created the panel and the portrait and
	 * registered the close button cell; each call adds another label to the panel.
	 */
	public void initializeContent() {
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
		// Uses announcementText's text when that field holds a value, otherwise the prompt string
		// stored by the constructor.
		promptLabel = new Label(announcementText != null ? announcementText.getText() : text, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		// Overrides the 7,20 portrait position set in the layout constructor, so prompt pop-ups
		// show the portrait higher and further right.
		character.x = 50;
		character.y = 80;
		// centered both ways
		promptLabel.setAlignment(1, 1);
		promptLabel.setWrap(true);
		announcement.add(promptLabel).minWidth(260).padLeft(23).center().expandY().padBottom(15);
	}

	@Override
	public void click(WidgetId source) {
		switch (source) {
		case CLOSE_BUTTON:
			stash();
			break;
			
		case YES_BUTTON:
			// The purchase pop-up is shown before this one is stashed, so the player moves
			// straight from the limit notice to buying slots.
			SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD,
					JamPopup.JamPopupSource.SOCIAL_BUY_SLOT,
					UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE, "inviteslot_refill",
					null, null);
			stash(false);
			break;
		}
	}
	
	public static void getPopup(WidgetId popupWidgetId, String popuptext, String textSubmit, String confirmButtontext) {
		// Looked up by widget id, so one instance exists per id and is re-added to the group
		// instead of rebuilt.
		PopUp socialGenericSmallPopUp = PopupGroup.findPopUp(popupWidgetId);
		if(socialGenericSmallPopUp == null) {
			// The popuptext argument becomes the title and textSubmit becomes the prompt shown in
			// the panel.
			socialGenericSmallPopUp = (MaxInvitesReachedPopUp) new MaxInvitesReachedPopUp(popupWidgetId, popuptext, UiAsset.SOCIAL_ANNOUNCER, confirmButtontext, textSubmit);
			PopupGroup.addPopUp(socialGenericSmallPopUp);
		}
		else {
			PopupGroup.addPopUp(socialGenericSmallPopUp);
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}
}
