/*
 * Assigns drawing z-orders to actors placed on an isometric tile grid. It records, for each actor,
 * the set of nearby actors it must be drawn after, found by walking diagonal rays of tiles from
 * the actor's corners. A full rebuild is clear, then startDiamondScan, then
 * getSortedListFromDependencyMap. The sort walks the map depth-first and numbers each actor after
 * everything it depends on, in steps of ten. updateDependencyMap patches the map for a single
 * added, removed or moved actor, and updateZOrderForActionActor slots an action actor between its
 * neighbours' values instead. All of this state is static and shared, together with visit flags
 * kept on the actors and tiles themselves.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.TileActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to define dependencies for the user assets.
 * And then set the z-order of the assets.
 * The algorithm used is a variant of topological sorting.
 */

public class IsometricRenderer {

	/**
	 * Action codes for the update methods. REMOVE, ADD and MOVE are handled by
	 * updateDependencyMap, while ADD and WALK are handled by updateZOrderForActionActor.
	 */
	public static final int ACTION_REMOVE = 0;
	public static final int ACTION_ADD = 1;
	public static final int ACTION_MOVE = 2;
	public static final int ACTION_WALK = 3;
	
	/**
	 * Gap between consecutive sorted z-orders, giving 10, 20, 30 and so on. The neighbour plus or
	 * minus one values set by updateZOrder therefore fall between two sorted actors.
	 */
	private static final int Z_ORDER_INCREMENT = 10;
	
	/**
	 * Maps each dependent actor to the actors it must be drawn after. An empty set still keeps the
	 * actor as a key, so the sort reaches it.
	 */
	private static Map<PlaceableActor, Set<PlaceableActor> > dependancyMap = new HashMap<PlaceableActor, Set<PlaceableActor> >();
	/**
	 * Number of tiles each below-ray covers in getBelowActors, per exact runtime class. Subclasses
	 * are not matched, and classes that are absent use MAX_HEIGHT.
	 */
	private static Map<Class, Integer> classHeightMap = new HashMap<Class, Integer>();
	/**
	 * When false, addToDependencyMap silently drops every entry or edge that involves an
	 * ActionActor.
	 */
	public static boolean includeActionActors = false;
	
	/**
	 * Within this class it is only cleared, by disposeOnFinish.
	 */
	public static Map<TileActor , List<PlaceableActor> > dirtyTileActorMap = new HashMap<TileActor, List<PlaceableActor> > ();
	
	
	static {
		classHeightMap.put(BorderActor.class, 3);
		classHeightMap.put(SecondBorderActor.class, 2);

	}
	
	private static final int MAX_HEIGHT = 4;
	private static final int MAX_HEIGHT_ACTION_ACTOR = 4;
	
	/**
	 * Running z-order counter for addToSortedList. It is reset at the start of each sort.
	 */
	private static int zOrder = Z_ORDER_INCREMENT;
	
	
	/**
	 * Empties the dependency map only. The visit flags on tiles and actors and dirtyTileActorMap
	 * are left as they are.
	 */
	public static void clear() {
		
		dependancyMap.clear();
	}
	

	/**
	 * Visits every tile one anti-diagonal (x + y = sum) at a time, from the far corner back to the
	 * near one, with y descending inside each diagonal. For x and y in 0..2, sum 4 gives (2,2),
	 * then sum 3 gives (1,2) and (2,1). Empty tiles are only marked as visited. Each occupied tile
	 * hands its actor to the dependency builder.
	 */
	public static void startDiamondScan() {
		
		int minx = Config.MAP_START_X;
		int maxx = Config.MAP_END_X;
		int miny = Config.MAP_START_Y;
		int maxy = Config.MAP_END_Y;
		
		for(int sum = maxx + maxy ; sum >= minx + miny ; --sum) {
			for(int y = maxy ; y >= miny; --y) {
				int x = sum - y;
				
				// x is derived from the sum and can leave the map. For example, sum 4 with y 0
				// gives x 4, which is past maxx 2.
				if(x > maxx || x < minx)
					continue;
				
				TileActor tile = KiwiGame.gameStage.baseTileGroup.getTileAt(x, y);
				
				if(tile == null) 
					continue;
				
				// Tiles of a multi-tile actor are all marked once that actor is processed, so its
				// remaining tiles are skipped here.
				if(tile.isTileVisitedInDiamondScan)
					continue;
				
				PlaceableActor thingThatCanBePlaced = tile.placedActor;
				
				if(thingThatCanBePlaced == null) {
					tile.isTileVisitedInDiamondScan = true;
					continue;
				}
				startCreatingDependencyList(thingThatCanBePlaced);
				
			}
		}
	}

	
	/**
	 * The actor's own flag ensures its dependencies are gathered once per scan. This holds even
	 * when it is reached from several tiles or as the below actor of several others, and it also
	 * ends recursion through mutual neighbours.
	 */
	private static void startCreatingDependencyList(PlaceableActor thingThatCanBePlaced) {
		
		// check if the thingThatCanBePlaced has already been visited
		if(thingThatCanBePlaced.isActorVisitedByDiamondScan)
			return;
		
		thingThatCanBePlaced.isActorVisitedByDiamondScan = true;
		
		populateDependancyMap(thingThatCanBePlaced);
		
	}
	
