/*
 * Helper is an ORMLite row from the "helpers" table, and it also keeps static registries of the
 * helper actors spawned in the game. The instance initialize builds an actor from the record's
 * idle animation and registers it on the stage and in the list. actWithNearestFreeHelper picks the
 * closest unassigned actor, records the pairing in assignedHelpers and starts the target's helper
 * action. helperReached forwards arrival to that target, and freeHelper undoes the pairing. Both
 * static collections are shared by every record and are emptied by disposeOnFinish.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@DatabaseTable(tableName = "helpers")
public class Helper extends BaseDaoEnabled<Helper, String>{
    public static String HELPER_ID = "helper_id";
    /**
     * An actor is busy while it is a key here and free otherwise. Targets are found by scanning
     * the values, so pairings must be removed through freeHelper or freeAssignedHelper for the
     * actor to be picked again.
     */
    public static HashMap<HelperActor, PlaceableActor> assignedHelpers = new HashMap<HelperActor, PlaceableActor>();
    /**
     * Every actor registered by either initialize method is held here. List order is the search
     * order, so it decides which helper wins getFreeHelper and distance ties.
     */
    private static List<HelperActor> allHelpers = new ArrayList<HelperActor>();
    /**
     * This is cached after the first successful lookup and reused by later initialize calls on the
     * same record.
     */
    private SpriteAsset idleAnimationAsset;
    private GameAssetManager.TextureAsset marketTextureAsset;

    @DatabaseField(columnName = "helper_id", id = true)
    public String id;
    @DatabaseField
    public String name;
    @DatabaseField(columnName = "min_level")
    public int minLevel;
    @DatabaseField(columnName = "num_tiles_x")
    public int numTilesX;
    @DatabaseField(columnName = "num_tiles_y")
    public int numTilesY;

    @DatabaseField
    public String imageZipMd5;

    /**
     * ORMLite needs this no-arg constructor; the 1x1 footprint holds until the loaded columns
     * overwrite it.
     */
    public Helper(){
        numTilesX = 1;
        numTilesY = 1;
    }

    Helper(String id, String name, int minLevel, int numTilesX, int numTilesY) {
        this.id = id;
        this.name = name;
        this.minLevel = minLevel;
        this.numTilesX = numTilesX;
        this.numTilesY = numTilesY;
    }

    public static int count() {
        return allHelpers.size();
    }

    /**
     * Returns null and registers nothing when no idle animation asset can be found. When restored
     * is false, a new UserAnimalHelper with a fresh id is attached; restored actors get none here.
     */
    public HelperActor initialize(TileActor startPosition, boolean restored){
        if (idleAnimationAsset == null) {
            SpriteAnimation idleAnimation = SpriteAnimation.getAnimation(this,
                                                                         ActionActor.ActionType.valueOf(ActionActor.ActionActorState.IDLE));
            if (idleAnimation != null) {
                idleAnimationAsset = idleAnimation.getAsset(false);
            }
        }
        HelperActor helperActor = null;
        // No actor is created until the idle animation asset is available
        if (idleAnimationAsset != null) {
            helperActor = new HelperActor(this, idleAnimationAsset, SpriteAsset.getLoadingAsset(), startPosition,false);
            helperActor.tilesX = numTilesX;
            helperActor.tilesY = numTilesY;
            KiwiGame.gameStage.addPlaceableActor(helperActor, true);
            allHelpers.add(helperActor);
            if (!restored) {
                helperActor.setUserAnimalHelper(new UserAnimalHelper(User.getNextUserAssetOrHelperId()));
            }
        }
        return helperActor;
    }

    /**
     * Registers an already-built actor as it is, without setting its tile size or user record.
     */
    public static HelperActor initialize(HelperActor helper) {
        KiwiGame.gameStage.addPlaceableActor(helper, true);
        allHelpers.add(helper);
        return helper;
    }

    /**
     * Assigned actors are skipped. If the target tile or a free helper's own tile is null, that
     * first such free helper is returned at once. Otherwise the smallest distance wins, with -1
     * marking "none yet" and strict < keeping the earlier helper on ties. For example, free
     * helpers at distances 5, 3 and 3 give the second one. Returns null when the list is empty or
     * all helpers are assigned.
     */
    public static HelperActor getNearestFreeHelper(TileActor tileActor) {
        HelperActor nearestHelper = null;
        float helperDistance = -1;
        for (HelperActor helper : allHelpers) {
            if (assignedHelpers.containsKey(helper)) continue;
            if (tileActor == null || helper.getBasePrimaryTile() == null) {
                return helper;
            }
            float distance = tileActor.distanceFrom(helper.getBasePrimaryTile());
            if (helperDistance < 0 || distance < helperDistance) {
                helperDistance = distance;
                nearestHelper = helper;
            }
        }
        return nearestHelper;
    }

    /**
     * Returns the first unassigned actor in list order, or null if there is none.
     */
    public static HelperActor getFreeHelper() {
        for (HelperActor helper : allHelpers) {
            if (assignedHelpers.containsKey(helper)) continue;
            return helper;
        }
        return null;
    }

    /**
     * This tile variant does not call assignHelper, so the chosen helper stays free in
     * assignedHelpers.
     */
    public static void actWithNearestFreeHelper(TileActor tileActor) {
        HelperActor helper = getNearestFreeHelper(tileActor);
        if (helper != null) {
            tileActor.doHelperAction(helper);
        }
    }

    public static class HelperUnavailableException extends Exception{
        @Override
        public String getMessage() {
            // The message lists the current actor-to-target map to show what is holding every
            // helper.
            return "No Helpers are free, Current Assignment" + assignedHelpers;
        }
    }

    public static void assignHelper(HelperActor helperActor, PlaceableActor placeableActor) {
        // A second call for the same actor replaces its previous target.
        assignedHelpers.put(helperActor, placeableActor);
        helperActor.lastTargetActor = placeableActor;
    }

    public static void actWithNearestFreeHelper(PlaceableActor placeableActor) throws HelperUnavailableException {
        actWithNearestFreeHelper(placeableActor, false);
    }

    /**
     * Returns quietly when the target has no base tile, no user asset or a null asset state, and
     * also when it already has a helper, so repeat calls never pair a second helper. Throws only
     * when no helper is free. The pairing is recorded before doHelperAction runs, so the helper
     * already counts as busy during that action.
     */
    public static void actWithNearestFreeHelper(PlaceableActor placeableActor, boolean speedUp) throws HelperUnavailableException {
        if (placeableActor.getBasePrimaryTile() == null || placeableActor.userAsset == null || placeableActor.userAsset.getState() == null) {
            return;
        }
        HelperActor assignedHelper = getAssignedHelper(placeableActor);
        if (assignedHelper != null) {
            return;
        }
        HelperActor helperActor = Helper.getNearestFreeHelper(placeableActor.getBasePrimaryTile());
        if (helperActor == null){
            throw new HelperUnavailableException();
        }
        assignHelper(helperActor, placeableActor);
        placeableActor.doHelperAction(helperActor, speedUp);
    }

    public static void helperReached(HelperActor helperActor) {
        if (assignedHelpers.containsKey(helperActor)) {
            // The second argument passed to the target is null on this path.
            assignedHelpers.get(helperActor).helperReached(helperActor, null);
        } else {
            helperActor.asyncSetState(ActionActor.ActionActorState.IDLE);
        }
    }

    /**
     * This is harmless for an unassigned actor, because the map remove does nothing, yet the actor
     * is still set idle and its user record freed.
     */
    public static void freeHelper(HelperActor helperActor) {
        assignedHelpers.remove(helperActor);
        helperActor.lastTargetActor = null;
        helperActor.asyncSetState(ActionActor.ActionActorState.IDLE);
        helperActor.getUserAnimalHelper().free();
    }

    /**
     * Matches the target by identity (==) and returns the first actor found, or null.
     */
    public static HelperActor getAssignedHelper(PlaceableActor placeable) {
        for (Map.Entry<HelperActor, PlaceableActor> entry: assignedHelpers.entrySet()) {
            HelperActor key = entry.getKey();
            PlaceableActor value = entry.getValue();
            if (value == placeable) {
                return key;
            }
        }
        return null;
    }

    public static void freeAssignedHelper(PlaceableActor placeable) {
        HelperActor assignedHelper = getAssignedHelper(placeable);
        if (assignedHelper != null) freeHelper(assignedHelper);
    }

    /**
     * Removes the first actor whose helper id equals helperId. Returning straight after the remove
     * avoids continuing an iteration over a modified list. Any assignedHelpers entry for that
     * actor stays in place.
     */
    public static HelperActor deleteHelper(String helperId) {
        for (HelperActor helperActor : allHelpers) {
            if (helperActor.getHelperId().equals(helperId)) {
                allHelpers.remove(helperActor);
                return helperActor;
            }
        }
        return null;
    }

    public GameAssetManager.TextureAsset getMarketTextureAsset() {
        if (marketTextureAsset == null) {
            try {
                // Loads "boundhelpers/<id>_market.png" with the default market image as fallback,
                // using a 180x180 region. On any exception it returns null and leaves the cache
                // empty, so the next call tries again.
                marketTextureAsset = GameAssetManager.TextureAsset.get("boundhelpers/" + id + "_market.png", Config.DEFAULT_MARKET_ITEM_IMAGE_PATH, 0, 0, 180, 180, false);
            } catch (Exception e) {
                return null;
            }
        }
        return marketTextureAsset;
    }

    /**
     * Strips a trailing underscore-plus-digits suffix, so "bear_3" gives "bear" and "a_b_2" gives
     * "a_b". Ids like "bear_x" or "bear" come back unchanged because the whole string must match.
     */
    public static String normalizeHelperId(String helperId) {
        Pattern pattern = Pattern.compile(".*_[0-9]+");
        Matcher matcher = pattern.matcher(helperId);
        if (matcher.matches()) {
            return helperId.substring(0, helperId.lastIndexOf("_"));
        }
        return helperId;
    }

    /**
     * Takes the text after the last underscore, so "bear_3" gives "3". Ids without a numeric
     * suffix fall back to outfit "1".
     */
    public static String getOutfitIdFromHelperId(String helperId) {
        Pattern pattern = Pattern.compile(".*_[0-9]+");
        Matcher matcher = pattern.matcher(helperId);
        if (matcher.matches()) {
            return helperId.substring(helperId.lastIndexOf("_")+1);
        }
        return "1";
    }

    /**
     * Only the two registries are emptied; the actors themselves are not touched here.
     */
    public static void disposeOnFinish() {
        assignedHelpers.clear();
        allHelpers.clear();
    }

    /**
     * Counts registered actors whose helper id exactly equals this record's id.
     */
    public int countHelperActors() {
        int count = 0;
        for (HelperActor helperActor : allHelpers) {
            if (helperActor.getHelperId().equals(id)) {
                count++;
            }
        }
        return count;
    }

    public static void disposeOnSocialVisiting() {
        disposeOnFinish();
    }

    public static int countWalkingActors() {
        int count = 0;
        for (HelperActor helperActor: allHelpers) {
            if (helperActor.isWalking()) {
                count++;
            }
        }
        return count;
    }

    /**
     * This returns the live registry list, not a copy, so changes by the caller alter it.
     */
    public static List<HelperActor> getAllHelpers(){
        return allHelpers;
    }

    public String getImageMd5() {
        // A null column value becomes an empty string, so callers never get null.
        if (imageZipMd5==null) {
            return "";
        }
        return imageZipMd5;
    }
}
