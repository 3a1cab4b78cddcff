package com.draviria.billing;

import static com.draviria.wabeta.BillingHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.google.gson.JsonObject;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;
import com.draviria.billing.android.Purchase;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.BillingHost;
import com.draviria.wabeta.GameHost;

// B3, B4: purchases the store reports to the client (owned subscriptions, stored unfinished
// transactions) reach the game once, and a subscription only with the player's own id as payload.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BaseInAppPurchaseClientTest {
	private ActivityController<AndroidGame> controller;
	private AndroidGame game;
	private BaseInAppPurchaseClient client;

	@Before
	public void start() throws Exception {
		BillingHost.startServer();
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		com.draviria.animaltown.Config.isSubscribed = false;
		controller = BillingHost.launch();
		game = controller.get();
		client = KiwiGame.appBillingManager.getBaseInAppPurchaseClient();
	}

	@After
	public void finish() {
		GameHost.finish(controller);
		BillingHost.stopServer();
	}

	@Test(timeout = 120000)
	public void unfinishedPurchasesAreReplayedUntilTheServerHasThem() {
		// B4: a paid plan and a subscription stored before the game could hand them over
		int silver = resource(Resource.SILVER);
		store("inapp", "GPA.r1", "silver_pack_1", "market,,,");
		store("subs", "GPA.r2", "bundle_subs_weekly", User.getUserId());
		GameHost.read(game, () -> {
			client.handleUnprocessedTransactions();
			return null;
		});
		JsonObject[] records = BillingHost.purchases(game, 2);
		assertEquals(2, records.length);
		assertEquals("GPA.r1", field(records[0], "order_id"));
		assertEquals("plans/purchase", field(records[0], "kind"));
		assertEquals("GPA.r2", field(records[1], "order_id"));
		assertEquals("subsplans/purchase", field(records[1], "kind"));
		assertTrue(com.draviria.animaltown.Config.isSubscribed);
		assertTrue(game.waitUntil(() -> PlanPurchaseTransaction.getPlanPurchaseTransactionFromId("GPA.r1").isProcessed
				&& PlanPurchaseTransaction.getPlanPurchaseTransactionFromId("GPA.r2").isProcessed, 20000));
		// the plan's silver, and the subscription's reward on the server's reply
		assertEquals(silver + 2000, resource(Resource.SILVER));
	}

	@Test(timeout = 120000)
	public void aSubscriptionIsGrantedOnlyWithThePlayersIdAsPayload() throws Exception {
		// B3: the store reports owned subscriptions; one bought by another user is refused
		int gold = resource(Resource.GOLD);
		GameHost.read(game, () -> {
			client.handleSubscriptionTransaction(Arrays.asList(subscription("GPA.s1", "999")));
			return null;
		});
		assertFalse(com.draviria.animaltown.Config.isSubscribed);
		assertTrue(PlanPurchaseTransaction.getPlanPurchaseTransactionFromId("GPA.s1").isProcessed);

		GameHost.read(game, () -> {
			client.handleSubscriptionTransaction(Arrays.asList(subscription("GPA.s1", "999"), subscription("GPA.s2", User.getUserId())));
			return null;
		});
		assertTrue(com.draviria.animaltown.Config.isSubscribed);
		JsonObject[] records = BillingHost.purchases(game, 1);
		assertEquals(1, records.length);
		assertEquals("subsplans/purchase", field(records[0], "kind"));
		assertEquals("GPA.s2", field(records[0], "order_id"));
		assertEquals("15", field(records[0], "plan_id"));
		assertTrue(game.waitUntil(() -> PlanPurchaseTransaction.getPlanPurchaseTransactionFromId("GPA.s2").isProcessed, 20000));
		assertEquals(gold + 5, resource(Resource.GOLD));
	}

	private int resource(Resource resource) {
		return GameHost.read(game, () -> User.getResourceCount(resource));
	}

	private static void store(String itemType, String orderId, String sku, String payload) {
		PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(new PlanPurchaseTransaction(itemType, orderId, sku, payload, false, false,
				"com.draviria.wabeta", "token-" + orderId, "iap_v3_notification_id", 1700000000000L, -1000));
	}

	private static Purchase subscription(String orderId, String payload) {
		try {
			return new Purchase("subs", new JSONObject().put("orderId", orderId).put("productId", "bundle_subs_weekly")
					.put("developerPayload", payload).put("purchaseToken", "token-" + orderId).toString());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
