package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * Shows the popup of a locked quest. Locked quests open on Facebook: a player who is not
 * connected is asked to connect, a connected one to invite friends.
 */
public class PopUpFactory {

	public static void getPopUp(Quest quest) {
		if (User.isRegisteredToFB() && SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)) {
			FacebookQuestPopup.check(UiText.INVITE_FB_QUEST_DESC, UiText.FB_INVITE_FRIENDS, WidgetId.FB_INVITE, quest);
		} else {
			FacebookQuestPopup.check(UiText.CONNECT_TO_FB_QUEST_DESC, UiText.FB_CONNECT, WidgetId.FB_CONNECT, quest);
		}
	}
}
