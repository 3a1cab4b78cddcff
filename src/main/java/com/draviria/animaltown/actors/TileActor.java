/*
 * Models one cell of the isometric map: its grid coordinates, its pixel position, the
 * PlaceableActor occupying it, and a static pool of unoccupied tiles. lock and unlock keep
 * freeTiles and freeTilesMap in step while setting placedActor, and place walks an actor's
 * footprint, locking each tile in turn. Neighbour lookups find tiles by the name
 * BaseGroup.getTileName builds, through the parent group's findActor, so they need the tile to be
 * inside a group. The static helpers use the free pool and isAvailable to choose spots, scanning
 * square rings outward from the screen-centre tile.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.BaseGroup;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents single Tile in a Map
 *
 */
public class TileActor extends BaseActor {

	/**
	 * Unoccupied tiles; getRandomFreeTile shuffles this list in place, so its order changes on
	 * every call.
	 */
	public static List<TileActor> freeTiles = new ArrayList<TileActor>();
	/**
	 * Mirrors freeTiles, keyed by isoX * Integer.MAX_VALUE + isoY in long arithmetic, so lock and
	 * unlock can test membership without scanning the list; e.g. (2,3) gives 4294967297.
	 */
	private static Map<Long, TileActor> freeTilesMap = new HashMap<Long, TileActor>();
	public int isoX;
	public int isoY;
	public String namePrefix;

	public PlaceableActor placedActor = null;
	private List<ActionActor> actionActorList = null;
	public boolean isTileVisitedInDiamondScan = false;
	
	private boolean isTileDirty = false;

	/**
	 * The tile's name comes from BaseGroup.getTileName, which is what lets the neighbour methods
	 * find it later.
	 */
	public TileActor(TiledAsset asset, int isoX, int isoY) {
		super(BaseGroup.getTileName(isoX, isoY), asset, null, true);
		this.isoX = isoX;
		this.isoY = isoY;
		// Config.getInitialMapSizeY() is passed as the mapWidth argument, which fixes the
		// horizontal origin of the layout.
		Vector2 v = getMapCoordinatesFromIsoCoordinates(isoX, isoY, Config.getInitialMapSizeY(), new Vector2());
		x = v.x;
		y = v.y;
		touchable = true;
		actionActorList = new ArrayList<>();
		
		// Every new tile starts registered in the free pool with no occupant.
		unlock();
	}

	public static TileActor getTileActorAt(int x, int y) {
		return KiwiGame.gameStage.baseTileGroup.getTileAt(x, y);
	}

	public static TileActor getTileActorAt(int x, int y, boolean allowCreate) {
		return KiwiGame.gameStage.baseTileGroup.getTileAt(x, y, allowCreate);
	}

	/**
	 * Tiles already held by the given actor count as free, so an actor can be tested against an
	 * area overlapping its own current footprint.
	 */
	public boolean isAvailable(PlaceableActor placeableActor) {
		return isAvailable(placeableActor, placeableActor.getTilesX(), placeableActor.getTilesY());
	}

	public boolean isAvailable(int tilesx, int tilesy) {
		return isAvailable(null, tilesx, tilesy);
	}

	/**
	 * The outer loop steps along x and the inner loop runs tilesy along y from each column start;
	 * e.g. 2x2 from (5,5) checks (5,5),(5,6),(6,5),(6,6). A missing tile (past the map edge) or a
	 * tile held by another actor gives false.
	 */
	private boolean isAvailable(PlaceableActor actor, int tilesx, int tilesy) {
		// traverse from this tileActor
		TileActor tileActor1 = this;
		for (int i = 0; i < tilesx; i++) {
			if (tileActor1 == null) return false;
			TileActor tileActor2 = tileActor1;
			for (int j = 0; j < tilesy; j++) {
				if (tileActor2 == null) return false;
				// With actor null, any occupant blocks.
				if (tileActor2.placedActor != null
						&&
						(actor == null || tileActor2.placedActor != actor)){
					return false;
				}
				tileActor2 = tileActor2.getNextTileActorOnYAxis();
			}
			tileActor1 = tileActor1.getNextTileActorOnXAxis();
		}
		return true;
	}

