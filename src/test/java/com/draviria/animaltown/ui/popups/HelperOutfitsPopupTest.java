package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;
import com.draviria.wabeta.TownInput;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

// J12 (outfits): a tap on the wardrobe opens the helpers' wardrobe; the bear cub's tile shows its
// outfits, and the explorer outfit, bought with island dollars (the outfit currency), is worn at once.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HelperOutfitsPopupTest {
	private static final String TOWN = "{\"collectables\": {\"island_dollar_collectable\": 15}, " + Town.RING + ","
			+ " \"assets\": [{\"assetId\": \"helperWardrobe\", \"asId\": 251, \"x\": 5, \"y\": 5}], " + Town.HELPER + "}";

	@After
	public void close() {
		StandInState.stop();
	}

	@Test(timeout = 120000)
	public void outfitBoughtAndWorn() throws Exception {
		AndroidGame game = Town.start(TOWN).get();
		Town.tapFoot(game, Town.actor(game, "helperWardrobe"));
		assertTrue("no wardrobe", game.waitUntil(() -> PopupGroup.isPopupVisible(WidgetId.HELPER_OUTFIT_POPUP), 5000));
		game.runFrames(30);
		TownInput.tap(game, "shop_buy_button"); // the bear cub's tile
		game.runFrames(30);
		TownInput.tap(game, "shop_buy_button"); // the explorer outfit's price
		assertTrue("not worn", game.waitUntil(() -> Helper.getAllHelpers().size() == 1 && "bearcub_2".equals(Helper.getAllHelpers().get(0).getHelperId()), 5000));
		HelperActor helper = GameHost.read(game, () -> Helper.getAllHelpers().get(0));
		assertEquals(2, helper.activeOutfit);
		assertEquals(5, (int) GameHost.read(game, () -> User.getCollectableCount("island_dollar_collectable")));
		String userId = User.getClientSideUserId();
		String key = Long.toString(helper.getUserAnimalHelper().id);
		assertTrue("not kept", StandInState.waitFor(() -> kept(userId, key), "2 1,2 5"));
	}

	/** The helper's outfit, its outfits and the island dollars as the server stand-in keeps them. */
	private static String kept(String userId, String key) {
		String text = StandInState.player(userId);
		if (text.isEmpty())
			return "";
		JsonObject player = JsonParser.parseString(text).getAsJsonObject(), helper = player.getAsJsonObject("helpers").getAsJsonObject(key);
		return helper.get("activeOutfitId") + " " + helper.get("purchasedOutfits").getAsString() + " " + player.getAsJsonObject("collectables").get("island_dollar_collectable");
	}
}
