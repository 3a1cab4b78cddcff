// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.ui.Widget: a leaf actor with a preferred size and lazy layout.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Layout;

/**
 * This stub's Widget draws nothing and never calls validate itself, unlike libGDX's Widget, which
 * validates when drawn.
 */
public abstract class Widget extends Actor implements Layout {
	protected boolean invalidated = true;

	public Widget () {
		super();
	}

	public Widget (String name) {
		super(name);
	}

	public float getPrefWidth () {
		return 0;
	}

	public float getPrefHeight () {
		return 0;
	}

	public void invalidate () {
		invalidated = true;
	}

	public void invalidateHierarchy () {
		invalidate();
		if (parent instanceof Layout) ((Layout)parent).invalidateHierarchy();
	}

	public void validate () {
		if (!invalidated) return;
		invalidated = false;
		layout();
	}

	public void layout () {
	}

	public Actor hit (float x, float y) {
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}
}
