/*
 * Places and moves a multi-tile isometric actor while the stage is in edit or purchase mode. Touch
 * down records where the actor was grabbed. Each drag event moves the actor by the pointer's
 * change, finds the base tile under its footprint, and shows a green or red tile overlay depending
 * on canPlaceOn. Touch up commits a valid new primary tile and refreshes draw order. The overlays
 * are static Groups shared by every instance, indexed by footprint span, built lazily and dropped
 * by disposeOnFinish. Context-menu buttons reach click, which flips, sells, stores, confirms a
 * purchase or inventory placement, or cancels; confirming a stampable purchase looks for a nearby
 * tile for the next copy.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ContextMenu;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryItemPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SellItemPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.Arrays;
import java.util.List;

/**
 * It is an isometric object rendered on the screen. It can be dragged on to
 * base tiles. It can be flipped. It extends UpgradeableActor, which
 * has a set of states, some of which need to be shown based on
 * the underlying UserAsset states.
 * 
 */
public class DraggableActor extends UpgradeableActor implements IClickListener, Cloneable {
	/**
	 * When true, a confirm completes the purchase once and leaves purchase mode instead of
	 * starting another copy; it is also passed to completeAlternatePurchase.
	 */
	public boolean free = false;
	/**
	 * Forwarded to startAlternatePurchase when the next stamped copy is started.
	 */
	public String source = null;
	/**
	 * Selects the alternate-cost purchase calls on confirm, and lets a non-purchasable asset get
	 * past the JamPopup check.
	 */
	public boolean purchaseWithAlternateCostFlag = false;
	/**
	 * Static, indexed [tilesX-1][tilesY-1], so all actors with the same footprint size share one
	 * overlay Group.
	 */
	private static Group[][] freeBaseTileLayouts;
	private static Group[][] obstructedBaseTileLayouts;
	/**
	 * Category ids for which canBeStored returns false before any state is checked.
	 */
	private static String[] nonStorableAssetCategories = new String[] {"epicdebris","debris","artifact_pieces","miscassets"};

	/**
	 * Category ids for which isSellableCategory returns false.
	 */
	private static String[] nonSellableAssetCategories = new String[] {"miscassets"};
	/**
	 * Set true by focus in edit mode and false by unfocus; drag moves and touch-up commits happen
	 * only while it is true.
	 */
	public boolean canDrag = false;
	/**
	 * Holds the result of the latest checkAndShowAvailability; touchUp commits a move only when it
	 * is true.
	 */
	public boolean isDragValidOnCurrentTile = false;
	/**
	 * Pointer position at touch down in the actor's own coordinates; drag moves the actor by the
	 * pointer's offset from it, so the grabbed point stays under the finger.
	 */
	float offsetX;
	float offsetY;
	/**
	 * Tile under the actor during a drag; it becomes the base primary tile on a valid release, and
	 * placeAroundBasePrimaryTile resets it to the committed tile.
	 */
	public TileActor dragPrimaryTile;
	DraggableActor overlayActor = null;
	private static String TAG = DraggableActor.class.getName();

	/**
	 * Base tiles layout that indicates that an object can be placed on a
	 * certain base tile. It uses red & green tiles diamond overlayed on the
	 * base tile to indicate availability.
	 */
	public static void initializeBaseTileLayout() {

		// Sized to the largest span so every footprint from 1x1 up to ASSET_MAX_TILE_SPAN on each
		// side can be looked up with span-1 indices.
		freeBaseTileLayouts = new Group[Config.ASSET_MAX_TILE_SPAN][Config.ASSET_MAX_TILE_SPAN];
		obstructedBaseTileLayouts = new Group[Config.ASSET_MAX_TILE_SPAN][Config.ASSET_MAX_TILE_SPAN];
		for (int x = 0; x < Config.ASSET_MAX_TILE_SPAN; x++) {
			for (int y = 0; y < Config.ASSET_MAX_TILE_SPAN; y++) {
				Group freeBaseTileLayout = new Group("freebasetilelayoutgroup" + x + "-" + y);
				Group obstructedBaseTileLayout = new Group("obstructedbasetilelayoutgroup" + x + "-" + y);
				// Overlays start hidden and untouchable so they never take touches meant for tiles
				// or actors.
				obstructedBaseTileLayout.visible = false;
				freeBaseTileLayout.visible = false;
				obstructedBaseTileLayout.touchable = false;
				freeBaseTileLayout.touchable = false;
				// For example, slot [1][2] is a 2x3 footprint: 2 tile widths wide and 3 tile
				// heights high. createFreeandObstructedBaseTileLayouts later replaces the width
				// with the image width.
				freeBaseTileLayout.width = obstructedBaseTileLayout.width = (x + 1) * TiledAsset.getTileWidth();
				freeBaseTileLayout.height = obstructedBaseTileLayout.height = (y + 1) * TiledAsset.getTileHeight();
				freeBaseTileLayouts[x][y] = freeBaseTileLayout;
				obstructedBaseTileLayouts[x][y] = obstructedBaseTileLayout;
			}
		}
	}

