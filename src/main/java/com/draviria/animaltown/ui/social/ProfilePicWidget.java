/*
 * Draws one profile picture tile: the picture's background, its market texture (or the default
 * market texture when no asset matches its id) and its name. Clicking the tile moves the shared
 * select tick from the previously chosen widget to this one and records the choice through
 * ProfilePicList's static selection.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.WidgetId;

public class ProfilePicWidget extends SocialWidget.SocialContentWidget<ProfilePic> {
	public Container container = null;
	public Container con = null;
	TextureAssetImage selectButton;
	Asset asset = null;
	TextureAssetImage image = null;
	
	public ProfilePicWidget(ProfilePic profilePic) {
		super(UiAsset.SHOP_ITEM_TILE, profilePic, WidgetId.PROFILE_PIC);
	}

	@Override
	protected void initializeLayout() {
		// Reuses an existing inner container, so a repeated layout pass does not create a second
		// one.
		if(container == null) {
			container = new Container();
		}
		container.setBackground(target.getBackgroundAsset());
		asset = AssetHelper.getAsset(target.getId());
		if(asset != null) {
			image = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
		}
		else {
			// When no asset matches the picture id, the default market texture is used for both
			// the image and its fallback.
			image = new TextureAssetImage(Asset.getDefaultMarketAsset(), Asset.getDefaultMarketAsset(), false);
		}
		container.add(image).expand().bottom();
		selectButton = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
		selectButton.x = 0;
		// The tick is placed at the tile's top-left corner here but is only added as a child on
		// click.
		selectButton.y = this.height - selectButton.height;
		add(container).expand().padRight(10);
		Label label = new Label(target.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
		add(label).expandX().padBottom(60);
	}

	@Override
	public void click(WidgetId source) {
		switch (source) {
		case PROFILE_PIC:
			ProfilePicWidget selectedPicWidget = ProfilePicList.getSelectedPicWidget();
			// On the first pick there is no previous widget, so no tick is removed.
			if(selectedPicWidget != null) {
				selectedPicWidget.selectButton.remove();
			}
			// The old tick is removed before the selection changes, so only one tile ever shows a
			// tick.
			ProfilePicList.setSelectedPicWidget(this);
			this.addActor(selectButton);
			break;

		default:
			break;
		}
	}
}
