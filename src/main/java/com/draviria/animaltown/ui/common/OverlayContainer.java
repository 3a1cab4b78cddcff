/*
 * Container whose one cell holds a Group that fills it. Callers can place actors at fixed
 * coordinates over it instead of in new layout cells.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;

public class OverlayContainer extends Container{

	/**
	 * Field initializers run after super() returns and before each constructor body calls
	 * addGroup, so the group already exists when it is added.
	 */
	private Group group = new Group();
	
	public OverlayContainer() {
		super();
		addGroup();
	}
	
	public OverlayContainer(int newWidth, int newHeight){
		super(newWidth, newHeight);
		addGroup();
	}
	
	public OverlayContainer(int newWidth, WidgetId name){
		super(name);
		this.width = newWidth;
		addGroup();
		this.setClickListener(this);
	}
	
	public OverlayContainer(UiAsset asset, WidgetId widgetName){
		super(asset, widgetName);
		addGroup();
	}
	
	private void addGroup(){
		add(group).expand().fill();
	}
	
	public Cell add(Actor actor, float x, float y){
		group.addActor(actor);
		actor.x = x;
		actor.y = y;
		// Returns the group's cell, the first cell, rather than a cell for the actor.
		return getAllCells().get(0);
	}	
}
