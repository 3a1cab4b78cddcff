package com.draviria.wabeta;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubserver.GameServerStandIn;

/**
 * Test helper: the game server stand-in on GameHost.PORT with a state folder the test can read
 * (player-&lt;id&gt;.json, log.txt), optionally with data files of the test's own.
 */
public class StandInState {
	private static GameServerStandIn server;
	public static File stateDir;
	/** The stand-in's data folder (a copy): a test may change what the server offers. */
	public static File dataDir;

	/** A new stand-in; extraData is name, text pairs written over a copy of stubs/server/data. */
	public static synchronized void start(String... extraData) throws IOException {
		stop();
		stateDir = Files.createTempDirectory("stand-in-state").toFile();
		dataDir = Files.createTempDirectory("stand-in-data").toFile();
		for (File f : new File("stubs/server/data").listFiles())
			Files.copy(f.toPath(), new File(dataDir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		for (int i = 0; i + 1 < extraData.length; i += 2)
			Files.write(new File(dataDir, extraData[i]).toPath(), extraData[i + 1].getBytes(StandardCharsets.UTF_8));
		server = new GameServerStandIn(GameHost.PORT, stateDir, new File("src/main/assets"), dataDir);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop();
		server = null;
	}

	/** The stand-in's state of a player, as text ("" when it has none). */
	public static String player(String userId) {
		return read(new File(stateDir, "player-" + userId + ".json"));
	}

	/** What the stand-in logged: events, logger and diff posts. */
	public static String log() {
		return read(new File(stateDir, "log.txt"));
	}

	/** Waits up to ten seconds for the text to show in what supplier reads. */
	public static boolean waitFor(java.util.function.Supplier<String> what, String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!what.get().contains(text)) {
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(50);
		}
		return true;
	}

	private static String read(File file) {
		try {
			return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			return "";
		}
	}
}
