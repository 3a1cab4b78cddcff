/*
 * Builds and caches bitmap fonts from TrueType files for the current locale, and describes the
 * languages the game can switch between. The nested enum maps locale codes to languages, records
 * which languages need generated fonts, and keeps an activation order so languages can be looked
 * up by index. createIntlBitmapFonts fills one shared static map keyed by locale, size and weight
 * suffix. getIntlFont reads that map and builds it on first use, and cleanIntlFonts frees and
 * empties it. Paths, sizes, locale and key suffixes all come from IntlUtils, so creation and
 * cleanup must see the same values.
 */
package com.draviria.intl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeBitmapFontData;
import com.draviria.intl.KiwiSkin.FontWeight;

import java.util.HashMap;
import java.util.Map;

public class IntlFontGenerator {

	/**
	 * Keys are IntlUtils.LOCALE + size + weight key. An empty map means the fonts have not been
	 * built yet or have been cleaned.
	 */
	private static Map<String, BitmapFont> intlFontMap = new HashMap<String, BitmapFont>();

	public enum IntlLanguages {

		/**
		 * The constructor takes the code, then the active flag, then the TrueType flag, so the
		 * third value decides isTTFFont. ARABIC, for example, starts inactive and needs generated
		 * fonts.
		 */
		ARABIC("ar", false, true), 
		ENGLISH("en", false, false), 
		FRENCH("fr", false, false), 
		GERMAN("de", false, false), 
		JAPANESE("ja", false, true), 
		KOREAN("ko", false, true), 		
		PORTUGUESE("pt", false, false), 
		RUSSIAN("ru", false, true), 
		SPANISH("es", false, false);

		private String localeCode;
		private boolean ttfFont;
		private boolean isActive;

		/**
		 * Next free slot in activeIntlMapByIndex. It only grows, so each activation call appends
		 * after the earlier ones.
		 */
		private static int index = 0;
		private static Map<String, IntlLanguages> intlMap = new HashMap<String, IntlLanguages>();
		private static Map<Integer, IntlLanguages> activeIntlMapByIndex = new HashMap<Integer, IntlLanguages>();

		static {
			// This block runs after all constants exist, so every locale code is a key in intlMap
			// before any static method is used.
			for (IntlLanguages intlLanguages : values()) {
				intlMap.put(intlLanguages.localeCode, intlLanguages);
			}
		}

		IntlLanguages(String localeCode, boolean isActive, boolean ttfFont) {
			this.localeCode = localeCode;
			this.ttfFont = ttfFont;
			this.isActive = isActive;
		}

		public static String getUserLanguage(String newLocale) {
			IntlLanguages local = intlMap.get(newLocale);
			return IntlUtils.StringUtility.getCamelName(local.toString());
		}
		
		/**
		 * id is a position in activation order, e.g. after activateLanguageForGame("en,fr") an id
		 * of 1 gives "fr". An id that was never activated has no entry.
		 */
		public static String getNewLanguage(int id) {
			IntlLanguages local = activeIntlMapByIndex.get(id);
			return local.getLocaleCode();
		}
		
		public static boolean isTTFFont(String locale) {
			IntlLanguages intlLangEnum = intlMap.get(locale);
			return intlLangEnum.getTTFFont();
		}

		/**
		 * Constants without their own case, such as ENGLISH, get the default label.
		 */
		public static String getLanguageText(IntlLanguages locale) {
			switch (locale) {
			case GERMAN:
				return "Deutsch";
			case FRENCH:
				return "Français";
			case SPANISH:
				return "Espanol";
			case KOREAN:
				return "한국어";
			case JAPANESE:
				return "日本語";
			case PORTUGUESE:
				return "PORTUGUÊS";				
			default:
				return "English";
			}
		}

		public static String getLanguageText(String locale) {
			// English names are matched ignoring case, e.g. "german" gives "Deutsch". Any other
			// text is returned unchanged.
			if (locale.equalsIgnoreCase("English"))
				return getLanguageText(ENGLISH);
			else if (locale.equalsIgnoreCase("German"))
				return getLanguageText(GERMAN);
			else if (locale.equalsIgnoreCase("French"))
				return getLanguageText(FRENCH);
			else if (locale.equalsIgnoreCase("Spanish"))
				return getLanguageText(SPANISH);
			else if (locale.equalsIgnoreCase("PORTUGUESE"))
				return getLanguageText(PORTUGUESE);				
			else if (locale.equalsIgnoreCase("Korean"))
				return getLanguageText(KOREAN);
			else if (locale.equalsIgnoreCase("JAPANESE"))
				return getLanguageText(JAPANESE);
			else
				return locale;
		}

		public static void activateLanguageForGame(String languageLocales) {
			// Codes are split on commas and not trimmed, so each piece must exactly match a key of
			// intlMap. A repeated code is marked active again and takes another index.
			String[] locales = languageLocales.split(",");
			for (int i = 0; i < locales.length; i++) {
				IntlLanguages tempLanguage = intlMap.get(locales[i]);
				tempLanguage.isActive = true;
				activeIntlMapByIndex.put(index++, tempLanguage);
			}
		}

		public static Map<String, IntlLanguages> getIntlMap() {
			return intlMap;
		}
		
		public String getLocaleCode() {
			return localeCode;
		}

		public boolean getTTFFont() {
			return ttfFont;
		}

		public boolean isActive() {
			return isActive;
		}

		public void setActive(boolean isActive) {
			this.isActive = isActive;
		}
	}

