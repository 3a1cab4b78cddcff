// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.Texture: a texture that is never uploaded; it keeps its data, size and settings.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

public class Texture {
	public enum TextureFilter {
		Nearest, Linear, MipMap, MipMapNearestNearest, MipMapLinearNearest, MipMapNearestLinear, MipMapLinearLinear
	}

	public enum TextureWrap {
		MirroredRepeat, ClampToEdge, Repeat
	}

	static AssetManager assetManager;

	TextureData data;
	int width;
	int height;
	TextureFilter minFilter = TextureFilter.Nearest;
	TextureFilter magFilter = TextureFilter.Nearest;
	TextureWrap uWrap = TextureWrap.ClampToEdge;
	TextureWrap vWrap = TextureWrap.ClampToEdge;

	public Texture (FileHandle file) {
		this(file, null, false);
	}

	public Texture (FileHandle file, Format format, boolean useMipMaps) {
		this(new FileTextureData(file, null, format, useMipMaps));
	}

	public Texture (Pixmap pixmap) {
		this(new PixmapTextureData(pixmap));
	}

	public Texture (TextureData data) {
		load(data);
	}

	/** Takes the data's pixmap for its size; a pixmap read from a file is let go, as after an upload. */
	public void load (TextureData data) {
		this.data = data;
		Pixmap pixmap = data.consumePixmap();
		width = pixmap.getWidth();
		height = pixmap.getHeight();
		if (data instanceof FileTextureData) pixmap.dispose();
	}

	/** The manager that would reload managed textures after a context loss. */
	public static void setAssetManager (AssetManager manager) {
		Texture.assetManager = manager;
	}

	public TextureData getTextureData () {
		return data;
	}

	public int getWidth () {
		return width;
	}

	public int getHeight () {
		return height;
	}

	public void setFilter (TextureFilter minFilter, TextureFilter magFilter) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
	}

	public void setWrap (TextureWrap u, TextureWrap v) {
		this.uWrap = u;
		this.vWrap = v;
	}

	public void dispose () {
	}
}
