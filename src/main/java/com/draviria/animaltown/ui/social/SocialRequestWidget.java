/*
 * Shows one pending social item, either a neighbor request or a gift or gift request, as a card
 * with a front face (description plus accept/decline buttons) and a back face (expiry countdown).
 * Tapping the card runs a shrink animation whose completion swaps the faces and grows the card
 * back. Accept and decline clicks answer through SocialNetwork.respondToRequest, lower the shared
 * User.socialNotificationCount without going below zero, refresh the stage's counter and mark the
 * widget for removal. The back face's timer running out removes the item from its pending list in
 * the same way. Both faces and the button row forward their clicks to the outer widget's click
 * method.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.PendingSocialRequest;
import com.draviria.social.data.SocialNeighbor;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The target may be a SocialNeighbor or a PendingSocialGift, and every branch below picks its
 * behaviour with instanceof checks on it.
 */
public class SocialRequestWidget extends SocialWidget.SocialContentWidget<PendingSocialRequest> {

	/**
	 * Both face builders assign this field, and the back face is built second, so after layout it
	 * holds the back label, not the front one.
	 */
	Label descLabel;
	private SocialRequestWidgetGroup requestGroup;

	public SocialRequestWidget(PendingSocialRequest target) {
		super(WidgetId.SOCIAL_REQUEST_WIDGET, target);
	}

	private class SocialRequestWidgetGroup extends Group implements OnActionCompleted, TimerListenter {

		/**
		 * Only one of front and back is attached at a time; flipped is true while back is the
		 * attached face.
		 */
		Container front;
		Container back;
		Container buttonsContainer;
		Action moveaction;
		boolean flipped = false;

		private SocialRequestWidget parentWidget;

		/**
		 * parentWidget is assigned before initializeLayout because both face builders read
		 * parentWidget.target.
		 */
		public SocialRequestWidgetGroup(SocialRequestWidget socialRequestWidget) {
			this.parentWidget = socialRequestWidget;
			initializeLayout();
		}

		/**
		 * Both faces share the same background tile, but only front is attached here; back first
		 * appears through flip. The listeners route container clicks to SocialRequestWidget.click.
		 */
		public void initializeLayout() {
			front = new Container(UiAsset.BACKGROUND_TILE_ITEM, WidgetId.SOCIAL_REQUEST);
			back = new Container(UiAsset.BACKGROUND_TILE_ITEM, WidgetId.SOCIAL_REQUEST);
			initializeFrontView(front);
			initializeBackView(back);
			back.setListener(parentWidget);
			front.setListener(parentWidget);
			addActor(front);
		}

