package com.draviria.intl;

import com.badlogic.gdx.graphics.Pixmap;
import com.draviria.animaltown.Config;
import com.draviria.intl.IntlFontGenerator.IntlLanguages;

import java.util.Locale;

/**
 * Locale of the game and the files and sizes of its skin and fonts. Skin fonts are bitmap fonts
 * "<SKIN_BASE_PATH>[_<SKIN_HD_EXT>]/<weight>-<bucket><SKIN_FONT_EXT>", one per size bucket; the
 * TTF locales (IntlLanguages.ttfFont) get FreeType fonts "fonts/<locale>_bold.ttf" and
 * "fonts/<locale>_normal.ttf" (file names not fixed by the code: chosen here).
 */
public class IntlUtils {

	// locale code of the game, e.g. "en"; the device app sets it before the game db is opened
	public static String LOCALE = "en";

	public static final String SKIN_FILE = "skin/default.json";
	public static final String SKIN_IMAGE_FILE = "skin/default.png";
	public static final String SKIN_BASE_PATH = "skin";
	public static final String SKIN_HD_EXT = "hd";
	public static final String SKIN_FONT_EXT = Config.SKIN_FONT_EXT;
	public static Pixmap.Format DEFAULT_TEXTURE_FORMAT = Pixmap.Format.RGBA8888;

	private static final String INTL_FONT_FOLDER = "fonts/";
	private static final String KEY_BOLD = "_bold";
	private static final String KEY_NORMAL = "_normal";

	// sizes of the generated TTF fonts
	private static final int[] DEFAULT_BOLD_FONT_SIZE = { 14, 18, 24, 32, 44 };
	private static final int[] DEFAULT_NORMAL_FONT_SIZE = { 14, 18 };
	private static final int INTL_SMALL_FONT_SIZE = 18;
	private static final int INTL_LARGE_FONT_SIZE = 24;

	// size buckets of the skin's bitmap fonts
	private static final int EN_VERY_SMALL_FONT_SIZE = 14;
	private static final int EN_SMALL_FONT_SIZE = 18;
	private static final int EN_MEDIUM_FONT_SIZE = 24;
	private static final int EN_LARGE_FONT_SIZE = 32;

	public static int[] boldFontSize = DEFAULT_BOLD_FONT_SIZE.clone();
	public static int[] normalFontSize = DEFAULT_NORMAL_FONT_SIZE.clone();
	private static int highResFactor = 1;

	private static String intlBoldFontPath = "";
	private static String intlNormalFontPath = "";

	private static IntlUtils instance;

	public static IntlUtils getInstance() {
		if (instance == null)
			instance = new IntlUtils();
		return instance;
	}

	/** The game's high resolution art carries the HD skin fonts too. */
	public boolean isHighResSupported() {
		return Config.HIGH_RESOLUTION;
	}

	public int getEnVerySmallFontSize() {
		return EN_VERY_SMALL_FONT_SIZE;
	}

	public int getEnSmallFontSize() {
		return EN_SMALL_FONT_SIZE;
	}

	public int getEnMediumFontSize() {
		return EN_MEDIUM_FONT_SIZE;
	}

	public int getEnLargeFontSize() {
		return EN_LARGE_FONT_SIZE;
	}

	public static int scale(int size) {
		return Config.scale(size);
	}

	/**
	 * With high resolution on, the TTF sizes are doubled, once.
	 */
	public static void updateParamsForHighRes() {
		int factor = getInstance().isHighResSupported() ? 2 : 1;
		if (factor == highResFactor)
			return;
		highResFactor = factor;
		for (int i = 0; i < boldFontSize.length; i++)
			boldFontSize[i] = DEFAULT_BOLD_FONT_SIZE[i] * factor;
		for (int i = 0; i < normalFontSize.length; i++)
			normalFontSize[i] = DEFAULT_NORMAL_FONT_SIZE[i] * factor;
	}

	/**
	 * Sets the TTF paths of the locale (empty for a locale drawn with the skin fonts) and returns
	 * the bold one.
	 */
	public static String getIntlFontFilePath(String locale) {
		IntlLanguages language = IntlLanguages.getIntlMap().get(locale);
		if (language != null && language.getTTFFont()) {
			intlBoldFontPath = INTL_FONT_FOLDER + locale + KEY_BOLD + ".ttf";
			intlNormalFontPath = INTL_FONT_FOLDER + locale + KEY_NORMAL + ".ttf";
		} else {
			intlBoldFontPath = "";
			intlNormalFontPath = "";
		}
		return intlBoldFontPath;
	}

	public static String getIntlBoldFontPath() {
		return intlBoldFontPath;
	}

	public static String getIntlNormalFontPath() {
		return intlNormalFontPath;
	}

	public static boolean isNormalFontSupported() {
		return intlNormalFontPath.length() > 0;
	}

	public static String getKeyBold() {
		return KEY_BOLD;
	}

	public static String getKeyNormal() {
		return KEY_NORMAL;
	}

	public static int getIntlSmallFontSize() {
		return INTL_SMALL_FONT_SIZE * highResFactor;
	}

	public static int getIntlLargeFontSize() {
		return INTL_LARGE_FONT_SIZE * highResFactor;
	}

	/**
	 * The smallest generated bold size that holds size, else the largest one.
	 */
	public static int getCorrectIntlFontSize(int size) {
		for (int i = 0; i < boldFontSize.length; i++) {
			if (size <= boldFontSize[i])
				return boldFontSize[i];
		}
		return boldFontSize[boldFontSize.length - 1];
	}

	/**
	 * Printable ASCII plus the script block(s) of the locale.
	 */
	public static String getIntlFontCharacters() {
		StringBuilder sb = new StringBuilder();
		appendRange(sb, 0x20, 0x7E);
		if ("ru".equals(LOCALE)) {
			appendRange(sb, 0x0400, 0x04FF);
		} else if ("ar".equals(LOCALE)) {
			appendRange(sb, 0x0600, 0x06FF);
			appendRange(sb, 0xFE70, 0xFEFF);
		} else if ("ja".equals(LOCALE)) {
			appendRange(sb, 0x3000, 0x30FF);
			appendRange(sb, 0x4E00, 0x9FFF);
			appendRange(sb, 0xFF00, 0xFFEF);
		} else if ("ko".equals(LOCALE)) {
			appendRange(sb, 0x3130, 0x318F);
			appendRange(sb, 0xAC00, 0xD7A3);
		}
		return sb.toString();
	}

	private static void appendRange(StringBuilder sb, int from, int to) {
		for (int c = from; c <= to; c++)
			sb.append((char) c);
	}

	public static void disposeOnFinish() {
		boldFontSize = DEFAULT_BOLD_FONT_SIZE.clone();
		normalFontSize = DEFAULT_NORMAL_FONT_SIZE.clone();
		highResFactor = 1;
		intlBoldFontPath = "";
		intlNormalFontPath = "";
		instance = null;
	}

	public static class StringUtility {

		public static String toUpperCase(String text) {
			return text == null ? null : text.toUpperCase(Locale.ROOT);
		}

		public static String toLowerCase(String text) {
			return text == null ? null : text.toLowerCase(Locale.ROOT);
		}

		/** "ENGLISH" or "english" gives "English". */
		public static String getCamelName(String name) {
			if (name == null || name.length() == 0)
				return name;
			return toUpperCase(name.substring(0, 1)) + toLowerCase(name.substring(1));
		}
	}
}
