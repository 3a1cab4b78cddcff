/*
 * Decides whether the installed app version must or may be updated, using version limits from game
 * parameters, and records the result in KiwiGame.gState. checkAndShowUpdatePopUp tries three
 * checks in order: a listed mandatory version, then the forced minimum, then the optional minimum.
 * A popup is added only when none with that widget id is already open.
 */
package com.draviria.animaltown.util;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GameUpdateForcedPopup;
import com.draviria.animaltown.ui.popups.GameUpdateOptionalPopup;
import com.draviria.util.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public  class UpdateManager{

	private static UpdateManager updateManager;
	public static  UpdateManager getInstance(){
		if(updateManager == null){
			updateManager = new UpdateManager();
		}
		return updateManager;
	}
	/**
	 * @Description this method returns true if there is no update required for app.
	 * @param currentVersion
	 * @param updateRequiredVersionStr
	 */
	public boolean isUpdateNotRequired(String currentVersion, String updateRequiredVersionStr){
		// Compares numeric dot-separated parts from the left, up to the shorter length. The first
		// smaller part returns false, the first larger part returns true, and equal shared parts
		// also give true. So "1.4.2" vs "1.5.0" is false, "2.0" vs "1.9.9" is true, and "1.2" vs
		// "1.2.5" is true.
		boolean isUpdateNotRequired = true;
		String[] tempCurrentVersion = currentVersion.split("\\.");
		String[] tempUpdateRequiredVersion = updateRequiredVersionStr.split("\\.");
		for(int index=0;index<Math.min(tempCurrentVersion.length, tempUpdateRequiredVersion.length);index++) {
			if(Integer.parseInt(tempCurrentVersion[index]) < Integer.parseInt(tempUpdateRequiredVersion[index])) {
				//Update Required
				return false;
			}else if(Integer.parseInt(tempCurrentVersion[index]) > Integer.parseInt(tempUpdateRequiredVersion[index])){
				isUpdateNotRequired = true;
				break;
			}
		}
		return isUpdateNotRequired;
	}
	public boolean isMandatoryUpdateRequiredForCurrentVersion(String currentVersionName, List<String> mandatoryVersions) {
		// Entries are trimmed before the case-insensitive exact match because the list comes from
		// splitting a comma-separated string.
		for (String version:mandatoryVersions){
			if(version.trim().equalsIgnoreCase(currentVersionName))
		    return true;
		}
		return false;
	}
	
	public void checkAndShowUpdatePopUp(){

		GameParameter gameParamForce = null; 
		GameParameter gameParamOptional= null;
		// Parameters are first looked up under a key prefixed with the converted build type name
		// and '_'. If no forced parameter is found, both are looked up again without the prefix.
		String version =  Utility.toLowerCase(Config.APPSTORE_BUILDTYPE.name())+ "_";
		List <String> mandatoryVersions = new ArrayList <String>();
		try {
			gameParamForce = AssetHelper.getGameParameter(version +"game_update_force_min_version");
			gameParamOptional = AssetHelper.getGameParameter(version+"game_update_optional_min_version");
			// When no value is set, "0.0.0" becomes the only mandatory version.
			String versionStr = GameParameter.GameParam.MANDATORY_FORCE_UPDATE_REQUIRED_VERSIONS.getValue(Utility.toLowerCase(Config.APPSTORE_BUILDTYPE.name()), "0.0.0");
			mandatoryVersions.addAll(Arrays.asList(versionStr.split(",")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(gameParamForce == null){
			gameParamForce = AssetHelper.getGameParameter("game_update_force_min_version");
			gameParamOptional = AssetHelper.getGameParameter("game_update_optional_min_version");
		}
		
		String currentVersion = KiwiGame.deviceApp.getAppVersionName();
		Gdx.app.debug(getClass().getName(),"version of the app is : "+ currentVersion);
		try {
			if(getInstance().isMandatoryUpdateRequiredForCurrentVersion(currentVersion,mandatoryVersions)) {
				if(PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED)==null){
					PopupGroup.addPopUp(new GameUpdateForcedPopup());
				}
				KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
			}else if(!getInstance().isUpdateNotRequired(currentVersion,gameParamForce.value)) {
				if(PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED)==null){
					PopupGroup.addPopUp(new GameUpdateForcedPopup());
				}
				KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
			}else if(!getInstance().isUpdateNotRequired(currentVersion,gameParamOptional.value)){
				if(PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL)==null){
					PopupGroup.addPopUp(new GameUpdateOptionalPopup());
				}
				KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
			}else{
				KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
			}
		} catch (Exception e) {
			e.printStackTrace();
			KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
		}
	
	}
}
