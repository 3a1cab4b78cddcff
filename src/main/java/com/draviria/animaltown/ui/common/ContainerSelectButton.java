/*
 * Turns a Container into a toggle. It is its own click listener, so a click on it resolves to its
 * own widget id and flips the selected state, which swaps the background between the up and select
 * assets. On touch-down it shows the down asset until touch-up restores the background for the
 * current state.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.assets.UiAsset;

public class ContainerSelectButton extends Container implements IClickListener{

	private UiAsset upAsset;
	private UiAsset downAsset;
	private UiAsset selectAsset;
	private boolean selected;
	private WidgetId widgetId;
	
	/**
	 * With a single asset, all three states look the same.
	 */
	public ContainerSelectButton(UiAsset history, WidgetId widgetId) {
		this(history, history, history, widgetId);
	}
	
	public ContainerSelectButton(UiAsset up, UiAsset down, UiAsset select, WidgetId widgetId){
		super(up, widgetId);
		selected = false;
		this.upAsset = up;
		this.downAsset = down;
		this.selectAsset = select;
		this.widgetId = widgetId;
		setListener(this);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Each background change re-registers the texture and resets the load flags, so the
		// post-load relayout runs again.
		setBackground(downAsset);
		return super.touchDown(x, y, pointer);
	}
	
	@Override
	public void touchUp(float x, float y, int pointer) {
		super.touchUp(x, y, pointer);
		setBackground(getBackgroundAsset());
	}

	@Override
	public void click(WidgetId widgetId) {
		// Compares ids by reference; a click from any other id leaves the state unchanged.
		if(widgetId == this.widgetId){
			setSelected(!selected);
		}
	}

	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
		
	}

	public boolean setSelected(boolean selected) {
		this.selected = selected;
		setBackground(getBackgroundAsset());
		return true;
	}
	
	private UiAsset getBackgroundAsset(){
		if(selected){
			return selectAsset;
		}
		return upAsset;
	}
	
	public boolean isSelected(){
		return selected;
	}
	public boolean canTakeGiftsAction(boolean isHome){
		return true;
	}
	
	/**
	 * Returns true only when the selected state differs from the argument.
	 */
	public boolean canTakeInviteAction(boolean toBeInvitedInfriend){
		if(selected == toBeInvitedInfriend){
			return false;
		}else {
			return true;
		}
	}
	
	public boolean canTakeRequestAction(boolean toBeInvitedInfriend){
		return true;
	}
}
