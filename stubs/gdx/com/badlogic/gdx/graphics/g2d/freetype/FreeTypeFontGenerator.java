// Stand-in for gdx-freetype's com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator: glyph metrics of a TrueType font through java.awt; the glyph page stays blank.
package com.badlogic.gdx.graphics.g2d.freetype;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;

public class FreeTypeFontGenerator {
	private static final int PAGE_SIZE = 256;
	private final Font font;

	public FreeTypeFontGenerator (FileHandle font) {
		try {
			this.font = Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(font.readBytes()));
		} catch (Exception e) {
			throw new GdxRuntimeException("Couldn't create face for font '" + font + "'", e);
		}
	}

	/** Metrics of the given characters at the pixel size. */
	public FreeTypeBitmapFontData generateData (int size, String characters, boolean flip) {
		FreeTypeBitmapFontData data = new FreeTypeBitmapFontData();
		Font sized = font.deriveFont((float)size);
		FontRenderContext context = new FontRenderContext(null, true, true);
		LineMetrics metrics = sized.getLineMetrics(characters, context);
		data.flipped = flip;
		data.lineHeight = (float)Math.ceil(metrics.getHeight());
		for (int i = 0; i < characters.length(); i++) {
			char c = characters.charAt(i);
			GlyphVector vector = sized.createGlyphVector(context, String.valueOf(c));
			Rectangle2D bounds = vector.getVisualBounds();
			Glyph glyph = new Glyph();
			glyph.width = (int)Math.ceil(bounds.getWidth());
			glyph.height = (int)Math.ceil(bounds.getHeight());
			glyph.xoffset = (int)Math.floor(bounds.getX());
			glyph.yoffset = flip ? (int)Math.floor(bounds.getY()) : -(int)Math.ceil(bounds.getMaxY());
			glyph.xadvance = Math.round(vector.getGlyphMetrics(0).getAdvance());
			data.setGlyph(c, glyph);
		}
		data.finish(size);
		data.descent = -(float)Math.ceil(metrics.getDescent());
		data.down = flip ? data.lineHeight : -data.lineHeight;
		// The page is a blank 256 by 256 pixmap, and no glyph is placed on it. gdx-freetype
		// renders each glyph's bitmap into its pages.
		data.region = new TextureRegion(new Texture(new Pixmap(PAGE_SIZE, PAGE_SIZE, Pixmap.Format.RGBA8888)));
		return data;
	}

	/**
	 * Empty in this stub. In gdx-freetype this frees the native FreeType face and library.
	 */
	public void dispose () {
	}

	/** Font data with the texture region of its glyph page. */
	public static class FreeTypeBitmapFontData extends BitmapFontData {
		TextureRegion region;

		public TextureRegion getTextureRegion () {
			return region;
		}

		@Override
		protected void finish (float capDefault) {
			super.finish(capDefault);
		}
	}
}
