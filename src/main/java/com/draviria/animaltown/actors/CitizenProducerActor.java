/*
 * Links a placed building to its citizen. Once the building's asset state passes the citizen
 * trigger activity, it creates the CitizenActor and places it waving on the building's base tile.
 * It also starts continuous animations on every actor associated with the citizen. delete undoes
 * this by removing the citizen from the stage and resetting those animations. The citizen record
 * is looked up lazily from the user asset and cached.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.NewCitizenPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CitizenProducerActor extends AnimationActor {
	
	private CitizenActor producedCitizenActor;
	private Citizen citizen;
	private HashMap<PopUp, Long> pendingNewCitizenPopups;

	public CitizenProducerActor(String name, TiledAsset sprite, TiledAsset maskSprite, TileActor initialTile, boolean mirror) {
		super(name, sprite, maskSprite, initialTile, mirror);
	}

	public Citizen getCitizen() {
		// Looked up once from the user asset, then reused.
		if(citizen == null) {
			citizen = Citizen.getCitizen(this.userAsset.getAsset());
		}
		return citizen;
	}

	public void delete() {
		// Cleanup runs only if a citizen was produced.
		if(producedCitizenActor!=null) {
			KiwiGame.gameStage.removeActor(producedCitizenActor);
			Set<PlaceableActor> associatedActors = getCitizen().getAllAssociatedActors();
			for (PlaceableActor actor : associatedActors) {
				if (actor instanceof AnimationActor) {
					((AnimationActor)actor).resetAnimations();
				}
			}
		}
		super.delete();
	}
	
	private void setCitizenWaving() {		
		if (producedCitizenActor != null) {
			// The citizen is moved back onto the building's tile before it starts waving.
			producedCitizenActor.placeOn(getBasePrimaryTile());
			producedCitizenActor.setState(ActionActor.ActionActorState.WAVING);
		}
	}
	
	public boolean produceCitizen() {
		// initialize may return null; in that case the method returns false and no animations are
		// started.
		producedCitizenActor = getCitizen().initialize(this, getBasePrimaryTile());
		if(producedCitizenActor != null) {
			setCitizenWaving();
			Set<PlaceableActor> associatedActors = getCitizen().getAllAssociatedActors();
			for (PlaceableActor actor : associatedActors) {
				if (actor instanceof AnimationActor) {
					((AnimationActor)actor).initializeContinuousAnimations();
				}
			}			
			
			return true;
		}
		return false;
	}
	
	@Override
	public void initializeStateTransitions(){
		super.initializeStateTransitions();
		AssetState transitionState = userAsset.getAsset().getStateFromActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
		// When loaded in a state already past the trigger state, the citizen is produced
		// immediately rather than waiting for a transition.
		if (userAsset.getState().isAfter(transitionState)) {
			produceCitizen();
		} 
	}

	@Override
	protected void afterStateTransition(AssetState fromState, AssetState toState, Map<DbResource.Resource, Integer> collectionMap, int timeConsumed) {
		super.afterStateTransition(fromState, toState, collectionMap, timeConsumed);
		// Fires when the activity that follows fromState is the citizen trigger activity, and
		// likewise for the waving activity below.
		if (Activity.findActivity(Config.CITIZEN_TRIGGER_ACTIVITY).isNextActivity(fromState)) {
			// Only announce the citizen the first time it gets unlocked
			boolean isNewCitizenFirstTime = !getCitizen().isUnlocked();
			// isNewCitizenFirstTime is read before produceCitizen runs. The popup needs a
			// successful production, a first unlock and a non-null asset.
			if (produceCitizen() && isNewCitizenFirstTime && userAsset.getAsset() != null) {
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(getCitizen());
				params.add(userAsset.getAsset());
				// The popup receives the citizen and the asset as parameters, delayed by
				// NEW_CITIZEN_POPUP_DELAY cast to long.
				PopupGroup.getInstance().schedulePopUp(NewCitizenPopup.class, params, (long) Config.NEW_CITIZEN_POPUP_DELAY);
			}
		} else if (Activity.findActivity(Config.CITIZEN_WAVING_ACTIVITY).isNextActivity(fromState)) {
			setCitizenWaving();
		}
	}

	public HashMap<PopUp, Long> getPendingNewCitizenPopups() {
		return pendingNewCitizenPopups;
	}
}
