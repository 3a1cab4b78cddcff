// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.g2d.SpriteBatch: takes draw calls between begin and end and draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch {
	private final Matrix4 projectionMatrix = new Matrix4();
	private boolean drawing = false;
	private boolean blendingDisabled = false;
	private int blendSrcFunc = 0x0302;
	private int blendDstFunc = 0x0303;

	public void begin () {
		if (drawing) throw new IllegalStateException("you have to call SpriteBatch.end() first");
		drawing = true;
	}

	public void end () {
		if (!drawing) throw new IllegalStateException("SpriteBatch.begin must be called before end.");
		drawing = false;
	}

	private void checkDrawing () {
		if (!drawing) throw new IllegalStateException("SpriteBatch.begin must be called before draw.");
	}

	/**
	 * This only checks that begin was called; nothing is queued or rendered, unlike libGDX, which
	 * batches the sprite for the next flush or end.
	 */
	public void draw (Texture texture, float x, float y) {
		checkDrawing();
	}

	public void draw (TextureRegion region, float x, float y) {
		checkDrawing();
	}

	public void draw (TextureRegion region, float x, float y, float width, float height) {
		checkDrawing();
	}

	public void flush () {
	}

	public void disableBlending () {
		blendingDisabled = true;
	}

	public void enableBlending () {
		blendingDisabled = false;
	}

	public void setBlendFunction (int srcFunc, int dstFunc) {
		blendSrcFunc = srcFunc;
		blendDstFunc = dstFunc;
	}

	public void setProjectionMatrix (Matrix4 projection) {
		projectionMatrix.set(projection);
	}

	public void dispose () {
	}
}
