// Stand-in for Play services ConnectionResult: a failure with no resolution (services missing).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

	public ConnectionResult() {
	}

	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		// there is nothing to start
		throw new IntentSender.SendIntentException("no resolution");
	}
}
