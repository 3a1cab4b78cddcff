/*
 * Places a game asset on the isometric tile grid, keeps its corner coordinates and draw order, and
 * runs its timed activities from start to reward. A tap or callout click runs
 * checkPreConditionsAndStartStateTransition. That either dispatches a helper, whose arrival calls
 * helperReached, or starts startStateTransition directly, which records a server-clock start time
 * and duration and sends ACTIVITY_START. Each frame, act checks the elapsed time and calls
 * completeStateTransition, which advances the state, pops reward doobers, syncs with the server
 * and updates quests. setNewCornerIsoCoordinates and setShadowTileDirty write corner sums and the
 * static IsometricRenderer.dirtyTileActorMap, which getComputedZOrder reads to order drawing.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.crafting.IGameItem.GameItemType;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.notifications.NotificationTask;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.AbandonTaskPopup;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The two GameServerNotifier callbacks have empty bodies here, so server responses to the actions
 * this class sends are not handled in this class.
 */
public class PlaceableActor extends BaseActor implements IClickListener, GameServerNotifier {
    /**
     * The anchor tile of the footprint. setBasePrimaryTile, not plain assignment, must be used
     * when the new isometric flag is on, because that setter also recomputes the corners.
     */
    private TileActor basePrimaryTile;
	public UserAsset userAsset;
    /**
     * Corner coordinates come from the primary tile and the footprint. The left corner is (isoX,
     * isoY + tilesY) and the right corner is (isoX + tilesX, isoY), so a 2x3 footprint at (5,3)
     * gives left (5,6) and right (7,3).
     */
    public int leftCornerIsoX;
    public int leftCornerIsoY;
    /**
     * The old corners keep the position from before the last recompute, so
     * setShadowTileDirty(false, true) can clear shadow marks at the place the actor just left.
     */
    public int oldLeftCornerIsoX;
    public int oldLeftCornerIsoY;
    public int oldRightCornerIsoX;
    public int oldRightCornerIsoY;
    public int rightCornerIsoX;
    public int rightCornerIsoY;
    public boolean isActorVisitedByDiamondScan = false;
    public boolean isVisitedInDependencyMap = false;
	public ArrayList<TileActor> allBaseTiles = new ArrayList<TileActor>();
	public  static String USER_ASSET_ID = "user_asset_id=";
	public static String USER_ASSET_ID_ZERO = "user_asset_id=0";
	/**
	 * A pooled widget taken from ActivityStatus.obtain and handed back by free in
	 * deactivateActivityStatus; null means no widget is attached right now.
	 */
	public ActivityStatus activityStatus = null;
  	/**
  	 * Kept after showSpeedUpPopup so that checkPopups can refresh its countdown every frame.
  	 */
  	SpeedUpPopup speedupPopup = null;
    public boolean isBeingRemovedInExpansion = false;
    public boolean isMisplacedInInitialRender = false;
    public int zOrder = 0;
    /**
     * Corner sums computed in setNewCornerIsoCoordinates; getComputedZOrder uses the larger of
     * left and right, and other actors read these through getRelativeZOrder.
     */
    private int leftZOrder = 0;
    private int rightZOrder = 0;
    private int oldLeftZOrder = 0;
    private int oldRightZOrder = 0;
    private int topZOrder = 0;
    private int bottomZOrder = 0;
    /**
     * Set to true by draw and reset to false at the end of act, so act can tell whether the actor
     * was drawn in the last frame.
     */
    public boolean beingDrawn = false;
	private Container showPositionContainer;
	private Label showPositionLabel;
	private boolean currentActivityIsAuto = false;
	public boolean isTransitioning = false;
	/**
	 * Start of the running activity in server-clock milliseconds, paired with the duration in
	 * milliseconds on the next line.
	 */
	private long stateTransitionStartEpochTime = 0;
	private long currentStateTransitionDuration = 0;
	protected boolean canTransition = false;
	/**
	 * Server-clock millisecond time at which the status widget of an auto activity was last shown;
	 * checkAndHideAutoActivityStatus hides it once Config.AUTO_ACTIVITY_STATUS_SHOW_TIME has
	 * passed.
	 */
	private long autoActivitiyStatusShowEpochTime = 0;
	private boolean canSpeedUpTransitions = true;
    public boolean shouldDrawPosition = false;

	/**
	 * Places the actor first and only then marks shadow tiles, because setShadowTileDirty reads
	 * the corner fields that placement sets. No user asset is linked here; afterPlace links it
	 * later.
	 */
	public PlaceableActor(String name, TiledAsset tiledAsset, TiledAsset potentialTiledAsset, TileActor basePrimaryTile, boolean isFlipped, boolean loadAsset) {
		super(name, tiledAsset,potentialTiledAsset, loadAsset);
		setFlippedStatus(isFlipped);
        initializeBasePrimaryTile(basePrimaryTile);
        setShadowTileDirty(true, false);
	}

	/**
	 * Links the user asset in both directions before placing. This constructor always loads the
	 * asset and does not mark shadow tiles.
	 */
	public PlaceableActor(String name, TiledAsset tiledAsset, TiledAsset potentialTiledAsset, UserAsset userAsset, TileActor basePrimaryTile, boolean isFlipped) {
		super(name, tiledAsset,potentialTiledAsset, true);
		setFlippedStatus(isFlipped);
		setUserAsset(userAsset);
		initializeBasePrimaryTile(basePrimaryTile);
	}
	
	public PlaceableActor(String name, TiledAsset tiledAsset, TiledAsset potentialTiledAsset, TileActor basePrimaryTile, boolean isFlipped) {
		this(name, tiledAsset, potentialTiledAsset, basePrimaryTile, isFlipped, true);
	}
	
	public void afterPlace(UserAsset userAsset) {
		setUserAsset(userAsset);
	}
	
	public boolean initializeBasePrimaryTile(TileActor tileActor) {
		return initializeBasePrimaryTile(tileActor, false);
	}
	
	/**
	 * Returns whether the actor ended up placed. A null tile gives false. A free tile is occupied
	 * directly. A blocked tile during the login render is only reported and gives false. A blocked
	 * tile in normal play, unless supressShift is set, falls back to the first free tile on the
	 * map.
	 */
	public boolean initializeBasePrimaryTile(TileActor tileActor, boolean supressShift) {
		boolean placeSuccess=false;
		if (tileActor != null) {
			if(canPlaceOn(tileActor)) {
				placeSuccess = tileActor.place(this);
                // Under the new isometric implementation the corners are recomputed in
                // setBasePrimaryTile instead, so they are computed here only for the old one.
                if(placeSuccess && !Config.USER_NEW_ISOMETRIC_IMPLEMENTATION){
                    setNewCornerIsoCoordinates();
                }
            } else {
				// During the login render, positions come from saved data, so a blocked tile means
				// the saved layout conflicts. It is flagged and logged, and the actor is not
				// moved.
				if (UserAssetRenderer.initialRender) {
                    // Login Render : Render all Assets that have been Placed by User
                    isMisplacedInInitialRender = true;
                    int available = tileActor.isAvailableDebug(this, getTilesX(), getTilesY());
                    Exception exception = new Exception("UserId :" + User.getUserId() + "Misplaced asset :" + name + " Is available debug : " + available);
                    KiwiGame.deviceApp.getCustomLogger().handleException(exception, LogEventType.INCONSISTENT_DATA_ERROR);
                    KiwiGame.deviceApp.logHandledExceptions(new Exception("Unreachable Code: Actor is misplaced. Reason :" + available));
				} else {
					//Normal Gameplay Render : Render all Assets with Specific Logic to handle
                    if (!supressShift) {
                        // placeOnFreeTile calls back into initializeBasePrimaryTile with a free
                        // tile, so this branch can recurse once.
                        placeSuccess = placeOnFreeTile();
                        // If free-tile placement left no anchor tile, the originally requested
                        // tile's move is still applied, except for neighbor gifts.
                        if(basePrimaryTile == null && !(this instanceof NeighborGiftActor)) {
                            tileActor.move(this);
                        }
                    }
                }
			}
		}
		return placeSuccess;
	}
		
