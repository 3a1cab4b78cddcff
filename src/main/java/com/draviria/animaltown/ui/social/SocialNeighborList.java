/*
 * Builds the scrollable list of neighbour tiles used by the social screens and keeps every tile it
 * creates in neighbourWidgets, so callers can read each tile's selection state. In selectable mode
 * it lists only non-default neighbours. Otherwise it lists all neighbours, followed by one empty
 * invite tile per owned slot, or by two locked tiles offering to buy a slot when no slots are
 * owned.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.social.data.SocialNeighbor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SocialNeighborList extends SocialWidget.SocialContent<SocialNeighborWidget>   implements ScrollTable {

	/**
	 * Filled in the same order the tiles are added to the scroll table; the manage popup scans it
	 * to find the selected tiles.
	 */
	public List<SocialNeighborWidget> neighbourWidgets = null;

	/**
	 * These defaults apply to the no-argument constructor: each tile gets a visit button and
	 * cannot be selected.
	 */
	private String buttonTitle = "VISIT";
	private WidgetId buttonWidgetId = WidgetId.SOCIAL_VISIT_BUTTON;
	private boolean selectAble = false;

	public SocialNeighborList() {
		super();
		initializeLayout();
	}

	public SocialNeighborList(String buttonTitle, WidgetId buttonWidgetId, boolean selectAble) {
		super();
		this.buttonTitle = buttonTitle;
		this.buttonWidgetId = buttonWidgetId;
		this.selectAble = selectAble;
		initializeLayout();
	}

	@Override
	protected void initializeLayout() {
		Container itemsContainer = new Container();
		neighbourWidgets = new ArrayList<SocialNeighborWidget>();
		initializeItemsTable(itemsContainer);
		add(new GameScrollPane(itemsContainer, this, UiAsset.SHOP_ITEM_TILE.getWidth()));
	}


	@Override
	public void addContentToBottomContainer(Container bottomContainer) {

	}

	@Override
	protected void click(WidgetId widgetId, SocialNeighborWidget content) {

	}

	@Override
	public void initializeItemsTable(Object object) {
		Table itemsContainer = (Table)object;
		// The shared neighbour list is sorted in place, so both loops below add tiles in
		// comparator order.
		Collections.sort(SocialNeighbor.getAllNeighbors(), new NeighborComparator());

		// This is the number of owned invite slots, and each one becomes an empty tile carrying
		// the ADD_NEIGHBORS id.
		int count = User.getCollectableCount("inviteslotcollectable");
		if(selectAble){
			for (SocialNeighbor neighbor : SocialNeighbor.getAllNeighbors()) {
				if(!neighbor.isDefaultNeighbor){
				SocialNeighborWidget item = new SocialNeighborWidget(neighbor, buttonTitle, buttonWidgetId,selectAble,false);
				neighbourWidgets.add(item);
				addToContainer(item, itemsContainer);
				}
			}
		}else{
			for (SocialNeighbor neighbor : SocialNeighbor.getAllNeighbors()) {
				SocialNeighborWidget item = new SocialNeighborWidget(neighbor, buttonTitle, buttonWidgetId,selectAble,false);
				neighbourWidgets.add(item);
				addToContainer(item, itemsContainer);
			}

			
			for(int i=0;i<count;i++){
				SocialNeighbor socialNeighbour = new SocialNeighbor(-1L,"KIWI","","");
				SocialNeighborWidget item = new SocialNeighborWidget(socialNeighbour,buttonTitle,WidgetId.ADD_NEIGHBORS,selectAble,false);
				neighbourWidgets.add(item);
				addToContainer(item, itemsContainer);				
			}
			// When no slots are owned, two locked tiles are added instead. A count of 3 gives
			// three add tiles and no locked ones, while a count of 0 or below skips the slot loop
			// and gives two locked tiles.
			if(count <= 0){
				for(int i=0;i<2;i++){
					SocialNeighbor socialNeighbour = new SocialNeighbor(-1L,"KIWI","","");
					SocialNeighborWidget item = new SocialNeighborWidget(socialNeighbour,buttonTitle,buttonWidgetId,selectAble,true);
					neighbourWidgets.add(item);
					addToContainer(item, itemsContainer);				
				}				
			}
		}

	}
}
