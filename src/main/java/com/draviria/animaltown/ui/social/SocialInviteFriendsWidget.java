/*
 * Shows a fullscreen popup that lists the player's friends on one social network (Facebook or the
 * KIWI network), lets the player pick some, and sends them invites within daily-count and slot
 * limits. The constructor builds the layout first and then calls checkAndRequestFriends, which
 * either registers or logs in first, or asks for the friend list. Lists come back through
 * onSuccess, since this widget is the listener, and initFriends renders them through
 * KiwiGame.setRunnable. Picks collect in selectedFriends; the invite button checks limits and then
 * calls SocialNetwork.inviteFriends with SendAppRequestResponseListener. networkTabs.touchable is
 * switched off while a request is running and back on in the callbacks.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerGroup;
import com.draviria.animaltown.ui.common.FriendContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as its own friend-list listener and registration callback; list sorting uses IaComparator
 * rather than this class's compare.
 */
public class SocialInviteFriendsWidget extends PopUp implements ISocialRegistration, SocialNetworkResponseListener<List<SocialFriend>>, Comparator<SocialFriend>{

	/**
	 * Network whose friends are shown; refresh, searchResult and the Facebook-disabled fallback
	 * can replace it after construction.
	 */
	private SocialNetworkName socialNetwork;
	private SocialUser socialUser;
	private Container buttonsContainer = new Container();
	private Container contentContainer;
	private Container friendsContainer;
	public SocialNetworkWidget socialNetworkWidget;
	public SocialWidget socialWidget;
	/**
	 * Set membership relies on SocialFriend's own equality, while isSelectedForInvite matches by
	 * id and source instead.
	 */
	private Set<SocialFriend> selectedFriends = new HashSet<SocialFriend>() ;
	private Set<SocialFriend> finalInvitedFriends = new HashSet<SocialFriend>() ;
	private ContainerGroup networkGroup;
	/**
	 * Last rendered list with neighbors removed, kept so the view can be rebuilt after an invite,
	 * a failed check or a close.
	 */
	private List<SocialFriend> friends;
	private List<SocialFriend> pendingFriends;
	public KiwiGameServerNotifier kiwiGameServerNotifier;
	/**
	 * Layout cell of the invite button that updateInviteButtonText relabels; it stays null until
	 * initializeLayout has run.
	 */
	private Cell inviteButton;
	/**
	 * Column of network tabs; its touchable flag is cleared while a request runs so the player
	 * cannot switch networks mid-request.
	 */
	private VerticalContainer networkTabs;

