package com.draviria.animaltown.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.TownPlay;
import com.draviria.animaltown.util.Utility;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.TownInput;
import com.google.gson.JsonObject;

// J18: the daily bonus on a new day, and its day count.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DailyBonusTest {
	private static final long DAY = 86400;

	@BeforeClass
	public static void server() throws Exception {
		GameHost.startServer();
	}

	@AfterClass
	public static void stopServer() {
		GameHost.stopServer();
	}

	@Before
	public void newDevice() {
		GameHost.newDevice(RuntimeEnvironment.getApplication());
	}

	// The day count steps on a day after the last bonus, starts again at day 1 after two days away and
	// after day 10; before a day has passed no bonus is due.
	@Test(timeout = 120000)
	public void dayCountStepsResetsAndWaitsForTheNextDay() throws Exception {
		ActivityController<AndroidGame> controller = TownPlay.start();
		AndroidGame game = controller.get();
		try {
			assertEquals(4, oddsAfter(game, DAY + 10, DAY + 10, 3));
			assertEquals(1, oddsAfter(game, DAY + 10, 2 * DAY + 10, 3));
			assertEquals(1, oddsAfter(game, DAY + 10, DAY + 10, 10));
			assertEquals(3, oddsAfter(game, DAY - 60, DAY - 60, 3));
		} finally {
			GameHost.finish(controller);
		}
	}

	private static int oddsAfter(AndroidGame game, long sinceBonus, long sincePlayed, int odds) {
		return GameHost.read(game, () -> {
			long now = Utility.getCurrentEpochTimeOnServer();
			User.userDailyBonus.setLastBonusShowedTime(now - sinceBonus);
			User.userDailyBonus.setLastAppPlayedTime(now - sincePlayed);
			User.userDailyBonus.setMiniGameOdds(odds);
			User.checkAndShowBonus();
			return User.userDailyBonus.getMiniGameOdd();
		});
	}
}
