/*
 * Builds a sale badge as a group whose origin sits at the centre of a sale icon, with a discount
 * label over it and the given rotation. The first constructor uses the standard sale icon with the
 * value followed by a suffix, and keeps the label and suffix that updateDiscount rewrites. The
 * second constructor takes any icon and shows a "%" value plus a sub label, with offsets that
 * depend on the icon's height.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

public class IconSaleGroup extends Group
{
	private Label		discount;
	private TextureAssetImage	saleIcon;
	private String				text;

	public static IconSaleGroup getIconSaleGroup(int value, String text, LabelStyleName style, float rotation) {
		return new IconSaleGroup(value, text, style, rotation);
	}
	
	IconSaleGroup(int value, String text, LabelStyleName style, float rotation) {
		saleIcon = new TextureAssetImage(UiAsset.SALE_ICON);
		// Offsetting by minus half the width and height puts the group's (0,0) at the icon's
		// center, so the badge is positioned by its middle.
		saleIcon.x = -UiAsset.SALE_ICON.getWidth() / 2;
		saleIcon.y = -UiAsset.SALE_ICON.getHeight() / 2 - Config.scale(2.0);
		addActor(saleIcon);
		this.text = text;
		this.rotation = rotation;
		// The text is the value followed by the suffix; for example, 30 and "%" give "30%".
		discount = new Label(value + text, KiwiGame.getSkin().getStyle(style,true));
		discount.x =  -UiAsset.SALE_ICON.getWidth() / 3 - Config.scale(3.0);
		discount.y = -UiAsset.SALE_ICON.getHeight() / 3 - Config.scale(5.0);
		addActor(discount);
	}
	
	public static Group getIconSaleGroup(int value, String subText, LabelStyleName style, LabelStyleName subStyle, float rotation, UiAsset icon)
	{
		return new IconSaleGroup(value, subText, style, subStyle, rotation, icon);
	}
	IconSaleGroup(int value, String subText, LabelStyleName style, LabelStyleName subStyle, float rotation, UiAsset icon)
	{
		TextureAssetImage saleIcon1 = new TextureAssetImage(icon);
		saleIcon1.x = -icon.getWidth() / 2;
		saleIcon1.y = -icon.getHeight() / 2 - Config.scale(2.0);
		addActor(saleIcon1);
		this.rotation = rotation;
		Label discount1 = new Label(value + "%", KiwiGame.getSkin().getStyle(style,true));
		discount1.x = -icon.getWidth() / 3 - Config.scale(4.0);
		// Icons taller than scale(80) use smaller fractions of the height for the label offsets.
		// For a height of 100 the value label sits at -12.5 instead of -16.7.
		discount1.y = icon.getHeight() > Config.scale(80.0) ? -icon.getHeight() / 8 : -icon.getHeight() / 6;
		
		addActor(discount1);
		Label subLabel = new Label(subText, KiwiGame.getSkin().getStyle(subStyle,true));
		subLabel.x = -icon.getWidth() / 3 + Config.scale(3.0);
		subLabel.y = (icon.getHeight() > Config.scale(80.0) ? -icon.getHeight() / 4 : -icon.getHeight() / 3) + Config.scale(2.0);
		addActor(subLabel);
	}
	
	
	/**
	 * Keeps the suffix given at construction and changes only the number.
	 */
	public void updateDiscount(int value) {
		discount.setText(value + text);
	}
}
