package com.draviria.wabeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.SellItemPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerSyncManager;

// START3: the same player starts again and finds the town the first session left, also after a pause.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ReturnTest {

	@BeforeClass
	public static void server() throws Exception {
		GameHost.startServer();
	}

	@AfterClass
	public static void stopServer() {
		GameHost.stopServer();
	}

	@Before
	public void newDevice() {
		GameHost.newDevice(RuntimeEnvironment.getApplication());
	}

	@Test(timeout = 180000)
	public void returningPlayerFindsTheTownTheyLeft() throws InterruptedException {
		// first session: a new player sells a pumpkin of the starter town
		ActivityController<AndroidGame> first = GameHost.launch(RuntimeEnvironment.getApplication());
		AndroidGame game = first.get();
		int pumpkins, silver;
		String userId;
		ServerSyncManager sync;
		try {
			assertTrue("first start: town not loaded, state " + KiwiGame.gState, GameHost.waitForTown(game));
			assertTrue(game.isFirstTimePlay());
			userId = User.getClientSideUserId();
			pumpkins = pumpkins(game);
			assertTrue("no pumpkin in the starter town", pumpkins > 0);
			GameHost.read(game, ReturnTest::sellAPumpkin);
			assertEquals(pumpkins - 1, pumpkins(game));
			silver = silver(game);
			sync = KiwiGame.serverSyncManager;
		} finally {
			GameHost.finish(first);
		}
		// the pause sent what was queued; the next start's diff comes after it
		long end = System.currentTimeMillis() + 20000;
		while (sync.pendingActions() > 0 && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertEquals("calls left unsent", 0, sync.pendingActions());

		// second session of the same install: the server knows the player and sends the town back
		ActivityController<AndroidGame> second = GameHost.launch(RuntimeEnvironment.getApplication());
		game = second.get();
		try {
			assertTrue("second start: town not loaded, state " + KiwiGame.gState, GameHost.waitForTown(game));
			assertFalse(game.isFirstTimePlay());
			assertEquals(userId, User.getClientSideUserId());
			assertEquals(pumpkins - 1, pumpkins(game));
			assertEquals(silver, silver(game));

			// pause and resume: the game goes through the RESUMED states back to the loaded town
			second.pause();
			assertTrue(KiwiGame.isPaused);
			final KiwiGame.GState[] afterResume = new KiwiGame.GState[1];
			// runs in the first frame after resume, before the game renders it
			game.postRunnable(() -> afterResume[0] = KiwiGame.gState);
			second.resume();
			assertTrue("town not loaded after resume, state " + KiwiGame.gState, GameHost.waitForTown(game));
			assertEquals(KiwiGame.GState.RESUMED, afterResume[0]);
			assertFalse(KiwiGame.isPaused);
			assertEquals(pumpkins - 1, pumpkins(game));
			assertEquals(silver, silver(game));
		} finally {
			GameHost.finish(second);
		}
	}

	// What a session queued for its frames and had not run when the player left (popups the town
	// queues at start) is not run by the next session.
	@Test(timeout = 180000)
	public void whatTheLeftSessionQueuedIsNotRunByTheNext() {
		AtomicInteger ran = new AtomicInteger();
		ActivityController<AndroidGame> first = GameHost.launch(RuntimeEnvironment.getApplication());
		try {
			assertTrue("town not loaded", GameHost.waitForTown(first.get()));
			GameHost.read(first.get(), () -> {
				for (int i = 0; i < 5; i++)
					KiwiGame.setRunnable(ran::incrementAndGet);
				return null;
			});
		} finally {
			GameHost.finish(first);
		}
		int left = ran.get();
		assertTrue("all ran before the player left", left < 5);
		ActivityController<AndroidGame> second = GameHost.launch(RuntimeEnvironment.getApplication());
		try {
			assertTrue("town not loaded", GameHost.waitForTown(second.get()));
			assertEquals(left, ran.get());
		} finally {
			GameHost.finish(second);
		}
	}

	private static int silver(AndroidGame game) {
		return GameHost.read(game, () -> User.getResourceCount(DbResource.Resource.SILVER));
	}

	private static int pumpkins(AndroidGame game) {
		return Collections.frequency(GameHost.read(game, BootTest::placedAssetIds), "pumpkin");
	}

	/** As the player does it: the edit menu's sell button on a pumpkin, then the popup's sell button; the resale value is paid. */
	private static Void sellAPumpkin() {
		DraggableActor pumpkin = null;
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor.userAsset != null && actor.userAsset.getAsset().id.equals("pumpkin"))
				pumpkin = (DraggableActor) actor;
		assertNotNull(pumpkin);
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		int resale = pumpkin.userAsset.getAsset().getResaleVaule();
		KiwiGame.gameStage.setContextActor(pumpkin, true);
		pumpkin.click(WidgetId.EDIT_SELL_BUTTON);
		SellItemPopup popup = (SellItemPopup) PopupGroup.findPopUp(WidgetId.SELL_ITEM_POPUP);
		assertNotNull("no sell popup", popup);
		popup.click(WidgetId.SELL_MAIN_BUTTON);
		assertEquals(silver + resale, User.getResourceCount(DbResource.Resource.SILVER));
		return null;
	}
}
