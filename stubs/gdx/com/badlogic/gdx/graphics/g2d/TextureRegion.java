// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.g2d.TextureRegion: a rectangle of a texture, held as UV coordinates.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
	Texture texture;
	float u, v;
	float u2, v2;

	public TextureRegion () {
	}

	public TextureRegion (Texture texture) {
		this.texture = texture;
		setRegion(0, 0, texture.getWidth(), texture.getHeight());
	}

	/** The width by height rectangle at the texture's top left corner. */
	public TextureRegion (Texture texture, int width, int height) {
		this.texture = texture;
		setRegion(0, 0, width, height);
	}

	public TextureRegion (Texture texture, int x, int y, int width, int height) {
		this.texture = texture;
		setRegion(x, y, width, height);
	}

	public TextureRegion (TextureRegion region) {
		setRegion(region);
	}

	/** A rectangle relative to the given region's top left corner. */
	public TextureRegion (TextureRegion region, int x, int y, int width, int height) {
		setRegion(region, x, y, width, height);
	}

	public void setRegion (int x, int y, int width, int height) {
		float invTexWidth = 1f / texture.getWidth();
		float invTexHeight = 1f / texture.getHeight();
		setRegion(x * invTexWidth, y * invTexHeight, (x + width) * invTexWidth, (y + height) * invTexHeight);
	}

	public void setRegion (float u, float v, float u2, float v2) {
		this.u = u;
		this.v = v;
		this.u2 = u2;
		this.v2 = v2;
	}

	public void setRegion (TextureRegion region) {
		texture = region.texture;
		setRegion(region.u, region.v, region.u2, region.v2);
	}

	public void setRegion (TextureRegion region, int x, int y, int width, int height) {
		texture = region.texture;
		setRegion(region.getRegionX() + x, region.getRegionY() + y, width, height);
	}

	public Texture getTexture () {
		return texture;
	}

	public void setTexture (Texture texture) {
		this.texture = texture;
	}

	public float getU () {
		return u;
	}

	public float getU2 () {
		return u2;
	}

	/**
	 * Takes the smaller of u and u2 (and, below, of v and v2), so a region flipped with flip()
	 * still reports its top-left pixel. libGDX reads u (or v) alone, which gives the opposite edge
	 * after a flip.
	 */
	public int getRegionX () {
		return Math.round(Math.min(u, u2) * texture.getWidth());
	}

	public int getRegionY () {
		return Math.round(Math.min(v, v2) * texture.getHeight());
	}

	public int getRegionWidth () {
		return Math.round(Math.abs(u2 - u) * texture.getWidth());
	}

	public int getRegionHeight () {
		return Math.round(Math.abs(v2 - v) * texture.getHeight());
	}

	public void flip (boolean x, boolean y) {
		if (x) {
			float temp = u;
			u = u2;
			u2 = temp;
		}
		if (y) {
			float temp = v;
			v = v2;
			v2 = temp;
		}
	}

	/** Cuts the region into tiles of the given size, row by row; leftovers at the edges are dropped. */
	public TextureRegion[][] split (int tileWidth, int tileHeight) {
		int x = getRegionX();
		int y = getRegionY();
		int width = getRegionWidth();
		int height = getRegionHeight();
		int rows = height / tileHeight;
		int cols = width / tileWidth;
		int startX = x;
		TextureRegion[][] tiles = new TextureRegion[rows][cols];
		for (int row = 0; row < rows; row++, y += tileHeight) {
			x = startX;
			for (int col = 0; col < cols; col++, x += tileWidth) {
				tiles[row][col] = new TextureRegion(texture, x, y, tileWidth, tileHeight);
			}
		}
		return tiles;
	}
}
