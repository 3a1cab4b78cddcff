/*
 * Drives one video-recording session at a time through the Norratia SDK and reports each start,
 * pause, resume and stop to EventManager. startRecording must come first: it resets the
 * timestamps, stamps a session id and moves the state to RECORDING. Pause, resume and stop then
 * move between the paused states and STOPPED, adding each recorded stretch into a running total.
 * resumeRecording starts a short-lived thread that later hides recording artifacts if our state
 * and the SDK have drifted apart. Static helpers read and write counters in the SDK's
 * SharedPreferences, and each falls back to 0 when those preferences are unavailable.
 */
package com.draviria.norratia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norratia.android.Norratia;
import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.events.EventManager;
import com.draviria.util.Config;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Wraps the Norratia SDK and keeps our own NorratiaState next to the SDK's recording and paused
 * flags. Where they disagree, our state is returned and the mismatch is only logged. All times are
 * whole seconds since the epoch, and -1 means unset.
 */
public class NorratiaSession {
    private static String TAG = NorratiaSession.class.getSimpleName().toUpperCase(Locale.ENGLISH);

    /**
     * Keys for int values in the SDK's SharedPreferences; the enabled flag counts as on only when
     * it is stored as 1.
     */
    public static final String INTRO_POPUP_DISPLAY_COUNT_KEY = "intro_popup_display_count";
    public static final String NORRATIA_ENABLED_KEY = "norratia_enabled_key";
    // incremented whenever user records a video (irrespective of whether he gets it uploaded or not)
    public static final String VIDEO_RECORDED_COUNT_KEY = "video_recorded_count";
    public static final String VIDEO_UPLOADED_COUNT_KEY = "video_uploaded_count";

    /**
     * Built by setNewSessionId from the user id and the start second; -1 until startRecording
     * runs.
     */
    private long sessionId;
    private int startTime;
    /**
     * stopTime is 0 while a recording runs and holds the stop second after stopRecording.
     */
    private int stopTime;
    // keeps track of the sum of all the recording times for the particular video upto the point of last pause time
    private int cumulativeRecordTime;
    /**
     * Second of the latest start or resume; together with lastPauseTime it bounds the stretch that
     * is added to cumulativeRecordTime.
     */
    private int lastResumeTime;
    private int lastPauseTime;

    private Context appContext;
    private NorratiaState currentState;
    private NorratiaDelegate delegate;

    private String gameName;
    private String norratiaKey;
    private String norratiaSecret;

    // Maps norratia video ids to their session details
    private static Map<String, NorratiaSessionObject> norratiaVideoIdToSessionMap;
    public static boolean sendNorratiaEnabilityChangeEvent = false;


