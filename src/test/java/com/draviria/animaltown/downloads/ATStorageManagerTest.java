/*
 * Checks the pending-download path: a queued entry for an image leads to an ATStorageManager
 * start, and running that service stores the file and removes the entry. Once the town is loaded,
 * the test pushes the entry, clears the started-service list, and raises the level to 2 before
 * starting the pending downloads. It then polls the started services for the intent carrying the
 * image's URL tail. Because Robolectric only records the start, the test runs the service itself
 * and waits for the file to appear and the entry to disappear.
 */
package com.draviria.animaltown.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.content.Intent;

import com.draviria.animaltown.user.UserDownloads;
import com.draviria.db.PendingDownload;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;

// D1: a pending download is fetched from the asset server into the game's storage and its entry removed.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ATStorageManagerTest {

	@BeforeClass
	public static void server() throws Exception {
		// The asset server runs for the whole class and serves the requested image.
		StandInState.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInState.stop();
	}

	@Test(timeout = 120000)
	public void pendingDownloadFetchedIntoStorage() throws Exception {
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		ActivityController<AndroidGame> controller = GameHost.launch(RuntimeEnvironment.getApplication());
		AndroidGame game = controller.get();
		try {
			// The entry is pushed only after the town is loaded.
			assertTrue(GameHost.waitForTown(game));
			// an image the game data names but the install lacks, queued as the market update queues it
			PendingDownload entry = new PendingDownload("downloaded", "circle.png", "ui/circle.png", 1);
			GameHost.read(game, () -> {
				PendingDownload.pushDownloadIntoDb(entry);
				return null;
			});
			// Services started during boot are discarded, so the search below only sees starts
			// made after the level-up.
			shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
			// the player reaches level 2, where downloads begin, and the level-up starts them
			game.updateIntInPrefs(com.draviria.animaltown.Config.RESOURCE_XP_LEVEL_KEY, 2);
			// Starts the pending downloads, one batch of up to DOWNLOAD_BATCH_SIZE entries.
			UserDownloads.asyncInitPendingDownloads(com.draviria.animaltown.Config.DOWNLOAD_BATCH_SIZE);
			Intent download = null;
			// The search polls for up to 10 seconds, because the downloads start asynchronously.
			long end = System.currentTimeMillis() + 10000;
			while (download == null && System.currentTimeMillis() < end) {
				// Other started intents are skipped; the loop only sleeps, 20 ms at a time, when
				// no started service is waiting.
				Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
				if (started != null && ATStorageManager.class.getName().equals(started.getComponent().getClassName())
						&& "ui/circle.png".equals(started.getStringExtra(com.draviria.services.StorageManager.EXTRA_URL_TAIL)))
					download = started;
				else if (started == null)
					Thread.sleep(20);
			}
			assertNotNull("no download started", download);

			// the system runs the service the game started
			Robolectric.buildService(ATStorageManager.class, download).create().startCommand(0, 1);
			// The image's category, downloaded, becomes its folder under the asset storage root.
			File stored = new File(com.draviria.animaltown.Config.ASSET_STORAGE.assetsRootPath, "downloaded/circle.png");
			// Both conditions are needed: the stored file alone would not show that the pending
			// entry was removed. Waits up to 20 seconds.
			assertTrue(game.waitUntil(() -> stored.isFile() && PendingDownload.getEntry("ui/circle.png") == null, 20000));
			// The stored file must match src/main/assets/ui/circle.png byte for byte.
			assertArrayEquals(Files.readAllBytes(new File("src/main/assets/ui/circle.png").toPath()), Files.readAllBytes(stored.toPath()));
		} finally {
			GameHost.finish(controller);
		}
	}
}
