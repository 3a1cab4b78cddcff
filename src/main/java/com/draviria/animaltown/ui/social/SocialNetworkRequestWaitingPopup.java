/*
 * Full-screen loading spinner tied to a social network request. As a RequestCycleHandler, it adds
 * itself to the popup group when a request starts and deactivates itself when the request
 * finishes.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.BaseSocialNetwork;

public class SocialNetworkRequestWaitingPopup extends PopUp implements BaseSocialNetwork.RequestCycleHandler {

	public SocialNetworkRequestWaitingPopup() {
		super(Config.VIEWPORT_DEFAULT_WIDTH - 1, Config.VIEWPORT_DEFAULT_HEIGHT, WidgetId.SOCIAL_NETWORK_WAITING_POPUP);
		initializeLayout();
	}

	public void initializeLayout() {
		TextureAssetImage spinImage = new TextureAssetImage(SpriteAsset.getLoadingSpinnerAsset(Color.GRAY));
		add(spinImage).expand();
	}

	@Override
	public void onRequestStart() {
		PopupGroup.addPopUp(this);
	}

	@Override
	public void onRequestFinish() {
		deactivate();
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

}
