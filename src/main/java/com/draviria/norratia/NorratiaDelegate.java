/*
 * Relays Norratia SDK callbacks into game state and analytics events. An enabled change updates
 * Config, a preference and the device app, and queues an enability event that is sent now or after
 * init. When an upload is about to begin, the videoId is mapped to a snapshot of the current
 * session in NorratiaSession's session map. The upload-finished callback and the Facebook, Twitter
 * and YouTube share callbacks then call sendShareEvent, which reads that entry to log share_video.
 * A static map keyed platform#success#videoId, used only under the lock on NorratiaDelegate.class,
 * lets each key be logged at most once. If the entry is not there yet, a DelayShareEventThread
 * polls for it.
 */
package com.draviria.norratia;

import android.content.Context;
import android.widget.Toast;

import com.norratia.android.Norratia;
import com.norratia.android.NorratiaListener;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.events.EventManager;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Turns Norratia callbacks into analytics events and keeps the videoId to recording-session mapping
 * that those events read.
 */
public class NorratiaDelegate implements NorratiaListener {

	private static String TAG = NorratiaDelegate.class.getSimpleName().toUpperCase(Locale.ENGLISH);

	/**
	 * Supplies the session id, times and app context for upload-begin mapping, and the context
	 * used by the delay thread.
	 */
	private NorratiaSession session;

	/**
	 * Created lazily. A key looks like "facebook#1#abc" (platform, success flag, videoId), and it
	 * is set to true once that share_video event is logged.
	 */
	private static Map<String, Boolean> norratiaVideoIdToShareDoneMap;

	public static final String DELIM = "#";

	public NorratiaDelegate(NorratiaSession newSession) {
		this.session = newSession;
	}

	@Override
	public void NorratiaIsEnabledChanged(boolean enabled) {
		Log.i(TAG, "NorratiaIsEnabledChanged to " + enabled);
		// Only a real change acts, so a repeated callback with the same value shows no toast,
		// sends no event and writes no preference.
		if (Config.NORRATIA_ENABLED != enabled) {
			Config.NORRATIA_ENABLED = enabled;

			if (!enabled && this.session.isSessionActive()) {
				Toast.makeText(this.session.getAppContext(), "Some problem occurred, Recording Stopped", Toast.LENGTH_LONG).show();
			}
			// Before the event library is initialized the event has no server yet: the game sends it
			// once loaded (AndroidGame.afterFirstRender).
			NorratiaSession.sendNorratiaEnabilityChangeEvent = true;
			// Once init is done, the flag set just above is consumed at once by
			// sendEnabilityChangeEvent.
			if (com.draviria.util.Config.INIT_COMPLETE)
				sendEnabilityChangeEvent(this.session.getAppContext());

			NorratiaSession.setIntInPrefs("norratia_enabled_key", enabled ? 1 : 0);

			KiwiGame.deviceApp.norratiaIsEnabledChanged(enabled);
		}

	}

	/**
	 * Sends the norratia_enability_change event still due, if any. Event flag: 2 for enabled, 1 for
	 * disabled. The preference stores 1 or 0 instead.
	 */
	public static void sendEnabilityChangeEvent(Context context) {
		// The flag is cleared first, so later calls return early. The status comes from Config at
		// send time. For example, if recording is enabled and then disabled before init, one event
		// with flag 1 is sent.
		if (!NorratiaSession.sendNorratiaEnabilityChangeEvent)
			return;
		NorratiaSession.sendNorratiaEnabilityChangeEvent = false;
		Map<String, String> norratiaEventParam = new HashMap<String, String>();
		norratiaEventParam.put("status_change_flag", (Config.NORRATIA_ENABLED ? 2 : 1) + "");
		// Passes -1 and null for the recording fields that share_video fills from a session entry.
		EventManager.logVideoRecordEvent("norratia_enability_change", -1, -1, null, User.getLevel(DbResource.Resource.XP), -1L,
		    Utilities.getCarrierDetails(context), -1, -1, norratiaEventParam);
	}

	/*
	 * Callback for informing developer that a Norratia video has finished uploading
	 */
	@Override
	public void NorratiaVideoFinishedUploading(String videoId, boolean success) {
		String shareNetwork = "norratia";
		// Reported as a "norratia" share, with the same "1"/"0" success flag the network callbacks
		// use.
		sendShareEvent(shareNetwork, success ? "1" : "0", videoId);

		// Incremented after every finished upload, whatever success is; a stored 4 becomes 5.
		int previousUploadedCount = NorratiaSession.getUploadedVideoCount();
		Log.i(TAG, "NorratiaVideoFinishedUploading: Video Uploaded successfully, previous uploaded videos count: " + previousUploadedCount
		    + ", increasing count by one");
		NorratiaSession.setIntInPrefs("video_uploaded_count", ++previousUploadedCount);
	}

