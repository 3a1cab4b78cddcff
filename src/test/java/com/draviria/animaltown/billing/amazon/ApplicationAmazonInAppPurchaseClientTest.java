/*
 * Checks Amazon in-app purchases end to end: a purchase with no queued store answer is recorded as
 * a failure, and each queued successful receipt goes to the billing server before the game grants
 * it. The test sets the static Config.isAmazon flag and swaps the client on the shared
 * KiwiGame.appBillingManager, so the client must be cleared before onActivityCreate installs a new
 * one. Each purchase's store answer must be queued with setNextPurchaseAnswer before
 * requestPurchase runs. Records come back from BillingHost in arrival order, so their indexes
 * follow the order of the purchases.
 */
package com.draviria.animaltown.billing.amazon;

import static com.draviria.wabeta.BillingHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.google.gson.JsonObject;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.BillingHost;
import com.draviria.wabeta.GameHost;

// B6: on an Amazon build the store answers not supported, and the failure is reported; a paid
// receipt (the test's own answer) is verified by the game server, granted once and fulfilled; the
// same receipt again is only acknowledged.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ApplicationAmazonInAppPurchaseClientTest {
	/**
	 * Kept in a field so that finish can close the activity the test launched.
	 */
	private ActivityController<AndroidGame> controller;

	@Before
	public void start() throws Exception {
		// Each test gets its own billing server and a fresh device, so no purchase records or
		// receipts carry over between tests.
		BillingHost.startServer();
		GameHost.newDevice(RuntimeEnvironment.getApplication());
	}

	@After
	public void finish() {
		GameHost.finish(controller);
		BillingHost.stopServer();
		// The flag is static and set during the test, so it is reset here or later tests in the
		// same JVM would run as an Amazon build.
		com.draviria.animaltown.Config.isAmazon = false;
	}

	@Test(timeout = 120000)
	public void receiptsAreGrantedOnlyOnceTheServerVerifiedThem() {
		controller = BillingHost.launch();
		AndroidGame game = controller.get();
		// the client an Amazon build installs when the activity is created
		BaseAppBillingManager manager = KiwiGame.appBillingManager;
		// With the client cleared, the instanceof check below can only pass if onActivityCreate
		// installed the Amazon client.
		manager.setInAppPurchaseClient(null);
		com.draviria.animaltown.Config.isAmazon = true;
		manager.onActivityCreate(game, new Handler(Looper.getMainLooper()));
		assertTrue(manager.getBaseInAppPurchaseClient() instanceof ApplicationAmazonInAppPurchaseClient);
		// Silver before any purchase, the baseline for the final count.
		int silver = GameHost.read(game, () -> User.getResourceCount(Resource.SILVER));

		// No store answer is queued yet, so this request is expected to end as a not_supported
		// failure record.
		manager.requestPurchase("zxcvb100", "market,,,");
		JsonObject failure = BillingHost.purchases(game, 1)[0];
		assertEquals("plans/failure", field(failure, "kind"));
		assertEquals("not_supported", field(failure, "failure_reason"));

		buy(manager, "R-1");
		JsonObject[] records = BillingHost.purchases(game, 2);
		assertEquals("plans/purchase", field(records[1], "kind"));
		assertEquals("R-1", field(records[1], "order_id"));
		// The player state on the server marks receipt R-1 as FULFILLED once it has been granted.
		assertEquals("FULFILLED", BillingHost.playerWhen(game, p -> true).getAsJsonObject("receipts").getAsJsonObject("R-1").get("status").getAsString());

		// the same receipt again, then another: only the other is granted
		buy(manager, "R-1");
		buy(manager, "R-2");
		// The repeated R-1 adds no record, so the three records are the failure, R-1 and R-2 in
		// that order.
		records = BillingHost.purchases(game, 3);
		assertEquals(3, records.length);
		assertEquals("R-2", field(records[2], "order_id"));
		// Two grants of zxcvb100 give 2000 silver, 1000 each; if the repeated R-1 were granted
		// again the count would be 3000 above the baseline.
		assertEquals(silver + 2000, (int) GameHost.read(game, () -> User.getResourceCount(Resource.SILVER)));
	}

	/**
	 * Queues a successful consumable receipt with the given id, then requests the same product so
	 * the client receives that answer.
	 */
	private static void buy(BaseAppBillingManager manager, String receiptId) {
		PurchasingService.setNextPurchaseAnswer(PurchaseResponse.RequestStatus.SUCCESSFUL, new UserData("amzn-player", "US"),
				new Receipt(receiptId, "zxcvb100", ProductType.CONSUMABLE, false));
		manager.requestPurchase("zxcvb100", "market,,,");
	}
}
