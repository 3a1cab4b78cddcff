// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.ui.ImageButton: a button holding an image in its first cell.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Scaling;

/** The image shows the style's region for the button's state; the image patches give the button its size. */
public class ImageButton extends Button {
	private final Image image;

	public ImageButton (ImageButtonStyle style, String name) {
		super(style, name);
		image = new Image(null, Scaling.fit, 1, null);
		add(image);
		updateImage();
	}

	public ImageButton (ImageButtonStyle style) {
		this(style, null);
	}

	public ImageButton (Skin skin) {
		this(skin.getStyle("default", ImageButtonStyle.class));
	}

	public ImageButton (TextureRegion regionUp) {
		this(regionUp, null, null);
	}

	public ImageButton (TextureRegion regionUp, TextureRegion regionDown) {
		this(regionUp, regionDown, null);
	}

	public ImageButton (TextureRegion regionUp, TextureRegion regionDown, TextureRegion regionChecked) {
		this(regions(regionUp, regionDown, regionChecked));
	}

	public ImageButton (NinePatch patchUp) {
		this(patchUp, null, null);
	}

	public ImageButton (NinePatch patchUp, NinePatch patchDown) {
		this(patchUp, patchDown, null);
	}

	public ImageButton (NinePatch patchUp, NinePatch patchDown, NinePatch patchChecked) {
		this(new ImageButtonStyle(null, null, null, 0, 0, 0, 0, patchUp, patchDown, patchChecked));
	}

	private static ImageButtonStyle regions (TextureRegion regionUp, TextureRegion regionDown, TextureRegion regionChecked) {
		ImageButtonStyle style = new ImageButtonStyle();
		style.regionUp = regionUp;
		style.regionDown = regionDown;
		style.regionChecked = regionChecked;
		return style;
	}

	public ImageButtonStyle getStyle () {
		return (ImageButtonStyle)style;
	}

	private void updateImage () {
		ImageButtonStyle style = getStyle();
		TextureRegion region = style.regionUp;
		if (isPressed && style.regionDown != null)
			region = style.regionDown;
		else if (isChecked && style.regionChecked != null) region = style.regionChecked;
		if (image.getRegion() != region) {
			image.setRegion(region);
			invalidateHierarchy();
		}
	}

	public void draw (SpriteBatch batch, float parentAlpha) {
		updateImage();
		super.draw(batch, parentAlpha);
	}

	public float getPrefWidth () {
		return Math.max(super.getPrefWidth(), getPatchWidth(getStyle().patchUp));
	}

	public float getPrefHeight () {
		return Math.max(super.getPrefHeight(), getPatchHeight(getStyle().patchUp));
	}

	public static class ImageButtonStyle extends ButtonStyle {
		/** Optional. */
		public TextureRegion regionUp, regionDown, regionChecked;
		/** Optional. */
		public NinePatch patchUp, patchDown, patchChecked;

		public ImageButtonStyle () {
		}

		public ImageButtonStyle (NinePatch down, NinePatch up, NinePatch checked, float pressedOffsetX, float pressedOffsetY,
			float unpressedOffsetX, float unpressedOffsetY, NinePatch patchUp, NinePatch patchDown, NinePatch patchChecked) {
			super(down, up, checked, pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY);
			this.patchUp = patchUp;
			this.patchDown = patchDown;
			this.patchChecked = patchChecked;
		}
	}
}
