package com.draviria.animaltown.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserResource;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServer;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerRequestParam;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;

import stubserver.GameServerStandIn;

// The game's calls to the game server stand-in: new user id, total diff, queued and batched actions,
// retries applied once (the connection error and its retry: ui.popups.ConnectionErrorPopupTest).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ServerApiTest {
	private GameServerStandIn server;
	private ActivityController<AndroidGame> controller;
	private AndroidGame game;

	@Before
	public void newPlayerInTown() throws Exception {
		// a stand-in with no players (it knows a device it has seen), which a test may stop and start again
		server = new GameServerStandIn(GameHost.PORT, Files.createTempDirectory("stand-in-state").toFile());
		server.start();
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		controller = GameHost.launch(RuntimeEnvironment.getApplication());
		game = controller.get();
		assertTrue("town not loaded, state " + KiwiGame.gState, GameHost.waitForTown(game));
	}

	@After
	public void finish() {
		// a request left blocked on a connection error would hold the queue for the next test
		ServerSyncManager sync = KiwiGame.serverSyncManager;
		if (KiwiGame.networkMonitor.isConnectionError())
			sync.resume(true);
		GameHost.finish(controller);
		// what the pause sent goes out before the stand-in stops
		long end = System.currentTimeMillis() + 20000;
		while (sync.pendingActions() > 0 && System.currentTimeMillis() < end)
			Thread.yield();
		server.stop();
	}

	// START2: the new-user call gives a numeric id and the first-time flag; the total diff brings the starter town.
	@Test(timeout = 120000)
	public void newPlayerGetsAnIdAndTheStarterTown() throws Exception {
		String userId = User.getClientSideUserId();
		Long.parseLong(userId);
		assertTrue(game.isFirstTimePlay());
		// the game drops the diff it loaded once the town is built: the same total diff again
		UserDataWrapper diff = nextDiff();
		List<String> assets = GameHost.read(game, () -> assetNames(diff));
		for (String id : new String[] { "pumpkin", "tent", "cafe", "rocks_large" })
			assertTrue(id + " not in the diff: " + assets, assets.contains(id));
		assertEquals(2500, silver(diff));

		// the same device asking again gets the same player back, no longer first-time
		JSONObject again = new JSONObject(GameServer.generateUserId(ServerApi.newUserIdURL(User.getUserPreferences())));
		assertEquals(userId, again.getString("itemId"));
		assertEquals("0", parameter(again, "is_first_time"));
	}

	// J4 (server side): a sell queued through ServerApi goes out in a batch and the next diff lacks the asset.
	@Test(timeout = 120000)
	public void queuedSellReachesTheServer() throws Exception {
		UserAsset pumpkin = GameHost.read(game, () -> placed("pumpkin"));
		assertTrue(userAssetIds(nextDiff()).contains(pumpkin.id));
		String batches = User.getUserPreferences().getString("server_request_count", "0");

		assertTrue(GameHost.read(game, () -> ServerApi.takeAction(ServerAction.SELL, pumpkin, null, true)));
		UserDataWrapper diff = nextDiff();

		assertFalse(userAssetIds(diff).contains(pumpkin.id));
		// only the batch POST counts requests
		assertTrue(Long.parseLong(User.getUserPreferences().getString("server_request_count", "0")) > Long.parseLong(batches));
	}

	// A request sent twice with the same url_timestamp (a retry) changes the player's resources once.
	@Test(timeout = 120000)
	public void repeatedRequestIsAppliedOnce() throws Exception {
		int silver = silver(nextDiff());
		String url = GameHost.read(game, () -> ServerApi.finalUrlWithResourcesAndTimestamp(ServerConfig.FEATURE_RESOURCE_UPDATE
				+ "user_id=" + User.getUserId(), ServerAction.RESOURCE_EXCHANGE, Collections.singletonMap(Resource.SILVER, 7)));
		ServerTask request = new ServerTask(new ServerRequestParam(ServerAction.RESOURCE_EXCHANGE, url, null));
		KiwiGame.serverSyncManager.execute(request);
		KiwiGame.serverSyncManager.execute(request);

		assertEquals(silver + 7, silver(nextDiff()));
	}

	/** The user-data diff the game asks for at start, sent now through the queue, behind what is queued. */
	private UserDataWrapper nextDiff() throws InterruptedException {
		final BlockingQueue<Object> replies = new LinkedBlockingQueue<Object>();
		final GameServerNotifier notifier = new GameServerNotifier() {
			public void onGameServerResponse(GameResponse response) {
				replies.add(response.jsonObject);
			}

			public void onGameServerRequestFailure() {
				replies.add("failure");
			}

			public String updateUserAssetIdInUrl(String url) {
				return url;
			}
		};
		GameHost.read(game, () -> {
			ServerApi.diffCall(DatabaseLoader.getDiffUrl(DatabaseLoader.DiffOperation.GAME_START), notifier);
			return null;
		});
		Object reply = replies.poll(30, TimeUnit.SECONDS);
		assertTrue("no diff: " + reply, reply instanceof UserDataWrapper);
		return (UserDataWrapper) reply;
	}

	/** Asset ids of the diff's assets with a state (the border has none). */
	private static List<String> assetNames(UserDataWrapper diff) {
		List<String> ids = new ArrayList<String>();
		for (UserAsset asset : diff.userAssets)
			if (asset.getAsset() != null)
				ids.add(asset.getAsset().id);
		return ids;
	}

	private static List<Long> userAssetIds(UserDataWrapper diff) {
		List<Long> ids = new ArrayList<Long>();
		for (UserAsset asset : diff.userAssets)
			ids.add(asset.id);
		return ids;
	}

	private static int silver(UserDataWrapper diff) {
		for (UserResource resource : diff.userResources)
			if ("silver".equals(resource.id))
				return resource.quantity;
		throw new AssertionError("no silver in the diff");
	}

	private static String parameter(JSONObject reply, String key) throws Exception {
		JSONArray parameters = reply.getJSONArray("parameters");
		for (int i = 0; i < parameters.length(); i++)
			if (key.equals(parameters.getJSONObject(i).getString("key")))
				return parameters.getJSONObject(i).getString("value");
		return null;
	}

	private static UserAsset placed(String assetId) {
		synchronized (KiwiGame.gameStage.placeableActorsList) {
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
				if (actor.userAsset != null && actor.userAsset.getAsset().id.equals(assetId))
					return actor.userAsset;
		}
		throw new AssertionError("no " + assetId + " placed");
	}
}