	/**
	 * Same walk as isAvailable, but it reports why: 0 when a tile is missing, 1 when one is held
	 * by another actor, 2 when the whole area is free.
	 */
	public int isAvailableDebug(PlaceableActor actor, int tilesx, int tilesy) {
		// traverse from this tileActor
		TileActor tileActor1 = this;
		for (int i = 0; i < tilesx; i++) {
			if (tileActor1 == null) return 0;
			TileActor tileActor2 = tileActor1;
			for (int j = 0; j < tilesy; j++) {
				if (tileActor2 == null) return 0;
				if (tileActor2.placedActor != null
						&&
						(actor == null || tileActor2.placedActor != actor)
						) {
					return 1;
				}
				tileActor2 = tileActor2.getNextTileActorOnYAxis();
			}
			tileActor1 = tileActor1.getNextTileActorOnXAxis();
		}
		return 2;
	}

	/**
	 * A free tile is walkable; an occupied one defers to its occupant's isWalkable.
	 */
	public boolean isWalkable() {
		boolean walkable = true;
		if(!isAvailable(1, 1)){
			walkable = placedActor == null ? false : placedActor.isWalkable();
		}

		return walkable;
	}

	public boolean hasPath() {
		return (placedActor != null && placedActor.isPath());
	}

	/**
	 * Returns null when the pool is empty; otherwise it returns a random member after shuffling
	 * the whole list.
	 */
	public static TileActor getRandomFreeTile() {
		Collections.shuffle(freeTiles);
		return freeTiles.size() > 0 ? freeTiles.get(0) : null;
	}	

	/**
	 * Falls back to a RelativeActor's base tile only when the flag is set and no free tile exists.
	 */
	public static TileActor getRandomFreeTile(boolean includeRelativeActor) {
		TileActor tile = getRandomFreeTile();
		if (includeRelativeActor && tile == null) {
			tile = getRandomRelativeActorTile();
		}
		return tile;
	}

	/**
	 * Shuffles the list from getRelativeActorList and returns the first entry's base primary tile,
	 * or null when the list is empty.
	 */
	public static TileActor getRandomRelativeActorTile() {
		Collections.shuffle(RelativeActor.getRelativeActorList());
		return RelativeActor.getRelativeActorList().size() > 0 ? ((RelativeActor) RelativeActor.getRelativeActorList().get(0)).getBasePrimaryTile() : null;
	}

	/**
	 * Removes the tile from both pools if it is there, then sets the occupant; locking a tile that
	 * is already locked just replaces placedActor.
	 */
	public void lock(PlaceableActor actor) {
		// The long cast keeps the product from overflowing int; this key must match the one unlock
		// computes.
		long key = isoX * (long)Integer.MAX_VALUE + isoY;
		if (freeTilesMap.get(key) != null) {
			freeTilesMap.remove(key);
			freeTiles.remove(this);
		}
		placedActor = actor;
	}

	/**
	 * Adds the tile to the pool only when it is absent, so repeated unlocks never duplicate the
	 * list entry.
	 */
	public void unlock() {
		long key = isoX * (long)Integer.MAX_VALUE + isoY;
		if (freeTilesMap.get(key) == null) {
			freeTilesMap.put(key, this);
			freeTiles.add(this);
		}
		placedActor = null;
	}

	    /**
     * Checks if the asset placed on this tile matches the asset placed on the given tile
     */
    public boolean hasSameAssetPlaced(TileActor tileActor2) {
        // Both tiles must be occupied; the test compares user assets, so two separate actors of
        // the same asset match.
        if(placedActor != null && tileActor2 != null && tileActor2.placedActor != null) {
            return placedActor.userAsset.hasSameAsset(tileActor2.placedActor.userAsset); 
        }
        return false;
    }
    
