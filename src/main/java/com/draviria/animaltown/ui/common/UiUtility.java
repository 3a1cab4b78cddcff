/*
 * Small static helpers for building UI: adding a share button, copying a button style, shortening
 * text and looking up a label style by name.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetworkName;

public class UiUtility {
	
	/**
	 * Adds a button labelled "SHARE" that uses the Facebook icon at the configured scale. It
	 * returns the cell, already expanded and pushed to the bottom with 15 pixels of padding, so
	 * the caller can adjust it further.
	 */
	public static Cell<Button> addShareButton(Container container){
		return container.addIconButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.SOCIAL_SHARE_BUTTON, "SHARE", 
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), SocialNetworkName.FACEBOOK.getIconAsset(),SocialConfig.SHARE_BUTTON_ICON_SCALE, SocialConfig.SHARE_BUTTON_ICON_SCALE)
				.expand().bottom().padBottom(15);
	}
	
	public static TextButton.TextButtonStyle cloneTextButtonStyle(TextButton.TextButtonStyle textButtonStyle){

		// Builds a new style object from the fields listed. The drawables, font and colours are
		// shared with the source style, not duplicated.
		return new TextButton.TextButtonStyle(textButtonStyle.down, textButtonStyle.up, textButtonStyle.checked, textButtonStyle.pressedOffsetX, textButtonStyle.pressedOffsetY, textButtonStyle.unpressedOffsetX,
				textButtonStyle.unpressedOffsetY, textButtonStyle.font, textButtonStyle.fontColor, textButtonStyle.downFontColor, textButtonStyle.checkedFontColor);
	}

	public static String getTrimmedString(String text, int maxCharInSmall) {
		// Keeps at most maxCharInSmall characters: "ABCDEFG" with 4 gives "ABCD". Shorter text
		// comes back unchanged.
		return text.length() >= maxCharInSmall? text.substring(0, maxCharInSmall) : text;
	}
	
	public static Label.LabelStyle getLabelStyle(Skin skin, String styleName) {
		return skin.getStyle(styleName, Label.LabelStyle.class);
	}
}
