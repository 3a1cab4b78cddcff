/*
 * Receives location fixes for a LocationReader, and each instance adds itself to a static list
 * when it is built. The first fix from any registered listener removes updates for every listed
 * listener, clears the list, and then passes the location to the reader. A disabled provider
 * unregisters only the listener that received that callback.
 */
package com.draviria.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class MyLocationListener implements LocationListener {

	/**
	 * Static registry shared by every reader. It holds every listener still registered, so any first fix
	 * unregisters all of them.
	 */
	private static ArrayList<MyLocationListener> locationListeners = new ArrayList<MyLocationListener>();

	private static final String TAG = "MyLocationListener";

	private LocationReader userLocation;

	private LocationManager locationManager;

	public MyLocationListener(LocationReader userLocation, LocationManager locationManager) {
		this.userLocation = userLocation;
		this.locationManager = locationManager;
		locationListeners.add(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG, "Location changed - cancel all updates");
		// Unregistering first stops the other provider's listener from delivering a second fix for
		// the same lookup.
		removeAllUpdates();
		userLocation.setCountryInPreferences(location);
	}

	/**
	 * remove all listeners that were registered
	 */
	private void removeAllUpdates() {
		for (MyLocationListener locationListener : locationListeners) {
			locationManager.removeUpdates(locationListener);
		}
		// Clearing the list lets listeners built by a later lookup start from an empty list.
		locationListeners.clear();
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d(TAG, "Location Provider disabled, cancelling location updates");
		locationManager.removeUpdates(this);
		locationListeners.remove(this);
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