	/**
	 * On the far x or y edge, a multi-tile actor is re-anchored back along that axis so its
	 * footprint fits; e.g. width 3 at MAP_END_X restarts from isoX-2. Precondition: the area
	 * should pass isAvailable, since the footprint walk below dereferences each next tile without
	 * a null check.
	 */
	public boolean place(PlaceableActor actor) {
		if (isoX == Config.MAP_END_X && actor.getTilesX() > 1) {
			TileActor tileActor = getPrevTileActorOnXAxis(actor.getTilesX() - 1);
			return tileActor != null ? tileActor.place(actor) : false;
		} else if (isoY == Config.MAP_END_Y && actor.getTilesY() > 1) {
			TileActor tileActor = getPrevTileActorOnYAxis(actor.getTilesY() - 1);
			return tileActor != null ? tileActor.place(actor) : false;
		}

		// Rebuilds allBaseTiles from scratch so it holds only the new footprint.
		actor.clearBaseTiles();
		actor.setBasePrimaryTile(this);

		// traverse from this tileActor
		TileActor tileActor1 = this;
		for (int i = 0; i < actor.getTilesX(); i++) {
			TileActor tileActor2 = tileActor1;
			for (int j = 0; j < actor.getTilesY(); j++) {
				tileActor2.lock(actor);
				actor.allBaseTiles.add(tileActor2);
				tileActor2 = tileActor2.getNextTileActorOnYAxis();
			}
			tileActor1 = tileActor1.getNextTileActorOnXAxis();
		}

		move(actor);
		return true;
	}

	/**
	 * Centres the actor horizontally on the tile and aligns their bottoms; e.g. a tile at x 100
	 * with width 64 and an actor of width 128 gives actor.x = 100 - (64 - 32) = 68.
	 */
	public void move(PlaceableActor actor) {
		actor.x = x - (actor.width / 2 - width / 2);
		actor.y = y;
	}

	/**
	 * Name lookups return null when no tile carries that name; hops may be negative.
	 */
	public TileActor getPrevTileActorOnXAxis(int hops) {
		return (TileActor) parent.findActor(BaseGroup.getTileName(isoX - hops, isoY));
	}

	public TileActor getPrevTileActorOnXAxis() {
		return getPrevTileActorOnXAxis(1);
	}

	public TileActor getNextTileActorOnXAxis(int hops) {
		return (TileActor) parent.findActor(BaseGroup.getTileName(isoX + hops, isoY));
	}

	public TileActor getNextTileActorOnXAxis() {
		return getNextTileActorOnXAxis(1);
	}

	/**
	 * Unlike the name lookups, this goes through baseTileGroup.getTileAt with the allowCreate flag
	 * passed on.
	 */
	public TileActor getNextTileActorOnXAxis(boolean createNewIfRequired) {
		return getTileActorAt(isoX + 1, isoY, createNewIfRequired);
	}

	public TileActor getPrevTileActorOnYAxis(int hops) {
		return (TileActor) parent.findActor(BaseGroup.getTileName(isoX, isoY - hops));
	}

	public TileActor getPrevTileActorOnYAxis() {
		return getPrevTileActorOnYAxis(1);
	}

	public TileActor getNextTileActorOnYAxis(int hops) {
		return (TileActor) parent.findActor(BaseGroup.getTileName(isoX, isoY + hops));
	}

	public TileActor getNextTileActorOnYAxis() {
		return getNextTileActorOnYAxis(1);
	}

	public TileActor getNextTileActorOnYAxis(boolean createNewIfRequired) {
		return getTileActorAt(isoX, isoY + 1, createNewIfRequired);
	}

	public TileActor getNextTileActorByHops(int hopsX, int hopsY) {
		return (TileActor)parent.findActor(BaseGroup.getTileName(isoX + hopsX, isoY + hopsY));
	}

	public static Vector2 getMapCoordinatesFromIsoCoordinates(int isox, int isoy, int mapWidth, Vector2 output) {
		return getMapCoordinatesFromIsoCoordinatesIsoSize(isox, isoy, mapWidth, 1, output);
	}

