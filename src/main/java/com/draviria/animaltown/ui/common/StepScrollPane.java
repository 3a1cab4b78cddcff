/*
 * A FlickScrollPane that can also scroll by exactly one row of its VerticalContainer. A step
 * request takes the height of the row at the visible edge and sets a velocity and a timer. act
 * then moves scrollY by velocity*delta each frame until the timer runs out. touchDown narrows
 * where dragging starts.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;

public class StepScrollPane extends FlickScrollPane implements StepScrollListener {

	private int stepLen = 20;
	private ScrollState scrollDirection = ScrollState.SCROLL_NONE;
	private float scrollTimer = 0;
	private VerticalContainer container;
	private int stepScrollVelocity = 100;
	
	public StepScrollPane(Actor actor, String name) {
		super(actor, name);
		container = (VerticalContainer)actor;
	}
	
	@Override
	public void act(float delta) {
		if(scrollTimer > 0) {
			switch(scrollDirection) {
				case SCROLL_NONE:
					break;
				case SCROLL_DOWN:
					this.setScrollY(this.getScrollY() - stepScrollVelocity * delta);
					break;
				case SCROLL_UP:
					this.setScrollY(this.getScrollY() + stepScrollVelocity * delta);
					break;
			}
			scrollTimer = scrollTimer - delta;
			if(scrollTimer <= 0) {
				scrollDirection = ScrollState.SCROLL_NONE;
			}
		}
		super.act(delta);
	}
	
	@Override
	public void layout() {
		super.layout();
	}

	@Override
	public void draw (SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
	
	
	@Override
	public boolean touchDown (float x, float y, int pointer) {
		if((x <= UiAsset.QUEST_ICON_BG.getWidth())) {
			return super.touchDown(x, y, pointer);
		} else {
			boolean touchDown = super.touchDown(x, y, pointer);
			if(touchDown) {
				if(stage.getTouchFocus(0) == this) {
					stage.unfocus(this);
					return false;
				}
				return true;
			} else {
				if(stage.getTouchFocus(0) != null) {
					return true;
				}
				return false;
			}
			
		}
	}
	
	
	@Override
	public void stepScrollUp() {
		// Requests that arrive while a step is running are ignored, so steps never overlap.
		if(scrollDirection != ScrollState.SCROLL_NONE) return;
		//calculate cell
		setScrollParamaters(container.height - this.getScrollY() - 10);
		
		scrollDirection = ScrollState.SCROLL_UP;
	}

	@Override
	public void stepScrollDown() {
		if(scrollDirection != ScrollState.SCROLL_NONE) return;
		// The y value is in container coordinates, 10 pixels above the bottom of the visible area.
		// stepScrollUp instead probes 10 pixels below the top.
		setScrollParamaters(container.height - this.getScrollY() - height + 10);
		scrollDirection = ScrollState.SCROLL_DOWN;
	}

	private void setScrollParamaters(float y) {
		int row = container.getRow(y);
		
		// A probe past the last row is clamped to the last row.
		if(row >= container.getCells().size()) row = container.getCells().size() -1;
		
		Cell cell = (Cell) container.getCells().get(row);
		stepLen = getCellVLength(cell);
		// For example, a row 80 pixels high with 5 pixels of top and bottom padding gives a step
		// of 90. With a timer of 0.5 s, the velocity would be 180 pixels per second.
		stepScrollVelocity = (int)(stepLen/Config.STEP_SCROLL_TIMER);
		scrollTimer = Config.STEP_SCROLL_TIMER;
	}

	private int getCellVLength(Cell cell) {
		// Padding comes as a string from the cell, and a missing value is counted as 0.
		return (int)(cell.getWidgetHeight() + Integer.parseInt(cell.getPadBottom() == null ? "0" : cell.getPadBottom()) + Integer.parseInt((cell.getPadTop() == null ? "0" : cell.getPadTop())));
		
	}
	
	enum ScrollState{
		SCROLL_DOWN, SCROLL_UP, SCROLL_NONE;
	}

}
