// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.g2d.BitmapFont: metrics from an AngelCode .fnt text file, text bounds; draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class BitmapFont {
	private static final int LOG2_PAGE_SIZE = 9;
	private static final int PAGE_SIZE = 1 << LOG2_PAGE_SIZE;
	private static final int PAGES = 0x10000 / PAGE_SIZE;
	static final char[] xChars = {'x', 'e', 'a', 'o', 'n', 's', 'r', 'c', 'u', 'm', 'v', 'w', 'z'};
	static final char[] capChars = {'M', 'N', 'B', 'D', 'C', 'E', 'F', 'K', 'A', 'G', 'H', 'I', 'J', 'L', 'O', 'P', 'Q', 'R',
		'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

	final BitmapFontData data;
	TextureRegion region;
	private final Color color = new Color(1, 1, 1, 1);
	private boolean integer;
	private final TextBounds textBounds = new TextBounds();

	/** A plain built-in font: every glyph 8 wide, lines 18 high. */
	public BitmapFont () {
		// libGDX loads its bundled Arial 15 font from the classpath here; this stub instead builds
		// fixed metrics over a blank 1x1 texture.
		this(builtInData(), new TextureRegion(new Texture(new Pixmap(1, 1, Pixmap.Format.RGBA8888))), true);
	}

	private static BitmapFontData builtInData () {
		BitmapFontData data = new BitmapFontData();
		data.lineHeight = 18;
		for (char ch = 32; ch < 127; ch++) {
			Glyph glyph = new Glyph();
			glyph.width = ch == ' ' ? 0 : 8;
			glyph.height = ch == ' ' ? 0 : 14;
			glyph.xadvance = 8;
			data.setGlyph(ch, glyph);
		}
		data.finish(14);
		return data;
	}

	/** Reads the .fnt file and its page image (named in the file, next to it). */
	public BitmapFont (FileHandle fontFile, boolean flip) {
		this(new BitmapFontData(fontFile, flip), null, true);
	}

	public BitmapFont (FileHandle fontFile, TextureRegion region, boolean flip) {
		this(new BitmapFontData(fontFile, flip), region, true);
	}

	public BitmapFont (BitmapFontData data, TextureRegion region, boolean integer) {
		this.data = data;
		this.region = region != null ? region : new TextureRegion(new Texture(data.fontFile.parent().child(data.imagePath)));
		this.integer = integer;
	}

	public TextureRegion getRegion () {
		return region;
	}

	/** Bounds of one line; height is the cap height. */
	public TextBounds getBounds (CharSequence str) {
		return getBounds(str, 0, str.length());
	}

	public TextBounds getBounds (CharSequence str, int start, int end) {
		return getBounds(str, start, end, textBounds);
	}

	TextBounds getBounds (CharSequence str, int start, int end, TextBounds bounds) {
		BitmapFontData data = this.data;
		int width = 0;
		Glyph lastGlyph = null;
		while (start < end) {
			lastGlyph = data.getGlyph(str.charAt(start++));
			if (lastGlyph != null) {
				width = lastGlyph.xadvance;
				break;
			}
		}
		while (start < end) {
			char ch = str.charAt(start++);
			Glyph g = data.getGlyph(ch);
			if (g != null) {
				width += lastGlyph.getKerning(ch);
				lastGlyph = g;
				width += g.xadvance;
			}
		}
		bounds.width = width * data.scaleX;
		bounds.height = data.capHeight;
		return bounds;
	}

	/** Bounds of text with newlines: the widest line, and cap height plus a line height per extra line. */
	public TextBounds getMultiLineBounds (CharSequence str) {
		int start = 0;
		float maxWidth = 0;
		int numLines = 0;
		int length = str.length();
		while (start < length) {
			int lineEnd = indexOf(str, '\n', start);
			float lineWidth = getBounds(str, start, lineEnd).width;
			maxWidth = Math.max(maxWidth, lineWidth);
			start = lineEnd + 1;
			numLines++;
		}
		textBounds.width = maxWidth;
		textBounds.height = data.capHeight + (Math.max(1, numLines) - 1) * data.lineHeight;
		return textBounds;
	}

	/** Bounds of the text broken into lines no wider than wrapWidth, at spaces where possible. */
	public TextBounds getWrappedBounds (CharSequence str, float wrapWidth) {
		if (wrapWidth <= 0) wrapWidth = Integer.MAX_VALUE;
		int start = 0;
		int numLines = 0;
		int length = str.length();
		float maxWidth = 0;
		while (start < length) {
			int newLine = indexOf(str, '\n', start);
			while (start < newLine) {
				if (!isWhitespace(str.charAt(start))) break;
				start++;
			}
			int lineEnd = start + computeVisibleGlyphs(str, start, newLine, wrapWidth);
			int nextStart = lineEnd + 1;
			if (lineEnd < newLine) {
				while (lineEnd > start) {
					if (isWhitespace(str.charAt(lineEnd))) break;
					lineEnd--;
				}
				if (lineEnd == start) {
					if (nextStart > start + 1) nextStart--;
					lineEnd = nextStart;
				} else {
					nextStart = lineEnd;
					while (lineEnd > start) {
						if (!isWhitespace(str.charAt(lineEnd - 1))) break;
						lineEnd--;
					}
				}
			}
			if (lineEnd > start) {
				float lineWidth = getBounds(str, start, lineEnd).width;
				maxWidth = Math.max(maxWidth, lineWidth);
			}
			start = nextStart;
			numLines++;
		}
		textBounds.width = maxWidth;
		textBounds.height = data.capHeight + (Math.max(1, numLines) - 1) * data.lineHeight;
		return textBounds;
	}

	/** How many glyphs from start fit in availableWidth. */
	private int computeVisibleGlyphs (CharSequence str, int start, int end, float availableWidth) {
		int index = start;
		float width = 0;
		Glyph lastGlyph = null;
		availableWidth /= data.scaleX;
		for (; index < end; index++) {
			char ch = str.charAt(index);
			Glyph g = data.getGlyph(ch);
			if (g != null) {
				if (lastGlyph != null) width += lastGlyph.getKerning(ch);
				if (width + g.xadvance > availableWidth) break;
				width += g.xadvance;
				lastGlyph = g;
			}
		}
		return index - start;
	}

	static int indexOf (CharSequence text, char ch, int start) {
		int n = text.length();
		for (; start < n; start++)
			if (text.charAt(start) == ch) return start;
		return n;
	}

	static boolean isWhitespace (char c) {
		switch (c) {
		case '\n':
		case '\r':
		case '\t':
		case ' ':
			return true;
		default:
			return false;
		}
	}

	/** Draws one line with its top left at x, y; returns its bounds. */
	public TextBounds draw (SpriteBatch batch, CharSequence str, float x, float y) {
		// Nothing is drawn: the batch and position are ignored and the set colour is never used,
		// while libGDX renders the glyphs; the bounds returned are those of getBounds.
		return getBounds(str);
	}

	public void setColor (Color color) {
		this.color.set(color);
	}

	/** Scales all metrics; the scale is kept in the font data. */
	public void setScale (float scaleX, float scaleY) {
		BitmapFontData data = this.data;
		float x = scaleX / data.scaleX;
		float y = scaleY / data.scaleY;
		data.lineHeight = data.lineHeight * y;
		data.spaceWidth = data.spaceWidth * x;
		data.xHeight = data.xHeight * y;
		data.capHeight = data.capHeight * y;
		data.ascent = data.ascent * y;
		data.descent = data.descent * y;
		data.down = data.down * y;
		data.scaleX = scaleX;
		data.scaleY = scaleY;
	}

	public void setScale (float scaleXY) {
		setScale(scaleXY, scaleXY);
	}

	public float getLineHeight () {
		return data.lineHeight;
	}

	public float getCapHeight () {
		return data.capHeight;
	}

	public void dispose () {
		region.getTexture().dispose();
	}

	public static class Glyph {
		public int srcX;
		public int srcY;
		public int width, height;
		public float u, v, u2, v2;
		public int xoffset, yoffset;
		public int xadvance;
		public byte[][] kerning;

		public int getKerning (char ch) {
			if (kerning != null) {
				byte[] page = kerning[ch >>> LOG2_PAGE_SIZE];
				if (page != null) return page[ch & PAGE_SIZE - 1];
			}
			return 0;
		}

		public void setKerning (int ch, int value) {
			if (kerning == null) kerning = new byte[PAGES][];
			byte[] page = kerning[ch >>> LOG2_PAGE_SIZE];
			if (page == null) kerning[ch >>> LOG2_PAGE_SIZE] = page = new byte[PAGE_SIZE];
			page[ch & PAGE_SIZE - 1] = (byte)value;
		}
	}

	public static class TextBounds {
		public float width;
		public float height;

	}

	/** The glyphs and metrics of a font, read from an AngelCode text .fnt file. */
	public static class BitmapFontData {
		public String imagePath;
		public FileHandle fontFile;
		public boolean flipped;
		public float lineHeight;
		public float capHeight = 1;
		public float ascent;
		public float descent;
		public float down;
		public float scaleX = 1, scaleY = 1;
		public final Glyph[][] glyphs = new Glyph[PAGES][];
		public float spaceWidth;
		public float xHeight = 1;

		/** Empty data, for fonts made in code. */
		public BitmapFontData () {
		}

		public BitmapFontData (FileHandle fontFile, boolean flip) {
			this.fontFile = fontFile;
			this.flipped = flip;
			BufferedReader reader = new BufferedReader(new InputStreamReader(fontFile.read()), 512);
			try {
				reader.readLine(); // info
				// libGDX splits this line at spaces and expects lineHeight and base as the first
				// keys, in that order; here keys are looked up by name, so their order and any
				// extra keys make no difference.
				Map<String, String> common = values(reader.readLine());
				if (!common.containsKey("lineHeight") || !common.containsKey("base"))
					throw new GdxRuntimeException("Invalid font file: " + fontFile);
				lineHeight = Integer.parseInt(common.get("lineHeight"));
				int baseLine = Integer.parseInt(common.get("base"));

				Map<String, String> page = values(reader.readLine());
				if (!page.containsKey("file")) throw new GdxRuntimeException("Invalid font file: " + fontFile);
				imagePath = page.get("file");

				descent = 0;
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("kernings ")) break;
					if (!line.startsWith("char ")) continue;
					Map<String, String> c = values(line);
					int ch = Integer.parseInt(c.get("id"));
					if (ch > Character.MAX_VALUE) continue;
					Glyph glyph = new Glyph();
					glyph.srcX = Integer.parseInt(c.get("x"));
					glyph.srcY = Integer.parseInt(c.get("y"));
					glyph.width = Integer.parseInt(c.get("width"));
					glyph.height = Integer.parseInt(c.get("height"));
					glyph.xoffset = Integer.parseInt(c.get("xoffset"));
					int yoffset = Integer.parseInt(c.get("yoffset"));
					glyph.yoffset = flip ? yoffset : -(glyph.height + yoffset);
					glyph.xadvance = Integer.parseInt(c.get("xadvance"));
					setGlyph(ch, glyph);
					if (glyph.width > 0 && glyph.height > 0) descent = Math.min(baseLine + glyph.yoffset, descent);
				}
				while ((line = reader.readLine()) != null) {
					if (!line.startsWith("kerning ")) continue;
					Map<String, String> k = values(line);
					int first = Integer.parseInt(k.get("first"));
					int second = Integer.parseInt(k.get("second"));
					if (first < 0 || first > Character.MAX_VALUE || second < 0 || second > Character.MAX_VALUE) continue;
					Glyph glyph = getGlyph((char)first);
					if (glyph != null) glyph.setKerning(second, Integer.parseInt(k.get("amount")));
				}
			} catch (IOException ex) {
				throw new GdxRuntimeException("Error loading font file: " + fontFile, ex);
			} catch (RuntimeException ex) {
				if (ex instanceof GdxRuntimeException) throw ex;
				throw new GdxRuntimeException("Error loading font file: " + fontFile, ex);
			} finally {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
			finish(0);
			ascent = lineHeight + descent - capHeight;
			down = flip ? lineHeight : -lineHeight;
			if (flip) ascent = -ascent;
		}

		/** Space, x-height and cap-height from the glyphs read; capDefault when no glyph has a size. */
		protected void finish (float capDefault) {
			Glyph spaceGlyph = getGlyph(' ');
			if (spaceGlyph == null) {
				spaceGlyph = new Glyph();
				Glyph xadvanceGlyph = getGlyph('l');
				if (xadvanceGlyph == null) xadvanceGlyph = getFirstGlyph();
				spaceGlyph.xadvance = xadvanceGlyph == null ? 0 : xadvanceGlyph.xadvance;
				setGlyph(' ', spaceGlyph);
			}
			spaceWidth = spaceGlyph.xadvance + spaceGlyph.width;

			Glyph xGlyph = null;
			for (int i = 0; i < xChars.length; i++) {
				xGlyph = getGlyph(xChars[i]);
				if (xGlyph != null) break;
			}
			if (xGlyph == null) xGlyph = getFirstGlyph();
			xHeight = xGlyph == null ? 1 : xGlyph.height;

			Glyph capGlyph = null;
			for (int i = 0; i < capChars.length; i++) {
				capGlyph = getGlyph(capChars[i]);
				if (capGlyph != null) break;
			}
			if (capGlyph == null) {
				capHeight = capDefault;
				for (Glyph[] page : glyphs) {
					if (page == null) continue;
					for (Glyph glyph : page) {
						if (glyph == null || glyph.height == 0 || glyph.width == 0) continue;
						capHeight = Math.max(capHeight, glyph.height);
					}
				}
			} else
				capHeight = capGlyph.height;
			ascent = lineHeight - capHeight;
			down = -lineHeight;
		}

		private static Map<String, String> values (String line) {
			Map<String, String> map = new HashMap<String, String>();
			if (line == null) return map;
			int i = 0, n = line.length();
			while (i < n) {
				while (i < n && line.charAt(i) == ' ')
					i++;
				int keyStart = i;
				while (i < n && line.charAt(i) != '=' && line.charAt(i) != ' ')
					i++;
				String key = line.substring(keyStart, i);
				if (i < n && line.charAt(i) == '=') {
					i++;
					String value;
					if (i < n && line.charAt(i) == '"') {
						int end = line.indexOf('"', i + 1);
						if (end == -1) end = n;
						value = line.substring(i + 1, end);
						i = end + 1;
					} else {
						int valueStart = i;
						while (i < n && line.charAt(i) != ' ')
							i++;
						value = line.substring(valueStart, i);
					}
					map.put(key, value);
				}
			}
			return map;
		}

		public void setGlyph (int ch, Glyph glyph) {
			Glyph[] page = glyphs[ch / PAGE_SIZE];
			if (page == null) glyphs[ch / PAGE_SIZE] = page = new Glyph[PAGE_SIZE];
			page[ch & PAGE_SIZE - 1] = glyph;
		}

		public Glyph getFirstGlyph () {
			for (Glyph[] page : glyphs) {
				if (page == null) continue;
				for (Glyph glyph : page) {
					if (glyph == null || glyph.height == 0 || glyph.width == 0) continue;
					return glyph;
				}
			}
			return null;
		}

		public Glyph getGlyph (char ch) {
			Glyph[] page = glyphs[ch / PAGE_SIZE];
			if (page != null) return page[ch & PAGE_SIZE - 1];
			return null;
		}

	}
}
