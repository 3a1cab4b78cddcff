/*
 * Asks the player to confirm a language change that requires restarting the game. The caller
 * stores the chosen locale with setLocaleCode, and the restart button saves it as the language
 * preference, clears the generated international fonts, runs the translation switch hook and
 * starts the exit thread. Cancel and close only stash the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.intl.IntlFontGenerator;

public class LanguageConfirmationPopUp extends PopUp implements IClickListener{
	private String localeCode = null;
	
	public LanguageConfirmationPopUp(UiAsset background, WidgetId id) {
		super(background, id);
		// Places the title a scaled 63 units below the top of the popup, across its full width.
		initTitleAndCloseButton(UiText.RESTART_GAME.getText(), (int) height - Config.scale(63.0) , (int) (width) , UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.SPEEDUP_POPUP_TITLE);
		initializeContent();
	}

	public void initializeContent() {
		new VerticalContainer(437, 233);
		// The description panel is placed at fixed scaled coordinates and added as a free actor
		// rather than a table cell.
		VerticalContainer desc = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		desc.x = Config.scale(193.0);
		desc.y = Config.scale(80.0);
		addActor(desc);
		Label restartDesc = new Label(UiText.RESTART_GAME_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		// 1 = centered
		restartDesc.setAlignment(1, 1);
		restartDesc.setWrap(true);
		restartDesc.x = Config.scale(90.0);
		restartDesc.y = Config.scale(80.0);
		desc.add(restartDesc).padLeft(Config.scale(150.0)).padTop(Config.scale(10.0));
		
		TextureAssetImage optAnnouncer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
		optAnnouncer.x = Config.scale(4.0);
		optAnnouncer.y = Config.scale(84.0);
		addActor(optAnnouncer);
		// The negative scaled padding moves the cancel button left and down from its cell.
		addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.CANCEL_BUTTON, UiText.CANCEL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).bottom().padLeft(Config.scale(-180.0)).padBottom(Config.scale(-54.0));
		addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.RESTART_BUTTON, UiText.EXIT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).bottom().padLeft(Config.scale(275.0)).padBottom(Config.scale(21.0));
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	
	@Override
	public void click(WidgetId id) {
		switch(id) {
		case RESTART_BUTTON:
			// localeCode must be set before this click; otherwise null is saved as the preference.
			KiwiGame.deviceApp.setLanguagePreferences(localeCode, "true");
			IntlFontGenerator.cleanIntlFonts();
			IntlTranslation.onLanguageSwitch();
			KiwiGame.startExitThread();
			break;
		case CLOSE_BUTTON:
		case CANCEL_BUTTON:
			// Both ids only stash the popup, so no language preference is saved.
			stash(true);
			break;
		}
	}
	
	public void setLocaleCode(String code) {
		localeCode = code;
	}
	public String getLocaleCode() {
		return localeCode;
	}

}
