package com.draviria.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;

// L1: at start the game waits for a fix; the first one is reverse-geocoded and the country stored
// URL-encoded for the game server calls; then all listening stops.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = LocationReaderTest.CountryGeocoder.class)
public class LocationReaderTest {

	/** Robolectric's geocoder answers per instance and the reader makes its own: this one knows one country. */
	@Implements(Geocoder.class)
	public static class CountryGeocoder {
		/**
		 * Ignores the coordinates and maxResults and always returns one address, so the fix's
		 * values below don't change the country.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.US);
			address.setCountryName("United States");
			return Collections.singletonList(address);
		}
	}

	@BeforeClass
	public static void server() throws Exception {
		StandInState.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInState.stop();
	}

	@Test(timeout = 120000)
	public void firstFixStoresTheCountry() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		GameHost.newDevice(app);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(manager);
		// Only GPS is enabled, which matches the provider of the simulated fix.
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		ActivityController<AndroidGame> controller = GameHost.launch(app);
		try {
			assertTrue(GameHost.waitForTown(controller.get()));
			// The listener is registered on the game's own threads after the town loads, so the
			// test polls; only the test's 120000 ms timeout bounds the wait.
			while (shadow.getLocationUpdateListeners().isEmpty())
				Thread.sleep(20);
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(40.7);
			fix.setLongitude(-74.0);
			fix.setTime(System.currentTimeMillis());
			shadow.simulateLocation(fix);

			// false reads the preferences the game has been writing, without the reset that a new
			// device gets.
			AndroidUserPreference prefs = AndroidUserPreference.getInstance(false, app);
			// Geocoding and storing happen off the test thread, so this polls until the value
			// appears.
			while (prefs.getString(AndroidGame.COUNTRY_PREF, null) == null)
				Thread.sleep(20);
			// The space is encoded as "+", as form-style URL encoding writes it.
			assertEquals("United+States", prefs.getString(AndroidGame.COUNTRY_PREF, null));
			// Checked once the country is stored, so stopping after the first fix must already
			// have happened.
			assertTrue(shadow.getLocationUpdateListeners().isEmpty());
		} finally {
			GameHost.finish(controller);
		}
	}
}
