/*
 * A horizontally flicking scroll pane over a table of Containers that lazily initializes the items
 * around the visible area. act compares the scroll offset with the one from the last frame. Once
 * flinging and panning have stopped, it calls refreshActiveAssets. That method turns the offset
 * into a range of cell indices, with one extra cell on each side, and calls lazyInitialize on
 * each.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;

import java.util.List;

public class GameScrollPane<A extends Container> extends FlickScrollPane {
	
	float itemWidth = 0;
	float gAmountX, gAmountLastX;
	
	Table itemTable;
	
	private boolean refreshAssets = true;
	private boolean canLoad = true;
	ScrollTable listener;
	public GameScrollPane(Table widget, Container container, int itemWidth) {
		super(widget);
		// 8 is the left alignment value. setScrollingDisabled(false, true) leaves only horizontal
		// scrolling.
		widget.align(8); // left
		setScrollingDisabled(false, true);

		this.itemTable = widget;
		// The container must be a ScrollTable, or this cast fails.
		listener = (ScrollTable)container;
		this.itemWidth = itemWidth;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Touches are ignored while the pane is not on a stage.
		if(stage == null)
			return false;
		return super.touchDown(x, y, pointer);
	}

	@Override
	public void act(float delta){		
		super.act(delta);
		gAmountX = getScrollX();
		if(gAmountX - gAmountLastX != 0)
			refreshAssets = true;
		if(!isFlinging() && !isPanning() && refreshAssets){//Do not load assets in the middle of scroll movement
			refreshActiveAssets(gAmountX);
			refreshAssets = false;
		}
		gAmountLastX = gAmountX;
	}
	
	public void refreshActiveAssets(float amountX) {
		// With itemWidth 100, width 300 and amountX 450, the range is cells 3 to 8, cut to the
		// last index if the table is shorter.
		int startingAssetIndex = ((int)(amountX / itemWidth))-1;
		int endingAssetIndex =  ((int)((amountX+width)/itemWidth))+1;
		if(startingAssetIndex >= itemTable.getCells().size()) {
			return;
		}
		if(startingAssetIndex < 0){
			startingAssetIndex = 0;
			endingAssetIndex = ((int)(width / itemWidth))+1;
			endingAssetIndex = endingAssetIndex >= itemTable.getCells().size()?itemTable.getCells().size()-1: endingAssetIndex;
		}else if(endingAssetIndex >= itemTable.getCells().size()){
			endingAssetIndex = itemTable.getCells().size()-1;
		}
		// With a single cell the range is 0 to 0 and fails the end test, so the fallback loads all
		// cells when the table fits inside the pane.
		if((startingAssetIndex) >=0 && endingAssetIndex > 0) {
			reLoadItems(startingAssetIndex, endingAssetIndex);
		}
		else if(getWidget().width <=  width){
			//Load all items.
			reLoadItems(0, ((Table)getWidget()).getCells().size()-1);
		}
	}
	
	private void reLoadItems(int start, int end){
		List cells = ((Table)getWidget()).getCells();
		for (int ii = start; ii <= end; ii++) {
			Container container = (Container) ((Cell) cells.get(ii)).getWidget();
			container.lazyInitialize();
		}
	}

	public void setRefreshAssets(boolean refreshAssets) {
		// Setting true makes the next idle act reload the visible items.
		this.refreshAssets = refreshAssets;
	}
	
	public void toggleLoad(boolean load){
		canLoad = load;
	}
	
	
}
