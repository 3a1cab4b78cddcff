/*
 * Builds the player's map from saved asset records at load time. It filters the assets and indexes
 * each one by the tiles it covers, then scans the map rows to create base tiles between
 * first-border pieces and place those pieces. It then places the other assets, repairs isolated
 * border pieces, rings the border with second-border tiles, and moves assets that collided onto
 * free tiles. One instance from getInstance holds the per-load working lists and the running
 * min/max iso bounds, which it copies into the Config map start and end fields. Static collections
 * are shared with other classes and emptied by the dispose methods; initialize needs
 * User.userDataWrapper and KiwiGame.gameStage ready.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.crashreport.LogEventType;
import com.draviria.events.EventManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAssetRenderer {

    /**
     * Base tile coordinates grouped by the zone index from User.baseTilesPositionModel. Tile
     * creation and border repair fill it; initialize hands it to the game stage and then empties
     * it.
     */
    public static HashMap<Integer, ArrayList<Integer[]>> baseTileCoords = new HashMap<Integer, ArrayList<Integer[]>>();
    /**
     * Lazily built cache of second-border tiled assets, one slot per index from
     * secondBorderActorPositionModel. createSecondBorderActor fills it and disposeOnFinish drops
     * it.
     */
    private static TiledAsset[] secondBorderAssets;
    /**
     * Maps a user asset id to its placed UserAsset. initialize replaces it, placeUserAsset fills
     * it, and disposeAfterInitialize sets it to null, so it is null from then until the next
     * initialize.
     */
    public static Map<Long, UserAsset> userAssetIdMap = new HashMap<Long, UserAsset>();

    /**
     * Set true by initialize; nothing in this class sets it back to false.
     */
    public static boolean initialRender = false;
    /**
     * Set by the list-based checkInconsistentData whenever it removes a border piece, and cleared
     * by addSecondBorderAssets_IncludingCorner before the check and after the repair. The
     * no-argument checkInconsistentData declares a local of the same name, which hides this field.
     */
    public static boolean foundInConsistency = false;
    /**
     * Placed assets whose actor is a NeighborGiftActor, collected by placeUserAsset and cleared by
     * disposeOnFinish.
     */
    public static List<UserAsset> neighborGiftUserAssetList = new ArrayList<UserAsset>();
    /**
     * Placed assets whose actor is a LostCargoActor, collected by placeUserAsset and cleared by
     * disposeOnFinish.
     */
    public static List<UserAsset> lostCargoAssetList = new ArrayList<UserAsset>();
    /**
     * Trimmed, lower-cased ids of assets that match Config.LE_ASSETS_REGEX. Only
     * populateUserAssetPositionMap adds to it, and no method in this class clears it, so entries
     * build up over repeated loads.
     */
    public static List<String> leAssetsNotToBeRemovedList = new ArrayList<String>();

    /**
     * Carries a message for logHandledExceptions when thicket data is inconsistent; here it is
     * only created and logged, never thrown.
     */
    public static class InConsistentDataException extends Exception{
        InConsistentDataException(String message){
            super(message);
        }
    }
    
    /**
     * Every BorderActor made by addFirstBorder or returned by placeUserAsset. Both consistency
     * checks walk this list, and the second border is built around each entry.
     */
    private List<BorderActor> borderActorList = new ArrayList<BorderActor>();
    /**
     * Actors that take their shape from their neighbours; checkForCorner runs on each one only
     * after all placement is done.
     */
    private List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();
    
    /**
     * Running bounds of occupied tiles. They start at 0, and updateMinMaxPosition only ever widens
     * them, so the scanned area includes column 0 and row 0 unless addFirstBorder overwrites them.
     */
    private int minIsoX = 0;
    private int minIsoY = 0;
    private int maxIsoX = 0;
    private int maxIsoY = 0;
    
    /**
     * Tile-to-asset index with key x * Integer.MAX_VALUE + y, computed as a long. Tile (2,3) gives
     * 2*2147483647+3 = 4294967297. Every tile an asset covers maps to that same asset.
     */
    public Map<Long, UserAsset> userAssetPositionMap = new HashMap<Long, UserAsset>();
    /**
     * Each actor returned by placeUserAsset, null results included. After a border repair the
     * multi-tile ones are anchored again.
     */
    private List<PlaceableActor> tempPlaceableActors = new ArrayList<PlaceableActor>();
    /**
     * Non-border assets found by the tile scan at their own origin tile. placeFirstPriorityAssets
     * places them, but only on the path without expansions.
     */
    private List<UserAsset> firstPriorityAssets = new ArrayList<UserAsset>();
    /**
     * Assets that overlapped tiles already taken. afterAssetPlacement moves them to free tiles,
     * and their count drives the reshuffle check.
     */
    public List<UserAsset> sameLocationAssets = new ArrayList<UserAsset>();
    private List<UserAsset> leastPriorityAssets = new ArrayList<UserAsset>();
    /**
     * Flipped each time the left-to-right scan of a row meets a first-border piece. While it is
     * true, tiles on the left-moving side become base tiles, so only the stretch between two
     * border pieces is filled.
     */
    private boolean createTileActorsPositiveX = false;
    /**
     * Same toggle for the scan that moves right to left from maxX.
     */
    private boolean createTileActorsNegativeX = false;
    
    
    /**
     * Created lazily by getInstance; disposeOnFinish sets it to null so the next load gets fresh
     * lists and bounds.
     */
    private static UserAssetRenderer userAssetRenderer = null;
    
    private UserAssetRenderer(){
        
    }
    
    /**
     * Creates the instance on first use with no synchronization, so it expects calls from a single
     * thread.
     */
    public static UserAssetRenderer getInstance(){
        if(userAssetRenderer == null){
            userAssetRenderer = new UserAssetRenderer();
        }
        return userAssetRenderer;
    }



    public void initialize(){

    	// A new map is created here, so nothing left over from an earlier load is seen; instance
    	// lists rely instead on being cleared at the end of afterAssetPlacement.
    	baseTileCoords = new HashMap<Integer, ArrayList<Integer[]>>();
        userAssetIdMap = new HashMap<Long, UserAsset>();
        initialRender = true;
        
        // The UPDATE_MARKET flag chooses the data-driven build; otherwise the deprecated methods
        // lay out a fixed starter map.
        if (ServerConfig.UPDATE_MARKET) {
        	if(Config.LOADING_DEBUG) {
    			Gdx.app.debug("LOADING TAG", "start user asset rendering 1 " + System.currentTimeMillis());
    			KiwiGame.deviceApp.leaveBreadCrumbs("LOADING TAG start user asset rendering 1 " +System.currentTimeMillis());
    			
    		}
            // Expansion mode is on only when the user has at least one expansion record. It
            // decides whether assets are placed straight away or first indexed in
            // userAssetPositionMap.
            if (User.userDataWrapper.userExpansions != null
                    && User.userDataWrapper.userExpansions.length != 0) {
                Config.USE_USER_EXPANSION = true;
            } else {
                Config.USE_USER_EXPANSION = false;
            }

            // Neighbor gifts are treated as user assets
            if (User.userDataWrapper.userNeighborGifts != null && User.userDataWrapper.userNeighborGifts.length > 0) {
                // Gifts are appended after the assets: with 40 assets and 3 gifts the new array
                // has 43 entries, and the gifts sit at positions 40 to 42. The array replaces the
                // wrapper's own, so every later pass sees the gifts too.
                UserAsset[] userAssets = new UserAsset[User.userDataWrapper.userAssets.length
                        + User.userDataWrapper.userNeighborGifts.length];
                System.arraycopy(User.userDataWrapper.userAssets, 0, userAssets, 0,
                        User.userDataWrapper.userAssets.length);
                System.arraycopy(User.userDataWrapper.userNeighborGifts, 0, userAssets,
                        User.userDataWrapper.userAssets.length, User.userDataWrapper.userNeighborGifts.length);
                User.userDataWrapper.userAssets = userAssets;
            }

            
            
            // Without expansions, populateUserAssetPositionMap fills the position map and the
            // bounds that the row scan below reads, so it has to run before
            // createTileActorsAndPlaceBorderAssets.
            if (Config.USE_USER_EXPANSION) {
            	UserExpansion.getFirstBorderUserAssets();
            } else {
            	populateUserAssetPositionMap();
            }
            
            if(Config.LOADING_DEBUG) {
    			Gdx.app.debug("LOADING TAG", "start creating time actors " + System.currentTimeMillis());
    		}
            
            // Creates base tiles and places first-border pieces by walking the bounds worked out
            // above.
            createTileActorsAndPlaceBorderAssets();
            
            if(Config.LOADING_DEBUG) {
    			Gdx.app.debug("LOADING TAG", "start placing assets " + System.currentTimeMillis());
    		}
            
            // With expansions every saved asset is placed here. Otherwise only the first-priority
            // assets gathered by the scan are placed.
            if (Config.USE_USER_EXPANSION
                    ) {
            	placeUserAssets();
            } else {
            	placeFirstPriorityAssets();
            }
            // Refreshes the name plate's happiness image once the assets are down, skipping this
            // when the HUD or the name plate is missing.
            ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
            if (activeModeHud != null) {
                if (activeModeHud.namePlate != null) {
                    activeModeHud.namePlate.updateHappinessImage();
                }
            }
        } else {
    	      // Fixed layout: a rectangular border, then the interior tiles, then a fixed set of
    	      // starter assets.
    	      addFirstBorder();
    	      createTileActors();
    	      createFirstAssets();
        }
    	
    	if(Config.LOADING_DEBUG) {
			Gdx.app.debug("LOADING TAG", "start after asset placement " + System.currentTimeMillis());
		}
    	
    	// Runs on both paths: the border check, the second border, moving colliding assets, and
    	// placing least-priority assets.
    	afterAssetPlacement();
    	
    	
    	// Gives the stage every base tile coordinate gathered during this load, then empties the
    	// shared map.
    	KiwiGame.gameStage.addBaseTileCoords(baseTileCoords);
    	baseTileCoords.clear();
    	
        if(Config.LOADING_DEBUG) {
			Gdx.app.debug("LOADING TAG", "end of user asset rendering" + System.currentTimeMillis());
			KiwiGame.deviceApp.leaveBreadCrumbs("LOADING TAG" +"end of user asset rendering" + System.currentTimeMillis());
			
		}
    }

    /**
     * Sorts each saved asset into one bucket: skipped because its Asset is missing, set aside for
     * another location, least priority, moved to inventory, collided, or written into the position
     * map over its whole footprint. Written assets widen the map bounds tile by tile.
     */
    private void populateUserAssetPositionMap() {
        // The other-location list is emptied first only when local storage of user data is on;
        // otherwise new entries are added to whatever it already holds.
        if(Config.ENABLE_LOCAL_STORE_USER_DATA) {
            User.userData.otherLocationUserAssets.clear();
        }

        for(UserAsset userAsset : User.userDataWrapper.userAssets) {
            Asset asset = userAsset.getAsset();
            // A missing Asset record is logged and the asset is skipped. During a neighbour visit
            // the same error is reported an extra time with its own message.
            if(asset == null){
                KiwiGame.deviceApp.leaveBreadCrumbs(userAsset.toString());
                if(KiwiGame.isVisitingNeighbor){
                    KiwiGame.deviceApp.getCustomLogger().log(userAsset.toString());
                    KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Inconsistent Data"), LogEventType.INCONSISTENT_DATA_ERROR);
                    KiwiGame.deviceApp.logHandledExceptions(new Exception("Inconsistent Data : asset null in neighbour visit"));
                }
                KiwiGame.deviceApp.getCustomLogger().log(userAsset.toString());
                KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Inconsistent Data"), LogEventType.INCONSISTENT_DATA_ERROR);
                KiwiGame.deviceApp.logHandledExceptions(new Exception("Inconsitent Data: Asset Null in populateUserAssetPositionMap()"));
                continue;
            }

            if(asset.id.matches(Config.LE_ASSETS_REGEX)){
                leAssetsNotToBeRemovedList.add(asset.id.trim().toLowerCase());
            }

            //assets of other locations are set aside; only their inventory items go on
            if(Config.CURRENT_LOCATION.isSupported(asset) == false) {
                User.userData.otherLocationUserAssets.add(userAsset);
                if(userAsset.isInventoryItem() ==  false) {
                    continue;
                }
            }

            if (isLeastPriorityAsset(userAsset)) {
                leastPriorityAssets.add(userAsset);
            } else {
                boolean placeInPositionMap = true;

                //handling items in Inventory
                if(userAsset.isInventoryItem()){
                    //Deal with removing and adding the asset to InventoryMap
                    UserAsset userAssetTemp = new UserAsset(userAsset.id, userAsset.getAssetStateId(), userAsset.getState(true), userAsset.x, userAsset.y, userAsset.getStateStartTime(),
                            userAsset.getActivityStartTime(), userAsset.getFlipStatus(), userAsset.getHappiness(), userAsset.isInventoryItem(), userAsset.getRegenerateCount(), userAsset.getMaxRegenerateCount(), userAsset.getLevel(),
                            userAsset.getCraftitem());

                    userAssetTemp.remove();
                    userAssetTemp.addUserAssetToInventory();
                    placeInPositionMap = false;        //We need not add inventory Item to the map
                    continue;
                }

                // Footprint end, inclusive: an asset at (4,6) that is 2 by 3 tiles covers x 4..5
                // and y 6..8.
                int maxX = userAsset.x + userAsset.getNumTilesX() - 1;
                int maxY = userAsset.y + userAsset.getNumTilesY() - 1;
                for (int i = userAsset.x; i <= maxX; i++) {
                    for (int j = userAsset.y; j <= maxY; j++) {
                        // Looks for an asset already written to each footprint tile. The break
                        // leaves only the y loop, so later columns are still checked and can log
                        // again.
                        UserAsset existingAsset = userAssetPositionMap.get((long) i * Integer.MAX_VALUE + j);

                        if (existingAsset != null ) {
                            System.out.println("UserId :"+User.getUserId() + "UserAsset Id " + userAsset.id + " , " + userAsset.getAsset().id + ":::: Same location asset : " + existingAsset.id + "," + existingAsset.getAsset().id);
                            Exception e = new Exception("Same Location Asset in not Null");
                            KiwiGame.deviceApp.getCustomLogger().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);
                            KiwiGame.deviceApp.logHandledExceptions(e);
                            // A first-border asset wins a collision. The existing asset is taken
                            // off all of its tiles and queued for moving, and the border asset's
                            // own tiles are written below. Any other asset that collides is queued
                            // itself instead.
                            if (!userAsset.getAsset().isFirstBorder()) {
                                placeInPositionMap = false;
                                break;
                            }
                            //remove existing asset at (i,j) and place this asset;
                            removeFromUserAssetPositionMap(existingAsset);
                            if (!sameLocationAssets.contains(existingAsset)) {
                                sameLocationAssets.add(existingAsset);
                            }
                        }
                    }
                }

                // Writes the asset under every footprint key and widens the bounds with each
                // covered tile.
                if (placeInPositionMap) {
                    for (int i = userAsset.x; i <= maxX; i++) {
                        for (int j = userAsset.y; j <= maxY; j++) {
                            userAssetPositionMap.put((long) i * Integer.MAX_VALUE + j, userAsset);
                            updateMinMaxPosition(i, j);
                        }
                    }
                }else {
                    if (!sameLocationAssets.contains(userAsset)) {
                        sameLocationAssets.add(userAsset);
                    }
                }
            }
        }
    }

    /**
     * Builds keys from the asset's current x, y and tile counts, so it only removes what was
     * written while those values were the same.
     */
    private void removeFromUserAssetPositionMap(UserAsset userAsset) {
        int maxX = userAsset.x + userAsset.getNumTilesX() - 1;
        int maxY = userAsset.y + userAsset.getNumTilesY() - 1;
        for (int i = userAsset.x; i <= maxX; i++) {
            for (int j = userAsset.y; j <= maxY; j++) {
                userAssetPositionMap.remove((long) i*Integer.MAX_VALUE+j);
            }
        }
    }

    /**
     * Event parameters for a reshuffle log entry; the only caller passes the number of colliding
     * assets, which goes in as a decimal string.
     */
    public Map<String, String> getExtraParamsForReshuffleEvent(int reshufflePhotoId){
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("str_1", "reshuffle");
        eventParams.put("int_1", ""+reshufflePhotoId);
        return eventParams;
    }

    /**
     * Runs after the main placement: border checks and the second border, then the reshuffle
     * check, then moving colliding assets, then least-priority assets, then corner orientation.
     */
    private void afterAssetPlacement() {
        addSecondBorderAssets_IncludingCorner();

        // too many same location assets: reset the thicket at most every 12 hours, else log a reshuffle event
        long lastResetTime = Long.parseLong(User.getPreference("last_reset_time", "0"));
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        // A shuffleLimit of 0 or less turns this off. With a limit of 20 and 25 colliding assets
        // the block runs.
        if (GameParameter.shuffleLimit > 0 && sameLocationAssets.size() > GameParameter.shuffleLimit) {
            //reshuffle logic.
            if(currentTime - lastResetTime > 43200){
                //reset thicket
                UserExpansion.resetThicket();
                // The reset time is stored locally and on the server before the forced restart, so
                // the next load falls under the wait.
                User.setPreference("last_reset_time", Long.toString(currentTime));
                ServerApi.addUserPreferencesOnServer("last_reset_time", Long.toString(currentTime), true);
                //call function to manually restart the game.
                KiwiGame.deviceApp.forceRestart();
            }else {
                // Within the wait, only a business event with the player's XP level and the
                // collision count is logged.
                EventManager.logBIEvent("generic_event", User.getLevel(DbResource.Resource.XP), getExtraParamsForReshuffleEvent(sameLocationAssets.size()));
            }
        }
        for(UserAsset userAsset : sameLocationAssets) {
            TileActor newPositionTile = null;
            // Takes the first free tile that can hold the asset's whole footprint. If none fits,
            // the asset is not placed at all.
            for(TileActor tile : TileActor.freeTiles) {
                if(tile.isAvailable(userAsset.getNumTilesX(), userAsset.getNumTilesY())) {
                    newPositionTile = tile;
                    break;
                }
            }
            if(newPositionTile != null){
                userAsset.x = newPositionTile.isoX;
                userAsset.y = newPositionTile.isoY;
                // The asset's saved x and y are moved to the chosen tile before it is placed, and
                // the resulting actor is recorded as repositioned.
                PlaceableActor placeableActor = placeUserAsset(userAsset);
                if(placeableActor != null){
                    KiwiGame.gameStage.repositionedActors.add(placeableActor);
                }
            }
            // Runs once for each colliding asset, inside the loop.
            KiwiGame.gameStage.syncRepositionedActors();
        }

        for(UserAsset userAsset : leastPriorityAssets) {
            // A least-priority asset keeps its saved spot or is dropped with a log line; it is
            // never moved to a free tile.
            TileActor tileActor = TileActor.getTileActorAt(userAsset.x, userAsset.y);
            if(tileActor != null && tileActor.isAvailable(userAsset.getAsset().numTilesX, userAsset.getAsset().numTilesY)){
                placeUserAsset(userAsset);
            } else {
                Gdx.app.log(this.getClass().getSimpleName(), "Unable to place asset, ignoring : " + userAsset.id + ", " + userAsset.getAsset().id);
            }
        }
        // Runs after everything is placed, so each corner check sees its final neighbours.
        setRelativeActorsOrientation();
        // Empties these lists so the next run on the same instance starts clean;
        // firstPriorityAssets, tempPlaceableActors and borderActorList are not cleared here.
        leastPriorityAssets.clear();
        sameLocationAssets.clear();
    }

    @Deprecated
     public void addFirstBorder() {
    	int localMinX = Config.MAP_END_X - 2;
        int localMinY = Config.MAP_END_Y - 2;
    
        for(int i = 0 ; i <= localMinX; i++ ) {
            BorderActor borderActor = createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(i, 0, true));
            borderActorList.add(borderActor);
            borderActor = createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(i, localMinY, true));
            borderActorList.add(borderActor);
        }

        for(int j = 1; j < localMinY; j++) {
            BorderActor borderActor = createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt( 0,j, true));
            borderActorList.add(borderActor);
            borderActor = createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(localMinX, j, true));
            borderActorList.add(borderActor);
        }
        // The bounds are copied from Config, not taken from the pieces drawn above.
        minIsoX = Config.MAP_START_X;
        minIsoY = Config.MAP_START_Y;
        
        maxIsoX = Config.MAP_END_X;
        maxIsoY = Config.MAP_END_Y;
    }

    private void setRelativeActorsOrientation() {
        for (RelativeActor relativeActor : relativeActorList) {
            relativeActor.checkForCorner();
        }
    }
    
    /**
     * Calls getAsset without a null check; both callers skip assets whose Asset is null before
     * they get here.
     */
    private boolean isLeastPriorityAsset(UserAsset userAsset) {
        return userAsset.getAsset().isAutoGeneratedAsset() || userAsset.getAsset().isNeighborGift();
    }
    
    /**
     * Widens the bounds to include one tile and copies them into Config straight away. With bounds
     * 0..10 on both axes, tile (-3,12) sets MAP_START_X to -3 and MAP_END_Y to 12.
     */
    public void updateMinMaxPosition(int x, int y) {
        if (x < minIsoX)
            minIsoX = x;
        if (x > maxIsoX)
            maxIsoX = x;

        if (y < minIsoY)
            minIsoY = y;
        if (y > maxIsoY)
            maxIsoY = y;

        Config.MAP_START_X = minIsoX;
        Config.MAP_START_Y = minIsoY;

        Config.MAP_END_X = maxIsoX;
        Config.MAP_END_Y = maxIsoY;
    }
    
    /**
     * Origin-only version: it widens the bounds with the asset's x and y but not its far corner,
     * and does nothing when the Asset record is missing.
     */
    private void updateMinMaxPosition(UserAsset userAsset) {
    	if (userAsset.getAsset() == null) 
    		return;
        	
        if (userAsset.x < minIsoX)
            minIsoX = userAsset.x;
        if (userAsset.x > maxIsoX)
            maxIsoX = userAsset.x;

        if (userAsset.y < minIsoY)
            minIsoY = userAsset.y;
        if (userAsset.y > maxIsoY)
            maxIsoY = userAsset.y;

        Config.MAP_START_X = minIsoX;
        Config.MAP_START_Y = minIsoY;

        Config.MAP_END_X = maxIsoX;
        Config.MAP_END_Y = maxIsoY;

    }
    
    public UserAsset getUserAssetAtPosition(int x, int y) {
        // position key combines both iso coordinates
        return userAssetPositionMap.get((long) x*Integer.MAX_VALUE+y);
    }
    
    // final method to populate tiles
    private void createTileActorsAndPlaceBorderAssets() {
        int minX = this.minIsoX - 1;
        int maxX = this.maxIsoX + 1;
        UserAsset userAsset;
        for (int j = this.maxIsoY; j >= minIsoY; j--) {
            for (int i = this.minIsoX; i <= this.maxIsoX; i++) {
                minX++;
                maxX--;

                if (minX <= maxX) {
                    // The tile is added before the toggle below, so the tile of the border piece
                    // that opens a stretch is left out and the tile of the piece that closes it is
                    // included.
                    if (createTileActorsPositiveX) {
                        checkAddToBaseTiles(TileActor.getTileActorAt(minX, j, true));
                    }

                    if (createTileActorsNegativeX) {
                        checkAddToBaseTiles(TileActor.getTileActorAt(maxX, j, true));
                    }

                    userAsset = getUserAssetAtPosition(minX, j);

                    if (userAsset != null) {
                        // A first-border piece flips its side's flag and is placed immediately.
                        // Other assets are only queued, through their origin tile.
                        if (userAsset.getAsset().isFirstBorder()) {
                            createTileActorsPositiveX = !createTileActorsPositiveX;
                            placeUserAsset(userAsset);
                        } else {
                            checkAndAddToFirstPriorityAssets(userAsset, minX, j);
                        }
                    }

                    userAsset = getUserAssetAtPosition(maxX, j);

                    if ((minX != maxX) && userAsset != null) {
                        if (userAsset.getAsset().isFirstBorder()) {
                            createTileActorsNegativeX = !createTileActorsNegativeX;
                            placeUserAsset(userAsset);
                        } else {
                            checkAndAddToFirstPriorityAssets(userAsset, maxX, j);
                        }
                    }
                }
            }

            // Clears the toggles and resets the two cursors so one row's open stretch cannot carry
            // into the next row.
            createTileActorsPositiveX = false;
            createTileActorsNegativeX = false;
            minX = this.minIsoX - 1;
            maxX = this.maxIsoX + 1;
        }
    }
    
    /**
     * Only the asset's own origin tile qualifies, so an asset spanning several tiles is queued
     * once. A 2 by 2 asset at (3,4) is met at four tiles but added only at (3,4).
     */
    private void checkAndAddToFirstPriorityAssets(UserAsset userAsset, int x, int y) {
        if (!Config.USE_USER_EXPANSION && 
                userAsset.x == x && userAsset.y == y) {
            firstPriorityAssets.add(userAsset);
        }
    }
    
    /**
     * Registers the asset in the state, category and id maps before asking it to build its actor.
     * The actor can be null, and callers check for that.
     */
    private PlaceableActor placeUserAsset(UserAsset userAsset) {
        EventLogger.INIT_USER_DATA.debug("Adding Asset : " + userAsset);
        userAsset.addToAssetStateMap();
        userAsset.addToCategoryAssetMap();
        userAssetIdMap.put(userAsset.id, userAsset);
        PlaceableActor placeableActor = userAsset.place(userAsset.getAsset().isNeighborGift());
        tempPlaceableActors.add(placeableActor);
        // The else-if chain puts each actor into at most one list, in this order of types.
        if(placeableActor instanceof BorderActor){
            borderActorList.add((BorderActor) placeableActor);
        }else if(placeableActor instanceof RelativeActor){
            relativeActorList.add((RelativeActor) placeableActor);
        }else if(placeableActor instanceof  NeighborGiftActor){
            neighborGiftUserAssetList.add(userAsset);
        }else if(placeableActor instanceof  LostCargoActor){
            lostCargoAssetList.add(userAsset);
        }

        return placeableActor;
    }

    private void placeFirstPriorityAssets() {
        for (UserAsset userAsset : firstPriorityAssets) {
            placeUserAsset(userAsset);
        }
    }

    //for user_expansion users
    private void placeUserAssets() {
        if(Config.ENABLE_LOCAL_STORE_USER_DATA) {
            User.userData.otherLocationUserAssets.clear();
        }
        for(UserAsset userAsset : User.userDataWrapper.userAssets) {
            Asset asset = userAsset.getAsset();
            if(asset == null){
                KiwiGame.deviceApp.leaveBreadCrumbs(userAsset.toString());
                if(KiwiGame.isVisitingNeighbor){
                    KiwiGame.deviceApp.getCustomLogger().log(userAsset.toString());
                    KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Inconsistent Data"), LogEventType.INCONSISTENT_DATA_ERROR);
                    KiwiGame.deviceApp.logHandledExceptions(new Exception("Inconsistent Data : asset null in neighbour visit"));
                }
                KiwiGame.deviceApp.getCustomLogger().log(userAsset.toString());
                KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Inconsistent Data"), LogEventType.INCONSISTENT_DATA_ERROR);
                KiwiGame.deviceApp.logHandledExceptions(new Exception("Inconsitent Data: Asset Null in populateUserAssetPositionMap()"));
                continue;
            }

            //assets of other locations are set aside; only their inventory items go on
            if(Config.CURRENT_LOCATION.isSupported(asset) == false) {
                User.userData.otherLocationUserAssets.add(userAsset);
                if(userAsset.isInventoryItem() ==  false) {
                    continue;
                }
            }

            if (isLeastPriorityAsset(userAsset)) {
                leastPriorityAssets.add(userAsset);
            } else {
                boolean placeInPositionMap = true;

                //handling items in Inventory
                if(userAsset.isInventoryItem()){
                    //Deal with removing and adding the asset to InventoryMap
                    UserAsset userAssetTemp = new UserAsset(userAsset.id, userAsset.getAssetStateId(), userAsset.getState(true), userAsset.x, userAsset.y, userAsset.getStateStartTime(),
                            userAsset.getActivityStartTime(), userAsset.getFlipStatus(), userAsset.getHappiness(), userAsset.isInventoryItem(), userAsset.getRegenerateCount(), userAsset.getMaxRegenerateCount(), userAsset.getLevel(),
                            userAsset.getCraftitem());
                    userAssetTemp.remove();
                    userAssetTemp.addUserAssetToInventory();

                    placeInPositionMap = false;        //We need not add inventory Item
                    continue;
                }

                int maxX = userAsset.x + userAsset.getNumTilesX() - 1;
                int maxY = userAsset.y + userAsset.getNumTilesY() - 1;
                for (int i = userAsset.x; i <= maxX; i++) {
                    for (int j = userAsset.y; j <= maxY; j++) {
                        // Collisions are looked up in userAssetPositionMap, which this path does
                        // not write to. A first-border asset that collides still queues the
                        // existing one but does not take it out of the map.
                        UserAsset existingAsset = userAssetPositionMap.get((long) i*Integer.MAX_VALUE+j);
                        if (existingAsset != null) {
                            System.out.println("UserId :"+User.getUserId() + "UserAsset Id " + userAsset.id + " , " + userAsset.getAsset().id + ":::: Same location asset : " + existingAsset.id + "," + existingAsset.getAsset().id);
                            Exception e = new Exception("Same Location Asset in not Null");
                            KiwiGame.deviceApp.getCustomLogger().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);
                            KiwiGame.deviceApp.logHandledExceptions(e);
                            if (!userAsset.getAsset().isFirstBorder()) {
                                placeInPositionMap = false;
                                break;
                            }
                            if (!sameLocationAssets.contains(existingAsset)) {
                                sameLocationAssets.add(existingAsset);
                            }
                        }
                    }
                }
                // The asset is placed first; then the bounds are widened over its whole footprint.
                if (placeInPositionMap) {
                    placeUserAsset(userAsset);
                    for (int i = userAsset.x; i <= maxX; i++) {
                        for (int j = userAsset.y; j <= maxY; j++) {
                            updateMinMaxPosition(i, j);
                        }
                    }
                }else {
                    if (!sameLocationAssets.contains(userAsset)) {
                        sameLocationAssets.add(userAsset);
                    }
                }
            }
        }
    }

    /**
     * Used when the thicket reset is turned off. It removes border pieces that have fewer than two
     * border neighbours and checks again whenever a neighbour has become isolated. It fills the
     * row to the left and right of the removed piece with base tiles until it reaches another
     * border piece, then reports the removals and anchors multi-tile actors again.
     */
    private void checkInconsistentData(){
        if(KiwiGame.isVisitingNeighbor){
            return;
        }
        if(ServerConfig.CHECK_INCONSTENT_DATA == false){
            return;
        }
        List<BorderActor> solvedActors = new ArrayList<BorderActor>();
        boolean foundInConsistency = false;
        for(BorderActor borderActor : borderActorList){
            if(borderActor == null || borderActor.getBasePrimaryTile() == null){
                continue;
            }
            int basePrimaryTileX = borderActor.getBasePrimaryTile().isoX;
            int basePrimaryTileY = borderActor.getBasePrimaryTile().isoY;
            if(checkSingleBorderActor(borderActor)){
                foundInConsistency = true;
                TileActor basePrimaryTile = borderActor.getBasePrimaryTile();
                solvedActors.add(borderActor);
                List<TileActor> tiles = getNeighbourTiles(borderActor);
                KiwiGame.gameStage.removeActor(borderActor);
                for(TileActor tileActor : tiles){
                    if(tileActor != null && tileActor.getPlaceableActor() instanceof BorderActor){
                    	BorderActor newActor = (BorderActor)tileActor.placedActor;
                    	if(checkSingleBorderActor(newActor)) {
                    		// The recursive call starts a whole new scan with its own solvedActors
                    		// list; when it returns, this loop carries on.
                    		checkInconsistentData();
                    	}
                    }
                }
                // Walks left one tile at a time, adding base tiles, until it reaches a tile that
                // holds a BorderActor; the walk right does the same.
                TileActor tileActor = TileActor.getTileActorAt(basePrimaryTileX-1, basePrimaryTileY, true);
                while(!(tileActor.placedActor instanceof BorderActor)){
                    checkAddToBaseTiles(tileActor);
                    tileActor = TileActor.getTileActorAt(tileActor.isoX-1, basePrimaryTileY, true);
                }

                basePrimaryTileX = basePrimaryTile.isoX;
                basePrimaryTileY = basePrimaryTile.isoY;
                tileActor = TileActor.getTileActorAt(basePrimaryTileX+1, basePrimaryTileY, true);
                while(!(tileActor.placedActor instanceof BorderActor)){
                    checkAddToBaseTiles(tileActor);
                    tileActor = TileActor.getTileActorAt(tileActor.isoX+1, basePrimaryTileY, true);
                }
            }
        }
        // Fewer than 10 removed pieces are each sent to the server as a harvest-and-remove action;
        // 10 or more are only logged.
        if(solvedActors.size() < 10){
            for(BorderActor borderActor : solvedActors){
                ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, borderActor, null, true);
            } 
        }else{
            FirebaseCrashlytics.getInstance().log("Border data inconsistent");
            KiwiGame.deviceApp.logHandledExceptions(new Exception("border data inconsistent"));
        }

        if(foundInConsistency){
            // Each actor wider or taller than one tile is anchored again at its saved origin.
            // Those that fail are moved to a free tile, and every one of them has its dependency
            // map refreshed.
            List<PlaceableActor> pUnfixables = new ArrayList<PlaceableActor>();
            for(PlaceableActor placeableActor : tempPlaceableActors){
                if(placeableActor == null){
                    continue;
                }
                if(placeableActor.getTilesX() > 1 || placeableActor.getTilesY() > 1){
                    TileActor tile = TileActor.getTileActorAt(placeableActor.userAsset.x, placeableActor.userAsset.y, true);
                    boolean validationvalue = placeableActor.initializeBasePrimaryTile(tile, true);
                    if(!validationvalue){
                        pUnfixables.add(placeableActor);
                    }else{
                        IsometricRenderer.updateDependencyMap(placeableActor, 2, true);
                    }
                }
            }
            for(PlaceableActor placeableActor : pUnfixables){
                placeableActor.placeOnFreeTile();
                IsometricRenderer.updateDependencyMap(placeableActor, 2, true);
            }
        }

    }

    /**
     * Returns true when the thicket should be reset. That happens when there are no border pieces
     * at all, when more than two pieces have been removed across the recursion, or when 100 or
     * more tiles are filled while walking left, or in one walk right. list is shared by the recursive calls, so their
     * removals add up. Sets the static foundInConsistency whenever a piece is removed.
     */
    private boolean checkInconsistentData(List<BorderActor> list, boolean normalFlow){
        if(KiwiGame.isVisitingNeighbor){
            return false;
        }

        if(ServerConfig.CHECK_INCONSTENT_DATA == false){
            return false;
        }

        // An empty border list counts as inconsistent at once, and the caller logs it as all
        // thickets deleted.
        if(borderActorList != null && borderActorList.size() == 0){
            return true;
        }

        if(list == null){
            list = new ArrayList<BorderActor>();
        }else if(list.size() > 2){
            //reset expansion and inform crash reporting if this code gets in loop
            return true;
        }

        // Declared outside the loop, so the left walks of every piece removed in one call add to
        // the same count.
        int leftWalkCount = 0;
        for(BorderActor borderActor : borderActorList){
            if(borderActor == null || borderActor.getBasePrimaryTile() == null){
                continue;
            }

            int basePrimaryTileX = borderActor.getBasePrimaryTile().isoX;
            int basePrimaryTileY = borderActor.getBasePrimaryTile().isoY;
            if(checkSingleBorderActor(borderActor)){
                foundInConsistency = true;
                TileActor basePrimaryTile = borderActor.getBasePrimaryTile();
                list.add(borderActor);
                // Unlike the no-argument version, each removal is sent to the server as soon as it
                // happens.
                ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, borderActor, null, true);
                List<TileActor> tiles = getNeighbourTiles(borderActor);
                KiwiGame.gameStage.removeActor(borderActor);
                for(TileActor tileActor : tiles){
                    if(tileActor != null && tileActor.getPlaceableActor() instanceof BorderActor){
                        if(checkSingleBorderActor((BorderActor)tileActor.placedActor)){
                            // A true result from the recursion is passed straight up without
                            // finishing this scan.
                            if(checkInconsistentData(list, normalFlow)){
                                return true;
                            }
                        }
                    }
                }
                TileActor tileActor = TileActor.getTileActorAt(basePrimaryTileX-1, basePrimaryTileY, true);
                while(!(tileActor.placedActor instanceof BorderActor)){
                    leftWalkCount++;
                    if(leftWalkCount >= 100 || list.size() > 2){
                    	//reset expansion and inform crash reporting
                        return true;
                    }
                    checkAddToBaseTiles(tileActor);
                    tileActor = TileActor.getTileActorAt(tileActor.isoX-1, basePrimaryTileY, true);
                }

                basePrimaryTileX = basePrimaryTile.isoX;
                basePrimaryTileY = basePrimaryTile.isoY;
                tileActor = TileActor.getTileActorAt(basePrimaryTileX+1, basePrimaryTileY, true);
                int rightWalkCount = 0;
                while(!(tileActor.placedActor instanceof BorderActor)){
                    rightWalkCount++;
                    if(rightWalkCount >= 100){
                    	//reset expansion and inform crash reporting
                        return true;
                    }
                    checkAddToBaseTiles(tileActor);
                    tileActor = TileActor.getTileActorAt(tileActor.isoX+1, basePrimaryTileY, true);
                }
            }
        }
        return false;
    }

    /**
     * A piece counts as isolated when fewer than two of its four side tiles hold a BorderActor. A
     * piece in a straight run has two and is kept; the end of a broken run has one and is flagged.
     */
    private boolean checkSingleBorderActor(BorderActor borderActor){
        int borderCount = 0;
        List<TileActor> tiles = getNeighbourTiles(borderActor);
        for(TileActor tileActor : tiles){
            if(tileActor != null && tileActor.getPlaceableActor() instanceof BorderActor){
                borderCount++;
            }
        }
        if(borderCount < 2){
            return true;
        }
        return false;
    }

    /**
     * Returns the tiles to the right, above, left and below, in that order. Entries can be null,
     * and every caller checks for that.
     */
    private List<TileActor> getNeighbourTiles(BorderActor borderActor){
        int isoX = borderActor.getBasePrimaryTile().isoX;
        int isoY = borderActor.getBasePrimaryTile().isoY;
        List<TileActor> tiles = new ArrayList<TileActor>();
        tiles.add(TileActor.getTileActorAt(isoX+1, isoY, false));
        tiles.add(TileActor.getTileActorAt(isoX, isoY+1, false));
        tiles.add(TileActor.getTileActorAt(isoX-1, isoY, false));
        tiles.add(TileActor.getTileActorAt(isoX, isoY-1, false));
        return tiles;
    }

    private void addSecondBorderAssets_IncludingCorner() {
        // With the thicket reset on, the list-based check runs. A true result is logged and, if
        // GameParameter.resetOldExpansionThicket allows, the expansion is reset and the exit
        // thread started. If pieces were only removed, multi-tile actors are anchored again
        // instead. With the reset off, the older no-argument check runs.
        if(ServerConfig.CHECK_INCONSTENT_DATA == true){
            if(Config.RESET_USER_THICKET == true){
            	foundInConsistency = false;
                boolean isDataInconsistent = checkInconsistentData(null, false);
                if(isDataInconsistent) {
                    if(borderActorList !=null && borderActorList.size() == 0) {
                        KiwiGame.deviceApp.logHandledExceptions(new InConsistentDataException("All thickets deleted"));
                    }
                    else {
                        KiwiGame.deviceApp.logHandledExceptions(new InConsistentDataException("Inconsistent thicket"));
                    }
                }
                if (GameParameter.resetOldExpansionThicket && isDataInconsistent) { //Reset
                	ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, null);
                    KiwiGame.startExitThread();
                }
                else if(foundInConsistency){
                    List<PlaceableActor> pUnfixables = new ArrayList<PlaceableActor>();
                    for(PlaceableActor placeableActor : tempPlaceableActors){
                        if(placeableActor == null){
                            continue;
                        }
                        if(placeableActor.getTilesX() > 1 || placeableActor.getTilesY() > 1){
                            TileActor tile = TileActor.getTileActorAt(placeableActor.userAsset.x, placeableActor.userAsset.y, true);
                            boolean validationvalue = placeableActor.initializeBasePrimaryTile(tile, false);
                            if(!validationvalue){
                                pUnfixables.add(placeableActor);
                            }else{
                                IsometricRenderer.updateDependencyMap(placeableActor, 2, true);
                            }
                        }
                    }
                    for(PlaceableActor placeableActor : pUnfixables){
                        placeableActor.placeOnFreeTile();
                        // An actor that still has no base tile after placeOnFreeTile is logged and
                        // left out of the dependency map.
                        if(placeableActor.getBasePrimaryTile() == null) {
                            FirebaseCrashlytics.getInstance().log("Insistent data for user asset: " + placeableActor.userAsset.id + " asset_id" + placeableActor.userAsset.getAsset().id );
                            KiwiGame.deviceApp.logHandledExceptions(new Exception("Insistent data for user asset: " + placeableActor.userAsset.id + " asset_id" + placeableActor.userAsset.getAsset().id));
                        }else{
                            IsometricRenderer.updateDependencyMap(placeableActor, 2, true);
                        }
                    }
                    foundInConsistency = false;
                }
            } else {
                checkInconsistentData();
            }
        }

        // Each border piece whose open sides make a single edge or a corner gets second-border
        // tiles on those sides; side 8 means neither.
        for (BorderActor borderActor : borderActorList) {
            String borderString = getBorderString(borderActor);
            int borderSide = getBorderSide(borderString);
            if (borderSide != 8) {
                addSecondBorderNeighbours(borderActor, borderSide, true);
            }
        }
    }

    /**
     * With a base tile size of 1 every tile is recorded. Otherwise only tiles whose two
     * coordinates are both odd are recorded. Java's % keeps the sign, so -3 % 2 is -1, which is
     * why both 1 and -1 are tested: (3,-5) qualifies and (2,5) does not.
     */
    private static void checkAddToBaseTiles(TileActor tileActor){
        if(Config.BASETILE_ISO_SIZE == 1){
            addToBaseTiles(new Integer[]{tileActor.isoX, tileActor.isoY});
        }
        else if((tileActor.isoX%2 == 1 || tileActor.isoX%2 == -1) && (tileActor.isoY%2 == 1 || tileActor.isoY%2 == -1)){
            addToBaseTiles(new Integer[]{tileActor.isoX, tileActor.isoY});
        }
    }

    /**
     * The list is put back after the add because a new list is not in the map until then.
     */
    public static void addToBaseTiles(Integer[] isoCoords){
        int zoneNum = User.baseTilesPositionModel.getIndexForPositionWithPercentage(isoCoords[0], isoCoords[1]);
        ArrayList<Integer[]> coords = baseTileCoords.get(zoneNum);
        if(coords == null){
            coords = new ArrayList<Integer[]>();
        }
        coords.add(isoCoords);
        baseTileCoords.put(zoneNum, coords);
    }

    /**
     * Adds one letter for each open side, always in the order T, R, B, L. A side is open when the
     * neighbour tile is missing or holds a second-border actor. A missing tile above and a
     * second-border tile to the right give "TR".
     */
    public static String getBorderString(BorderActor borderActor){
        TileActor borderBasePrimaryTile = borderActor.getBasePrimaryTile();
        if (borderBasePrimaryTile == null) {
            return null;
        }
        StringBuffer borderString = new StringBuffer();

        // The cast assumes any actor placed on a neighbour tile is a PlaceableActor.
        TileActor tileActor = borderBasePrimaryTile.getNextTileActorOnYAxis();
        if (tileActor == null) {
            borderString.append("T");
        }else if(tileActor.placedActor != null && ((PlaceableActor) tileActor.placedActor).name.contains(Config.SECOND_BORDER_NAME)){
            borderString.append("T");
        }

        tileActor = borderBasePrimaryTile.getNextTileActorOnXAxis();
        if (tileActor == null) {
            borderString.append("R");
        }else if(tileActor.placedActor != null && ((PlaceableActor) tileActor.placedActor).name.contains(Config.SECOND_BORDER_NAME)){
            borderString.append("R");
        }

        tileActor = borderBasePrimaryTile.getPrevTileActorOnYAxis();
        if (tileActor == null) {
            borderString.append("B");
        }else if(tileActor.placedActor != null && ((PlaceableActor) tileActor.placedActor).name.contains(Config.SECOND_BORDER_NAME)){
            borderString.append("B");
        }

        tileActor = borderBasePrimaryTile.getPrevTileActorOnXAxis();
        if(tileActor == null) {
            borderString.append("L");
        }else if(tileActor.placedActor != null && ((PlaceableActor) tileActor.placedActor).name.contains(Config.SECOND_BORDER_NAME)){
            borderString.append("L");
        }

        return borderString.toString();
    }

    /**
     * Single letters give 0 to 3 and two-letter corners give 4 to 7. null, the empty string,
     * opposite pairs such as "TB", and three or more letters all give 8. Because getBorderString
     * always writes letters in T, R, B, L order, corners arrive as "TL", "TR", "RB" or "BL"; the
     * other spellings are accepted as well.
     */
    public static int getBorderSide(String borderString) {

        if (borderString == null) {
            return 8;
        }
        if (borderString.equals("T")) {
            return 0;
        }
        if (borderString.equals("R")) {
            return 1;
        }
        if (borderString.equals("B")) {
            return 2;
        }
        if (borderString.equals("L")) {
            return 3;
        }
        if (borderString.equals("LT") || borderString.equals("TL")) {
            return 4;
        }
        if (borderString.equals("RT") || borderString.equals("TR")) {
            return 5;
        }
        if (borderString.equals("RB") || borderString.equals("BR")) {
            return 6;
        }
        if (borderString.equals("LB") || borderString.equals("BL")) {
            return 7;
        }

        return 8;
    }



    /**
     * Fills two tiles outward from each open side. Corners also fill the diagonal 2 by 2 block:
     * side 5 at (10,10) fills (10,11), (10,12), (11,10), (12,10), (11,11), (11,12), (12,11) and
     * (12,12).
     */
    public static void addSecondBorderNeighbours(BorderActor borderActor, int side, boolean changeMapBoundaryPosition) {
        int x = borderActor.getBasePrimaryTile().isoX;
        int y = borderActor.getBasePrimaryTile().isoY;
        
        if (changeMapBoundaryPosition) {
        	updateMapBoundryCoordinates(borderActor);
        }
        
        switch (side) {
            case 0:
                addSecondBorderAssets(x, y + 1, x, y + 2);
                break;

            case 1:
                addSecondBorderAssets(x + 1, y, x + 2, y);
                break;

            case 2:
                addSecondBorderAssets(x, y - 1, x, y - 2);
                break;

            case 3:
                addSecondBorderAssets(x - 1, y, x - 2, y);
                break;

            case 4:
                addSecondBorderAssets(x, y + 1, x, y + 2);
                addSecondBorderAssets(x - 1, y, x - 2, y);
                addSecondBorderAssets(x - 1, y + 1, x - 1, y + 2);
                addSecondBorderAssets(x - 2, y + 1, x - 2, y + 2);
                break;

            case 5:
                addSecondBorderAssets(x, y + 1, x, y + 2);
                addSecondBorderAssets(x + 1, y, x + 2, y);
                addSecondBorderAssets(x + 1, y + 1, x + 1, y + 2);
                addSecondBorderAssets(x + 2, y + 1, x + 2, y + 2);
                break;

            case 6:
                addSecondBorderAssets(x, y - 1, x, y - 2);
                addSecondBorderAssets(x + 1, y, x + 2, y);
                addSecondBorderAssets(x + 1, y - 1, x + 1, y - 2);
                addSecondBorderAssets(x + 2, y - 1, x + 2, y - 2);
                break;

            case 7:
                addSecondBorderAssets(x, y - 1, x, y - 2);
                addSecondBorderAssets(x - 1, y, x - 2, y);
                addSecondBorderAssets(x - 1, y - 1, x - 1, y - 2);
                addSecondBorderAssets(x - 2, y - 1, x - 2, y - 2);
                break;

            default:
                break;
        }
    }

    /**
     * Each edge of the map moves out by 2 when the piece is within two tiles of it. With
     * MAP_START_X at 0 and a piece at x=1, 1-2 = -1 is less than 0, so MAP_START_X becomes -2.
     */
    public static void updateMapBoundryCoordinates(BorderActor borderActor) {
        if(borderActor.getBasePrimaryTile().isoX-2 < Config.MAP_START_X){
            Config.MAP_START_X = Config.MAP_START_X-2;
        }

        if(borderActor.getBasePrimaryTile().isoY-2 < Config.MAP_START_Y){
            Config.MAP_START_Y = Config.MAP_START_Y-2;
        }

        if(borderActor.getBasePrimaryTile().isoX+2 > Config.MAP_END_X){
            Config.MAP_END_X = Config.MAP_END_X+2;
        }

        if(borderActor.getBasePrimaryTile().isoY+2 > Config.MAP_END_Y){
            Config.MAP_END_Y = Config.MAP_END_Y+2;
        }
    }

    /**
     * Does nothing when the first tile already exists. Otherwise it gets the tile with the flag
     * set to true, gives it a second-border actor if it is empty, and fills the second tile only
     * when the first is empty or already holds second border.
     */
    public static void addSecondBorderAssets(int x1, int y1, int x2, int y2){
        if (KiwiGame.gameStage.baseTileGroup.getTileAt(x1, y1) != null) {
            return;
        }

        TileActor tile = KiwiGame.gameStage.baseTileGroup.getTileAt(x1, y1, true);

        if ( tile.placedActor == null) {
            createSecondBorderActor(tile);
            tile = KiwiGame.gameStage.baseTileGroup.getTileAt(x2, y2, true);
            if (tile.placedActor == null) {
                createSecondBorderActor(tile);
            }
        } else if (((PlaceableActor)tile.placedActor).name.contains(Config.SECOND_BORDER_NAME)) {
            tile = KiwiGame.gameStage.baseTileGroup.getTileAt(x2, y2, true);
            if (tile.placedActor == null) {
                createSecondBorderActor(tile);

            }
        }
    }
    
    /**
     * Shuffles the list from AssetHelper in place and places its first entry, which picks a random
     * border asset; an empty list makes get(0) throw.
     */
    public static BorderActor createBorderAsset(TileActor baseTile) {
        List<Asset> assetList = AssetHelper.getBorderAssets();
        Collections.shuffle(assetList);
        return assetList.get(0).place(baseTile, BorderActor.class);
    }

    /**
     * The cache has SECOND_BORDER_IMAGE_COUNT slots, so the position model's index must fall in
     * that range. Each slot is built once from the location's border sprite, and the new actor is
     * added to the stage.
     */
    public static PlaceableActor createSecondBorderActor(TileActor baseTile) {
        if(secondBorderAssets == null) {
            secondBorderAssets = new PackedAsset[Config.SECOND_BORDER_IMAGE_COUNT];
        }
        int index = User.secondBorderActorPositionModel.getIndexForPosition(baseTile.isoX, baseTile.isoY);
        if(secondBorderAssets[index] == null){
            String textureName = "bgs/"+Config.CURRENT_LOCATION.getPrefix()+Config.BORDER_SPRITE_ASSET_NAME;
            secondBorderAssets[index] = PackedAsset.getTiledAsset(textureName, Config.SECOND_BORDER_NAME+index, 1, 1);
        }
        PlaceableActor placeableActor = new SecondBorderActor(Config.SECOND_BORDER_NAME, secondBorderAssets[index], null, baseTile, false);
        KiwiGame.gameStage.addPlaceableActor(placeableActor, false);
        return placeableActor;
    }
    
    @Deprecated
    public void createFirstAssets() {
        UserAsset userAssetBearCub = null;
        UserAsset userAssetTent = null;
        UserAsset userAssetCafe = null;
        UserAsset userAssetRock = null;
        try {
            Asset bearCub = AssetHelper.getAsset("bearcub");
            userAssetBearCub = new UserAsset(233,bearCub.getFirstState(), 2, 2);

            Asset dbPumpkin = AssetHelper.getAsset("pumpkin");
            UserAsset userAssetPumpkin = new UserAsset(251,dbPumpkin.getLastState(), 3, 5);
            userAssetPumpkin.place();
            userAssetPumpkin.associatedActor.initializeStateTransitions();

            UserAsset userAssetPumpkinOne = new UserAsset(252,dbPumpkin.getLastState(), 3, 6);

            userAssetPumpkinOne.place();
            userAssetPumpkinOne.associatedActor.initializeStateTransitions();
        

            // Takes the first tent state for which the HAPPYHARVEST activity is next; the cafe
            // lookup below works the same way.
            for(AssetState assetState : AssetHelper.getAssetStateDao().queryForEq("asset_id", "tent")) {
                if(Activity.findActivity(Config.ActivityName.HAPPYHARVEST).isNextActivity(assetState)) {
                    userAssetTent = new UserAsset(237,assetState, 7, 4);
                    break;
                }
            }
        

            for(AssetState assetState : AssetHelper.getAssetStateDao().queryForEq("asset_id", "cafe")) {
                if(Activity.findActivity(Config.ActivityName.HAPPYHARVEST).isNextActivity(assetState)) {
                    userAssetCafe = new UserAsset(238,assetState, 7, 7);
                    break;
                }
            }

            Asset rock = AssetHelper.getAsset("rocks_large");
            userAssetRock = new UserAsset(239,rock.getFirstState(), 6, 6);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        userAssetBearCub.place();
        userAssetBearCub.associatedActor.initializeStateTransitions();
        userAssetTent.place();
        userAssetTent.associatedActor.initializeStateTransitions();
        userAssetCafe.place();
        userAssetCafe.associatedActor.initializeStateTransitions();
        
        userAssetRock.place();
        userAssetRock.associatedActor.initializeStateTransitions();

    }
    
    public int getMaxIsoX() {
    	return maxIsoX;
    }
    
    public int getMaxIsoY() {
    	return maxIsoY;
    }
    
    public int getMinIsoX() {
    	return minIsoX;
    }
    
    public int getMinIsoY() {
    	return minIsoY;
    }

    /**
     * Empties and then nulls the id map; initialize creates a new one, so it must run again before
     * any more placement.
     */
    public static void disposeAfterInitialize(){
    	userAssetIdMap.clear();
    	userAssetIdMap = null;
    }
    /**
     * Nulls the singleton so the next getInstance builds fresh state. leAssetsNotToBeRemovedList
     * and userAssetIdMap are left as they are.
     */
    public static void disposeOnFinish() {
        secondBorderAssets = null;
        baseTileCoords.clear();
    	userAssetRenderer = null;
    	neighborGiftUserAssetList.clear();
        lostCargoAssetList.clear();
    }

    /**
     * A social visit tears down the same state as finishing a load.
     */
    public static void disposeOnSocialVisiting() {
        disposeOnFinish();
    }

    @Deprecated
    private void createTileActors()
    {
        for (int j = maxIsoY-2; j >= minIsoY+2; j--) {
            for (int i = minIsoX+2; i <= maxIsoX-2; i++) {
                    TileActor tileActor = TileActor.getTileActorAt(i, j, true);
                    if(Config.BASETILE_ISO_SIZE == 1){
                        addToBaseTiles(new Integer[]{i, j});
                    }
                    else if((tileActor.isoX%2 == 1 || tileActor.isoX%2 == -1) && (tileActor.isoY%2 == 1 || tileActor.isoY%2 == -1)){
                        addToBaseTiles(new Integer[]{i, j});
                    }
            }
        }
    }
    
}
