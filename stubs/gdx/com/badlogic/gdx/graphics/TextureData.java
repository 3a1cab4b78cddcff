// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.TextureData: where a texture gets its pixels.
package com.badlogic.gdx.graphics;

public interface TextureData {
	/** Hands out the pixmap to upload; the texture takes it over. */
	public Pixmap consumePixmap ();
}