	/**
	 * False when no user asset is linked; otherwise true for walkable categories and for paths.
	 */
	public boolean isWalkable() {
        boolean walkable = false;
        if(userAsset != null) {
            walkable = userAsset.getAsset().getAssetCategory().isWalkable() || isPath();
        }
		return walkable;
	}
	
	public boolean isPath(){
        if(userAsset != null) {
            // A path is recognized by the substring "path" in the asset id; getComputedZOrder puts
            // paths below everything else.
            return userAsset.getAsset().id.contains("path");
        }
		return false;
	}
	
	public boolean canPlaceOn(TileActor tileActor) {
		if (tileActor != null && tileActor.isAvailable(this)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Unlocks every occupied tile and drops the anchor. With a null anchor, setBasePrimaryTile
	 * skips the corner recompute, so the corner fields keep their last values.
	 */
	public void clearBaseTiles() {
		for(TileActor baseTile : allBaseTiles) {
			baseTile.unlock();
		}
		allBaseTiles.clear();
        setBasePrimaryTile(null);
	}
	
	public boolean placeOnFreeTile() {
		return placeOnFreeTile(false);
	}

	/**
	 * Scans the shared static free-tile list in its current order and takes the first tile that
	 * can hold the whole footprint. Random placement shuffles that shared list in place, which
	 * also changes the order later callers see.
	 */
	public boolean placeOnFreeTile(boolean useRandomPlacement) {
		TileActor newFreeTileActor = null;
        if(useRandomPlacement){
            Collections.shuffle(TileActor.freeTiles);
        }
		for(TileActor tile : TileActor.freeTiles) {
			if (tile.isAvailable(this)) {
				newFreeTileActor = tile;
				break;
			}
		}
		if(newFreeTileActor != null) {
           return initializeBasePrimaryTile(newFreeTileActor);
		}else {
            return false;
        }
	}

    /**
     * Requires a non-null primary tile. For example, anchor (5,3) with tilesX 2 and tilesY 3 gives
     * left (5,6) with z-order 11 and right (7,3) with z-order 10. The previous values are saved
     * first as the old corners.
     */
    public void setNewCornerIsoCoordinates() {
        oldLeftCornerIsoX = leftCornerIsoX;
        oldLeftCornerIsoY = leftCornerIsoY;
        oldRightCornerIsoX = rightCornerIsoX;
        oldRightCornerIsoY = rightCornerIsoY;
        leftCornerIsoX = getBasePrimaryTile().isoX;
        leftCornerIsoY = getBasePrimaryTile().isoY + getTilesY();
        rightCornerIsoX = getBasePrimaryTile().isoX + getTilesX();
        rightCornerIsoY = getBasePrimaryTile().isoY;
        leftZOrder = leftCornerIsoX + leftCornerIsoY;
        rightZOrder = rightCornerIsoX + rightCornerIsoY;
        oldLeftZOrder = oldLeftCornerIsoX + oldLeftCornerIsoY;
        oldRightZOrder = oldRightCornerIsoX + oldRightCornerIsoY;
    }

	public int getTilesX() {
		return getTilesX(false);
	}

	public int getTilesY() {
		return getTilesY(false);
	}
	
	/**
	 * Flipping swaps the footprint axes: a 2x3 asset that is flipped reports getTilesX 3 and
	 * getTilesY 2. Without an asset both report 1.
	 */
	public int getTilesX(boolean resetIsFlipped) {
        int tileSize = 1;
		if(isFlipped) {
			tileSize =  getAsset() != null ? ((TiledAsset)getAsset()).tilesY : 1;
		} else {
			tileSize =  getAsset() != null ? ((TiledAsset)getAsset()).tilesX : 1;
		}
		return tileSize;
	}

	public int getTilesY(boolean resetFlipped) {
        int tileSize = 1;
		if(isFlipped){
		tileSize =  getAsset() != null ? ((TiledAsset)getAsset()).tilesX : 1;
		} else {
		tileSize = getAsset() != null ? ((TiledAsset)getAsset()).tilesY : 1;
		}
		return tileSize;	
	}
	
	/**
	 * Sets the back-link userAsset.associatedActor, so a null userAsset throws here.
	 */
	private void setUserAsset(UserAsset userAsset) {
		this.userAsset = userAsset;
		userAsset.associatedActor = this;
	}

	protected void placeAroundBasePrimaryTile() {
		if(getBasePrimaryTile() == null) {
			return;
		}
		getBasePrimaryTile().place(this);
	}

	/**
	 * Picks the tiled graphics for the given state at the asset's current level; a null state
	 * keeps the current graphics.
	 */
	protected void setStateAsset(AssetState state) {
		if(state != null) {
            setAsset(state.getTiledAsset(userAsset.getLevel()));
        }
	}

	@Override
	public void loadAsset() {
		super.loadAsset();
		if(basePrimaryTile != null) basePrimaryTile.move(this);
		placeActivityStatus();
		KiwiGame.gameStage.placeContextMenu();
	}

	@Override
	public void act(float delta) {
		if(beingDrawn || isTransitioning) {
			if (!beingDrawn) {
				deactivateActivityStatus();
			}

			if(canTransition) {
				if(checkStateTransition()) {
					completeStateTransition();
				}
				checkAndHideAutoActivityStatus();
			}

			super.act(delta);
			beingDrawn = false;
		} else if(KiwiGame.gameStage.objectsGroup.isBeingDrawn && activityStatus != null) {
            deactivateActivityStatus();
        }
	}
	
	/**
	 * While visiting a neighbor, only NeighborGiftActor may transition. Everywhere else, the
	 * requested value is combined with the user asset's own canTransition, and a missing user
	 * asset gives false.
	 */
	public void setCanTransition(boolean canTransition) {
		if(KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage){
			if(this instanceof NeighborGiftActor) {
				if (canTransition && userAsset != null)
					this.canTransition = userAsset.canTransition();
				else
					this.canTransition = false;
			} else {
				this.canTransition = false;
			}
		} else {
			if(canTransition && userAsset != null) {
				this.canTransition = userAsset.canTransition();
			} else {
				this.canTransition = false;
			}
		}
	}

	/**
	 * Rewards come from the state just finished, scaled by harvestCount. When the asset cannot
	 * transition further and a new state exists, the map from the new state's rewards replaces the
	 * first map, while the first call's doobers and happiness additions have already happened.
	 */
	protected void afterStateTransition(AssetState previousState, AssetState newState, Map<Resource, Integer> resourceDifferenceMap, int harvestCount) {

		Map<Resource,Integer> _resourceDifferenceMap = doDoobersWork(previousState, harvestCount) ;
		if(!userAsset.canTransition() && newState != null)
			_resourceDifferenceMap = doDoobersWork(newState, harvestCount);
		User.combineResourceDifferenceMaps(_resourceDifferenceMap, resourceDifferenceMap);
		syncStateChange(newState, _resourceDifferenceMap);
		// Counts one use of a limited-harvest activity, stopping at the maximum;
		// allPreConditionsCompleted blocks further starts once the count reaches it.
		if(userAsset.getMaxRegenerateCount() > 0 && previousState.getActivity().isLimitedHarvest() && userAsset.getRegenerateCount() < userAsset.getMaxRegenerateCount())
			userAsset.setRegenerateCount(userAsset.getRegenerateCount()+1);
		if(newState != null){
            setAsset(newState.getTiledAsset(userAsset.getLevel()));
            canTransition = userAsset.canTransition();
            if(canTransition) {
                activateActivityStatus();
            }
            checkAndStartAutoStateTransition();
        } else {
			// A null next state means the asset is used up; syncStateChange has already sent
			// HARVEST_AND_REMOVE for it.
			KiwiGame.gameStage.removeActor(this);
		}
	}

	/**
	 * Run when the actor is set up from saved data. An asset that can transition may start its
	 * auto activity. An asset that cannot transition pays out its current state's rewards once,
	 * with the level passed as the multiplier; in inventory mode this happens only for
	 * decorations.
	 */
	public void initializeStateTransitions() {
		if(userAsset == null)
			return;
		canTransition = userAsset.canTransition();
		if(canTransition) {
			checkAndStartAutoStateTransition();
		} else {
			try {
				if(!KiwiGame.gameStage.inventoryMode || userAsset.getAsset().getAssetCategory().id.equals(Config.DECORATIONS_CATEGORY_ID)) {
					Map<Resource,Integer> resourceDifferenceMap = doDoobersWork(userAsset.getState(), userAsset.getLevel());
					syncStateChange(userAsset.getState(), resourceDifferenceMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void placeActivityStatus() {
		if(activityStatus != null) {
			activityStatus.activate();
			activityStatus.attach(this);
		}
	}
	
	/**
	 * Has UI side effects: returns false after opening a popup, either because some collectable
	 * cost has a positive quantity or because a limited harvest has used up its regenerations. It
	 * is also false when the actor cannot transition or is already transitioning.
	 */
	protected boolean allPreConditionsCompleted(){
		if(canTransition && !isTransitioning) {
			List<AssetStateCollectable> assetStateCollectables = getCollectableCost(userAsset.getState());
			if(assetStateCollectables != null) {
				for(AssetStateCollectable assetStateCollectable : assetStateCollectables) {
					if(assetStateCollectable.quantity > 0 ) {
						PopupGroup.addPopUp(new CompleteAssetPopup(this, KiwiGame.getSkin()));
						return false;
					}
				}
			}
			if(this.userAsset.getMaxRegenerateCount() > 0 && userAsset.getState().getActivity().isLimitedHarvest() &&   this.userAsset.getRegenerateCount() >= this.userAsset.getMaxRegenerateCount())     {
                ReFillPopup.show(Resource.GOLD, JamPopup.JamPopupSource.AXE_GENERATOR,this.userAsset, UiText.RECHARGE_AXE_GENERATOR_POPUP_TITLE , "axe_refill");
				return false;
			}
			return true;
		}
		return false;
	}
	
	public List<AssetStateCollectable> getCollectableCost(AssetState state) {
		return state.getAllCollectables(userAsset.getLevel());
	}
	
	public Collection<AssetStateReward> getRewards(AssetState state, int multiplier) {
		return state.getAllRewards(multiplier);
	}

	
	public List<AssetStateRewardCollectable> getCollectableRewards(AssetState state, int multiplier) {
		return state.getRewardCollectables(multiplier);
	}

	
	protected void sendActvityStartEventToServer(Map<Resource,Integer> resourceDifferenceMap) {
		ServerApi.takeAction(ServerAction.ACTIVITY_START, this, resourceDifferenceMap, true);
	}
	
	/**
	 * The duration is converted from seconds to milliseconds, so 60 s becomes 60000 ms. A
	 * transition that the user asset already records as running resumes from its stored start time
	 * in seconds, so the elapsed time carries over a restart. Only a fresh transition with
	 * non-zero duration pays its cost and notifies the server.
	 */
	public void startStateTransition(Map<Resource,Integer> resourceDifferenceMap) {
		if(canTransition && ! isTransitioning) {
			currentStateTransitionDuration = userAsset.getActivityDuration() * 1000;
			if(userAsset.isInTransition()) {
				stateTransitionStartEpochTime = (long)userAsset.getActivityStartTime() * 1000;
			} else {
				stateTransitionStartEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
			}

			isTransitioning = true;
            activateActivityStatus();

			//If not in Transition already, call /activity/start
			if(!userAsset.isInTransition() && currentStateTransitionDuration != 0) {
				Map<IGameItem, Integer> gameItemCost = getStateCost(userAsset.getState(), userAsset.getLevel());
				for(IGameItem gameItem : gameItemCost.keySet() ) {
					int count = gameItemCost.get(gameItem);
					// Collectable costs are reduced through a separate server call. Resource costs
					// are written as negative counts into the map that goes out with
					// ACTIVITY_START.
					if(gameItem.getGameItemType().equals(GameItemType.COLLECTABLE)) {
						Collectable collectable = (Collectable) gameItem;
						User.reduceCollectableCountAtServer((Collectable)gameItem, count, User.getCollectableCount(collectable.id));
					}
					if(gameItem.getGameItemType().equals(GameItemType.RESOURCE)) {
						// The map is created lazily, because callers such as auto starts pass
						// null.
						if(resourceDifferenceMap == null) resourceDifferenceMap = User.getNewResourceDifferenceMap();
						resourceDifferenceMap.put(((DbResource) gameItem).getResource(), -count);
					}
				}
				sendActvityStartEventToServer(resourceDifferenceMap);
				HelperActor helperActor = Helper.getAssignedHelper(this);
				if(helperActor != null) {
					helperActor.getUserAnimalHelper().assign(userAsset);
					sendHelperActorEventToServer(helperActor);
				}
                // Stored in server seconds, so that a later startStateTransition with
                // isInTransition true can rebuild the start time in milliseconds.
                userAsset.setActivityStartTime(Utility.getCurrentEpochTimeOnServer());
			}
            // Schedules activity and state notifications to fire after the full duration;
            // completeStateTransition cancels them through cancelNotification.
            if(userAsset.getState() != null){
                NotificationTask.notifyAction(NotificationEventType.ASSET_ACTIVITY, userAsset.getState(), currentStateTransitionDuration, User.getGamePlayNotificationId(userAsset.id));
                NotificationTask.notifyAction(NotificationEventType.ASSET_STATE, userAsset.getState(),  currentStateTransitionDuration, User.getGamePlayNotificationId(userAsset.id));
            }
		}
	}
	
	public void startStateTransitionAtGameStart() {
		startStateTransition(null);
	}

	/**
	 * Auto activities start with no tap. The status widget is hidden first, and tap or
	 * helperReached show it again only briefly.
	 */
	protected void checkAndStartAutoStateTransition() {
		if(!canTransition) {
			return;
		}
		currentActivityIsAuto = userAsset.getNextActivity().isAuto();
		if(currentActivityIsAuto) {
			if(activityStatus != null) {
				activityStatus.deactivate();
			}
			startStateTransition(null);
		}
	}


	

	
	/**
	 * Compares elapsed server milliseconds against the duration with a strict check. With start
	 * 1000, now 61001 and duration 60000, the difference is 60001, so the transition completes; at
	 * exactly 60000 it waits one more frame. The widget timer and popups are updated on every
	 * call.
	 */
	protected boolean checkStateTransition() {
		if(isTransitioning) {
			long diff = Utility.getCurrentEpochTimeMillisOnServer() - stateTransitionStartEpochTime;
			if(activityStatus != null){
				activityStatus.updateTimer((int)diff);
			}
			checkPopups(diff);
			if(diff > currentStateTransitionDuration) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The speed-up countdown is one second ahead: duration 60000 with diff 58500 shows 2500 ms.
	 * Once time is up, an open abandon popup for this same actor is stashed.
	 */
	protected void checkPopups(long diff) {
		if(speedupPopup != null && speedupPopup.visible){
			//add 1 sec so that it does not jump from 1 sec to 3 sec when popup is on
			speedupPopup.updateTimerValue((currentStateTransitionDuration + 1000) - diff);
		}
		if(diff > currentStateTransitionDuration) {
			AbandonTaskPopup abandonTaskPopup = (AbandonTaskPopup)PopupGroup.findPopUp(WidgetId.ABANDON_TASK_POPUP);
			if(abandonTaskPopup != null && abandonTaskPopup.getActiveActor() == this){
				abandonTaskPopup.stash();
			}
		}
	}

	/**
	 * Returns whole seconds, not milliseconds: server seconds minus start milliseconds divided by
	 * 1000, or 0 when idle. showSpeedUpPopup feeds it to getSpeedCost.
	 */
	public long getElapsedTime() {
		long diff = 0;
		if( isTransitioning) {
			diff = Utility.getCurrentEpochTimeOnServer() - stateTransitionStartEpochTime/1000;
		}
		return diff;
	}

	public void completeStateTransitionAtGameStart() {
		completeStateTransition();
	}

	/**
	 * The flag is cleared first, so a second call in the same frame does nothing. The state before
	 * advancing is dereferenced for the quest updates, so a current state must exist. The previous
	 * state is recorded only if none is stored yet, which lets
	 * checkAndStartSpecifiedStateTransition roll back to it.
	 */
	public void completeStateTransition() {
		if(isTransitioning) {
			isTransitioning = false;
			AssetState previousAssetState = userAsset.getState();
			if(userAsset.getPreviousState() == null) {
				userAsset.setPrevAssetState(previousAssetState);
			}
			userAsset.moveToNextState();
			AssetState newState = userAsset.getState();
			Helper.freeAssignedHelper(this);
			cancelNotification(newState);
			Map<Resource,Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
			afterStateTransition(previousAssetState, newState, resourceDifferenceMap, 1);

			QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, previousAssetState.getAsset(), previousAssetState.getActivity());
			QuestTask.notifyAction(ActivityTaskType.SPEED_UP, previousAssetState.getAsset(), previousAssetState.getActivity());
			QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, previousAssetState.getAsset().getAssetCategory(), previousAssetState.getActivity());
			QuestTask.notifyAction(ActivityTaskType.ASSET_STATE, previousAssetState.getAsset(), newState);
			if(newState != null)
				QuestTask.notifyAction(ActivityTaskType.CATEGORY_STATE, previousAssetState.getAsset().getAssetCategory(), newState.name);
		}
	}

	public void cancelNotification(AssetState newState) {
		NotificationTask.cancel(NotificationEventType.ASSET_ACTIVITY, newState, User.getGamePlayNotificationId(userAsset.id));
		NotificationTask.cancel(NotificationEventType.ASSET_STATE, newState, User.getGamePlayNotificationId(userAsset.id));
	}


	/**
	 * The server action depends on whether a next state exists. The state start time is then
	 * stamped in server seconds.
	 */
	protected void syncStateChange(AssetState newState, Map<Resource,Integer> resourceDifferenceMap) {
		if(newState != null) {
			ServerApi.takeAction(ServerAction.CHANGE_ASSET_STATE, this, resourceDifferenceMap, true);
		}else {
			ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, this, resourceDifferenceMap, true);
		}
        if(userAsset != null){
            userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
        }
    }
	
	/**
	 * Refunds the current state's cost through addToUserGameItem into one map, applies it locally,
	 * sends ACTIVITY_CANCEL, resets the activity and frees the helper. The status widget then
	 * shows the start callout again, because isTransitioning is already false.
	 */
	public void cancelStateTransition(Map<Resource, Integer> resourceDifferenceMap) {
		Map<IGameItem, Integer> gameItemAwards = getStateCost(userAsset.getState(), userAsset.getLevel());
		Set<IGameItem> gameItems = gameItemAwards.keySet();
		if(resourceDifferenceMap == null) resourceDifferenceMap = User.getNewResourceDifferenceMap();
		for(IGameItem gameItem : gameItems ) {
			gameItem.addToUserGameItem(gameItemAwards.get(gameItem), resourceDifferenceMap, null, null);
		}
		User.updateResourceCount(resourceDifferenceMap);
		sendCancelActivityEventToServer(resourceDifferenceMap);
		userAsset.cancelActivity();
		isTransitioning = false;
		currentActivityIsAuto = false;
		Helper.freeAssignedHelper(this);
        activateActivityStatus();
	}
	
	protected void sendCancelActivityEventToServer(Map<Resource,Integer> resourceDifferenceMap) {
		ServerApi.takeAction(ServerAction.ACTIVITY_CANCEL, this, resourceDifferenceMap, true);
	}
	
	/**
	 * For limited harvests the badge shows the uses left: a maximum of 5 with a count of 2 shows
	 * 3. Other activities of a regenerating asset hide the badge.
	 */
	protected void showNextActivityCallout() {
		if(activityStatus != null) {
			activityStatus.showCallout(userAsset.getNextActivity());
			if(userAsset.getAsset().maxRegenerateCount > 0) {
				if(userAsset.getState().getActivity().isLimitedHarvest()){
                    activityStatus.setRegenerateCount(userAsset.getMaxRegenerateCount() - userAsset.getRegenerateCount());
                    activityStatus.setCountVisibility(true);
                } else {
                    activityStatus.setCountVisibility(false);
                }
			}
			activityStatus.activate();
			activityStatus.attach(this);
		}	
	}
	
	/**
	 * Applies only to a visible widget of a running auto activity. Returns true on the frame the
	 * widget is hidden, which happens AUTO_ACTIVITY_STATUS_SHOW_TIME ms after the last tap or
	 * helper arrival.
	 */
	protected boolean checkAndHideAutoActivityStatus() {
		if(isTransitioning && currentActivityIsAuto && activityStatus != null && activityStatus.visible) {
			if(Utility.getCurrentEpochTimeMillisOnServer() - autoActivitiyStatusShowEpochTime < Config.AUTO_ACTIVITY_STATUS_SHOW_TIME) {
				return false;
			} else {
				if(activityStatus != null) activityStatus.deactivate();
				autoActivitiyStatusShowEpochTime = 0;
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void pause() {
		super.pause();
		if(activityStatus != null) {
			activityStatus.deactivate();
		}
	}
	
	@Override
	public void resume() {
		super.resume();
		placeActivityStatus();
	}

	/**
	 * With showMessages false, only canTransition is checked; the cost and regeneration checks,
	 * and their popups, are skipped together.
	 */
	public boolean checkPreConditionsOnly(boolean showMessages) {
		if(!canTransition) {
			return false;
		}
		if(showMessages && !allPreConditionsCompleted()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true only when the transition starts at once or a helper is dispatched. When no
	 * helper is required, helperReached runs right away and the method still reaches the final
	 * return false.
	 */
	public boolean checkPreConditionsAndStartStateTransition(boolean checkForAvailableResources) {
        if (!checkPreConditionsOnly(checkForAvailableResources)) {
            //All Preconditions not checked
            return false;
        }
		//If activity is auto or has no duration, start the transition right away
		if(userAsset.getNextActivity().isAuto() || userAsset.getActivityDuration() == 0) {
			startStateTransition(null);
			return true;
		}
		// Ask for Helper and start transition with helper
		else if(helperRequired()){
			// Throws HelperUnavailableException when every helper is busy, which turns into the
			// busy popup and a false result.
			try {
				Helper.actWithNearestFreeHelper(this);
                return true;
			} catch (Helper.HelperUnavailableException e) {
				Gdx.app.debug(this.getClass().getName(), "Helper Unavailable for " + this, e);
				PopupGroup.addPopUp(new EveryonebusyPopup());
				return false;
			}
		}else {
			//Invoke callback immediately, if helper is not required
			helperReached(null, null);
		}
		return false;
	}

		
	protected void onActivityStatusCalloutClick() {
		checkPreConditionsAndStartStateTransition(true);
	}
	
	/**
	 * Taps on secondary wall pieces go to the nearest main border actor. With no user asset, or in
	 * edit mode, the tap is ignored. A single tap always opens the inspect popup; then a running
	 * auto activity re-shows its status briefly, a running manual activity offers speed-up, and an
	 * idle actor tries to start.
	 */
	@Override
	public void tap(int count) {
		// if tapped on wall parts, pass it on to main wall
		if ( name.equals(Config.SECOND_BORDER_NAME)) {
			BorderActor nearestBorderActor = BorderActor.findNearestBorderActor(this);
			if (nearestBorderActor != null && !nearestBorderActor.isBeingRemovedInExpansion)
				nearestBorderActor.tap(count);
			return;
		}

		if (userAsset == null || KiwiGame.gameStage.editMode) return;

		if(count == 1) {
			InspectableAssetPopup.show(userAsset.getState());
			if(canTransition) {
				if(isTransitioning) {
					if(currentActivityIsAuto ) {
						if(activityStatus == null) {
							activateActivityStatus();
						} else {
							activityStatus.activate();
						}
						autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
					} else {
						showSpeedUpPopup();
					}
				} else { 
					checkPreConditionsAndStartStateTransition(true);
				}
			}
		}
	}
	
	/**
	 * Returns null when there is no state or no reward map; otherwise a map of resource amounts
	 * given. Non-positive amounts are skipped. In inventory mode only HAPPINESS is paid, at the
	 * asset's stored happiness count and without adding it again, and collectables are skipped.
	 * Collectables are thrown around the anchor tile, and all doobers are then animated together.
	 */
	protected Map<Resource, Integer> doDoobersWork(AssetState previousState, int harvestCount) {
		Map<Resource,Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
		if(previousState == null) {
			return null;
		}
		Set<Doober> doobers = new HashSet<Doober>();
		Map<IGameItem, Integer> stateIGameItemRewards = getAllStateRewards(previousState, harvestCount);
		if(stateIGameItemRewards == null) {
			return null;
		}
		for(IGameItem gameItem : stateIGameItemRewards.keySet()) {
			int actualGold = stateIGameItemRewards.get(gameItem);
            if(actualGold <= 0) {
                continue;
            }
			if(gameItem.getGameItemType().equals(GameItemType.RESOURCE)) {
				Resource resourceGameItem = ((DbResource)gameItem).getResource();
                if(KiwiGame.gameStage.inventoryMode && !resourceGameItem.name().equals(Resource.HAPPINESS.name())){
                    continue;
                }
				if(KiwiGame.gameStage.inventoryMode) {
					actualGold = userAsset.getHappinessCount();
				}
				doobers.add(Doober.getDoober(resourceGameItem.getDooberTextureAsset(), resourceGameItem, actualGold));
				if(resourceGameItem.equals(Resource.HAPPINESS) && !KiwiGame.gameStage.inventoryMode) {
					userAsset.addHappinessCount(actualGold);
				}
				resourceDifferenceMap.put(resourceGameItem, actualGold);
			}
			if(gameItem.getGameItemType().equals(GameItemType.COLLECTABLE)) {
				Collectable collectable = (Collectable) gameItem;
                if(KiwiGame.gameStage.inventoryMode) {
                    continue;
                }
				Doober doober = collectable.throwAround(getBasePrimaryTile(), actualGold);
                if(doober != null) doobers.add(doober);
			}
		}
		popOutDoobers(doobers);
		return resourceDifferenceMap;
	}
	
	
	/**
	 * Spreads doobers across the actor's width: width 200 with 4 doobers gives spacing 50, raised
	 * to Config.DOOBER_WIDTH if it falls below that. Doobers already in a state are left alone and
	 * do not advance the offset.
	 */
	protected void popOutDoobers(Set<Doober> doobers) {
		if(doobers.isEmpty()) {
			return;
		}
		int availWidth = (int)width;
		int availHeight = (int)height;
		int doobSpacingH = availWidth/ doobers.size();

		if(doobSpacingH < Config.DOOBER_WIDTH) {
			doobSpacingH = Config.DOOBER_WIDTH;
		}
		int doobSpacingShiftH = 0;
		for(Doober doober : doobers) {
			if(doober.currentState != null) {
				continue;
			}
			// Points are computed in actor space, with integer halves and quarters, then turned
			// into screen coordinates and then into fixed UI-stage coordinates, because the
			// doobers are moved on the UI stage.
			Vector2 startPos = toScreenCoordinates(x + availWidth/2, y + availHeight/4);
			Vector2 midPos = toScreenCoordinates(x + (availWidth/2 + doobSpacingShiftH)/2, y + availHeight*3/4);
			Vector2 endPos = toScreenCoordinates(x + doobSpacingShiftH, y - doober.height/4);
			KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(startPos);
			KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(midPos);
			KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(endPos);
			doobSpacingShiftH +=doobSpacingH;

			doober.x = startPos.x;
			doober.y = startPos.y;
			doober.currentState = Doober.DooberState.POPPING_UP;
			// The path runs up to a midpoint above the actor, falls to a shifted landing spot
			// below it, then squash, settle and jerk scaling follow. The doober itself is notified
			// when the sequence ends.
			doober.action(Sequence.$(MoveTo.$(midPos.x, midPos.y, Config.DOOBER_SCALE_TIME),
					MoveTo.$(endPos.x, endPos.y, 2*Config.DOOBER_SCALE_TIME),
					ScaleTo.$(Config.DOOBER_FALL_SCALE_X, Config.DOOBER_FALL_SCALE_Y, Config.DOOBER_SCALE_TIME),
					Parallel.$(MoveBy.$((doober.width)/4, (doober.width)/8, Config.DOOBER_SCALE_TIME), ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)),

					ScaleTo.$(Config.DOOBER_JERK_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
					ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)
					).setCompletionListener(doober));

            if(!KiwiGame.gameStage.editMode) SoundManager.play(SoundConfig.SoundName.DOOBER_DROP);
		}
	}
	
	/**
	 * Shown only when speed-up is enabled, the activity has a duration, and the cost for the
	 * elapsed seconds is above zero. The popup is kept in speedupPopup for countdown updates.
	 */
	protected void showSpeedUpPopup() {
		if(canSpeedUpTransitions) {
			if(userAsset.getActivityDuration() > 0 && userAsset.getSpeedCost(getElapsedTime()) > 0) {
				PopupGroup.addPopUp(speedupPopup = new SpeedUpPopup(this));
			}
		}
	}
	
	protected void onActivityStatusProgressBarClick() {
		if(isTransitioning) {
			showSpeedUpPopup();
		}
	}
	
	@Override
	public void click(WidgetId widgetId) {
		if(userAsset == null) return;

		switch(widgetId) {
		case ACTIVITY_STATUS_CALLOUT_BUTTON:
			onActivityStatusCalloutClick();
			break;
		case ACTIVITY_STATUS_PROGRESS_BAR:
			onActivityStatusProgressBarClick();
			break;
		case UPGRADE_BUTTON:
			UpgradeableActor.showUpgradePopUp(this);
			break;
		default:
			break;
		}
		
	}
	
	
	


	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void helperReached(HelperActor helperActor, Map<Resource, Integer> resourceDifferenceMap) {
		fadeIn();
		startStateTransition(resourceDifferenceMap);
		touchable = true;
		if(activityStatus != null) activityStatus.touchable = true;
		if(isTransitioning) {
			if(currentActivityIsAuto) {
				if(activityStatus == null) {
					activateActivityStatus();
				} else {
					activityStatus.activate();
				}
				autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
			} else {
                SoundManager.resolveAndPlaySound(userAsset.getAsset().getAssetCategory().id, userAsset.getNextActivity().id);
                if(helperActor != null) helperActor.startActivity(userAsset.getNextActivity());
			}
		}
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
	}


    @Override
    public void onGameServerRequestFailure() {
    }

    /**
     * noWalking teleports the helper and starts its activity at once. Otherwise the actor is faded
     * and made untouchable until the helper walks over and helperReached restores it.
     */
    public void doHelperAction(HelperActor helperActor, boolean noWalking) {
		if(noWalking) {
			helperActor.teleportTo(this);
			helperActor.startActivity(userAsset.getNextActivity());
		} else {
			fade();
			touchable = false;
			if(activityStatus != null) activityStatus.touchable = false;
			helperActor.moveTo(this);
		}
	}
	
	@Override
	public void doHelperAction(HelperActor helperActor) {
		doHelperAction(helperActor, false);
	}
	
	@Override
	public float distanceFrom(TileActor tileActor) {
		try {
			float dx = tileActor.isoX - this.getBasePrimaryTile().isoX;
			float dy = tileActor.isoY - this.getBasePrimaryTile().isoY;
	        return (float) Math.sqrt(dx*dx + dy*dy);
        } catch (NullPointerException e) {
	        return -1;
        }
    }

    public float distanceFromOrigin() {
        try{
            float dx = this.getBasePrimaryTile().isoX;
            float dy = this.getBasePrimaryTile().isoY;
            return (float) Math.sqrt(dx*dx + dy*dy);
        } catch (NullPointerException e) {
            return -1;
        }
    }

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}

    @Override
    public void remove() {
        if (parent == null)
            return;

        Helper.freeAssignedHelper(this);
        if(activityStatus != null && activityStatus.parent != null) {
            deactivateActivityStatus();
            activityStatus = null;
        }

        IsometricRenderer.updateDependencyMap(this, 0, false);
        clearBaseTiles();
        if (userAsset != null) {
            userAsset.remove();
        }



        super.remove();
    }
	
	public String display() {
		return "Actor: [pos: (" + getBasePrimaryTile() + "), userAsset: " + userAsset + " ]";
	}
	
	
	private void setFlippedStatus(boolean isFlipped) {
		this.isFlipped = isFlipped;
	}
	
	public boolean isFlipped() {
		return isFlipped;
	}
	
	public TileActor getBasePrimaryTile() {
		return basePrimaryTile;
	}
	
	/**
	 * With the new isometric flag, a non-null anchor immediately recomputes corners and z-orders,
	 * moving the current ones into the old fields.
	 */
	public TileActor setBasePrimaryTile(TileActor basePrimaryTile) {
		this.basePrimaryTile = basePrimaryTile;
        if(Config.USER_NEW_ISOMETRIC_IMPLEMENTATION && this.basePrimaryTile != null){
            setNewCornerIsoCoordinates();
        }
		return basePrimaryTile;
	}

	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		beingDrawn = true;
		super.draw(batch, parentAlpha);
		drawActivityStatus(batch, parentAlpha);

		if(Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION && shouldDrawPosition){
			// The debug label is created and positioned once from the actor's x and y at that
			// moment; later frames only update its text with the anchor tile's coordinates.
			if(showPositionContainer == null){
                showPositionContainer = new Container();
                showPositionLabel = new Label("A",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
                showPositionContainer.add(showPositionLabel);
				showPositionContainer.x = x + (width - showPositionContainer.width)/2;
                showPositionContainer.y = y + (height >Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : height);
                showPositionContainer.assetsLoaded = true;
			}
			showPositionLabel.setText("X: " + basePrimaryTile.isoX +" Y: "+ basePrimaryTile.isoY);
			showPositionContainer.draw(batch, parentAlpha);
		}
	}

	/**
	 * The status widget is drawn in a neighbor village, or when camera zoom is at most half of
	 * Config.MIN_ZOOM. It is created lazily only for an actor drawn this frame, and hidden in edit
	 * mode or when the actor cannot transition.
	 */
	protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
		if(toShowActivityStatus() && ( KiwiGame.isNeighborVillage || !(KiwiGame.gameStage.camera.zoom > Config.MIN_ZOOM/2.0f))) {
			if(activityStatus == null && userAsset != null && beingDrawn) {
				activateActivityStatus();
			}
			if(activityStatus != null && activityStatus.visible && !KiwiGame.gameStage.editMode && canTransition) {
				activityStatus.draw(batch, parentAlpha);
			} else {
				if(activityStatus != null) activityStatus.visible = false;
			}
		}
	}
	
	protected boolean toShowActivityStatus() {
		return canTransition || isTransitioning;
	}
	
	/**
	 * Requires a user asset with a non-null state. Refreshes the graphics and the transition flag,
	 * shows the callout, and starts an auto activity if the next one is auto.
	 */
	public void startStateTransitionIfAny() {
		setAsset(userAsset.getState().getTiledAsset(userAsset.getLevel()));
		canTransition = userAsset.canTransition();
		if(canTransition) {
			activateActivityStatus();
		}
		checkAndStartAutoStateTransition();
	}

	/**
	 * Always true here, so checkPreConditionsAndStartStateTransition dispatches a helper for every
	 * non-auto activity with a duration.
	 */
	public boolean helperRequired() {
        return true;
	}

	/**
	 * Level 1 uses the state's base duration. Higher levels use the first ACTIVITY_TIME_KEY
	 * property stored for that state and level, parsed as an int, so a non-numeric value throws
	 * NumberFormatException. Without a property the base duration is used.
	 */
	public int getActivityDuration(AssetState desiredAssetState) {
		int level = userAsset.getLevel();
		if(level == 1) {
			return desiredAssetState.getActivityDuration();
		}
		List<AssetStateProperty> assetStateProperties = AssetStateProperty.getValue(desiredAssetState.id, level, AssetState.ACTIVITY_TIME_KEY);
		if(assetStateProperties != null &&  assetStateProperties.size() > 0) {
			return Integer.parseInt(assetStateProperties.get(0).value);
		} else {
			return desiredAssetState.getActivityDuration();
		}
	}
	

	/**
	 * Any running activity is cancelled and refunded, then the asset jumps to the desired state
	 * and tries to start without popups. On success the state is synced and the multiplied costs
	 * are charged: resources through updateResourceCount, collectables locally, where a
	 * negative-count failure is only printed. On failure the previous state is restored and
	 * re-armed.
	 */
	public boolean checkAndStartSpecifiedStateTransition(AssetState desiredAssetState, Map<DbResource.Resource, Integer> multipliedResourceCostMap, Map<Collectable, Integer> multipliedCollectableCostMap) {
		if(isTransitioning) {
			cancelStateTransition(null);
		}
		userAsset.moveToSpecifiedState(desiredAssetState);
		if(checkPreConditionsAndStartStateTransition(false)) {
			syncStateChange(desiredAssetState, multipliedResourceCostMap);
			if(multipliedResourceCostMap != null)
				User.updateResourceCount(multipliedResourceCostMap);
			if(multipliedCollectableCostMap != null) {
				for (Collectable collectable : multipliedCollectableCostMap.keySet()) {
					try {
						User.reduceCollectableCount(collectable, multipliedCollectableCostMap.get(collectable), false);
					} catch (User.NegativeCountException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		} else {
			userAsset.moveToSpecifiedState(userAsset.getPreviousState());
			startStateTransitionIfAny();
		}
		return false;
	}

	/**
	 * Holds only the collectable costs for the asset's current level. A collectable listed twice
	 * keeps the quantity of its last entry.
	 */
	public Map<IGameItem, Integer> getStateCost(AssetState state, int harvestCount) {
		Map<IGameItem, Integer> gameItemCost = new HashMap<IGameItem, Integer>();
		int userAssetLevel = userAsset.getLevel();
		List<AssetStateCollectable> collectables = state.getAllCollectables(userAssetLevel);
		if(collectables != null) {
			for(AssetStateCollectable assetState : collectables) {
				gameItemCost.put(assetState.getCollectable(), assetState.quantity);
			}
		}
		return gameItemCost;
	}
	
	/**
	 * Every resource reward is included, and at most one collectable chosen by the probability
	 * model. An index of -1 means none was drawn. Only COLLECTIBLE reward types are added, and a
	 * repeated key keeps its last quantity.
	 */
	public Map<IGameItem, Integer> getAllStateRewards(AssetState previousState, int harvestCount) {
		Map<IGameItem, Integer> awards = new HashMap<IGameItem, Integer>();
		Collection<AssetStateReward> stateRewards = getRewards(previousState, harvestCount);
		for(AssetStateReward assetStateReward : stateRewards) {
			awards.put(assetStateReward.getDbResource(), assetStateReward.quantity);
		}

		List<Float> probabilities = new ArrayList<Float>();
		List<AssetStateRewardCollectable> stateRewardCollectables = getCollectableRewards(previousState, harvestCount);
		for(AssetStateRewardCollectable rewardCollectable : stateRewardCollectables) {
			probabilities.add(rewardCollectable.getProbability());
		}

		DistributedProbabilityModel model = new DistributedProbabilityModel(probabilities, false);
		int rewardCollectableIndex = model.getNextIndex();
		if(rewardCollectableIndex == -1) {
			return awards;
		}
		AssetStateRewardCollectable.RewardType rewardType = null;
		AssetStateRewardCollectable rewardCollectable = stateRewardCollectables.get(rewardCollectableIndex);
		rewardType = rewardCollectable.getRewardType();
		if(rewardType != null) {
			Collectable reward = null;
			switch(rewardType) {
			case COLLECTIBLE:
				reward = (Collectable)rewardCollectable.getReward();
				if(reward != null) {
					awards.put(reward, rewardCollectable.quantity);
				}
				break;
			default:
				break;
			}
		}
		return awards;
	}
	
	/**
	 * Shows the busy popup as a side effect when no helper is free.
	 */
	public boolean checkForAvailableHelper() {
		HelperActor freeHelperActor = Helper.getFreeHelper();
		
		if(freeHelperActor != null) {
			return true;
		} else {
			PopupGroup.addPopUp(new EveryonebusyPopup());
			return false;
		}
	}

	/**
	 * Milliseconds left in the activity, clamped at 0. It reads the last start time and duration,
	 * so the result means something only while transitioning.
	 */
	public long getRemainingActivityDuration() {
		long diff = Utility.getCurrentEpochTimeMillisOnServer() - stateTransitionStartEpochTime;
		return (diff > currentStateTransitionDuration)?0 :(currentStateTransitionDuration - diff);
	}

	private boolean isSymmetric(){
		return getTilesX() == getTilesY();
	}

	public boolean hasDirtyTile() {
		for(int i =0;i<allBaseTiles.size();i++){
            if(allBaseTiles.get(i).isTileDirty()){
                return true;
            }
        }
		return false;
	}

    /**
     * The context-selected actor sorts highest and paths lowest. Actors on shadow-marked tiles
     * take a relative order. Otherwise the value is the larger corner sum times -100, plus 1 for
     * ActionActor: corner sums 11 and 10 give -1100, or -1099.
     */
    public int getComputedZOrder() {

        if(KiwiGame.gameStage.contextSelectedActor != null && KiwiGame.gameStage.contextSelectedActor.equals(this)){
            return Integer.MAX_VALUE;
        }

        if(isPath()){
            return Integer.MIN_VALUE;
        }

        if(hasDirtyTile()){
            return getRelativeZOrder();
        }

        int zOrder = Math.max(leftZOrder,rightZOrder);
        if (this instanceof ActionActor) {
            zOrder *= -100;
            zOrder += 1;
        } else {
            zOrder *= -100;
        }
        return zOrder;
    }

    /**
     * Takes the lowest -100 times max-corner-sum over every actor registered on this actor's
     * tiles, then subtracts 5, or 4 for ActionActor. Sums 11 and 14 give -1400, so the result is
     * -1405 or -1404. If none of the tiles has a list, the result is Integer.MAX_VALUE minus 5 or
     * 4.
     */
    private int getRelativeZOrder() {
        int zOrder = Integer.MAX_VALUE;

        for (int i = 0; i < allBaseTiles.size(); i++) {
            TileActor tileActor = allBaseTiles.get(i);
            List<PlaceableActor> tileShadowActors = IsometricRenderer.dirtyTileActorMap.get(tileActor);
            if(tileShadowActors != null) {
                for(int j = 0; j< tileShadowActors.size();j++){
                    PlaceableActor  placeableActor = tileShadowActors.get(j);
                    int zOrder1 = Math.max(placeableActor.leftZOrder,placeableActor.rightZOrder);
                    zOrder1 *= -100;
                    if(zOrder >= zOrder1){
                        zOrder = zOrder1;
                    }
                }
            }
        }

        if (this instanceof ActionActor) {
            zOrder -= 4;
            return zOrder;
        } else {
            zOrder -= 5;
            return zOrder;
        }
    }

    /**
     * Square footprints are skipped. Two diagonal sweeps start at the left and right corners. Each
     * pass covers tilesX+1 or tilesY+1 tiles, then steps both coordinates by 1 while their sum
     * stays below the end z-order. Each sweep body runs at least once. Only tiles whose z-order
     * does not exceed the right-corner sum are marked.
     */
    public void setShadowTileDirty(boolean isDirty, boolean isOldCorner) {
        //No need to set isDirty on Symmetric Assets
        if(isSymmetric()){
            return;
        }
        boolean iterateX = true;
        int shadowStartX = leftCornerIsoX;
        int shadowStartY = leftCornerIsoY;
        int shadowEndZOrder = rightZOrder;

        // use the previous corner position
        if (isOldCorner) {
            shadowStartX = this.oldLeftCornerIsoX;
            shadowStartY = this.oldLeftCornerIsoY;
            shadowEndZOrder = this.oldRightZOrder;
        }

        while (iterateX) {
            for (int i = 0; i <= getTilesX(isOldCorner); i++) {
                TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(shadowStartX + i, shadowStartY);
                if (tileActor != null && tileActor.getZOrder() <= shadowEndZOrder) {
                    tileActor.setTileDirty(isDirty);
                    List<PlaceableActor> tileShadowActors = IsometricRenderer.dirtyTileActorMap.get(tileActor);
                    if (isDirty) {
                        if (tileShadowActors == null) {
                            tileShadowActors = new ArrayList<PlaceableActor>();
                        }
                        // Marking the same tile twice adds this actor twice; each clear removes
                        // only one occurrence.
                        tileShadowActors.add(this);
                    } else {
                        if (tileShadowActors != null) {
                            tileShadowActors.remove(this);
                        }
                    }
                    // The list is written back even on a clear, so clearing a tile that had no
                    // list stores a null entry for it.
                    IsometricRenderer.dirtyTileActorMap.put(tileActor, tileShadowActors);
                }
            }
            shadowStartX++;
            shadowStartY++;
            iterateX = shadowStartX + shadowStartY < shadowEndZOrder ;
        }

        boolean iterateY = true;
        int shadowStartXT = isOldCorner ? this.oldRightCornerIsoX : rightCornerIsoX;
        int shadowStartYT = isOldCorner ? this.oldRightCornerIsoY : rightCornerIsoY;
        while (iterateY) {
            for (int i = 0; i <= getTilesY(isOldCorner); i++) {
                TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(shadowStartXT, shadowStartYT + i);
                if (tileActor != null && tileActor.getZOrder() <= shadowEndZOrder) {
                    tileActor.setTileDirty(isDirty);
                    List<PlaceableActor> tileShadowActors = IsometricRenderer.dirtyTileActorMap.get(tileActor);
                    if (isDirty) {
                        if (tileShadowActors == null) {
                            tileShadowActors = new ArrayList<PlaceableActor>();
                        }
                        tileShadowActors.add(this);
                    } else {
                        if (tileShadowActors != null) {
                            tileShadowActors.remove(this);
                        }
                    }
                    IsometricRenderer.dirtyTileActorMap.put(tileActor, tileShadowActors);
                }
            }
            shadowStartXT++;
            shadowStartYT++;
            iterateY = shadowStartXT + shadowStartYT < shadowEndZOrder;
        }
    }

	@Override
	public void delete() {
		super.delete();
		setShadowTileDirty(false, false);
		KiwiGame.gameStage.reOrderAssetList();
	}

	public boolean canTransition() {
		return canTransition;
	}

	/**
	 * Does nothing unless the actor can transition. A new widget is taken from the pool only while
	 * the actor is drawn, so an off-screen actor without one waits until it is drawn. A running
	 * activity gets its timer set from the duration and elapsed time; an idle one gets the
	 * next-activity callout.
	 */
	protected void activateActivityStatus() {
		if(!canTransition) {
			return;
		}

		if(!beingDrawn && activityStatus == null) {
			return;
		}

		if (beingDrawn && activityStatus == null){
			activityStatus = ActivityStatus.obtain(this);
		}

		if(isTransitioning) {
			activityStatus.initializeTimer(currentStateTransitionDuration);
			activityStatus.updateTimer((int)(Utility.getCurrentEpochTimeMillisOnServer() - stateTransitionStartEpochTime));
		} else if(canTransition) {
			showNextActivityCallout();
		}
		placeActivityStatus();
	}
	
	protected void deactivateActivityStatus() {
	if(activityStatus != null) {
			activityStatus.free();
			activityStatus = null;
		}
		
	}
	
	/**
	 * Empty here; startStateTransition calls it after assigning a helper, so this is where any
	 * server event for the helper would be sent.
	 */
	protected void sendHelperActorEventToServer(HelperActor helperActor) {
	}

	public boolean isCurrentActivityAuto() {
		return currentActivityIsAuto;
	}

	public void toggleSpeedUpTransitions(boolean enable) {
		canSpeedUpTransitions = enable;
	}

	/**
	 * Centers the camera on the anchor tile, so this assumes the actor has been placed.
	 */
	public void questTaskCallBack() {
		KiwiGame.gameStage.moveCameraToTileActor(getBasePrimaryTile());
	}
}
