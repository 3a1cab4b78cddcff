// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane: shows part of a larger widget, scrolled by dragging.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import java.util.ArrayList;
import java.util.List;

/** The pane takes the touch focus of every touch inside it, after its widget had the first chance at the touch down. A drag longer than
 * tapSquareSize scrolls and cancels the press of the widget's actor; otherwise the touch up goes on to that actor. Scroll amounts start
 * at the top left (scroll y 0 shows the widget's top) and stop at the edges. The pane does not keep moving after a release, so it never
 * flings. */
public class FlickScrollPane extends WidgetGroup {
	private Actor widget;
	private float amountX, amountY, maxX, maxY;
	private boolean scrollingDisabledX, scrollingDisabledY;
	private boolean panning;
	private float tapSquareSize = 10;
	private float startX, startY, lastX, lastY;
	private Actor pressed;
	private final Vector2 point = new Vector2();

	public FlickScrollPane (Actor widget) {
		this(widget, null);
	}

	public FlickScrollPane (Actor widget, String name) {
		super(name);
		setWidget(widget);
	}

	public void setWidget (Actor widget) {
		if (this.widget != null) removeActor(this.widget);
		this.widget = widget;
		if (widget != null) addActor(widget);
		invalidate();
	}

	public Actor getWidget () {
		return widget;
	}

	public float getPrefWidth () {
		return widget instanceof Layout ? ((Layout)widget).getPrefWidth() : widget == null ? 0 : widget.width;
	}

	public float getPrefHeight () {
		return widget instanceof Layout ? ((Layout)widget).getPrefHeight() : widget == null ? 0 : widget.height;
	}

	/** The widget is at least as big as the pane, and just as big on an axis that does not scroll. */
	public void layout () {
		if (widget == null) return;
		float widgetWidth = widget instanceof Layout ? ((Layout)widget).getPrefWidth() : widget.width;
		float widgetHeight = widget instanceof Layout ? ((Layout)widget).getPrefHeight() : widget.height;
		if (scrollingDisabledX || widgetWidth < width) widgetWidth = width;
		if (scrollingDisabledY || widgetHeight < height) widgetHeight = height;
		widget.width = widgetWidth;
		widget.height = widgetHeight;
		maxX = widgetWidth - width;
		maxY = widgetHeight - height;
		if (widget instanceof Layout) {
			((Layout)widget).invalidate();
			((Layout)widget).validate();
		}
		placeWidget();
	}

	private void placeWidget () {
		amountX = Math.max(0, Math.min(amountX, maxX));
		amountY = Math.max(0, Math.min(amountY, maxY));
		if (widget == null) return;
		widget.x = -amountX;
		widget.y = height - widget.height + amountY;
	}

	public boolean touchDown (float x, float y, int pointer) {
		if (pointer != 0 || !touchable || !visible || x < 0 || y < 0 || x >= width || y >= height) return false;
		validate();
		pressed = null;
		if (super.touchDown(x, y, pointer) && stage != null) pressed = stage.getTouchFocus(pointer);
		if (stage != null) stage.focus(this, pointer);
		panning = false;
		startX = lastX = x;
		startY = lastY = y;
		return true;
	}

	public void touchDragged (float x, float y, int pointer) {
		if (pointer != 0) return;
		if (!panning && (Math.abs(x - startX) > tapSquareSize || Math.abs(y - startY) > tapSquareSize)) {
			panning = true;
			if (pressed instanceof Table) ((Table)pressed).isPressed = false;
			pressed = null;
		}
		if (panning) {
			if (!scrollingDisabledX) amountX -= x - lastX;
			if (!scrollingDisabledY) amountY += y - lastY;
			placeWidget();
		} else if (pressed != null) {
			toPressedCoordinates(x, y);
			pressed.touchDragged(point.x, point.y, pointer);
		}
		lastX = x;
		lastY = y;
	}

	public void touchUp (float x, float y, int pointer) {
		if (pointer != 0) return;
		if (!panning && pressed != null) {
			toPressedCoordinates(x, y);
			pressed.touchUp(point.x, point.y, pointer);
		}
		pressed = null;
		panning = false;
	}

	/** Turns x, y in the pane into the pressed actor's coordinates. */
	private void toPressedCoordinates (float x, float y) {
		List<Actor> path = new ArrayList<Actor>();
		for (Actor actor = pressed; actor != null && actor != this; actor = actor.parent)
			path.add(0, actor);
		point.set(x, y);
		for (Actor actor : path)
			Group.toChildCoordinates(actor, point.x, point.y, point);
	}

	public void setScrollingDisabled (boolean x, boolean y) {
		scrollingDisabledX = x;
		scrollingDisabledY = y;
		invalidate();
	}

	/** Scrolling stops at the edges either way. */
	public void setOverscroll (boolean overscroll) {
	}

	public float getScrollX () {
		return amountX;
	}

	public void setScrollX (float amountX) {
		validate();
		this.amountX = amountX;
		placeWidget();
	}

	public float getScrollY () {
		return amountY;
	}

	public void setScrollY (float amountY) {
		validate();
		this.amountY = amountY;
		placeWidget();
	}

	public float getMaxX () {
		return maxX;
	}

	public boolean isPanning () {
		return panning;
	}

	public boolean isFlinging () {
		return false;
	}
}
