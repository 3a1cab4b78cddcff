// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.ui.ClickListener: told when a clickable table or button is clicked.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface ClickListener {
	/** @param x, y where the release was, in actor's coordinates */
	public void click (Actor actor, float x, float y);
}
