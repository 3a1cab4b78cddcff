/*
 * Selectable tile showing a social user's profile picture over an optional network background,
 * with a name of at most 10 characters below it. The constructors set only the tile assets, the
 * user and the picture size. initializeLayout must be called afterwards to build the contents.
 * draw rescales the picture before painting whenever its size differs from the target box.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerSelectButton;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialUser;

public class SelectNeighborContainer extends ContainerSelectButton {
	public boolean isLocked = false;
	protected TextureAssetImage backGround;
	protected TextureAssetImage friendImage;
	protected Container friendImageContainer;
	protected CustomLabel name = null;
	protected TextureAssetImage lockedImg;
	protected TextureAssetImage selectTick;
	public Container parentContainer;
	protected int imageWidth = 82;
	protected int imageHeight = 82;
	protected SocialUser socialUser;
	
	
	public SelectNeighborContainer(SocialUser socialFriend, WidgetId socialFriendContainer) {
		super(UiAsset.SOCIAL_INVITE_TILE, UiAsset.SOCIAL_INVITE_TILE_H, UiAsset.SOCIAL_INVITE_TILE_SELECTED, socialFriendContainer);
		this.socialUser = socialFriend;
	}
	
	/**
	 * The flag only selects this overload; it uses the normal tile texture for the highlighted
	 * state, so the tile looks the same when highlighted.
	 */
	public SelectNeighborContainer(SocialUser socialFriend, WidgetId socialFriendContainer, boolean dummy) {
		super(UiAsset.SOCIAL_INVITE_TILE, UiAsset.SOCIAL_INVITE_TILE, UiAsset.SOCIAL_INVITE_TILE_SELECTED, socialFriendContainer);
		this.socialUser = socialFriend;
	}
	
	/**
	 * Replaces the default 82x82 picture box and sets the tile height to that box height.
	 */
	public SelectNeighborContainer(SocialUser socialFriend, WidgetId socialFriendContainer, int width, int height) {
		super(UiAsset.SOCIAL_INVITE_TILE, UiAsset.SOCIAL_INVITE_TILE_H, UiAsset.SOCIAL_INVITE_TILE_SELECTED, socialFriendContainer);
		this.socialUser = socialFriend;
		this.imageWidth = width;
		this.imageHeight = height;
		// The tile's own height becomes imageHeight.
		this.height = SelectNeighborContainer.this.imageHeight;
	}
	
	public void initializeLayout() {
		UiAsset bg = SocialNetwork.getProfileBackgroundAsset(socialUser);
		
		this.friendImage = SocialNetwork.getProfilePicImage(socialUser);
		// Both axes take imageWidth as the target, so a 100-wide picture in an 82 box scales by
		// 0.82.
		this.friendImage.scaleX = this.imageWidth/this.friendImage.width;
		this.friendImage.scaleY = this.imageWidth/this.friendImage.height;
		
		this.friendImageContainer = new Container();
		friendImageContainer.width = this.imageWidth;
		friendImageContainer.height = this.imageHeight;
		
		if(bg != null) {
			backGround = new TextureAssetImage(bg);
			backGround.scaleX = .5555556f;
			backGround.scaleY = .5f;
			friendImageContainer.addActor(backGround);
		}
		
		friendImageContainer.addActor(friendImage);
		// row() starts a new table row, so the name sits under the picture box.
		add(friendImageContainer).size(this.imageWidth,this.imageHeight).expand().padTop(10).padRight(10);
		row();
		String name1 = socialUser.getNetworkUserName();
		// A 12-character name is shown as its first 10 characters.
		name1 = name1.length() > 10? name1.substring(0, 10): name1;
		name = new CustomLabel(name1, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN));;
		add(name).expandX().padBottom(20);
	}
	
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		
		// Setting the scale leaves width and height unchanged, so while the picture's size differs
		// from the box the scale is recomputed on every frame. This keeps it in step when the
		// picture's size is changed elsewhere, as refreshLayoutForNewAsset does.
		if(this.friendImage != null && (this.friendImage.width != this.imageWidth ||  this.friendImage.height != this.imageHeight)){
			this.friendImage.scaleX = this.imageWidth/this.friendImage.width;
			this.friendImage.scaleY = this.imageWidth/this.friendImage.height;
		}		
		super.draw(batch, parentAlpha);
		
	}
}
