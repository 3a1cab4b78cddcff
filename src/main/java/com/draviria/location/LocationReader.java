package com.draviria.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.io.IOException;
import java.util.List;

/**
 * Meant to run on its own thread. It finds a location, reverse-geocodes it to a country name and
 * stores the URL-encoded name under countryKey.
 */
public class LocationReader implements Runnable {

	private String countryKey;

	private UserPreference userPreference;

	private Context context;

	private LocationManager locationManager;

	private static final String TAG = "LocationReader";

	private boolean gpsEnabled = false;

	private boolean networkEnabled = false;

	private Looper looper;

	public LocationReader(Context context, UserPreference userPreference, String countryKey) {
		this.context = context;
		this.userPreference = userPreference;
		this.countryKey = countryKey;
	}

	private void initialize() {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = isProviderEnabled(LocationManager.GPS_PROVIDER);
		networkEnabled = isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Get location from Network or GPS Provider. If there is any last known
	 * location available, it will be used, otherwise fresh location is
	 * requested
	 */
	private void getLocation() {
		initialize();
		if (!gpsEnabled && !networkEnabled) {
			Log.d(TAG, "GPS and Network Location providers disabled. Doing nothing");
			quitLooper();
			return;
		}
		// A cached fix is used directly, and then no listeners are registered.
		Location loc = getPreviousLocation();
		if (loc != null){
			setCountryInPreferences(loc);
			return;
		}
		// There is one listener per provider. The first fix from either one unregisters both (see
		// MyLocationListener).
		MyLocationListener gpsLocationListener = new MyLocationListener(this, locationManager);
		MyLocationListener networkLocationListener = new MyLocationListener(this, locationManager);
		// gps provider
		if (gpsEnabled) {
			// A minimum time and distance of 0 request updates as often as the provider produces
			// them.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
			Log.d(TAG, "GPS Location provider is enabled. Requesting for location updates.");
		}
		// network provider
		if (networkEnabled) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
			Log.v(TAG, "Network Location provider is enabled. Requesting for location updates.");
		}
	}

	/**
	 * Is the location provider enabled
	 * 
	 * @param provider
	 *            the name of location provider
	 */
	private boolean isProviderEnabled(String provider) {
		// A missing permission or an unknown provider yields false, so that provider is treated as
		// disabled.
		try {
			return locationManager.isProviderEnabled(provider);
		}
		catch (SecurityException sse) {
			Log.e(TAG, "Location Provider " + provider + " not available", sse);
		}
		catch (IllegalArgumentException iae) {
			Log.e(TAG, "Location Provider " + provider + " not available", iae);
		}
		return false;
	}

	/**
	 * Return the best possible location
	 */
	private Location getPreviousLocation() {
		Log.d(TAG, "Getting last location");
		Location gpsLocation = null;
		Location networkLocation = null;
		if (gpsEnabled)
			gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (networkEnabled)
			networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// if there are both values, use the latest one
		if (gpsLocation != null && networkLocation != null) {
			// On equal timestamps the GPS fix wins.
			if (gpsLocation.getTime() >= networkLocation.getTime())
				return gpsLocation;
			else
				return networkLocation;
		}
		// at most one of the values is not null
		if (gpsLocation != null) {
			return gpsLocation;
		}
		else if (networkLocation != null) {
			return networkLocation;
		}
		// both values are null, none of the provider could give location
		return null;
	}

	/**
	 * find the location and set the country in the user preferences
	 * 
	 * @param location
	 *            user location
	 */
	public void setCountryInPreferences(Location location) {
		quitLooper();
		String country = getCountryFromLocation(location);
		if (country == null) {
			return;
		}
		userPreference.put(countryKey, Utilities.encodeForURL(country));
		Log.d(TAG, "Country set to " + country);
	}

	private void quitLooper() {
		if (looper != null) {
			looper.quit();
		}
	}

	/**
	 * find and return the country name from the given location
	 */
	private String getCountryFromLocation(Location location) {
		// A null location gives a null country, which setCountryInPreferences does not store.
		if (location == null) {
			Log.e(TAG, "Location received is null");
			return null;
		}
		String country = null;
		try {
			Log.d(TAG, "Latitude is: " + location.getLatitude());
			Log.d(TAG, "Longitude is: " + location.getLongitude());
			Geocoder geocoder = new Geocoder(context);
			// Only the first match is requested. Country stays null when there is no match or the
			// lookup fails.
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0) {
				country = addresses.get(0).getCountryName();
			}
			Log.d(TAG, "User located in country " + country);
		}
		catch (IllegalArgumentException iae) {
			Log.e(TAG, "Invalid value of latitude or longitude", iae);
		}
		catch (IOException ioe) {
			Log.e(TAG, "Network unreachable", ioe);
		}
		return country;
	}

	@Override
	public void run() {
		// prepare() must come before getLocation(). requestLocationUpdates without a Looper
		// argument delivers callbacks on the calling thread's Looper. loop() then blocks this
		// thread to dispatch them.
		Looper.prepare();
		looper = Looper.myLooper();
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message message) {

			}
		};
		getLocation();
		Looper.loop();
	}
}
