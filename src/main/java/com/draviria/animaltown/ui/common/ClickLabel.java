/*
 * A label that reports a click to its listener when a touch is released over it.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ClickLabel extends Label {

IClickListener listener;
	
	public ClickLabel(String text, LabelStyle style, String name) {
		super(text, style, name);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer ) {
		// Claiming only touches that land on the label means touchUp follows just for those.
		return this.hit(x, y) != null;
	}

	@Override
	public void touchUp (float x, float y, int pointer ) {
		if (hit(x, y) != null && listener != null) {
			// The id passed on is looked up from the label's name.
			listener.click(WidgetId.getValue(this.name));
		}
	}

	@Override
	public void layout() {
		super.layout();
	}
	
	public void setListener(IClickListener listener) {
		this.listener = listener;
	}
	
	
}
