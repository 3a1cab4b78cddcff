/*
 * Text button whose label cell holds a container with a scaled icon followed by the button's own
 * label.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

public class IconButton extends TextButton {

	private TextureAssetImage iconImage;

	 public IconButton(String text, TextButton.TextButtonStyle style, String name, UiAsset iconAsset, float scalex,float scaley) {
		super(text, style, name);
		this.iconImage = new TextureAssetImage(iconAsset);
		Container widget = new Container();
		// Sizes are cast to int and so truncated: a scale of 0.5 on a 25-wide icon gives 12.
		widget.add(iconImage).padRight(10).size((int)(scalex * iconImage.width), (int) (scaley * iconImage.height));
		widget.add(this.getLabel());
		this.getLabelCell().setWidget(widget);
	}
}
