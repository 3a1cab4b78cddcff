/*
 * A citizen that switches between walking and waving on random timers. act counts down
 * currentActivityDuration and flips the state when it runs out. setState then sets up the new
 * state, and WALKING picks a target through getNextTile. getNextTile either follows a straight run
 * of up to six tiles in one random direction or picks a random free tile from a scan around the
 * citizen. All instances share one static Random.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class CitizenActor extends ActionActor {

	/**
	 * Seeded from the clock once, so every citizen draws from the same sequence.
	 */
	private static Random random = new Random(System.currentTimeMillis());
	private Citizen citizen = null;
	/**
	 * Seconds left in the current walk or wave phase. It starts at 0, so the first frame only
	 * counts down, and the next frame below zero flips the state.
	 */
	private float currentActivityDuration = 0;
	private List<TileActor> freeTiles = new ArrayList<TileActor>();
	/**
	 * Steps left in the current straight run; 0 means no run is active.
	 */
	private int walkSpan = 0;
	private WalkDirection currentDirection;
	
	private static WalkDirection[] walkDirections = WalkDirection.values();	
	
	public CitizenActor(Citizen citizen, SpriteAsset sa1, SpriteAsset sa2, TileActor initialTile, CitizenProducerActor producer, boolean mirror) {
		super(citizen.getName(),sa1, sa2, producer.getBasePrimaryTile(), mirror);
		this.citizen = citizen; 
	}

	@Override
	protected ActionActorState getDefaultState() {
		return ActionActorState.WALKING;
	}

	@Override
	protected SpriteAnimation getSpriteAnimation(ActionType type) {
		return SpriteAnimation.getAnimation(citizen,type);
	}
	
	public void delete() {
		citizen.remove(this);
		super.delete();
	}
	
	@Override
	protected void setState(ActionActorState state) {
		super.setState(state);
		// Switches on currentState, which super.setState has just updated.
		switch (currentState) {
		case WAVING:
			setActionTime(Config.CITIZEN_WAVING_TIME);
			setAsset(defaultAsset);
			if (!Config.USER_NEW_ISOMETRIC_IMPLEMENTATION)
				IsometricRenderer.updateZOrderForActionActor(this, 3, true);
			break;
		case WALKING:
			checkAndSetTarget(getNextTile());
			break;
		case RESUMED:
			// RESUMED is never kept: it re-enters setState with WALKING, which also picks a new
			// target.
			setState(getDefaultState());
			break;
		}			
	}
	
	@Override
	public void act(float delta) {
		if (beingDrawn == false) {
			fps.log();
			return;  
		} 
		
		if (currentActivityDuration < 0) {
			if (isWalking()) {
				// Waving lasts nextInt(5)+5 seconds, that is 5 to 9.
				setState(ActionActorState.WAVING);
				currentActivityDuration = random.nextInt(5) + 5;
			} else if (currentState == ActionActorState.WAVING) {
				setState(ActionActorState.WALKING);
				// Walking lasts 10 to 19 seconds.
				currentActivityDuration = random.nextInt(10) + 10;
			}
			setActionTime(0); // Start the next action immediately
		} else {
			// Math.abs keeps the timer counting down even if delta is negative.
			currentActivityDuration -= Math.abs(delta);
		}
		
		super.act(delta);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Citizens are not drawn when the camera zoom is above half of MIN_ZOOM.
		if (KiwiGame.gameStage.camera.zoom > Config.MIN_ZOOM/2) {
			return;
		}		
		super.draw(batch, parentAlpha);
	}

	@Override
	protected TileActor getNextTile() {
		// With no run active, there is a 50% chance of starting a six-tile run in a random
		// direction.
		if (walkSpan == 0 && random.nextBoolean()) {
			walkSpan = 6;
			currentDirection = walkDirections[random.nextInt(walkDirections.length)];
		}
		
		if (walkSpan > 0) {
			TileActor nextTile = null;
			switch (currentDirection) {
				case UPLEFT:
					nextTile = getBasePrimaryTile().getNextTileActorOnYAxis();
					break;
				case UPRIGHT:
					nextTile = getBasePrimaryTile().getNextTileActorOnXAxis();
					break;
				case DOWNRIGHT:
					nextTile = getBasePrimaryTile().getPrevTileActorOnYAxis();
					break;					
				case DOWNLEFT:
					nextTile = getBasePrimaryTile().getPrevTileActorOnXAxis();
					break;					
			}
			// A missing or unwalkable tile ends the run, and control falls through to the area
			// scan.
			if (nextTile != null && nextTile.isWalkable()) {
				walkSpan--;
				return nextTile;
			} else {
				walkSpan = 0;
			}
		}
		freeTiles.clear();	
		// The scan window starts one tile before the base tile on each axis. For example, at isoX
		// 10 with numTilesX 1, it covers bounds 9 to 11.
		Utility.ActorUtils.scanForAvailableTiles(citizen.numTilesX, citizen.numTilesY, getBasePrimaryTile().isoX-1, getBasePrimaryTile().isoX+citizen.numTilesX, getBasePrimaryTile().isoY-1, getBasePrimaryTile().isoY+citizen.numTilesY, freeTiles);
		Collections.shuffle(freeTiles,random);
		// Returns null when no tile is free, and canMoveToNextTile then refuses to move.
		return !freeTiles.isEmpty()? freeTiles.get(0) : null;	
	}
	
	@Override
	protected void destinationReached() {
		if(isWalking()) {
			// Re-entering WALKING makes setState choose the next tile, which keeps the walk going
			// tile by tile.
			asyncSetState(ActionActorState.WALKING);
		}
	}

	@Override
	protected boolean canMoveToNextTile(TileActor nextTile) {
		return nextTile != null;
	}

	@Override
	protected float getWalkSpeed() {
		return 50.0f;
	}

	@Override
	protected void nextTileUnavailable() {
	}

	@Override
	protected void resetPath(TileActor initialTile, TileActor newGoalTile) {
	}
}
