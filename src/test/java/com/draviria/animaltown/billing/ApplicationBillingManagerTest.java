package com.draviria.animaltown.billing;

import static com.draviria.wabeta.BillingHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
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
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.BillingHost;
import com.draviria.wabeta.GameHost;

// B1 to B5, B7: store purchases from the town. The store's billing service (stand-in) refuses every
// buy; the game reports the failure and grants nothing. Only a test's own answer or owned purchase,
// signed by the test's own key, is paid.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ApplicationBillingManagerTest {
	/** The test's own key, standing for the store's. */
	private static final KeyPair STORE_KEY = newKey();

	private ActivityController<AndroidGame> controller;
	private AndroidGame game;

	@Before
	public void start() throws Exception {
		BillingHost.startServer();
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		com.draviria.animaltown.Config.isSubscribed = false;
	}

	@After
	public void finish() {
		GameHost.finish(controller);
		BillingHost.stopServer();
	}

	/**
	 * The game started as GameHost starts it; once the town is loaded, before its second frame reads
	 * the store again, the game is given the test's key as the store's (the settings name none).
	 */
	private void launch() {
		controller = GameHost.launch(RuntimeEnvironment.getApplication());
		game = controller.get();
		assertTrue("town not loaded, state " + KiwiGame.gState, GameHost.waitForTown(game) && KiwiGame.isCreatedFirstTime);
		BaseInAppPurchaseClient.setMarketPublicKey(publicKey(STORE_KEY));
		assertTrue(game.waitUntil(() -> !KiwiGame.isCreatedFirstTime, 20000));
	}

	private int silver() {
		return GameHost.read(game, () -> User.getResourceCount(Resource.SILVER));
	}

	@Test(timeout = 120000)
	public void aBundleSaleTheStoreRefusesIsReportedAndNotGranted() {
		launch();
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
		launch();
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
		launch();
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
		launch();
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
	public void anUnconsumedPurchaseTheStoreHoldsIsReplayedAtStartGrantedOnceAndConsumed() {
		// B4: a silver plan paid before the game could hand it over; the store holds it unconsumed
		String data = purchaseData("GPA.r1", "silver_pack_1", "market,,,");
		GameHost.store.addOwned("inapp", data, sign(data));
		launch();
		JsonObject purchase = last(1);
		assertEquals("plans/purchase", field(purchase, "kind"));
		assertEquals("GPA.r1", field(purchase, "order_id"));
		assertEquals(2500 + 1000, silver());
		// the server has it: the next read of the store (the game resumed) consumes it, and grants nothing more
		assertTrue(game.waitUntil(() -> PlanPurchaseTransaction.getPlanPurchaseTransactionFromId("GPA.r1").isProcessed, 20000));
		controller.pause().resume();
		assertTrue(game.waitUntil(() -> GameHost.store.ownedData().isEmpty() && PlanPurchaseTransaction.getPlanPurchaseTransactionFromId("GPA.r1") == null, 20000));
		game.runFrames(10);
		assertEquals(2500 + 1000, silver());
		assertEquals(1, BillingHost.purchases(game, 1).length);
	}

	@Test(timeout = 120000)
	public void anOwnedSubscriptionMakesThePlayerSubscribedOnlyWithThePlayersId() {
		// B5: the store lists a subscription bought with another player's id
		String others = purchaseData("GPA.s1", "bundle_subs_weekly", "999");
		GameHost.store.addOwned("subs", others, sign(others));
		launch();
		assertTrue(game.waitUntil(() -> PlanPurchaseTransaction.getPlanPurchaseTransactionFromId("GPA.s1") != null
				&& PlanPurchaseTransaction.getPlanPurchaseTransactionFromId("GPA.s1").isProcessed, 20000));
		assertFalse(com.draviria.animaltown.Config.isSubscribed);

		// and one with the player's own id: the next start finds it
		String own = purchaseData("GPA.s2", "bundle_subs_weekly", User.getUserId());
		GameHost.store.addOwned("subs", own, sign(own));
		GameHost.finish(controller);
		launch();
		JsonObject subscription = last(1);
		assertEquals("subsplans/purchase", field(subscription, "kind"));
		assertEquals("GPA.s2", field(subscription, "order_id"));
		assertEquals("15", field(subscription, "plan_id"));
		assertTrue(com.draviria.animaltown.Config.isSubscribed);
	}

	/** The buy page's result as the store gives it; the game's market key is the test's key, or another one. */
	private static Intent storeAnswer(String orderId, String sku, String payload, boolean signedByStore) {
		String data = purchaseData(orderId, sku, payload);
		BaseInAppPurchaseClient.setMarketPublicKey(publicKey(signedByStore ? STORE_KEY : newKey()));
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", sign(data));
	}

	private static String purchaseData(String orderId, String sku, String payload) {
		try {
			return new JSONObject().put("orderId", orderId).put("packageName", "com.draviria.wabeta").put("productId", sku)
					.put("purchaseTime", 1700000000000L).put("developerPayload", payload).put("purchaseToken", "token-" + orderId).toString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The data signed with the test's key. */
	private static String sign(String data) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(STORE_KEY.getPrivate());
			signature.update(data.getBytes());
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static KeyPair newKey() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String publicKey(KeyPair key) {
		return Base64.getEncoder().encodeToString(key.getPublic().getEncoded());
	}

	/** The stand-in's last purchase record of the player, once there are n. */
	private JsonObject last(int n) {
		JsonObject[] records = BillingHost.purchases(game, n);
		assertEquals("purchase records", n, records.length);
		return records[n - 1];
	}
}
