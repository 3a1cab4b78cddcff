/*
 * Tests the memory minigame. The first test plays a full game: it pays the 3-gold entry, taps
 * every chest in the 3x3 first round, and then misses three times in the 3x4 second round. It then
 * checks that the rewards popup reports one completed round and a round-1 reward, claims the
 * reward, and compares gold and silver with the server's saved file. The second test rewrites the
 * round-1 reward rows in memory to a wood collectable and opens the rewards popup directly. It
 * claims the chest, checks the collectable count, and restores the rows in its finally block.
 */
package com.draviria.animaltown.minigame.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.MinigameTown;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.TownInput;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MemoryGameTest {

	@BeforeClass
	public static void server() throws Exception {
		MinigameTown.startServer();
	}

	@AfterClass
	public static void stopServer() {
		MinigameTown.stopServer();
	}

	// J24: pay to play, find the chests of round 1 (3 of 3x3), miss three times in round 2: the game
	// ends with one round completed and the claimed chest pays a round-1 reward; the server gets both.
	@Test(timeout = 150000)
	public void oneRoundFoundThenThreeMissesPaysTheFirstChest() throws Exception {
		ActivityController<AndroidGame> controller = MinigameTown.town();
		AndroidGame game = controller.get();
		String userId;
		int gold, silver;
		try {
			MinigameTown.featureOn(game, SaleSystem.FeatureClass.memory_mini_game);
			// The two arrays give the icon's constructor its parameter type and its argument, a
			// fresh MemoryGameUIResource.
			MinigameTown.on(game, () -> KiwiGame.uiStage.initializeHudInUIThread(MemoryGameHUDIcon.class,
					new Class[] { MemoryGameUIResource.class }, new Object[] { new MemoryGameUIResource() }));
			MinigameTown.open(game, WidgetId.MEMORY_GAME_HUD_ICON.getName());
			// Read after the icon is opened but before YES, so the drop of 3 is the entry cost
			// alone.
			gold = MinigameTown.count(game, Resource.GOLD);
			MinigameTown.press(game, WidgetId.YES_BUTTON.getName());
			assertEquals(gold - 3, MinigameTown.count(game, Resource.GOLD));
			MemoryGameMainPopUp main = (MemoryGameMainPopUp) GameHost.read(game, () -> PopupGroup.findPopUp(WidgetId.MG_MEMORY_GAME_POPUP));

			// round 1: 3x3 tiles, 3 chests
			assertTrue(game.waitUntil(() -> playable(main, 9), 30000));
			MemoryBlock[] tiles = MinigameTown.field(main, "givenSquares");
			// isAnswerSquare marks the chests; tapping all three of them completes round 1.
			List<MemoryBlock> chests = split(tiles, true);
			assertEquals(3, chests.size());
			for (MemoryBlock chest : chests)
				flip(game, chest);

			// round 2: 3x4 tiles, 4 chests; three misses end the game
			assertTrue(game.waitUntil(() -> playable(main, 12), 30000));
			// Round 2 has 12 tiles and 4 chests, so split with false leaves 8 tiles that are sure
			// misses.
			List<MemoryBlock> misses = split(MinigameTown.<MemoryBlock[]>field(main, "givenSquares"), false);
			assertEquals(8, misses.size());
			for (int i = 0; i < 3; i++)
				flip(game, misses.get(i));
			// Read straight after the third miss with no wait, because each flip has already run
			// two frames.
			assertTrue(!main.keepPlayingGame);

			assertTrue(game.waitUntil(() -> PopupGroup.findPopUp(WidgetId.MG_MEMORY_GAME_REWARD_POPUP) != null, 30000));
			MemoryGameRewardsPopUp rewards = (MemoryGameRewardsPopUp) GameHost.read(game, () -> PopupGroup.findPopUp(WidgetId.MG_MEMORY_GAME_REWARD_POPUP));
			// roundsCompleted is a Long field, which is why the assert compares 1L after unboxing.
			assertEquals(1L, (long) MinigameTown.<Long>field(rewards, "roundsCompleted"));
			FeatureReward reward = MinigameTown.field(rewards, "rewardUserGot");
			assertEquals("memory_mini_game_round_1", reward.featureType);
			Resource resource = GameHost.read(game, () -> DbResource.findById(reward.reward).getResource());
			int before = MinigameTown.count(game, resource);
			MinigameTown.press(game, WidgetId.YES_BUTTON.getName()); // opens the chest
			MinigameTown.press(game, WidgetId.MEMORY_GAME_CLAIM_BUTTON.getName());
			assertEquals(before + reward.quantity, MinigameTown.count(game, resource));
			// Read after the claim, so a gold or silver reward is included in the values the
			// server must hold.
			gold = MinigameTown.count(game, Resource.GOLD);
			silver = MinigameTown.count(game, Resource.SILVER);
			userId = MinigameTown.sync(game);
		} finally {
			GameHost.finish(controller);
		}
		assertTrue(MinigameTown.serverHas(userId, "gold", gold));
		assertTrue(MinigameTown.serverHas(userId, "silver", silver));
	}

	// J24, a collectable chest: when the drawn round-1 reward is a collectable (wood here), the
	// claimed chest grants that collectable.
	@Test(timeout = 120000)
	public void aCollectableChestGrantsTheCollectable() throws Exception {
		ActivityController<AndroidGame> controller = MinigameTown.town();
		AndroidGame game = controller.get();
		// The test edits these row objects in place and expects the popup to draw its reward from
		// them.
		List<FeatureReward> rewards = GameHost.read(game, () -> AssetHelper.getFeaturedRewards("memory_mini_game_round_1"));
		// Holds each row's original reward id so the finally block can put it back.
		String[] given = new String[rewards.size()];
		try {
			MinigameTown.on(game, () -> {
				for (int i = 0; i < given.length; i++) {
					given[i] = rewards.get(i).reward;
					rewards.get(i).reward = "woodcollectable";
					rewards.get(i).rewardType = "collectable";
				}
			});
			int wood = GameHost.read(game, () -> User.getCollectableCount("woodcollectable"));
			// the game ends after one round
			MinigameTown.on(game, () -> PopupGroup.addPopUp(new MemoryGameRewardsPopUp(WidgetId.MG_MEMORY_GAME_REWARD_POPUP,
					new MemoryGameUIResource(), 1, false, "memory_game", "hud")));
			MemoryGameRewardsPopUp popup = (MemoryGameRewardsPopUp) GameHost.read(game, () -> PopupGroup.findPopUp(WidgetId.MG_MEMORY_GAME_REWARD_POPUP));
			// The drawn reward is read from the popup so the expected increase is known before the
			// claim.
			FeatureReward reward = MinigameTown.field(popup, "rewardUserGot");
			MinigameTown.press(game, WidgetId.YES_BUTTON.getName()); // opens the chest
			MinigameTown.press(game, WidgetId.MEMORY_GAME_CLAIM_BUTTON.getName());
			assertEquals(wood + reward.quantity, (int) GameHost.read(game, () -> User.getCollectableCount("woodcollectable")));
		} finally {
			// Runs before finish because MinigameTown.on needs the game thread, which is still
			// alive here.
			MinigameTown.on(game, () -> {
				for (int i = 0; i < given.length; i++) {
					rewards.get(i).reward = given[i];
					rewards.get(i).rewardType = "resource";
				}
			});
			GameHost.finish(controller);
		}
	}

	/** The player's tap on the middle of a tile. */
	private static void flip(AndroidGame game, MemoryBlock tile) {
		// MinigameTown.tap projects the tile's centre through its parents and the UI camera to a
		// screen point.
		MinigameTown.tap(game, tile);
		// Two frames let the game handle the touch before the next tap or check.
		game.runFrames(2);
	}

	/** The round of that many tiles is laid out, its chests turned back over and tapping allowed. */
	private static boolean playable(MemoryGameMainPopUp main, int tiles) {
		MemoryBlock[] squares = MinigameTown.field(main, "givenSquares");
		// Guards in order: null before the first round is laid out, and a length check so the
		// previous round's array (9 while waiting for 12) is not taken. Only the first tile's
		// touchable flag is checked, as a sign for the whole grid.
		return squares != null && squares.length == tiles && squares[0].touchable && main.allowClicking;
	}

	private static List<MemoryBlock> split(MemoryBlock[] tiles, boolean chests) {
		// Keeps array order; with chests true it collects the answer squares, and with false it
		// collects the rest.
		List<MemoryBlock> found = new ArrayList<MemoryBlock>();
		for (MemoryBlock tile : tiles)
			if (tile.isAnswerSquare() == chests)
				found.add(tile);
		return found;
	}
}
