/*
 * Scales a background image and sizes the group to the scaled bounds. It then lays an empty
 * Container of that same size over the background, for callers to fill through getContainer.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

public class ScalableBgGroup extends Group {
	
	private Container container;
	private TextureAssetImage backGround;
	
	public ScalableBgGroup(final UiAsset asset, final WidgetId widgetId, float scaleX, float scaleY) {
		super(widgetId.getName());
		backGround = new TextureAssetImage(asset);
		addActor(backGround);
		backGround.scaleX = scaleX;
		backGround.scaleY = scaleY;
		// For example, a 200x100 background at scale 0.5 by 0.5 gives a 100x50 group, and the
		// container gets the same size after truncation to int.
		this.width = backGround.width * scaleX;
		this.height = backGround.height * scaleY;
		container = new Container((int)width, (int)height);
		addActor(container);
	}
	
	public Container getContainer() {
		return container;
	}

}
