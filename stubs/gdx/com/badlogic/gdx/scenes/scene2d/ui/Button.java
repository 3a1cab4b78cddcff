// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.ui.Button: a clickable table with up, down and checked looks.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

/** A click flips the checked state before the click listener hears of it. */
public class Button extends Table {
	protected ButtonStyle style;
	protected boolean isChecked;

	public Button (ButtonStyle style, String name) {
		super(name);
		this.style = style;
	}

	public Button (TextureRegion region) {
		this(region, null, null);
	}

	public Button (TextureRegion regionUp, TextureRegion regionDown, TextureRegion regionChecked) {
		this(new ButtonStyle(regionDown == null ? null : new NinePatch(regionDown), new NinePatch(regionUp),
			regionChecked == null ? null : new NinePatch(regionChecked), 0, 0, 0, 0), null);
	}

	public ButtonStyle getStyle () {
		return style;
	}

	public void setChecked (boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isChecked () {
		return isChecked;
	}

	/** Draws the look for the state: down while pressed, checked while checked, else up. */
	public void draw (SpriteBatch batch, float parentAlpha) {
		validate();
		NinePatch patch = style.up;
		if (isPressed && style.down != null)
			patch = style.down;
		else if (isChecked && style.checked != null) patch = style.checked;
		if (patch != null) patch.draw(batch, x, y, width, height);
		super.draw(batch, parentAlpha);
	}

	/** The button takes a touch inside it itself: its label and image don't get it. */
	public boolean touchDown (float x, float y, int pointer) {
		if (x < 0 || y < 0 || x >= width || y >= height) return false;
		isPressed = true;
		return true;
	}

	public void click (float x, float y) {
		isChecked = !isChecked;
		super.click(x, y);
	}

	/** At least the size of the up look. */
	public float getPrefWidth () {
		return Math.max(super.getPrefWidth(), getPatchWidth(style.up));
	}

	public float getPrefHeight () {
		return Math.max(super.getPrefHeight(), getPatchHeight(style.up));
	}

	public static class ButtonStyle {
		/** Optional. */
		public NinePatch down, up, checked;
		public float pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY;

		public ButtonStyle () {
		}

		public ButtonStyle (NinePatch down, NinePatch up, NinePatch checked, float pressedOffsetX, float pressedOffsetY,
			float unpressedOffsetX, float unpressedOffsetY) {
			this.down = down;
			this.up = up;
			this.checked = checked;
			this.pressedOffsetX = pressedOffsetX;
			this.pressedOffsetY = pressedOffsetY;
			this.unpressedOffsetX = unpressedOffsetX;
			this.unpressedOffsetY = unpressedOffsetY;
		}
	}
}
