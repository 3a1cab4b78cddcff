/*
 * Skin that swaps in generated international fonts for the configured ones when the current locale
 * needs TrueType fonts. Every typed getStyle overload ends up in getStyle(String, Class). The
 * boolean overloads first set the shared useOrigFont flag, which asks the next lookup for the
 * skin's own font and is cleared by that lookup. Other locales get the stored styles unchanged.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.intl.KiwiSkin;

public class CustomSkin extends KiwiSkin {

	/**
	 * One-shot flag: the boolean overloads set it, and the next lookup that returns the stored
	 * style clears it, so it affects only that call.
	 */
	public boolean useOrigFont = false;

	public CustomSkin( FileHandle skinFile, FileHandle atlasFile ) {
		super(skinFile, atlasFile);
		if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
			IntlFontGenerator.createIntlBitmapFonts();
		}
	}

	public Label.LabelStyle getStyle( LabelStyleName labelStyleName ) {
		return getStyle(labelStyleName.getName(), Label.LabelStyle.class);
	}

	public TextButton.TextButtonStyle getStyle( TextButtonStyleName textButtonStyleName ) {
		return getStyle(textButtonStyleName.getName(), TextButton.TextButtonStyle.class);
	}

	public Label.LabelStyle getStyle( LabelStyleName labelStyleName, boolean ignoreIntlFont ) {
		useOrigFont = ignoreIntlFont;
		return getStyle(labelStyleName.getName(), Label.LabelStyle.class);
	}

	public TextButton.TextButtonStyle getStyle( TextButtonStyleName textButtonStyleName, boolean ignoreIntlFont ) {
		useOrigFont = ignoreIntlFont;
		return getStyle(textButtonStyleName.getName(), TextButton.TextButtonStyle.class);
	}

	private int padding = 4;

	@Override
	public <T> T getStyle( String styleName, Class<T> type ) {
		if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
			// The outer check has already passed, so here only useOrigFont decides between a
			// localized copy and the stored style.
			if (!IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE) || !useOrigFont) {
				if (type == TextButton.TextButtonStyle.class) {
					ObjectMap styles = this.getStyles(type);
					// Works on a copy, so the skin's stored style keeps its original font for
					// later lookups.
					TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle((TextButton.TextButtonStyle) styles.get(styleName));
					// The size is the cap height truncated, plus padding: a cap height of 14.6
					// gives 14 + 4 = 18, which IntlUtils then maps to the locale's size.
					int configuredFontSize = (int) (textButtonStyle.font.getCapHeight()) + padding;
					int localizedFontSize = IntlUtils.getCorrectIntlFontSize(configuredFontSize);
					// Buttons below the locale's small-size threshold get the normal weight; all
					// others get extra bold.
					FontWeight desiredWeight = localizedFontSize < IntlUtils.getIntlSmallFontSize() ? KiwiSkin.FontWeight.NORMAL : KiwiSkin.FontWeight.EXTRABOLD;
					textButtonStyle.font = IntlFontGenerator.getIntlFont(localizedFontSize, desiredWeight);
					return (T)textButtonStyle;

				} else if( type == Label.LabelStyle.class) {
					ObjectMap styles = this.getStyles(type);
					Label.LabelStyle labelStyle = new Label.LabelStyle((Label.LabelStyle) styles.get(styleName));
					int configuredFontSize = (int) (labelStyle.font.getCapHeight()) + padding;
					int localizedFontSize = IntlUtils.getCorrectIntlFontSize(configuredFontSize);
					// Labels use the large-size threshold instead. The TIMER_ORANGE style, matched
					// by name with case ignored, is always extra bold.
					FontWeight desiredWeight = (localizedFontSize < IntlUtils.getIntlLargeFontSize()
							&& !styleName.equalsIgnoreCase(LabelStyleName.TIMER_ORANGE.name()))
							? KiwiSkin.FontWeight.NORMAL
                            : KiwiSkin.FontWeight.EXTRABOLD;
					labelStyle.font = IntlFontGenerator.getIntlFont(localizedFontSize, desiredWeight);
					return (T)labelStyle;
				} else {
					// Style types other than text buttons and labels are not localized, and in
					// these locales they yield null.
					return null;
				}
			} else {
				this.useOrigFont = false;
				return super.getStyle(styleName, type);
			}
		} else {
			this.useOrigFont = false;
			return super.getStyle(styleName, type);
		}
	}

}
