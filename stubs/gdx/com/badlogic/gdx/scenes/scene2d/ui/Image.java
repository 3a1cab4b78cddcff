// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.ui.Image: shows a texture region, scaled and aligned in its bounds; it takes no touch, so a tap goes on to what lies beneath.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Scaling;

public class Image extends Widget {
	private TextureRegion region;
	private Scaling scaling;
	private int align;
	protected float imageX, imageY, imageWidth, imageHeight;

	public Image (Texture texture) {
		this(new TextureRegion(texture));
	}

	public Image (TextureRegion region) {
		this(region, Scaling.stretch, 1, null);
	}

	/** Starts at the size of the region. */
	public Image (TextureRegion region, Scaling scaling, int align, String name) {
		super(name);
		this.region = region;
		this.scaling = scaling;
		this.align = align;
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public TextureRegion getRegion () {
		return region;
	}

	public void setRegion (TextureRegion region) {
		this.region = region;
		invalidate();
	}

	public void setScaling (Scaling scaling) {
		this.scaling = scaling;
		invalidate();
	}

	/** @param align CENTER 1, TOP 2, BOTTOM 4, LEFT 8, RIGHT 16 */
	public void setAlign (int align) {
		this.align = align;
		invalidate();
	}

	public float getPrefWidth () {
		return region == null ? 0 : region.getRegionWidth();
	}

	public float getPrefHeight () {
		return region == null ? 0 : region.getRegionHeight();
	}

	/** Fits the region into the bounds by the scaling (fit keeps its aspect inside, none keeps its size, the rest stretch), then aligns it. */
	public void layout () {
		float regionWidth = getPrefWidth(), regionHeight = getPrefHeight();
		if (scaling == Scaling.none || regionWidth == 0 || regionHeight == 0) {
			imageWidth = regionWidth;
			imageHeight = regionHeight;
		} else if (scaling == Scaling.fit) {
			float scale = Math.min(width / regionWidth, height / regionHeight);
			imageWidth = regionWidth * scale;
			imageHeight = regionHeight * scale;
		} else {
			imageWidth = width;
			imageHeight = height;
		}
		if ((align & 8) != 0)
			imageX = 0;
		else if ((align & 16) != 0)
			imageX = width - imageWidth;
		else
			imageX = (width - imageWidth) / 2;
		if ((align & 4) != 0)
			imageY = 0;
		else if ((align & 2) != 0)
			imageY = height - imageHeight;
		else
			imageY = (height - imageHeight) / 2;
	}

	public void draw (SpriteBatch batch, float parentAlpha) {
		validate();
		if (region != null) batch.draw(region, x + imageX, y + imageY, imageWidth, imageHeight);
	}
}
