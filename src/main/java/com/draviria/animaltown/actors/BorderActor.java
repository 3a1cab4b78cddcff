/*
 * Manages the border tiles that fence the playable area and the tap-driven flow that grows the
 * area by one 2x2 block. A first tap on an expandable border selects it, and the static
 * selectedForExpansion keeps one selection at a time. A second tap charges the cost and starts the
 * base class's state transition; cancelling refunds the cost and unlocks the block. When the
 * transition ends, expandGameArea clears the block, records its base tile, rings it with new
 * BorderActors in place of second-border actors, and reports the change through UserExpansion or
 * ServerApi. TileGroup holds the block's tiles, its corner coordinates and the border driving its
 * expansion.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BorderActor extends PlaceableActorWithoutStatus {

    /**
     * Side codes stored in borderSide; TileGroup.initializeNeighbourTiles gives the first four to
     * edge tiles and the next four to the corner tiles around a block.
     */
    public static final int TOP = 0;
    public static final int RIGHT = 1;
    public static final int BOTTOM = 2;
    public static final int LEFT = 3;
    public static final int TOPLEFT = 4;
    public static final int TOPRIGHT = 5;
    public static final int BOTTOMRIGHT = 6;
    public static final int BOTTOMLEFT = 7;
    public static final int NONE = 8;

    /**
     * Reach, in tiles, of spiralSearchTileActors along each of its four lines.
     */
    private static int SPIRAL_ORDER = 3;

    public static List<AssetState> firstBorderAssetStates;
    /**
     * Parity offsets that align 2x2 blocks: with the value 1, a block starts at odd iso
     * coordinates.
     */
    public static int gameAreaStartX = 1;
    public static int gameAreaStartY = 1;

    /**
     * Block this border belongs to. getTileGroup builds it lazily, and
     * TileGroup.initializeMemberActors or setTileGroup may replace it while another border is
     * building its own block.
     */
    private TileGroup tileGroup = null;
    /**
     * Filled by expandGameArea for the border that drives an expansion: the borders created around
     * the new block and the borders removed from the cleared block.
     */
    public List<BorderActor> addedInExpansion;
    public List<BorderActor> deletedInExpansion;
    /**
     * One of the side constants, set when TileGroup creates this border.
     */
    public int borderSide;
    /**
     * The one border waiting for a confirming second tap, or null.
     */
    public static BorderActor selectedForExpansion;

    public BorderActor(String name, TiledAsset tiledAsset, TiledAsset tiledAssetForLevelBar, TileActor tileActor, boolean isGhost) {
        super(name, tiledAsset, tiledAssetForLevelBar, tileActor, isGhost);
    }

    /**
     * Undoes a started expansion. It clears the selection, restores colour and the removing flag
     * on the block's actors, re-enables absolute resource sending, and then adds back the asset's
     * refund difference.
     */
    @Override
    public void cancelStateTransition(Map<Resource, Integer> rewards) {
        super.cancelStateTransition(rewards);
        disableLastSelectedExpansion();
        tileGroup.setUnLockedForExpansion();
        User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForRefund());
    }

    /**
     * A null next state means the last state has finished, so the area grows. The base tile
     * coordinates gathered during expandGameArea are handed to the stage and then cleared, so the
     * next expansion starts from an empty static list.
     */
    @Override
    public void afterStateTransition(AssetState activeAssetState, AssetState newAssetState, Map<Resource, Integer> rewards, int cycleCount) {
        if (newAssetState == null) {
            expandGameArea(activeAssetState);
            KiwiGame.gameStage.addBaseTileCoords(UserAssetRenderer.baseTileCoords);
            UserAssetRenderer.baseTileCoords.clear();
        }
    }

    /**
     * Builds a block from the base primary tile when none exists or createNew is set. Without a
     * base primary tile it returns the existing block, which may be null.
     */
    public TileGroup getTileGroup(boolean createNew) {
        if ((tileGroup == null || createNew) && getBasePrimaryTile() != null) {
            tileGroup = new TileGroup(getBasePrimaryTile());
            tileGroup.setInExpansionBorderActor(this);
        }
        return tileGroup;
    }

    /**
     * Expandable when the block exists and at least GROUPSIZE of its four tiles hold a
     * BorderActor.
     */
    public boolean isExpandable() {
        TileGroup tileGroup = getTileGroup(false);
        return tileGroup != null && tileGroup.isExpandable;
    }

    @Override
    public boolean canTransition() {
        return isExpandable();
    }

    /**
     * Ends any pending selection; deselectForExpansion keeps the activity status of a border whose
     * block is being removed.
     */
    public static void disableLastSelectedExpansion() {
        if (selectedForExpansion != null) {
            selectedForExpansion.deselectForExpansion();
        }
        selectedForExpansion = null;
    }

    /**
     * Deselecting the previous border first keeps a single selection. The activity status shown
     * here is what a second tap, or a click on its callout, confirms.
     */
    private void selectForExpansion() {
        if (selectedForExpansion != null) {
            selectedForExpansion.deselectForExpansion();
        }
        super.initializeStateTransitions(false);
        isUserActive = true;
        selectedForExpansion = this;
        activateActivityStatus();
    }

    private void deselectForExpansion() {
        if (!isBeingRemovedInExpansion) {
            deactivateActivityStatus();
        }
    }

    /**
     * Clears the static selection so it never points at a deleted border.
     */
    @Override
    public void delete() {
        if (selectedForExpansion == this) {
            selectedForExpansion = null;
        }
        super.delete();
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        return super.touchDown(x, y, pointer);
    }

    /**
     * Taps in edit mode are ignored. A border in a block under expansion forwards the tap to the
     * block's driving border, and a lacking resource opens the jam popup. Otherwise an expandable
     * border is selected on the first tap; on the second it is charged when a free helper is near,
     * given a fresh block and started.
     */
    @Override
    public void tap(int count) {
        if (!KiwiGame.gameStage.editMode) {
            if (isBeingRemovedInExpansion) {
                BorderActor inExpansionBorderActor = getTileGroup(false).inExpansionBorderActor;
                if (this != inExpansionBorderActor) {
                    Gdx.app.debug(getClass().getSimpleName(), "Tapped on some other border actor in the group : " + this);
                    inExpansionBorderActor.tap(count);
                    return;
                }
            }
            Resource lackingResource = userAsset.getAsset().getLackingResource();
            int remaining = userAsset.getAsset().getResourceQuantity(lackingResource);
            if (lackingResource != null) {
                JamPopup.show(userAsset.getAsset(), lackingResource, remaining, JamPopup.JamPopupSource.EXPANSION, "", "");
                return;
            } else if (isExpandable()) {
                if (!isBeingRemovedInExpansion) {
                    if (selectedForExpansion != this) {
                        selectForExpansion();
                        return;
                    } else if (Helper.getNearestFreeHelper(getBasePrimaryTile()) != null) {
                        User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForCost());
                    }
                    // A fresh block picks up the current member actors, so member links and
                    // isExpandable match the board at this moment.
                    tileGroup = getTileGroup(true);
                    tileGroup.setInExpansionBorderActor(this);
                    initializeStateTransitions();
                }
                // The driving border of a block already being removed also reaches this call,
                // which skips selection and charging.
                super.tap(count);
            }
        }
    }

    @Override
    protected void onActivityStatusCalloutClick() {
        tap(1);
    }

    /**
     * The two lists must exist before initializeNeighbourTiles appends to addedInExpansion through
     * the block's driving border, which is set to this just below.
     */
    private void expandGameArea(AssetState assetState) {
        deletedInExpansion = new ArrayList<BorderActor>();
        addedInExpansion = new ArrayList<BorderActor>();
        Map<Resource, Integer> rewards = doDoobersWork(assetState, 1);
        // With user expansion, the resource changes are reported before the block is cleared.
        // Otherwise the EXPANSION server action is sent afterwards, so it carries the filled added
        // and deleted border lists.
        if(Config.USE_USER_EXPANSION){
        	// The final changes join the asset's cost difference, computed against the user's
        	// latest difference map, with the rewards from doDoobersWork.
        	Map<Resource, Integer> lastAction = User.getNewResourceDifferenceMap();
        	Map<Resource, Integer> dueActions = userAsset.getAsset().getResourcesDifferenceForCost(lastAction);
        	Map<Resource, Integer> finalResourceChanges = User.combineResourceDifferenceMaps(dueActions, rewards);
			UserExpansion.afterExpansion(tileGroup, finalResourceChanges,this);
        }
        tileGroup = getTileGroup(false);
        tileGroup.setInExpansionBorderActor(this);
        if (tileGroup != null) {
            // Each actor on the four block tiles is removed, and the borders among them are listed
            // as deleted.
            for (TileActor tile : tileGroup.members) {
                PlaceableActor placeableActor = tile.placedActor;
                if (placeableActor instanceof BorderActor) {
                    deletedInExpansion.add((BorderActor) placeableActor);
                }
                if (placeableActor != null) {
                    KiwiGame.gameStage.removeActor(placeableActor);
                }
                // Only the base tile is recorded, one entry per expanded block, for
                // afterStateTransition to pass to the stage.
                if (tile == tileGroup.basePrimaryTile) {
                    UserAssetRenderer.addToBaseTiles(new Integer[]{tile.isoX, tile.isoY});
                }
            }
            // Rings the cleared block with new borders.
            tileGroup.initializeNeighbourTiles();
        }
        if(!Config.USE_USER_EXPANSION){
        	Map<Resource, Integer> lastAction = User.getNewResourceDifferenceMap();
        	Map<Resource, Integer> dueActions = userAsset.getAsset().getResourcesDifferenceForCost(lastAction);
        	Map<Resource, Integer> finalResourceChanges = User.combineResourceDifferenceMaps(dueActions, rewards);
        	ServerApi.takeAction(ServerAction.EXPANSION, this, addedInExpansion, deletedInExpansion, finalResourceChanges,true);
        }
        boolean expansionHandled = ExpansionHandler.afterExpansion(tileGroup.basePrimaryTile);
        // Pairs with the disable done when the block was locked in fade.
        ServerApi.enableSendingAbsResources();
        // The asset list is re-sorted unless ExpansionHandler reports that it handled the
        // expansion, and always under the new isometric implementation.
        if (!expansionHandled || Config.USER_NEW_ISOMETRIC_IMPLEMENTATION) {
            KiwiGame.gameStage.reOrderAssetList();
        }
        if(Config.USE_USER_EXPANSION){
    		if(Config.DEBUG_USER_EXPANSION)
    			UserExpansion.debugThings();
    	}
    }


    /**
     * Locks the whole block rather than just this actor. Each member actor is tinted green, made
     * untouchable and marked as being removed, and absolute resource sending pauses until a cancel
     * or the end of the expansion.
     */
    @Override
    public void fade() {
        TileGroup tileGroup = getTileGroup(false);
        tileGroup.setLockedForExpansion();
    }

    /**
     * Only touchability is restored; colour and the removing flag are left to
     * setUnLockedForExpansion.
     */
    @Override
    public void fadeIn() {
        TileGroup tileGroup = getTileGroup(false);
        tileGroup.setTouchableTrue();
    }

    /**
     * Walks the tiles from spiralSearchTileActors in list order and stops at the first expandable
     * border. When none is expandable it returns the last border met, and null when no border lies
     * on those lines.
     */
    public static BorderActor findNearestBorderActor(PlaceableActor placedActor) {
        BorderActor border = null;
        List<TileActor> spiralTiles = spiralSearchTileActors(placedActor.getBasePrimaryTile().isoX, placedActor.getBasePrimaryTile().isoY, SPIRAL_ORDER);
        for (TileActor tile : spiralTiles) {
            if (tile != null && tile.placedActor instanceof BorderActor) {
                border = (BorderActor)tile.placedActor;
                if (border.isExpandable()) {
                    break;
                }
            }
        }
        return border;
    }

    /**
     * Collects tiles on four lines through the start, leaving out the start itself: the row, the
     * column and both diagonals, each from -order to +order. With order 3 that gives 6 + 6 + 12 =
     * 24 entries, which may include null for missing tiles. The list runs from the far negative
     * end of each line, not by distance.
     */
    private static List<TileActor> spiralSearchTileActors(int startX, int startY, int order){
        List<TileActor> tiles = new ArrayList<TileActor>();
        for (int i = -order; i <= order; i++) {
            if (i != 0) {
                tiles.add(TileActor.getTileActorAt(startX + i, startY));
            }
        }
        for (int i = -order; i <= order; i++) {
            if (i != 0) {
                tiles.add(TileActor.getTileActorAt(startX, startY + i));
            }
        }
        for (int i = -order; i <= order; i++) {
            if (i != 0) {
                tiles.add(TileActor.getTileActorAt(startX + i, startY + i));
                tiles.add(TileActor.getTileActorAt(startX + i, startY - i));
            }
        }
        return tiles;
    }

    /**
     * Applies the expansion cost to the user's resources before the base class restores an
     * expansion found finished at game start; the next method does the same for one still running.
     */
    @Override
    public void completeStateTransitionAtGameStart() {
        User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForCost());
        super.completeStateTransitionAtGameStart();
    }

    @Override
    public void startStateTransitionAtGameStart() {
        User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForCost());
        super.startStateTransitionAtGameStart();
    }

    /**
     * Per-activity server events are sent only when neither user expansion nor compressed
     * first-border data is in use, and the next three methods use the same guard. The expansion
     * itself is reported from expandGameArea.
     */
    @Override
    public void sendActvityStartEventToServer(Map<Resource, Integer> rewards) {
        if (!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED) {
            super.sendActvityStartEventToServer(rewards);
        }
    }

    @Override
    protected void syncStateChange(AssetState assetState, Map<Resource, Integer> rewards) {
        if (!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED) {
            super.syncStateChange(assetState, rewards);
        }
    }

    @Override
    protected void sendCancelActivityEventToServer(Map<Resource, Integer> rewards) {
        if (!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED) {
            super.sendCancelActivityEventToServer(rewards);
        }
    }

    @Override
    protected void sendHelperActorEventToServer(HelperActor helperActor) {
        if (!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED) {
            super.sendHelperActorEventToServer(helperActor);
        }
    }

    /**
     * Releases the static list of first border states.
     */
    public static void disposeOnFinish() {
        firstBorderAssetStates = null;
    }

    public void setTileGroup(TileGroup tileGroup) {
        this.tileGroup = tileGroup;
    }

    /**
     * A 2x2 block of tiles aligned by gameAreaStartX and gameAreaStartY, together with the border
     * actor driving its expansion.
     */
    public static class TileGroup {

        /**
         * Side length of the block, and also the minimum number of member BorderActors for it to
         * be expandable.
         */
        public static final int GROUPSIZE = 2;
        public TileActor basePrimaryTile;

        public TileActor currentTile;
        /**
         * Corners just outside the block, used to locate neighbours: left is (base x, base y + 2)
         * and right is (base x + 2, base y).
         */
        public int leftCornerIsoX;
        public int leftCornerIsoY;
        public int rightCornerIsoX;
        public int rightCornerIsoY;

        public List<TileActor> members;
        public boolean isExpandable;

        /**
         * Receives each border created by addBorderActor. It must be set, with its
         * addedInExpansion list created, before initializeNeighbourTiles runs.
         */
        private BorderActor inExpansionBorderActor;

        public TileGroup(TileActor tileActor) {
            currentTile = tileActor;
            initializeMemberTiles();
            setCornerIsoCoordinates();
        }

        public void setInExpansionBorderActor(BorderActor inExpansionBorderActor) {
            Gdx.app.debug(getClass().getSimpleName(), "Setting the target expansion border actor : " + inExpansionBorderActor);
            this.inExpansionBorderActor = inExpansionBorderActor;
        }

        /**
         * Snaps the tile down to the block start. With gameAreaStartX 1, isoX 4 gives (4+1)%2=1,
         * so memberX is 3; isoX 3 gives 0, so memberX stays 3. Both tiles join the block covering
         * x 3 and 4.
         */
        private void initializeMemberTiles() {
            members = new ArrayList<TileActor>();
            int memberX = (((currentTile.isoX + gameAreaStartX) % 2) == 0) ? currentTile.isoX : currentTile.isoX - 1;
            int memberY = (((currentTile.isoY + gameAreaStartY) % 2) == 0) ? currentTile.isoY : currentTile.isoY - 1;
            // The base primary tile comes first; the members then follow as (x,y+1), (x+1,y) and
            // (x+1,y+1).
            basePrimaryTile = KiwiGame.gameStage.baseTileGroup.getTileAt(memberX, memberY, true);
            members.add(basePrimaryTile);
            members.add(KiwiGame.gameStage.baseTileGroup.getTileAt(memberX, memberY + 1, true));
            members.add(KiwiGame.gameStage.baseTileGroup.getTileAt(memberX + 1, memberY, true));
            members.add(KiwiGame.gameStage.baseTileGroup.getTileAt(memberX + 1, memberY + 1, true));
            initializeMemberActors();
        }

        /**
         * Links each member border and second border to this block, but only BorderActors count
         * toward the threshold, so two of four suffice.
         */
        public void initializeMemberActors() {
            int borderActorCount = 0;
            for (TileActor tile : members) {
                if (tile.placedActor instanceof BorderActor) {
                    ((BorderActor) tile.placedActor).setTileGroup(this);
                    borderActorCount++;
                } else if(tile.placedActor instanceof SecondBorderActor){
                	((SecondBorderActor) tile.placedActor).setTileGroup(this);
                }
            }
            if (borderActorCount >= GROUPSIZE) {
                isExpandable = true;
            } else {
                isExpandable = false;
            }
        }

        public void setTouchableTrue() {
            for (TileActor tile : members) {
                if (tile.placedActor != null) {
                    tile.placedActor.touchable = true;
                }
            }
        }

        public void setLockedForExpansion() {
            for (TileActor tile : members) {
                if (tile.placedActor != null) {
                    tile.placedActor.color.a = Color.GREEN.a;
                    tile.placedActor.color.r = Color.GREEN.r;
                    tile.placedActor.color.g = Color.GREEN.g;
                    tile.placedActor.color.b = Color.GREEN.b;
                    tile.placedActor.touchable = false;
                    tile.placedActor.isBeingRemovedInExpansion = true;
                }
            }
            ServerApi.disableSendingAbsResources();
        }

        public void setUnLockedForExpansion() {
            for (TileActor tile : members) {
                if (tile.placedActor != null) {
                    tile.placedActor.color.a = Color.WHITE.a;
                    tile.placedActor.color.r = Color.WHITE.r;
                    tile.placedActor.color.g = Color.WHITE.g;
                    tile.placedActor.color.b = Color.WHITE.b;
                    tile.placedActor.isBeingRemovedInExpansion = false;
                }
            }
            ServerApi.enableSendingAbsResources();
        }

        private void setCornerIsoCoordinates() {
            leftCornerIsoX = basePrimaryTile.isoX;
            rightCornerIsoX = basePrimaryTile.isoX + GROUPSIZE;
            leftCornerIsoY = basePrimaryTile.isoY + GROUPSIZE;
            rightCornerIsoY = basePrimaryTile.isoY;
        }

        /**
         * For base (3,5) the block covers x 3-4 and y 5-6, with corners (3,7) and (5,5). Edges are
         * TOP (3,7),(4,7), LEFT (2,6),(2,5), RIGHT (5,5),(5,6) and BOTTOM (4,4),(3,4). Corners are
         * TOPLEFT (2,7), TOPRIGHT (5,7), BOTTOMRIGHT (5,4) and BOTTOMLEFT (2,4), the twelve tiles
         * ringing the block.
         */
        public void initializeNeighbourTiles() {
            for (int i = 0; i < GROUPSIZE; i++) {
                //border is added from left to right along X axis
                removeSecondBorderActorAndAddBorderActor(KiwiGame.gameStage.baseTileGroup.getTileAt(leftCornerIsoX + i, leftCornerIsoY, false), BorderActor.TOP);
                //border is added from top to bottom along Y axis
                removeSecondBorderActorAndAddBorderActor(KiwiGame.gameStage.baseTileGroup.getTileAt(leftCornerIsoX - 1, leftCornerIsoY - (i + 1), false), BorderActor.LEFT);
                //border is added along Y axis
                removeSecondBorderActorAndAddBorderActor(KiwiGame.gameStage.baseTileGroup.getTileAt(rightCornerIsoX, rightCornerIsoY + i, false), BorderActor.RIGHT);
                //border is added along X axis
                removeSecondBorderActorAndAddBorderActor(KiwiGame.gameStage.baseTileGroup.getTileAt(rightCornerIsoX - (i + 1), rightCornerIsoY - 1, false), BorderActor.BOTTOM);
            }
            removeSecondBorderActorAndAddBorderActor(KiwiGame.gameStage.baseTileGroup.getTileAt(leftCornerIsoX - 1, leftCornerIsoY, false), BorderActor.TOPLEFT);
            removeSecondBorderActorAndAddBorderActor(KiwiGame.gameStage.baseTileGroup.getTileAt(leftCornerIsoX + 2, leftCornerIsoY, false), BorderActor.TOPRIGHT);
            removeSecondBorderActorAndAddBorderActor(KiwiGame.gameStage.baseTileGroup.getTileAt(rightCornerIsoX, rightCornerIsoY - 1, false), BorderActor.BOTTOMRIGHT);
            removeSecondBorderActorAndAddBorderActor(KiwiGame.gameStage.baseTileGroup.getTileAt(rightCornerIsoX - 3, rightCornerIsoY - 1, false), BorderActor.BOTTOMLEFT);
            // Then lets the renderer add second-border neighbours around each newly created
            // border, using the side it was given.
            for (BorderActor ba : inExpansionBorderActor.addedInExpansion) {
                UserAssetRenderer.addSecondBorderNeighbours(ba, ba.borderSide, true);
            }
        }

        /**
         * The same eight edge tiles, in the same order, that initializeNeighbourTiles visits;
         * entries may be null.
         */
        public List<TileActor> getEdgeNeigbourTileActors() {
            List<TileActor> edgeNeigbours = new ArrayList<TileActor>();
            for (int i = 0; i < GROUPSIZE; i++) {
                //top edge, along X axis
                edgeNeigbours.add(KiwiGame.gameStage.baseTileGroup.getTileAt(leftCornerIsoX + i, leftCornerIsoY, false));
                //left edge, along Y axis
                edgeNeigbours.add(KiwiGame.gameStage.baseTileGroup.getTileAt(leftCornerIsoX - 1, leftCornerIsoY - (i + 1), false));
                //right edge, along Y axis
                edgeNeigbours.add(KiwiGame.gameStage.baseTileGroup.getTileAt(rightCornerIsoX, rightCornerIsoY + i, false));
                //bottom edge, along X axis
                edgeNeigbours.add(KiwiGame.gameStage.baseTileGroup.getTileAt(rightCornerIsoX - (i + 1), rightCornerIsoY - 1, false));
            }
            return edgeNeigbours;
        }
        
        /**
         * The four corner tiles in initializeNeighbourTiles order: top-left, top-right,
         * bottom-right, bottom-left.
         */
        public List<TileActor> getCornerNeigbourTileActors() {
        	List<TileActor> cornerNeigbours = new ArrayList<TileActor>();
        	cornerNeigbours.add(KiwiGame.gameStage.baseTileGroup.getTileAt(leftCornerIsoX - 1, leftCornerIsoY, false));
        	cornerNeigbours.add(KiwiGame.gameStage.baseTileGroup.getTileAt(leftCornerIsoX + 2, leftCornerIsoY, false));
        	cornerNeigbours.add(KiwiGame.gameStage.baseTileGroup.getTileAt(rightCornerIsoX, rightCornerIsoY - 1, false));
        	cornerNeigbours.add(KiwiGame.gameStage.baseTileGroup.getTileAt(rightCornerIsoX - 3, rightCornerIsoY - 1, false));
        	return cornerNeigbours;
        }

        /**
         * Only tiles holding an actor whose name contains the second-border name are converted;
         * other tiles, including existing borders, are left as they are.
         */
        private void removeSecondBorderActorAndAddBorderActor(TileActor tileActor, int borderSide) {
            if (tileActor != null && tileActor.placedActor != null && tileActor.placedActor.name.contains(Config.SECOND_BORDER_NAME)) {
                TileGroup tileGroup = null;
                boolean secondBorderActorWasBeingRemoved = false;
                // A second border locked by another block's pending expansion hands its state to
                // the replacement. The new border is faded, made untouchable, marked as being
                // removed and linked to that block, so the other expansion still covers it.
                if (tileActor.placedActor.isBeingRemovedInExpansion) {
                    secondBorderActorWasBeingRemoved = true;
                    tileGroup = ((SecondBorderActor) tileActor.placedActor).getTileGroup();
                }
                KiwiGame.gameStage.removeActor(tileActor.placedActor);
                BorderActor borderActor = addBorderActor(tileActor, borderSide);
                if (secondBorderActorWasBeingRemoved) {
                    borderActor.action(FadeTo.$(0.5F, 0.05F));
                    borderActor.touchable = false;
                    borderActor.isBeingRemovedInExpansion = true;
                    borderActor.setTileGroup(tileGroup);
                }
            }
        }

        /**
         * Creates the border through the renderer and records it in the driving border's
         * addedInExpansion, which feeds the server action and the neighbour pass.
         */
        private BorderActor addBorderActor(TileActor tileActor, int borderSide) {
            BorderActor borderActor = UserAssetRenderer.createBorderAsset(tileActor);
            borderActor.borderSide = borderSide;
            inExpansionBorderActor.addedInExpansion.add(borderActor);
            return borderActor;
        }
    }

}
