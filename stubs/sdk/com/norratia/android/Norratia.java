// Stand-in for the recording SDK: recording is unavailable, each listener is told it is disabled.
package com.norratia.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Norratia {
	private static final String PREFS_NAME = "norratia";

	public static String developerKey;
	public static String developerSecret;
	public static String applicationName;

	private static Context appContext;
	private static boolean voiceOverlayEnabled;
	private static final List<NorratiaListener> listeners = new ArrayList<NorratiaListener>();

	public static void initKeyAndSecret(String key, String secret, String appName) {
		developerKey = key;
		developerSecret = secret;
		applicationName = appName;
	}

	public static void initActivity(Activity activity) {
		appContext = activity.getApplicationContext();
	}

	public static void setVoiceOverlayEnabled(boolean enabled) {
		voiceOverlayEnabled = enabled;
	}

	public static boolean voiceOverlayEnabled() {
		return voiceOverlayEnabled;
	}

	/**
	 * Never recording, so the overlay is never on.
	 */
	public static boolean voiceOverlayActivated() {
		return false;
	}

	public static void addListener(final NorratiaListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
		// told later on the main thread that recording is disabled, if still listening then
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				boolean listening;
				synchronized (listeners) {
					listening = listeners.contains(listener);
				}
				if (listening)
					listener.NorratiaIsEnabledChanged(false);
			}
		});
	}

	public static void removeListener(NorratiaListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public static void startRecording() {
	}

	public static void pauseRecording() {
	}

	public static void resumeRecording() {
	}

	public static void stopRecording() {
	}

	public static boolean isRecording() {
		return false;
	}

	public static boolean isPaused() {
		return false;
	}

	public static boolean isEnabled() {
		return false;
	}

	public static void showView() {
	}

	/**
	 * Null until initActivity gives a context.
	 */
	public static SharedPreferences getSharedPreferences() {
		if (appContext == null)
			return null;
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
