/*
 * Checks three ways a loaded town can end up closing or blocking: BACK asks before exiting, a call
 * that finds no server shows the lost-connection popup whose Retry resends it, and a multi-device
 * error offers Exit instead. Each test gets a fresh device and a game launched against the local
 * server that StandInState runs, and finish() tears both down. The retry test stops that server
 * after the town has loaded, so the next harvest call fails. It then starts a new server on the
 * same port with the same state and data directories, so the resent call reaches it and lands in
 * the same player record.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;
import com.draviria.wabeta.TownInput;

import stubserver.GameServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ConnectionErrorPopupTest {
	private ActivityController<AndroidGame> controller;
	private AndroidGame game;
	/**
	 * Set only by the retry test; it lives in a field so that finish() can stop it even when an
	 * assertion fails first.
	 */
	private GameServerStandIn restarted;

	@Before
	public void town() throws Exception {
		// The server starts before the launch so that the game has something to load the town
		// from.
		StandInState.start();
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		controller = GameHost.launch(RuntimeEnvironment.getApplication());
		game = controller.get();
		Town.loaded(game);
	}

	@After
	public void finish() {
		GameHost.finish(controller);
		StandInState.stop();
		// Null in the other two tests, which never restart a server.
		if (restarted != null)
			restarted.stop();
	}

	// J32: BACK in the town asks before leaving; OKAY closes the game.
	@Test(timeout = 120000)
	public void backAsksAndOkayExits() {
		game.key(Input.Keys.BACK);
		assertTrue(game.waitUntil(() -> PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP) != null, 5000));
		// Lets the popup finish opening; a tap sent earlier is not taken.
		game.runFrames(30);
		TownInput.tap(game, "yes_button");
		assertTrue(game.waitUntil(game::isFinishing, 5000));
	}

	// J32: a call that finds no server shows the lost-connection popup; once the server is back,
	// Retry sends the call again, the popup goes and the server has the harvest.
	@Test(timeout = 120000)
	public void failedCallShowsTheErrorAndRetrySendsItAgain() throws Exception {
		// The town is already loaded, so only calls made from here on miss the server.
		StandInState.stop();
		PlaceableActor pumpkin = GameHost.read(game, () -> {
			for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList)
				if (a.userAsset != null && a.userAsset.getAsset().id.equals("pumpkin"))
					return a;
			// A town without a pumpkin gives null here, and the next block then fails on
			// pumpkin.width.
			return null;
		});
		int[] foot = GameHost.read(game, () -> {
			// its foot, where the actors of the tiles in front of it don't cover it
			Vector3 screen = new Vector3(pumpkin.width / 2, 20, 0);
			for (Actor a = pumpkin; a != null; a = a.parent) {
				screen.x += a.x;
				screen.y += a.y;
			}
			KiwiGame.gameStage.getCamera().project(screen);
			// project gives y counted from the bottom, while tapAt counts from the top; with a
			// height of 480, a projected y of 100 is tapped at 380.
			return new int[] { Math.round(screen.x), Gdx.graphics.getHeight() - Math.round(screen.y) };
		});
		TownInput.tapAt(game, foot[0], foot[1]);
		assertTrue(game.waitUntil(() -> PopupGroup.findPopUp(WidgetId.GAME_CONNECTION_ERROR_POPUP) != null, 20000));
		// The type decides the popup's main button, and NETWORK is the one whose button retries.
		assertEquals(ConnectionErrorType.NETWORK, GameHost.read(game, () -> ((ConnectionErrorPopup) PopupGroup.findPopUp(WidgetId.GAME_CONNECTION_ERROR_POPUP)).connectionErrorType));

		restarted = new GameServerStandIn(GameHost.PORT, StandInState.stateDir, new File("src/main/assets"), StandInState.dataDir);
		restarted.start();
		// The popup must have finished opening before the main button will take the tap.
		game.runFrames(30);
		TownInput.tap(game, "connection_error_main_button");
		// The popup field going back to null shows the popup was closed by the successful resend.
		assertTrue(game.waitUntil(() -> KiwiGame.uiStage.connectionErrorPopup == null, 20000));
		// Polls the player's record on the server until its text contains "asId":51, which the
		// harvest call writes.
		assertTrue(StandInState.waitFor(() -> StandInState.player(User.getClientSideUserId()), "\"asId\":51"));
	}

	// The error type decides the button: the same player playing on another device gets Exit, which
	// closes the game instead of retrying.
	@Test(timeout = 120000)
	public void otherDeviceErrorOffersExit() {
		GameHost.read(game, () -> {
			// Raises the error directly, with no failing call, so the popup comes up with the
			// multi-device type.
			KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.MULTI_DEVICE_CONNECTION);
			return null;
		});
		assertTrue(game.waitUntil(() -> KiwiGame.uiStage.connectionErrorPopup != null, 5000));
		game.runFrames(30);
		TownInput.tap(game, "connection_error_main_button");
		assertTrue(game.waitUntil(game::isFinishing, 5000));
		// Exit also clears the monitor's error flag, not just the popup.
		assertFalse(KiwiGame.networkMonitor.isConnectionError());
	}
}
