// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.ui.Stack: children laid on top of each other, each the stack's size.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Layout;

public class Stack extends WidgetGroup {
	public Stack () {
		super();
	}

	public Stack (String name) {
		super(name);
	}

	public void layout () {
		for (int i = 0; i < children.size(); i++) {
			Actor child = children.get(i);
			child.x = 0;
			child.y = 0;
			child.width = width;
			child.height = height;
			if (child instanceof Layout) {
				((Layout)child).invalidate();
				((Layout)child).validate();
			}
		}
	}

	public float getPrefWidth () {
		float width = 0;
		for (int i = 0; i < children.size(); i++) {
			Actor child = children.get(i);
			width = Math.max(width, child instanceof Layout ? ((Layout)child).getPrefWidth() : child.width);
		}
		return width;
	}

	public float getPrefHeight () {
		float height = 0;
		for (int i = 0; i < children.size(); i++) {
			Actor child = children.get(i);
			height = Math.max(height, child instanceof Layout ? ((Layout)child).getPrefHeight() : child.height);
		}
		return height;
	}

	public void addActor (Actor actor) {
		super.addActor(actor);
		invalidateHierarchy();
	}
}
