// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.Pixmap: an image in memory, size from the PNG/JPEG header, pixels decoded on first read.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Pixmap {
	public enum Format {
		Alpha, Intensity, LuminanceAlpha, RGB565, RGBA4444, RGB888, RGBA8888
	}

	private final int width;
	private final int height;
	private final Format format;
	/** The encoded file, until the pixels are decoded from it. */
	private byte[] encoded;
	/** RGBA8888 pixels, row by row from the top. */
	private int[] pixels;
	private String source;

	public Pixmap (int width, int height, Format format) {
		this.width = width;
		this.height = height;
		this.format = format;
		this.pixels = new int[width * height];
	}

	/** Reads the image's size from its header; a file that is missing or not a PNG/JPEG fails. */
	public Pixmap (FileHandle file) {
		byte[] bytes;
		try {
			bytes = file.readBytes();
		} catch (RuntimeException e) {
			throw new GdxRuntimeException("Couldn't load file: " + file, e);
		}
		int[] size = imageSize(bytes);
		if (size == null) throw new GdxRuntimeException("Couldn't load file: " + file);
		this.width = size[0];
		this.height = size[1];
		this.format = size[2] == 3 ? Format.RGB888 : Format.RGBA8888;
		this.encoded = bytes;
		this.source = file.path();
	}

	/** A pixmap over RGBA8888 pixels read elsewhere (CIM files). */
	Pixmap (int width, int height, Format format, int[] pixels) {
		this.width = width;
		this.height = height;
		this.format = format;
		this.pixels = pixels;
	}

	/** { width, height, 3 for RGB or 4 for RGBA } from a PNG or JPEG header, or null. */
	static int[] imageSize (byte[] b) {
		if (b.length >= 26 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			int colorType = b[25] & 0xff;
			return new int[] {readInt(b, 16), readInt(b, 20), (colorType & 4) != 0 || hasChunk(b, "tRNS") ? 4 : 3};
		}
		if (b.length >= 4 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			int i = 2;
			while (i + 9 < b.length) {
				if ((b[i] & 0xff) != 0xff) return null;
				int marker = b[i + 1] & 0xff;
				if (marker == 0xff) {
					i++;
					continue;
				}
				int length = ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
				boolean sof = marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc;
				if (sof) {
					int h = ((b[i + 5] & 0xff) << 8) | (b[i + 6] & 0xff);
					int w = ((b[i + 7] & 0xff) << 8) | (b[i + 8] & 0xff);
					return new int[] {w, h, 3};
				}
				i += 2 + length;
			}
		}
		return null;
	}

	private static int readInt (byte[] b, int offset) {
		return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16) | ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
	}

	private static boolean hasChunk (byte[] b, String name) {
		int i = 8;
		while (i + 8 <= b.length) {
			int length = readInt(b, i);
			if (b[i + 4] == name.charAt(0) && b[i + 5] == name.charAt(1) && b[i + 6] == name.charAt(2) && b[i + 7] == name.charAt(3))
				return true;
			if (b[i + 4] == 'I' && b[i + 5] == 'D' && b[i + 6] == 'A' && b[i + 7] == 'T') return false;
			i += 12 + length;
		}
		return false;
	}

	/** The pixels as RGBA8888, decoding the file the first time. */
	int[] getPixels () {
		if (pixels == null) {
			BufferedImage image;
			try {
				image = ImageIO.read(new ByteArrayInputStream(encoded));
			} catch (IOException e) {
				throw new GdxRuntimeException("Couldn't load file: " + source, e);
			}
			if (image == null) throw new GdxRuntimeException("Couldn't load file: " + source);
			int[] argb = image.getRGB(0, 0, width, height, null, 0, width);
			for (int i = 0; i < argb.length; i++)
				argb[i] = (argb[i] << 8) | (argb[i] >>> 24);
			pixels = argb;
			encoded = null;
		}
		return pixels;
	}

	public int getWidth () {
		return width;
	}

	public int getHeight () {
		return height;
	}

	/** The pixel at x, y (origin top left) as RGBA8888; 0 outside the image. */
	public int getPixel (int x, int y) {
		if (x < 0 || y < 0 || x >= width || y >= height) return 0;
		return getPixels()[y * width + x];
	}

	public void dispose () {
		pixels = null;
		encoded = null;
	}
}
