/*
 * Medium popup announcing a newly unlocked helper. Its constructor adds a title and a small close
 * button, then fills a brown window with a rotating image, the helper's picture and the helper's
 * name in capitals. Clicking close stashes it with the instant flag false.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class NewAnimalHelperPopup extends PopUp implements IClickListener {

    public NewAnimalHelperPopup(Helper helper) {
	super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NEW_ANIMAL_HELPER_POPUP);
	initTitleAndCloseButton(UiText.NEW_ANIMAL_HELPER_ANNOUNCEMENT.getText(), (int)height - 87, (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.NEW_ANIMAL_HELPER_POPUP_TITLE);
	// The close button's cell can only be looked up after initTitleAndCloseButton has created it.
	getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);

	initAnnouncementWindow(helper);
	
    }

    private void initAnnouncementWindow(Helper helper) {
	Container annWindowCon = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3); 
	add(annWindowCon).expand().center().bottom().padBottom(20);
	// The rotating image sits at 0.75 scale, centred vertically and 10 px left of the window's
	// horizontal centre.
	PopUp.addRotatingImage(annWindowCon, 0.75f, annWindowCon.width / 2.0f - 10, annWindowCon.height / 2.0f);

	// helper image
	GameAssetManager.TextureAsset citiImageData = GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_QUEST_TASKS + helper.id + ".png", Config.HELPER_LOADING_IMAGE_LARGE, 0, 0, 256, 512, false);
	TextureAssetImage citiImage = new TextureAssetImage(citiImageData);
	citiImage.scaleY = 0.64f;
	citiImage.scaleX = 0.64f;
	citiImage.x = 140;
	citiImage.y = -20;
	// The image is a free actor at a fixed position, so the table layout does not move it.
	annWindowCon.addActor(citiImage);

	// helper name
	annWindowCon.add(new Label(helper.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_HELPER_POPUP_DESC))).bottom().expand().padBottom(7);
    }

    @Override
    public void click(WidgetId id) {
	switch(id) {
	case CLOSE_BUTTON:
		stash(false);
		break;
	default:
		break;
	}
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void focus() {
	
    }

    @Override
    public void unfocus() {
	
    }
}