	public DraggableActor(String name, TiledAsset asset, TiledAsset flippedAsset, TileActor primaryTile, boolean isFlipped) {
		super(name, asset, flippedAsset, primaryTile, isFlipped);
		loadAvailabilityTiles(primaryTile);
	}
	
	public boolean isDragged(){
		return KiwiGame.gameStage.repositionedActors.contains(this)?true:false;
	}

	private void loadAvailabilityTiles(TileActor primaryTile) {
		// Both axis orders are prepared; for example, a 1x2 asset fills slots [0][1] and [1][0],
		// so an overlay exists whichever way round the spans are read.
		createFreeandObstructedBaseTileLayouts(getTilesX(), getTilesY());
		createFreeandObstructedBaseTileLayouts(getTilesY(), getTilesX());
	}

	@Override
	public void loadAsset() {
		super.loadAsset();
		// Snaps the freshly loaded actor onto its primary tile and hides the free overlay.
		placeAroundBasePrimaryTile();
	}

	private void createFreeandObstructedBaseTileLayouts(int width, int height) {
		Group freeBaseTileLayout = getFreeBaseTileLayout(width, height);
		Group obstructedBaseTileLayout = getObstructedBaseTileLayout(width, height);
		// Only the first actor of a given footprint fills the shared group; later actors find it
		// non-empty and reuse the same images.
		if (freeBaseTileLayout.getActors().isEmpty()) {
			// The image tables use the same span-1 indexing as the layout arrays.
			Image free = new TextureAssetImage(TiledAsset.BASE_BORDER_TILES[width - 1][height - 1]);
			Image obstructed = new TextureAssetImage(TiledAsset.BASE_OBSTRUCTED_TILES[width - 1][height - 1]);

			obstructed.x = 0;
			free.x = 0;

			obstructed.y = 0;
			free.y = 0;
			freeBaseTileLayout.addActor(free);
			obstructedBaseTileLayout.addActor(obstructed);
			// Only the width is taken from the image; the height keeps the tile-based value from
			// initializeBaseTileLayout.
			freeBaseTileLayout.width = (float) free.width;
			obstructedBaseTileLayout.width = (float) obstructed.width;
		}
	}

	public static Group[][] getFreeBaseTileLayouts() {
		// Lazy creation lets callers ask for the layouts before explicit initialization, and
		// rebuilds them after disposeOnFinish.
		if(freeBaseTileLayouts == null) {
			initializeBaseTileLayout();
		}
		return freeBaseTileLayouts;
	}	
	
	public static Group[][] getObstructedBaseTileLayouts() {
		if(obstructedBaseTileLayouts == null) {
			initializeBaseTileLayout();
		}
		return obstructedBaseTileLayouts;
	}
	
	private Group getFreeBaseTileLayout(int width, int height) {
		if(freeBaseTileLayouts == null) {
			initializeBaseTileLayout();
		}
		// Both spans must be between 1 and ASSET_MAX_TILE_SPAN, or the array lookup throws.
		return freeBaseTileLayouts[width - 1][height - 1];
	}