	/**
	 * The layout must be built before checkAndRequestFriends, because that method writes
	 * networkTabs.touchable straight away.
	 */
	public SocialInviteFriendsWidget(SocialNetworkName socialNetwork, SocialUser socialUser,boolean requestFriends, List<SocialFriend> friends, SocialWidget socialWidget) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
		this.socialWidget=socialWidget;
		this.socialNetwork = socialNetwork;
		this.socialUser = socialUser;
		WidgetId networkTabIdDefault = WidgetId.SOCIAL_FB_TAB;
		if(socialNetwork.getName().equals(SocialNetworkName.KIWI.getName())) {
			networkTabIdDefault = WidgetId.SOCIAL_KIWI_TAB;
		}
		// With Facebook disabled, a Facebook request falls back to KIWI, using the KIWI profile
		// stored in User.socialProfiles.
		if(!Config.FACEBOOK_ENABLED && socialNetwork.getName().equals(SocialNetworkName.FACEBOOK.getName())) {
			networkTabIdDefault = WidgetId.SOCIAL_KIWI_TAB;
			this.socialNetwork = SocialNetworkName.KIWI;
			this.socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
			
		}
		initializeLayout(networkTabIdDefault);
		// Created after the fallback so that its login listener belongs to the network actually
		// shown.
		socialNetworkWidget = new SocialNetworkWidget(this.socialNetwork, false , null);
		checkAndRequestFriends(this.socialNetwork, requestFriends , friends);
	}

	public void setTabsTouchable(boolean isTouchable) {
		networkTabs.touchable = isTouchable;
	}

	/**
	 * A registered user goes straight to the friend request; otherwise a login listener from
	 * socialNetworkWidget, with this widget as registration callback, drives Facebook login or a
	 * server check for an existing KIWI user. onRequestStart is later matched by onRequestFinish
	 * in onRegisterationComplete, onLoginSuccess or the friend-list callback.
	 */
	public void checkAndRequestFriends(SocialNetworkName networkName, boolean requestFriends, List<SocialFriend> friends){
		networkTabs.touchable =  false;
		boolean isRegistered = User.isRegisteredOnNetwork(networkName);
		if(isRegistered) {
			requestFriendCall(networkName, requestFriends , friends);
		} else {
			SocialNetworkResponseListener<SocialUser> repsonseListener = socialNetworkWidget.getNetworkResponseListener(networkName, this);
			BaseSocialNetwork.onRequestStart();
			if(SocialNetworkName.FACEBOOK == networkName) {
				SocialNetwork.login(networkName, repsonseListener);
			} else {
				kiwiGameServerNotifier = new KiwiGameServerNotifier(networkName, repsonseListener);
				ServerApi.checkForExistingKiwiUser(kiwiGameServerNotifier);
			}
		}
	}
	
	/**
	 * Switches the popup to another network: it applies the same Facebook-disabled fallback as the
	 * constructor, relabels the search button, title and invite counter, then always requests a
	 * fresh friend list.
	 */
	public void refresh(SocialNetworkName networkName, SocialUser user) {
		socialNetwork = networkName;
		socialUser = user;
		if(!Config.FACEBOOK_ENABLED && socialNetwork.getName().equals(SocialNetworkName.FACEBOOK.getName())) {
			socialNetwork = SocialNetworkName.KIWI;
			socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
		}
		contentContainer.clear();
		Cell cell = getButtonsContainer().getCell(WidgetId.SOCIAL_SEARCH_BY_ID_BUTTON);
		if (socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())){
			getButtonsContainer().changeTextInTextImage(cell, UiText.SOCIAL_SEARCH_NEIGHBORS.getText());
		} else if (socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())){
			getButtonsContainer().changeTextInTextImage(cell, UiText.SOCIAL_SEARCH_FRIENDS.getText());
		}
		setTitle(getPopupTitle().getText());
		// Counter base is the per-network sent count, the Facebook one for Facebook and the
		// general one otherwise.
		int copyInvitesSent = User.userSocialData.invitesSent;
		if(socialNetwork == SocialNetworkName.FACEBOOK) {
			copyInvitesSent =  User.userSocialData.fbInvitesSent;
		}
		updateInviteButtonText(copyInvitesSent);
		socialNetworkWidget = new SocialNetworkWidget(this.socialNetwork, false, null);
		checkAndRequestFriends(this.socialNetwork, true, null);
	}

	/**
	 * When requestFriends is false, the given list is shown as is, and a null list leaves the view
	 * untouched. Otherwise Facebook reuses the static cache if present, and any other case asks
	 * the network, using the socialNetwork and socialUser fields.
	 */
	private void requestFriendCall(SocialNetworkName networkName, boolean requestFriends, List<SocialFriend> socialFriends){
		networkTabs.touchable = false;
		if(requestFriends) {
			if(networkName.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()) && fbStaticFriends != null) {
				// No callback will come for the cached list, so the tabs are unlocked here.
				networkTabs.touchable = true;
				initFriends(fbStaticFriends);
			}else {
				SocialNetwork.requestSocialFriends(socialNetwork, socialUser, this);
			}
		} else {
			initFriends(socialFriends);
		}
	}
	
	/**
	 * Adopts the network and user of the search, then replaces the shown list with the results
	 * through a deferred runnable.
	 */
	public void searchResult(SocialNetworkName networkName, SocialUser socialUser, final List<SocialFriend> searchResults) {
		this.socialNetwork = networkName;
		this.socialUser = socialUser;
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				initFriends(searchResults);	
			}
		});
	}

	public boolean friendsSeleced(){
		return ( selectedFriends.size()>0);
	}

	/**
	 * Matches on networkUserId and networkSource ignoring case, so the same friend in different
	 * letter case counts as selected; it is a linear scan of the selection.
	 */
	public boolean isSelectedForInvite(SocialFriend friend) {
		for (SocialFriend f : selectedFriends) {
			if(Utilities.toLowerCase(f.networkUserId).equals(Utilities.toLowerCase(friend.networkUserId))  &&
					Utilities.toLowerCase(f.networkSource).equals(Utilities.toLowerCase(friend.networkSource))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Null friends are ignored so the set never holds null.
	 */
	public void addSelectedFriends(SocialFriend selectedFriend) {
		if(selectedFriend != null) {
			selectedFriends.add(selectedFriend);
		}
	}

	public void removeSelectedFriend(SocialFriend friend){
		selectedFriends.remove(friend);
	}

	public int getSelectFriendsSize(){
		return selectedFriends.size();
	}

	/**
	 * Resets select-all to its off label and state and empties the selection. Since the selection
	 * is then empty, the counter shows only invites already sent; the invite button is disabled.
	 */
	private void refreshButtons() {
		allSelected =false;
		changeTextInTextImage(getButtonsContainer().getCell(WidgetId.SOCIAL_SELECT_ALL_BUTTON), UiText.SELECT_ALL.getText());
		selectedFriends.clear();
		int finalInvites = User.userSocialData.invitesSent;
		if(socialNetwork == SocialNetworkName.FACEBOOK) {
			finalInvites =  User.userSocialData.fbInvitesSent;
		}
		finalInvites += getSelectFriendsSize();
		updateInviteButtonText(finalInvites);
		disableSendInviteButton();
	}
	
	
	private boolean allSelected = false;
	/**
	 * Flips select-all and applies the new state to invitable friends up to a cap: the
	 * "inviteslotcollectable" count, or no cap on Facebook. Each column holds up to two wrappers.
	 * With a cap of 3 and five invitable friends, both in the first column and the first in the
	 * second are set, then the loop breaks and the third column returns at once. A cap of 0 or
	 * less changes only the label. Deselecting uses the same cap.
	 */
	private void toggleSelectAll(){
		allSelected = !allSelected;
		if (allSelected==true){
			changeTextInTextImage(getButtonsContainer().getCell(WidgetId.SOCIAL_SELECT_ALL_BUTTON), UiText.DESELECT_ALL.getText());
		} else {
			changeTextInTextImage(getButtonsContainer().getCell(WidgetId.SOCIAL_SELECT_ALL_BUTTON), UiText.SELECT_ALL.getText());
		}
		int maxSelectionForSelectAll = User.getCollectableCount("inviteslotcollectable");
		if(socialNetwork == SocialNetworkName.FACEBOOK) {
			maxSelectionForSelectAll = Integer.MAX_VALUE;
		}
		if(friendsContainer != null) {
			int count = 0;
			// The cast assumes the container holds only the VerticalContainer columns built by
			// initFriends.
			for (Actor actor : friendsContainer.getActors()) {
				Group group = (Group)actor;
				if(count >= maxSelectionForSelectAll) {
					return;
				}
				for (Actor actor2 : group.getActors()) {
					if(count >= maxSelectionForSelectAll) {
						break;
					}
					SelectInviteContainer.SelectInviteContainerWrapper wrapper = (SelectInviteContainer.SelectInviteContainerWrapper) actor2;
					if(SocialNetwork.canInvite(wrapper.socialFriend)) {
						wrapper.setSelected(allSelected);
						count++;
					}
				}
			}
		}
	}

	/**
	 * Reports true before any list has been loaded as well as for an empty one.
	 */
	public boolean isEmpty() {
		if (friends == null) {
			return true;
		}
		return friends.isEmpty();
	}
	
	/**
	 * Copies the list without neighbors, sorts it with IaComparator and lays it out two per column
	 * in a scroll pane; five friends give columns (0,1), (2,3) and (4). Callers clear
	 * selectedFriends first when they need a fresh selection, since this method leaves it
	 * untouched.
	 */
	private void initFriends(List<SocialFriend> friends){
		if(friends == null)
			return;
		// A new list is assigned before the loop, so passing this.friends itself, as
		// afterInviteSent does, still iterates the old list safely.
		this.friends = new ArrayList<SocialFriend>();
		pendingFriends = new ArrayList<SocialFriend>();
		for (SocialFriend socialFriend : friends) {
			this.friends.add(socialFriend);
			if(SocialNeighbor.isNeighbor(socialFriend)) {
				this.friends.remove(socialFriend);
			}
		}
		contentContainer.clear();
		friendsContainer = new Container();
		FlickScrollPane scrollPane = new FlickScrollPane(friendsContainer);
		Collections.sort(this.friends, IaComparator);
		for (int i = 0; i < this.friends.size(); i+=2) {
			VerticalContainer wrapper = new VerticalContainer();
			wrapper.add(new SelectInviteContainer.SelectInviteContainerWrapper(this, this.friends.get(i))).expand().top();
			if(i+1 <  this.friends.size()) {
				wrapper.add(new SelectInviteContainer.SelectInviteContainerWrapper(this, this.friends.get(i+1))).padTop(Config.scale(10.0)).expand().top();
			}
			friendsContainer.add(wrapper).expandY().top().padLeft(Config.scale(10.0));
		}
		// The scroll pane is made 20 scaled units smaller than the content area each way, with a
		// matching top pad.
		contentContainer.add(scrollPane).expand().size((int)contentContainer.width-Config.scale(20.0),(int)contentContainer.height-Config.scale(20.0)).padTop(Config.scale(20.0));
		int copyInvitesSent = User.userSocialData.invitesSent;
		if(socialNetwork == SocialNetworkName.FACEBOOK) {
			copyInvitesSent =  User.userSocialData.fbInvitesSent;
		}
		// Counter shows invites already sent plus the current selection, for example 4 sent and 2
		// picked shows 6.
		copyInvitesSent += getSelectFriendsSize();
		updateInviteButtonText(copyInvitesSent);
	}
	
	/**
	 * Adds the selection size to the per-network sent counter, reports the invites to quests and
	 * records one REQUESTPENDING neighbor request per friend. Then it clears the selection and
	 * rebuilds the list.
	 */
	public void afterInviteSent() {
		if(socialNetwork == SocialNetworkName.FACEBOOK) {
			User.userSocialData.fbInvitesSent += selectedFriends.size();
		}else {
			User.userSocialData.invitesSent += selectedFriends.size();
		}
		// Captured before the selection is cleared further down, so the deferred quest notice
		// reports the real number.
		final int count = selectedFriends.size();
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				QuestTask.notifyAction(ActivityTaskType.SOCIAL_ACTIVITY, 
						Utility.toLowerCase(socialUser.networkSource), 
						SocialActivityTask.SocialActivity.INVITE, count);
			}
		});
		for (SocialFriend invitedFriend : selectedFriends) {
			PendingSocialNeighbor pendingSocialNeighbor = new PendingSocialNeighbor(invitedFriend.userId, invitedFriend.networkSource
					, invitedFriend.networkUserId, invitedFriend.getNetworkUserName(), 0L, 0L, 
					AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value, invitedFriend.picture, true);
			PendingSocialNeighbor.addPendingRequests(pendingSocialNeighbor);
		}
		selectedFriends.clear();
		initFriends(friends);
	}

	/**
	 * Relabels only when invitesMade is at most the network's maximum, so a value above it leaves
	 * the old text; with max 10, 7 shows "…7/10" and 12 changes nothing.
	 */
	public void updateInviteButtonText(int invitesMade){
		int maxInvites = GameParameter.maxsocialinvites;
		if(socialNetwork == SocialNetworkName.FACEBOOK) {
			maxInvites = GameParameter.maxfbinvites;
		}
		if(inviteButton!=null && invitesMade <= maxInvites){
			if(invitesMade>=maxInvites)
				invitesMade = maxInvites;
			changeTextInTextImage(inviteButton, UiText.SOCIAL_INVITE_BUTTON_TEXT.getText() + invitesMade + "/" + maxInvites);
		}
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		
		// Both buttons drop the selection and close this popup; only CLOSE_BUTTON also closes the
		// parent socialWidget.
		case RETURN_BUTTON:
		case CLOSE_BUTTON:
			selectedFriends.clear();
			initFriends(friends);
			super.click(WidgetId.CLOSE_BUTTON);
			if(widgetId.equals(WidgetId.CLOSE_BUTTON)) {
				socialWidget.click(WidgetId.CLOSE_BUTTON);
			}
			break;
		// Resets the selection and clears both containers, locks the tabs, then refreshes with the
		// stored profile of the chosen network, which refresh uses to request its friends.
		case SOCIAL_FB_TAB:
		case SOCIAL_KIWI_TAB:
			refreshButtons();
			if(contentContainer != null) {
				contentContainer.clear();
			}
			if(friendsContainer != null) {
				friendsContainer.clear();
			}
			networkTabs.touchable = false;
			SocialUser user = User.socialProfiles.get(SocialNetworkSource.get(widgetId == WidgetId.SOCIAL_KIWI_TAB
					? SocialNetworkName.KIWI.getName() : SocialNetworkName.FACEBOOK.getName()));
			SocialNetworkName networkToBeActivated = null;
			if(widgetId == WidgetId.SOCIAL_KIWI_TAB) {
				networkToBeActivated = SocialNetworkName.KIWI;
			}else if(widgetId == WidgetId.SOCIAL_FB_TAB){
				networkToBeActivated = SocialNetworkName.FACEBOOK;
			}
			refresh(networkToBeActivated, user);
			break;
		case SOCIAL_SEARCH_BY_ID_BUTTON:
			if (socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
				PopupGroup.addPopUp(new FacebookSearchNeighborPopup(this));
			} else if (socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())) {
				PopupGroup.addPopUp(new SocialSearchNeighborsPopup(this));
			}
			break;
			
		case SOCIAL_SELECT_ALL_BUTTON:
			toggleSelectAll();
			break;
		// Checks limits in order (daily cap, zero slots, slots minus pending invites) and shows at
		// most one popup, because checkSlotsReq is cleared by whichever check fires first.
		case SOCIAL_INVITE_SELECTED_BUTTON:
			if(selectedFriends.size()<=0)
				return;
			// Cleared as soon as one of the limit checks below shows a popup
			boolean checkSlotsReq = true;
			GameParameter gos = AssetHelper.getGameParameter(GameParameter.GameParam.MAX_SOCIAL_INVITES.getKey());
			// Defaults of 10, or 20 for Facebook, apply only when the game parameter is missing; a
			// present value must parse as an int or parseInt throws.
			int maxSocialInvitesFinal = 10;
			int maxSocialInvitesDay = User.userSocialData.invitesSent;
			// The first selected friend decides whether the Facebook limits apply.
			SocialFriend f = (SocialFriend) selectedFriends.toArray()[0]; 
			if(f.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
				gos = AssetHelper.getGameParameter(GameParameter.GameParam.MAX_FB_INVITES.getKey());
				maxSocialInvitesDay = User.userSocialData.fbInvitesSent;
				maxSocialInvitesFinal = 20;
			}
			if(gos != null) {
				maxSocialInvitesFinal = Integer.parseInt(gos.value);
			}
			int currentPendingInvites = 0;
			// Counts pending invites on the current network while holding the
			// PendingSocialNeighbor class lock, which guards neighborRequestsSent.
			synchronized (PendingSocialNeighbor.class) {
				for (PendingSocialNeighbor psn : PendingSocialNeighbor.neighborRequestsSent) {
					if((psn.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value || 
							psn.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value) &&
							psn.networkSource.equalsIgnoreCase(socialNetwork.getName())) {
						currentPendingInvites++;
					}
				}
			}
			int finalCollectableCount = User.getCollectableCount("inviteslotcollectable");
			if(f.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
				// Facebook has no slot limit, and MAX_VALUE minus a non-negative pending count
				// cannot overflow.
				finalCollectableCount = Integer.MAX_VALUE;
			}
			// With a cap of 10 and 8 sent today, picking 3 exceeds the 2 left and shows the
			// many-invites popup.
			if(selectedFriends !=null &&(selectedFriends.size() > maxSocialInvitesFinal - maxSocialInvitesDay)) {
				checkSlotsReq = false;
				SocialGenericSmallPopUp.getPopup(WidgetId.MAX_INVITE_POPUP,UiText.MANY_INVITES.getText(), UiText.MANY_INVITES_DESC.getText(), null);
			}
			if(finalCollectableCount <= 0  && checkSlotsReq) {
				checkSlotsReq = false;
				MaxInvitesReachedPopUp.getPopup(WidgetId.MAX_INVITE_POPUP,UiText.ZERO_SLOTS.getText() , UiText.ZERO_SLOTS_DESC.getText(), UiText.BUY_SLOTS.getText());
			}
			
			// With 5 slots and 3 invites pending, picking 3 exceeds the 2 free slots; the message
			// names both counts when any invites are pending.
			if(selectedFriends !=null && selectedFriends.size() > finalCollectableCount - currentPendingInvites && checkSlotsReq) {
				checkSlotsReq = false;
				if(currentPendingInvites != 0) {
					MaxInvitesReachedPopUp.getPopup(WidgetId.MAX_INVITE_POPUP,UiText.MANY_INVITES.getText(),
							"You have " + finalCollectableCount + " open Neighbor slots and have already sent " + currentPendingInvites + " invites today. Send more tomorrow or open more slots!", 
							"BUY SLOTS");
				}else {
					MaxInvitesReachedPopUp.getPopup(WidgetId.MAX_INVITE_POPUP,"Too Many Invites",UiText.MORE_SLOTS_DESC.getText().replaceAll("#", "" + finalCollectableCount),
							UiText.BUY_SLOTS.getText());
				}
			}
			if(checkSlotsReq) {
				if (SocialNetwork.isLoggedIn(socialNetwork)) {
				
					SendAppRequestResponseListener listener = new SendAppRequestResponseListener(this);
					SocialNetwork.inviteFriends(socialNetwork, selectedFriends, listener);
					// The button stays disabled while the request is out, so the same selection
					// cannot be sent twice.
					getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
				} else {
					// The relogin text is reused for any network by putting the current network's
					// name in place of "Facebook".
					PopupGroup.addPopUp(new SocialGenericSmallPopUp(WidgetId.RELOGIN_POPUP, UiText.RELOGIN_TITLE.getText()  , UiText.RELOGIN_TEXT.getText().replace("Facebook", socialNetwork.getName())));
				}
			
			}else {
				// A failed limit check discards the selection and redraws the list so no friend
				// stays marked.
				selectedFriends.clear();
				initFriends(friends);
				getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
			}
			break;
		default:
			super.click(widgetId);
			break;
		}
	}
	
	public void enableSendInviteButton(){
		getButtonsContainer().enableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
	}
	
	public void disableSendInviteButton() {
		getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
	}

	/**
	 * Select-all is offered only for networks other than Facebook.
	 */
	private boolean selectAllOption() {
		return (!socialNetwork.equals(SocialNetworkName.FACEBOOK));
	}

	/**
	 * Any network other than Facebook gets the KIWI title.
	 */
	private UiText getPopupTitle(){
		switch (socialNetwork) {
		case FACEBOOK:
			return UiText.FACEBOOK_INVITE_POPUP_TITLE;
		case KIWI:
		default: 
			return UiText.KIWI_INVITE_POPUP_TITLE;
		}
	}

	/**
	 * Builds title, return button, content area and a button row of select-all, invite (labelled
	 * with sent over maximum) and a search button labelled by network. The invite button starts
	 * disabled until enableSendInviteButton is called.
	 */
	private void initializeLayout(WidgetId networkTabId){

		//Add Title
		String heading =Utility.toUpperCase(getPopupTitle().getText());
		Label.LabelStyle headerStyle = skin.getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN.getName() , Label.LabelStyle.class);
		initTitleAndCloseButton(heading, headerStyle, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H).expand(true, false).padLeft(Config.scale(60.0));
		addImageButton(UiAsset.SHOP_RETURN_BUTTON, UiAsset.SHOP_RETURN_BUTTON_H, WidgetId.RETURN_BUTTON).left().padTop(-Config.scale(60.0)).padLeft(Config.scale(30.0));

		//Add bg
		contentContainer = new Container(UiAsset.RESOURCE_SCROLL_WINDOW);
		this.add(contentContainer).expandX().right().padRight(Config.scale(40.0));
		
		//add buttons table
		UiAsset normalAsset = UiAsset.BUTTON_LARGE;
		UiAsset highlightAsset = UiAsset.BUTTON_LARGE_H;

		getButtonsContainer().addTextButton(normalAsset, highlightAsset , WidgetId.SOCIAL_SELECT_ALL_BUTTON, UiText.SELECT_ALL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().left()
		.padLeft(Config.scale(40.0));
		
		int shownInvites = GameParameter.maxsocialinvites;
		int copyInvitesSent = User.userSocialData.invitesSent;
		if(socialNetwork == SocialNetworkName.FACEBOOK) {
			copyInvitesSent =  User.userSocialData.fbInvitesSent;
			shownInvites = GameParameter.maxfbinvites;
			
		}
		inviteButton = getButtonsContainer().addTextButton(normalAsset, highlightAsset , WidgetId.SOCIAL_INVITE_SELECTED_BUTTON, UiText.SOCIAL_INVITE.getText()+ copyInvitesSent + "/" + shownInvites, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().right()
		.padRight(Config.scale(15.0));
		
		if (socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())){
			getButtonsContainer().addTextButton(normalAsset, highlightAsset , WidgetId.SOCIAL_SEARCH_BY_ID_BUTTON, UiText.SOCIAL_SEARCH_FRIENDS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().right()
			.padRight(Config.scale(25.0));
		} else if (socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())){
			getButtonsContainer().addTextButton(normalAsset, highlightAsset , WidgetId.SOCIAL_SEARCH_BY_ID_BUTTON, UiText.SOCIAL_SEARCH_NEIGHBORS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().right()
			.padRight(Config.scale(25.0));
		}
		
		this.add(getButtonsContainer()).fill().pad(Config.scale(10.0));
		getButtonsContainer().setListener(this);
		getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);

		initNetworkTabs(networkTabId);
		// Puts the tabs at the top edge of the content area minus a pad: height 800, content 600,
		// tabs 200 and pad 20 give y = 480.
		float yPos = (this.height + contentContainer.height) / 2;
		float pad = Config.scale(20.0);
		networkTabs.y = yPos - networkTabs.height - pad;
		addActor(networkTabs);
	}

	/**
	 * Builds the tab column only once, adding the Facebook tab only when Facebook is enabled, and
	 * groups the tabs through ContainerGroup. Each call then runs deactivateContainer on the tab
	 * named by the given id.
	 */
	private void initNetworkTabs(WidgetId networkTabIdDefault){
		if (networkTabs == null ) {
			// Sized for two stacked tabs even when only the KIWI tab is added.
			networkTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight() * 2);
			FriendContainer.ContainerStyle style = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES_H, UiAsset.SHOP_TAB_RESOURES);
			TabFriendContainer fbFriendContainer= new TabFriendContainer(style, SocialNetworkName.FACEBOOK, WidgetId.SOCIAL_FB_TAB, false);
			if(Config.FACEBOOK_ENABLED) {
				networkTabs.add(fbFriendContainer).align(8);
			}
			TabFriendContainer kiwiFriendContainer= new TabFriendContainer(style, SocialNetworkName.KIWI, WidgetId.SOCIAL_KIWI_TAB, false);
			networkTabs.add(kiwiFriendContainer).align(8);
			if(Config.FACEBOOK_ENABLED) {
				networkGroup  = new ContainerGroup(this, fbFriendContainer, kiwiFriendContainer);
			}else {
				networkGroup  = new ContainerGroup(this,  kiwiFriendContainer);
			}
		}

		switch (networkTabIdDefault) {
		case SOCIAL_FB_TAB:
			((TabFriendContainer)networkTabs.getCell(networkTabIdDefault.getName()).getWidget()).deactivateContainer();
			break;
		case SOCIAL_KIWI_TAB:
			((TabFriendContainer)networkTabs.getCell(networkTabIdDefault.getName()).getWidget()).deactivateContainer();
		default:
			break;
		}
	}

	/**
	 * Handles the invite request result: every callback except onComplete unlocks the tabs, and
	 * only the success path records the invites.
	 */
	private class SendAppRequestResponseListener implements SocialNetworkResponseListener<String> {
		public SocialInviteFriendsWidget parentWidget = null;
		public SendAppRequestResponseListener(SocialInviteFriendsWidget parentWidget) {
			this.parentWidget = parentWidget;
		}

		@Override
		public void onError(Exception exception) {
			networkTabs.touchable = true;
			if(parentWidget != null) {
				parentWidget.selectedFriends.clear();
				// A failed send drops the selection and redraws the list.
				initFriends(parentWidget.friends );
			}
		}

		@Override
		public void onSuccess(String data) {
			networkTabs.touchable = true;
			if(parentWidget != null) {
				SocialUser socialUser = User.socialProfiles.get(socialNetwork.getSocialNetworkSource());
				// Reports the invites to the game server with the stored profile before
				// afterInviteSent clears the selection it reads.
				ServerApi.SocialServerApi.inviteFriends(socialUser, parentWidget.selectedFriends , null);
				afterInviteSent();
				ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
			} 
		}

		@Override
		public void onError(SocialErrors errors) {
			networkTabs.touchable = true;
		}

		@Override
		public void onComplete() {}

	}
	
	/**
	 * When no list is loaded yet, opening the popup marks a request as started, and the
	 * friend-list callback later calls onRequestFinish.
	 */
	@Override
	public boolean activate() {
		if(isEmpty()) {
			super.activate();
			BaseSocialNetwork.onRequestStart();
			return true;
		}
		return super.activate();
	}

	/**
	 * Renders only while this popup is still open, caching the first Facebook list in the static
	 * field. Tabs are unlocked in every case.
	 */
	@Override
	public void onSuccess(final List<SocialFriend> friends) {
		if(PopupGroup.findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET) != null) {
			if(fbStaticFriends == null) {
				if(socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
					fbStaticFriends = friends;	
				}
			}
			KiwiGame.setRunnable(new Runnable() {
				@Override
				public void run() {
					initFriends(friends);
					BaseSocialNetwork.onRequestFinish();
				}
			});
		}
		networkTabs.touchable = true;
	}

	/**
	 * Shared by every instance: it is filled on the first Facebook fetch, reused by
	 * requestFriendCall, and emptied by disposeOnFinish.
	 */
	public static List<SocialFriend> fbStaticFriends = null;
	@Override
	public void onError(SocialErrors error) {
		networkTabs.touchable = true;
		socialNetworkWidget.getNetworkResponseListener(socialNetwork, this).onError(error);
	}

	@Override
	public void onError(Exception exception) {
		networkTabs.touchable = true;
		socialNetworkWidget.getNetworkResponseListener(socialNetwork, this).onError(exception);
	}

	/**
	 * Puts installed friends first, then sorts by gameCount descending. An installed friend with
	 * count 1 precedes an uninstalled one with 5, and counts 3 and 7 order as 7 then 3. Ties
	 * return 0, so the stable sort keeps their input order.
	 */
	public static Comparator<SocialFriend> IaComparator = new Comparator<SocialFriend>() {
		@Override
		public int compare(SocialFriend friend1, SocialFriend friend2) {
			if((friend1.installed) && (!friend2.installed))
			{
				return -1;
			}
			else if(friend2.installed && !friend1.installed)
			{
				return 1;
			}
			else{
				if(friend1.gameCount > friend2.gameCount)
					return -1;
				else if(friend2.gameCount > friend1.gameCount)
					return 1;
				else
					return 0;
			}
		}
	};

	/**
	 * Empties the cached list in place and drops the reference, so the next Facebook request
	 * fetches again; this.friends is a separate copy and is unaffected.
	 */
	public static void disposeOnFinish() {
		if(fbStaticFriends != null) {
			fbStaticFriends.clear();
			fbStaticFriends = null;
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {	}

	/**
	 * Returns 0 for every pair.
	 */
	@Override
	public int compare(SocialFriend o1, SocialFriend o2) {
		return 0;
	}

	/**
	 * Stores the new profile under its network source and updates the matching tile in
	 * socialWidget if one is found. It also tells the HUD, ends the pending request, reports
	 * REGISTER to quests, and then requests friends.
	 */
	@Override
	public void onRegisterationComplete(SocialUser socialUser) {
		this.socialUser = socialUser;
		User.socialProfiles.put(SocialNetworkSource.get(this.socialUser.networkSource), this.socialUser);
		boolean isLoggedIn = SocialNetwork.isLoggedIn(socialNetwork) && this.socialUser != null;
		Actor widget = socialWidget.getWidget(WidgetId.SOCIAL_NETWORK_TILE.setSuffix(socialNetwork.getName()).getName());
		if(widget != null && widget instanceof SocialNetworkWidget) {
			((SocialNetworkWidget)widget).showAuth(isLoggedIn , this.socialUser);
		}
		if(KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null) {
			KiwiGame.uiStage.activeModeHud.onLoginSuccess();
		}
		BaseSocialNetwork.onRequestFinish();
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				QuestTask.notifyAction(ActivityTaskType.SOCIAL_ACTIVITY, 
						Utility.toLowerCase(SocialInviteFriendsWidget.this.socialUser.networkSource),
						SocialActivityTask.SocialActivity.REGISTER);
			}
		});
		if(socialUser != null) {
			requestFriendCall(socialNetwork, true , null);
		}
	}

	/**
	 * Always retries through the KIWI tab, whatever id is passed.
	 */
	@Override
	public void retryLogin(WidgetId widgetIdForAlertMsg) {
		click(WidgetId.SOCIAL_KIWI_TAB);
	}

	@Override
	public void onComplete() {}

	/**
	 * Restores input on the parent widget, then ends the pending request and re-enables the
	 * SOCIAL_WIDGET popup if present; no friend request is made here.
	 */
	@Override
	public void onLoginSuccess(SocialUser socialUser) {
		this.setTouchable(true);
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				BaseSocialNetwork.onRequestFinish();
				if(PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET) != null) {
					PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET).touchable = true;
				}
			}
		});
	}
	
	/**
	 * Forwards to the parent socialWidget, not this popup.
	 */
	@Override
	public void setTouchable(boolean touchable) {
		socialWidget.touchable = touchable;
	}
	
	public Container getButtonsContainer() {
		return buttonsContainer;
	}
	
	public void setButtonsContainer(Container buttonsContainer) {
		this.buttonsContainer = buttonsContainer;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<SocialFriend> getFriends() {
		return friends;
	}
	
	public SocialUser getRequestingUser() {
		return socialUser;
	}
	
	public SocialNetworkName getSocialNetwork() {
		return socialNetwork;
	}
}
