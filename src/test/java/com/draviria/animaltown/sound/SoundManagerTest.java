package com.draviria.animaltown.sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Input;
import com.draviria.animaltown.KiwiGame;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SoundManagerTest {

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
		// Each test starts on a new device, so the music setting begins at its default rather than
		// one left by a previous run.
		GameHost.newDevice(RuntimeEnvironment.getApplication());
	}

	// J36: the town's music plays, stops when the player turns music off in settings and plays again when turned on.
	@Test(timeout = 120000)
	public void musicPlaysAndFollowsTheMusicSetting() throws Exception {
		ActivityController<AndroidGame> controller = GameHost.launch(RuntimeEnvironment.getApplication());
		AndroidGame game = controller.get();
		try {
			com.draviria.animaltown.ui.popups.Town.loaded(game);
			assertTrue("no music in the town", game.waitUntil(() -> musicPlaying(), 10000));
			game.key(Input.Keys.MENU);
			tapMusicButton(game);
			// The game gets 30 frames to act on the tap. Stopping is then checked only once, while
			// restarting is polled for up to 10 seconds.
			game.runFrames(30);
			// The check runs through GameHost.read, so the player state is read on the game's
			// side.
			assertFalse(GameHost.read(game, SoundManagerTest::musicPlaying));
			tapMusicButton(game);
			assertTrue(game.waitUntil(() -> musicPlaying(), 10000));
		} finally {
			GameHost.finish(controller);
		}
	}

	private static void tapMusicButton(AndroidGame game) {
		// the on/off button is the one on the music row
		com.draviria.animaltown.ui.popups.RowInput.tap(game, "settings_music_button", "settings_button");
	}

	private static boolean musicPlaying() {
		try {
			Field field = SoundManager.class.getDeclaredField("bgSoundManager");
			field.setAccessible(true);
			SoundManager background = (SoundManager) field.get(null);
			// A null manager, a null current track or a track not playing all count as no music.
			return background != null && background.currentPlaying != null && background.currentPlaying.isPlaying();
		} catch (ReflectiveOperationException e) {
			// A missing or inaccessible field fails the test as an assertion error.
			throw new AssertionError(e);
		}
	}
}
