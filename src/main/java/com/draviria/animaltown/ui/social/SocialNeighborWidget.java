/*
 * A single neighbour tile whose contents depend on three things: whether the neighbour is real
 * (userId other than -1), whether the list is in selectable mode, and whether the tile is a locked
 * slot. The constructor builds the layout once from these flags. click then acts on the widget id:
 * it sends a gift, visits, removes, opens the friend invite for an empty slot, or buys a locked
 * slot. For any other id in selectable mode it toggles a selection overlay. After the buy popup is
 * shown, the parent list is refreshed.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.MessagePopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.social.kiwi.KiwiNetwork;

public class SocialNeighborWidget extends SocialWidget.SocialContentWidget<SocialNeighbor>  {

	String buttonTitle;
	WidgetId buttonWidgetId;
	boolean selectAble;
	/**
	 * Only the default click branch toggles this flag; the manage popup reads it and also resets
	 * it, removing select_button when it does.
	 */
	boolean isSelected = false;
	boolean isLocked;
	Asset asset = null;

	KiwiNetwork.KiwiNetworkRequestHandler reqHandler;

	TextureAssetImage friendImage;
	TextureAssetImage lockedImg;
	TextureAssetImage select_button;
	TextureAssetImage lockedSlotImg;
	private PopUp comingSoonPopup;

	public SocialNeighborWidget(SocialNeighbor friend, String buttonTitle,  WidgetId buttonWidgetId, boolean selectAble, boolean isLocked) {
		super(UiAsset.SHOP_ITEM_TILE, friend, WidgetId.SOCIAL_NEIGHBOR_TILE);
		this.buttonTitle = buttonTitle;
		this.buttonWidgetId =  buttonWidgetId;
		this.selectAble = selectAble;
		this.isLocked = isLocked;
		initializeLayout();
	}


	@Override
	protected void initializeLayout() {

		// SET LAYOUT
		Container nameContainer = new Container();
		Container rightContainer = new Container();
		rightContainer.setListener(this);

		reqHandler= new KiwiNetwork.KiwiNetworkRequestHandler();

		select_button = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
		// The selection overlay is centred on the tile but is added as a child only while the tile
		// is selected.
		select_button.x = (width - select_button.width)/2;
		select_button.y = (height - select_button.height)/2 ;

		Container nameEmpty = (Container) new Container().width(30).height(35);
		nameContainer.add(nameEmpty);

		int maxLen = 10;
		// Names longer than ten characters are cut to their first ten, so "Neighbourhood" becomes
		// "Neighbourh", while shorter names stay whole.
		String friendName = target.getNetworkUserName().length() >maxLen? target.getNetworkUserName().substring(0, maxLen):target.getNetworkUserName();
		Label name = new Label(friendName, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
		nameContainer.add(name).expand().padLeft(Config.scale(-30.0));
		add(nameContainer).fillX().pad(10).padBottom(10);

		
		// SET DEFAULT AVATAR
		UiAsset avatarAsset = SocialNetwork.getProfileBackgroundAsset(target);
		TextureAssetImage userAvatar = SocialNetwork.getProfilePicImage(target);

		Container imgContainer;
		// Placeholder slots (userId -1) and neighbours without a profile background asset get a
		// plain container.
		if (target.userId != -1 && avatarAsset != null) {
			imgContainer = new Container(avatarAsset, WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		} else {
			imgContainer = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		}
		imgContainer.width = UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth();
		imgContainer.height = UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight();

		if(target.userId!=-1){
			// The avatar is scaled to fill the default image size, so a 50 by 50 picture in a 100
			// by 100 container gets a scale of 2 on both axes; placeholder avatars keep their own
			// scale.
			userAvatar.scaleX = imgContainer.width / userAvatar.width;
			userAvatar.scaleY = imgContainer.height / userAvatar.height;
		}

		if(!isLocked){
			imgContainer.addActor(userAvatar);
			add(imgContainer).size(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth(), UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight()).expandX().padRight(15);
			imgContainer.setListener(this);

			if(target.userId != -1){
				// Outside selectable mode, a real neighbour gets a visit button under the id the
				// list passed, plus a gift button unless it is a default neighbour.
				if(!selectAble){
					rightContainer.addImageButton(UiAsset.SOCIAL_VISIT_BUTTON, UiAsset.SOCIAL_VISIT_BUTTON, buttonWidgetId).padRight(10).padBottom(20);
					if(!target.isDefaultNeighbor){
						// The gift icon shows whether a gift can still be sent, but both icons
						// carry GIFT_NEIGHBOR_BUTTON, so click checks canGift again.
						if(SocialNetwork.canGift(target)) {
							rightContainer.addImageButton(UiAsset.SOCIAL_GIFT_BUTTON, UiAsset.SOCIAL_GIFT_BUTTON_D, WidgetId.GIFT_NEIGHBOR_BUTTON).padRight(10).padBottom(20);
						} else {
							rightContainer.addImageButton(UiAsset.SOCIAL_GIFT_CHECKED_BUTTON, UiAsset.SOCIAL_GIFT_CHECKED_BUTTON, WidgetId.GIFT_NEIGHBOR_BUTTON).padRight(10).padBottom(20);
						}
					}
					add(rightContainer).padTop(20);
				}else{
					// In selectable mode the tile shows a single text button with the list's title
					// and id instead.
					addTextButton(UiAsset.SOCIAL_TILE_BUTTON, UiAsset.SOCIAL_TILE_BUTTON_H, buttonWidgetId, buttonTitle, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN),true).expand().padBottom(20);
				}
			}else{
				// Empty slots show an ADD button carrying the id the list passed, which is
				// ADD_NEIGHBORS for invite slots.
				addTextButton(UiAsset.SOCIAL_TILE_BUTTON, UiAsset.SOCIAL_TILE_BUTTON_H, buttonWidgetId, "ADD", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN),true).expand().padBottom(20).padRight(10);

			}
		}

		if(isLocked){
			// The slot price is the gold cost of the first plan named "inviteslot_refill".
			int cost = AssetHelper.getPlansWithName("inviteslot_refill").get(0).getCostGold();
			lockedSlotImg=new TextureAssetImage(UiAsset.SHOP_ITEM_TILE_LOCKED);
			lockedSlotImg.y = 8;
			// Locked tiles still show the avatar, covered by the locked tile image and a buy panel
			// placed over the lower half.
			imgContainer.add(userAvatar);
			add(imgContainer).size(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth(), UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight()).expandX().padRight(15);
			addActor(lockedSlotImg);
			VerticalContainer container = new VerticalContainer();
			container.width = this.width;
			container.height = this.height / 2-10;
			container.addCustomLabel("BUY ANOTHER SLOT", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), false).top().padTop(10);
			VerticalButtonView buyVerticalButton = new VerticalButtonView(UiAsset.BUTTON_MID, UiAsset.GOLD_BUTTON, cost + "", this,KiwiGame.getSkin(),  WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON, true);
			SocialUser user = User.socialProfiles.get(SocialNetworkSource.KIWI);
			// If there is no profile for the KIWI social network, the buy button is faded and
			// cannot be touched; otherwise it fades in and is enabled.
			if (user == null) {
				buyVerticalButton.touchable = false;
				buyVerticalButton.action(FadeTo.$(0.3f, 0.05f));
			}else{
				buyVerticalButton.touchable = true;
				buyVerticalButton.action(FadeIn.$(0.05f));
			}

			buyVerticalButton.setListener(this);
			container.add(buyVerticalButton).top().expand();
			container.y =-20;
			addActor(container);

		}


	}


	private PopUp getComingSoonPopup() {
		if (comingSoonPopup == null) {
			comingSoonPopup = new MessagePopup("Coming Soon!", UiText.SOCIAL_NEIGHBOR_VISIT_COMING_SOON.getText());
		}
		return comingSoonPopup;
	}


	@Override
	public void click(WidgetId widgetId) {


		switch (widgetId) {
		case GIFT_NEIGHBOR_BUTTON:
			// The check is repeated at click time because the tile's icon was chosen when the tile
			// was built.
			if(SocialNetwork.canGift(target)){
				PopupGroup.addPopUp(new SocialSelectGiftPopup(target));
			} else {
				PopupGroup.addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gift Sent", UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT));
			}
			break;

		case SOCIAL_VISIT_BUTTON:

			// If the player is already visiting this neighbour, only a notice is shown; otherwise
			// the open social popup is stashed before the visit starts.
			if(KiwiGame.isNeighborVillage && target.equals(KiwiGame.visitingNeighbor)){
				SocialGenericSmallPopUp.getPopup(WidgetId.VISITING_SAME_NEIGHBOR_POPUP, "OHH!!", UiText.SOCIAL_VISITING_SAME_NEIGHBOR_TEXT, null);
			}else{
				PopUp sameNeighborPopUp = PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET);
				if(sameNeighborPopUp!=null){
					sameNeighborPopUp.stash(false);
				}

				visitNeighbour();
			}
			break;

		case REMOVE_NEIGHBOUR_BUTTON:
			PopupGroup.addPopUp(new SocialRemoveNeighborConfirmPopup(this));
			break;
		case ADD_NEIGHBORS:
			// An open invite friends popup is reused and refreshed with the current Facebook
			// profile; a new one is created only when none is open.
			SocialInviteFriendsWidget inviteFriendsWidget = (SocialInviteFriendsWidget)PopupGroup.findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
			SocialUser facebookuser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.FACEBOOK.getName()));
			if (inviteFriendsWidget == null) {
				inviteFriendsWidget = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK,	facebookuser , true, null,KiwiGame.uiStage.activeModeHud.getSocialWidget());

			} else {
				inviteFriendsWidget.refresh(SocialNetworkName.FACEBOOK, facebookuser);
			}
			PopupGroup.addPopUp(inviteFriendsWidget);
			break;
		case INVENTORY_ITEM_BUYSLOT_BUTTON:
			if(isLocked){

				SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT, UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE, "inviteslot_refill",
						this, null);
				// The parent list is refreshed right after the buy popup is shown.
				refresh();
			}
			break;
		default:
			// Any other id, such as a tap on the avatar container, toggles the overlay and the
			// flag when the tile is selectable; tiles that cannot be selected ignore it.
			if(selectAble){
				if(!isSelected){
					addActor(select_button);
				}else{
					select_button.remove();
				}
				isSelected = !isSelected;
			}
			
		}
	}
	public void refresh(){
		parentWidget.refresh();
	}
	/**
	 * VISIT THIS FRIEND
	 */
	private void visitNeighbour() {
		KiwiGame.deviceApp.visitNeighbour(target);
	}
}
