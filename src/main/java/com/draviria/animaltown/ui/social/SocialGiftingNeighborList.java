/*
 * Lists the neighbours who may receive a gift, two per column in a horizontally flicking scroll
 * pane, and tracks the chosen ones in selectedNeighbors. Each cell is a
 * SelectGiftNeighborContainer, which keeps the set in step with its tick and enables or disables
 * the parent gift list's send-selected button. giftname and gifttype are static, so every instance
 * and every cell reads the values set by the most recent call to the three-argument constructor;
 * the network-name constructor leaves them as they were. refresh rebuilds the grid from a new
 * eligibility query.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SocialGiftingNeighborList extends Container {
	private List<SocialNeighbor> neighbors;
	public Set<SocialNeighbor> selectedNeighbors = new HashSet<SocialNeighbor>();
	private boolean allSelected = false;
	private Container neighborContainer;
	public static String giftname;
	public static String gifttype;
	private SocialGiftList socialGiftList;
	
	public SocialGiftingNeighborList(SocialGiftList socialGiftList, String name, String type) {
		this.socialGiftList = socialGiftList;
		giftname = name;
		gifttype = type;
		initializeLayout();
	}
	
	public SocialGiftingNeighborList(SocialNetworkName networkName, SocialGiftList socialGiftList) {
		this.socialGiftList=socialGiftList;
		initializeLayout();
	}
	
	/**
	 * Walks each column and then each cell in it, selecting only neighbours who can be gifted; the
	 * casts depend on initializeLayout having filled neighborContainer only with columns of gift
	 * cells.
	 */
	public void toggleSelectAll(){
		allSelected = !allSelected;
		Iterator<Actor> iterator = neighborContainer.getActors().iterator();
		while (iterator.hasNext()) {
			Actor actor = iterator.next();
			for(Actor neigh : ((Group)actor).getActors()){
				SelectGiftNeighborContainer neighContainer = (SelectGiftNeighborContainer)neigh;
				if(SocialNetwork.canGift(neighContainer.socialNeighbor)){
					neighContainer.setSelected(allSelected);
				}
			}
		}
	}

	private void initializeLayout() {
		neighbors = SocialNetwork.getEligibleNeighborsForGift(giftname);
		neighborContainer = new Container();
		FlickScrollPane scrollPane = new FlickScrollPane(neighborContainer);
		int size = neighbors.size();
		// Steps through the neighbours two at a time, one column per pair. For example, 5
		// neighbours give columns [0,1], [2,3] and [4], and the last column has a single cell.
		for (int i = 0; i < size; i+=2) {
			SocialNeighbor neighbor1 = neighbors.get(i);
			VerticalContainer vertical = new VerticalContainer();
			vertical.add(new SelectGiftNeighborContainer(neighbor1, giftname, gifttype)).expand().top();
			
			if (i+1 < size) {
				SocialNeighbor neighbor2 = neighbors.get(i + 1);
				SelectNeighborContainer neiContainer2 = new SelectGiftNeighborContainer(neighbor2, giftname, gifttype);
				vertical.add(neiContainer2).padTop(10).expand().top();
			}
			neighborContainer.add(vertical).expandY().top().padLeft(10);
		}
		add(scrollPane).expand();
	}
	/**
	 * Resets the select-all flag, removes all children and queries the eligible neighbours again.
	 */
	public void refresh(){
		allSelected = false;
		clear();
		initializeLayout();
	}

	private class SelectGiftNeighborContainer extends SelectNeighborContainer{

		private SocialNeighbor socialNeighbor;
		private String giftName;
		private String giftType;

		public SelectGiftNeighborContainer(SocialNeighbor neighbor, String giftname, String giftType) {
			super(neighbor, WidgetId.SOCIAL_SELECT_NEIGHBOR_BUTTON);
			this.socialNeighbor = neighbor;
			initializeLayout();
			this.giftName = giftname;
			this.giftType = giftType; 
		}
		
		@Override
		public void initializeLayout() {
			// A neighbour who cannot be gifted gets a gift icon overlay and is marked selected
			// through the base method, which skips this class's override, so it does not enter
			// selectedNeighbors or enable the send button.
			super.initializeLayout();
			if (!SocialNetwork.canGift(socialNeighbor)) {
				lockedImg = new TextureAssetImage(UiAsset.SOCIAL_ICON_GIFTS);
				lockedImg.x=40;
				lockedImg.y=50;
				addActor(lockedImg);
				super.setSelected(true);
			}
		}
		
		@Override
		public boolean setSelected(boolean selected) {
			// Refusals return false and leave the selection state unchanged, except when the cap
			// check further down reverts it.
			if (!canTakeGiftsAction(selected))
				return false;
			if (!SocialNetwork.canGift(socialNeighbor)) {
				PopupGroup.addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gift Sent", UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT));
				return false;
			}
			super.setSelected(selected);
			// The set size is taken before this neighbour is added. For example, with a remaining
			// count of 2 and two neighbours already chosen, selecting a third gives 2 >= 2, so the
			// selection is reverted and the exhausted popup is shown; a remaining count of -1
			// means no cap, and deselecting is never blocked.
			if (selectedNeighbors.size() >= UserSocialGift.getRemainingCount(giftName, giftType) && isSelected() && UserSocialGift.getRemainingCount(giftName, giftType) != -1) {
				String response = null;
				// valueOf throws IllegalArgumentException if the upper-cased gift type does not
				// name a SocialGiftType constant.
				switch (SocialGift.SocialGiftType.valueOf(Utility.toUpperCase(giftType))) {
				case COLLECTABLE:
					Collectable coll = Collectable.findById(Utility.toLowerCase(giftName));
					response = Utility.toLowerCase(coll.getName());
					break;
				case RESOURCE:
					DbResource.Resource reso = DbResource.findByResourceId(Utility.toLowerCase(giftName));
					response = Utility.toLowerCase(reso.getName());
					break;

				default:
					break;
				}
				// The cell is reverted only if it was not already counted in the set, so a
				// neighbour who is already chosen stays ticked.
				if (!selectedNeighbors.contains(socialNeighbor)) {
					super.setSelected(false);
				}
				PopupGroup.addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gifts Sent", UiText.SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_HEADER.getText() + " "+
						Utility.toUpperCase(response)+ " " + UiText.SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_FOOTER.getText()));
				return false;
			}
			
			if (isSelected()) {
				selectedNeighbors.add(socialNeighbor);
				// The tick image is created once, centred and then shifted right by a third of the
				// cell width, and is re-attached on each selection.
				if (selectTick == null) {
					selectTick = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
					selectTick.x = (width - selectTick.width) / 2 + width / 3;
					selectTick.y = (height - selectTick.height) / 2;
				}
				addActor(selectTick);
				socialGiftList.enableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
			} else {
				selectedNeighbors.remove(socialNeighbor);
				if (selectTick != null) {
					selectTick.remove();
				}
				// The send-selected button is disabled only when the last chosen neighbour is
				// removed.
				if (selectedNeighbors.size()==0) {
					socialGiftList.disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
				}
			}
			return true;
		}
	
	}


}