	/**
	 * True only when the key is present and marked true. The class lock is reentrant, so
	 * sendShareEvent and the delay thread can call this while already holding it.
	 */
	public boolean checkIfShareEventSentAlready(String sharePlatform, String shareSuccess, String videoId) {
		synchronized (NorratiaDelegate.class) {
		if (norratiaVideoIdToShareDoneMap == null) {
			norratiaVideoIdToShareDoneMap = new HashMap<String, Boolean>();
		}
		StringBuilder mapKey = new StringBuilder(sharePlatform).append(DELIM).append(shareSuccess).append(DELIM).append(videoId);
		return (norratiaVideoIdToShareDoneMap.containsKey(mapKey.toString()) && norratiaVideoIdToShareDoneMap.get(mapKey.toString()));
		}
	}

	public void sendShareEvent(String sharePlatform, String shareSuccess, String videoId) {

		synchronized (NorratiaDelegate.class) {
		if (!checkIfShareEventSentAlready(sharePlatform, shareSuccess, videoId)) {
			Map<String, String> norratiaEventParam = new HashMap<String, String>();

			norratiaEventParam.put("success_flag", shareSuccess);
			
			// Read at send time, not when the video was recorded.
			int voiceRecordOverLayFlag = Norratia.voiceOverlayActivated() ? 1 : 0;
			//obtain all the parameters needed for the event
			NorratiaSessionObject norratiaSessionObj = NorratiaSession.getSessionMap().get(videoId);
			// An entry exists only after NorratiaVideoWillBeginUploading has mapped this videoId
			// with a valid session id.
			if (norratiaSessionObj != null) {
				long sessionId = norratiaSessionObj.getSessionId();
				int startTime = norratiaSessionObj.getStartTime();
				int stopTime = norratiaSessionObj.getStopTime();
				int recordedTime = norratiaSessionObj.getTotalRecordTime();
				
				EventManager.logVideoRecordEvent("share_video", voiceRecordOverLayFlag, recordedTime, sharePlatform, User.getLevel(DbResource.Resource.XP),
				    sessionId, Utilities.getCarrierDetails((Context) KiwiGame.deviceApp.getContextObject()), startTime, stopTime,
				    norratiaEventParam);

				if (norratiaVideoIdToShareDoneMap == null) {
					norratiaVideoIdToShareDoneMap = new HashMap<String, Boolean>();
				}
				StringBuilder mapKey = new StringBuilder(sharePlatform).append(DELIM).append(shareSuccess).append(DELIM).append(videoId);
				// Marked only after logging, and still under the lock, so a concurrent delay
				// thread sees it.
				norratiaVideoIdToShareDoneMap.put(mapKey.toString(), true);
			} else {
				// With no entry yet, a thread retries later. It takes the class lock itself, after
				// this call has released it.
				DelayShareEventThread dThread = new DelayShareEventThread(videoId, 2000, sharePlatform, shareSuccess);
				dThread.start();
			}

		}
		}
	}

	/*
	 * Callback for informing developer that a Norratia video has been shared to a network
	 */
	@Override
	public void NorratiaVideoSharedTo(String videoId, String network, boolean success) {
		// Generic network shares are only logged; no event is sent.
		Log.i(TAG, "Norratia video with videoId: " + videoId + " shared to network: " + network + " " + (success ? "successfully" : "unsuccessfully"));
	}

	@Override
	public void NorratiaVideoSharedToFacebook(String videoId, boolean success) {
		Log.i(TAG, "Norratia video with videoId: " + videoId + " shared to Facebook " + (success ? "successfully" : "unsuccessfully"));
		sendShareEvent("facebook", success ? 1 + "" : 0 + "", videoId);
	}

	@Override
	public void NorratiaVideoSharedToTwitter(String videoId, boolean success) {
		Log.i(TAG, "Norratia video with videoId: " + videoId + " shared to Twitter " + (success ? "successfully" : "unsuccessfully"));
		sendShareEvent("twitter", success ? 1 + "" : 0 + "", videoId);
	}

	@Override
	public void NorratiaVideoSharedToYoutube(String videoId, boolean success) {
		Log.i(TAG, "Norratia video with videoId: " + videoId + " shared to Youtube " + (success ? "successfully" : "unsuccessfully"));
		
	    sendShareEvent("youtube", success ? 1 + "" : 0 + "", videoId);
	}

	/*
	 * Callback for informing developer that a Norratia video thumbnail is ready for use from a specified file path.
	 */
	@Override
	public void NorratiaVideoThumbnailReadyAtFilePath(String filePath) {
	}

	@Override
	public void NorratiaVideoUploadProgressed(String videoId, float progress) {
	}

