package com.draviria.animaltown.billing;

import static com.draviria.wabeta.BillingHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.BundleSalePopUp;
import com.draviria.animaltown.ui.sale.SubscriptionSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.android.Purchase;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.BillingHost;
import com.draviria.wabeta.GameHost;

// B1, B2, B3, B5, B7: store purchases from the town. The Google store has no billing service here, so
// it refuses; the game reports the failure and grants nothing. Only a test's own answer is paid.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ApplicationBillingManagerTest {
	private ActivityController<AndroidGame> controller;
	private AndroidGame game;

	@Before
	public void start() throws Exception {
		BillingHost.startServer();
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		com.draviria.animaltown.Config.isSubscribed = false;
		controller = BillingHost.launch();
		game = controller.get();
	}

	@After
	public void finish() {
		GameHost.finish(controller);
		BillingHost.stopServer();
	}

	private int silver() {
		return GameHost.read(game, () -> User.getResourceCount(Resource.SILVER));
	}

	@Test(timeout = 120000)
	public void aBundleSaleTheStoreRefusesIsReportedAndNotGranted() {
		// B2: the bundle sale popup's buy button
		int silver = silver();
		GameHost.read(game, () -> {
			new BundleSalePopUp(AssetHelper.getPlansWithProductId("bundle_starter"), 0L, 0L).click(WidgetId.BUY_NOW);
			return null;
		});
		JsonObject failure = last(1);
		assertEquals("plans/failure", field(failure, "kind"));
		assertEquals("14", field(failure, "plan_id"));
		assertEquals(silver, silver());
	}

	@Test(timeout = 120000)
	public void aSubscriptionTheStoreRefusesLeavesThePlayerUnsubscribed() {
		// B3: the subscription popup's buy button asks for the subscription with the user id as payload
		GameHost.read(game, () -> {
			new SubscriptionSalePopup("market_tile").click(WidgetId.BUY_NOW);
			return null;
		});
		JsonObject failure = last(1);
		assertEquals("plans/failure", field(failure, "kind"));
		assertEquals("15", field(failure, "plan_id"));
		assertFalse(com.draviria.animaltown.Config.isSubscribed);
	}

	@Test(timeout = 120000)
	public void aPaidAnswerGrantsThePlanOnceAndARepeatedOrderNothing() {
		// B1: the store's buy page answers paid (the test's own, signed answer) for the silver plan
		int silver = silver();
		Intent paid = storeAnswer("GPA.1", "silver_pack_1", "market,,,", true);
		assertTrue(KiwiGame.appBillingManager.handleActivityResult(BaseAppBillingManager.RC_REQUEST, Activity.RESULT_OK, paid));
		JsonObject purchase = last(1);
		assertEquals("plans/purchase", field(purchase, "kind"));
		assertEquals("GPA.1", field(purchase, "order_id"));
		assertEquals("market", field(purchase, "source"));
		assertEquals(silver + 1000, silver());
		assertEquals("1", GameHost.read(game, () -> User.getPreference("kiwi_payer_flag_007", "0")));

		// the same order again: filtered, nothing more granted or sent
		KiwiGame.appBillingManager.handleActivityResult(BaseAppBillingManager.RC_REQUEST, Activity.RESULT_OK, storeAnswer("GPA.1", "silver_pack_1", "market,,,", true));
		KiwiGame.appBillingManager.handleActivityResult(BaseAppBillingManager.RC_REQUEST, Activity.RESULT_OK, storeAnswer("GPA.2", "gold_pack_1", "market,,,", true));
		assertEquals("GPA.2", field(last(2), "order_id"));
		assertEquals(2, BillingHost.purchases(game, 2).length);
		assertEquals(silver + 1000, silver());
	}

	@Test(timeout = 120000)
	public void aPaidAnswerWithoutTheStoresSignatureIsReportedAsFailed() {
		// B7: the failure report names the plan, the order, the reason and the billing API
		int silver = silver();
		KiwiGame.appBillingManager.handleActivityResult(BaseAppBillingManager.RC_REQUEST, Activity.RESULT_OK, storeAnswer("GPA.9", "silver_pack_2", "market,,,", false));
		JsonObject failure = last(1);
		assertEquals("plans/failure", field(failure, "kind"));
		assertEquals("2", field(failure, "plan_id"));
		assertEquals("GPA.9", field(failure, "order_id"));
		assertEquals("result_error", field(failure, "failure_reason"));
		assertEquals(silver, silver());
	}

	@Test(timeout = 120000)
	public void anOwnedSubscriptionIsDetectedOnlyWithThePlayersId() throws Exception {
		// B5: the store's list of owned subscriptions, as the client hands it to the manager
		Purchase others = new Purchase("subs", new JSONObject().put("orderId", "GPA.s1").put("productId", "bundle_subs_weekly").put("developerPayload", "999").toString());
		KiwiGame.appBillingManager.onSubscriptionInventoryQuery(Arrays.asList(others));
		assertFalse(com.draviria.animaltown.Config.isSubscribed);
		Purchase own = new Purchase("subs", new JSONObject().put("orderId", "GPA.s2").put("productId", "bundle_subs_weekly").put("developerPayload", User.getUserId()).toString());
		KiwiGame.appBillingManager.onSubscriptionInventoryQuery(Arrays.asList(others, own));
		assertTrue(com.draviria.animaltown.Config.isSubscribed);
	}

	/** The buy page's result as the store gives it; signed with a key the test sets as the game's market key, or not signed by it. */
	private static Intent storeAnswer(String orderId, String sku, String payload, boolean signedByStore) {
		try {
			String data = new JSONObject().put("orderId", orderId).put("packageName", "com.draviria.wabeta").put("productId", sku)
					.put("purchaseTime", 1700000000000L).put("developerPayload", payload).put("purchaseToken", "token-" + orderId).toString();
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			KeyPair store = generator.generateKeyPair();
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(store.getPrivate());
			signature.update(data.getBytes());
			String signed = Base64.getEncoder().encodeToString(signature.sign());
			KeyPair key = signedByStore ? store : generator.generateKeyPair();
			BaseInAppPurchaseClient.setMarketPublicKey(Base64.getEncoder().encodeToString(key.getPublic().getEncoded()));
			return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signed);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The stand-in's last purchase record of the player, once there are n. */
	private JsonObject last(int n) {
		JsonObject[] records = BillingHost.purchases(game, n);
		assertEquals("purchase records", n, records.length);
		return records[n - 1];
	}
}
