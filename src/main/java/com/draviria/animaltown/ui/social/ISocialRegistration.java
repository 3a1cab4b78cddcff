package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialUser;

/**
 * A widget that takes the player through signing in to a social network.
 */
public interface ISocialRegistration {

	public void onRegisterationComplete(SocialUser socialUser);

	public void onLoginSuccess(SocialUser socialUser);

	/**
	 * Replays the click on widgetId, for example after the chosen id was taken.
	 */
	public void retryLogin(WidgetId widgetId);

	public void setTouchable(boolean touchable);
}
