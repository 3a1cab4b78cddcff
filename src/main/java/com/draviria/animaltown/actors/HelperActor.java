/*
 * Controls a helper character that goes to a placed actor, stands on a free tile beside its
 * footprint and plays that actor's activity animation. moveTo and teleportTo call findTargetTile,
 * which searches rings of tiles around the target's footprint. Nearby targets must have a path
 * found by the PathFinder, while far ones take the first candidate. The helper then walks or jumps
 * there, and checkAndSetTarget falls back to a jump when the teleport flag is set, too many
 * helpers are walking or the tile is over 10 tiles away. Arrival sets the REACHED state, which
 * reports to Helper, and startActivity later uses the flip side chosen during the tile search.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.PathFinder;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.ui.HelperItem;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HelperActor extends ActionActor implements Comparator<HelperActor>{

	public PlaceableActor lastTargetActor;
	private PathFinder pathFinder = null;
	public int activeOutfit = 1;
	/**
	 * Set by findTargetTile when no reachable tile was found. It makes the next checkAndSetTarget
	 * jump instead of walk, and is cleared after that call.
	 */
	private boolean teleport = false;
	/**
	 * Chosen together with the target tile: true for tiles on the left sides of the footprint.
	 * startActivity flips the sprite so its facing matches this value.
	 */
	private boolean flipWhenReached = false;
	private Helper helper;
	private UserAnimalHelper userAnimalHelper;
	public List<Integer> purchasedOutfits;

	public static Comparator<HelperActor> HaComparator = new Comparator<HelperActor>() {
		public int compare(HelperActor h1,HelperActor h2) {
			return h1.compareTo(h2);
		}
	};

	/**
	 * Orders helpers by outfit count, descending: count2 - count1 is negative when this helper has
	 * more outfits, so it sorts first. Example: 3 outfits against 1 gives 1 - 3 = -2.
	 */
	public int compareTo(HelperActor h){
		HelperItem h1 = new HelperItem(null, this, false);
		HelperItem h2 = new HelperItem(null, h, false);
		int count2 = h2.getHelperOutfitCount();

		int count1 = h1.getHelperOutfitCount();

		return count2 - count1;
	}

	@Override
	public int compare(HelperActor h1,HelperActor h2) {
		return h1.compareTo(h2);
	}
	
	/**
	 * A helper counts as busy while it is a key in Helper.assignedHelpers. A null map means no
	 * helper is busy.
	 */
	public boolean checkIfBusy(){
		if(Helper.assignedHelpers!=null && Helper.assignedHelpers.containsKey(this))
			return true;
		return false;
	}
	
	/**
	 * Every helper starts idle, wearing outfit 1, and owning Config.DEFAULT_OUTFIT_ID until
	 * setPurchasedOutfits replaces the list.
	 */
	public HelperActor(Helper helper, SpriteAsset defaultAsset, SpriteAsset flippedAsset, TileActor basePrimaryTile, boolean isFlipped){
		super(helper.name, defaultAsset, flippedAsset, basePrimaryTile, isFlipped);
		
		this.helper = helper;
		pathFinder = new PathFinder();
		asyncSetState(ActionActorState.IDLE);
		activeOutfit = 1;
		purchasedOutfits = new ArrayList<Integer>();
		purchasedOutfits.add(Config.DEFAULT_OUTFIT_ID);
	}
	
	@Override
	public TileActor setBasePrimaryTile(TileActor basePrimaryTile) {
		if(basePrimaryTile==null)
			return null;
		TileActor currentBpt = this.getBasePrimaryTile();
		if(currentBpt!=null)
			currentBpt.getActionActorsList().remove(this);
		super.setBasePrimaryTile(basePrimaryTile);
		basePrimaryTile.getActionActorsList().add(this);
		return basePrimaryTile;
	}
	
	@Override
	public void remove() {
		// Removes every registry entry with this helper's id, not only this instance. The iterator
		// is used so that removing entries while looping does not break the iteration.
		Iterator<HelperActor> iter = Helper.getAllHelpers().iterator();
		while(iter.hasNext()){
			HelperActor helperActor = iter.next();
			if(helperActor.getHelperId().equals(helper.id))
				iter.remove();
		}
		super.remove();
	}
	
	@Override
	protected void setState(ActionActorState currentState) {
		super.setState(currentState);
		// The switch reads this.currentState, the value after super.setState has run.
		switch(this.currentState)
		{
			case REACHED:
			{
				Helper.helperReached(this);
				break;
			}
			case RESUMED:
			{
				// A target that is gone or no longer placed on a tile ends the job: the helper
				// goes idle and is released through Helper.freeHelper. Otherwise the target
				// resumes the helper action.
				if(lastTargetActor == null || lastTargetActor.getBasePrimaryTile() == null) {
					setState(ActionActorState.IDLE);
					Gdx.app.debug(getClass().toString(), name + " is free. There is no actor to act upon");
					Helper.freeHelper(this);
				} else {
					lastTargetActor.doHelperAction(this);
				}
				break;
			}
			// Every state except REACHED and RESUMED resets the sprite to the default asset. This
			// is why startActivity sets BUSY first and only then sets the activity asset.
			default:
			{
				setAsset(defaultAsset);
			}
		}
	}
	
	@Override
	protected SpriteAnimation getSpriteAnimation(ActionType actionType) {
		return SpriteAnimation.getAnimation(helper, actionType);
	}
	
	@Override
	protected TileActor getNextTile() {
		TileActor nextTile = pathFinder.getNextTile(getBasePrimaryTile());
		return nextTile;
	}
	
	@Override
	protected void destinationReached() {
		asyncSetState(ActionActorState.REACHED);
	}
	
	@Override
	protected void nextTileUnavailable() {
		destinationReached();
	}
	
	@Override
	protected void resetPath(TileActor basePrimaryTile, TileActor targetTile) {
		pathFinder.setStartAndGoal(basePrimaryTile, targetTile);		
	}
	
	@Override
	protected boolean canMoveToNextTile(TileActor nextTile) {
		// The helper may step onto its final target tile only while no other action actor is on
		// it. Intermediate tiles only need to be walkable.
		return (nextTile != null && nextTile.isWalkable() && (nextTile != targetTile || nextTile.getActionActorsList().isEmpty()));
	}
	
	public void startActivity(Activity activity) {
		if(activity == null)
			return;
		// If there is no sprite for this activity's helper action, the helper goes idle instead of
		// busy.
		SpriteAsset asset = getAsset(ActionType.ACTIVITY.setSuffix(activity.helperAction));
		if(asset != null) {
			setState(ActionActorState.BUSY);
			setAsset(asset);
			// Flips only when the current facing differs from flipWhenReached, so the two end up
			// equal.
			if((flipWhenReached && !isFlipped) || (!flipWhenReached && isFlipped))
				flip();
		} else {
			setState(ActionActorState.IDLE);
		}
	}
	
	/**
	 * Scans the row one past the top y edge, widened by level on both sides. Example: a 2x2 actor
	 * at (10,10) at level 0 scans y=12 for x=10..11, and at level 1 scans y=13 for x=9..12. Hits
	 * are marked true, meaning flip on arrival.
	 */
	private void backLeft(int tileX, int tileY, int xSpan, int ySpan, int level, Map<TileActor, Boolean> targetTiles) {
		int startX = tileX - level;
		int startY = tileY + ySpan + level;
		int endX = startX + xSpan - 1 + level * 2;
		for(TileActor tile : Utility.ActorUtils.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, startX, endX, startY, true, this))
			targetTiles.put(tile, true);
	}

	/**
	 * Scans the column just past the right x edge over the footprint's y range, widened by level.
	 * For the 2x2 actor at (10,10) at level 0 this is x=12, y=10..11. Hits are marked false.
	 */
	private void backRight(int tileX, int tileY, int xSpan, int ySpan, int level, Map<TileActor, Boolean> targetTiles) {
		int startX = tileX + xSpan + level;
		int startY = tileY - level;
		int endY = startY + ySpan - 1 + level * 2;
		for(TileActor tile : Utility.ActorUtils.scanYForAvailableTile(helper.numTilesX, helper.numTilesY, startX, startY, endY, true, this)) {
			targetTiles.put(tile, false);
		}
	}

	/**
	 * Scans the column just before the left x edge, from the top row downward. For the 2x2 actor
	 * at (10,10) at level 0 this is x=9, y=12 down to 10. Hits are marked true.
	 */
	private void frontLeft(int tileX, int tileY, int xSpan, int ySpan, int level, Map<TileActor, Boolean> targetTiles) {
		int startX = tileX - (level+1);
		int startY = tileY + ySpan + level;
		int endY = startY - ySpan - level * 2;
		for(TileActor tile : Utility.ActorUtils.scanYForAvailableTile(helper.numTilesX, helper.numTilesY, startX, startY, endY, true, this)) {
			targetTiles.put(tile, true);
		}
	}

	/**
	 * Scans the row just below the bottom y edge, from right to left. For the 2x2 actor at (10,10)
	 * at level 0 this is y=9, x=12 down to 9. Hits are marked false.
	 */
	private void frontRight(int tileX, int tileY, int xSpan, int ySpan, int level, Map<TileActor, Boolean> targetTiles) {
		int startX = tileX + xSpan + level;
		int startY = tileY - (level+1);
		int endX = startX - (level+1) * 2 - xSpan + 1;
		for(TileActor tile : Utility.ActorUtils.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, startX, endX, startY, true, this))
			targetTiles.put(tile, false);
	}

	private Map<TileActor, Boolean> findActualTargetTile(int tileX, int tileY, int xSpan, int ySpan, int level, Map<TileActor, Boolean> targetTiles, boolean priorityLeft) {
		//scan the 4 directions and insert whatever is found in targetTiles map
		//key of tile is the tile whereas the boolean value represents whether the helper must flip when its on that tile
		if(priorityLeft) {
			backLeft(tileX, tileY, xSpan, ySpan, level, targetTiles);
			backRight(tileX, tileY, xSpan, ySpan, level, targetTiles);
			frontLeft(tileX, tileY, xSpan, ySpan, level, targetTiles);
			frontRight(tileX, tileY, xSpan, ySpan, level, targetTiles);
		} else {
			backRight(tileX, tileY, xSpan, ySpan, level, targetTiles);
			backLeft(tileX, tileY, xSpan, ySpan, level, targetTiles);
			frontRight(tileX, tileY, xSpan, ySpan, level, targetTiles);
			frontLeft(tileX, tileY, xSpan, ySpan, level, targetTiles);
		}
		// The far corner the four scans skip, for example (12,12) for the 2x2 actor at (10,10) at
		// level 0, is added last and marked true.
		int startX = tileX + xSpan + level;
		int endX = startX;
		int startY = tileY + ySpan + level;
		List<TileActor> tiles = Utility.ActorUtils.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, startX, endX, startY, true, this);
		if(!tiles.isEmpty())
			targetTiles.put(tiles.get(0), true);
		return targetTiles;
	}

	private TileActor findActualTargetTile(PlaceableActor placeableActor, Activity.HelperPosition helperPosition) {
		int tileX = placeableActor.getBasePrimaryTile().isoX;
		int tileY = placeableActor.getBasePrimaryTile().isoY;
		int xSpan = placeableActor.getTilesX();
		int ySpan = placeableActor.getTilesY();
		
		int helperX = (int)getBasePrimaryTile().isoX;
		int helperY = (int)getBasePrimaryTile().isoY;
		// The sign of a cross product tells which side of the footprint's diagonal the helper
		// stands on. Example: for a 2x2 actor at (10,10) and a helper at (10,15), the value is 5*2
		// - 2*0 = 10 > 0, so the left sides go first. A helper at (15,10) gives 0 - 2*5 = -10, so
		// the right sides go first.
		boolean priorityLeft = (((helperY - tileY) * (tileX + xSpan - tileX)) - ((tileY + ySpan - tileY) * (helperX - tileX))) > 0;
		
		if(TileActor.freeTiles.size() > 0) {
			Map<TileActor, Boolean> targetTiles = new LinkedHashMap<TileActor, Boolean>();
			int level = 0;
			// Widens the ring one level at a time, up to five levels (0 to 4), stopping at the
			// first level that yields any candidate.
			while(level < 5 && targetTiles.isEmpty()) {
				targetTiles = findActualTargetTile(tileX, tileY, xSpan, ySpan, level, targetTiles, priorityLeft);
				level ++;
			}
			if(targetTiles == null)
				return null;
			TileActor finalTile = null;
			// Takes the first candidate, in priority order, that the PathFinder can reach, or the
			// helper's own tile. The path set for that tile stays in pathFinder. If no candidate
			// is reachable, the result is null.
			for(TileActor tile : targetTiles.keySet()) {
				pathFinder.setStartAndGoal(getBasePrimaryTile(), tile);
				if(pathFinder.getFinalPathLength() > 0 || tile == getBasePrimaryTile()) {
					finalTile = tile;
					flipWhenReached = targetTiles.get(finalTile);
					break;
				}
			}
			return finalTile;
		}
		return null;
	}
	
	private TileActor findNearestTargetTile(PlaceableActor placeableActor, Activity.HelperPosition helperPosition) {
		int tileX = placeableActor.getBasePrimaryTile().isoX;
		int tileY = placeableActor.getBasePrimaryTile().isoY;
		int xSpan = placeableActor.getTilesX();
		int ySpan = placeableActor.getTilesY();
		
		int helperX = (int)getBasePrimaryTile().isoX;
		int helperY = (int)getBasePrimaryTile().isoY;
		boolean priorityLeft = (((helperY - tileY) * (tileX + xSpan - tileX)) - ((tileY + ySpan - tileY) * (helperX - tileX))) > 0;
		
		if(TileActor.freeTiles.size() > 0) {
			Map<TileActor, Boolean> targetTiles = null;
			int level = 0;
			targetTiles = new LinkedHashMap<TileActor, Boolean>();
			// Same ring search as above, but without the path check. The first candidate is taken
			// even if no path leads there.
			while(level < 5 && targetTiles.isEmpty()) {
				targetTiles = findActualTargetTile(tileX, tileY, xSpan, ySpan, level, targetTiles, priorityLeft);
				level ++;
				if(targetTiles != null && targetTiles.size() > 0)
					break;
			}
			// With no candidates, or no free tiles at all, the helper's current tile is returned.
			if(targetTiles == null || targetTiles.size() <= 0)
				return getBasePrimaryTile();
			TileActor finalTile = null;
			Iterator<TileActor> iter = targetTiles.keySet().iterator();
			if(iter.hasNext()) {
				finalTile = iter.next();
				flipWhenReached = targetTiles.get(finalTile);
			}
			return finalTile;
		}
		return getBasePrimaryTile();
	}

	public void teleportTo(PlaceableActor actor) {
		Activity activity = actor.userAsset.getState().getActivity();
		if(activity != null)
			teleportTo(actor, activity.getHelperPosition());
	}

	public void teleportTo(PlaceableActor targetActor, Activity.HelperPosition helperPosition) {
		Gdx.app.debug(getClass().toString(), "Helper " + name + " is requested to teleport to " + targetActor.name + " at pos (" + targetActor.getBasePrimaryTile().isoX + "," + targetActor.getBasePrimaryTile().isoY + ")");
		TileActor targetTile = findTargetTile(targetActor, helperPosition);
		teleport = false;
		if(targetTile != null) {
			Gdx.app.debug(getClass().toString(), "Helper " + name + " has decided to teleport to (" + targetTile.isoX + "," + targetTile.isoY + ")");
			teleportToTarget(targetTile);
		} else {
			Gdx.app.debug(getClass().toString(), "Helper " + name + "cannot teleport. Acting on " + targetActor.name + " from wherever it was standing.");
			teleportToTarget(getBasePrimaryTile()); // Just go act from where you were standing
		}
	}
	
	@Override
	protected boolean checkAndSetTarget(TileActor tile) {
		int distance = Math.abs(tile.isoX - getBasePrimaryTile().isoX) + Math.abs(tile.isoY - getBasePrimaryTile().isoY);
		// Walking needs three things: no pending teleport, fewer walking helpers than
		// GameParameter.maxWalkingHelpers, and a Manhattan distance of at most 10. Otherwise the
		// helper jumps to the tile and is marked reached at once, and the call returns false.
		if(!teleport && Helper.countWalkingActors() < GameParameter.maxWalkingHelpers && distance <= 10) {
			return super.checkAndSetTarget(tile);
		} else {
			teleportToTarget(tile);
			destinationReached();
		}
		teleport = false;
		return false;
	}
	
	/**
	 * Updates the tile's actor list through setBasePrimaryTile before moving the helper and
	 * refreshing its draw order.
	 */
	public void teleportToTarget(TileActor tile) {
		setBasePrimaryTile(tile);
		tile.move(this);
		IsometricRenderer.updateZOrderForActionActor(this, 3, true);
	}
	
	public void moveTo(PlaceableActor actor) {
		Activity activity = actor.userAsset.getState().getActivity();
		if(activity != null)
			moveTo(actor, activity.getHelperPosition());
	}
	
	public void moveTo(PlaceableActor targetActor, Activity.HelperPosition helperPosition) {
		Gdx.app.debug(getClass().toString(), "Helper " + name + " is requested to move to " + targetActor.name + " at pos (" + targetActor.getBasePrimaryTile().isoX + "," + targetActor.getBasePrimaryTile().isoY + ")");
		TileActor targetTile = findTargetTile(targetActor, helperPosition);
		if(targetTile != null) {
			Gdx.app.debug(getClass().toString(), "Helper " + name + " has decided to move to (" + targetTile.isoX + "," + targetTile.isoY + ")");
			walkToTarget(targetTile);
		} else {
			Gdx.app.debug(getClass().toString(), "Helper " + name + "cannot move. Acting on " + targetActor.name + " from wherever it was standing.");
			walkToTarget(getBasePrimaryTile()); // Just go act from where you were standing
		}
	}
	
	private TileActor findTargetTile(PlaceableActor targetActor, Activity.HelperPosition helperPosition) {
		// The helper is taken off its own tile's actor list for the whole search, so candidate
		// scans and path checks see that tile without it. It is added back before returning.
		getBasePrimaryTile().getActionActorsList().remove(this);
		TileActor targetTile = null;
		int distance = (int)(Math.abs(targetActor.userAsset.x - getBasePrimaryTile().isoX) + Math.abs(targetActor.userAsset.y - getBasePrimaryTile().isoY));
		// Targets over 10 tiles away (Manhattan distance, from the asset's x/y) skip the path
		// check. Nearer ones must be reachable.
		if(distance > 10) {
			targetTile = findNearestTargetTile(targetActor, helperPosition);
		} else {
			targetTile = findActualTargetTile(targetActor, helperPosition);
		}
		// When no reachable tile exists, the helper falls back to the nearest candidate without a
		// path and sets teleport, so it jumps instead of walking.
		if(targetTile == null) {
			targetTile = findNearestTargetTile(targetActor, helperPosition);
			teleport = true;
		}
		getBasePrimaryTile().getActionActorsList().add(this);
		return targetTile;
	}
	

	
	public String getHelperId(){
		if(helper != null)
			return helper.id;
		return null;
	}
	
	/**
	 * Replaces the whole list, including the default outfit, with the comma-separated ids.
	 * Example: "1,4" gives [1, 4]. A null argument keeps the current list, and a non-numeric entry
	 * makes Integer.parseInt throw.
	 */
	public void setPurchasedOutfits(String userHelperOutfitsIds){
		if(userHelperOutfitsIds == null)
			return;
		purchasedOutfits = new ArrayList<Integer>();
		String outfitArray[] = userHelperOutfitsIds.split(",");
		for(String outfitId: outfitArray){
			purchasedOutfits.add(Integer.parseInt(outfitId));
		}
	}


	public void addPurchasedOutfit(String userHelperOutfitsId) {
		if(purchasedOutfits == null)
			purchasedOutfits = new ArrayList<Integer>();
		purchasedOutfits.add(Integer.parseInt(userHelperOutfitsId));
	}
	
	public void updateActiveOutfit(String userHelperOutfitsId) {
		this.activeOutfit = Integer.parseInt(userHelperOutfitsId);
	}
	
	public Helper getHelper() {
		return helper;
	}

	public UserAnimalHelper getUserAnimalHelper() {
		return userAnimalHelper;
	}

	@Override
	protected float getWalkSpeed() {
		return 200f;
	}

	public void setActiveOutfit(int activeOutfit) {
		this.activeOutfit = activeOutfit;
	}

	public void setUserAnimalHelper(UserAnimalHelper userAnimalHelper) {
		this.userAnimalHelper = userAnimalHelper;
	}
}