	/**
	 * Depth-first builder. It records an edge from the actor to each actor found below it, then
	 * recurses into that below actor before moving to the next one.
	 */
	private static void populateDependancyMap(PlaceableActor thingThatCanBePlaced) {
		// mark the tiles of the placed actor as visited
		for(TileActor tile : thingThatCanBePlaced.allBaseTiles)
			tile.isTileVisitedInDiamondScan = true;
		
		
			
		Set<PlaceableActor> listOfActiveElements = getBelowActors(thingThatCanBePlaced);
		
		// An actor with nothing below still gets an empty entry, so getSortedListFromDependencyMap
		// numbers it.
		if(listOfActiveElements.size() == 0) {
			addToDependencyMap(thingThatCanBePlaced, null);
		}
		else 
			for(PlaceableActor activeElement : listOfActiveElements ) {
				
				addToDependencyMap(thingThatCanBePlaced, activeElement);
				
				startCreatingDependencyList(activeElement);
			}
		
	}
	
	
	
	/**
	 * Collects the other actors on diagonal rays running toward larger x and y. Rays start from
	 * getTilesX() + 1 points along x at the left corner and from getTilesY() points along y at the
	 * right corner. Each ray covers at most actorHeight tiles and stops early at the map's end
	 * edges. The set removes duplicates, and the actor itself is excluded.
	 */
	private static Set<PlaceableActor> getBelowActors(PlaceableActor thingThatCanBePlaced) {
	
		Integer actorHeight = classHeightMap.get(thingThatCanBePlaced.getClass());
		if(actorHeight == null)
			actorHeight = MAX_HEIGHT;
		
		
		Set<PlaceableActor> belowList = new HashSet<PlaceableActor>();
		
		int isoX = thingThatCanBePlaced.leftCornerIsoX;
		int isoY = thingThatCanBePlaced.leftCornerIsoY;
		
		for(int j =0; j<=  thingThatCanBePlaced.getTilesX(); ++j) {
			
			int x = isoX + j;
			int y = isoY;
			while( x <= Config.MAP_END_X && y <= Config.MAP_END_Y) {
				TileActor tile = KiwiGame.gameStage.baseTileGroup.getTileAt(x, y);
				
				if(tile != null){
					PlaceableActor relyingActor;
					
					// Action actors use the tile lookup overload that receives the actor. Other
					// actors use the plain lookup.
					if(thingThatCanBePlaced instanceof ActionActor )
						relyingActor = tile.getPlaceableActor((ActionActor)thingThatCanBePlaced); 
					else
						relyingActor = tile.getPlaceableActor();
					
					if(relyingActor != null){
						if(thingThatCanBePlaced != relyingActor)
							belowList.add(relyingActor);
					}
				}
				
				++x;
				++ y;
				
				//Increase in the height
				if(x > isoX + j + actorHeight - 1)
					break;
			}
		}
		
		
		isoX = thingThatCanBePlaced.rightCornerIsoX;
		isoY = thingThatCanBePlaced.rightCornerIsoY;
		
		for(int j =0; j< thingThatCanBePlaced.getTilesY(); ++j) {
			
			int y = isoY + j;
			int x = isoX;
			while( x <= Config.MAP_END_X && y <= Config.MAP_END_Y) {
				TileActor tile = KiwiGame.gameStage.baseTileGroup.getTileAt(x, y);
				
				if(tile != null){
					PlaceableActor relyingActor;
					
					if(thingThatCanBePlaced instanceof ActionActor )
						relyingActor = tile.getPlaceableActor((ActionActor)thingThatCanBePlaced); 
					else
						relyingActor = tile.getPlaceableActor();
					
					if(relyingActor != null){
						if(thingThatCanBePlaced != relyingActor)
							belowList.add(relyingActor);
					}
				}
				
				++x;
				++ y;
				
				//Increase in the height
				if(x > isoX + actorHeight - 1)
					break;
			}
		}
		
		return belowList;
	}
	
	
	/**
	 * Checks six fixed offsets from the base primary tile: (0,1), (1,0), (1,1), (0,2), (2,0) and
	 * (2,2). It collects each tile's placedActor directly, without the action-actor lookup and
	 * without excluding the actor itself.
	 */
	private static Set<PlaceableActor> getBelowActorsFor1x1Tile(PlaceableActor thingThatCanBePlaced) {
		Set<PlaceableActor> belowList = new HashSet<PlaceableActor>();
		
		int isoX = thingThatCanBePlaced.getBasePrimaryTile().isoX;
		int isoY = thingThatCanBePlaced.getBasePrimaryTile().isoY;
		
		TileActor tile = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX , isoY + 1);