	private Group getObstructedBaseTileLayout(int width, int height) {
		if(obstructedBaseTileLayouts == null) {
			initializeBaseTileLayout();
		}
		return obstructedBaseTileLayouts[width - 1][height - 1];
	}

	private Group getFreeBaseTileLayout() {
		return getFreeBaseTileLayout(getTilesX(), getTilesY());
	}

	private Group getObstructedBaseTileLayout() {
		return getObstructedBaseTileLayout(getTilesX(), getTilesY());
	}

	private void drag(float x, float y) {
		// Worked example: grabbed at local (10,5), with a drag event at local (14,5), the actor
		// moves 4 to the right.
		this.x += x - offsetX;
		this.y += y - offsetY;
	}

	public boolean checkAndShowAvailability(TileActor targetTileActor) {
		Group obstructedBaseTileLayout = getObstructedBaseTileLayout();
		Group freeBaseTileLayout = getFreeBaseTileLayout();
		// Both overlays are hidden first, so at most one shows afterwards, and none shows (with
		// the flag false) when no target tile is given.
		freeBaseTileLayout.visible = false;
		obstructedBaseTileLayout.visible = false;
		isDragValidOnCurrentTile = false;
		if (targetTileActor != null) {
			Group baseTileLayout;
			// The assignment inside the condition stores validity for touchUp and for the confirm
			// button below.
			if (!(isDragValidOnCurrentTile = canPlaceOn(targetTileActor))) {
				baseTileLayout = obstructedBaseTileLayout;
			} else {
				baseTileLayout = freeBaseTileLayout;
			}
			baseTileLayout.visible = true;
			// Shifts the overlay left by half-tile steps so it lines up under the footprint. With
			// 64-wide tiles, a 2x2 gives tile.x - 32 and a 3x3 gives tile.x - 96.
			if (getTilesX() == getTilesY()) {
				if (getTilesX() == 3)
					baseTileLayout.x = targetTileActor.x - getTilesY() * TiledAsset.getTileWidth() / 2;
				else
					baseTileLayout.x = targetTileActor.x - (getTilesY() - 1) * TiledAsset.getTileWidth() / 2;
			} else {
				// Non-square footprints: an X span of 2 shifts by Y half tiles, an X span of 1 by
				// Y-1, and any other by Y+1. For example, a 1x3 with 64-wide tiles gives tile.x -
				// 64.
				if (getTilesX() == 2)
					baseTileLayout.x = targetTileActor.x - getTilesY() * TiledAsset.getTileWidth() / 2;
				else if (getTilesX() == 1) {
					baseTileLayout.x = targetTileActor.x - (getTilesY() - 1) * TiledAsset.getTileWidth() / 2;
				} else {
					baseTileLayout.x = targetTileActor.x - (getTilesY() + 1) * TiledAsset.getTileWidth() / 2;
				}
			}
			baseTileLayout.y = targetTileActor.y;
			// Fades the overlay to 50% alpha almost at once, so the base tile stays visible
			// beneath it.
			baseTileLayout.action(FadeTo.$(0.50f, 0.01f));
		}
		
		// In purchase mode the confirm button is enabled only while the current tile is valid.
		if(KiwiGame.gameStage.purchaseMode) {
			ContextMenu contextMenu = KiwiGame.gameStage.getContextMenu();
			if(contextMenu != null) {
				if(isDragValidOnCurrentTile) {
					contextMenu.enableButton(WidgetId.EDIT_CONFIRM_BUTTON);
				} else {
					contextMenu.disableButton(WidgetId.EDIT_CONFIRM_BUTTON);
				}
			}
		}
		return isDragValidOnCurrentTile;

	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Returning false for transparent pixels means this actor does not take the touch.
		if(isTransparent((int)x,(int)y))
			return false;
		
		if (Config.DEBUG) {
			Gdx.app.debug(DraggableActor.class.getName(), "Touch Down Event called on DraggableActor " + name + " at : " + x + "," + y);
		}
		offsetX = x;
		offsetY = y;
		return super.touchDown(x, y, pointer);
	}

