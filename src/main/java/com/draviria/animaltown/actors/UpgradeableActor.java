/*
 * Adds an upgrade button to a placeable actor. The button is shown while the asset is in an
 * automatic activity and a next level is defined for it. afterStateTransition raises the level
 * once an upgrade activity finishes, and it clears a cached minimum XP level that isNextLevelExist
 * fills lazily and isNextLevelMatured reads. The button is created once, then repositioned and
 * activated on later checks, and drawn only outside edit mode.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.user.User;

import java.util.List;
import java.util.Map;

public class UpgradeableActor extends PlaceableActor {

	public Container                 upgradeButton;
	/**
	 * Cache: -1 means not yet looked up, 0 means no next level, and a positive value is the next
	 * level's "min_game_level".
	 */
	private int minXpLevelForNextLevelUp = - 1;
	
	public UpgradeableActor(String name, TiledAsset asset, TiledAsset secondaryAsset, TileActor primaryTile, boolean fromServer) {
		super(name, asset, secondaryAsset, primaryTile, fromServer);
	}

	@Override
	public void startStateTransition(Map<DbResource.Resource, Integer> rewards) {
		// The superclass starts the transition first, so the button check sees the new state.
		super.startStateTransition(rewards);
		checkAndAddUpgradeButton();
	}

	@Override
	protected void afterStateTransition(AssetState oldState, AssetState currentState, Map<DbResource.Resource, Integer> rewards, int level) {
		// The level before the increment is what super receives; e.g. at level 2 the asset becomes
		// 3, but super is passed 2.
		int currentLevel = userAsset.getLevel();
		if (oldState.getActivity().isUpgrade()){
			userAsset.setLevel(userAsset.getLevel() + 1);
			// The next level changed, so the cached requirement must be fetched again.
			resetNextMatureLevelForUpgrade();
		}
		
		// deactivate the upgrade button in case of take resource
		if(oldState.getActivity().isAuto()){
			deactiveUpgrade();
		}
		
		super.afterStateTransition(oldState, currentState, rewards, currentLevel);
	}

	
	@Override
	protected boolean checkAndHideAutoActivityStatus() {
		// Whenever the superclass hides the activity status, the upgrade button is hidden with it.
		if(super.checkAndHideAutoActivityStatus()){
			deactiveUpgrade();
			return true;
		}
		return false;
	}

	@Override
	public void tap(int count) {

		super.tap(count);		
		
		// After a tap, the button is re-shown only while an automatic activity is transitioning.
		if (isTransitioning && isCurrentActivityAuto()) {
			checkAndAddUpgradeButton();
		}
	}

	/**
	 * Both conditions must hold: the current activity is automatic and a next level is defined.
	 */
	public boolean isUpgradable() {
		if(userAsset == null){
			return false;
		}
		return userAsset.getState().getActivity().isAuto() && isNextLevelExist();
	}

	public void checkAndAddUpgradeButton() {
		if(isUpgradable()){
			if(upgradeButton == null){
				// Created on first need; later calls only reposition and activate it.
				upgradeButton = KiwiGame.gameStage.createUpgradeButton(this);
				upgradeButton.setRequiredAsset(UiAsset.BUILDING_UPGRADE_BUTTON .getAsset());
				upgradeButton.setRequiredAsset(getAsset());
				upgradeButton.setTapListener(this);
			}
			// Centres the button on the actor; e.g. an actor at x 100 with width 200 and a button
			// of width 50 gives 175.
			upgradeButton.x = x + (width - upgradeButton.width) / 2;
			upgradeButton.y = y + (height - upgradeButton.height) / 2;
			upgradeButton.activate();
		}else{
			deactiveUpgrade();
		}
	}

	public void deactiveUpgrade() {
		if(upgradeButton != null){
			upgradeButton.deactivate();
		}
	}

	public boolean isNextLevelExist(){
		if (minXpLevelForNextLevelUp > 0) {
			return true;
		}
		else if (minXpLevelForNextLevelUp == 0) {
			return false;
		}

		// Only the first uncached call queries the property for level+1; a non-numeric value makes
		// parseInt throw NumberFormatException.
		List<AssetProperty> assetProperiesList = AssetProperty.getValue(userAsset.getAsset().id, userAsset.getLevel() + 1, "min_game_level");
		if (assetProperiesList != null && assetProperiesList.size() != 0) {
			minXpLevelForNextLevelUp = Integer.parseInt(assetProperiesList.get(0).value);
			return true;
		}
		minXpLevelForNextLevelUp = 0;
		return false;
	}

	/**
	 * Reads the cache without filling it, so it is meaningful only after isNextLevelExist has run;
	 * at -1 or 0 it holds for any XP level of 0 or more.
	 */
	public boolean isNextLevelMatured(){
		return minXpLevelForNextLevelUp <= User. getLevel(DbResource.Resource.XP);
	}

	public static void showUpgradePopUp(PlaceableActor actor){
		// Reuses an open upgrade popup when one is found, otherwise builds one for this actor;
		// either way it is added to PopupGroup.
		PopUp upgradePopUp = PopupGroup.findPopUp(WidgetId.UPGRADE_BUILDING_POPUP);

		if (upgradePopUp == null){
			upgradePopUp = new UpgradeBuildingPopUp(actor, KiwiGame.getSkin(), null);
		}

		PopupGroup.addPopUp(upgradePopUp);
	}

	@Override
	protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
		super.drawActivityStatus(batch, parentAlpha);
		// The button is hidden from drawing in edit mode even when it is visible.
		if(upgradeButton != null && upgradeButton.visible && KiwiGame.gameStage.editMode == false){
			upgradeButton.draw(batch, parentAlpha);
		}
	}
	
	public void resetNextMatureLevelForUpgrade(){
		minXpLevelForNextLevelUp = -1;
	}
}
