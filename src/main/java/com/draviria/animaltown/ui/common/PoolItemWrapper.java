/*
 * Container that holds a pooled item only while it keeps being drawn. draw obtains an item when
 * none is held, adds it as the only child and fills it through refreshData. act returns the item
 * to the pool when no draw has happened since the previous act.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.assets.UiAsset;

import java.util.List;

public abstract class PoolItemWrapper extends Container implements IClickListener{
	private boolean isBeingDrawn = false;
	protected ItemPool.IPoolItem item;
	protected Container parentContainer;
	
	public PoolItemWrapper() {
		super();
		setListener(this);
	}
	
	public PoolItemWrapper(Container parentContainer) {
		this.parentContainer = parentContainer;
		setListener(this);
	}
	
	public PoolItemWrapper(Container parentContainer, UiAsset asset) {
		super(asset);
		this.parentContainer = parentContainer;
		setListener(this);
	}
	
	public abstract void refreshData();
	
	@Override
	public void act(float delta) {
        // isBeingDrawn is set by draw and cleared at the end of act, so an act-then-draw frame
        // keeps the item, and an act with no draw since the last one frees it.
        if (!isBeingDrawn && item != null) {
        	getPool().free(item);
        	item = null;
        }
        super.act(delta);
        isBeingDrawn = false;
    }
	
	@Override
	public void draw(SpriteBatch batch, float delta) {
		isBeingDrawn = true;
		if (item == null) {
			item = getPool().obtain();
			item.setParentContainer(parentContainer);	
			List<Actor> actors = getActors();
			if(actors != null && actors.size() > 0){
				// A freed item is still a child after act returns it to the pool, so old children
				// are cleared before the new item is added.
				clear();
			}
			// Pool items must be Actors for this cast to succeed.
			addActor((Actor)item);
			getPool().releaseFromFreeObjects(item);
			refreshData();
		}
		super.draw(batch, delta);
	}
	
	public abstract ItemPool<ItemPool.IPoolItem> getPool();

	public ItemPool.IPoolItem getItem() {
		return item;
	}

	public void setItem(ItemPool.IPoolItem item) {
		this.item = item;
	}

	@Override
	public void focus(){}

	@Override
	public void unfocus() {}

	@Override
	public void click(WidgetId id) {
		// Clicks reach the current item only if it implements IClickListener; otherwise they are
		// dropped.
		if(item instanceof IClickListener){
			((IClickListener)item).click(id);
		}
	}
}
