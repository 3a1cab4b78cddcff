package com.draviria.animaltown.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	private final Locale deviceLocale = Locale.getDefault();

	@After
	public void restore() {
		Locale.setDefault(deviceLocale);
		// A diff with the device's own time brings the server clock back to the device clock.
		sessionStartsAt(Utility.getCurrentEpochTime());
		Utility.getCurrentEpochTimeOnServer();
		User.userDataWrapper = null;
	}

	private static void sessionStartsAt(long serverEpoch) {
		ServerConfig.UPDATE_MARKET = true;
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.serverEpochTimeAtSessionStart = serverEpoch;
		User.initializeServerEpochTime();
	}

	// TIME: once the diff brings the server's epoch time, game time follows the server, not the device.
	@Test
	public void timeFollowsTheServerClockOnceTheDiffArrives() {
		long device = Utility.getCurrentEpochTime();
		sessionStartsAt(device + 3600);
		long onServer = Utility.getCurrentEpochTimeOnServer();
		assertTrue("server time " + onServer + " device " + device, Math.abs(onServer - (device + 3600)) <= 1);
		assertTrue(Math.abs(Utility.getCurrentEpochTimeMillisOnServer() - (device + 3600) * 1000L) <= 2000L);
	}

	// CASE: on a Turkish device the game's id lookups still find their constants ("i" stays "I").
	@Test
	public void idLookupsIgnoreATurkishDeviceLocale() {
		Locale.setDefault(new Locale("tr", "TR"));
		assertEquals(DbResource.Resource.SILVER, DbResource.findByResourceId("silver"));
		assertEquals(WidgetId.CLOSE_BUTTON, WidgetId.getValue("close_button:shop"));
		assertEquals(ServerConfig.IntegratedServer.PROD_NO_BI, ServerConfig.IntegratedServer.getValue("prod_no_bi"));
	}
}
