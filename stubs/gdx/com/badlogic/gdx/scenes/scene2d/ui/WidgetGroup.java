// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup: a group with a preferred size and lazy layout.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Layout;

/**
 * Adding or removing children does not invalidate this stub's group, unlike libGDX's WidgetGroup,
 * which invalidates when its children change.
 */
public abstract class WidgetGroup extends Group implements Layout {
	protected boolean invalidated = true;

	public WidgetGroup () {
		super();
	}

	public WidgetGroup (String name) {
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

	/** Lays out first if invalid. */
	public void draw (SpriteBatch batch, float parentAlpha) {
		validate();
		super.draw(batch, parentAlpha);
	}
}