		private void initializeFrontView(Container container) {
			descLabel = new Label(parentWidget.getRequestDesc(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
			descLabel.setWrap(true);
			descLabel.setAlignment(1, 1);
			
	        // These defaults apply to gifts and other targets, so such targets get both buttons.
	        String source = "kiwi";
			boolean sourceIsKiwi = true;
			buttonsContainer = new Container();
			
			if(parentWidget.target instanceof SocialNeighbor ){
				SocialNeighbor requestingNeighbor = (SocialNeighbor) parentWidget.target;
				source = requestingNeighbor.networkSource;
				// Despite the name, for a neighbor this flag is true only when the status is
				// REQUESTPENDING or REQUESTNEWPENDING, so a neighbor in any other state gets only
				// the decline button.
				sourceIsKiwi = (requestingNeighbor.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value ||  requestingNeighbor.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value);
				
			}else if(parentWidget.target instanceof PendingSocialGift){
				SocialNeighbor requestingNeighbor = ((PendingSocialGift)parentWidget.target).getRequestingNeighbor();
				if(requestingNeighbor !=null){
					source = requestingNeighbor.networkSource;
				}else {
					source = "kiwi";
				}
			}
			
			
			// A null source, or any name other than facebook or kiwi (case-insensitive), falls
			// back to the kiwi name.
			if(source == null || (!source.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()) && !source.equalsIgnoreCase(SocialNetworkName.KIWI.getName()))){
				source = SocialNetworkName.KIWI.getName();
			}
			
			// The text column is half the tile width minus 30, which exactly offsets the 30 of
			// left padding.
			container.add(descLabel).width(UiAsset.BACKGROUND_TILE_ITEM.getWidth()/2-30).padLeft(30).padTop(10);
			if(sourceIsKiwi){
			    buttonsContainer.addImageButton(UiAsset.SOCIAL_SELECT_BUTTON_LONG, UiAsset.SOCIAL_SELECT_BUTTON_LONG, WidgetId.SOCIAL_ACCEPT_REQUEST_BUTTON).padLeft(50);
			    buttonsContainer.addImageButton(UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, WidgetId.SOCIAL_DECLINE_REQUEST_BUTTON).padLeft(30);
			}else {
				// Without the accept button, the wider left pad (close button width plus 80)
				// shifts the lone decline button further right to fill the gap.
				buttonsContainer.addImageButton(UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, WidgetId.SOCIAL_DECLINE_REQUEST_BUTTON).padLeft(UiAsset.CLOSE_BUTTON_SMALL.getWidth() + 80);
			}
			
			buttonsContainer.setListener(parentWidget);
			container.add(buttonsContainer).padTop(15);
		}

		/**
		 * Builds the expiry face; desc and padLeft are tuned per target type, and a target that
		 * matches neither branch gets an empty label and no countdown.
		 */
		private void initializeBackView(Container container) {
			TimeCounter timeCounter = null;
			
			String desc = "";
			int padLeft = -25;
			if(parentWidget.target instanceof PendingSocialNeighbor){
				SocialNeighbor pendingSocialNeighbor = (SocialNeighbor) parentWidget.target;
				// The Facebook timeout parameter replaces the default one when the neighbor's
				// network source matches Facebook, case-insensitive.
				GameParameter paramforTimeInSec = AssetHelper.getGameParameter(GameParameter.GameParam.SOCIAL_INVITE_TIMEOUT.getKey());
				if(pendingSocialNeighbor.networkSource.equalsIgnoreCase(SocialNetworkSource.FACEBOOK.getName())){
					paramforTimeInSec = AssetHelper.getGameParameter(GameParameter.GameParam.SOCIAL_INVITE_TIMEOUT_FOR_FB.getKey());
				}
				
				desc = "This invite will expire in ";
				padLeft = -30;
				if(pendingSocialNeighbor.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value || pendingSocialNeighbor.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value){
					// The countdown ends at send time plus the parsed parameter value, e.g. send
					// time 1000 with value "86400" gives 87400. It is created only for pending
					// statuses.
					timeCounter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN),(pendingSocialNeighbor.neighborRequestSendTime+Long.parseLong(paramforTimeInSec.value)),this );
				}
			}else if(parentWidget.target instanceof PendingSocialGift){
				PendingSocialGift pendingSocialGift = (PendingSocialGift) parentWidget.target; 
				desc ="This gift will expire in ";
				// The expiry string is parsed with an English-locale day-name pattern; getTime
				// returns milliseconds, which are divided by 1000 to give seconds like the
				// neighbor branch. If parsing fails, the trace is printed and no countdown is
				// shown.
				SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
				try{
				long expiryTime = format.parse(pendingSocialGift.getExpiry_date()).getTime();
				timeCounter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), expiryTime/1000, this);
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Gift requests get their own wording. The countdown's left pad (-25 or -40)
				// shifts it to sit next to descriptions of different lengths.
				if(pendingSocialGift.getStatus()==PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST){
					desc ="This request will expire in ";
					padLeft = -25;
				} else {
					padLeft = -40;
				}
			}
			
