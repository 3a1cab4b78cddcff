/*
 * Keeps the corner points of the player's land border in two static indexes, one keyed by row (y)
 * and one by column (x), and turns them into border tiles. getFirstBorderUserAssets loads the
 * points from the user data into those indexes. It then walks from corner to corner with
 * getNextUserExpansionPoint, which finds a point's partner along its row or column by counting the
 * points on each side, and lays a border asset on the tiles between consecutive corners.
 * afterExpansion edits the same indexes when a tile group is added: it drops points under the
 * group, adds corner candidates around it, prunes those that fail the corner test, re-runs the
 * walk as a check in checkValidExpansionPoints and only then reports the change to the server. The
 * visited flags and both maps are shared static state, cleared by the dispose methods before
 * another set of points is loaded.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.crashreport.DiffDataSender;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserExpansion {

	/**
	 * Grid column and row of this corner; equals and hashCode use only these two, so two objects
	 * at the same tile count as the same corner in every list lookup.
	 */
	public int x;
	public int y;
	/**
	 * Set during a border walk once the walk leaves this point; getNextUserExpansionPoint skips
	 * visited partners and treats a point whose two partners are both visited as the end of a
	 * loop.
	 */
	public boolean visited = false;
	/**
	 * Location name, filled only by the three-argument constructor; with the two-argument one it
	 * stays null and toString prints it as null.
	 */
	public String location;
	public boolean deleteable = true;

	// map that stores all expansion point which have the same y co-ordinate
	// that makes it easy to find the expansion point to right and left of a given expansion point
	public static Map<Integer, List<UserExpansion>> userExpansionYPositionMap = new HashMap<Integer, List<UserExpansion>>();

	// map that stores all expansion point which have the same x co-ordinate
	// that makes it easy to find the expansion point to top and bottom of a given expansion point
	public static Map<Integer, List<UserExpansion>> userExpansionXPositionMap = new HashMap<Integer, List<UserExpansion>>();

	public UserExpansion(int x, int y) {
		this.x = x;
		this.y = y;
	}

	// comparators used to sort expansion points by their y and x positions
	private static Comparator<UserExpansion> yPositionComparator = new YPositionComparator();
	private static Comparator<UserExpansion> xPositionComparator = new XPositionComparator();

	// creates a separate id range for each user so that border asset id doesn't conflicts with building or other
	// user asset
	private static long borderUserAssetIdCounter = ((Long.parseLong(User.getClientSideUserId())) + 1) * 1000000;
	/**
	 * Picks one of the first three border states for each border tile, so the states list must
	 * hold at least three entries.
	 */
	private static Random random = new Random();
	public static final int EXPANSION_SIZE = 2;

	/**
	 * Total number of points across the column index, refreshed only by debugThings.
	 */
	public static int numberOfExpansionPoints = 0;

	/**
	 * Thrown by getNextUserExpansionPoint when a point has no usable partner, and wrapped by
	 * checkValidExpansionPoints when the points do not close into loops.
	 */
	public static class ExpansionInvalidException extends Exception {
		public ExpansionInvalidException() {

		}

		public ExpansionInvalidException(String message) {
			super(message);
		}
	}

	/**
	 * Reported when a border walk passes its 2000-step limit.
	 */
	public static class UserExpansionException extends Exception {
		public UserExpansionException() {

		}

		public UserExpansionException(String message) {
			super(message);
		}
	}

	/**
	 * Two points are equal when x and y match, whatever their visited flag or location; the
	 * contains and remove calls on the index lists rely on this.
	 */
	public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        UserExpansion other = (UserExpansion) o;
        if (this.x != other.x)
            return false;
        if (this.y != other.y)
            return false;
        return true;
    }

	/**
	 * Stores only the location's name, not the GameLocation itself.
	 */
	public UserExpansion(int x, int y, GameLocation location) {
		this.x = x;
		this.y = y;
		this.location = location.getName();
	}

	/**
	 * Asks the server to reset the expansion for the current location, sending its name in lower
	 * case.
	 */
	public static void resetThicket() {
		ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, com.draviria.animaltown.util.Utility.toLowerCase(Config.CURRENT_LOCATION.name()));
	}

	// this creates the first border assets from the user expansion points
	public static List<UserAsset> getFirstBorderUserAssets() {

		// we need to create a list of asset and draw them at particular positions
		List<UserExpansion> userExpansionPoints = new ArrayList<UserExpansion>(Arrays.asList(User.userDataWrapper.userExpansions));
		// Collects points already present in the indexes, whether repeated in the user data or
		// left from an earlier load that was not disposed.
		List<UserExpansion> duplicateExpansion = new ArrayList<UserExpansion>();

		// Step counter shared by the outer and inner loops; both stop once it passes 2000, which
		// ends a walk that never closes.
		int count = 0;

		// Records every loaded point as "x,y:"; written to the debug file only when the walk stays
		// within the step limit.
		String debugString = "";

		for (UserExpansion expansion : userExpansionPoints) {
			debugString += expansion.x + "," + expansion.y + ":";
			// Returns true when the point is already indexed, so only the first copy of a position
			// lands in the maps.
			if(addToUserExpansionPositionMap(expansion)) {
				if(!duplicateExpansion.contains(expansion)) {
					duplicateExpansion.add(expansion);
				}
			}
		}

		debugString += "\n";

		if (duplicateExpansion.size() > 0) {
            // removeAll drops every copy equal by x and y, then addAll puts back one copy each at
            // the end. Example: [(1,1),(2,2),(1,1),(3,3)] flags (1,1) on its second copy and
            // becomes [(2,2),(3,3),(1,1)].
            userExpansionPoints.removeAll(duplicateExpansion);
            userExpansionPoints.addAll(duplicateExpansion);
        }

		List<UserAsset> resultUserAssets = new ArrayList<UserAsset>();

		// until all expansion points are visited we have to be on loop
		while (userExpansionPoints.size() > 3 && ++count <= 2000) {

			// Each pass traces one closed loop of corners and removes the points it leaves from
			// userExpansionPoints; passes stop when three or fewer points remain, fewer than a
			// closed rectilinear loop needs. The copy keeps the start point at index 0 for the
			// visited reset below.
			List<UserExpansion> tempUserExpansionPoints = new ArrayList<UserExpansion>(userExpansionPoints);

			// take any user expansion point as the starting point
			UserExpansion currentPoint = tempUserExpansionPoints.get(0);
			UserExpansion nextPoint = null;

			try {
				// If this throws, nextPoint stays null and the inner loop ends at once. The start
				// point is dropped from the list so the outer loop moves on to the remaining points.
				nextPoint = currentPoint.getNextUserExpansionPoint();
			} catch (Exception e) {
				userExpansionPoints.remove(currentPoint);
			}

			// Assets for this loop only, added to the result once the walk stops.
			List<UserAsset> currentUserAssets = new ArrayList<UserAsset>();

			// Each step lays tiles between previousPoint and currentPoint, marks and removes
			// previousPoint, then asks currentPoint for its partner. Back at the start, both its
			// partners are visited, so the lookup returns null and the next step breaks.
			do {
				UserExpansion previousPoint = currentPoint;
				currentPoint = nextPoint;

				// if next point is null or we have crossed the max loop limit we break the loop
				if (currentPoint == null || (++count > 2000)) {
					break;
				}

				// else we add the asset between previousPoint and currentPoint
				currentUserAssets.addAll(createFirstBorderAssetBetweenTwoUserExpansionPoints(previousPoint, currentPoint));
				// Marking before the next lookup stops currentPoint from choosing the point it
				// just came from.
				previousPoint.visited = true;
				userExpansionPoints.remove(previousPoint);

				try {
					nextPoint = currentPoint.getNextUserExpansionPoint();
				} catch (Exception e) {
					// On failure the walk ends here, leaving this point for a later pass.
					nextPoint = null;
				}
				// clear the starting point's visited flag so that the walk can get back to it
				if (nextPoint != null) {
					tempUserExpansionPoints.get(0).visited = false;
				}

				// we repeat the loop until we get back to the point where we started
			} while (true);

			resultUserAssets.addAll(currentUserAssets);

		}

		// Past the limit, the saved debug data is logged as an inconsistent-border error instead
		// of replacing the debug file with this load's points.
		if (count > 2000) {
			String defaultExceptionString = "Default" + com.draviria.crashreport.DiffDataSender.getExpansionDebugData();
			KiwiGame.deviceApp.getCustomLogger().handleException(new Exception(defaultExceptionString), com.draviria.crashreport.LogEventType.INCONSISTENT_BORDER_ERROR);
			KiwiGame.deviceApp.logHandledExceptions(new UserExpansionException("Loop exceded 2000 count"));
		} else {
			com.draviria.crashreport.DiffDataSender.refreshExpansionDebugFile(debugString);
		}

		// With the reset flag on, a runaway walk also asks the server to reset the thicket and
		// starts the exit thread.
		if(GameParameter.resetNewExpansionThicket && (count > 2000)) {
			resetThicket();
			KiwiGame.startExitThread();
		}

		return resultUserAssets;
	}

	/**
	 * Adds the point to the row index, then the column index, creating a list for a new key.
	 * Returns true at once, without touching the column index, if the row list already holds an
	 * equal point, and also returns true when only the column list does; false means the point was
	 * new in both.
	 */
	private static boolean addToUserExpansionPositionMap(UserExpansion userExpansion) {
		int ypos = userExpansion.y;
		List<UserExpansion> userExpansionList = userExpansionYPositionMap.get(ypos);
		if (userExpansionList == null) {
			userExpansionList = new ArrayList<UserExpansion>();
			userExpansionYPositionMap.put(ypos, userExpansionList);
		}

		if (!userExpansionList.contains(userExpansion)) {
			userExpansionList.add(userExpansion);
		} else {
			return true;
		}

		int xpos = userExpansion.x;
		userExpansionList = userExpansionXPositionMap.get(xpos);
		if (userExpansionList == null) {
			userExpansionList = new ArrayList<UserExpansion>();
			userExpansionXPositionMap.put(xpos, userExpansionList);
		}

		if (!userExpansionList.contains(userExpansion)) {
			userExpansionList.add(userExpansion);
		} else {
			return true;
		}

		return false;
	}

	// remove from userExpansionPositionMap
	private static void removeFromUserExpansionPositionMap(UserExpansion userExpansion, boolean removeDebugInfo) {
		// Removes an equal point from both indexes, leaving an empty list behind when it was the
		// last one; isCornerPoint treats an empty list as no points. The put calls store back the
		// same list. With both debug flags on and removeDebugInfo set, it also clears the position
		// marker on that tile.
		int ypos = userExpansion.y;
		List<UserExpansion> userExpansionList = userExpansionYPositionMap.get(ypos);
		if (userExpansionList != null) {
			userExpansionList.remove(userExpansion);
			userExpansionYPositionMap.put(ypos, userExpansionList);
		}

		int xpos = userExpansion.x;
		userExpansionList = userExpansionXPositionMap.get(xpos);
		if (userExpansionList != null) {
			userExpansionList.remove(userExpansion);
			userExpansionXPositionMap.put(xpos, userExpansionList);
		}

		if(Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION && removeDebugInfo) {
			int x = userExpansion.x;
			int y = userExpansion.y;

			KiwiGame.gameStage.baseTileGroup.getTileAt(x, y).getPlaceableActor().shouldDrawPosition = false;
		}

	}

	// the procedure to get the next border user expansion
	private UserExpansion getNextUserExpansionPoint() throws Exception {

		// Corners pair up along each row and column into border edges, so a side holds the point's
		// partner only when that side has an odd count, and the partner is the nearest point
		// there. Example: column x=4 holds y=2,6,8,12; for (4,6) larger y has two points and
		// smaller y one, so the partner is (4,2); for (4,8) larger y has one, giving (4,12). Sides
		// are tried in the order larger y, smaller y, larger x, smaller x, and the first unvisited
		// partner is returned. A point missing from an index makes the loop over a null list throw
		// NullPointerException, which the callers catch.
		List<UserExpansion> leftExpansionPointGroup= new ArrayList<UserExpansion>();
		List<UserExpansion> rightExpansionPointGroup = new ArrayList<UserExpansion>();
		List<UserExpansion> topExpansionPointGroup = new ArrayList<UserExpansion>();
		List<UserExpansion> bottomExpansionPointGroup = new ArrayList<UserExpansion>();

		// get the expansion point on the same x posistion hence just upwards or downwards
		List<UserExpansion> xPositionGroup = userExpansionXPositionMap.get(x);

		// split them into the points above and below this point
		for (UserExpansion userExpansion : xPositionGroup) {
			if (userExpansion.y > y) {
				topExpansionPointGroup.add(userExpansion);
			} else if (userExpansion.y < y) {
				bottomExpansionPointGroup.add(userExpansion);
			}
		}

		// get the expansion point on the same y posistion hence just right or left
		List<UserExpansion> yPositionGroup = userExpansionYPositionMap.get(y);

		// split them into the points right and left of this point
		for (UserExpansion userExpansion : yPositionGroup) {
			if (userExpansion.x > x) {
				rightExpansionPointGroup.add(userExpansion);
			} else if (userExpansion.x < x) {
				leftExpansionPointGroup.add(userExpansion);
			}
		}

		UserExpansion resultExpansion = null;
		int validExpansionPoints = 0;

		if (topExpansionPointGroup.size() % 2 == 1) {
			Collections.sort(topExpansionPointGroup, yPositionComparator);

			// Ascending sort puts the nearest larger y at index 0.
			resultExpansion = topExpansionPointGroup.get(0);

			if(resultExpansion != null) {
				if (!resultExpansion.visited) {
					return resultExpansion;
				} else {
					// A visited partner is counted rather than returned.
					validExpansionPoints++;
				}
			}

		}

		if (bottomExpansionPointGroup.size() % 2 == 1) {
			Collections.sort(bottomExpansionPointGroup, yPositionComparator);

			// For smaller y the nearest is the last element of the ascending sort.
			resultExpansion = bottomExpansionPointGroup.get(bottomExpansionPointGroup.size() - 1);

			if(resultExpansion != null ){
				if (!resultExpansion.visited) {
					return resultExpansion;
				} else {
					validExpansionPoints++;
				}
			}

		}

		// Row sides mirror the column ones: the nearest larger x comes first after sorting, the
		// nearest smaller x last.
		if (rightExpansionPointGroup.size() % 2 == 1) {
			Collections.sort(rightExpansionPointGroup, xPositionComparator);

			resultExpansion = rightExpansionPointGroup.get(0);

			if(resultExpansion != null) {
				if (!resultExpansion.visited) {
					return resultExpansion;
				} else {
					validExpansionPoints++;
				}
			}

		}

		if (leftExpansionPointGroup.size() % 2 == 1) {
			Collections.sort(leftExpansionPointGroup, xPositionComparator);

			resultExpansion = leftExpansionPointGroup.get(leftExpansionPointGroup.size() - 1);

			if(resultExpansion != null) {
				if (!resultExpansion.visited) {
					return resultExpansion;
				} else {
					validExpansionPoints++;
				}
			}

		}

		// Two visited partners mean the loop is back at its start, signalled by null. Any other
		// outcome, such as no side with an odd count or a single visited partner, throws.
		if( validExpansionPoints == 2) {
			return null;
		}

		throw new ExpansionInvalidException("Next Expansion Point couldn't be found");

	}

	// this creates a group of border asset between two expansion point
	private static List<UserAsset> createFirstBorderAssetBetweenTwoUserExpansionPoints(UserExpansion from, UserExpansion to) {

		// Loads the border states once and keeps them in BorderActor's static field for later
		// calls.
		if (BorderActor.firstBorderAssetStates == null) {
            BorderActor.firstBorderAssetStates = AssetHelper.getAssetStateForFirstBorder();
        }

		List<UserAsset> created = new ArrayList<UserAsset>();
		// we have to place the border asset horizontal between two expansion point
		if (from.x == to.x) {

			// Same x: tiles run from the smaller y to the larger y inclusive, so both corners get
			// a tile. Example: (4,2) to (4,6) gives five tiles, y=2..6.
			int start = Math.min(from.y, to.y);
			int end = Math.max(from.y, to.y);

			for (int i = start; i <= end; i++) {
				UserAsset userAsset = new UserAsset(borderUserAssetIdCounter, BorderActor.firstBorderAssetStates
						.get(random.nextInt(3)), from.x, i, false);
				borderUserAssetIdCounter++;
				created.add(userAsset);
				// Renderer key is x times Integer.MAX_VALUE plus y; the long cast keeps the
				// product from overflowing int. Example: (3,5) gives 6442450941 + 5 = 6442450946.
				long uniquePos = (from.x * (long) Integer.MAX_VALUE) + i;
				UserAssetRenderer.getInstance().userAssetPositionMap.put(uniquePos, userAsset);
				UserAssetRenderer.getInstance().updateMinMaxPosition(from.x, i);
			}

		} else {
        // we have to place the border asset vertical between two expansion point

			int start = Math.min(from.x, to.x) + 1;
			// Different x: both ends are left out, so corner tiles come only from same-x segments.
			// Example: (4,6) to (9,6) gives x=5..8, four tiles; corners one apart such as (4,6) to
			// (5,6) give none.
			int end = Math.max(from.x, to.x) - 1;

			for (int i = start; i <= end; i++) {
				UserAsset userAsset = new UserAsset(borderUserAssetIdCounter, BorderActor.firstBorderAssetStates
						.get(random.nextInt(3)), i, from.y, false);
				borderUserAssetIdCounter++;
				created.add(userAsset);
				long uniquePos = (i * (long) Integer.MAX_VALUE) + from.y;
				UserAssetRenderer.getInstance().userAssetPositionMap.put(uniquePos, userAsset);
				UserAssetRenderer.getInstance().updateMinMaxPosition(i, from.y);
			}
		}

		return created;

	}

	/**
	 * Orders by ascending y only; equal y compares as 0.
	 */
	private static class YPositionComparator implements Comparator<UserExpansion> {
		public int compare(UserExpansion userExpansion1, UserExpansion userExpansion2) {
			if (userExpansion1.y < userExpansion2.y) {
				return -1;
			} else if (userExpansion1.y > userExpansion2.y) {
				return 1;
			}
			return 0;
		}
	}

	/**
	 * Orders by ascending x only; equal x compares as 0.
	 */
	private static class XPositionComparator implements Comparator<UserExpansion> {
		public int compare(UserExpansion userExpansion1, UserExpansion userExpansion2) {
			if (userExpansion1.x < userExpansion2.x) {
				return -1;
			} else if (userExpansion1.x > userExpansion2.x) {
				return 1;
			}
			return 0;
		}
	}

	/**
	 * Synchronized, and returns the counter after incrementing it, so each call yields a new id in
	 * the same range the border tiles draw from.
	 */
	public static synchronized long getNextBorderUserAssetId() {
		return ++borderUserAssetIdCounter;
	}

	/**
	 * Updates the corner indexes after tileGroup is added, then sends the added and deleted points
	 * with cost to the server; the full point list taken before any change goes along as the first
	 * debug string.
	 */
	public static void afterExpansion(BorderActor.TileGroup tileGroup, Map<DbResource.Resource, Integer> cost, BorderActor borderActor) {

		Collection<List<UserExpansion>> userExpansionListColl = userExpansionXPositionMap.values();
		String debugString = "";
		for(List<UserExpansion> userExpansionList : userExpansionListColl) {
			for(UserExpansion userExpansion : userExpansionList) {
				debugString += userExpansion.x + "_" + userExpansion.y + ":";
			}
		}
		// Cuts the trailing ':'; this needs at least one indexed point, since substring(0,-1) on
		// an empty string throws.
		debugString = debugString.substring(0,debugString.length()-1);

		List<UserExpansion> alreadyAddedToUserExpansion = new ArrayList<UserExpansion>();
		List<UserExpansion> newlyAddedUserExpansion = new ArrayList<UserExpansion>();
		List<UserExpansion> deletedUserExpansion = new ArrayList<UserExpansion>();
		// delete all the expansion points that are under the tile group
		boolean deletedSomeUserExpansion = true;

		String debugString2 = "TileGroup Expansion Points deleted : ";

		// Points on the group's tiles are removed and recorded as deleted; iterating a copy is
		// needed because the removal edits the list being scanned.
		for(TileActor tileActor : tileGroup.members) {
			List<UserExpansion> userExpansions = userExpansionXPositionMap.get(tileActor.isoX);
			if(userExpansions != null) {
				List<UserExpansion> expansionsForDeletion = new ArrayList<UserExpansion>(userExpansions);
				for(UserExpansion expansionForDeletion : expansionsForDeletion) {
					if(expansionForDeletion.y == tileActor.isoY ) {
						removeFromUserExpansionPositionMap(expansionForDeletion,true);
						deletedUserExpansion.add(expansionForDeletion);
						debugString2 += expansionForDeletion + ";";
					}
				}
			}
		}

		String debugString3 = debugString2 +" ....... Corner Points for Expansion : ";

		// Each candidate tile becomes a point unless one already exists there, in which case it is
		// kept aside for the corner check below.
		List<TileActor> cornerTilesForExpansion = getCornerPointsForExpansion(tileGroup);
		for(TileActor tileActor: cornerTilesForExpansion) {
			UserExpansion newExpansion = new UserExpansion(tileActor.isoX,tileActor.isoY,Config.CURRENT_LOCATION);
			debugString3 += newExpansion;
			if(!existsInUserExpansion(newExpansion)) {
				// this is the new expansion point for the tile
				addToUserExpansionPositionMap(newExpansion);
				newlyAddedUserExpansion.add(newExpansion);
				debugString3 += "(NAUE);";
			} else {
				alreadyAddedToUserExpansion.add(newExpansion);
				debugString3 += "(AAUE);";
			}
		}

		String debugString4 = debugString3 + "......... Deleting Already added user expansions : ";

		// Repeats until a pass removes nothing, because removing one point changes the row and
		// column counts isCornerPoint reads for the others. These points existed before, so they
		// are reported as deleted.
		while(deletedSomeUserExpansion) {
			deletedSomeUserExpansion = false;

			List<UserExpansion> userExpansionsForItrerator = new ArrayList<UserExpansion>(alreadyAddedToUserExpansion);
			for(UserExpansion alreadyAddedUserExpansion : userExpansionsForItrerator) {
				if(!isCornerPoint(alreadyAddedUserExpansion)) {
					removeFromUserExpansionPositionMap(alreadyAddedUserExpansion,true);
					alreadyAddedToUserExpansion.remove(alreadyAddedUserExpansion);
					deletedUserExpansion.add(alreadyAddedUserExpansion);
					deletedSomeUserExpansion = true;
					debugString4 += alreadyAddedUserExpansion + ";";
				}
			}

		}

		String debugString5 = debugString4 +" ......... Deleting newly added user expansions : ";
		// Newly added points that fail the check leave the indexes and the added list, and are not
		// reported as deleted since the server never had them. This runs once, after the existing
		// points have settled.
		List<UserExpansion> userExpansionsForItrerator = new ArrayList<UserExpansion>(newlyAddedUserExpansion);
		for(UserExpansion addedUserExpansion : userExpansionsForItrerator) {
			if(!isCornerPoint(addedUserExpansion)) {
				removeFromUserExpansionPositionMap(addedUserExpansion,true);
				newlyAddedUserExpansion.remove(addedUserExpansion);
				debugString5 += addedUserExpansion + ";";
			}
		}

		// Records the net change as "Exp-del:x,y:..." and "Exp-add:x,y:..." lines in the expansion
		// debug data.
		String modDebugString = "Exp-del:";

		for(UserExpansion userExpansion : deletedUserExpansion) {
			modDebugString += userExpansion.x + "," + userExpansion.y + ":";
		}

		modDebugString += "\nExp-add:";
		for(UserExpansion userExpansion : newlyAddedUserExpansion) {
			modDebugString += userExpansion.x + "," + userExpansion.y + ":";
		}

		modDebugString += "\n";

		com.draviria.crashreport.DiffDataSender.saveExpansionDebugData(modDebugString);

		// Validation runs before the server call; if the points do not close it throws, so no
		// expansion action is sent.
		checkValidExpansionPoints(borderActor,debugString5);
		ServerApi.takeAction(ServerAction.EXPANSION, debugString,newlyAddedUserExpansion,deletedUserExpansion, cost, true, borderActor);
	}

	/**
	 * Counts every indexed point and flags the placeable on each point's tile to draw its
	 * position, skipping null tiles and placeables.
	 */
	public static void debugThings() {
		numberOfExpansionPoints = 0;
		Collection<List<UserExpansion>> userExpansionListColl = userExpansionXPositionMap.values();
		for(List<UserExpansion> userExpansionList : userExpansionListColl) {
			numberOfExpansionPoints += userExpansionList.size();
			for(UserExpansion userExpansion : userExpansionList) {
				int x = userExpansion.x;
				int y = userExpansion.y;

				TileActor tile = KiwiGame.gameStage.baseTileGroup.getTileAt(x,y);
				if(tile != null) {

					PlaceableActor placeable = tile.getPlaceableActor();
					if(placeable != null) {
						placeable.shouldDrawPosition = true;
					}
				}
			}
		}
	}

	/**
	 * Returns the tiles around the group that become corner candidates: edge neighbours holding a
	 * BorderActor and corner neighbours holding a SecondBorderActor; null and empty tiles are
	 * skipped.
	 */
	private static List<TileActor> getCornerPointsForExpansion(BorderActor.TileGroup tileGroup) {

		List<TileActor> resultTileActors = new ArrayList<TileActor>();

		List<TileActor> edgeNeigbours = tileGroup.getEdgeNeigbourTileActors();
		for(TileActor adjustmentTile : edgeNeigbours) {
			if(adjustmentTile != null)
			{
				if(adjustmentTile.placedActor != null) {
					if(adjustmentTile.placedActor instanceof BorderActor) {
						resultTileActors.add(adjustmentTile);
					}
				}
			}
		}

		List<TileActor> cornerNeighbourTiles = tileGroup.getCornerNeigbourTileActors();
		for(TileActor cornerNeigbour : cornerNeighbourTiles) {
			if(cornerNeigbour != null)
			{
				if(cornerNeigbour.placedActor != null) {
					if(cornerNeigbour.placedActor instanceof SecondBorderActor) {
						resultTileActors.add(cornerNeigbour);
					}
				}
			}
		}

		return resultTileActors;
	}

	/**
	 * Looks only in the column index, comparing by x and y.
	 */
	private static boolean existsInUserExpansion(UserExpansion expansion) {
		List<UserExpansion> xPositionUserExpansion = userExpansionXPositionMap.get(expansion.x);
		if(xPositionUserExpansion == null) {
			return false;
		}

		for(UserExpansion exp : xPositionUserExpansion) {
			if(expansion.equals(exp)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A point passes when its column and its row each hold a non-zero, even number of points,
	 * itself included. Example: column y=2,6 and row x=4,9 give 2 and 2, so it passes; a third
	 * point in the row makes 3 and it fails.
	 */
	private static boolean isCornerPoint(UserExpansion userExpansion) {

		int xpositions = 0;
		int ypositions = 0;

		List<UserExpansion> xPositionUserExpansion = userExpansionXPositionMap.get(userExpansion.x);
		List<UserExpansion> yPositionUserExpansion = userExpansionYPositionMap.get(userExpansion.y);

		if(xPositionUserExpansion != null) {
			xpositions = xPositionUserExpansion.size();
		}

		if(yPositionUserExpansion != null) {
			ypositions = yPositionUserExpansion.size();
		}

		return  ((xpositions != 0) && (ypositions != 0) && ((xpositions % 2) == 0) && ((ypositions % 2) == 0));
	}

	/**
	 * Clears both indexes and restarts the id range from the client-side user id, ready for a
	 * fresh getFirstBorderUserAssets; for id 41 the counter restarts at 42 * 1,000,000 =
	 * 42,000,000.
	 */
	public static void disposeOnFinish() {
		UserExpansion.userExpansionYPositionMap.clear();
		UserExpansion.userExpansionXPositionMap.clear();

		borderUserAssetIdCounter = ((Long.parseLong(User.getClientSideUserId())) + 1) * 1000000;
	}

	/**
	 * Replays the border walk of getFirstBorderUserAssets without creating assets, to check that
	 * the indexed points form closed loops. Every visited flag is cleared first, since earlier
	 * walks leave them set.
	 */
	public static void checkValidExpansionPoints(BorderActor borderActor,String latestDebugString) {
		List<UserExpansion> expansionPoints = new ArrayList<UserExpansion>();
		for(List<UserExpansion> userExpansionList : userExpansionXPositionMap.values()) {
			for(UserExpansion userExpansion : userExpansionList) {
				userExpansion.visited = false;
			}
			expansionPoints.addAll(userExpansionList);
		}

		// More than 100 points skips the check entirely.
		if(expansionPoints.size() > 100) {
			return;
		}

		int count = 0;
		boolean exceptionOccured = false;
		// Same walk as in getFirstBorderUserAssets, but a lookup failure is recorded instead of
		// dropping the point. A failure at the start of a pass ends the outer loop; one inside a
		// pass ends only that pass.
		while (expansionPoints.size() > 3 && ++count <= 2000) {
			List<UserExpansion> tempUserExpansionPoints = new ArrayList<UserExpansion>(expansionPoints);

			// take any user expansion point as the starting point
			UserExpansion currentPoint = tempUserExpansionPoints.get(0);
			UserExpansion nextPoint = null;

			try {
				nextPoint = currentPoint.getNextUserExpansionPoint();
			} catch (Exception e) {
				exceptionOccured = true;
				break;
			}


			do {
				UserExpansion previousPoint = currentPoint;
				currentPoint = nextPoint;

				// if next point is null or we have crossed the max loop limit we break the loop
				if (currentPoint == null || (++count > 2000)) {
					break;
				}


				previousPoint.visited = true;
				expansionPoints.remove(previousPoint);

				try {
					nextPoint = currentPoint.getNextUserExpansionPoint();
				} catch (Exception e) {
					exceptionOccured = true;
					break;
				}
				// clear the starting point's visited flag so that the walk can get back to it
				if (nextPoint != null) {
					tempUserExpansionPoints.get(0).visited = false;
				}

				// we repeat the loop until we get back to the point where we started
			} while (true);

		}

		// Success needs no exception and an emptied list; leftover points, including one to three
		// that the loop never walks, go to the invalid branch. Both failure branches log and then
		// throw a RuntimeException.
		if ((exceptionOccured == false) && (expansionPoints.size() == 0)) {
			// A run that emptied the list but still passed the step limit is reported as a
			// UserExpansionException.
			if (count > 2000) {
				String defaultExceptionString = "Default" + com.draviria.crashreport.DiffDataSender.getExpansionDebugData();
				if(borderActor != null) {
					if(borderActor.getBasePrimaryTile() != null) {
						defaultExceptionString += " Actor in Expansion: (" + borderActor.getBasePrimaryTile().isoX + "," +
								borderActor.getBasePrimaryTile().isoY + ")";
					}
				}

				UserExpansionException userExpansionException = new UserExpansionException(defaultExceptionString + latestDebugString);
				KiwiGame.deviceApp.getCustomLogger().handleException(userExpansionException, com.draviria.crashreport.LogEventType.INCONSISTENT_BORDER_ERROR);
				KiwiGame.deviceApp.logHandledExceptions(userExpansionException);
				throw new RuntimeException(userExpansionException);
			} else {
				return;
			}
		} else {
			String defaultExceptionString = "Default" + com.draviria.crashreport.DiffDataSender.getExpansionDebugData();
			if (borderActor != null) {
				if (borderActor.getBasePrimaryTile() != null) {
					defaultExceptionString += " Actor in Expansion: (" + borderActor.getBasePrimaryTile().isoX + "," +
							borderActor.getBasePrimaryTile().isoY + ")";
				}
			}

			ExpansionInvalidException expansionInvalidException = new ExpansionInvalidException(defaultExceptionString + latestDebugString);
			KiwiGame.deviceApp.getCustomLogger().handleException(expansionInvalidException, com.draviria.crashreport.LogEventType.INCONSISTENT_BORDER_ERROR);
			KiwiGame.deviceApp.logHandledExceptions(expansionInvalidException);
			throw new RuntimeException(expansionInvalidException);
		}

	}

	/**
	 * Prints location:(x,y); a point at 3,5 in location L gives L:(3,5).
	 */
	public String toString() {
		return location + ":" + "(" + x + "," + y + ")";
	}

	/**
	 * Same reset as disposeOnFinish, but the id range is based on User.getUserId() instead of the
	 * client-side id.
	 */
	public static void disposeOnSocialVisiting() {
		UserExpansion.userExpansionYPositionMap.clear();
		UserExpansion.userExpansionXPositionMap.clear();

		borderUserAssetIdCounter = ((Long.parseLong(User.getUserId())) + 1) * 1000000;
	}

	/**
	 * Consistent with equals, using only x and y: (2,3) gives (2+31)*31+3 = 1026.
	 */
	public int hashCode() {
		int result = this.x + 31;
		result = result*31 + this.y;
		return result;
	}
}