	/*
	 * Callback for informing developer that a Norratia video is about to begin uploading. This provides the upload URL for reference.
	 */
	@Override
	public void NorratiaVideoWillBeginUploading(String videoId, String uploadUrl) {
		Log.i(TAG, "Norratia video with videoId: " + videoId + " will begin uploading to URL: " + uploadUrl);

		// A null videoId is ignored.
		if (videoId != null) {
			Long currentSessionId = session.getSessionId();

			// -1 means no current session, so nothing is mapped.
			if (currentSessionId != -1l) {
				//map stopTime, startTime and videoId to sessionId of the session
				Log.i(TAG, "Mapping norratia video with videoId: " + videoId + " to sessionId: " + currentSessionId + ", startTime: "
				    + session.getVideoStartTime() + ", stopTime: " + session.getVideoStopTime() + ", recordTime: " + session.getTotalRecordTime());
				NorratiaSessionObject currentNorratiaSessionObj = new NorratiaSessionObject(session.getVideoStartTime(),
				    session.getVideoStopTime(), session.getTotalRecordTime(), session.getSessionId());

				//do not add to session map if either value or key is present already
				if (NorratiaSession.getSessionMap().containsValue(currentNorratiaSessionObj)
				    || NorratiaSession.getSessionMap().containsKey(videoId)) {
					Log.i(TAG, "Will not perform mapping because either key or value already exists in the map");
				} else {
					// Only new keys are added, so an existing mapping for a videoId is never
					// replaced.
					NorratiaSession.getSessionMap().put(videoId, currentNorratiaSessionObj);
				}
			} else {
				Log.i(TAG, "Current sessionId obtained is: -1, hence will not update the map");
			}

		}
	}

	@Override
	public void NorratiaViewDidAppear() {
	}

	@Override
	public void NorratiaViewDidDisappear() {
	}

	@Override
	public void NorratiaViewDidNotAppear() {
	}

	/**
	 * An inner class, so it uses the outer session and checkIfShareEventSentAlready.
	 */
	private class DelayShareEventThread extends Thread {
		private String kId;
		private int delay; //in millisecond
		private String sharePlatform, shareSuccess;
		/**
		 * With the 2000 ms delay, polling lasts up to 10 s. If no entry appears, the thread ends
		 * without an event.
		 */
		private final static int NUM_RETRY = 5;

		public DelayShareEventThread(String norratiaId, int delayInMilliSecs, String sharePlatform, String shareSuccess) {
			this.kId = norratiaId;
			this.delay = delayInMilliSecs;
			this.sharePlatform = sharePlatform;
			this.shareSuccess = shareSuccess;
		}

		@Override
		public void run() {
			try {

				for (int i = 0; i < NUM_RETRY; i++) {
					// Sleeps before each lookup, so the first check happens 2 s after start.
					Thread.sleep(delay);
					Map<String, String> norratiaEventParam = new HashMap<String, String>();

					norratiaEventParam.put("success_flag", shareSuccess);
					int voiceRecordOverLayFlag = Norratia.voiceOverlayActivated() ? 1 : 0;
					//obtain all the parameters needed for the event
					NorratiaSessionObject norratiaSessionObj = NorratiaSession.getSessionMap().get(kId);
					// The map lookup happens outside the lock. The check and the mark happen
					// inside it.
					if (norratiaSessionObj != null) synchronized (NorratiaDelegate.class) {
						// Stops if another call already logged this key.
						if (checkIfShareEventSentAlready(sharePlatform, shareSuccess, kId))
							break;
						long sessionId = norratiaSessionObj.getSessionId();
						int startTime = norratiaSessionObj.getStartTime();
						int stopTime = norratiaSessionObj.getStopTime();
						int recordedTime = norratiaSessionObj.getTotalRecordTime();
						
						// If the session is null, the event is skipped, but the key is still
						// marked below.
						if(session != null) {
							EventManager.logVideoRecordEvent("share_video", voiceRecordOverLayFlag, recordedTime, sharePlatform, User.getLevel(DbResource.Resource.XP),
							    sessionId, Utilities.getCarrierDetails(session.getAppContext()), startTime, stopTime,
							    norratiaEventParam);
						}
						if (norratiaVideoIdToShareDoneMap == null) {
							norratiaVideoIdToShareDoneMap = new HashMap<String, Boolean>();
						}
						StringBuilder mapKey = new StringBuilder(sharePlatform).append(DELIM).append(shareSuccess).append(DELIM).append(kId);
						norratiaVideoIdToShareDoneMap.put(mapKey.toString(), true);
						// One send is enough, so the remaining retries are skipped.
						break;
					}
				}
			} catch (Exception e) {
				// An interrupt during sleep lands here and ends the retries.
				Log.i(TAG, "DelayShareEventThread halted due to: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

}
