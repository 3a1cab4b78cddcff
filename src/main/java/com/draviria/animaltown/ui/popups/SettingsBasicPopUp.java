/*
 * Serves as the base for settings popups: a full-screen popup with the settings window image
 * centred horizontally and shifted 2 units right, 18 units above the bottom. click, focus,
 * unfocus, initializeContents and initializeCloseButton have empty bodies here, so any behaviour
 * comes from overriding them.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

public class SettingsBasicPopUp extends PopUp implements IClickListener {

	protected Image windowBg;

	public SettingsBasicPopUp(WidgetId id) {
		super(UiAsset.BACKGROUND_FULLSCREEN, id);
		addWindowBackGround();		
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	@Override
	public void click(WidgetId sourceId) {		
	}
	
	private void addWindowBackGround() {
		windowBg = new TextureAssetImage(UiAsset.SETTINGS_WINDOW_BG);
		// For example, a popup width of 800 and an image width of 600 give x = 100 + 2 = 102.
		windowBg.x = (width - windowBg.width)/2 + 2;
		windowBg.y = 18;
		this.addActor(windowBg);
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	protected void initializeContents() {
	}

	protected void initializeCloseButton() {
	}

}
