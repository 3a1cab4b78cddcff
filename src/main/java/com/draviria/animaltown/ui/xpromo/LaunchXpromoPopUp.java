/*
 * Shows the popup that advertises another game, offering to install or launch it, and reports the
 * player's choice. showPopup queues it through PopupGroup with the current CrossPromoGame.
 * initializeContent fills the shared panel with the offer text, resource image, game logo and a
 * button labelled from the game's install state. click reports the choice to the promo server and
 * records the source through updateSourceInfo, then either closes the popup or opens the game.
 * initialiseCrossPromo and processXPromoCampaign are static hooks that pass user details and
 * level-ups to CrossPromoGame.
 */
package com.draviria.animaltown.ui.xpromo;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.util.CrossPromoGame;
import com.kiwiup.promotion.XpromoServerApi;
import com.kiwiup.promotion.XpromoUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LaunchXpromoPopUp extends BaseXpromoPopUp{
	
	public LaunchXpromoPopUp(CrossPromoGame game) {
		super(game, game.popupTitle, WidgetId.XPROMO_NEW_GAME_POPUP);
	}
	
	@Override
	protected void initializeContent() {
		System.out.println("From launch promo popup:: initialize content called ");
		String desc = game.offerText;
		Label descLabel = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		descLabel.setAlignment(1, 1);
		content.add(descLabel).top().expandX().padTop(5);
		TextureAssetImage axeImage = new TextureAssetImage(new UiAsset(XpromoUtil.getXpromoSubFolder()+"/"+game.resourceImage, 0, 0, 128, 128, false));
		// Pins the 128x128 resource image to the panel's top-right corner, 3 pixels in from the
		// right edge.
		axeImage.x = content.width - axeImage.width-3f;
		axeImage.y = content.height - axeImage.height;
		content.addActor(axeImage);
	
		GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(XpromoUtil.getXpromoSubFolder()+"/"+game.gameNameImage, 0, 0, 421, 161, false);
		TextureAssetImage gameImage = new TextureAssetImage(asset);
		gameImage.x = (content.width - gameImage.width)/ 2;
		gameImage.y = 69f;
		content.addActor(gameImage);
		String buttonText;
		// Only UNINSTALLED shows INSTALL and every other state shows GO. launchXpromoGame launches
		// the package only for INSTALLED and otherwise opens the install link.
		if(game.gameState == CrossPromoGame.XpromoGameState.UNINSTALLED)
			buttonText = "INSTALL";
		else
			buttonText = "GO";	
		Cell<Button> button = content.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.XPROMO_INSTALL_BUTTON, buttonText,
				KiwiGame.getSkin().getStyle(TextButtonStyleName.XPROMO_BUTTON), true);
		button.bottom().expandY();
		button.padBottom(12).padLeft(10);
		button.getWidget().getCells().get(0).padBottom(5);
	}
	
	public static void showPopup(){
		// The single argument matches the constructor's one CrossPromoGame parameter.
		ArrayList args = new ArrayList();
		args.add(CrossPromoGame.game);
		PopupGroup.getInstance().schedulePopUp(LaunchXpromoPopUp.class,
				args, 20000L);
	}
	
	@Override
	public void click(WidgetId widgetId) {	
		// The payer flag defaults to 0 when the preference is absent; a stored value that is not
		// an integer makes parseInt throw.
		int payer_flag=0;
		if(User.getPreference("kiwi_payer_flag_007") !=null )
			payer_flag = Integer.parseInt(User.getPreference("kiwi_payer_flag_007"));
		// Both branches send the same report and differ only in the boolean: false when the popup
		// is closed, true when the install button is pressed.
		switch(widgetId){
		case CLOSE_BUTTON:
			XpromoServerApi.xpromoAfterPopupShown(Config.GAME_ID, game,User.getUserId(), User.getUserPreferences().getPrimaryEmail(),User.getUserPreferences().getDeviceId(), User.getLevel(DbResource.Resource.XP), payer_flag, "en", false,ServerConfig.isQA());
			stash(true);
			updateSourceInfo();
			break;
		case XPROMO_INSTALL_BUTTON:
			XpromoServerApi.xpromoAfterPopupShown(Config.GAME_ID, game,User.getUserId(), User.getUserPreferences().getPrimaryEmail(),User.getUserPreferences().getDeviceId(), User.getLevel(DbResource.Resource.XP), payer_flag,"en", true,ServerConfig.isQA());
			stash(false);
			launchXpromoGame();
			break;
		default:
			break;
		}
		
	}
	
	public static void initialiseCrossPromo() {
		System.out.println("From launchxpromo :: initialisecrosspromo called ");
		HashMap<String,String> userDetails = new HashMap<String,String>();
		userDetails.put(XpromoUtil.getXpromoUserIdKey(), User.getUserId());
		userDetails.put(XpromoUtil.getXpromoEmailIdKey(), User.getUserPreferences().getPrimaryEmail());
		userDetails.put(XpromoUtil.getXpromoDeviceIdKey(), User.getUserPreferences().getDeviceId());
		// Production builds pass false as the fifth argument, and every other server config passes
		// true.
		CrossPromoGame.initialize(User.getUserPreferences(), KiwiGame.deviceApp.getContextObject(), Config.GAME_ID, "en", !ServerConfig.isProduction(),
				userDetails,ServerConfig.SERVER_BASE_URL);
	}
	private void launchXpromoGame(){
		// The source update is sent before leaving the app, whichever branch is taken.
		updateSourceInfo();
		if(game.gameState == CrossPromoGame.XpromoGameState.INSTALLED)
			KiwiGame.intentSender.launchPackage(game.packageName);
		else
			KiwiGame.intentSender.launchUri(game.installLink);
	}
	private void updateSourceInfo(){
		String email = User.getUserPreferences().getPrimaryEmail();
		String deviceId = User.getUserPreferences().getDeviceId();
		ServerApi.takeAction(ServerAction.XPROMO_SOURCE_UPDATE, email, deviceId, game.id, game.action, game.encodedRewards);
	}
	
	@Override
	protected void pushRequiredTextureAssets() {}

	/**
	 * A null level is ignored; otherwise the new level number is passed to CrossPromoGame for a
	 * campaign check.
	 */
	public static void processXPromoCampaign(Level newLevel) {
		if(newLevel != null){
			CrossPromoGame.checkAndgetXPromoGame(newLevel.level, KiwiGame.deviceApp.getContextObject(),true);
		}
	}

}
