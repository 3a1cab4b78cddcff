// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.glutils.PixmapTextureData: texture data over a pixmap the caller keeps.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

public class PixmapTextureData implements TextureData {
	final Pixmap pixmap;

	public PixmapTextureData (Pixmap pixmap) {
		this.pixmap = pixmap;
	}

	@Override
	public Pixmap consumePixmap () {
		return pixmap;
	}
}