			descLabel = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
			descLabel.setWrap(true);
			descLabel.setAlignment(1, 1);
			container.add(descLabel).width(UiAsset.BACKGROUND_TILE_ITEM.getWidth()/2).padLeft(30).padTop(20);
			// When no countdown was created, the back face shows only its description.
			if(timeCounter != null)
			container.add(timeCounter).padLeft(padLeft).padTop(20);
		}

		@Override
		public void completed(Action action) {
			flip();
			moveaction = Parallel.$(MoveBy.$(0,-55,.15f),ScaleTo.$(1,1,.15f));
			action(moveaction);
		}

		public void flip(){
			if(flipped){
				removeActor(back);
				addActor(front);
			}else {
				removeActor(front);
				addActor(back);
			}
			// XOR with true toggles the flag, so repeated taps alternate front, back, front.
			flipped ^= true;

		}

		public void animate(String name) {
			// Moves up 55 and squeezes the height to 1% over the same 0.15s, so the card appears
			// to fold. Registering this group as listener hands control to completed.
			moveaction = Parallel.$(MoveBy.$(0,55,.15f),ScaleTo.$(1,0.01f,.15f));
			moveaction.setCompletionListener(this);
			action(moveaction);
		}

		@Override
		public void notifyTimerUpdate() {
		}

		@Override
		public void endTimer() {
			if(parentWidget.target instanceof PendingSocialNeighbor){
				SocialNeighbor target = (SocialNeighbor) parentWidget.target;
				KiwiGame.deviceApp.leaveBreadCrumbs("Remove called on endTimer for : "+target.getNetworkUserName());
				PendingSocialNeighbor.removeItem((PendingSocialNeighbor) target);
			}else if(parentWidget.target instanceof PendingSocialGift){
				PendingSocialGift target = (PendingSocialGift) parentWidget.target;
				KiwiGame.deviceApp.leaveBreadCrumbs("Remove called on endTimer for : "+target.getQuantity() + " "+ target.getName());
				PendingSocialGift.removeItem(target);
			}

			parentWidget.markToRemove(true);
			if(User.socialNotificationCount > 0) {
				User.socialNotificationCount--;
			}
			KiwiGame.uiStage.updateSocialNotificationCount();
		}

	}
	
	@Override
	public void click(WidgetId widgetId) {
		super.click(widgetId);
		int status = 0;
		switch (widgetId) {
		case SOCIAL_ACCEPT_REQUEST_BUTTON: 
			if(target instanceof PendingSocialGift){
				PendingSocialGift pendingSocialGift = (PendingSocialGift) target;
				// Answering a gift request first checks whether this neighbor can be gifted now.
				// Then, when stock is limited (available not -1), it checks remaining stock: e.g.
				// remaining 2 with quantity 3 shows the exhausted popup with the item's display
				// name and stops.
				if(pendingSocialGift.getStatus()==PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST){
					SocialNeighbor neighbor = target.getRequestingNeighbor();	
					UserSocialGift usg = UserSocialGift.getuserSocialGift(pendingSocialGift.getName(),pendingSocialGift.getType());
					int remainingCount = UserSocialGift.getRemainingCount(pendingSocialGift.getName(),pendingSocialGift.getType());
					if(!SocialNetwork.canGift(neighbor)){
						KiwiGame.deviceApp.leaveBreadCrumbs("Can't gift neighbor : " + usg.name);
						PopupGroup.addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gift Sent", UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT));
						return;
					}else if(usg.available !=-1 && remainingCount < pendingSocialGift.getQuantity()){
						String giftName = null;
						SocialGift.SocialGiftType socialGiftType = SocialGift.SocialGiftType.valueOf(Utility.toUpperCase(pendingSocialGift.getType()));
						switch (socialGiftType) {
						case COLLECTABLE:
							Collectable collectable = Collectable.findById(Utility.toLowerCase(pendingSocialGift.getName()));
							giftName = Utility.toLowerCase(collectable.getName());
							break;
						case RESOURCE:
							DbResource.Resource dbResource = DbResource.findByResourceId(Utility.toLowerCase(pendingSocialGift.getName()));
							giftName = Utility.toLowerCase(dbResource.getName());
							break;
						default:
							break;
						}
						KiwiGame.deviceApp.leaveBreadCrumbs("Not enough quantity to gift : " + usg.name);
						PopupGroup.addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gifts Sent", UiText.SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_HEADER.getText()+" "+Utility.toUpperCase(giftName)+ " "+UiText.SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_FOOTER.getText()));
						return;
					}else {
						// On success the neighbor's last gift time becomes the current server
						// epoch, and limited stock is reduced by the quantity sent.
						neighbor.lastGiftTime = Utility.getCurrentEpochTimeOnServer();
						if(usg.available !=-1){
							UserSocialGift.updateSendCount(pendingSocialGift.getName(),pendingSocialGift.getType(), pendingSocialGift.getQuantity());
						}
					}
				}
				
				// Receiving a sent gift is refused once the accept limit is reached, before
				// anything is sent.
				if(pendingSocialGift.getStatus()==PendingSocialGift.PendingSocialGiftStatus.GIFTSEND || pendingSocialGift.getStatus()==PendingSocialGift.PendingSocialGiftStatus.GIFTSENTFROMREQUEST){
					if(isMaxAcceptsReached()) {
						KiwiGame.deviceApp.leaveBreadCrumbs("Max Accept breached");
						SocialGenericSmallPopUp.getPopup(WidgetId.MAX_ACCEPTS_POPUP, "Limit Exceeded", UiText.MAX_ACCEPTS_DESC, null);
						return;
					}
				}
				
			}else if(target instanceof SocialNeighbor){
				SocialNeighbor snTarget = (SocialNeighbor) target;
				if(snTarget.isPendingRequest()){
				// A non-Facebook pending neighbor needs at least one invite slot collectable; with
				// zero, the buy-slot popup opens and the click ends. A neighbor that is not
				// pending is answered with REQUESTREJECTED.
				if(User.getCollectableCount("inviteslotcollectable")<=0 && !snTarget.networkSource.toLowerCase().contains("facebook")){
					SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT, UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE, "inviteslot_refill", null, this );
					return;
				}else{
					status = snTarget.requestAcceptStatus();
				}
				}else{
					status = AllNeighborsDetail.NeighborRequestStatus.REQUESTREJECTED.value;
				}
				// One invite slot is spent per accepted non-Facebook request, e.g. 3 slots become
				// 2; the guard keeps the count from going negative.
				if(snTarget.isPendingRequest()){
					if(!snTarget.networkSource.toLowerCase().contains("facebook")){
						int inviteSlotcollectable = User.getCollectableCount("inviteslotcollectable");
						if(inviteSlotcollectable > 0)
						User.getCollectables().put("inviteslotcollectable", (inviteSlotcollectable-1));
					}
				}
			}
			
			SocialNetwork.respondToRequest(target, null, true, status, true);
			// The status is read after respondToRequest, so the "Gift Accepted!" popup appears
			// only if the gift reads GIFTSENDACCEPTED at that point.
			if(target instanceof PendingSocialGift){
				PendingSocialGift pendingSocialGift = (PendingSocialGift) target;
				if(pendingSocialGift.getStatus()==PendingSocialGift.PendingSocialGiftStatus.GIFTSENDACCEPTED){
					SocialGift socialGift = new SocialGift(pendingSocialGift.getName(), pendingSocialGift.getQuantity(), pendingSocialGift.getType(), AssetHelper.SocialHelper.getGiftRequestExpiryTime());
					SocialNeighbor neighbor = target.getRequestingNeighbor();
					String title = "Gift Accepted!";
					PopupGroup.addPopUp(new SocialRequestAcceptedPopup(title, neighbor, socialGift));
				}
			}
			
			if(User.socialNotificationCount > 0) {
				User.socialNotificationCount--;
			}
			KiwiGame.uiStage.updateSocialNotificationCount();
			markToRemove(true);
			break;
		case SOCIAL_DECLINE_REQUEST_BUTTON: 
			// For a neighbor, the local status is set to REQUESTREJECTED before the response is
			// sent; other targets are answered with the third argument false.
			if(target instanceof SocialNeighbor ){
				SocialNeighbor socialNeighbor = (SocialNeighbor) target;
				status = AllNeighborsDetail.NeighborRequestStatus.REQUESTREJECTED.value;
				socialNeighbor.status = status; 
				SocialNetwork.respondToRequest(target, null, true, status, false);
			}else{
				SocialNetwork.respondToRequest(target, null, false, AllNeighborsDetail.NeighborRequestStatus.REQUESTREJECTED.value, false);
			}
			if(User.socialNotificationCount > 0) {
				User.socialNotificationCount--;
			}
			KiwiGame.uiStage.updateSocialNotificationCount();
			markToRemove(true);
			break;
		// A tap on the card body starts the fold animation that flips between front and back.
		case SOCIAL_REQUEST : requestGroup.animate(name);
		default:
		}
	}

	/**
	 * True when the user's accepted-gift count has reached the configured maximum, e.g. 10
	 * accepted with a maximum of 10 returns true.
	 */
	public static <T> boolean isMaxAcceptsReached() {
		return (User.userSocialData.giftsAccepted >= AssetHelper.SocialHelper.getMaxAccepts());
	}

	/**
	 * A SocialGift is built from the pending gift to get its display name. A pending neighbor
	 * reads "X wants to be your neighbor!", a gift request "X has requested Y from you", a sent
	 * gift "X sent you N Y!", and any other gift status an empty string. A neighbor in a
	 * non-pending state keeps the default text.
	 */
	public String getRequestDesc(){
		String desc = "You have a request";
		if (target instanceof SocialNeighbor) {
			SocialNeighbor socialNeighbor = (SocialNeighbor) target;
			if (socialNeighbor.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value || socialNeighbor.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value) {
				desc = socialNeighbor.getNetworkUserName()+" wants to be your neighbor!";
			}
		} else if(target instanceof PendingSocialGift){
			PendingSocialGift pendingSocialGift = (PendingSocialGift) target;
			SocialGift socialGift = new SocialGift(pendingSocialGift.getName(), pendingSocialGift.getQuantity(), pendingSocialGift.getType());
			SocialNeighbor requestingNeighbor = target.getRequestingNeighbor();
			if (pendingSocialGift.getStatus().equals(PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST)) {
				desc = requestingNeighbor.getNetworkUserName()+" has requested "+socialGift.getName()+" from you. Please help!";
			} else if (pendingSocialGift.getStatus().equals(PendingSocialGift.PendingSocialGiftStatus.GIFTSEND) || pendingSocialGift.getStatus().equals(PendingSocialGift.PendingSocialGiftStatus.GIFTSENTFROMREQUEST)) {
				desc = requestingNeighbor.getNetworkUserName()+" sent you "+socialGift.quantity+" "+socialGift.getName()+"!";
			} else {
				desc = "";
			}
		}
		return desc;
	}

	/**
	 * Yields "GIFT ITEM" only for a gift request; every other target or status yields "ACCEPT".
	 */
	private String getButtonDesc(){
		String desc = "ACCEPT";
		if (target instanceof PendingSocialGift) {
			PendingSocialGift pendingSocialGift = (PendingSocialGift) target;
			if (pendingSocialGift.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST) {
				desc = "GIFT ITEM";
			} else if (pendingSocialGift.getStatus() != PendingSocialGift.PendingSocialGiftStatus.GIFTSEND
					|| pendingSocialGift.getStatus() != PendingSocialGift.PendingSocialGiftStatus.GIFTSENTFROMREQUEST) {
				desc = "ACCEPT";
			}

		}
		return desc;
	}

	@Override
	protected void initializeLayout() {
		if(requestGroup == null) {
			requestGroup = new SocialRequestWidgetGroup(this);
			addActor(requestGroup);
		}
	}

}
