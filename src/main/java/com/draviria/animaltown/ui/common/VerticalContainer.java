/*
 * Container that stacks children vertically. Each add first starts a new table row, so every
 * widget sits in its own row. The constructors only pass their arguments to the matching Container
 * constructor.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;

public class VerticalContainer extends Container {

	public VerticalContainer() {
		super();
	}

	public VerticalContainer(WidgetId widgetId) {
		super(widgetId);
	}

	public VerticalContainer(int width, int height) {
		super(width, height);
	}

	public VerticalContainer(UiAsset asset) {
		super(asset);
	}

	public VerticalContainer(UiAsset asset, WidgetId widgetId) {
		super(asset, widgetId);
	}

	@Override
	public Cell add(Actor widget) {
		row(); // make all row cell to next row, so a vertical alignment is
				// formed
		return super.add(widget);
	}
}
