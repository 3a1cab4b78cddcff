/*
 * Plays the slot machine minigame in a town hosted under Robolectric. The first test places a slot
 * machine, taps it, starts and stops a reel, checks that the wager and the drawn prize moved the
 * player's counts, then syncs and polls the server's saved player file. The second test calls
 * SlotProbabilityModel directly and checks its wagers and reward quantities against the machine's
 * payout rows. Both tests get the expected values from prizes, and indexOf maps each resource to
 * its slot in the count array.
 */
package com.draviria.animaltown.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.actors.MinigameActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.TownInput;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SlotsTest {

	// a stand-in of its own for each test: the two tests' devices are one player to it
	@Before
	public void server() throws Exception {
		MinigameTown.startServer();
	}

	@After
	public void stopServer() {
		MinigameTown.stopServer();
	}

	// J22: tapping the slot machine opens the slots; a spin takes the wager, pays the drawn prize, and the server gets both.
	@Test(timeout = 120000)
	public void aSpinTakesTheWagerAndPaysTheDrawnPrize() throws Exception {
		ActivityController<AndroidGame> controller = MinigameTown.town();
		AndroidGame game = controller.get();
		String userId;
		// Only these resources are tracked; indexOf throws for any other, so a wager or a prize
		// outside this list fails the test.
		Resource[] shown = { Resource.SILVER, Resource.GOLD, Resource.AXE, Resource.CHEER };
		int[] counts = new int[shown.length];
		try {
			// Runs on the game thread and puts the slot asset on a random free tile; the returned
			// actor is the one the test taps.
			MinigameActor machine = GameHost.read(game,
					() -> AssetHelper.getAsset("mg_slots").place(TileActor.getRandomFreeTile(), MinigameActor.class));
			MinigameTown.closeWelcome(game);
			MinigameTown.on(game, () -> machine.tap(1)); // the town's tap on the machine
			assertTrue(TownInput.shown(game, WidgetId.MINI_GAME_SLOTS_POPUP.getName()));
			MiniGameSlotsPopup popup = (MiniGameSlotsPopup) GameHost.read(game, () -> PopupGroup.findPopUp(WidgetId.MINI_GAME_SLOTS_POPUP));
			// Balances are read before the spin so that every later check compares against
			// pre-spin counts.
			for (int i = 0; i < shown.length; i++)
				counts[i] = MinigameTown.count(game, shown[i]);

			TownInput.tap(game, WidgetId.SPIN_NOW_BUTTON.getName());
			// activeReel is only set once the spin has started, so the test polls for up to 5 s
			// instead of reading it at once.
			assertTrue(game.waitUntil(() -> popup.activeReel != null, 5000));
			SlotReel reel = popup.activeReel;
			int wager = GameHost.read(game, () -> reel.wagerQuantity);
			Resource wagered = reel.slotMachine.getResource();
			// The wager must already be taken at this point, before the stop button is tapped.
			assertEquals(counts[indexOf(shown, wagered)] - wager, MinigameTown.count(game, wagered));

			TownInput.tap(game, WidgetId.STOP_SPIN_BUTTON.getName());
			assertTrue("spin never stopped", game.waitUntil(() -> !reel.isSpinning(), 30000));
			SlotProbabilityModel.SlotReward prize = reel.reward;
			assertNotNull(prize);
			// The prize is drawn at random, so the test only checks that its quantity is one of
			// the machine's scaled payouts in that resource.
			assertTrue(prize.quantity + " " + prize.resource + " is no payout of the machine for " + wager,
					GameHost.read(game, () -> prizes(reel.slotMachine, prize.resource, wager)).contains(prize.quantity));
			// Example: a wager of 10 silver and a prize of 60 gold lower the silver slot by 10 and
			// raise the gold slot by 60; if both are in one resource, both changes land in the
			// same slot.
			counts[indexOf(shown, wagered)] -= wager;
			counts[indexOf(shown, prize.resource)] += prize.quantity;
			for (int i = 0; i < shown.length; i++)
				assertEquals(shown[i].name(), counts[i], MinigameTown.count(game, shown[i]));
			// The sync has to finish before the game is shut down, or the queued calls would never
			// reach the server.
			userId = MinigameTown.sync(game);
		} finally {
			GameHost.finish(controller);
		}
		// serverHas polls for up to 15 s per resource and looks each one up under its absolute
		// name in the saved file's resources object.
		for (int i = 0; i < shown.length; i++)
			assertTrue(shown[i] + " not on the server", MinigameTown.serverHas(userId, shown[i].getAbsoluteName(), counts[i]));
	}

	// J22 rules: the wager is the minimum, the maximum or a share of the balance strictly between them; the
	// prize is the drawn payout times wager / minimum wager; the reel shows the best prize at the maximum wager.
	@Test(timeout = 120000)
	public void wagersAndPrizesFollowTheMachine() throws Exception {
		ActivityController<AndroidGame> controller = MinigameTown.town();
		AndroidGame game = controller.get();
		try {
			SlotMachine coins = GameHost.read(game, () -> SlotMachine.findById(1));
			// 1000 coins: 5 % (50) lies between 10 and 100; 10 % (100) and 50 % (500) don't
			MinigameTown.on(game, () -> User.updateResourceCount(Resource.SILVER, 1000 - User.getResourceCount(Resource.SILVER)));
			java.util.Set<Integer> wagers = GameHost.read(game, () -> {
				java.util.Set<Integer> seen = new java.util.TreeSet<Integer>();
				// Across 200 draws each of the three wagers must come up at least once; the
				// TreeSet sorts them, so toString gives a fixed order.
				for (int i = 0; i < 200; i++)
					seen.add(SlotProbabilityModel.getWagerAmount(coins));
				return seen;
			});
			assertEquals("[10, 50, 100]", wagers.toString());
			for (int i = 0; i < 20; i++) {
				// A wager of 50 scales every payout by 50 / minimumWager before the result is
				// matched.
				SlotProbabilityModel.SlotReward prize = GameHost.read(game, () -> SlotProbabilityModel.getReward(coins, 50));
				assertTrue(prize.quantity + " " + prize.resource,
						GameHost.read(game, () -> prizes(coins, prize.resource, 50)).contains(prize.quantity));
			}
			assertEquals(600, (int) GameHost.read(game, () -> coins.getMaximumReward()));
		} finally {
			GameHost.finish(controller);
		}
	}

	/** The prize quantities of a machine's payouts in that resource, scaled by wager / minimum wager. */
	static List<Integer> prizes(SlotMachine machine, Resource resource, int wager) {
		List<Integer> quantities = new ArrayList<Integer>();
		for (SlotPayout payout : AssetHelper.getSlotPayoutsForMachine(machine.id))
			if (resource.equals(DbResource.findByResourceId(payout.reward)))
				quantities.add((int) (payout.quantity * (wager / machine.minimumWager)));
		return quantities;
	}

	/**
	 * Compares by identity and throws instead of returning -1, so a resource that is not tracked
	 * fails with a clear message rather than an index error.
	 */
	static int indexOf(Resource[] resources, Resource resource) {
		for (int i = 0; i < resources.length; i++)
			if (resources[i] == resource)
				return i;
		throw new AssertionError(resource + " is no reel symbol");
	}
}
