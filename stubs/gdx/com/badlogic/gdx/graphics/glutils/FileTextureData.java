// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.glutils.FileTextureData: texture data read from a file, or a pixmap already read from it.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.TextureData;

public class FileTextureData implements TextureData {
	final FileHandle file;
	Format format;
	Pixmap pixmap;
	boolean useMipMaps;

	public FileTextureData (FileHandle file, Pixmap preloadedPixmap, Format format, boolean useMipMaps) {
		this.file = file;
		this.pixmap = preloadedPixmap;
		this.format = format;
		this.useMipMaps = useMipMaps;
	}

	/** The preloaded pixmap the first time, afterwards the file (image or CIM) read again. */
	@Override
	public Pixmap consumePixmap () {
		Pixmap result = pixmap;
		pixmap = null;
		if (result == null) result = file.extension().equals("cim") ? PixmapIO.readCIM(file) : new Pixmap(file);
		return result;
	}

	public FileHandle getFileHandle () {
		return file;
	}
}
