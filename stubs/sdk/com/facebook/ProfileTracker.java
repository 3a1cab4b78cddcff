// Stand-in for the Facebook SDK ProfileTracker: the profile never changes, so it never calls back.
package com.facebook;

public abstract class ProfileTracker {

	public ProfileTracker() {
	}

	public void stopTracking() {
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
