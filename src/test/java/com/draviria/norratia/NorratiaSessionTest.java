package com.draviria.norratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.Town;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;

// R1-R4: recording through the session the game made at start, with the recording SDK stand-in,
// which is disabled and never records; the player is level 5, where the HUD offers recording.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NorratiaSessionTest {
	private ActivityController<AndroidGame> controller;
	private AndroidGame game;
	private NorratiaSession session;

	@Before
	public void loadTown() throws Exception {
		// a new server each time: the same device would otherwise be the same player
		StandInState.start("starter-town.json", "{" + Town.RING + ", \"levels\": \"1,5\", \"resources\": {\"xp\": 500}, " + Town.HELPER + "}");
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		RuntimeEnvironment.getApplication().getSharedPreferences("generalPreferences", Context.MODE_PRIVATE).edit()
				.putInt(com.draviria.animaltown.Config.RESOURCE_XP_LEVEL_KEY, 5).commit();
		// a new process: recording is on until the SDK says otherwise
		com.draviria.animaltown.Config.NORRATIA_ENABLED = true;
		controller = GameHost.launch(RuntimeEnvironment.getApplication());
		game = controller.get();
		assertTrue("town not loaded, state " + KiwiGame.gState, GameHost.waitForTown(game));
		session = ReflectionHelpers.getField(game, "norratiaSession");
	}

	@After
	public void close() {
		GameHost.finish(controller);
		StandInState.stop();
	}

	// R1: a recording runs through the game's own states; a pause the SDK can't make is refused.
	@Test(timeout = 120000)
	public void recordingSession() throws Exception {
		int recorded = NorratiaSession.getRecordedVideoCount();
		session.startRecording();
		assertEquals(NorratiaState.RECORDING, session.getState());
		assertFalse(session.pauseRecording(true));
		assertEquals(NorratiaState.RECORDING, session.getState());
		session.stopRecording();
		assertEquals(NorratiaState.STOPPED, session.getState());
		assertEquals(recorded + 1, NorratiaSession.getRecordedVideoCount());
		assertTrue(StandInState.waitFor(StandInState::log, "stop_record"));
		assertTrue(StandInState.log().contains("start_record"));
	}

	// R2: the video view is asked for; the SDK's upload and share callbacks are logged once each.
	@Test(timeout = 120000)
	public void shareCallbacksLoggedOnce() throws Exception {
		session.showNorratiaView();
		session.startRecording();
		session.stopRecording();
		String video = "video-" + System.nanoTime();
		NorratiaDelegate sdkListener = new NorratiaDelegate(session);
		int uploaded = NorratiaSession.getUploadedVideoCount();
		sdkListener.NorratiaVideoWillBeginUploading(video, "http://127.0.0.1/upload");
		sdkListener.NorratiaVideoFinishedUploading(video, true);
		sdkListener.NorratiaVideoSharedToFacebook(video, true);
		sdkListener.NorratiaVideoSharedToFacebook(video, true);
		assertEquals(uploaded + 1, NorratiaSession.getUploadedVideoCount());
		assertTrue(StandInState.waitFor(StandInState::log, "platform=facebook"));
		Thread.sleep(500);
		String log = StandInState.log();
		assertEquals(log.indexOf("platform=facebook"), log.lastIndexOf("platform=facebook"));
	}

	// R3: the SDK reports recording disabled: the game records that and the HUD has no record button.
	@Test(timeout = 120000)
	public void sdkDisabledTurnsRecordingOff() throws Exception {
		assertNull(GameHost.read(game, () -> KiwiGame.uiStage.getRoot().findActor(WidgetId.HUD_RECORD_BUTTON.getName())));
		assertFalse(com.draviria.animaltown.Config.NORRATIA_ENABLED);
		assertFalse(com.draviria.animaltown.Config.canRecord());
		assertFalse(NorratiaSession.getNorratiaEnabledFromPrefs());
		assertTrue(StandInState.waitFor(StandInState::log, "norratia_enability_change"));
	}

	// R4: the microphone feed hands the SDK 16-bit stereo samples at the rate time gives.
	@Test(timeout = 120000)
	public void microphoneFeed() throws Exception {
		RecordingAudioSource mic = new RecordingAudioSource();
		mic.start();
		Thread.sleep(200);
		int ready = mic.getNumAudioSamplesReady();
		assertTrue("ready " + ready, ready >= 4000 && ready < 24000);
		ByteBuffer buffer = ByteBuffer.allocate(100 * mic.getNumChannels() * mic.getNumBytesPerChannel());
		buffer.put(0, (byte) 1);
		mic.obtainAudioSamples(buffer, 100);
		assertEquals(0, buffer.get(0));
		mic.skip();
		assertTrue(mic.getNumAudioSamplesReady() < ready);
	}
}
