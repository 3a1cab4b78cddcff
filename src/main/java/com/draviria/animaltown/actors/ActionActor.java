/*
 * Moves a tile-placed actor across the isometric grid one tile at a time. Subclasses supply the
 * path (resetPath, getNextTile, canMoveToNextTile) and the reactions to blocked steps and arrival.
 * walkToTarget plans a path and enters WALKING; each act then steps the position along the angle
 * to the next tile, updates the base tile from what lies under the actor, and on overshoot lands
 * on that tile and aims at the following one. State changes go through setState, which clears any
 * timed action, while asyncSetState defers a state to the next act via TRANSITIONING. Action
 * sprites are cached per action name, and right-facing walks reuse left-facing sprites flipped.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FPS;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public abstract class ActionActor extends PlaceableActor {
	public enum ActionActorState {
		TRANSITIONING, WALKING, PAUSED, RESUMED, CELEBRATING, WAVING, IDLE, REACHED, BUSY
	};
	/**
	 * States that force the stage's asset list to be reordered when entered under the old
	 * isometric implementation.
	 */
	private static ActionActorState[] requireIsometricReordering = {ActionActorState.IDLE};
	public enum ActionType {
        WALK,WALK_UPLEFT,WALK_DOWNLEFT,WALK_UPRIGHT,WALK_DOWNRIGHT, ACTIVITY, ACTIVITY_MISC;
        private String name;

        private ActionType() {
            // Serves as the cache key in getAsset; setSuffix can later change the name of
            // ACTIVITY.
            name = Utility.toLowerCase(this.name());
        }

        public String getName() {
            return name;
        }

        public static ActionType valueOf(WalkDirection walkDirection) {
            switch (walkDirection) {
            case UPLEFT:
                return WALK_UPLEFT;
            case DOWNLEFT:
                return WALK_DOWNLEFT;
            case UPRIGHT:
                return WALK_UPRIGHT;
            case DOWNRIGHT:
                return WALK_DOWNRIGHT;
            default:
                break;
            }
            return WALK;
        }
        

        /**
         * The type parameter named ActionActorState is a type variable, not the enum, so any
         * object is accepted and only its toString is used.
         */
        public static <ActionActorState> ActionType valueOf(ActionActorState state) {
            // Renames the single shared ACTIVITY constant, so state IDLE gives a name built from
            // "ACTIVITY_IDLE". The name stays until the next call, and getAsset keys its cache by
            // it.
            return ACTIVITY.setSuffix(Utility.toLowerCase(state.toString()));
        }

        public ActionType setSuffix(String suffix) {
            name = Utility.toLowerCase(this.name() + "_" + suffix);
            return this;
        }
    }
	
	public enum WalkDirection {
		UPRIGHT, UPLEFT, DOWNRIGHT, DOWNLEFT
	};
	
	public int tilesX = 1;
	public int tilesY = 1;
	/**
	 * Number of expanding rings scanned for a free tile around an unwalkable base tile.
	 */
	private static int SCAN_RADIUS = 6;
	/**
	 * Stage position of the current step's goal; curPos is the accumulated walk position that is
	 * copied into x and y.
	 */
	private Vector2 targetPos = new Vector2();
	private Vector2 curPos = new Vector2();
	protected TileActor lastBasePrimaryTile = null;
	protected TileActor nextTile = null;
	protected TileActor targetTile = null;
	/**
	 * Walking direction in degrees, kept in the range 0 to 360.
	 */
	private float angle = 0;
	public FPS fps = null;
	private Map<String, SpriteAsset> actionAssetMap = new HashMap<String, SpriteAsset>();
	/**
	 * Start time and length in milliseconds of a timed action; when it expires, act returns to the
	 * default state.
	 */
	private long currentActionStartEpochTime = 0;
	private long currentActionTime = 0;
	protected ActionActorState currentState;
	/**
	 * State that the next act applies while currentState is TRANSITIONING.
	 */
	private ActionActorState asyncState;
	public SpriteAsset defaultAsset;

	public ActionActor(String name, SpriteAsset asset,SpriteAsset iconImageAsset, TileActor basePrimaryTile, boolean applyDefaultZOrderFix) {
		super(name, asset, iconImageAsset, null, applyDefaultZOrderFix, false);
		this.defaultAsset = asset;
		touchable = false;
		curPos.x = x;
		curPos.y = y;
		fps = new FPS();
		setBasePrimaryTile(basePrimaryTile);
		placeAroundBasePrimaryTile();
		
		
	}
	
	protected float getWalkSpeed() {
		return 200;
	}
	
	@Override
	public void pause() {
		setState(ActionActorState.PAUSED);
		super.pause();
		this.visible = false;
	}

	@Override
	public void resume() {
		this.visible = true;
		placeAroundBasePrimaryTile();
		// Clearing nextTile makes the next path start from the base tile rather than from an old
		// step.
		nextTile = null;
		setState(ActionActorState.RESUMED);
		super.resume();
	}

	protected abstract SpriteAnimation getSpriteAnimation(ActionType type);

	@Override
	protected void placeAroundBasePrimaryTile() {
		TileActor scannedTile = null;
		int i = 0;
		if (getBasePrimaryTile() == null) {
			setBasePrimaryTile(TileActor.getRandomFreeTile(true));
		}
		// With no free tile found, a reset expansion action is sent to the server and the exit
		// thread is started.
		if(getBasePrimaryTile() == null && GameParameter.canPlaceonResetThicket) {
			if(Config.USE_USER_EXPANSION) {
				ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, Utility.toLowerCase(Config.CURRENT_LOCATION.name()));
			} else {
				ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, null);
			}
			KiwiGame.startExitThread();
		}
		if (getBasePrimaryTile() != null && canPlaceOn(getBasePrimaryTile()) == false) {
			for (i = 0; i < SCAN_RADIUS; i++) {
				// Ring i reaches one tile beyond the footprint plus i; for example isoX 10, tilesX
				// 1 and i 2 scans isoX 7 to 13. The first tile found wins.
				scannedTile = Utility.ActorUtils.scanForAvailableTile(getTilesX(), getTilesY(), getBasePrimaryTile().isoX - 1 - i, getBasePrimaryTile().isoX + getTilesX() + i,
						getBasePrimaryTile().isoY - 1 - i, getBasePrimaryTile().isoY + getTilesY() + i, false);
				if (scannedTile != null) {
					
					setBasePrimaryTile(scannedTile);
					break;
				}
			}
			if (scannedTile != null) {
				setBasePrimaryTile(scannedTile);
			} else {
				// When all six rings find nothing, a random free tile is used; placement below is
				// skipped if none is returned.
				TileActor tile = TileActor.getRandomFreeTile(true);
				setBasePrimaryTile(tile);
			}
		}
		if (getBasePrimaryTile() != null) {
			placeOn(getBasePrimaryTile());
		}
	}

	@Override
	public boolean canPlaceOn(TileActor tileActor) {
		return tileActor.isWalkable();
	}

	protected void placeOn(TileActor tileActor) {
		if(tileActor == null) {
			return;
		}
		tileActor.move(this);
		// Moves the actor onto the tile and records what setBasePrimaryTile returns as the last
		// base tile.
		lastBasePrimaryTile = setBasePrimaryTile(tileActor);
	}

	protected SpriteAsset getAsset(ActionType type) {
		String name = type.getName();
		// Each name is resolved once and cached; later calls return the cached asset.
		if (!actionAssetMap.containsKey(name)) {
			SpriteAsset asset = null;
			SpriteAnimation animation = getSpriteAnimation(type);
			if (animation == null) {
				// A missing animation falls back to ACTIVITY_MISC's asset, and a missing
				// ACTIVITY_MISC falls back to the loading asset, so recursion goes at most one
				// level deep.
				if (type != ActionType.ACTIVITY_MISC) {
					asset = getAsset(ActionType.ACTIVITY_MISC);
				} else {
					asset = SpriteAsset.getLoadingAsset();
				}
			}
			if (asset == null)
				asset = animation.getAsset(false);
			actionAssetMap.put(name, asset);
			switch (type) {
			case WALK:
			case WALK_UPLEFT:
			case WALK_DOWNLEFT:
			case WALK_UPRIGHT:
			case WALK_DOWNRIGHT:
				// Only walk sprites are marked by setAsInDisposableAsset.
				asset.setAsInDisposableAsset();
			default:
				break;
			}
		}
		return actionAssetMap.get(name);
	}

	public SpriteAsset getAsset(WalkDirection direction) {
		return getAsset(ActionType.valueOf(direction));
	}

	private static boolean requireIsometricReordering(ActionActorState state) {
		for(ActionActorState enumMember : requireIsometricReordering) {
			if (state == enumMember) return true;
		}
		return false;
	}
	
	protected void setState(ActionActorState state) {
		if (!Config.USER_NEW_ISOMETRIC_IMPLEMENTATION && requireIsometricReordering(state))
				KiwiGame.gameStage.reOrderAssetList();
			
		// Every state change cancels any pending timed action.
		currentActionStartEpochTime = 0;
		currentActionTime = 0;
		currentState = state;
	}

	public void asyncSetState(ActionActorState state) {
		// Ignored so the pending state can never be TRANSITIONING, which would make act re-enter
		// it on every frame.
		if (state == ActionActorState.TRANSITIONING)
			return;
		asyncState = state;
		setState(ActionActorState.TRANSITIONING);
	}

	private boolean isTransitioning() {
		return currentState == ActionActorState.TRANSITIONING;
	}

	protected void setWalkDirectionAsset(WalkDirection direction) {
		// Only left-facing walk sprites are used; right-facing directions reuse them mirrored
		// through flip.
		switch (direction) {
		case UPRIGHT:
			setAsset(getAsset(WalkDirection.UPLEFT));
			if (isFlipped == false)
				flip();
			break;
		case DOWNRIGHT:
			setAsset(getAsset(WalkDirection.DOWNLEFT));
			if (isFlipped == false)
				flip();
			break;
		default:
			setAsset(getAsset(direction));
			if (isFlipped == true)
				flip();
		}
	}

	protected void walkToNextTile() {
		if (!isTargetReached()) {
			float frameRate = fps.getFps();
			// skip movement while the frame rate is too low
			if(frameRate < 5)
				return;
			
			// Speed is in units per second, so dividing by the frame rate gives the step per
			// frame: 200 at 50 fps moves 4 units per frame along the angle.
			curPos.x += getWalkSpeed() / frameRate * MathUtils.cosDeg(angle);
			curPos.y += getWalkSpeed() / frameRate * MathUtils.sinDeg(angle);
			x = curPos.x;
			y = curPos.y;

			WalkDirection direction = WalkDirection.DOWNRIGHT;
			// The angle's quadrant picks the sprite: 45 degrees gives UPRIGHT, 135 UPLEFT, 200
			// DOWNLEFT and 300 DOWNRIGHT.
			direction = ((angle < 90 && angle >= 0) ? WalkDirection.UPRIGHT : direction);
			direction = ((angle < 180 && angle >= 90) ? WalkDirection.UPLEFT : direction);
			direction = ((angle < 270 && angle >= 180) ? WalkDirection.DOWNLEFT : direction);
			direction = ((angle < 360 && angle >= 270) ? WalkDirection.DOWNRIGHT : direction);
			setWalkDirectionAsset(direction);
		} else {
			targetTileReached();
		}
	}

	@Override
	public void act(float delta) {
		fps.log();
		// Both values must be set, so a plain setState with no following setActionTime never
		// expires.
		if (currentActionStartEpochTime > 0 && currentActionTime > 0) {
			if ((System.currentTimeMillis() - currentActionStartEpochTime) > currentActionTime)
				setState(getDefaultState());
		}
		if (isTransitioning())
			setState(asyncState);
		if (isWalking()) {
			// The hit point is the sprite's horizontal center, half a tile above its bottom edge.
			// Walking onto a new walkable tile updates the base tile and z order before the step
			// is taken.
			Actor actor = KiwiGame.gameStage.baseTileGroup.hit(x + width / 2, y +  TiledAsset.getTileHeight() / 2);
			if (actor != null) {
				TileActor tileHit = (TileActor) actor;
				if (getBasePrimaryTile() != tileHit && tileHit.isWalkable()) {
					setBasePrimaryTile(tileHit);
					IsometricRenderer.updateZOrderForActionActor(this,3,true);
				}
			}
			walkToNextTile();
		}
		super.act(delta);
	}
	
	protected void setActionTime(long millis) {
		// Call this after setState, which clears these values.
		currentActionStartEpochTime = System.currentTimeMillis();
		currentActionTime = millis;
	}
	
	protected abstract void resetPath(TileActor tile1, TileActor tile2);
	
	protected abstract boolean canMoveToNextTile(TileActor nextTile);
	
	protected abstract TileActor getNextTile();
	
	protected abstract void nextTileUnavailable();
	
	protected abstract void destinationReached();
	
	protected ActionActorState getDefaultState() {
		return ActionActorState.IDLE;
	}
	
	protected boolean isTargetReached() {
		// Compares the direction from the current position to the target with the walking angle.
		// Heading at 45 degrees, the target lies near 45 until it is passed and then near 225, a
		// difference of 180, so the target counts as reached on overshoot.
		float frameAngle = (float) Math.atan2((targetPos.y - curPos.y), (targetPos.x - curPos.x)) * MathUtils.radiansToDegrees;
		frameAngle = (frameAngle < 0) ? frameAngle + 360 : frameAngle;
		// Float.compare returns a positive value if the first value is greater than the second value.
		// The target counts as reached once the direction to it deviates from the walking angle by more than 27 degrees.
		if (Float.compare(Math.abs(frameAngle - angle), 27) > 0) {
			return true;
		}
		return false;
	}
	
	public boolean isWalking() {
		return currentState == ActionActorState.WALKING;
	}
	
	@Override
	public int getTilesX() {
		return tilesX;
	}
	
	@Override
	public int getTilesY() {
		return tilesY;
	}

	protected void targetTileReached() {
		// With no planned step, only the next angle is computed.
		if (nextTile != null) {
			if (nextTile.isWalkable()) {
				placeOn(nextTile);
				// Landing on the target ends the walk without computing another step.
				if (getBasePrimaryTile() == targetTile) {
					destinationReached();
					return;
				}
			} else {
				System.out.println("Jorvan Obstruction after helper reached a tile");
				// recompute the path to the target
				checkAndSetTarget(targetTile);
			}
		}
		computeNextTileAngle();
	}
	
	protected boolean checkAndSetTarget(TileActor targetTile) {
		this.targetTile = targetTile;
		// A walk in progress continues from its current step tile; otherwise planning starts at
		// the base tile.
		if (nextTile == null) {
			nextTile = getBasePrimaryTile();
		}
		if (nextTile != this.targetTile) {
			resetPath(nextTile, this.targetTile);
			return computeNextTileAngle();
		} else {
			// Already at the target, so false is returned and walkToTarget does not enter WALKING.
			destinationReached();
		}
		return false;
	}
	
	public void walkToTarget(TileActor targetTile) {
		if (checkAndSetTarget(targetTile)) {
			setState(ActionActorState.WALKING);
		}
	}

	protected boolean computeNextTileAngle() {
		nextTile = getNextTile();
		// A blocked step is reported to the subclass, and the false result keeps walkToTarget from
		// entering WALKING.
		if (!canMoveToNextTile(nextTile)) {
			nextTileUnavailable();
			return false;
		}
		// Keeps the actor's offset within its tile: at x 110 on a tile at x 100, heading to a tile
		// at x 164 gives a target x of 174.
		this.targetPos.x = Math.abs(x - getBasePrimaryTile().x) + nextTile.x;
		this.targetPos.y = Math.abs(y - getBasePrimaryTile().y) + nextTile.y;
		this.curPos.x = x;
		this.curPos.y = y;
		angle = (float) Math.atan2((targetPos.y - curPos.y), (targetPos.x - curPos.x)) * MathUtils.radiansToDegrees;
		// Uses the same 0 to 360 range as isTargetReached so the two angles can be compared.
		angle = (angle < 0) ? angle + 360 : angle;
		return true;
	}
}
