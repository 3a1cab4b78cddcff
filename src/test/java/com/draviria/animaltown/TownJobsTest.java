package com.draviria.animaltown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.TownInput;
import com.google.gson.JsonObject;

// Town jobs, each from a new player's loaded town through taps and drags.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TownJobsTest {
	private Town town;

	@Before
	public void start() throws Exception {
		town = new Town();
	}

	@After
	public void end() {
		if (town != null)
			town.finish();
	}

	// J1: a one-finger drag pans the camera, pinching two fingers together zooms out.
	@Test(timeout = 120000)
	public void panAndZoom() {
		float[] before = camera();
		town.drag(300, 300, 200, 250);
		float[] panned = camera();
		assertEquals(before[0] + 100, panned[0], 1);
		assertEquals(before[1] - 50, panned[1], 1);

		// the town opens at the closest zoom; fingers 300 apart brought to 100 apart
		town.game.touchDown(250, 240, 0);
		town.game.touchDown(550, 240, 1);
		town.game.touchDragged(450, 240, 1);
		town.game.touchDragged(350, 240, 1);
		town.game.touchUp(350, 240, 1);
		town.game.touchUp(250, 240, 0);
		assertTrue("zoom " + camera()[2], camera()[2] > before[2]);
	}

	// J2: the HUD's edit button shows the tile grid and the edit HUD; done leaves edit mode.
	@Test(timeout = 120000)
	public void enterAndLeaveEditMode() {
		town.openMenu();
		town.tap("hud_edit_button");
		assertTrue(GameHost.read(town.game, () -> KiwiGame.gameStage.editMode && KiwiGame.gameStage.baseTileGroup.visible));
		town.tap("edit_complete_button");
		assertTrue(town.game.waitUntil(() -> !KiwiGame.gameStage.editMode && !KiwiGame.gameStage.baseTileGroup.visible, 3000));
		assertTrue(town.game.waitUntil(() -> KiwiGame.uiStage.activeModeHud.visible, 3000));
	}

	// J3: in edit mode a tap selects the tent, a drag moves it two tiles, the flip button turns it;
	// leaving edit mode sends both to the server.
	@Test(timeout = 120000)
	public void selectDragAndFlip() throws Exception {
		editMode();
		DraggableActor tent = (DraggableActor) town.actor("tent");
		select(tent);
		// a free spot a few tiles off, where the drag ends on the screen (debris appears on free tiles at random)
		TileActor to = GameHost.read(town.game, () -> {
			for (int[] hops : new int[][] { { -2, 0 }, { 0, -2 }, { -3, 0 }, { -3, 1 }, { -2, 3 } }) {
				TileActor tile = tent.getBasePrimaryTile().getNextTileActorByHops(hops[0], hops[1]);
				if (tent.canPlaceOn(tile))
					return tile;
			}
			return null;
		});
		dragTo(tent, to);
		assertTrue("tent not moved", town.game.waitUntil(() -> tent.getBasePrimaryTile() == to, 3000));
		select(tent); // a move ends the selection
		town.tap("edit_flip_button");
		assertTrue(town.game.waitUntil(() -> tent.isFlipped(), 3000));
		town.tap("edit_complete_button");
		JsonObject kept = Town.asset(town.player(), tent.userAsset.id);
		assertEquals(to.isoX, kept.get("x").getAsInt());
		assertEquals(to.isoY, kept.get("y").getAsInt());
		assertTrue(kept.get("fs").getAsBoolean());
	}

	// J4: a selected pumpkin sold from the edit menu leaves the town and the server; silver rises by its resale value.
	@Test(timeout = 120000)
	public void sell() throws Exception {
		editMode();
		PlaceableActor pumpkin = town.actor("pumpkin");
		int silver = town.resource(Resource.SILVER), refund = GameHost.read(town.game, () -> pumpkin.userAsset.getAsset().getResaleVaule());
		assertTrue("no resale value", refund > 0);
		select(pumpkin);
		town.tap("edit_sell_button");
		town.tap("sell_main_button");
		assertTrue(town.waitForCount("pumpkin", 1));
		assertEquals(silver + refund, town.resource(Resource.SILVER));
		JsonObject player = town.player();
		assertNull(Town.asset(player, pumpkin.userAsset.id));
		assertEquals(silver + refund, player.getAsJsonObject("resources").get("silver").getAsInt());
	}

	// J5: the tent stored from the edit menu leaves the town; placed back from the storage popup it stands again.
	@Test(timeout = 120000)
	public void storeAndPlaceBack() throws Exception {
		editMode();
		PlaceableActor tent = town.actor("tent");
		select(tent);
		town.tap("edit_store_button");
		town.tap("move_main_button");
		assertTrue("tent not stored", town.waitForCount("tent", 0));
		town.tap("edit_complete_button");
		town.openMenu();
		town.tap("hud_storage_button");
		town.tap("inventory_storage_button");
		town.tap("inventory_place_button");
		town.tap("edit_confirm_button");
		assertTrue("tent not placed back", town.waitForCount("tent", 1));
		JsonObject kept = Town.asset(town.player(), tent.userAsset.id);
		assertFalse(kept.get("isIn").getAsBoolean());
	}

	// J7: two taps on a border piece buy the land: silver pays, the helper clears it, the town's edge moves out.
	@Test(timeout = 120000)
	public void expand() throws Exception {
		int silver = town.resource(Resource.SILVER), edge = town.count("thicket");
		BorderActor border = borderInMiddle();
		int cost = GameHost.read(town.game, () -> border.userAsset.getAsset().getCost(Resource.SILVER).quantity);
		town.tap(border);
		Thread.sleep(500); // a second tap within 0.4 s would be a double tap
		town.tap(border);
		assertEquals(silver - cost, town.resource(Resource.SILVER));
		assertTrue("border not cleared", town.game.waitUntil(() -> border.stage == null, 30000));
		assertTrue("the edge did not move out", town.count("thicket") > edge);
		JsonObject player = town.player();
		assertNull(Town.asset(player, border.userAsset.id));
		assertEquals(silver - cost, player.getAsJsonObject("resources").get("silver").getAsInt());
	}

	// J8: a tap on the rocks sends the helper, who walks there from where it stands, to clear them; when the activity ends they leave the town and the server.
	@Test(timeout = 120000)
	public void clearDebris() throws Exception {
		PlaceableActor rocks = town.actor("rocks_large");
		int before = town.count("rocks_large");
		town.tap(rocks);
		assertTrue("clearing not started", town.game.waitUntil(() -> rocks.isTransitioning, 15000));
		assertTrue("rocks not cleared", town.waitForCount("rocks_large", before - 1, 30000));
		assertNull(Town.asset(town.player(), rocks.userAsset.id));
	}

	// J9: a tap on the tent sends the helper to start its activity; a tap on the running activity opens
	// the speed-up popup, whose finish button pays gold and ends it at once: its silver is collected.
	@Test(timeout = 120000)
	public void startAndSpeedUpActivity() throws Exception {
		PlaceableActor tent = town.actor("tent");
		int gold = town.resource(Resource.GOLD), silver = town.resource(Resource.SILVER);
		startActivity(tent);
		town.tap("speed_popup_finish_button");
		assertTrue("not finished", town.game.waitUntil(() -> !tent.isTransitioning, 3000));
		int paid = gold - town.resource(Resource.GOLD);
		assertTrue("nothing paid", paid > 0);
		assertTrue("silver not collected", town.game.waitUntil(() -> User.getResourceCount(Resource.SILVER) == silver + 15, 10000));
		JsonObject resources = town.player().getAsJsonObject("resources");
		assertEquals(gold - paid, resources.get("gold").getAsInt());
		assertEquals(silver + 15, resources.get("silver").getAsInt());
	}

	// J9: the speed-up popup's abandon button, confirmed, cancels the running activity.
	@Test(timeout = 120000)
	public void abandonActivity() throws Exception {
		PlaceableActor tent = town.actor("tent");
		int silver = town.resource(Resource.SILVER);
		startActivity(tent);
		town.tap("speed_popup_abandon_task_button");
		town.tap("abandon_task_popup_finish");
		assertTrue("not abandoned", town.game.waitUntil(() -> !tent.isTransitioning, 3000));
		assertEquals(silver, town.resource(Resource.SILVER));
		JsonObject kept = Town.asset(town.player(), tent.userAsset.id);
		assertTrue("activity still running on the server", kept.get("ast").getAsLong() < kept.get("sst").getAsLong());
	}

	/** Taps the actor and waits until its helper has started the activity; a second tap then opens the speed-up popup. */
	private void startActivity(PlaceableActor actor) throws InterruptedException {
		town.tap(actor);
		assertTrue("activity not started", town.game.waitUntil(() -> actor.isTransitioning, 15000));
		Thread.sleep(500); // a second tap within 0.4 s would be a double tap
		town.tap(actor);
	}

	// J13 (sink): a wishing well bought in the market; a tap asks for the exploration's price, the okay button pays it
	// and sends the helper to explore; the server keeps the activity's start.
	@Test(timeout = 120000)
	public void exploreWishingWell() throws Exception {
		int silver = town.resource(Resource.SILVER);
		town.tap("hud_market_button");
		town.tap("market_category_button:sinkers");
		town.tap("shop_buy_button");
		town.tap("edit_confirm_button");
		assertTrue(town.game.waitUntil(() -> !KiwiGame.gameStage.purchaseMode, 3000));
		PlaceableActor well = town.actor("wishing_well");
		int price = GameHost.read(town.game, () -> well.userAsset.getAsset().getCost(Resource.SILVER).quantity);
		assertEquals(silver - price, town.resource(Resource.SILVER));
		town.tap(well);
		town.tap("yes_button");
		assertTrue("exploration not started", town.game.waitUntil(() -> well.isTransitioning, 15000));
		assertEquals(silver - 2 * price, town.resource(Resource.SILVER));
		JsonObject player = town.player();
		assertTrue(Town.asset(player, well.userAsset.id).get("ast").getAsLong() > 0);
		assertEquals(silver - 2 * price, player.getAsJsonObject("resources").get("silver").getAsInt());
	}

	// Drop rule: the tent dragged onto tiles the cafe holds is obstructed there and snaps back; the server keeps its place.
	@Test(timeout = 120000)
	public void dropOnOccupiedTileSnapsBack() throws Exception {
		editMode();
		DraggableActor tent = (DraggableActor) town.actor("tent");
		select(tent);
		TileActor home = GameHost.read(town.game, () -> tent.getBasePrimaryTile());
		dragTo(tent, GameHost.read(town.game, () -> home.getNextTileActorByHops(0, 2))); // half its footprint on the cafe's
		assertFalse(GameHost.read(town.game, () -> tent.isDragValidOnCurrentTile));
		assertSame(home, GameHost.read(town.game, () -> tent.getBasePrimaryTile()));
		town.tap("edit_complete_button");
		JsonObject kept = Town.asset(town.player(), tent.userAsset.id);
		assertEquals(home.isoX, kept.get("x").getAsInt());
		assertEquals(home.isoY, kept.get("y").getAsInt());
	}

	// Sell refund: sell_percentage (50) of the silver price, or of the gold price at the gold-to-silver rate (50); nothing without a price.
	@Test(timeout = 120000)
	public void sellRefund() {
		int[] refunds = GameHost.read(town.game, () -> new int[] { AssetHelper.getAsset("tent").getResaleVaule(),
				AssetHelper.getAsset("golden_seed_blue").getResaleVaule(), AssetHelper.getAsset("rocks_large").getResaleVaule() });
		assertArrayEquals(new int[] { 50 / 2, 3 * 50 / 2, 0 }, refunds);
	}

	// Speed-up price for the tent's 60 s activity (gold 0.1 a minute, minimum 1): the minimum while time is left, also when
	// the per-minute price rounds to nothing; nothing once the time is up.
	@Test(timeout = 120000)
	public void speedUpCost() {
		PlaceableActor tent = town.actor("tent");
		int[] costs = GameHost.read(town.game, () -> new int[] { tent.userAsset.getSpeedCost(0), tent.userAsset.getSpeedCost(30),
				tent.userAsset.getSpeedCost(60) });
		assertArrayEquals(new int[] { 1, 1, 0 }, costs);
	}

	// Short of silver, a tap on a border opens the JaM popup: nothing is paid and the land is not cleared.
	@Test(timeout = 120000)
	public void expansionWithoutSilverOpensJamPopup() throws Exception {
		setResource(Resource.SILVER, 100);
		BorderActor border = borderInMiddle();
		town.tap(border);
		assertTrue("no JaM popup", TownInput.shown(town.game, "jam_popup"));
		assertEquals(100, town.resource(Resource.SILVER));
		assertFalse(GameHost.read(town.game, () -> border.isTransitioning));
	}

	// Short of gold, the speed-up popup's finish button opens the JaM popup and the activity runs on.
	@Test(timeout = 120000)
	public void speedUpWithoutGoldOpensJamPopup() throws Exception {
		setResource(Resource.GOLD, 0);
		PlaceableActor tent = town.actor("tent");
		startActivity(tent);
		town.tap("speed_popup_finish_button");
		assertTrue("no JaM popup", TownInput.shown(town.game, "jam_popup"));
		assertTrue(GameHost.read(town.game, () -> tent.isTransitioning));
		assertEquals(0, town.resource(Resource.GOLD));
	}

	private void setResource(Resource resource, int count) {
		GameHost.read(town.game, () -> {
			User.updateResourceCount(resource, count - User.getResourceCount(resource));
			return null;
		});
	}

	/** An expandable border piece, panned to the middle of the screen. */
	private BorderActor borderInMiddle() {
		BorderActor border = GameHost.read(town.game, () -> {
			for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList)
				if (a instanceof BorderActor && ((BorderActor) a).isExpandable() && a.getBasePrimaryTile() != null)
					return (BorderActor) a;
			return null;
		});
		int[] at = town.screen(border, border.width / 2, 20);
		town.drag(at[0], at[1], 400, 240);
		return border;
	}

	/** Drags the selected actor (a finger on its foot) so that its base tile would be that tile. */
	private void dragTo(DraggableActor actor, TileActor to) {
		TileActor from = GameHost.read(town.game, () -> actor.getBasePrimaryTile());
		int[] a = town.screen(from, 0, 0), at = town.screen(actor, actor.width / 2, 20), b = town.screen(to, 0, 0);
		town.drag(at[0], at[1], at[0] + b[0] - a[0], at[1] + b[1] - a[1]);
	}

	private void select(PlaceableActor actor) {
		town.tap(actor);
		assertTrue("not selected", town.game.waitUntil(() -> KiwiGame.gameStage.contextSelectedActor == actor, 3000));
	}

	private void editMode() {
		town.openMenu();
		town.tap("hud_edit_button");
		assertTrue(town.game.waitUntil(() -> KiwiGame.gameStage.editMode, 3000));
	}

	private float[] camera() {
		return GameHost.read(town.game, () -> new float[] { KiwiGame.gameStage.getCamera().position.x,
				KiwiGame.gameStage.getCamera().position.y, KiwiGame.gameStage.getCurrentZoomLevel() });
	}
}
