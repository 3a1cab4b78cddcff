/*
 * Extends the scene2d Skin so that styles come with fonts chosen by size and weight. Locales that
 * need them get generated TrueType fonts; others get skin bitmap fonts scaled from a few fixed
 * parent sizes. Font data loaded from files is cached in static maps shared by every instance,
 * keyed by parent font name and requested size. Construction starts TrueType font generation for
 * such locales, and disposeOnFinish releases both kinds of cache.
 */
package com.draviria.intl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.draviria.intl.IntlFontGenerator.IntlLanguages;

import java.util.HashMap;
import java.util.Map;

public class KiwiSkin extends Skin {
	
	public static enum FontSize {
		FIFTY_TWO(52), 
		FOURTY_FOUR(44), 
		THIRTY_TWO(32), 
		TWENTY_TWO(22);

		private int fontSize;

		FontSize(int size) {			
			this.fontSize = size;
		}

		public int getSize() {
			// The size passes through IntlUtils.scale, so the result depends on device scaling and
			// not on the listed number alone.
			return IntlUtils.scale(fontSize);
		}
		
		/**
		 * Widths above 600 get the 52 size and all others the 32 size, each scaled. For example,
		 * 720 gives FIFTY_TWO and 600 gives THIRTY_TWO.
		 */
		public static int getSize(int width) {
			if (width > 600)
				return FontSize.FIFTY_TWO.getSize();
			return FontSize.THIRTY_TWO.getSize();
		}
	}

	public static enum FontWeight {
		BOLD, 
		NORMAL, 
		SHADOW, 
		EXTRABOLD, 
		TISABOLD, 
		TISAREGULAR
	}

	public static enum FontColor {
		CUSTOMBROWN, 
		WHITE, 
		BLUE, 
		BLACK, 
		CUSTOMRED, 
		CUSTOMBLUE, 
		OILORANGE,
		GOLDYELLOW, 
		TIMERBLUE, 
		CUSTOMBLUELIGHT, 
		CUSTOMBLUEDARK, 
		DARKBROWN, 
		CUSTOMGREEN
	}

	/**
	 * Maps parent font name to requested size to loaded font data, and is shared by every skin
	 * instance.
	 */
	protected static Map<String, Map<Float, BitmapFontData>> bitmapFontData = new HashMap<String, Map<Float, BitmapFontData>>();
	protected static Map<String, String> fontFileMap = new HashMap<String, String>();

	protected int padding = 4;

    /**
     * When true, styles use the skin's scaled bitmap fonts even for locales that use TrueType
     * fonts.
     */
    public boolean useOrigFont = false;

	public KiwiSkin(FileHandle skinFile, FileHandle atlasFile) {
		super(skinFile, new Texture(atlasFile, IntlUtils.DEFAULT_TEXTURE_FORMAT, false));
		createTTFFonts();
	}
	
	public KiwiSkin(FileHandle skinFile) {
		super(skinFile);
		createTTFFonts();
	}
	
