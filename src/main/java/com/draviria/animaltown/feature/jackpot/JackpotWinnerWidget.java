/*
 * Draws one neighbor tile for the jackpot winner view: a network icon, a name cut to ten
 * characters, a profile picture with a fallback, a visit button and, for non-default neighbors, a
 * gift button. Every click goes first to the base neighbor widget. Visit and tile clicks then tell
 * the supplied listener to close, and a tile click also triggers a visit unless the neighbor is
 * the current user.
 */
package com.draviria.animaltown.feature.jackpot;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialNeighborWidget;
import com.draviria.animaltown.user.User;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.kiwi.KiwiNetwork;

public class JackpotWinnerWidget extends SocialNeighborWidget
{
	KiwiNetwork.KiwiNetworkRequestHandler reqHandler;
	TextureAssetImage lockedSlotImg;
	TextureAssetImage lockedImg;
	TextureAssetImage select_button;
	/**
	 * Owner that receives CLOSE_BUTTON after visit or tile clicks; it must be non-null for those
	 * clicks.
	 */
	IClickListener listener;

	boolean selectAble;
	boolean isLocked = false;

	Asset asset = null;
	Asset defaultAsset = null;

	public JackpotWinnerWidget(SocialNeighbor target, String text, WidgetId id, boolean canSelect, boolean canPause, IClickListener listener) 
	{
		super(target, text, id, canSelect, canPause);
		this.listener = listener;
	}

	/**
	 * Adds three cells in order: the name cell, the picture container and the button container.
	 */
	protected void initializeLayout()
	{
		setDimensions(Config.scale(128),Config.scale(118));
		Container nameCellContainer = new Container();
		Container buttonContainer = new Container();
		buttonContainer.setListener(this);
		reqHandler = new KiwiNetwork.KiwiNetworkRequestHandler();
		select_button = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
		select_button.x = (width - select_button.width)/2;
		select_button.y = (height - select_button.height)/2;

		UiAsset iconAsset = SocialNetworkName.getIconAsset(((SocialNeighbor)target).networkSource);		
		// Loads the network icon texture before an image is built from it.
		iconAsset.getAsset().load();
		nameCellContainer.add(new TextureAssetImage(iconAsset)).width(Config.scale(20)).height(Config.scale(15)).padLeft(Config.scale(-10));

		String userName = "";
		// Names longer than ten characters are truncated, so "AnimalLover99" becomes "AnimalLove";
		// the label then adds a leading space.
		userName = target.getNetworkUserName().length() > 10 ? target.getNetworkUserName().substring(0, 10) : target.getNetworkUserName();  
		nameCellContainer.add(new Label(" "+userName, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN)));

		add(nameCellContainer).expandX().pad(10).padBottom(0).padTop(0);
		defaultAsset = AssetHelper.getAsset("bearcub");

		String picture = ((SocialNeighbor)target).picture;
		ProfilePic profilePic = null;
		TextureAssetImage img = null;
		Container nameContainer = null;
		// A null picture skips the lookup, so profilePic stays null and the fallback path below is
		// taken.
		if(picture != null)
		{
			profilePic = AssetHelper.getProfilePic(((SocialNeighbor)target).picture);
		}
		if(profilePic != null)
		{
			nameContainer = new Container(profilePic.getBackgroundAsset(), WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		}
		else
		{
			nameContainer = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		}

		nameContainer.width = UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth();
		nameContainer.height = UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight();

		// Fallback is the bearcub asset on the medium profile background; otherwise the asset
		// named by the picture string is used.
		if(profilePic == null)
		{
			asset = AssetHelper.getAsset("bearcub");
			nameContainer.setBackground(UiAsset.PROFILE_PIC_BACKGROUND_M);
		}
		else
		{
			asset = AssetHelper.getAsset(((SocialNeighbor)target).picture);
		}

		// img is null when no asset is found for the chosen name.
		img = asset == null ? null: new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);

		nameContainer.add(img);
		nameContainer.setDimensions(Config.scale(75),Config.scale(50));

		add(nameContainer).width(Config.scale(75)).height(Config.scale(50)).padLeft(Config.scale(-5));
		nameContainer.setListener(this);

		buttonContainer.addImageButton(UiAsset.SOCIAL_VISIT_BUTTON, UiAsset.SOCIAL_VISIT_BUTTON,WidgetId.SOCIAL_VISIT_BUTTON).padRight(Config.scale(10)).height(Config.scale(15)).width(Config.scale(25)).expand();
		// Default neighbors get no gift button. Others get the active gift button when gifting is
		// allowed and the checked one otherwise, both under GIFT_NEIGHBOR_BUTTON.
		if (!((SocialNeighbor)target).isDefaultNeighbor)
		{
			if (SocialNetwork.canGift(target))
			{
				buttonContainer.addImageButton(UiAsset.SOCIAL_GIFT_BUTTON,UiAsset.SOCIAL_GIFT_BUTTON_D, WidgetId.GIFT_NEIGHBOR_BUTTON).padRight(Config.scale(10)).height(Config.scale(15)).width(Config.scale(25)).expand();					
		
			}
			else 
			{
				buttonContainer.addImageButton(UiAsset.SOCIAL_GIFT_CHECKED_BUTTON,UiAsset.SOCIAL_GIFT_CHECKED_BUTTON, WidgetId.GIFT_NEIGHBOR_BUTTON).padRight(Config.scale(10)).height(Config.scale(15)).width(Config.scale(25));
		
			}
		}
		
		// Declares the visit and gift button assets as required by this widget.
		setRequiredAsset(UiAsset.SOCIAL_VISIT_BUTTON.getAsset(), UiAsset.SOCIAL_GIFT_BUTTON.getAsset());
		add(buttonContainer).padTop(Config.scale(30)).expandX().padLeft(Config.scale(70));
		
	}

	@Override
	public void click(WidgetId widgetId) {
		// The base widget handles every id first, including gift clicks, which this switch leaves
		// to it.
		super.click(widgetId);
		switch(widgetId) {
		case SOCIAL_VISIT_BUTTON:
			// Closes after the base class has handled the visit click.
			listener.click(WidgetId.CLOSE_BUTTON);
			break;
		case SOCIAL_NEIGHBOR_WIDGET:
		case SOCIAL_NEIGHBOR_TILE:
			// visit the neighbor unless it is the current user
			if (!String.valueOf(((SocialNeighbor)target).userId).equalsIgnoreCase(User.getUserId())) {
				super.click(WidgetId.SOCIAL_VISIT_BUTTON);
			}
			listener.click(WidgetId.CLOSE_BUTTON);
			break;
		default:
			break;
		}
	}
}
