/*
 * Popup that asks the player to invite friends, showing a title with a close button and a brown
 * panel with three text lines and the game icon. A SOCIAL_SHARE_BUTTON click publishes the
 * configured invite message to the chosen network, with this popup as the response listener. The
 * callbacks report the pending request's outcome to BaseSocialNetwork: success stashes the popup
 * and signals finish, completion signals finish, and either error signals cancel.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;

public class SocialInviteFriendsNewsWidget extends PopUp implements SocialNetworkEmptyResponseListener {


	private SocialNetworkName socialNetwork;
	

	/**
	 * The network name is stored before the layout is built and is used only when publishing.
	 */
	public SocialInviteFriendsNewsWidget(SocialNetworkName network) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_CONNECT_WIDGET);
		this.socialNetwork = network;
		initializeLayout();
	}
	
	private void initializeLayout() {
		initTitleAndCloseButton("INVITE FRIENDS", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN),
				UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(10).padRight(8);

		VerticalContainer container = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		container.add(new Label("Tell your friends", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE))).expandX().padTop(10);
		container.add(new Label("how much fun you are having playing", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE))).expandX();
		container.add(new Label(Utility.toUpperCase(Config.GAME_NAME + "!"), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE))).expandX();
		container.add(new TextureAssetImage(UiAsset.GAME_ICON)).expand();
		add(container).expand().top();
	}


	
	@Override
	protected void pushRequiredTextureAssets() {

	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case SOCIAL_SHARE_BUTTON:
			PublishData data = new PublishData();
			data.messsage = SocialConfig.NEWS_FEED_MESSAGE_INVITE_FRIENDS;
			SocialNetwork.publish(socialNetwork, this, data);
			break;
		case CLOSE_BUTTON:
			// Closing first cancels the pending request, then reuses onSuccess(null) to stash the
			// popup; that call also signals finish, so cancel and finish are both sent, in that
			// order.
			BaseSocialNetwork.onRequestCancel();
			onSuccess(null);
			break;
		default:
			// Any other widget id falls through to the base popup's click handling.
			super.click(widgetId);
			break;
		}
	}

	@Override
	public void onSuccess(Object result) {
		// The popup is hidden only on success; the error callbacks leave it open.
		stash(false);
		BaseSocialNetwork.onRequestFinish();
	}

	@Override
	public void onError(SocialErrors error) {
		BaseSocialNetwork.onRequestCancel();
	}

	@Override
	public void onError(Exception e) {
		BaseSocialNetwork.onRequestCancel();
	}

	@Override
	public void onComplete() {
		BaseSocialNetwork.onRequestFinish();
	}

	
}