	private void createTTFFonts() {
		// padding starts at 4 for each instance, so high-res gives 8.
		if (IntlUtils.getInstance().isHighResSupported()) padding *= 2;
		if (IntlLanguages.isTTFFont(IntlUtils.LOCALE))
			IntlFontGenerator.createIntlBitmapFonts();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getResource(String name, Class<T> type) {
		// Font names have the form "<weight>_<size>"
		if(type == BitmapFont.class) {
			// A name such as "bold_32" becomes size 32 and weight BOLD. A name without an
			// underscore followed by a whole number does not parse.
			String[] names = name.split("_");
			return (T) this.getScaledFont(Integer.parseInt(names[1]), FontWeight.valueOf(IntlUtils.StringUtility.toUpperCase(names[0])));
		}
		return super.getResource(name, type);
	}

	public LabelStyle getLabelStyle(int size, FontWeight fontWeight, FontColor fontColor) {
		BitmapFont font = IntlLanguages.isTTFFont(IntlUtils.LOCALE) && !useOrigFont ? IntlFontGenerator.getIntlFont(size, fontWeight) : getScaledFont(size, fontWeight);
		return new LabelStyle(font, getColor(fontColor));
	}

	public TextButtonStyle getTextButtonStyle(int size, FontWeight fontWeight, FontColor fontColor) {	
		TextButtonStyle tempTextButtonStyle = new TextButtonStyle();
		tempTextButtonStyle.font = IntlLanguages.isTTFFont(IntlUtils.LOCALE) && !useOrigFont ? IntlFontGenerator.getIntlFont(size, fontWeight) : getScaledFont(size, fontWeight);		
		tempTextButtonStyle.fontColor = getColor(fontColor);
		return tempTextButtonStyle;
	}
	
	protected Color getColor(FontColor fontColor) {
		// Skin colors are looked up by the lower-case enum name, e.g. CUSTOMBROWN by
		// "custombrown".
		return super.getColor(IntlUtils.StringUtility.toLowerCase(fontColor.name()));
	}
	
	protected static String getParentFontName(FontWeight weight, float size) {
		// The name is the lower-case weight, a hyphen, then the bucket size as an integer, e.g.
		// BOLD in a 32 bucket gives "bold-32".
		return IntlUtils.StringUtility.toLowerCase(weight.name()) + "-" + (int)getParentFontSize(size);	
	}
	
	protected static float getParentFontSize(float size) {	
		// A size is rounded up to the first bucket that holds it. Anything above medium maps to
		// the large size, so larger requests scale above 1.
		if(size <= IntlUtils.getInstance().getEnVerySmallFontSize()) {
			return IntlUtils.getInstance().getEnVerySmallFontSize();
		} else if(size <= IntlUtils.getInstance().getEnSmallFontSize()) {
			return IntlUtils.getInstance().getEnSmallFontSize();
		} else if(size <= IntlUtils.getInstance().getEnMediumFontSize()) {
			return IntlUtils.getInstance().getEnMediumFontSize();
		} else {
			return IntlUtils.getInstance().getEnLargeFontSize();
		}
	}
	
	public void addParentFont(String font) {
		String path = IntlUtils.SKIN_BASE_PATH + (IntlUtils.getInstance().isHighResSupported() ? "_" + IntlUtils.SKIN_HD_EXT : "") + "/" + font + IntlUtils.SKIN_FONT_EXT;
		
		// Registering a name again replaces the size cache already held for it.
		bitmapFontData.put(font, new HashMap<Float, BitmapFontData>());
		fontFileMap.put(font, path);
	}
	
	protected BitmapFont getScaledFont(float size, FontWeight weight) {		
		String parentFont = getParentFontName(weight, size);
		if (!bitmapFontData.containsKey(parentFont)) {
			addParentFont(parentFont);
		}
		
		Map < Float, BitmapFontData > map = bitmapFontData.get(parentFont);
		boolean scale = false;
		// Data is loaded once for each parent font and requested size. Every call builds a new
		// BitmapFont over that shared data and the skin region for the parent name.
		if (!map.containsKey(size)) {
			Gdx.app.debug(getClass().getName(), "Creating data for font : " + parentFont + " Size : " + size);
			BitmapFontData data = new BitmapFontData(Gdx.files.internal(fontFileMap.get(parentFont)), false);
			map.put(size, data);			
			if(size != getParentFontSize(size)) {
				scale = true;
			}
		}
		
		BitmapFont font = new BitmapFont(map.get(size), getRegion(parentFont.replace("_", "-")), false);
		// On the call that first loads data for a size that is not a bucket size, the font is
		// scaled by size over bucket, e.g. 30 in a 32 bucket gives 0.9375.
		if(scale) {
			font.setScale(size / getParentFontSize(size));
		}
		
		return font;
	}

	public static void disposeOnFinish() {
		// cleanIntlFonts rebuilds its keys from IntlUtils.LOCALE and the size arrays, and it runs
		// before IntlUtils.disposeOnFinish.
		if(IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {			
			IntlFontGenerator.cleanIntlFonts();
		}
		fontFileMap.clear();
		bitmapFontData.clear();
		IntlUtils.disposeOnFinish();		
	}
}
