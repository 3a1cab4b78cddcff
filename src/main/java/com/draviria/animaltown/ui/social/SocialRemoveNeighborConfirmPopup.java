/*
 * Confirms and carries out the removal of either one neighbor widget or a list of them, chosen by
 * the constructor used. resetDescription builds the prompt from whichever is set. On YES, the
 * neighbor currently being visited is kept: it is filtered out of a list, while a single one shows
 * an "unable to remove" popup instead. Each removal updates local data, tells the server, drops
 * pending gifts and refreshes the parent widget. Afterwards the notification counts are
 * recomputed, the "inviteslotcollectable" count grows by the number of freed slots, the neighbor
 * list refreshes and the popup closes.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.kiwi.KiwiNetwork;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SocialRemoveNeighborConfirmPopup extends SocialGenericSmallPopUp {
	VerticalContainer mainContainer = null;
	Container container = null;
	SocialNeighborWidget neighborWidget;
	List<SocialNeighborWidget> neighborWidgetList;
	KiwiNetwork.KiwiNetworkRequestHandler reqHandler;
	
	public SocialRemoveNeighborConfirmPopup(SocialNeighborWidget neighborWidget) {
		super(WidgetId.REMOVE_NEIGHBOUR_CONFIRM_POPUP, "Remove Neighbor?", UiText.DEFAULT_MANAGE_NEIGHBOR_CONFIRM);
		this.neighborWidget = neighborWidget;
		resetDescription();
		setListener(this);
	}
	public SocialRemoveNeighborConfirmPopup(List<SocialNeighborWidget> neighborWidgetList) {
		super(WidgetId.REMOVE_NEIGHBOUR_CONFIRM_POPUP, "Remove Neighbor?", UiText.DEFAULT_MANAGE_NEIGHBOR_CONFIRM);
		this.neighborWidgetList = neighborWidgetList;
		resetDescription();
		setListener(this);
	}
	
	/**
	 * One neighbor is named, whether given directly or as a list of exactly one; a null, empty or
	 * longer list gets the generic "selected neighbors" text.
	 */
	public void resetDescription(){
		String description = "";
		if(neighborWidget == null){
			if(neighborWidgetList!= null && neighborWidgetList.size() == 1)
				 description= "Are you sure you " + "\nwant to remove" + "\n " + neighborWidgetList.get(0).target.getNetworkUserName() + " ?" ;
			else
				 description = "Are you sure you " + "\nwant to remove " + "\nthe selected neighbors";
		}else{
				 description = "Are you sure you " + "\nwant to remove" + "\n " + neighborWidget.target.getNetworkUserName() + " ?" ;
		}
		promptLabel.setText(description);
	}
	/**
	 * Local data is removed first, then the server is told with no notifier, so no reply is
	 * handled; pending gifts for that neighbor are dropped before the parent list refreshes.
	 */
	private void removeNeighborWidget(SocialNeighborWidget neighborWidget) {
		SocialNeighbor.removeNeighborItem(neighborWidget.target);
		ServerApi.SocialServerApi.removeNeighbor(neighborWidget.target,null);
		List<SocialNeighbor> sarr = new ArrayList<SocialNeighbor>();
		sarr.add(neighborWidget.target);
		PendingSocialGift.remove(sarr);
		neighborWidget.parentWidget.refresh();
	}
	
	/**
	 * Sends one batched server call for all targets, and refreshes only through the first widget's
	 * parent.
	 */
	private void removeNeighborWidgets(List<SocialNeighborWidget> neighbors) {
		List<SocialNeighbor> sarr = new ArrayList<SocialNeighbor>();
		for (SocialNeighborWidget nbr : neighbors){
			SocialNeighbor.removeNeighborItem(nbr.target);
			sarr.add(nbr.target);
		}
		ServerApi.SocialServerApi.removeNeighbors(sarr,null);
		PendingSocialGift.remove(sarr);
		if(neighbors != null && neighbors.size() > 0)
			neighbors.get(0).parentWidget.refresh();
	}

	@Override
	public void click(WidgetId id) {
		switch(id){
			case YES_BUTTON:
				// Counts the invite slots given back by this removal and is added to the stored
				// collectable below.
				int connectionCount = 1;
				if (neighborWidget == null){
					if (KiwiGame.isNeighborVillage) {
						// The caller's list is changed in place: the neighbor whose village is
						// being visited is dropped without any message.
						Iterator<SocialNeighborWidget> iterator = neighborWidgetList.iterator();
						while (iterator.hasNext()) {
							if (iterator.next().target.equals(KiwiGame.visitingNeighbor)) {
								iterator.remove();
							}
						}
					}
					// If that leaves nothing, break skips all count updates and the popup stays
					// open.
					if (neighborWidgetList.size() <= 0) {
						break;
					}
					removeNeighborWidgets(neighborWidgetList);
					// Only non-facebook neighbors free a slot: removing 3 of which 1 has a
					// facebook source gives 2.
					connectionCount = 0;
					for (SocialNeighborWidget neighbor : neighborWidgetList) {
						if (!neighbor.target.networkSource.toLowerCase().contains("facebook")) {
							connectionCount++;
						}
					}
				} else {
					// A single visited neighbor cannot be removed: the existing lock popup is
					// reused or created, this popup is stashed and nothing is changed.
					if (KiwiGame.isNeighborVillage && neighborWidget.target.equals(KiwiGame.visitingNeighbor)) {
						PopUp lockedPopup = PopupGroup.findPopUp(WidgetId.INVALID_REMOVAL_POPUP);
						if(lockedPopup == null) {
							lockedPopup = new SocialGenericSmallPopUp(WidgetId.INVALID_REMOVAL_POPUP,"UNABLE TO REMOVE",
									"Please exit from neighbor village before removing the neighbor");
							PopupGroup.addPopUp(lockedPopup);
						}else{
							PopupGroup.addPopUp(lockedPopup);
						}
						stash();
						return;
					}

					removeNeighborWidget( neighborWidget);
					// Same rule as the list case: a facebook source frees no slot, any other frees
					// 1.
					connectionCount = neighborWidget.target.networkSource.toLowerCase().contains("facebook") ? 0 : 1;
				}
				User.initSocialNotificationCount();
				KiwiGame.uiStage.updateSocialNotificationCount();
				int existingCount = User.getCollectableCount("inviteslotcollectable");
				// For example, 4 existing slots plus 2 freed stores 6.
				connectionCount = existingCount + connectionCount;
				User.getCollectables().put("inviteslotcollectable", connectionCount);
				SocialWidget.neighbourList.refresh();
				// Closes through the base CLOSE_BUTTON handling, not by stashing directly.
				super.click(WidgetId.CLOSE_BUTTON);
				
				break;
			case CLOSE_BUTTON:
				super.click(id);
				break;
		default:
			super.click(id);
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
