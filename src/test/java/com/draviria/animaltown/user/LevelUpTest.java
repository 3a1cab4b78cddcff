/*
 * Checks the XP level thresholds, and that a jump over several levels pays out, in a live town on
 * a fresh device. XP is set to exactly 40 and then raised in steps. The level is read on the game
 * thread after each step, and the silver and gold counts taken before the steps are compared
 * afterwards.
 */
package com.draviria.animaltown.user;

import static org.junit.Assert.assertEquals;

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
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;

// J17 rules: level thresholds and a jump over several levels paying each level's rewards once (the job itself: ui.EconomyJobsTest).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LevelUpTest {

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

	// Levels are reached at their minimum exactly; a jump over several levels pays each level's
	// rewards once.
	@Test(timeout = 120000)
	public void thresholdsAndJumpsOverSeveralLevels() throws Exception {
		ActivityController<AndroidGame> controller = TownPlay.start();
		AndroidGame game = controller.get();
		try {
			GameHost.read(game, () -> {
				// updateResourceCount adds a delta. Subtracting the current count therefore sets
				// XP to exactly 40, whatever the new player started with.
				User.updateResourceCount(Resource.XP, 40 - User.getResourceCount(Resource.XP));
				return null;
			});
			int silver = count(game, Resource.SILVER), gold = count(game, Resource.GOLD);
			// The running totals are 49 (still level 1), 50 (level 2), then 300 (level 4). The
			// last step skips level 3 entirely.
			assertEquals(1, levelAfter(game, 9));
			assertEquals(2, levelAfter(game, 1));
			assertEquals(4, levelAfter(game, 250));
			// The jump must have added three silver amounts and two gold amounts, each paid once.
			assertEquals(silver + 100 + 200 + 300, count(game, Resource.SILVER));
			assertEquals(gold + 1 + 2, count(game, Resource.GOLD));
		} finally {
			GameHost.finish(controller);
		}
	}

	/**
	 * Adds xp to the current count rather than setting it, so calls build on each other.
	 */
	private static int levelAfter(AndroidGame game, int xp) {
		return GameHost.read(game, () -> {
			User.updateResourceCount(Resource.XP, xp);
			return User.getLevel(Resource.XP);
		});
	}

	private static int count(AndroidGame game, Resource resource) {
		return GameHost.read(game, () -> User.getResourceCount(resource));
	}
}
