package com.draviria.wabeta;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.User;

import stubserver.GameServerStandIn;

/**
 * Test helper for the purchase tests: the game server stand-in (in place of GameHost's) with a
 * state folder the test reads, to see what the game reported for the player.
 */
public class BillingHost {
	private static GameServerStandIn server;
	private static File stateDir;

	public static synchronized void startServer() throws IOException {
		GameHost.stopServer();
		stopServer();
		stateDir = Files.createTempDirectory("billing-stand-in").toFile();
		server = new GameServerStandIn(GameHost.PORT, stateDir);
		server.start();
	}

	public static synchronized void stopServer() {
		if (server != null)
			server.stop();
		server = null;
	}

	/** The game started as GameHost starts it, run until the town is loaded and its stored purchases are read (second frame of the town). */
	public static ActivityController<AndroidGame> launch() {
		ActivityController<AndroidGame> controller = GameHost.launch(RuntimeEnvironment.getApplication());
		AndroidGame game = controller.get();
		assertTrue("town not loaded, state " + KiwiGame.gState, GameHost.waitForTown(game) && game.waitUntil(() -> !KiwiGame.isCreatedFirstTime, 20000));
		return controller;
	}

	/** The stand-in's state of this player once it satisfies what (frames run meanwhile), or the last state read after 20 s. */
	public static JsonObject playerWhen(AndroidGame game, Predicate<JsonObject> what) {
		File file = new File(stateDir, "player-" + User.getUserId() + ".json");
		long end = System.currentTimeMillis() + 20000;
		JsonObject player = new JsonObject();
		while (true) {
			try {
				player = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (Exception e) {
				// not written yet, or being written
			}
			if (what.test(player) || System.currentTimeMillis() > end)
				return player;
			game.runFrames(5);
		}
	}

	/** The player's purchase records (plans/purchase, plans/failure, subsplans/purchase) once there are n, in the order made. */
	public static JsonObject[] purchases(AndroidGame game, int n) {
		JsonObject player = playerWhen(game, p -> p.has("purchases") && p.getAsJsonArray("purchases").size() >= n);
		JsonObject[] records = new JsonObject[player.has("purchases") ? player.getAsJsonArray("purchases").size() : 0];
		for (int i = 0; i < records.length; i++)
			records[i] = player.getAsJsonArray("purchases").get(i).getAsJsonObject();
		return records;
	}

	/** A field of a purchase record as the game sent it. */
	public static String field(JsonObject record, String name) {
		return record.has(name) ? record.get(name).getAsString() : null;
	}
}
