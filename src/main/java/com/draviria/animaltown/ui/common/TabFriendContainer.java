/*
 * Builds one market tab that swaps its icon and label style with its state. Each constructor picks
 * three textures (one per state) from a location resource, a collectable or a social network name,
 * and then calls activateContainer so the tab starts in its activated look. activateContainer,
 * deactivateContainer and fadeContainer first run the parent's state change, then set the icon
 * texture, move the icon and restyle the optional label. click reports the tab's widget id to the
 * market before the parent handles the click.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.util.Utility;

public class TabFriendContainer extends FriendContainer{

	/**
	 * The three textures are shown by deactivateContainer, activateContainer and fadeContainer in
	 * that order; only the resource constructor loads different textures for them.
	 */
	GameAssetManager.TextureAsset	icon;						//the icon to be shown on the tab
	GameAssetManager.TextureAsset	icon_d;
	GameAssetManager.TextureAsset	icon_h;
	TextureAssetImage				activeIcon;					//the active icon on the tab
	Cell<TextureAssetImage> 		iconCell;
	/**
	 * Stays null unless the constructor was asked for a text cell; the state methods test it to
	 * decide between placing the icon beside the label or centring it.
	 */
	Cell<Label>						text = null;				//text cell in box
	WidgetId						widgetId;

	public TabFriendContainer(ContainerStyle style, DbResource.Resource resource, WidgetId widgetId, boolean addTextCell){
		super(style, widgetId);
		this.widgetId = widgetId;
		DbResource.Resource marketResource = resource.getLocationResource() ;
		
		/************************************ Icon init ***************************************************/
		this.icon = marketResource.getMarketTabAsset(UiAsset.UiAssetType.ACTIVATED);
		this.icon_d = marketResource.getMarketTabAsset(UiAsset.UiAssetType.DEACTIVATED);
		this.icon_h = marketResource.getMarketTabAsset(UiAsset.UiAssetType.HIGHLIGHTED);
		// Starts on the icon_d texture, the same one activateContainer shows.
		this.activeIcon = new TextureAssetImage(icon_d);
		// Added as a free actor rather than a table cell, so the x and y values set in the state
		// methods place it directly.
		addActor(activeIcon);
		
		/************************************ Text init ***************************************************/
		if(addTextCell){
			this.text = add(new Label(Utility.toUpperCase(marketResource.getCamelNamePlural()), 
					KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D))).padBottom(7).left().padLeft(65).expand();
		}
		activateContainer();

	}
	public TabFriendContainer(ContainerStyle style, Collectable collectable, WidgetId widgetId, boolean addTextCell){
		super(style, widgetId);
		this.widgetId = widgetId;
		/************************************ Icon init ***************************************************/
		this.icon = collectable.getDooberTextureAsset();
		this.icon_d = collectable.getDooberTextureAsset();
		this.icon_h = collectable.getDooberTextureAsset();
		this.activeIcon = new TextureAssetImage(icon_d);
		addActor(activeIcon);
		
		/************************************ Text init ***************************************************/
		if(addTextCell){
			this.text = add(new Label(Utility.toUpperCase(collectable.name), 
					KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D))).padBottom(7).left().padLeft(65).expand();
		}
		activateContainer();

	}
	public TabFriendContainer(ContainerStyle style, SocialNetworkName socialNetworkName, WidgetId widgetId, boolean addTextCell){
		super(style, widgetId);
		this.widgetId = widgetId;
		/************************************ Icon init ***************************************************/
		this.icon = UiAsset.SOCIAL_KIWI_LOGO.getAsset();
		this.icon_d = UiAsset.SOCIAL_KIWI_LOGO.getAsset();
		this.icon_h = UiAsset.SOCIAL_KIWI_LOGO.getAsset();
		this.activeIcon = new TextureAssetImage(icon_d, null, false, Scaling.none, 1, null);
		// Unlike the other constructors, the logo sits in a table cell that is expanded and
		// centred.
		add(activeIcon).expand().center();
		
		/************************************ Text init ***************************************************/
		if(addTextCell){
			this.text = add(new Label(Utility.toUpperCase(socialNetworkName.getName()), 
					KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D))).padBottom(7).left().padLeft(65).expand();
		}
		activateContainer();

	}
	

	public void setIconImage(GameAssetManager.TextureAsset textureAsset) {
		activeIcon.setAsset(textureAsset);
		
	}
	@Override
	public void activateContainer(){
		super.activateContainer();
		setIconImage(icon_d);
		activeIcon.x = 5;
		// Assumes a 64 pixel icon: a tab 80 high gives y = (80 - 64) / 2 + 2 = 10.
		activeIcon.y = ((height - 64)  /2) + 2;
		if(text != null){
			// Padding goes back to 65 here because deactivateContainer widens it to 72.
			this.text.padLeft(65);
			this.text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
		} else {
			// With no label the icon is centred across the tab: a width of 100 gives x = (100 -
			// 64) / 2 = 18.
			activeIcon.x = (width - 64)  / 2;
		}
	}
	
	@Override
	public void deactivateContainer(){
		super.deactivateContainer();
		setIconImage(icon);
		activeIcon.x = 12;
		// Sits 2 pixels lower than in the activated look: a height of 80 gives y = 12.
		activeIcon.y = ((height - 64)  /2) + 4  ;
		if(text != null) {
			this.text.padLeft(72);
			this.text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB));
		} else {
			activeIcon.x = (width - 64)  / 2;
		}
	}
	
	@Override
	public void fadeContainer(){
		super.fadeContainer();
		setIconImage(icon_h);
	}
	
	@Override
	public void click(Actor actor, float x, float y) {
		// The market is told about the selection before the parent's click handling runs.
		KiwiGame.uiStage.market.click(widgetId);
		super.click(actor, x, y);
	}
}
