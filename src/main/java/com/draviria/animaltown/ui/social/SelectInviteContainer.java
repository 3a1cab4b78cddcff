/*
 * Pooled, selectable friend tile for the invite screen. setSelected applies the daily invite limit
 * (Facebook or general), refuses friends who cannot be invited, and then updates the parent
 * widget's selected set, this tile's tick, the send button and the invite counter. refreshLayout
 * rebinds a recycled tile to a new friend: it builds the layout on first use, otherwise swaps
 * assets, then checkAndLockItem shows a lock or restores the tick from the parent's selection. The
 * wrapper holds the friend data and borrows tiles from one static pool of 20.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.social.data.SocialFriend;

public class SelectInviteContainer extends SelectNeighborContainer implements ItemPool.IPoolItem {
	public SocialFriend socialFriend;
	protected Container parentContainer;
	
	/**
	 * Used by the pool: no layout is built until refreshLayout finds name still null.
	 */
	public SelectInviteContainer() {
		super(null, WidgetId.SOCIAL_FRIEND_CONTAINER, true);
	}

	public SelectInviteContainer(SocialFriend socialFriend) {
		super(socialFriend, WidgetId.SOCIAL_FRIEND_CONTAINER, true);
		this.socialFriend = socialFriend;
		initializeLayout();
	}
	
	public void setBackedFriend(SocialFriend backingFriend){
		this.socialFriend = backingFriend;
		// Both fields are set so base-class code that reads socialUser sees the same friend.
		this.socialUser = backingFriend;
	}
	
	@Override
	public void initializeLayout() {
		super.initializeLayout();
	}
	
	@Override
	public boolean setSelected(boolean isSelected) {
		// parentContainer must be set through setParentContainer to a SocialInviteFriendsWidget
		// before any selection, or this cast fails.
		SocialInviteFriendsWidget parent = (SocialInviteFriendsWidget) parentContainer;
		int totalAvailableSlots = GameParameter.maxsocialinvites;
		int invitesSent = User.userSocialData.invitesSent;
		if (parent.getSocialNetwork() == SocialNetworkName.FACEBOOK) {
			totalAvailableSlots = GameParameter.maxfbinvites;
			invitesSent = User.userSocialData.fbInvitesSent;
		}
		
		// With a limit of 10, 7 sent and 3 selected, 7+3 >= 10 refuses a new pick; a tile that is
		// already selected passes, so it can still be deselected.
		if ( (invitesSent+parent.getSelectFriendsSize() >= totalAvailableSlots) && !this.isSelected() ){
			SocialGenericSmallPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, "Too Many Invites", "Sorry, you can't invite any more friends today. Come back tomorrow to invite more of your friends.", null);
			return false;	
		}	
		
		
		if (!canTakeInviteAction(isSelected)) {
			return false;
		}
		if (!SocialNetwork.canInvite(socialFriend)) {
				SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_INVITE_ALREADY_SENT, "Invite Sent", UiText.SOCIAL_INVITE_ALREADY_SENT_TEXT, null);
				return false;
		}
			
		// Toggles the base selection state; the branches below read the result through
		// isSelected().
		super.setSelected(isSelected);
		
		if(isSelected()) {
			parent.addSelectedFriends(socialFriend);
			
			if(selectTick == null) {
				selectTick = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
				// The tick is centred vertically and shifted right of centre: width 120 with a
				// 30-wide tick gives 45+40 = 85.
				float xOffsetWithinContainer= (width - selectTick.width)/2;
				selectTick.x = xOffsetWithinContainer + width/3;
				selectTick.y = (height - selectTick.height)/2;
			}
			addActor(selectTick);
			parent.enableSendInviteButton();
		}
		else {
			parent.removeSelectedFriend(socialFriend);
			
			if(selectTick != null) {
				selectTick.remove();
			}
			
			if(parent.getSelectFriendsSize() == 0) {
				parent.disableSendInviteButton();
			}
		}
		
		// The counter shows the selected friends plus the invites already sent.
		parent.updateInviteButtonText(parent.getSelectFriendsSize() + invitesSent);
		return true;
	}
	
	public void checkAndLockItem() {
		
		
		
		if (!SocialNetwork.canInvite(socialUser)) {
			if(lockedImg == null) {
				lockedImg = new TextureAssetImage(UiAsset.SOCIAL_INVITE_LOCKED);
				lockedImg.x = 30;
				lockedImg.y = 55;
			}
			if(selectTick != null) {
				removeActor(selectTick);
			}
			
			addActor(lockedImg);
			// A locked friend has its tile marked selected in the base class without being added
			// to the parent's selection.
			super.setSelected(true);
		}
		else {
			if(lockedImg != null) {
				removeActor(lockedImg);
			}
			
			// Pooled tiles can carry a stale tick, so tick state is rebuilt from the parent's
			// selection.
			if(((SocialInviteFriendsWidget)parentContainer).isSelectedForInvite(socialFriend)) {
				if(selectTick != null) {
					addActor(selectTick);
				}
				else {
					selectTick = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
					float xOffsetWithinContainer= (width - selectTick.width)/2;
					selectTick.x = xOffsetWithinContainer + width/3;
					selectTick.y = (height - selectTick.height)/2;
					addActor(selectTick);
				}
				super.setSelected(true);
			}
			else {
				if(selectTick != null) {
					removeActor(selectTick);
				}
				super.setSelected(false);
			}
		}
		
		
	}
	
	
	public void refreshLayoutForNewAsset(){
		UiAsset bg = SocialNetwork.getProfileBackgroundAsset(socialFriend);
		if(backGround != null) {
			backGround.setAsset(bg.getAsset());
		}
		GameAssetManager.TextureAsset textureAsset= SocialNetwork.getProfilePicAsset(socialFriend);
		friendImage.setAsset(textureAsset, UiAsset.FB_PROFILE_PIC_DEFAULT.getAsset());
		// The picture is forced to 50x50 and then scaled to imageWidth, so 82 gives a scale of
		// 1.64 on both axes.
		friendImage.width = 50;
		friendImage.height =50;
		friendImage.scaleX = imageWidth/friendImage.width;
		friendImage.scaleY = imageWidth/friendImage.height;
		String name1 = socialFriend.getNetworkUserName();
		// Names longer than 10 characters are cut to their first 10.
		name1 = name1.length() > 10? name1.substring(0, 10): name1;
		name.setText(name1);
	}
	
	@Override
	public void refreshLayout() {
		// Drops the background actor when the new friend has no background asset, so
		// refreshLayoutForNewAsset only reuses an existing one.
		if(SocialNetwork.getProfileBackgroundAsset(socialFriend) == null){
			if(backGround != null) {
				backGround.remove();
			}
			backGround = null;
		}
		if( name ==  null) {
			initializeLayout();
		}else{
			refreshLayoutForNewAsset();
		}
		// shows the lock for friends who were already invited
		checkAndLockItem();
	}

	@Override
	public PoolItemWrapper getPoolItemWrapperObject() {
		return null;
	}

	@Override
	public void setParentContainer(Container container) {
		parentContainer = container;
	}
	
	// **************** STATIC CLASSES ****************** // 
	
	public static class SelectInviteContainerWrapper extends PoolItemWrapper {
		public SocialFriend socialFriend;
		/**
		 * One static pool is shared by all wrappers and starts with 20 tiles.
		 */
		private static ItemPool selectInviteItemPool = new SelectInviteContainerPool(20);

		public SelectInviteContainerWrapper(Container parent, SocialFriend socialFriend) {
			super(parent, UiAsset.SOCIAL_INVITE_TILE);
			this.socialFriend = socialFriend;
		}

		@Override
		public void refreshData() {
			SelectInviteContainer container = ((SelectInviteContainer) item);
			if(container != null) {
				container.setBackedFriend(this.socialFriend);
				container.refreshLayout();
			}
		}

		public void freeSelectInviteContainer() {
			if(item != null) {
				// The tile goes back to the pool and the reference is cleared, so refreshData and
				// setSelected then do nothing.
				selectInviteItemPool.free(item);
				item = null;
			}
		}
		
		public static void disposeOnFinish() {
			selectInviteItemPool.clear();		
		}

		public void setSelected(boolean isSelected) {
			SelectInviteContainer container = ((SelectInviteContainer) item);

			if(container != null) {
				container.setSelected(isSelected);
			}
		}

		@Override
		public ItemPool<ItemPool.IPoolItem> getPool() {
			return selectInviteItemPool;
		}
		
	}
	
	public static class SelectInviteContainerPool extends ItemPool<SelectInviteContainer>{

		public SelectInviteContainerPool(int initialSize) {
			super(initialSize, initialSize);
		}

		@Override
		protected SelectInviteContainer newObject() {
			return new SelectInviteContainer();
		}

	}

}