		if(tile != null) {
	
			if(tile.placedActor != null)
				belowList.add(tile.placedActor);
		}
		
		tile = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX + 1, isoY);
		
		if(tile != null) {
	
			if(tile.placedActor != null)
				belowList.add(tile.placedActor);
		}
		
		tile = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX + 1, isoY + 1);
		
		if(tile != null) {
	
			if(tile.placedActor != null)
				belowList.add(tile.placedActor);
		}
		
		tile = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX , isoY + 2);
		
		if(tile != null) {
	
			if(tile.placedActor != null)
				belowList.add(tile.placedActor);
		}
		
		tile = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX + 2, isoY);
		
		if(tile != null) {
			
			if(tile.placedActor != null)
				belowList.add(tile.placedActor);
		}
		
		tile = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX + 2, isoY + 2);
		
		if(tile != null) {
	
			if(tile.placedActor != null)
				belowList.add(tile.placedActor);
		}
	
		return belowList;
	}
	
	
	/**
	 * Mirror of the below version, using the same six offsets negated.
	 */
	private static Set<PlaceableActor> getAboveActorsFor1x1Tile(PlaceableActor thingThatCanBePlaced) {
		Set<PlaceableActor> aboveList = new HashSet<PlaceableActor>();
		
		int isoX = thingThatCanBePlaced.getBasePrimaryTile().isoX;
		int isoY = thingThatCanBePlaced.getBasePrimaryTile().isoY;
		
		TileActor tile = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX , isoY - 1);
		
		
		if(tile != null) {
	
			if(tile.placedActor != null)
				aboveList.add(tile.placedActor);
		}
		
		tile = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX - 1, isoY);
		
		if(tile != null) {
	
			if(tile.placedActor != null)
				aboveList.add(tile.placedActor);
		}
		
		tile = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX - 1, isoY - 1);
		
		if(tile != null) {
	
			if(tile.placedActor != null)
				aboveList.add(tile.placedActor);
		}
		
		tile = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX , isoY - 2);
		
		if(tile != null) {
	
			if(tile.placedActor != null)
				aboveList.add(tile.placedActor);
		}
		
		tile = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX - 2, isoY);
		
		if(tile != null) {
	
			if(tile.placedActor != null)
				aboveList.add(tile.placedActor);
		}
		
		tile = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX - 2, isoY - 2);
		
		if(tile != null) {
	
			if(tile.placedActor != null)
				aboveList.add(tile.placedActor);
		}
	
		return aboveList;
	}
	
	
	/**
	 * Collects the other actors on diagonal rays running toward smaller x and y, the ones that
	 * must be drawn after this actor. previous selects the old corner coordinates, which lets a
	 * move undo edges made at the former spot. Each ray covers six tiles and stops early at the
	 * map's start edges.
	 */
	private static Set<PlaceableActor> getAboveActors(PlaceableActor thingThatCanBePlaced, boolean previous) {
		
		Set<PlaceableActor> aboveList = new HashSet<PlaceableActor>();
				
		int isoX;
		int isoY;
		int endIsoX;
		int endIsoY;
		int tiles;
		
		if(previous) {
			isoX = thingThatCanBePlaced.oldLeftCornerIsoX;
			isoY = thingThatCanBePlaced.oldLeftCornerIsoY;
			
			endIsoX = thingThatCanBePlaced.oldRightCornerIsoX;
			endIsoY = thingThatCanBePlaced.oldRightCornerIsoY;
			
			// tiles is 5 in both branches, and the break conditions below turn this into six tiles
			// per ray.
			tiles = 5;
		} else {
			isoX = thingThatCanBePlaced.leftCornerIsoX;
			isoY = thingThatCanBePlaced.leftCornerIsoY;
			
			endIsoX = thingThatCanBePlaced.rightCornerIsoX;
			endIsoY = thingThatCanBePlaced.rightCornerIsoY;
			
			tiles = 5;
		}
		
		for(int j =0; j<=  thingThatCanBePlaced.getTilesY(); ++j) {
			
			
			int x = isoX -1;
			// Ray starts step one tile further along -y for each j, from the tile diagonally
			// before the left corner. There are getTilesY() + 1 of them.
			int y = isoY -1 - j;
			
			while( x >= Config.MAP_START_X && y >= Config.MAP_START_Y) {
				TileActor tile = KiwiGame.gameStage.baseTileGroup.getTileAt(x, y);
				
				if(tile != null){
					PlaceableActor relyingActor;
					
					if(thingThatCanBePlaced instanceof ActionActor)
						relyingActor = tile.getPlaceableActor((ActionActor)thingThatCanBePlaced);
					else
						relyingActor = tile.getPlaceableActor();
					
					if(relyingActor != null){
						if(thingThatCanBePlaced != relyingActor) {
							aboveList.add(relyingActor);
						}
					}
				}
				
				--x;
				--y;
				
				//Increase in the height
				if(x < isoX - tiles - 1)
					break;
			}
		}
		
		for(int j =0; j< thingThatCanBePlaced.getTilesX(); ++j) {
			// Second group: getTilesX() rays starting one row before the right corner, stepping
			// left along x.
			int x = endIsoX - 1 - j;
			int y = endIsoY - 1;
			
			while( x >= Config.MAP_START_X  && y >= Config.MAP_START_Y) {
				TileActor tile = KiwiGame.gameStage.baseTileGroup.getTileAt(x, y);
				
				if(tile != null){
					
					PlaceableActor relyingActor;
					
					if(thingThatCanBePlaced instanceof ActionActor)
						relyingActor = tile.getPlaceableActor((ActionActor)thingThatCanBePlaced);
					else
						relyingActor = tile.getPlaceableActor();
					
					if(relyingActor != null){
						if(thingThatCanBePlaced != relyingActor) {
							aboveList.add(relyingActor);
						}
					}
				}
				
				--x;
				--y;
				
				//Increase in the height
				if(x < endIsoX - 1 - j - tiles)
					break;
			}
		}
		
		return aboveList;
	}
	
	/**
	 * Uses the same ray layout as getBelowActors but with a fixed four tiles per ray, and returns
	 * the highest zOrder among the other actors found. It returns 0 when none is found, and
	 * updateZOrder reads 0 as meaning there was no result.
	 */
	private static int getMaxZOrder(PlaceableActor thingThatCanBePlaced) {
		
		int isoX = thingThatCanBePlaced.leftCornerIsoX;
		int isoY = thingThatCanBePlaced.leftCornerIsoY;
		
		int maxZOrder = 0;
		
		for(int j =0; j<=  thingThatCanBePlaced.getTilesX(); ++j) {
			
			int x = isoX + j;
			int y = isoY;
			while( x <= Config.MAP_END_X && y <= Config.MAP_END_Y) {
				TileActor tile = KiwiGame.gameStage.baseTileGroup.getTileAt(x, y);
				
				if(tile != null){
					PlaceableActor relyingActor;
					
					if( thingThatCanBePlaced instanceof ActionActor)
						relyingActor = tile.getPlaceableActor((ActionActor) thingThatCanBePlaced); 
					else
						relyingActor = tile.getPlaceableActor();
					
					if(relyingActor != null){
						if(thingThatCanBePlaced != relyingActor) {
							if(maxZOrder < relyingActor.zOrder)
								maxZOrder = relyingActor.zOrder;
						}
					}
				}
				
				++x;
				++ y;
				
				//Increase in the height
				if(x > isoX + j + 3)
					break;
			}
		}
		
		isoX = thingThatCanBePlaced.rightCornerIsoX;
		isoY = thingThatCanBePlaced.rightCornerIsoY;
		
		for(int j =0; j< thingThatCanBePlaced.getTilesY(); ++j) {
			
			int y = isoY + j;
			int x = isoX;
			while( x <= Config.MAP_END_X && y <= Config.MAP_END_Y) {
				TileActor tile = KiwiGame.gameStage.baseTileGroup.getTileAt(x, y);
				
				if(tile != null){
					PlaceableActor relyingActor;
					
					if( thingThatCanBePlaced instanceof ActionActor)
						relyingActor = tile.getPlaceableActor((ActionActor)thingThatCanBePlaced); 
					else
						relyingActor = tile.getPlaceableActor();
					
					if(relyingActor != null){
						if(thingThatCanBePlaced != relyingActor) {
							if(maxZOrder < relyingActor.zOrder)
								maxZOrder = relyingActor.zOrder;
						}
					}
				}
				
				++x;
				++ y;
				
				//Increase in the height
				if(x > isoX + 3)
					break;
			}
		}
		return maxZOrder;
	}
	
	
	/**
	 * Uses the same ray layout as getAboveActors with six tiles per ray, and returns the lowest
	 * zOrder among the other actors found. It returns Integer.MAX_VALUE when none is found.
	 */
	private static int getMinZOrder(PlaceableActor thingThatCanBePlaced) {

		int endIsoX ;
		int endIsoY ;
		
		int isoX = thingThatCanBePlaced.leftCornerIsoX ;
		int isoY = thingThatCanBePlaced.leftCornerIsoY;
		
		endIsoX = thingThatCanBePlaced.rightCornerIsoX;
		endIsoY = thingThatCanBePlaced.rightCornerIsoY;
		
		int minZOrder = Integer.MAX_VALUE;
		
		for(int j =0; j<=  thingThatCanBePlaced.getTilesY(); ++j) {
			
			
			int x = isoX -1;
			int y = isoY -1 - j;
			
			while( x >= Config.MAP_START_X && y >= Config.MAP_START_Y) {
				TileActor tile = KiwiGame.gameStage.baseTileGroup.getTileAt(x, y);
				
				if(tile != null){
					PlaceableActor relyingActor;
					
					if(thingThatCanBePlaced instanceof ActionActor)
						relyingActor = tile.getPlaceableActor((ActionActor)thingThatCanBePlaced);
					else
						relyingActor = tile.getPlaceableActor();
					
					if(relyingActor != null){
						if(thingThatCanBePlaced != relyingActor) {
							if(minZOrder > relyingActor.zOrder)
								minZOrder = relyingActor.zOrder;
						}
					}
				}
				
				--x;
				--y;
				
				if(x < isoX - 6)
					break;
			}
		}
		
		for(int j =0; j< thingThatCanBePlaced.getTilesX(); ++j) {
			int x = endIsoX - 1 - j;
			int y = endIsoY - 1;
			
			while( x >= Config.MAP_START_X  && y >= Config.MAP_START_Y) {
				TileActor tile = KiwiGame.gameStage.baseTileGroup.getTileAt(x, y);
				
				if(tile != null){
					PlaceableActor  relyingActor ;
					
					if(thingThatCanBePlaced instanceof ActionActor)
						relyingActor = tile.getPlaceableActor((ActionActor)thingThatCanBePlaced);
					else
						relyingActor = tile.getPlaceableActor();
					
					if(relyingActor != null){
						if(thingThatCanBePlaced !=  relyingActor) {
							if(minZOrder > relyingActor.zOrder)
								minZOrder = relyingActor.zOrder;
						}
					}
				}
				
				--x;
				--y;
				
				if(x < endIsoX - 1 - j - 5)
					break;
			}
		}
		
		return minZOrder;
				
	}
	
	/**
	 * Records that dependent is drawn after dependantOn. Passing null for dependantOn only
	 * guarantees that dependent has an entry. Paths never enter the map, since updateDependencyMap
	 * pins them at z-order 0. Self-edges are ignored.
	 */
	private static void addToDependencyMap(PlaceableActor dependent, PlaceableActor dependantOn) {
		
		if(dependantOn != null && dependantOn.isPath())
			return;

		if(dependent != null && dependent.isPath())
			return;
		
		// instanceof is false for null, so a null dependantOn never triggers this skip on its own.
		if(!includeActionActors)
			if(dependantOn instanceof ActionActor || dependent instanceof ActionActor)
				return;
		
		Set<PlaceableActor> dependantOnList = dependancyMap.get(dependent);
		
		if(dependantOnList == null) {
			dependantOnList = new HashSet<PlaceableActor>();
		}

		if(dependantOn != null)
			if(dependent != dependantOn)
				dependantOnList.add(dependantOn);
		
		// The put is required because a newly created set is not yet stored in the map.
		dependancyMap.put(dependent, dependantOnList);
	}
	
	/**
	 * Removes a single edge. It does nothing if the dependent has no entry or lacks the edge.
	 */
	private static void removeFromDependencyMap(PlaceableActor dependent, PlaceableActor dependantOn) {
		Set<PlaceableActor> dependantOnList = dependancyMap.get(dependent);
		
		if(dependantOnList != null)
			dependantOnList.remove(dependantOn);
	}

	/**
	 * Keeps the actor as a key but drops all of its outgoing edges. A move calls it so that
	 * below-edges from the old spot do not survive.
	 */
	private static void emptyDependencyList(PlaceableActor dependent) {
		if(!dependancyMap.containsKey(dependent))
			dependancyMap.put(dependent, new HashSet<PlaceableActor>());
		
		dependancyMap.get(dependent).clear();
	}
	
	/**
	 * Only the actor's own entry is dropped. Edges in other entries that point to it stay unless
	 * they are removed separately.
	 */
	private static void removeFromDependencyMap(PlaceableActor dependent) {
		dependancyMap.remove(dependent);
	}
	
	/*
	 *  Updates the dependencies of the changed actor with the actors above and below it,
	 *  then optionally re-orders the asset list.
	 */
	public static void updateDependencyMap(PlaceableActor actorChanged, int action, boolean doSortedListUpdate) {
		// (Use new Isometric) 
		if (Config.USER_NEW_ISOMETRIC_IMPLEMENTATION) {
			// With the new implementation the dependency map is bypassed entirely and the stage is
			// asked to sort.
			switch (action) {
			// Walking situation
			case ACTION_MOVE:
				// reset shadow for the current tile
				actorChanged.setShadowTileDirty(false, true);
				// set shadow for the new tile
				actorChanged.setShadowTileDirty(true, false);
				
				 // Full reordering is skipped during the initial render even when requested.
				 if (doSortedListUpdate && !UserAssetRenderer.initialRender) {
					 KiwiGame.gameStage.reOrderAssetList();
				 }
				 
				 break;
			// Every action other than a move re-sorts just this actor within the object group.
			default:
				 if (doSortedListUpdate) {
					 KiwiGame.gameStage.objectGroupSortChild(actorChanged);
				 }
			}
			return;
		} 
		
		// Paths are kept at the bottom and out of the dependency map.
		if(actorChanged.isPath()) {
			actorChanged.zOrder = 0;
			return;
		}
		
		if (Config.DEBUG)
			Gdx.app.debug(IsometricRenderer.class.getName(), "Updating Dependency Map............");
		Set<PlaceableActor> aboveActors;
		Set<PlaceableActor> belowActors;
		switch (action) {
		// Actors above now depend on the added actor, and the added actor depends on those below
		// it, or gets an empty entry if none are found.
		case ACTION_ADD:
			aboveActors = getAboveActors(actorChanged, false);
			belowActors = getBelowActors(actorChanged);
			
			for (PlaceableActor aboveActor : aboveActors) {
				addToDependencyMap(aboveActor, actorChanged);
			}
			
			if (belowActors == null || belowActors.size() == 0) {
				addToDependencyMap(actorChanged, null);
			} else {
				for (PlaceableActor belowActor : belowActors) {
					addToDependencyMap(actorChanged, belowActor);
				}
			}
			break;
		// Above actors are found from the actor's current corners. Only edges from actors reached
		// by that scan are removed before the actor's own entry is dropped.
		case ACTION_REMOVE:
			aboveActors = getAboveActors(actorChanged, false);
			for (PlaceableActor aboveActor : aboveActors) {
				removeFromDependencyMap(aboveActor, actorChanged);
			}
			removeFromDependencyMap(actorChanged);
			break;
			
		case ACTION_MOVE:
			// Corner fields are refreshed before any scan. The scan with previous set to true then
			// reads the old corner fields to find actors that depended on the actor at its former
			// spot.
			actorChanged.setNewCornerIsoCoordinates();
			aboveActors = getAboveActors(actorChanged, true);
			for (PlaceableActor aboveActor : aboveActors) {
				removeFromDependencyMap(aboveActor, actorChanged);
			}		
			
			aboveActors = getAboveActors(actorChanged, false);
			belowActors = getBelowActors(actorChanged);
					
			for (PlaceableActor aboveActor : aboveActors) {
				addToDependencyMap(aboveActor, actorChanged);
			}	

			// Emptying happens after the above-edges are added, which only touch other entries,
			// and before the fresh below-edges are written.
			emptyDependencyList(actorChanged);
			
			if (belowActors == null || belowActors.size() == 0) {
				addToDependencyMap(actorChanged, null);
			} else {
				for (PlaceableActor belowActor : belowActors) {
					addToDependencyMap(actorChanged, belowActor);
				}
			}
					
			break;
		// Any other code, including ACTION_WALK, leaves the map unchanged but still reorders if
		// requested.
		default:
		}
	
		
		if(doSortedListUpdate)
			KiwiGame.gameStage.reOrderAssetList();
	}
	
	
	
	/**
	 * Action actors are not sorted through the map. Instead they take a z-order between the
	 * neighbours found by the min and max scans, and are then re-sorted in the object group.
	 */
	public static void updateZOrderForActionActor(ActionActor actor, int action, boolean doSortedListUpdate) {
		// (new isometric) 
		if (Config.USER_NEW_ISOMETRIC_IMPLEMENTATION) {
			if (!UserAssetRenderer.initialRender)
				KiwiGame.gameStage.objectGroupSortChild(actor);
			return;
		} 
		
		switch(action) {
		case ACTION_ADD:
			updateZOrder(actor, getMinZOrder(actor), getMaxZOrder(actor));
			KiwiGame.gameStage.objectGroupSortChild(actor);
			break;
		case ACTION_WALK:
			// When walking, the actor is re-sorted only if its z-order actually changed, so steps
			// that keep the same value cost no sort.
			int oldZOrder = actor.zOrder;
			actor.setNewCornerIsoCoordinates();
			updateZOrder(actor, getMinZOrder(actor), getMaxZOrder(actor));
			
			if(oldZOrder != actor.zOrder)
				KiwiGame.gameStage.objectGroupSortChild(actor);
			break;
		}
	}
	
	
	/**
	 * An action actor standing on a walkable, path-free tile with an actor placed on it is drawn
	 * just above that actor, so a value of 30 gives 31. Otherwise it goes one above the highest
	 * below-neighbour, or one under the lowest above-neighbour if nothing is below. It keeps its
	 * old value when neither neighbour exists.
	 */
	private static void updateZOrder(PlaceableActor placeableActor, int minZorder, int maxZOrder) {
	
		if (placeableActor instanceof ActionActor) {
			
			ActionActor actionActor = ((ActionActor)placeableActor);
			
			TileActor baseTile = actionActor.getBasePrimaryTile();
		
			if (baseTile.placedActor != null && baseTile.isWalkable() && !baseTile.hasPath()) {
				actionActor.zOrder = baseTile.placedActor.zOrder + 1;
				return;
			}
		}
		
		if(maxZOrder != 0) {
			placeableActor.zOrder = maxZOrder + 1;
		} else if(minZorder != Integer.MAX_VALUE) {
			placeableActor.zOrder = minZorder - 1;
		}
		
		// Values below 1 are raised to 5. For example, an only above-neighbour that is a path at 0
		// gives -1, which becomes 5.
		if (placeableActor.zOrder < 1) {
			placeableActor.zOrder = 5;
		}
	}
	
	/**
	 * Get the Z Order of the assets based on the dependency Map then
	 * uses the recursive function to sort.
	 */
	public static List<PlaceableActor> getSortedListFromDependencyMap() {
		// Numbering restarts at 10 on every sort. HashMap iteration order is unspecified, so
		// unrelated actors may be numbered in a different order from one call to the next. Actors
		// that only appear as dependencies are still reached through the recursion.
		zOrder = Z_ORDER_INCREMENT;
		Gdx.app.debug(IsometricRenderer.class.getName(), "Getting Sorted List from Dependency Map.......");
		
		List<PlaceableActor> listOfPlaceableActor = new ArrayList<PlaceableActor>();
		for(Map.Entry<PlaceableActor, Set<PlaceableActor>> entry : dependancyMap.entrySet() ) {
			PlaceableActor key = entry.getKey();
			if(key.isVisitedInDependencyMap)
				continue;
			addToSortedList(listOfPlaceableActor, key);
		}
		
		// Every actor the recursion visits is also added to the list, so clearing the flags on the
		// list clears all of them for the next sort.
		reSetsVisitedFlag(listOfPlaceableActor);
		
		return listOfPlaceableActor;
	}
	
	/**
	 * Recursive method logic:
	 * 		- Add the element depends on into the list
	 * 		- Call the same method and keep on adding until the element does not depend on any element.
	 * 		- Set their z order
	 */
	
	private static void addToSortedList(List<PlaceableActor> listOfPlaceableActor, PlaceableActor placeableActor) {
		
		// The flag is set before recursing so that cycles end. If A and B depend on each other and
		// A is reached first, B is numbered before A. The numbering is post-order: if A depends on
		// B and B depends on C, then C gets 10, B gets 20 and A gets 30.
		placeableActor.isVisitedInDependencyMap = true;
		
		Set<PlaceableActor> dependsOnActors = dependancyMap.get(placeableActor);
		
		if(dependsOnActors == null || dependsOnActors.size() == 0)
			;
		else
			for(PlaceableActor depenentActor : dependsOnActors) {
				if(!depenentActor.isVisitedInDependencyMap)
					addToSortedList(listOfPlaceableActor, depenentActor);
			}
		
		listOfPlaceableActor.add(placeableActor);
		placeableActor.zOrder = zOrder;
		
		zOrder += Z_ORDER_INCREMENT;
		
	}
	
	/**
	 * ReSet the flag as all assets are set with their z-order.
	 */
	private static void reSetsVisitedFlag(List<PlaceableActor> listOfPlaceableActor) {
		
		// Only the sort's flag is reset. The diamond-scan flags on tiles and actors are not
		// touched here.
		for(PlaceableActor placeableActorInListOfPlaceableActors : listOfPlaceableActor)
			placeableActorInListOfPlaceableActors.isVisitedInDependencyMap = false;
	}
	
	/**
	 * Prints each dependent together with the actors it depends on and their z-orders. BorderActor
	 * entries are skipped along with their whole dependency sets.
	 */
	private static void printDependencyMap() {
		for(Map.Entry<PlaceableActor, Set<PlaceableActor>> entry : dependancyMap.entrySet()) {
			PlaceableActor dependent = entry.getKey();
			Set<PlaceableActor> dependentOn = entry.getValue();
			
			if(!(dependent instanceof BorderActor))
				System.out.println(" Dependent : " + dependent.name + " ZOrder: "+ dependent.zOrder);
			else continue;
			
			for(PlaceableActor dep : dependentOn) {
				System.out.println(" Depends on : " + dep.name + " ZOrder: "+ dep.zOrder);
			}
			
		}
	}
	
	/**
	 * Clears both maps. The zOrder counter and the flags on actors and tiles are left unchanged.
	 */
	public static void disposeOnFinish(){
		
		dependancyMap.clear();
		dirtyTileActorMap.clear();
		
	}
	
	/**
	 * Same cleanup as disposeOnFinish.
	 */
	public static void disposeOnSocialVisiting(){
		disposeOnFinish();
		
	}
	
}