	public static void createIntlBitmapFonts() {
		// These two calls run on every invocation, even when the early return below keeps the
		// existing fonts.
		IntlUtils.updateParamsForHighRes();
		IntlUtils.getIntlFontFilePath(IntlUtils.LOCALE);
		if (!intlFontMap.isEmpty())
			return;

		BitmapFont boldFont = null;
		FreeTypeFontGenerator generator;
		String boldTtfPath = IntlUtils.getIntlBoldFontPath();

		// An empty bold path means no bold or normal fonts are built, because the normal branch
		// also requires this path to be non-empty.
		if (!boldTtfPath.equalsIgnoreCase("")) {
			generator = new FreeTypeFontGenerator(Gdx.files.internal(boldTtfPath));
			for (int i = 0; i < IntlUtils.boldFontSize.length; i++) {
				if (IntlUtils.getInstance().isHighResSupported()) {
					// High-res: generate once at the first bold size and scale to the requested size
					FreeTypeBitmapFontData fontData = generator.generateData(IntlUtils.boldFontSize[0], IntlUtils.getIntlFontCharacters(), false);
					boldFont = new BitmapFont(fontData, fontData.getTextureRegion(), true);
					boldFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
					// The scale is the target size over the base size, e.g. sizes {48, 24} give
					// scales 1.0 and 0.5. Each size still gets its own generated data and texture.
					boldFont.setScale(IntlUtils.boldFontSize[i] / (float) IntlUtils.boldFontSize[0]);
				}
				else {
					FreeTypeBitmapFontData fontData = generator.generateData(IntlUtils.boldFontSize[i], IntlUtils.getIntlFontCharacters(), false);
					boldFont = new BitmapFont(fontData, fontData.getTextureRegion(), true);
					boldFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
				}
				intlFontMap.put(IntlUtils.LOCALE + IntlUtils.boldFontSize[i] + IntlUtils.getKeyBold(), boldFont);
			}
			// The generator can be disposed once every size has its own font data and texture.
			generator.dispose();
		}

		BitmapFont normalFont = null;
		if(IntlUtils.isNormalFontSupported() && !boldTtfPath.equalsIgnoreCase("")) {
			generator = new FreeTypeFontGenerator(Gdx.files.internal(IntlUtils.getIntlNormalFontPath()));
			for (int i = 0; i < IntlUtils.normalFontSize.length; i++) {
				if (IntlUtils.getInstance().isHighResSupported()) {
					// In high-res the normal fonts also use the first bold size as their base, so
					// their scale is normalFontSize[i] / boldFontSize[0].
					FreeTypeBitmapFontData fontData = generator.generateData(IntlUtils.boldFontSize[0], IntlUtils.getIntlFontCharacters(), false);
					normalFont = new BitmapFont(fontData, fontData.getTextureRegion(), true);
					normalFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
					normalFont.setScale(IntlUtils.normalFontSize[i] / (float) IntlUtils.boldFontSize[0]);
				}
				else {
					FreeTypeBitmapFontData fontData = generator.generateData(IntlUtils.normalFontSize[i], IntlUtils.getIntlFontCharacters(), false);
					normalFont = new BitmapFont(fontData, fontData.getTextureRegion(), true);
					normalFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
				}				
				intlFontMap.put(IntlUtils.LOCALE + IntlUtils.normalFontSize[i] + IntlUtils.getKeyNormal(), normalFont);
			}
			generator.dispose();
		}
	}

	public static void cleanIntlFonts() {
		if (intlFontMap.isEmpty())
			return;
		
		// Keys are rebuilt from the current LOCALE and size arrays, so this must run while those
		// still match the values used at creation.
		for (int i = 0; i < IntlUtils.boldFontSize.length; i++) {
			BitmapFont tempFont = intlFontMap.remove(IntlUtils.LOCALE + IntlUtils.boldFontSize[i] + IntlUtils.getKeyBold());
			// The pixmap is taken from the texture data and disposed first, then the texture, then
			// the font.
			tempFont.getRegion().getTexture().getTextureData().consumePixmap().dispose();
			tempFont.getRegion().getTexture().dispose();
			tempFont.dispose();
		}

		if(IntlUtils.isNormalFontSupported()) {
			for (int i = 0; i < IntlUtils.normalFontSize.length; i++) {
				BitmapFont tempFont = intlFontMap.remove(IntlUtils.LOCALE + IntlUtils.normalFontSize[i] + IntlUtils.getKeyNormal());
				tempFont.getRegion().getTexture().getTextureData().consumePixmap().dispose();
				tempFont.getRegion().getTexture().dispose();
				tempFont.dispose();
			}
		}
		// Removes any entries the loops above did not remove by key.
		intlFontMap.clear();
	}

	public static BitmapFont getIntlFont(int size, FontWeight fontWeigth) {
		if (intlFontMap.isEmpty()) {
			createIntlBitmapFonts();
		}		
		// Maps the requested size to one of the generated sizes before the key is built.
		size = IntlUtils.getCorrectIntlFontSize(size);

		// Any weight other than NORMAL looks up the bold key. When no normal font exists for the
		// size, the bold font of that size is returned, and a size with neither gives null.
		BitmapFont returnFont = intlFontMap.get(IntlUtils.LOCALE + size + (fontWeigth == FontWeight.NORMAL ? IntlUtils.getKeyNormal() : IntlUtils.getKeyBold()));
		if(returnFont == null) {
			returnFont = intlFontMap.get(IntlUtils.LOCALE + size + IntlUtils.getKeyBold());
		}
		return returnFont;
	}
}
