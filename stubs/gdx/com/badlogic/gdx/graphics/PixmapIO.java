// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.PixmapIO: the CIM format, a zlib stream of width, height, format and pixels.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class PixmapIO {
	/** The gdx2d code of RGBA8888, the only pixel layout written here. */
	private static final int RGBA8888 = 4;

	public static void writeCIM (FileHandle file, Pixmap pixmap) {
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new DeflaterOutputStream(new BufferedOutputStream(file.write(false))));
			int[] pixels = pixmap.getPixels();
			out.writeInt(pixmap.getWidth());
			out.writeInt(pixmap.getHeight());
			// Always format code 4 with four bytes per pixel, whatever the pixmap's format; libGDX
			// writes the pixmap's own format and pixel size.
			out.writeInt(RGBA8888);
			for (int pixel : pixels)
				out.writeInt(pixel);
		} catch (IOException e) {
			throw new GdxRuntimeException("Couldn't write Pixmap to file '" + file + "'", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public static Pixmap readCIM (FileHandle file) {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new InflaterInputStream(new BufferedInputStream(file.read())));
			int width = in.readInt();
			int height = in.readInt();
			int format = in.readInt();
			// libGDX reads any gdx2d format; this stub accepts only RGBA8888.
			if (format != RGBA8888) throw new GdxRuntimeException("Couldn't read Pixmap from file '" + file + "': format " + format);
			int[] pixels = new int[width * height];
			for (int i = 0; i < pixels.length; i++)
				pixels[i] = in.readInt();
			return new Pixmap(width, height, Pixmap.Format.RGBA8888, pixels);
		} catch (IOException e) {
			throw new GdxRuntimeException("Couldn't read Pixmap from file '" + file + "'", e);
		} catch (RuntimeException e) {
			if (e instanceof GdxRuntimeException) throw e;
			throw new GdxRuntimeException("Couldn't read Pixmap from file '" + file + "'", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
