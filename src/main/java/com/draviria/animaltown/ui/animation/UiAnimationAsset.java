/*
 * Describes a sprite-sheet region split into a grid of equal frames. On reset it turns that grid
 * into a GameAnimation that plays the frames row by row at a fixed rate.
 */
package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.assets.GameAssetManager;

public class UiAnimationAsset extends GameAssetManager.TextureAsset {

	public static String animeName = "ui/animation/iconparticlespritesheet.png";
	/**
	 * For this sheet, 218/2 gives 109-pixel-wide frames and 357/5 gives 71-pixel-tall frames. 10
	 * frames at 6 fps last 1/6 s each.
	 */
	public static UiAnimationAsset  DOOBER_ANIME    = new UiAnimationAsset(animeName, 0, 0, 218, 357, 2, 5, 10, 6);

	public GameAnimation animation = null;
	public int  frameWidth, frameHeight;
	private int frameRows, frameCols;
	public int numberOfFrames;
	public float fps;
	
	public UiAnimationAsset(final String assetName, final int offsetX, final int offsetY, final int imageWidth, final int imageHeight,final int frameCols, final int frameRows) {
		// By default every grid cell is a frame, at 12 frames per second.
		this(assetName, offsetX, offsetY, imageWidth, imageHeight, frameCols, frameRows, frameCols * frameRows, 12 );
	}
	public UiAnimationAsset(final String assetName, final int offsetX, final int offsetY, final int imageWidth, final int imageHeight,final int frameCols, final int frameRows, int number, float fps) {
		super(assetName, offsetX, offsetY, imageWidth, imageHeight, false);
		// Integer division drops leftover pixels that do not fill a whole frame.
		frameHeight = imageHeight/frameRows;
		frameWidth  = imageWidth/frameCols;
		this.frameRows = frameRows;
		this.frameCols = frameCols;
		this.numberOfFrames = number;
		this.fps = fps;
	}
	
	protected void reset() {
		super.reset();
		// Splits the region set up by super.reset into frame-sized cells, indexed [row][column].
		TextureRegion[][] tmp = getTextureRegion().split(frameWidth, frameHeight);
		TextureRegion[] animationRegions = new TextureRegion[numberOfFrames];
		Vector2[] type = new Vector2[numberOfFrames];
		// Place the regions into a 1D array in the correct order, starting from the top
		// left, going across first. The GameAnimation constructor requires a 1D array.
		int index = 0;
		for (int i = 0; i < frameRows; i++) {
		        for (int j = 0; j < frameCols; j++) {
		        	// Stops once numberOfFrames are taken. The break leaves only the inner loop,
		        	// so later rows add nothing.
		        	if(index == numberOfFrames)
		        		break;
		        	// Each frame's horizontal texture coordinates U and U2 go to GameAnimation
		        	// alongside its region.
		        	type[index] =new Vector2(tmp[i][j].getU(),tmp[i][j].getU2());
		            animationRegions[index] = tmp[i][j];
		            index++;
		        }
		}
		animation = new GameAnimation(1f / fps, animationRegions, type);	
	}
}
