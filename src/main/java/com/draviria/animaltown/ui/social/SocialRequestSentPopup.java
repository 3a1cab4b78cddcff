/*
 * Shows a small confirmation popup with a title, a request-sent image and an OKAY button. OKAY and
 * close both stash this popup, stash the gift-selection popup if one is open, and open the social
 * widget's inbox tab.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

public class SocialRequestSentPopup extends PopUp {
	/**
	 * Used when the constructor receives null. Four spaces are prefixed in every case.
	 */
	private String title = "Requests Sent!";
	public SocialRequestSentPopup(String title) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMMON);
		if(title!=null){
			this.title=title;
		}
		this.title = "    "+this.title;
		initializeLayout();
	}
	
	private void initializeLayout() {
		initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(10).padRight(10);
		Container container = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		container.addImage(UiAsset.SOCIAL_REQUEST_SENT);
		add(container).padBottom(5);
		addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.YES_BUTTON, "OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padBottom(20);
	}
	
	@Override
	public void click(WidgetId widgetId) 
	{
		switch(widgetId)
		{
		case YES_BUTTON:
		case CLOSE_BUTTON:
			stash(false);
			PopUp closePopup = PopupGroup.findPopUp(WidgetId.SOCIAL_SELECT_GIFT_POPUP);
			if (closePopup != null)
				closePopup.stash();
			KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INBOX);
			
			break;
		default:
			super.click(widgetId);
			break;
		}
	}

	

	@Override
	protected void pushRequiredTextureAssets() {
	}

}
