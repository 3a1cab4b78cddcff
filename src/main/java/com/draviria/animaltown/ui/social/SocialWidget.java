/*
 * A full-screen social popup with a left column of four tabs (inbox, gift neighbors, visit
 * neighbors, add neighbors). Each tab swaps its own content list into a shared content area and
 * may add buttons to a shared bottom bar. The tabs are grouped in a ContainerGroup, and clicking a
 * tab other than the last selected one runs TabContainer.activate, which clears both shared areas,
 * refreshes the content and records it as lastSelectedTab. Content lists extend SocialContent and
 * hold SocialContentWidget items; an item click goes up to its parent content, which stores the
 * target and forwards the widget id to its listener. The static neighbourList and isRefreshed are
 * shared by every instance.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.social.ATKiwirefreshNotifications;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerGroup;
import com.draviria.animaltown.ui.common.FriendContainer;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

public class SocialWidget extends PopUp {
	private Container contentContainer;
	private Container bottomContainer;
	public boolean isFromActiveModHud = false;
	public static boolean isRefreshed;
	private TabContainer lastSelectedTab;
	ContainerGroup leftMenuGroup;
	public static SocialNeighborList neighbourList;
	SocialManageNeighbourPopup manageNeighbourPopup = null;
	
	/**
	 * Opens the Facebook invite widget when already logged in to Facebook, otherwise the connect
	 * widget.
	 */
	public static void showFbDialogue() {
		if (SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)) {
			PopupGroup.addPopUp(new SocialInviteFriendsNewsWidget(SocialNetworkName.FACEBOOK));
		} else {
			PopupGroup.addPopUp(new SocialConnectWidget(SocialNetworkName.FACEBOOK));
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	
	/**
	 * The layout is built here, so leftMenuGroup exists before activate or activateAndOpenTab
	 * reads it.
	 */
	public SocialWidget() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_WIDGET);
		initializeLayout();
	}
	

	@Override
	public boolean activate() {
		//call first tab after external call
		FriendContainer c =leftMenuGroup.containerList.get(0);
		// Index 0 is the inbox tab, from the group order in initializeLeftMenu; if the inbox is
		// already lastSelectedTab, TabContainer.click skips its activate, so the content is not
		// rebuilt.
		c.click(c, 0, 0);
		boolean ret= super.activate();
		if(isFromActiveModHud) {
			//refresh user social data if forced or the refresh window has passed
			boolean refreshSocialData=false;
			// A refresh is only considered when the user has a KIWI or FACEBOOK social profile;
			// otherwise refreshSocialData stays false.
			if(User.socialProfiles.get(SocialNetworkSource.KIWI)!=null || User.socialProfiles.get(SocialNetworkSource.FACEBOOK)!=null){
				String forceRefresh="";
				if(User.getUserPreferences()!=null)
					forceRefresh=User.getUserPreferences().getString("refresh_user_social_data"); 
				
				// Without preferences nothing is refreshed; a "true" flag (any case) forces a
				// refresh; otherwise the elapsed-time check below decides.
				if(User.getUserPreferences()==null || forceRefresh==null ||  !forceRefresh.equalsIgnoreCase("true")){
					if(User.getUserPreferences()!=null){
						long now = System.currentTimeMillis()/1000;
						// A missing timestamp defaults to now, giving dt = 0; e.g. now = 1000 and
						// stored 400 give dt = 600, which refreshes when the window is 600 or
						// less. A non-numeric stored value makes Long.parseLong throw
						// NumberFormatException.
						long socialrefreshtime = Long.parseLong( User.getUserPreferences().getString("socialrefreshtime", ""+now));
						long dt = now-socialrefreshtime;
						refreshSocialData = (dt>=GameParameter.refreshSocialDataWindow);	
					}
				}else{
					refreshSocialData = true;
				}
				
			}
			// Cleared so that later activations not started from the HUD skip this check.
			isFromActiveModHud = false;
			// isRefreshed is static and is reset only by the close button in click(WidgetId), so
			// across instances at most one request runs until the popup is closed.
			if(refreshSocialData && !isRefreshed){
				BaseSocialNetwork.onRequestStart();
				new ATKiwirefreshNotifications(this).getNewSocialNotifications();
			}
		}
		return  ret; 
	}
	
	/**
	 * Adds this popup only when no popup with the SOCIAL_WIDGET id is open, then clicks the first
	 * tab whose name equals the id's name; with no match no tab is clicked, and true is returned
	 * either way.
	 */
	public boolean activateAndOpenTab(WidgetId widgetId){
		//Does not open another widget if already open
		if(PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET) == null){
			PopupGroup.addPopUp(this);
		}
		
		for (FriendContainer c : leftMenuGroup.containerList) {
			if (c.name.equals(widgetId.getName())) {
				c.click(c, 0, 0);
				break;
			}
		}
		return true;
	}
	
	private void initializeLayout() {
		initTitleAndCloseButton("",UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H).expand(true, false);
		
		//for main layout
		OverlayContainer mainContainer = new OverlayContainer();
		
		//for content
		contentContainer = new Container(UiAsset.RESOURCE_SCROLL_WINDOW); 
		// The content area starts right of the tabs: tab width plus an 8-pixel gap.
		int leftX = UiAsset.SHOP_TAB_RESOURES_D.getWidth()+8;
		mainContainer.add(contentContainer, leftX, 0).padRight(20);
	
		//for left menu
		VerticalContainer leftMenu = initializeLeftMenu();
		
		mainContainer.add(leftMenu, 0, 5);
		// The overlay covers the scroll window plus that left offset, so the tabs fit to its left.
		mainContainer.size(UiAsset.RESOURCE_SCROLL_WINDOW.getWidth()+leftX, UiAsset.RESOURCE_SCROLL_WINDOW.getHeight());
		
		add(mainContainer).expand().top();
		bottomContainer = new Container();
		// This widget listens to the bottom bar, so the manage-neighbors button reaches
		// click(WidgetId).
		bottomContainer.setListener(this);
		add(bottomContainer).fill().pad(10).padLeft(100);
	}
	
	private VerticalContainer initializeLeftMenu() {
		// Height is four tab heights, one per tab added below.
		VerticalContainer leftMenu = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES_D.getHeight()*4);
		FriendContainer.ContainerStyle style = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES_H, UiAsset.SHOP_TAB_RESOURES);
		//left alignment value of the table layout
		Integer alignLeft = 8;
		
		//add inbox container
		TabContainer inboxContainer = new TabContainer(style, WidgetId.SOCIAL_INBOX, UiAsset.SOCIAL_ICON_INBOX, UiAsset.SOCIAL_ICON_INBOX_D, "INBOX" , new SocialRequestList());
		leftMenu.add(inboxContainer).align(alignLeft);
		
		//add gifts container
		TabContainer giftsContainer = new TabContainer(style, WidgetId.SOCIAL_GIFTS,  UiAsset.SOCIAL_ICON_GIFTS, UiAsset.SOCIAL_ICON_GIFTS_D,"GIFT NEIGHBORS" , new SocialGiftList());
		leftMenu.add(giftsContainer).align(alignLeft);
		
		//other tab
		neighbourList = new SocialNeighborList();
		//add friends container
		TabContainer friendsContainer = new TabContainer(style, WidgetId.SOCIAL_FRIENDS,  UiAsset.SOCIAL_ICON_FRIENDS, UiAsset.SOCIAL_ICON_FRIENDS_D, "VISIT NEIGHBORS", neighbourList );
		leftMenu.add(friendsContainer).align(alignLeft);
		
		//add bizz invites container
		TabContainer bizzInvitesContainer = new TabContainer(style,WidgetId.SOCIAL_INVITES,  UiAsset.SOCIAL_ICON_INVITE, UiAsset.SOCIAL_ICON_INVITE_D,"ADD NEIGHBORS",
		new SocialNetworkList(true, this), false);
		leftMenu.add(bizzInvitesContainer).align(alignLeft);
		
		
		// The order here sets the indices of containerList, so index 0 is the inbox used by
		// activate.
		leftMenuGroup = new ContainerGroup(inboxContainer, giftsContainer, friendsContainer, bizzInvitesContainer);
		
		return leftMenu;
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
			case MANAGE_NEIGHBOUR_BUTTON:
				int count = SocialNeighbor.getNeighborSize();
				// The manage popup opens only with more than one neighbor; a count of 0 or 1 shows
				// the "NO NEIGHBOR!" popup instead, matching the button enabling in
				// TabContainer.activate.
				if(count > 1){
					getManageNeighbourPopup();
				}else{
					SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP,  "NO NEIGHBOR!", UiText.SOCIAL_NO_NEIGHBOR_TO_MANAGE , "OKAY");
				}
				break;
			case CLOSE_BUTTON:  
				// No break: after clearing the static flag the close falls through to the default,
				// so the base popup still handles it.
				isRefreshed=false;
			default:
				super.click(widgetId);
				break;
		} 
	}

	
	public abstract static class SocialContent<Target> extends Container {
		public Target lastSelectedTarget;
		
		protected SocialContent() {
			//Neighbor list will call initializeLayout() itself
			if (!(this instanceof SocialNeighborList)) {
				initializeLayout();
			}
		}
		
		protected Cell addToContainer(SocialContentWidget widget, Table table) {
			// Linking the parent lets the item's click reach SocialContent.click.
			widget.parentWidget = this;
			return table.add(widget);
		}
		
		
		protected void refresh() {
			// Rebuilds the whole list from scratch rather than updating rows.
			clear();
			initializeLayout();
		}
		
		/**
		 * Hook with no default buttons; TabContainer.activate calls it after adding its own
		 * buttons.
		 */
		protected void addContentToBottomContainer(Container bottomContainer) {
			
		}
		
		protected abstract void initializeLayout();
		
		protected void click(WidgetId widgetId, Target target) {
			// The target is stored before the listener is notified, so the listener can read
			// lastSelectedTarget for this click.
			lastSelectedTarget = target;
			if (getListener() != null) 
				getListener().click(widgetId);
		}
		
	}
	
	public abstract static class SocialContentWidget<Target> extends VerticalContainer implements IClickListener {
		protected Target target;
		protected WidgetId lastClickedWidgetId;
		protected SocialContent parentWidget;
		
		public SocialContentWidget(WidgetId name, Target target) {
			super(name);
			// Each item is sized to the tile background asset; the second constructor sets no
			// size.
			width = UiAsset.BACKGROUND_TILE_ITEM.getWidth();
			width((int)width);
			height = UiAsset.BACKGROUND_TILE_ITEM.getHeight();
			height((int)height);
			
			this.target = target;
		
			//Friend container will call initializeLayout itself
			if (!(this instanceof SocialNeighborWidget)) {
				initializeLayout();
			}
			// The item listens to itself, so its child clicks pass through click(WidgetId) to the
			// parent content.
			setListener(this);
		}
		
		@Override
		public void focus() {}

		@Override
		public void unfocus() {}

		@Override
		public void click(WidgetId widgetId) {
			lastClickedWidgetId = widgetId;
			// The item itself, not its target field, is passed on and becomes the parent's
			// lastSelectedTarget.
			parentWidget.click(widgetId, this);
		}

		public SocialContentWidget(UiAsset bgAsset, Target target, WidgetId name) {
			super(bgAsset, name);
			
			this.target = target;
			
			//Friend container will call initializeLayout itself
			if (!(this instanceof SocialNeighborWidget)) {
				initializeLayout();
			}
			setListener(this);
		}
		
		protected abstract void initializeLayout();
		
	}
	
	/**
	 * An inner class, so it writes the outer widget's contentContainer, bottomContainer, title and
	 * lastSelectedTab.
	 */
	public class TabContainer extends FriendContainer {
		private UiAsset iconUpAsset;
		private UiAsset iconDownAsset;
		private Container imageContainer;
		private String title;
		private SocialContent contentObj;
		private boolean refresh;
		
		public TabContainer(FriendContainer.ContainerStyle style, WidgetId name, UiAsset iconUp, UiAsset iconDown, String title, SocialContent contentObj) {
			this(style, name, iconUp, iconDown, title, contentObj, true);
		}
		
		
		/**
		 * refresh controls whether activate calls contentObj.refresh() before showing it.
		 */
		public TabContainer(FriendContainer.ContainerStyle style, WidgetId name, UiAsset iconUp, UiAsset iconDown, String title, SocialContent contentObj, boolean refresh) {
			super(style, name);
			
			iconUpAsset = iconUp;
			iconDownAsset = iconDown;
			this.contentObj = contentObj;
			this.title = title;
			this.refresh = refresh;
			
			initializeLayout();
			
		}
		
		
		public void click(Actor actor, float x, float y) {
			// Re-clicking the current tab skips the rebuild but still passes the click to
			// FriendContainer.
			if (this != lastSelectedTab) {
				activate();
			}
			super.click(actor, x, y);
		}
		
		@Override
		public boolean activate() {
			SocialWidget.this.setTitle(title);
			
			// Both shared areas are emptied, so only the new tab's content and buttons remain.
			contentContainer.clear();
			bottomContainer.clear();
			if (contentObj != null) {
				if (refresh)
					contentObj.refresh();
				// lastSelectedTab changes only when the tab has content.
				lastSelectedTab = this;
				contentContainer.add(contentObj).expand().padLeft(20).padRight(20).left();
				if (contentObj instanceof SocialNeighborList) {
					bottomContainer.addTextButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, UiAsset.BUTTON_XLARGE, WidgetId.MANAGE_NEIGHBOUR_BUTTON, 
							UiText.SOCIAL_MANAGE_NEIGHBORS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), false).padLeft(80);
					
					int count = SocialNeighbor.getNeighborSize();
					// The button is enabled only when more than one neighbor exists, the same
					// threshold click(WidgetId) checks.
					if(count>1)
						bottomContainer.enableButton(WidgetId.MANAGE_NEIGHBOUR_BUTTON);
					else
						bottomContainer.disableButton(WidgetId.MANAGE_NEIGHBOUR_BUTTON);
				}
				if (contentObj instanceof SocialNetworkList) {
					((SocialNetworkList)contentObj).refresh();
					final SocialUser fbUser = User.socialProfiles.get(SocialNetworkSource.FACEBOOK);
					// When Facebook is enabled, a Facebook profile exists, the user is logged in
					// and no guided task has focus, the invite popup opens (reusing an open one)
					// and activate returns true early, skipping addContentToBottomContainer and
					// super.activate.
					if(Config.FACEBOOK_ENABLED && fbUser != null && SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK) && !KiwiGame.uiStage.getGuidedTaskGroup().hasFocusedTask()) {
						SocialInviteFriendsWidget widget = (SocialInviteFriendsWidget) PopupGroup.findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
						if(widget == null) {
							widget = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, fbUser, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
						}
						PopupGroup.addPopUp(widget);
						return true;
					}
				}
				if(contentObj instanceof SocialRequestList){
					((SocialRequestList)contentObj).refresh();
				}
				// Content-specific buttons are added after the shared ones.
				contentObj.addContentToBottomContainer(bottomContainer);
			}
			
			return super.activate();
		}
		
		private void initializeLayout() {
			// The icon starts in its down state; activateContainer and deactivateContainer swap it
			// later.
			imageContainer = new Container(iconDownAsset);
			// The icon ignores touches so that clicks reach the tab itself.
			imageContainer.touchable = false;
			add(imageContainer).expand();
		}

		public void deactivateContainer() {
			// The icon switches with the tab's state: up when deactivated, down when activated.
			imageContainer.setBackground(iconUpAsset);
			super.deactivateContainer();
		}
		
		public void activateContainer() {
			imageContainer.setBackground(iconDownAsset);
			super.activateContainer();
		}
	}
	public void getManageNeighbourPopup() {
		// A new popup is built on each call, replacing the reference held in the field.
		manageNeighbourPopup= new SocialManageNeighbourPopup(this);
		PopupGroup.addPopUp(manageNeighbourPopup);
	}

	public static void disposeOnFinish(){
		// Clears the static neighbor list when the game finishes, if one was ever built.
		if(neighbourList != null)
			neighbourList.clear();
	}

	public void setLastSelectedTab(TabContainer lastSelectedTab) {
		this.lastSelectedTab = lastSelectedTab;
	}
	
	
}