	@Override
	public void touchDragged(float x, float y, int pointer) {
		if (Config.DEBUG) {
			Gdx.app.debug(DraggableActor.class.getName(), "Touch Dragged Event called on DraggableActor " + name + "at : " + x + "," + y);
		}
		if (canDrag) {
			// Brings the dragged actor to the top, skipping the call once zOrder has reached
			// Integer.MAX_VALUE.
			if (zOrder < Integer.MAX_VALUE) {
				KiwiGame.gameStage.putPlaceableActorOnTop(this);
			}
			// The tile is looked up before this event's move is applied, so the overlay reflects
			// the previous position.
			updateCurrentBaseTile();
			drag(x, y);
		}
		super.touchDragged(x, y, pointer);
	}

	private void updateCurrentBaseTile() {
		// The probe point is centred horizontally and half a tile above the actor's bottom edge.
		float xc = x + width / 2;
		float yc = y + TiledAsset.getTileHeight() / 2;
		// The cast relies on baseTileGroup's hits being TileActor instances.
		TileActor tileActor = (TileActor) (KiwiGame.gameStage.baseTileGroup.hit(xc, yc));
		if (tileActor != null) {
			dragPrimaryTile = tileActor;
			checkAndShowAvailability(tileActor);
		} else {
			// Off the grid, the red overlay is drawn at the actor's own position; dragPrimaryTile
			// and isDragValidOnCurrentTile keep their earlier values.
			getFreeBaseTileLayout().visible = false;
			Group obstructedBaseTileLayout = getObstructedBaseTileLayout();
			obstructedBaseTileLayout.visible = true;
			obstructedBaseTileLayout.x = x;
			obstructedBaseTileLayout.y = y;
		}
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		// Releases on transparent pixels skip the commit but still reach super.touchUp.
		if(!isTransparent((int)x,(int)y)){
			if (Config.DEBUG) {
				Gdx.app.debug(DraggableActor.class.getName(), "Touch Up Event called on DraggableActor " + name + "at : " + x + "," + y);
			}
			if (canDrag) {
				// Re-evaluates at the release position, so the commit uses the final tile.
				updateCurrentBaseTile();
					if (isDragValidOnCurrentTile) {
						// Dropping on the same tile skips the move bookkeeping and quest
						// notifications, but the actor is still snapped back.
						if (dragPrimaryTile != null && dragPrimaryTile != getBasePrimaryTile()) {
						  
							KiwiGame.gameStage.addDraggedActor(this);
							setBasePrimaryTile(dragPrimaryTile);

							// Draw-order dependencies are recomputed for the new tile.
							IsometricRenderer.updateDependencyMap(this, 2, true);
							// MOVE quest notifications for both the asset and its category fire
							// only outside purchase mode.
							if (!KiwiGame.gameStage.purchaseMode) {
								QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, userAsset.getAsset(), Activity.findActivity(Config.ActivityName.MOVE));
								QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, userAsset.getAsset().getAssetCategory(), Activity.findActivity(Config.ActivityName.MOVE));
								KiwiGame.gameStage.removeContextActor();
							}
						}
						// On an invalid drop this snap is skipped, so the actor stays where it was
						// released until unfocus re-places it.
						placeAroundBasePrimaryTile();
					}
			}
		}
		super.touchUp(x, y, pointer);
	}




	@Override
	protected void placeAroundBasePrimaryTile() {
		super.placeAroundBasePrimaryTile();
		// Keeps later flips and checks starting from the committed tile; only the free overlay is
		// hidden here.
		dragPrimaryTile = getBasePrimaryTile();
		getFreeBaseTileLayout().visible = false;
	}

	

	@Override
	public void tap(int count) {
		if (KiwiGame.gameStage.editMode) {
			// Tapping the already selected actor deselects it; tapping any other actor selects
			// this one.
			if (KiwiGame.gameStage.contextSelectedActor != this) {
				KiwiGame.gameStage.setContextActor(this, true);
			} else {
				KiwiGame.gameStage.removeContextActor();
			}
		}
		super.tap(count);
	}

	@Override
	public void click(WidgetId source) {
		 switch (source) {
		 case EDIT_FLIP_BUTTON:
			 flip();
	    	 KiwiGame.gameStage.addFlippedActor(this);
	    	 KiwiGame.gameStage.setContextActor(this, true);
		 	break;
		 case EDIT_SELL_BUTTON:
			 // The popup gets the stage's context-selected actor, not necessarily this one.
			 SellItemPopup sellPopup = new SellItemPopup(KiwiGame.gameStage.contextSelectedActor, KiwiGame.getSkin());
	    	 PopupGroup.addPopUp(sellPopup);
			 break;
		 case EDIT_STORE_BUTTON:
			 InventoryItemPopup infoPopup = new InventoryItemPopup(KiwiGame.gameStage.contextSelectedActor, KiwiGame.getSkin());
	    	 PopupGroup.addPopUp(infoPopup);
			 break;
		 case EDIT_CONFIRM_BUTTON:
				UserAsset userAsset;
				Asset asset = this.userAsset.getAsset();
				// Inventory placement takes the item out of inventory, tells the server, completes
				// placement and stores the primary tile's iso coordinates on the user asset.
				if(KiwiGame.gameStage.inventoryMode) {
					userAsset = KiwiGame.gameStage.contextSelectedActor.userAsset;
					userAsset.setInventoryItem(false);
					List<UserAsset> inventoryAssets = UserAsset.getInventoryUserAssetList(userAsset.getAsset());
					inventoryAssets.remove(userAsset);
					// When no other copy of this asset is left in inventory, the asset itself is
					// removed from it.
					if(inventoryAssets.size() == 0){
						userAsset.removeAssetFromInventory();
					}
					ServerApi.takeAction(ServerAction.INVENTORY, userAsset.associatedActor, null, true);
					asset.completePlace(this);
					userAsset.x = getBasePrimaryTile().isoX;
					userAsset.y = getBasePrimaryTile().isoY;

					// A non-stampable item ends both modes after one placement.
					if(!asset.isStampable()) {
						KiwiGame.gameStage.stopPurchaseMode();
						KiwiGame.gameStage.stopInventoryMode();
						break;
					}
					
					List<UserAsset> remainingInventory = UserAsset.getInventoryUserAssetList(userAsset.getAsset());
					// A stampable item with copies left starts placing the next copy and keeps
					// both modes on.
					if (remainingInventory != null && remainingInventory.size() > 0) {
						UserAsset assetCopy = UserAsset.getInventoryUserAssetList(asset).get(0);
						userAsset = UserAsset.getInventoryUserAssetList(asset).get(0);
						userAsset.placeInventoryItem();
						break;
					} else {
						KiwiGame.gameStage.stopPurchaseMode();
						KiwiGame.gameStage.stopInventoryMode();
						break;
					}
				}
			 
			 TileActor availableTile;
			 // Free or non-stampable items complete a single purchase and end purchase mode.
			 if(free || !asset.isStampable() || KiwiGame.gameStage.inventoryMode) {
				 if(purchaseWithAlternateCostFlag){
					 asset.completeAlternatePurchase(this, free);
				 }else{
					 asset.completePurchase(this);
				 }
				 KiwiGame.gameStage.stopPurchaseMode();
				 KiwiGame.gameStage.stopInventoryMode();
			 }else if (!free && asset.isStampable() && !KiwiGame.gameStage.inventoryMode) {
				 if (getBasePrimaryTile() != null) {
					 // A non-purchasable asset without alternate cost opens JamPopup and nothing
					 // is bought.
					 if(!asset.isPurchasable() && !purchaseWithAlternateCostFlag){
						 JamPopup.show(asset, null, 0, JamPopup.JamPopupSource.MARKET,"","");
						 break;
					 }
					 // The next tile is found while the actor is still on its current tile, before
					 // the purchase completes.
					 availableTile = getNextStampTile();
					 if(purchaseWithAlternateCostFlag){
						 asset.completeAlternatePurchase(this, free);
					 }else{
						 asset.completePurchase(this);
					 }
					 // When a tile is found, another purchase starts there so copies can be
					 // stamped in a row; when none is found, purchase mode ends.
					 if(availableTile != null) {
						 if(purchaseWithAlternateCostFlag){
							 asset.startAlternatePurchase(availableTile, false, this.source);
						 }else{
							 asset.startPurchase(availableTile);
						 }
					 } else {
						 KiwiGame.gameStage.stopPurchaseMode();
					 }
				 }
			 } 
			 break;
		 case EDIT_CANCEL_BUTTON:
			 // Both cancel paths remove the actor and stop purchase mode.
			 if(KiwiGame.gameStage.inventoryMode) {
				 cancelPlaceInventory();
			 } else {
				 cancelPurchase();
			 }
			 break;
		 default:
			 super.click(source);
			 break;
		 }
	}

	/**
	 * 0 : Right
	 * 1 : Bottom
	 * 2 : Top
	 * 3 : Left
	 * 4 : Right Bottom
	 * 5 : Right Top
	 * 6 : Left Bottom
	 * 7 : Left Top
	 * 8 : Right++
	 * 9 : Bottom++
	 * 10 : Top--
	 * 11 : Left--
	 */
	private TileActor getNextStampTile() {
		// Tries, in order, one footprint away along each axis, then the four diagonals, then two
		// footprints away along each axis, and returns the first available tile. For a 2x1 asset,
		// the first try is hop (2,0) and the second (0,1).
		final int ALL_SIDE_COUNT = 12;
		for(int hopIndex = 0; hopIndex < ALL_SIDE_COUNT; hopIndex++) {
			TileActor tile = null;
			switch (hopIndex) {
				case 0:
					tile = getBasePrimaryTile().getNextTileActorByHops(getTilesX(), 0);
					break;

				case 1:
					tile = getBasePrimaryTile().getNextTileActorByHops(0, getTilesY());
					break;

				case 2:
					tile = getBasePrimaryTile().getNextTileActorByHops(0, -1*getTilesY());
					break;

				case 3:
					tile = getBasePrimaryTile().getNextTileActorByHops(-1*getTilesX(), 0);
					break;

				case 4:
					tile = getBasePrimaryTile().getNextTileActorByHops(getTilesX(), getTilesY());
					break;

				case 5:
					tile = getBasePrimaryTile().getNextTileActorByHops(getTilesX(), -1*getTilesY());
					break;

				case 6:
					tile = getBasePrimaryTile().getNextTileActorByHops(-1*getTilesX(), getTilesY());
					break;

				case 7:
					tile = getBasePrimaryTile().getNextTileActorByHops(-1*getTilesX(), -1*getTilesY());
					break;

				case 8:
					tile = getBasePrimaryTile().getNextTileActorByHops(getTilesX()*2, 0);
					break;

				case 9:
					tile = getBasePrimaryTile().getNextTileActorByHops(0, getTilesY()*2);
					break;

				case 10:
					tile = getBasePrimaryTile().getNextTileActorByHops(0, getTilesY()*-2);
					break;

				case 11:
					tile = getBasePrimaryTile().getNextTileActorByHops(-1*getTilesX()*2, 0);
					break;
			}
			if(tile != null && tile.isAvailable(this)) {
				return tile;
			}
		}
		// The fallback is returned without an availability check.
		return getBasePrimaryTile().getNextTileActorOnXAxis(getTilesX());
	}

	public void cancelPlaceInventory() {
		KiwiGame.gameStage.removeActor(this);
		KiwiGame.gameStage.stopPurchaseMode();
	}

	public void cancelPurchase() {
		KiwiGame.gameStage.removeActor(this);
		KiwiGame.gameStage.stopPurchaseMode();
	}

	@Override
	public void flip() {
		Group freeBaseTileLayout = getFreeBaseTileLayout();
		Group obstructedBaseTileLayout = getObstructedBaseTileLayout();
		// Overlays are hidden before flipping so the one for the old orientation does not stay on
		// screen.
		obstructedBaseTileLayout.visible = false;
		freeBaseTileLayout.visible = false;
		super.flip();
		if (userAsset != null)
			userAsset.setFlipStatus(isFlipped());
		// Falls back to the committed tile when no drag has set a tile yet.
		if(dragPrimaryTile==null){
			dragPrimaryTile = getBasePrimaryTile();
		}
		// The tile is committed only when the flipped footprint fits; otherwise the actor stays
		// flipped showing the red overlay, and unfocus flips it back if it still cannot be placed.
		if (checkAndShowAvailability(dragPrimaryTile)) {
			setBasePrimaryTile(dragPrimaryTile);
			IsometricRenderer.updateDependencyMap(this, 2, true);
			placeAroundBasePrimaryTile();
		}
	}

	

	@Override
	public void focus() {
		if (KiwiGame.gameStage.editMode) {
			// Focus only works in edit mode; it fades the actor, enables dragging and shows the
			// asset's last state.
			fade();
			canDrag = true;
			if (userAsset != null) {
				setStateAsset(userAsset.getAsset().getLastState());
			}
		}
	}

	@Override
	public void unfocus() {
		if (userAsset != null)
			setStateAsset(userAsset.getState());
		Group freeBaseTileLayout = getFreeBaseTileLayout();
		Group obstructedBaseTileLayout = getObstructedBaseTileLayout();
		obstructedBaseTileLayout.visible = false;
		freeBaseTileLayout.visible = false;
		// If the current orientation cannot sit on its base tile, super.flip reverts it without
		// this class's overlay and commit handling.
		if (!canPlaceOn(getBasePrimaryTile())) {
			super.flip();
			if (userAsset != null)
				userAsset.setFlipStatus(isFlipped());
		}
		placeAroundBasePrimaryTile();
		canDrag = false;
		show();
	}
	
	public boolean canFlip() {
		if (userAsset != null) {
			return userAsset.getAsset().canFlip;
		} else {
			// An actor without a user asset can always be flipped.
			return true;
		}
	}

	public boolean canBeStored()
	{
		// Blocked categories are refused first. While transitioning, only an "auto" activity
		// allows storing. Otherwise, storing is allowed in the "last" state, a "tend" activity,
		// just after the happyharvest or harvest state, or for an unfinished building.
		if(Arrays.asList(nonStorableAssetCategories).contains(userAsset.getAsset().getAssetCategory().id)){
			return false;
		}
		if(isTransitioning) {
			if(userAsset.getState().getActivity().id.equals("auto")) {
				return true;
			} else {
				return false;
			}
		} else {
			if(userAsset.getState().name.equals("last")){
				return true;
			}
			if(userAsset.getState().getActivity().id.equals("tend")){
				return true;
			}

			AssetState partialHarvestState = AssetHelper.getAssetState(userAsset.getAsset().id, "happyharvest");
			AssetState harvestState = AssetHelper.getAssetState(userAsset.getAsset().id, "harvest");
			if(userAsset.getState().isJustAfter(partialHarvestState) || userAsset.getState().isJustAfter(harvestState)){
				return true;
			}
			if(userAsset.isUnfinishedBuilding()){
				return true;
			}

			return false;
		}
	}

	public boolean canBeSold() {

		// Only unfinished buildings count as sellable here; isSellableCategory checks the category
		// separately.
		if(userAsset.isUnfinishedBuilding()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isSellableCategory(){
		if(Arrays.asList(nonSellableAssetCategories).contains(userAsset.getAsset().getAssetCategory().id)){
			return false;
		}else{
			return true;
		}
	}
	@Override
	public float distanceFrom(TileActor destinationBaseTile){
		float xDiff, yDiff = 0.0f;
		double distance = 0.0f;
		try
		{
			// Euclidean distance in iso tile coordinates; for example, tiles 3 and 4 apart give 5.
			// A null tile makes it return -1.
			xDiff = destinationBaseTile.isoX - this.getBasePrimaryTile().isoX;
			yDiff = destinationBaseTile.isoY - this.getBasePrimaryTile().isoY;
			distance = Math.sqrt(xDiff * xDiff + yDiff * yDiff);
		}
		catch(NullPointerException e)
		{
			return -1;
		}
		return (float) distance;
	}

	public static void disposeOnFinish() {
		// The next access rebuilds empty groups, and later-created actors add their images again.
		freeBaseTileLayouts = null;
		obstructedBaseTileLayouts = null;
	}
}
