/*
 * Shows a fullscreen popup where the player picks neighbors and asks them for one collectable. The
 * constructor builds the title row, an empty content area and a button row. Each call to activate
 * rebuilds the neighbor grid from SocialNetwork's eligible list. Each neighbor tile is an inner
 * SelectRequestNeighborContainer that writes into the shared selectedNeighbors set and enables or
 * disables the request button in buttonsContainer as that set fills or empties. Sending passes the
 * set to SocialNetwork.giftNeighbors as a gift request, then clears the selection and rebuilds the
 * grid.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SocialRequestCollectablesPopup extends PopUp{
	private Collectable collectable;
	
	private Container contentContainer;
	private Container neighborsContainer;
	/**
	 * Neighbors the player has picked. Only the inner tile's setSelected adds or removes entries,
	 * and the request click reads and clears the set.
	 */
	private Set<SocialNeighbor> selectedNeighbors = new HashSet<SocialNeighbor>();
	/**
	 * Target state for the next select-all press. It is flipped before being applied, so the first
	 * press selects and the second deselects.
	 */
	private boolean allSelected = false;
	/**
	 * Created with the popup so that every tile can enable or disable the request button through
	 * it.
	 */
	Container buttonsContainer = new Container();
	
	public SocialRequestCollectablesPopup(Collectable collectable) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_REQUEST_COLLECTABLES_WIDGET);
		this.collectable = collectable;
		initializeLayout();
	}
	
	/**
	 * Needs neighborsContainer to have been built by initNeighbors, which activate does. Tiles
	 * whose neighbor SocialNetwork refuses to request are left unchanged.
	 */
	private void toggleSelectAll(){
		allSelected = !allSelected;
		
		// Each direct child of neighborsContainer is a column holding one or two tiles, so the
		// tiles are found one level down. The cast assumes every child is a Group.
		Iterator<Actor> i = neighborsContainer.getActors().iterator();
		while(i.hasNext()){
			Group widgetContainer = (Group) i.next();
			
			Iterator<Actor> j = widgetContainer.getActors().iterator();
			while(j.hasNext()){
				Actor child = j.next();
				if(!(child instanceof SelectRequestNeighborContainer))
					continue;
				SelectRequestNeighborContainer neighborWidget = (SelectRequestNeighborContainer) child;
				if(SocialNetwork.canRequest(neighborWidget.socialNeighbor)){
					neighborWidget.setSelected(allSelected);
				}
			}
		}
	}
	
	/**
	 * Replaces the content area with a fresh scroll pane. Eligible neighbors are laid out in
	 * columns of two; for example, five neighbors give the columns [0,1], [2,3] and [4]. When the
	 * list is null or empty, a single placeholder tile is shown instead.
	 */
	private void initNeighbors() {
		contentContainer.clear();
		
		neighborsContainer = new Container();
		FlickScrollPane scrollPane = new FlickScrollPane(neighborsContainer);
		
		List<SocialNeighbor> eligibleNeighbors = SocialNetwork.getEligibleNeighborsForRequest(collectable);
		if (eligibleNeighbors != null && eligibleNeighbors.size() > 0) 
		{
			// TO show two neighbor icon in a row and inside one vertical container    
			for (int i = 0; i < eligibleNeighbors.size(); i+=2)                                                                                                                                                         
			{                                                                       
				VerticalContainer vContainer = new VerticalContainer();
				vContainer.add(new SelectRequestNeighborContainer(eligibleNeighbors.get(i),false)).expand().top();
				if(i+1<eligibleNeighbors.size())
					vContainer.add(new SelectRequestNeighborContainer(eligibleNeighbors.get(i+1),false)).padTop(10).expand().top();
				neighborsContainer.add(vContainer).expandY().top().padLeft(10);
			}         	
		} 
		else // to show defaultView
		{
			// The placeholder has id -1 and isDefault set to true, so it draws only the default
			// icon and never takes part in selection.
			neighborsContainer.add(new SelectRequestNeighborContainer(new SocialNeighbor(-1L, "KIWI", "","", ""),true));		
		}
		// The pane is 20 smaller than the content area on each axis, which matches the padding of
		// 10 on each side.
		contentContainer.add(scrollPane).expand().size((int)contentContainer.width -20,(int)contentContainer.height - 20).pad(10).padTop(20);
    }
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case SOCIAL_SELECT_ALL_BUTTON:{
			toggleSelectAll();
			break;
		}
		case SOCIAL_REQUEST_COLLECTABLES_BUTTON:{
			// Requests the collectable's receivable gift from every selected neighbor, tagged with
			// the GIFTREQUEST status value.
			SocialNetwork.giftNeighbors(selectedNeighbors, collectable.getSocialReceivableGift(), null, 
					PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST.getValue());
			// The selection is reset and the grid rebuilt, so the new tiles check canRequest
			// again. The request button is disabled because nothing is selected any more.
			selectedNeighbors.clear();
			allSelected = false;
			initNeighbors();
			PopupGroup.addPopUp(new SocialRequestSentPopup("Requests Sent!"));
			buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
			break;
		}
		case SOCIAL_ADD_NEIGHBOR:{
			// Hides this popup and any open complete-building popup, then opens the social widget
			// on its invites tab.
			this.stash();
			PopUp closePopup = PopupGroup.findPopUp(WidgetId.COMPLETE_BUILDING_POPUP);
			if (closePopup != null)
				closePopup.stash();
			KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INVITES);
		}
		// No break precedes this label, so the add-neighbor case also reaches super.click.
		default:
			super.click(widgetId);
		}
	}

	private void initializeLayout() {
		Container titleContainer = new Container();
		titleContainer.add(new TextureAssetImage(collectable.getDooberTextureAsset())).left().padLeft(20).padTop(10);
		titleContainer.add(new Label("ASK NEIGHBORS FOR HELP", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), POPUP_TITLE)).expand();
		titleContainer.addImageButton(UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, WidgetId.CLOSE_BUTTON).right().padRight(10).padTop(4);
		add(titleContainer).expandX().fillX().top().padBottom(10);
		titleContainer.setListener(this);
		// Left empty here; initNeighbors fills it on each activation.
		add(contentContainer = new Container(UiAsset.SHOP_SCROLL_WINDOW)).expand().top();
		
		List<SocialNeighbor> eligibleNeighbors = SocialNetwork.getEligibleNeighborsForRequest(collectable);
		// An empty list gives only an add-neighbors button. A null or non-empty list gives the
		// select-all and request buttons, with the request button disabled until a tile is
		// selected.
		if (eligibleNeighbors != null && eligibleNeighbors.size() == 0)
		{
			buttonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.SOCIAL_ADD_NEIGHBOR, "Add Neighbors",
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).expand().center().padLeft(10);
		}
		else
		{
			buttonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.SOCIAL_SELECT_ALL_BUTTON, "SELECT ALL",
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).expand().left().padLeft(10);
			buttonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON, "REQUEST ITEM",
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).expand().right().padRight(10);
			buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
		}		
		add(buttonsContainer).fill().pad(10);
		buttonsContainer.setListener(this);
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	
	@Override
	public boolean activate() {
		// The grid is rebuilt before the base activation, so each opening shows the current
		// eligible neighbors.
		initNeighbors();
		return super.activate();
	}

	/**
	 * A tile that is either the default placeholder or a real neighbor. A neighbor who cannot be
	 * requested gets a marker and shows as selected.
	 */
	private class SelectRequestNeighborContainer extends SelectNeighborContainer{
		private SocialNeighbor socialNeighbor;
		private boolean isDefault;
		
		/**
		 * Both fields are set before initializeLayout runs, because the override reads them.
		 */
		public SelectRequestNeighborContainer(SocialNeighbor socialNeighbor, boolean isDefault) {
			super(socialNeighbor, WidgetId.SOCIAL_INVITE_BUTTON);
			this.socialNeighbor = socialNeighbor;
			this.isDefault = isDefault;
			initializeLayout();
		}
		
		@Override
		public void initializeLayout() {
			if(isDefault){
				TextureAssetImage socialIcon = new TextureAssetImage(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE_2);
				// The icon is drawn at a fixed fraction of its texture size, truncated to int.
				add(socialIcon).size((int)(socialIcon.width*0.45454544f),(int)(socialIcon.height*0.45454544f)).expand().padRight(5).padBottom(10);
				row();
			}else{
				super.initializeLayout();
				// For a neighbor who cannot be requested, the gifts icon is overlaid at (40, 50).
				// The base setSelected is called directly, bypassing the override, so the neighbor
				// is not added to selectedNeighbors and no popup appears.
				if(!SocialNetwork.canRequest(socialNeighbor)){
					lockedImg = new TextureAssetImage(UiAsset.SOCIAL_ICON_GIFTS); 
					lockedImg.x = 40;
					lockedImg.y = 50;
					addActor(lockedImg); 
					super.setSelected(true);
				}
			}
		}
		
		/**
		 * Returns false and changes nothing when canTakeRequestAction refuses, or when the
		 * neighbor cannot be requested (that case also shows the already-requested popup).
		 * Otherwise it updates the base state, selectedNeighbors, the tick and the request button,
		 * and returns true.
		 */
		@Override
		public boolean setSelected(boolean selected) {
			if(!canTakeRequestAction(selected))
				return false;
			if(!SocialNetwork.canRequest(socialNeighbor)){
				SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_GIFT_ALREADY_REQUESTED, "Gift Requested", 
						UiText.SOCIAL_GIFT_ALREADY_REQUESTED_TEXT, null);
				return false;
			}
			super.setSelected(selected);
			if(isSelected()){
				selectedNeighbors.add(socialNeighbor);
				 
				// The tick is created once per tile and reused. It is centred, then shifted right
				// by a third of the width; for example, a width of 90 and a tick of 30 give x = 30
				// + 30 = 60.
				if (selectTick == null) {
					selectTick = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
					selectTick.x = (width-selectTick.width)/2f+(width/3f);
					selectTick.y = (height-selectTick.height)/2f;
				}
				addActor(selectTick);
				buttonsContainer.enableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
			}else{
				selectedNeighbors.remove(socialNeighbor);
				if(selectTick != null){
					selectTick.remove();
				}
				// The request button is disabled only when the last selected neighbor is removed.
				if(selectedNeighbors.size() == 0){
					buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
				}
			}
			return true;
		}
	}
}