    /**
     * Registers the SDK credentials and activity, turns the voice overlay on and attaches a
     * NorratiaDelegate that holds this session; destroy detaches it. Only the application context
     * is kept, not the activity.
     */
    public NorratiaSession(Activity activity, String norratiaKey, String norratiaSecret, String gameName) {
        this.norratiaKey = norratiaKey;
        this.norratiaSecret = norratiaSecret;
        this.gameName = gameName;
        this.appContext = activity.getApplicationContext();
        Norratia.initKeyAndSecret(this.norratiaKey, this.norratiaSecret, this.gameName);
        Norratia.initActivity(activity);
        Norratia.setVoiceOverlayEnabled(true);
        delegate = new NorratiaDelegate(this);
        Norratia.addListener(delegate);
        // State starts as IDLE and every timestamp as -1, so getTotalRecordTime returns 0 until a
        // recording starts.
        currentState = NorratiaState.IDLE;
        resetSessionVariables();
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Returns the video id to session map, creating it if needed
     */
    public static Map<String, NorratiaSessionObject> getSessionMap() {
        // Created on first access and shared by every session, since the field is static.
        if (norratiaVideoIdToSessionMap == null) {
            norratiaVideoIdToSessionMap = new HashMap<String, NorratiaSessionObject>();
        }
        return norratiaVideoIdToSessionMap;
    }

    /**
     * Puts the id and every timestamp back to the -1 unset marker; currentState is left as it is.
     */
    public void resetSessionVariables() {
        sessionId = -1;
        startTime = -1;
        stopTime = -1;
        cumulativeRecordTime = -1;
        lastResumeTime = -1;
        lastPauseTime = -1;
    }

    public void startRecording() {
        // reset everything everytime we restart recording
        resetSessionVariables();

        // The SDK is started before the clock is read, so startTime and the first resume mark are
        // the same second.
        Norratia.startRecording();
        startTime = (int)(System.currentTimeMillis()/1000);
        lastResumeTime = startTime;
        setNewSessionId(startTime);
        // 0 rather than -1 marks a recording that has started but not yet stopped.
        stopTime = 0;
        currentState = NorratiaState.RECORDING;
        cumulativeRecordTime = 0;
        // The start event carries -1 for both the total record time and the stop time.
        EventManager.logVideoRecordEvent("start_record", Norratia.voiceOverlayActivated() ? 1 : 0, -1, null, User.getLevel(DbResource.Resource.XP), sessionId, Utilities.getCarrierDetails(getAppContext()), startTime, -1, null);

        Log.d(TAG, "startRecording: Starting recording, voiceOverlayEnabled - " + Norratia.voiceOverlayEnabled());
    }

    /**
     * Joins the last three digits of the user id and the start second as decimal text. For
     * example, user id 12345 and startTime 1000 give "345" + "1000" = 3451000, and a user id below
     * 1000 contributes all of its digits, so user 7 gives 71000.
     */
    private void setNewSessionId(int startTime) {
        // Falls back to 100 when no user id is configured.
        int user_id = (Config.USER_ID != null) ? Integer.parseInt(Config.USER_ID) : 100;

        // Append last three digits of User_id To start Time (in seconds)
        sessionId = Long.parseLong((user_id % 1000) + "" + startTime);
    }

    /**
     * Returns our own recording state
     */
    public NorratiaState getState() {
        return currentState;
    }

    public void setCurrentState(NorratiaState norratiaState) {
        currentState = norratiaState;
    }

    public boolean isSessionActive() {
        // True for RECORDING and for both paused states.
        return !NorratiaState.IDLE.equals(currentState) && !NorratiaState.STOPPED.equals(currentState);
    }

    public boolean isNorratiaActive() {
        // Reads only the SDK's flags, unlike getState and isSessionActive.
        return Norratia.isRecording() || Norratia.isPaused();
    }

    public static boolean isNorratiaEnabled() {
        return Norratia.isEnabled();
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getVideoStartTime() {
        return startTime;
    }

    public int getVideoStopTime() {
        return stopTime;
    }

    /**
     * Pause the ongoing video recording if there is one
     */
    public boolean pauseRecording(boolean pausedMannualyByUser) {
        boolean status = true;
        // Our state says recording but the SDK does not, so nothing is paused, the state is
        // unchanged and false is returned.
        if (isRecording() && !isNorratiaRecording()) {
            Log.i(TAG, "pauseRecording: Not doing anything as norratia is not in RECORDING state but our state is, returning false");
            status = false;
        } else if (isRecording()) {
            // The pause second is taken before the SDK call and closes the current stretch.
            lastPauseTime = (int)(System.currentTimeMillis()/1000);
            Norratia.pauseRecording();
            // The event flag is 1 for a pause forced by the game and 0 for a pause made by the
            // user.
            int gamePauseFlag = 0;
            if (pausedMannualyByUser) {
                // means the user pauses the video through pause button
                currentState = NorratiaState.PAUSED_BY_USER;
            } else {
                if (NorratiaState.PAUSED_BY_USER.equals(currentState)) {
                    return status;
                } else {
                    // means the game forced us to pause the recording
                    currentState = NorratiaState.PAUSED_BY_GAME;
                    gamePauseFlag++;
                }
            }
            updateCumulativeRecordTime();

            Map<String, String> eventParamMap = new HashMap<String, String>();
            eventParamMap.put("game_pause_flag", "" + gamePauseFlag);

            Log.i(TAG, "pauseRecording: Sending pause record event, current user level is " + User.getLevel(DbResource.Resource.XP));
            // Reports the total so far together with startTime and the pause second.
            EventManager.logVideoRecordEvent("pause_record", Norratia.voiceOverlayActivated() ? 1 : 0, getTotalRecordTime(), null, User.getLevel(DbResource.Resource.XP), sessionId, Utilities.getCarrierDetails(getAppContext()), startTime, lastPauseTime, eventParamMap);
        } else {
            Log.i(TAG, "pauseRecording: Not doing anything as recording is not ON");
        }
        return status;
    }


    /**
     * Update our cumulativeRecordTime by adding the ongoing recording time
     */
    private void updateCumulativeRecordTime() {
        // Must run once per stretch, after lastPauseTime is set. For example, resumed at 100 and
        // paused at 130 adds 30 seconds.
        cumulativeRecordTime += (lastPauseTime - lastResumeTime);
    }

    /**
     * Resumes the video recording
     */
    public boolean resumeRecording(boolean resumedByButtonClick) {
        int gameResumeFlag = 0;

        // Our state says paused but the SDK does not, so nothing is resumed and false is returned.
        if (isPaused() && !isNorratiaPaused()) {
           Log.i(TAG, "resumeRecording: Not doing anything as norratia is not in PAUSE state but our state is, returning false");
            return false;
        }
        if (isPaused()) {
            // A resume that does not come from the button leaves a user's pause in place: the SDK
            // stays paused, the state stays PAUSED_BY_USER, and only the delayed check runs before
            // true is returned.
            if (!resumedByButtonClick && NorratiaState.PAUSED_BY_USER.equals(currentState)) {
                DoubleCheckStatusQuoThread doubleCheckStatusQuoThread = new DoubleCheckStatusQuoThread();
                doubleCheckStatusQuoThread.start();

                return true;
            }

            Norratia.resumeRecording();
            // The clock is read after the SDK resumes, and this second starts the next stretch.
            lastResumeTime = (int)(System.currentTimeMillis()/1000);

            // The state is set to RECORDING before the SDK is checked, so it stays RECORDING even
            // when the SDK did not resume.
            currentState = NorratiaState.RECORDING;

            if (!isNorratiaRecording()) {
                Log.d(TAG, "resumeRecording: Recording is not resumed, return false and do not send any event");
                // gameResumeFlag is still 0 here, so this returns false and no resume event is
                // sent.
                return gameResumeFlag != 0;
            } else {
                DoubleCheckStatusQuoThread t = new DoubleCheckStatusQuoThread();
                t.start();
            }

            EventManager.logVideoRecordEvent("resume_record", Norratia.voiceOverlayActivated() ? 1 : 0, -1, null, User.getLevel(DbResource.Resource.XP), sessionId, Utilities.getCarrierDetails(getAppContext()), lastResumeTime, -1, null);
        } else {
            Log.i(TAG, "resumeRecording: Not doing anything as recording is not in PUASE state");
        }
        // Reached after a logged resume or when nothing was paused; the flag becomes 1, so both
        // cases return true.
        gameResumeFlag++;
        return gameResumeFlag != 0;
    }

    /**
     * Waits two seconds on its own thread, then compares our state with the SDK's flags. If they
     * disagree in either the recording or the paused case, it hides the recording artifacts. Any
     * exception, including an interrupt during the sleep, is only printed.
     */
    private class DoubleCheckStatusQuoThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(2000);

                if ((isRecording() && !isNorratiaRecording())
                        || (isPaused() && !isNorratiaPaused())) {
                    Log.i(TAG, "doubleCheckStatusQuoThread: Norratia recording stopped unexpectedly, hiding all recording artifacts");
                    KiwiGame.deviceApp.hideRecordingArtifacts();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isVoiceOverlayActive() {
        return Norratia.voiceOverlayActivated();
    }

    /**
     * Stops the video recording
     */
    public void stopRecording() {
        stopTime = (int)(System.currentTimeMillis()/1000);
        // need to set this, if user stops video recording on pause state
        lastPauseTime = stopTime;

        // When paused, the stretch up to the pause is already counted. For example, start 100,
        // pause 130 (30) and stop 200 keeps 30, while resuming at 150 and stopping at 170 gives 30
        // + 20 = 50.
        if (!isPaused()) {
            updateCumulativeRecordTime();
        }

        Norratia.stopRecording();
        currentState = NorratiaState.STOPPED;
        // Logged after the state is STOPPED, so getTotalRecordTime returns the cumulative total
        // with no live stretch added.
        logStopVideoRecordEvent(false);

        int previousRecordedCount = NorratiaSession.getRecordedVideoCount();
        Log.i(TAG, "stopRecording: Video recorded successfully, previous recorded videos count: " + previousRecordedCount + ", increasing count by one");
        // The recorded count rises on every stop, whether or not the video is uploaded; nothing is
        // written when the SDK's preferences are null.
        NorratiaSession.setIntInPrefs(NorratiaSession.VIDEO_RECORDED_COUNT_KEY, previousRecordedCount + 1);
    }

    /**
     * stopped_unexpectedly is sent as "1" or "0". The event uses the current startTime, stopTime
     * and total, which stopRecording sets before calling it.
     */
    public void logStopVideoRecordEvent(boolean stopVideoUnexpectedly) {
        Map<String, String> edMap = new HashMap<String, String>();
        edMap.put("stopped_unexpectedly", (stopVideoUnexpectedly ? 1 : 0) + "");
        EventManager.logVideoRecordEvent("stop_record", Norratia.voiceOverlayActivated() ? 1 : 0, getTotalRecordTime(), null, User.getLevel(DbResource.Resource.XP), sessionId, Utilities.getCarrierDetails(getAppContext()), startTime, stopTime, edMap);
    }

    /**
     * Request to show Norratia preview view
     */
    public void showNorratiaView() {
        Norratia.showView();
    }

    /**
     * updates a key-value pair in preferences
     * @param key
     * @param value
     */
    public static void setIntInPrefs(String key, int value) {
        // Does nothing when the SDK has no preferences; commit writes the value synchronously.
        if (Norratia.getSharedPreferences() != null) {
            SharedPreferences.Editor norratiaPrefsEditor = Norratia.getSharedPreferences().edit();
            norratiaPrefsEditor.putInt(key, value);
            norratiaPrefsEditor.commit();
        }
    }

    public static int getIntroPopupDisplayCount() {
        return (Norratia.getSharedPreferences() != null) ?
               (Norratia.getSharedPreferences().getInt(INTRO_POPUP_DISPLAY_COUNT_KEY, 0))
               : (0);
    }

    public static boolean getNorratiaEnabledFromPrefs() {
        boolean isNorratiaEnabled = false;

        if (Norratia.getSharedPreferences() != null) {
            // A missing key or null preferences read as false.
            isNorratiaEnabled = Norratia.getSharedPreferences().getInt(NORRATIA_ENABLED_KEY, 0) == 1 ?
                                        true : false;
        }

        return isNorratiaEnabled;
    }

    public static int getRecordedVideoCount() {
        return (Norratia.getSharedPreferences() != null) ?
               (Norratia.getSharedPreferences().getInt(VIDEO_RECORDED_COUNT_KEY, 0))
               : (0);
    }

    public static int getUploadedVideoCount() {
        return (Norratia.getSharedPreferences() != null) ?
               (Norratia.getSharedPreferences().getInt(VIDEO_UPLOADED_COUNT_KEY, 0))
               : (0);
    }

    /**
     * IDLE gives 0, and a paused or STOPPED state gives the stored total. RECORDING adds the live
     * stretch: for example, a total of 30, resumed at 150 and now at 160, gives 40.
     */
    public int getTotalRecordTime() {
        int totalRecordTime = 0;

        if (!NorratiaState.IDLE.equals(currentState)) {
            if (isPaused() || NorratiaState.STOPPED.equals(currentState)) {
                totalRecordTime = cumulativeRecordTime;
            } else if (NorratiaState.RECORDING.equals(currentState)) {
                int currTime = (int)(System.currentTimeMillis()/1000);
                totalRecordTime = cumulativeRecordTime + currTime - lastResumeTime;
            }
        }
        return totalRecordTime;
    }

    public boolean isPaused() {
        boolean ourIsPaused = (NorratiaState.PAUSED_BY_GAME.equals(currentState) ||
                NorratiaState.PAUSED_BY_USER.equals(currentState));
        boolean kamIsPaused = Norratia.isPaused();

        if (ourIsPaused != kamIsPaused) {
            Log.e(TAG, "Norratia's isPaused does not match isPaused obtained from our NorratiaState, norratia's ispaused - " + kamIsPaused + " and our isPaused - " + ourIsPaused);
        }

        return ourIsPaused;
    }

    /**
     * Reads the SDK flag directly, without comparing it to our state.
     */
    public boolean isNorratiaPaused() {
        Log.d(TAG, "Norratia's isPaused is: " + Norratia.isPaused());
        return Norratia.isPaused();
    }

    public boolean isNorratiaRecording() {
        Log.d(TAG, "Norratia's isRecording is: " + Norratia.isRecording());
        return Norratia.isRecording();
    }

    public boolean isRecording() {
        boolean ourIsRecording = NorratiaState.RECORDING.equals(currentState);
        boolean kamIsRecording = Norratia.isRecording();

        if (ourIsRecording != kamIsRecording) {
            Log.e(TAG, "Norratia's isRecording does not match isRecording obtained from our NorratiaState, norratia's isRecording - " + kamIsRecording + " and our isRecording - " + ourIsRecording);
        }

        return ourIsRecording;
    }

    public void destroy() {
        // The delegate is nulled, so a second call does nothing; recording itself is not stopped
        // here.
        if (delegate != null) {
            Norratia.removeListener(delegate);
            delegate = null;
        }
    }



}
