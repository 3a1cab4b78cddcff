/*
 * Shows a popup after a neighbor request is accepted and offers to send a gift back. The title
 * defaults to "Request Accepted!" unless a non-null title is given. Pressing the gift-back button
 * hides this popup first. If SocialNetwork.canGift allows it, the invites and gifts widgets are
 * made untouchable and the gift selection popup opens; otherwise a "Gift Sent" notice is shown.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialNeighbor;

public class SocialRequestAcceptedPopup extends PopUp {

	private SocialNeighbor neighbor;
	private SocialGift socialGift;
	private String title = "Request Accepted!";
	public SocialRequestAcceptedPopup(String titleString, SocialNeighbor neighbor,
			SocialGift socialGift) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMMON);
		this.neighbor = neighbor;
		this.socialGift = socialGift;
		// A null title keeps the default text.
		if(titleString!=null){
			title = titleString;
		}
		initializeLayout();
	}

	private void initializeLayout() {
		initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(10).padRight(10);
		Container container = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		container.addImage(UiAsset.SOCIAL_REQUEST_SENT);
		add(container).padBottom(5);
		addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.SOCIAL_GIFT_BACK_BUTTON, "GIFT BACK", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padBottom(20);

	}

	@Override
	public void click(WidgetId id) {
		switch(id){
		case SOCIAL_GIFT_BACK_BUTTON:
			// Hidden before either follow-up popup is added, so they do not stack on top of it.
			this.stash(false);
			if(SocialNetwork.canGift(neighbor)){
				// Invites and gifts are locked while the gift selection popup is open; either
				// widget may be absent from the stage, which is why each is null-checked.
				Actor invites = KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_INVITES);
				if(invites != null){
					invites.touchable=false;
				}
				Actor gifts = KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_GIFTS);
				if(gifts != null){
					gifts.touchable=false;
				}
				PopupGroup.addPopUp(new SocialSelectGiftPopup(this.neighbor));
			}else{
				PopUp socialGiftPopUp = new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT,"Gift Sent", UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT);
				PopupGroup.addPopUp(socialGiftPopUp);
			}
			break;
		}
		// Every id reaches the base PopUp afterwards, which handles the close button.
		super.click(id);
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

}
