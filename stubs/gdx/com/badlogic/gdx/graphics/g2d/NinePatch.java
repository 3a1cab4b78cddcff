// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.g2d.NinePatch: nine regions (corners, edges, centre) with a colour; draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;

public class NinePatch {
	public static final int TOP_LEFT = 0;
	public static final int TOP_CENTER = 1;
	public static final int TOP_RIGHT = 2;
	public static final int MIDDLE_LEFT = 3;
	public static final int MIDDLE_CENTER = 4;
	public static final int MIDDLE_RIGHT = 5;
	public static final int BOTTOM_LEFT = 6;
	public static final int BOTTOM_CENTER = 7;
	public static final int BOTTOM_RIGHT = 8;

	private TextureRegion[] patches;
	private final Color color = new Color(1, 1, 1, 1);

	/** The region itself as the centre patch; it may still be null (the game sets patch 4 once its texture loads). */
	public NinePatch (TextureRegion region) {
		patches = new TextureRegion[9];
		patches[MIDDLE_CENTER] = region;
	}

	/** Splits the region by the given edge sizes; empty patches stay null. */
	public NinePatch (TextureRegion region, int left, int right, int top, int bottom) {
		if (region == null) throw new IllegalArgumentException("region cannot be null.");
		int middleWidth = region.getRegionWidth() - left - right;
		int middleHeight = region.getRegionHeight() - top - bottom;
		patches = new TextureRegion[9];
		int[] xs = {0, left, left + middleWidth};
		int[] ws = {left, middleWidth, right};
		int[] ys = {0, top, top + middleHeight};
		int[] hs = {top, middleHeight, bottom};
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++)
				if (ws[col] > 0 && hs[row] > 0) patches[row * 3 + col] = new TextureRegion(region, xs[col], ys[row], ws[col], hs[row]);
	}

	/** Nine regions, TOP_LEFT to BOTTOM_RIGHT; any may be null. */
	public NinePatch (TextureRegion... patches) {
		if (patches == null || patches.length != 9) throw new IllegalArgumentException("NinePatch needs nine TextureRegions");
		this.patches = patches;
	}

	public NinePatch (NinePatch ninePatch) {
		this(ninePatch, ninePatch.color);
	}

	public NinePatch (NinePatch ninePatch, Color color) {
		this.patches = ninePatch.patches.clone();
		this.color.set(color);
	}

	public TextureRegion[] getPatches () {
		return patches;
	}

	private float width (int index) {
		return patches[index] == null ? 0 : patches[index].getRegionWidth();
	}

	private float height (int index) {
		return patches[index] == null ? 0 : patches[index].getRegionHeight();
	}

	private float getLeftWidth () {
		return Math.max(width(TOP_LEFT), Math.max(width(MIDDLE_LEFT), width(BOTTOM_LEFT)));
	}

	private float getRightWidth () {
		return Math.max(width(TOP_RIGHT), Math.max(width(MIDDLE_RIGHT), width(BOTTOM_RIGHT)));
	}

	private float getTopHeight () {
		return Math.max(height(TOP_LEFT), Math.max(height(TOP_CENTER), height(TOP_RIGHT)));
	}

	private float getBottomHeight () {
		return Math.max(height(BOTTOM_LEFT), Math.max(height(BOTTOM_CENTER), height(BOTTOM_RIGHT)));
	}

	public float getTotalWidth () {
		float middle = Math.max(width(TOP_CENTER), Math.max(width(MIDDLE_CENTER), width(BOTTOM_CENTER)));
		return getLeftWidth() + middle + getRightWidth();
	}

	public float getTotalHeight () {
		float middle = Math.max(height(MIDDLE_LEFT), Math.max(height(MIDDLE_CENTER), height(MIDDLE_RIGHT)));
		return getTopHeight() + middle + getBottomHeight();
	}

	/**
	 * Empty here, so nothing is drawn; libGDX stretches the edge and centre patches to fill width
	 * by height at x, y.
	 */
	public void draw (SpriteBatch batch, float x, float y, float width, float height) {
	}
}
