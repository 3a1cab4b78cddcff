package com.draviria.animaltown.ui.common;

/**
 * Width and height, in pixels, of an icon image.
 */
public class AssetDimensions {
	public int width;
	public int height;

	public AssetDimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
