/*
 * Rebuilds a container on a timer. Each draw checks whether more than RESET_TIME ms have passed
 * since the last rebuild; if so, it clears all children and calls initializeLayout before drawing.
 * The clock starts at construction, so the first rebuild comes on the first draw after five
 * seconds.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.assets.UiAsset;

@Deprecated
public abstract class AutoResetContainer extends Container implements IClickListener {
	private static long RESET_TIME = 5000; // 5 sec
	private long lastEpochTime = System.currentTimeMillis();
	
	public AutoResetContainer(UiAsset background) {
		super(background);
	}
	
	public AutoResetContainer(WidgetId id) {
		super(id);
	}

	public AutoResetContainer(UiAsset background, WidgetId id) {
		super(background, id);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		long currentEpochTime =  System.currentTimeMillis();
		if(currentEpochTime - lastEpochTime > RESET_TIME){
			lastEpochTime = System.currentTimeMillis();
			clear();
			initializeLayout();
		}
		super.draw(batch, parentAlpha);
	}
	
	
	protected abstract void initializeLayout();
	
	@Override
	public void focus() {
		
		
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void click(WidgetId actorId) {
		
	}

}