	/**
	 * Each step in isox moves right by half a tile width, each step in isoy moves left, and both
	 * raise y by half a tile height; isoSize shifts left by half a width per unit. All of it uses
	 * integer division. E.g. width 64, height 32, mapWidth 10, (2,1), isoSize 1: originX 320, x =
	 * 320 + 32 - 32 = 320, y = 16 * 3 = 48.
	 */
	public static Vector2 getMapCoordinatesFromIsoCoordinatesIsoSize(int isox, int isoy, int mapWidth, int isoSize, Vector2 output) {
		int width = TiledAsset.getTileWidth();
		int height = TiledAsset.getTileHeight();
		int originX = mapWidth * width / 2;
		output.x = originX + (isox - isoy) * (width / 2) - width / 2 * isoSize;
		output.y = height / 2 * (isox + isoy);
		return output;
	}

	/**
	 * Converts the viewport centre to stage coordinates and hit-tests the tile group; the result
	 * is null when no tile is hit there.
	 */
	public static TileActor getScreenCenterTileActor() {
		int screenCenterXOnScreen =  Config.VIEWPORT_WIDTH / 2;
		int screenCenterYOnScreen = Config.VIEWPORT_HEIGHT / 2;
		Vector2 v = new Vector2();
		KiwiGame.gameStage.toStageCoordinates(screenCenterXOnScreen, screenCenterYOnScreen, v);
		return (TileActor) KiwiGame.gameStage.baseTileGroup.hit(v.x, v.y);
	}

	/**
	 * Taps on an occupied tile are ignored. Outside edit mode, the nearest free helper is sent to
	 * the tile; in edit mode, the context actor is removed instead.
	 */
	@Override
	public void tap(int count) {
		if(placedActor != null)
		{
			return;
		}
		else if(KiwiGame.gameStage.editMode==false){
			Helper.actWithNearestFreeHelper(this);
		}
		if (KiwiGame.gameStage.editMode) {
			KiwiGame.gameStage.removeContextActor();
		}
	}



	/**
	 * Euclidean distance in grid units; e.g. from (0,0) to (3,4) it is 5.
	 */
	@Override
	public float distanceFrom(TileActor tile) {
		float dx = tile.isoX - this.isoX;
		float dy = tile.isoY - this.isoY;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}


	@Override
	public void doHelperAction(HelperActor helper) {
		helper.walkToTarget(this);
	}

	@Override
	public String toString() {
		return "[Tile:: x:" + isoX + ", y:" + isoY + "]";
	}

	/**
	 * Equality depends on the grid coordinates alone, matching hashCode.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (!(other instanceof TileActor)) {
			return false;
		}
		TileActor tile = (TileActor) other;
		return this.isoX == tile.isoX ? (this.isoY == tile.isoY) : false;
	}

	@Override
	public int hashCode() {
		return (31 + isoX) * 31 + isoY;
	}


	@Override
	public void delete() {
		remove();
	}

	@Override
	public void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> rewards) {
		
	}

	/**
	 * Rejects hits on transparent pixels inside the bounding box, so a click in a tile's empty
	 * corner can land on the adjacent tile.
	 */
	@Override
	public Actor hit(float x, float y) {
		Actor hit = super.hit(x, y);
		if (hit == null){
			return null;
		}

		if(isTransparent((int)x , (int)y)){
			return null;
		}

		return hit;
	}

	/**
	 * E.g. (2,3) gives 6; tiles on the same diagonal isoX+isoY share a value.
	 */
	public int getZOrder() {
		return isoX + isoY + 1;
	}

