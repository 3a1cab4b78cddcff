/*
 * Builds the social requests tab as one scrolling column with three sections: neighbor requests,
 * gifts sent to the player, and gift requests. Each section has a header image followed by
 * matching SocialRequestWidgets or a "no new" label. The entries come from the static lists
 * PendingSocialNeighbor.all and PendingSocialGift.all, each read while holding its class's
 * monitor. Removing any actor from the column calls refresh instead of detaching that actor.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;

public class SocialRequestList extends SocialWidget.SocialContent<SocialRequestWidget>{
	@Override
	    protected void initializeLayout() {
		SocialRequestList thiz = this;
		// Overriding removeActor means no actor is ever detached from this column. Each removal
		// calls the list's refresh instead.
		VerticalContainer container = new VerticalContainer(){
			@Override
	    	public void removeActor(Actor actor)
			{
				thiz.refresh();
			}
		};
		container.add(new TextureAssetImage(UiAsset.SOCIAL_NEIGHBOUR_REQUESTS)).expand().padRight(-50).padBottom(5).padLeft(25);
		
	    	synchronized (PendingSocialNeighbor.class) {
				if(PendingSocialNeighbor.all.isEmpty()) {
					Label noNewNeighborRequestLabel = new Label("(No New Neighbor Requests)", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
					container.add(noNewNeighborRequestLabel).expand();
					
	    		} else {
	    			for (PendingSocialNeighbor pendingRequest : PendingSocialNeighbor.all) {
	    				// Rejected neighbor requests are skipped. If every request is rejected,
	    				// the section shows only its header and no label.
	    				if(pendingRequest.status != AllNeighborsDetail.NeighborRequestStatus.REQUESTREJECTED.value)
	    					addToContainer(new SocialRequestWidget(pendingRequest), container);
	    				
	    			}
	    		}
	    	}
	    	// The header cell is kept so that it can get 30 of extra top padding when its section
	    	// is empty.
	    	Cell<Actor> rowCell = container.add(new TextureAssetImage(UiAsset.SOCIAL_GIFTS_FOR_YOU)).expand().padRight(-50).padBottom(5).padLeft(25);
	    	synchronized (PendingSocialGift.class) {
	    		if(PendingSocialGift.all.isEmpty()) {
	    			rowCell.padTop(30);
					Label noNewGiftsLabel = new Label("(No New Gifts)", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
					container.add(noNewGiftsLabel).expand();
					
	    		} else {
	    			for (PendingSocialGift pendingGift : PendingSocialGift.all) {
	    				// Only sent gifts and gifts sent in answer to a request are listed. The
	    				// emptiness check covers the whole list, so a list holding only other
	    				// statuses shows the header alone.
	    				if(pendingGift.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSEND || pendingGift.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSENTFROMREQUEST)
	    					addToContainer(new SocialRequestWidget(pendingGift), container);
	    			}
	    		}
	    	}
	    	rowCell = container.add(new TextureAssetImage(UiAsset.SOCIAL_GIFT_REQUESTS)).expand().padRight(-50).padBottom(5).padLeft(25);
	    	synchronized (PendingSocialGift.class) {
	    		// Unlike the gifts section, this checks for a matching status, so the label
	    		// appears whenever no GIFTREQUEST entry exists.
	    		if(!hasGiftRequests()) {
	    			rowCell.padTop(30);
					Label noNewGiftRequestsLabel = new Label("(No New Gift Requests)", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
					container.add(noNewGiftRequestsLabel).expand();
					
	    		} else {
	    			for (PendingSocialGift pendingGift : PendingSocialGift.all) {
	    				if(pendingGift.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST)
	    					addToContainer(new SocialRequestWidget(pendingGift), container);
	    			}
	    		}
	    	}
	    	FlickScrollPane scrollPane = new VerticalFlickrScrollPane(container);
	        	// Horizontal scrolling is disabled, so the column scrolls only vertically.
	        	scrollPane.setScrollingDisabled(true, false);
	        	add(scrollPane).expand().fill().pad(20).padBottom(12).padTop(12);
	    }
	
	/**
	 * Stops at the first GIFTREQUEST entry. The caller holds the PendingSocialGift monitor while
	 * it iterates.
	 */
	private static boolean hasGiftRequests() {
		for (PendingSocialGift pendingGift : PendingSocialGift.all) {
			if(pendingGift.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST)
				return true;
		}
		return false;
	}
	
	/**
	 * Both overrides only delegate to FlickScrollPane.
	 */
	public class VerticalFlickrScrollPane extends FlickScrollPane{
		
		public VerticalFlickrScrollPane(VerticalContainer vContainer) {
			super(vContainer);
		}
		
		@Override
		public void layout() {
			super.layout();
		}
		
		@Override
		public void draw(SpriteBatch batch, float alpha) {
			super.draw(batch, alpha);
		}
	}
}
