// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.glutils.FrameBuffer: an off-screen target with a colour texture.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;

public class FrameBuffer {
	private final Texture colorTexture;

	public FrameBuffer (Format format, int width, int height, boolean hasDepth) {
		colorTexture = new Texture(new Pixmap(width, height, format));
	}

	/**
	 * Does nothing here; libGDX binds it so drawing fills the texture.
	 */
	public void begin () {
	}

	public void end () {
	}

	public Texture getColorBufferTexture () {
		return colorTexture;
	}

	public void dispose () {
		colorTexture.dispose();
	}
}