	/**
	 * Finds the free area of the given dimension nearest to given tileActor,
	 * scanning rings of growing size around it
	 *
	 * @param tileActor - tile around which the free area is searched
	 * @param step      - current ring distance from tileActor
	 * @param tileX     - required number of free tiles along the x axis
	 * @param tileY     - required number of free tiles along the y axis
	 * @return the closest free tile to given Tile Actor, or the given tile once the search gives up
	 */
	public static TileActor findClosestFreeTileWithDimension(TileActor tileActor, int step, int tileX, int tileY) {
		
		// The search stops after ring 10 and returns the start tile, even when that tile is not
		// free.
		if(step > 10){
			return tileActor;
		}
		// At step 0 each of the four loops below runs once, on the tile itself.
		boolean isAvailable = tileActor.isAvailable(tileX, tileY);
		if (isAvailable) return tileActor;
		// go around the tileActor to find free tileActor
		int x = tileActor.isoX + step;
		int y = tileActor.isoY + step;
		int i = 0;
		// Walks the border of a square of side 2*step+1 whose corner is (isoX+step, isoY+step):
		// first along decreasing x, then decreasing y, increasing x and increasing y. E.g. at step
		// 1 from (5,5) it starts at (6,6), then x goes to 4 and y to 4, before returning to (6,6);
		// corners are visited twice.
		for (i = 0; i < (step * 2 + 1); i++) {
			// No tile is created here, so off-map positions come back null and are skipped.
			TileActor candidate = getTileActorAt(x - i, y);
			if (candidate != null && candidate.isAvailable(tileX, tileY)) return candidate;
		}
		x = x - i + 1;
		for (i = 0; i < (step * 2 + 1); i++) {
			TileActor candidate = getTileActorAt(x, y - i);
			if (candidate != null && candidate.isAvailable(tileX, tileY)) return candidate;
		}
		y = y - i + 1;
		for (i = 0; i < (step * 2 + 1); i++) {
			TileActor candidate = getTileActorAt(x + i, y);
			if (candidate != null && candidate.isAvailable(tileX, tileY)) return candidate;
		}
		x = x + i - 1;
		for (i = 0; i < (step * 2 + 1); i++) {
			TileActor candidate = getTileActorAt(x, y + i);
			if (candidate != null && candidate.isAvailable(tileX, tileY)) return candidate;
		}
		// not found in this loop so look further
		return findClosestFreeTileWithDimension(tileActor, step + 1, tileX, tileY);
	}

	/**
	 * The start tile is chosen by fallback: the screen-centre tile, then the default centre
	 * coordinates (which also recentres the screen), then a random free tile. The ring search runs
	 * only while some free tile exists, and the camera moves to whatever tile results.
	 */
	public static TileActor findClosestFreeTileOnScreenCenter(int tileX, int tileY) {
		TileActor tileActor = getScreenCenterTileActor();
		if (tileActor == null) {
			int tiles[] = Config.getDefaultGameCenterCoords();
			tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(tiles[0], tiles[1]);
			KiwiGame.gameStage.centerGameScreen();
		}
		if (tileActor == null) {
			tileActor = getRandomFreeTile();
		}
		if (tileActor != null && freeTiles.isEmpty() == false) {
			tileActor = findClosestFreeTileWithDimension(tileActor, 0, tileX, tileY);
		}
		KiwiGame.gameStage.moveCameraToTileActor(tileActor);
		return tileActor;
	}

	/**
	 * The pools are static, so they persist until cleared here.
	 */
	public static void disposeOnFinish() {
		freeTiles.clear();
		freeTilesMap.clear();
	}

	/**
	 * Prefers a non-path occupant, then the first action actor, else returns null.
	 */
	public PlaceableActor getPlaceableActor(ActionActor helper){
		if(placedActor != null && placedActor.isPath() == false){
			return placedActor;
		}

		if(actionActorList.isEmpty() == false){
			return actionActorList.get(0);
		}
		return null;
	}

	/**
	 * Reverses the priority of the overload above: the first action actor wins, otherwise
	 * placedActor, which may be a path or null.
	 */
	public PlaceableActor getPlaceableActor(){
		if(actionActorList.isEmpty() == false){
			return actionActorList.get(0);
		}
		return placedActor;
	}

	public static void disposeOnSocialVisiting() {
		disposeOnFinish();
		
	}
	
	/**
	 * Returns the live list, so a caller's changes alter this tile's action actors.
	 */
	public List<ActionActor> getActionActorsList(){
		return actionActorList;
	}

	public boolean isTileDirty() {
		return isTileDirty;
	}

	public void setTileDirty(boolean isTileDirty) {
		this.isTileDirty = isTileDirty;
	}


}
