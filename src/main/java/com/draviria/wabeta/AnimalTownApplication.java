/*
 * Application subclass that, on creation, gets the default shared preferences and registers itself
 * as their change listener, turns notifications on, and builds one partial wake lock tagged with
 * the class name. The acquire and release methods both lock on that wake lock object, so callers
 * on different threads see one consistent held state. Each of them returns whether this call
 * changed that state.
 */
package com.draviria.wabeta;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.draviria.Log.Log;

public class AnimalTownApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static final boolean DEBUG = true;
	private static final String TAG = AnimalTownApplication.class.getSimpleName();

	private SharedPreferences prefs;
	private PowerManager.WakeLock wakeLock;
	private boolean sendNotifications;

	@Override
	public void onCreate() {
		super.onCreate();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);

		sendNotifications = true;

		// The wake lock is only created here, so acquireWakeLock and releaseWakeLock must not be
		// called before onCreate. A partial wake lock keeps the CPU running while the screen may
		// go off.
		wakeLock = ((PowerManager) super.getSystemService(POWER_SERVICE)).newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, TAG);

		Log.i(TAG, "onCreate'd");
	}

	@Override
	public synchronized void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	public boolean isPushEnabled() {
		return true;
	}

	public void disablePush() {
	}

	public boolean isSendNotifications() {
		return sendNotifications;
	}

	public void setSendNotifications(boolean notify) {
		sendNotifications = notify;
	}

	/**
	 * Returns true only when this call took the lock. A call while it is already held returns
	 * false and does not acquire again, so repeated calls do not stack acquisitions.
	 */
	public boolean acquireWakeLock() {
		boolean acquired = false;
		synchronized (wakeLock) {
			if (wakeLock.isHeld()) {
				Log.d(TAG, "Wake lock already in use. Nothing to acquire.");
			} else {
				Log.d(TAG, "Acquiring the wake lock");
				wakeLock.acquire();
				acquired = true;
			}
		}
		return acquired;
	}

	/**
	 * Returns true only when this call released a held lock. Calling it when nothing is held just
	 * logs and returns false.
	 */
	public boolean releaseWakeLock() {
		boolean released = false;
		synchronized (wakeLock) {
			if (wakeLock.isHeld()) {
				Log.d(TAG, "Releasing the wake lock");
				wakeLock.release();
				released = true;
			} else {
				Log.d(TAG, "Wake lock in not held. Nothing to release.");
			}
		}
		return released;
	}
}
