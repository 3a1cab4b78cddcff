package com.draviria.animaltown.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.MinigameTown;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.popups.Town;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.BillingHost;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.TownInput;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

// Economy jobs from the loaded town: the market (J14, with J6: a bought asset placed and the next
// stamp cancelled; the assets it lists), resource plans (J15), level up (J17), the daily bonus (J18),
// storage slots (J19).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EconomyJobsTest {
	private ActivityController<AndroidGame> controller;
	private AndroidGame game;

	@BeforeClass
	public static void server() throws Exception {
		// the stand-in whose purchase records a test can read (J15)
		BillingHost.startServer();
	}

	@AfterClass
	public static void stopServer() {
		BillingHost.stopServer();
	}

	@Before
	public void start() {
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		controller = TownPlay.start();
		game = controller.get();
	}

	@After
	public void end() {
		GameHost.finish(controller);
	}

	// J14: a bench bought among the market's decorations is placed; its price is paid and the server
	// keeps it.
	@Test(timeout = 120000)
	public void buyABenchInTheMarket() throws Exception {
		int silver = count(Resource.SILVER);
		long before = newest("bench");
		buy("decorations"); // the first decoration, the bench (30 silver)
		long id = newest("bench");
		assertTrue("no new bench", id > before);
		assertEquals(silver - 30, count(Resource.SILVER));
		TownPlay.sync(game);
		JsonObject state = TownPlay.serverState(User.getClientSideUserId());
		assertEquals(silver - 30, TownPlay.resource(state, "silver"));
		boolean kept = false;
		for (JsonElement a : state.getAsJsonArray("userAssets"))
			kept |= a.getAsJsonObject().get("id").getAsLong() == id;
		assertTrue("bench " + id + " not on the server", kept);
	}

	// J17: the XP of a new tent, built, takes the player past level 2: the level-up popup, the level's
	// rewards (100 silver, 1 gold), all kept by the server.
	@Test(timeout = 120000)
	public void levelUpFromTheXpOfPlay() throws Exception {
		String userId = User.getClientSideUserId();
		// the first quest done (its reward is XP too), 2 XP short of level 2
		restart("/quests/update_state?user_id=" + userId + "&quest_id=q_welcome&state=completed",
				"/resources/set_resources?user_id=" + userId + "&xp=48");
		int silver = count(Resource.SILVER), gold = count(Resource.GOLD);
		buy("houses"); // the first house, the tent (50 silver)
		assertTrue("tent not built", game.waitUntil(() -> TownPlay.shownNow(TownPlay.named("doober:xp")), 30000));
		game.runFrames(60); // the doober flies out of the tent first
		tap("doober:xp"); // the tent's 5 XP
		assertTrue("no level-up popup", TownInput.shown(game, "xp_popup"));
		tap("close_button");
		assertEquals(2, (int) GameHost.read(game, () -> User.getLevel(Resource.XP)));
		assertEquals(silver - 50 + 100, count(Resource.SILVER));
		assertEquals(gold + 1, count(Resource.GOLD));
		TownPlay.sync(game);
		JsonObject state = TownPlay.serverState(userId);
		assertEquals(53, TownPlay.resource(state, "xp"));
		assertEquals(silver - 50 + 100, TownPlay.resource(state, "silver"));
		assertEquals(gold + 1, TownPlay.resource(state, "gold"));
		assertEquals("2", state.get("userLevels").getAsString().split(",")[1]);
	}

	// J18: back on the day after the second day's bonus, the player gets the daily bonus popup and
	// the third day's reward (2 cheer), closes it with its close button, and the server keeps the day
	// and the reward.
	@Test(timeout = 120000)
	public void dailyBonusOnTheNextDay() throws Exception {
		String userId = User.getClientSideUserId();
		long dayAgo = System.currentTimeMillis() / 1000 - 86400 - 60;
		int cheer = count(Resource.CHEER);
		restart("/dailybonuses/update?user_id=" + userId + "&last_app_played_time=" + dayAgo + "&last_bonus_showed_time=" + dayAgo + "&mini_game_odds=2");
		assertTrue("no daily bonus", game.waitUntil(() -> TownPlay.shownNow(TownPlay.named("bonus_popup")), 15000));
		game.runFrames(60);
		assertEquals(cheer + 2, count(Resource.CHEER));
		tap("close_button"); // at its centre, where today's chest lies over it
		assertFalse(TownInput.shown(game, "bonus_popup"));
		TownPlay.sync(game);
		JsonObject state = TownPlay.serverState(userId);
		assertEquals(cheer + 2, TownPlay.resource(state, "cheer"));
		assertEquals(3, state.getAsJsonObject("userDailyBonus").get("miniGameOdds").getAsInt());
	}

	// J19: the storage button opens on the special items (the player's acorns); in the storage beside
	// them the first slot for sale, scrolled to, sells its plan's 5 slots for 5 gold, kept by the server.
	@Test(timeout = 120000)
	public void storageSlotsBoughtWithGold() throws Exception {
		String userId = User.getClientSideUserId();
		restart("/collectables/update?user_id=" + userId + "&collectable_id=acorncollectable&count=2");
		int gold = count(Resource.GOLD), slots = GameHost.read(game, () -> User.getCollectableCount("inventorycollectable"));
		tap("hud_vertical_toggle_button");
		tap("hud_storage_button");
		assertTrue("no acorns", TownPlay.shown(game, a -> a instanceof Label && "ACORN".equals(((Label) a).getText().toString())));
		tap("inventory_storage_button");
		for (int i = 0; i < 2; i++) { // the tiles dragged left past the free slots
			game.touchDown(640, 280, 0);
			game.touchDragged(420, 280, 0);
			game.touchDragged(200, 280, 0);
			game.touchUp(200, 280, 0);
		}
		Town.tapMiddle(game, "inventory_item_buyslot_button");
		Town.tapMiddle(game, "refill_option_button_one"); // the first "slot_refill_new" plan
		assertTrue(game.waitUntil(() -> User.getCollectableCount("inventorycollectable") == slots + 5, 5000));
		assertEquals(gold - 5, count(Resource.GOLD));
		TownPlay.sync(game);
		JsonObject state = TownPlay.serverState(userId);
		assertEquals(gold - 5, TownPlay.resource(state, "gold"));
		assertTrue(state.getAsJsonArray("userCollectables").toString().contains("{\"collectableId\":\"inventorycollectable\",\"count\":" + (slots + 5) + "}"));
	}

	// J15 and B1: the HUD's silver opens the resource shop on its plan tiles; a plan's buy button asks
	// the store, which refuses: the server gets the failure, no silver is granted, the player isn't a payer.
	@Test(timeout = 120000)
	public void aSilverPlanFromTheHudGoesToTheStore() {
		int silver = count(Resource.SILVER);
		tap("silver_button");
		assertTrue(TownInput.shown(game, "resource_plan_item_panel:1"));
		TownPlay.tap(game, a -> "resource_buy_button".equals(a.name) && a.parent != null && "resource_plan_item_panel:2".equals(a.parent.name));
		JsonObject[] records = BillingHost.purchases(game, 1);
		assertEquals(1, records.length);
		assertEquals("plans/failure", BillingHost.field(records[0], "kind"));
		assertEquals("2", BillingHost.field(records[0], "plan_id"));
		assertEquals("result_item_unavailable", BillingHost.field(records[0], "failure_reason"));
		assertEquals(silver, count(Resource.SILVER));
		assertEquals("0", GameHost.read(game, () -> User.getPreference("kiwi_payer_flag_007", "0")));
	}

	// The market lists a category's assets up to MARKET_ASSET_VISIBILITY_LEVEL (5) levels above the
	// player's, those above it locked, and only the home location's (ids without "loc_").
	@Test(timeout = 120000)
	public void theMarketShowsTheLevelWindowOfTheLocation() {
		tap("hud_market_button");
		tap("market_category_button:decorations");
		List<String> ids = GameHost.read(game, () -> {
			List<String> list = new ArrayList<String>();
			for (Asset a : Shop.categoryAssetsMap.get("decorations"))
				list.add(a.id);
			return list;
		});
		assertTrue(ids.toString(), ids.containsAll(Arrays.asList("bench", "lion_statue")));
		assertFalse(ids.contains("clock_tower")); // level 9
		assertFalse(ids.contains("loc_snow_bench"));
		assertTrue("lion statue not locked", TownPlay.shown(game, a -> a instanceof Label && "LEVEL 2".equals(((Label) a).getText().toString())));
	}

	// A market tile is pooled: shown again for another asset, it shows only that asset's countdown,
	// bundle end and sale percent. The featured arch counts down at 30% off; its tile then shows the
	// bench at 20% off. The tulip bed's bundle end is not carried to the pumpkin.
	@Test(timeout = 120000)
	public void aMarketTileShownAgainShowsOnlyItsNewAsset() {
		String[] ids = { "flower_arch", "bench", "lion_statue", "tulip_bed" };
		Predicate<Actor> bundleEnd = a -> a instanceof Label && ((Label) a).getText().toString().startsWith("ENDS ");
		long expiry = GameHost.read(game, () -> AssetHelper.getAsset("flower_arch").expiryTime);
		try {
			MinigameTown.featureOn(game, SaleSystem.FeatureClass.premium_asset_helper_sale);
			GameHost.read(game, () -> {
				AssetHelper.getAsset("flower_arch").expiryTime = Utility.getCurrentEpochTimeOnServer() + 86400;
				for (String id : ids)
					AssetHelper.getAsset(id).saleDiscount = id.equals("flower_arch") ? 30 : 20;
				update(ids);
				KiwiGame.uiStage.market.rePopulateCategory("featureds"); // as when a sale starts
				return null;
			});
			tap("hud_market_button");
			tap("market_category_button:featureds");
			assertTrue("no countdown", TownPlay.shown(game, a -> a instanceof TimeCounter));
			assertTrue("no 30% off", TownPlay.shown(game, text("30%\nOFF!")));
			tap("return_button");
			tap("market_category_button:decorations");
			assertFalse("the arch's countdown", TownPlay.shown(game, a -> a instanceof TimeCounter));
			assertFalse("the arch's 30% off", TownPlay.shown(game, text("30%\nOFF!")));
			assertTrue("no bundle end", TownPlay.shown(game, bundleEnd));
			tap("return_button");
			tap("market_category_button:houses");
			tap("return_button");
			tap("market_category_button:crops");
			assertTrue(TownPlay.shown(game, text("PUMPKIN")));
			assertFalse("the tulip bed's bundle end", TownPlay.shown(game, bundleEnd));
		} finally {
			GameHost.read(game, () -> {
				AssetHelper.getAsset("flower_arch").expiryTime = expiry;
				for (String id : ids)
					AssetHelper.getAsset(id).saleDiscount = 0;
				update(ids);
				return null;
			});
		}
	}

	/** The game data's rows of these assets take their fields as changed here. */
	private static void update(String[] ids) {
		try {
			for (String id : ids)
				AssetHelper.getAssetDao().update(AssetHelper.getAsset(id));
		} catch (java.sql.SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private static Predicate<Actor> text(String text) {
		return a -> a instanceof Label && text.equals(((Label) a).getText().toString());
	}

	/** The session ends; the server gets these calls of the client's; the player comes back. */
	private void restart(String... calls) throws Exception {
		TownPlay.sync(game);
		GameHost.finish(controller);
		for (String call : calls)
			TownPlay.call(call);
		controller = TownPlay.start();
		game = controller.get();
	}

	/** Buys the first item of a market category and places it where it is offered. */
	private void buy(String category) {
		tap("hud_market_button");
		tap("market_category_button:" + category);
		tap("shop_buy_button");
		tap("edit_confirm_button");
		tap("edit_cancel_button"); // it stamps: the next one is offered, and declined
		assertTrue(game.waitUntil(() -> !KiwiGame.gameStage.purchaseMode, 5000));
	}

	/** Taps a widget and lets the popup it opens finish its opening bounce. */
	private void tap(String widget) {
		TownInput.tap(game, widget);
		game.runFrames(60);
	}

	/** The highest user asset id among the placed actors of that asset. */
	private long newest(String assetId) {
		return GameHost.read(game, () -> {
			long newest = 0;
			synchronized (KiwiGame.gameStage.placeableActorsList) {
				for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList)
					if (a.userAsset != null && a.userAsset.getAsset().id.equals(assetId))
						newest = Math.max(newest, a.userAsset.id);
			}
			return newest;
		});
	}

	private int count(Resource resource) {
		return GameHost.read(game, () -> User.getResourceCount(resource));
	}
}
