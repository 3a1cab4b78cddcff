package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.TownPlay;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.Town;
import com.draviria.animaltown.user.User;
import com.draviria.social.SocialNetworkSource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;
import com.draviria.wabeta.TownInput;

// Social jobs (S1-S3, S5-S11, S15) and the rules they rest on, each from a new level-6
// player's loaded town through the player's taps, against the game server stand-in's community network; a
// second player is another player of the stand-in, driven through its calls.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SocialJobsTest {
	private ActivityController<AndroidGame> controller;
	private AndroidGame game;

	@Rule
	public TestName test = new TestName();

	/** A new player on the stand-in's town file: level 6, where the panel opens (S3's test: level 1). */
	@Before
	public void start() throws Exception {
		String level = test.getMethodName().equals("facebookLoginRefused") ? "" : "\"levels\": \"1,6\", \"resources\": {\"xp\": 750}, ";
		controller = Town.start("{" + Town.RING + ", " + level + Town.HELPER + "}");
		game = controller.get();
	}

	@After
	public void finish() {
		if (controller != null)
			GameHost.finish(controller);
		StandInState.stop();
	}

	// S1: back in the game, the panel refreshes the inbox from the server: a second player's request shows.
	@Test(timeout = 120000)
	public void panelRefreshesInbox() throws Exception {
		register("gardener_7");
		String other = requestFromSecondPlayer();
		assertEquals(1, (int) GameHost.read(game, () -> PendingSocialNeighbor.all.size()));
		assertEquals(Long.parseLong(other), (long) GameHost.read(game, () -> PendingSocialNeighbor.all.get(0).userId));
		assertTrue(TownInput.shown(game, "social_request_widget"));
	}

	// S3: below the panel's level the social button offers the Facebook log-in, which the SDK
	// refuses: the spinner goes, nothing is logged in and the prompt stays.
	@Test(timeout = 120000)
	public void facebookLoginRefused() {
		tap("hud_social_button");
		assertTrue(shownPopup(WidgetId.SOCIAL_CONNECT_WIDGET));
		game.runFrames(30);
		tap("social_login_button");
		game.runFrames(30);
		assertFalse("spinner stays", TownInput.shown(game, "social_network_waiting_popup"));
		assertFalse(GameHost.read(game, () -> SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)));
		assertNull(User.socialProfiles.get(SocialNetworkSource.FACEBOOK));
		assertNotNull(PopupGroup.findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET));
	}

	// S5: a player the server recommends is picked on the community tile and invited: the invite
	// counts against the day's cap and a pending request is kept, here and on the server.
	@Test(timeout = 120000)
	public void findAndInviteFriend() throws Exception {
		String other = secondPlayer("friend_one");
		register("gardener_7");
		tapTileFoot("social_network_tile:kiwi");
		assertTrue(shownPopup(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET));
		game.runFrames(60);
		tapTileFoot("social_friend_container");
		tap("social_invite_selected_button");
		assertTrue(StandInState.waitFor(() -> "" + neighbourStatus(other, User.getUserId()), "0"));
		assertEquals(1, (int) GameHost.read(game, () -> User.userSocialData.invitesSent));
		assertEquals(1, (int) GameHost.read(game, () -> PendingSocialNeighbor.neighborRequestsSent.size()));
	}

	// S6: a search by community id: an unknown id is not found, a known one replaces the list.
	@Test(timeout = 120000)
	public void searchNeighbour() throws Exception {
		secondPlayer("far_friend");
		secondPlayer("near_pal");
		register("gardener_7");
		tapTileFoot("social_network_tile:kiwi");
		assertTrue(shownPopup(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET));
		game.runFrames(60);
		assertEquals(2, friendsShown());
		tap("social_search_by_id_button");
		type("social_kiwi_id_input_button", "nobody");
		assertTrue(shownPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP));
		tap("yes_button");
		type("social_kiwi_id_input_button", "far");
		assertEquals("Far Friend", foundFriend());
		// by email: the address is searched as typed
		TownPlay.call("/users/new?device_id=second-near_pal&email=near.pal@example.com");
		tap("social_search_by_id_button");
		type("social_email_input_button", "near.pal@example.com");
		assertEquals("Near Pal", foundFriend());
	}

	/** Once the search popup has closed on a find: the name of the one friend the invite widget then shows. */
	private String foundFriend() {
		assertTrue(game.waitUntil(() -> PopupGroup.findPopUp(WidgetId.SEARCH_NEIGHBOR_POPUP) == null, 5000));
		game.runFrames(10);
		assertEquals(1, friendsShown());
		return GameHost.read(game, () -> ((SelectInviteContainer) KiwiGame.uiStage.getWidget("social_friend_container")).socialFriend.getNetworkUserName());
	}

	/** The invite tiles the invite widget shows. */
	private int friendsShown() {
		return GameHost.read(game, () -> {
			int[] n = { 0 };
			countNamed(KiwiGame.uiStage.getRoot(), "social_friend_container", n);
			return n[0];
		});
	}

	private static void countNamed(Group group, String name, int[] n) {
		for (Actor a : group.getActors()) {
			if (name.equals(a.name) && a.visible)
				n[0]++;
			if (a instanceof Group)
				countNamed((Group) a, name, n);
		}
	}

	// S7: the second player's request accepted from the inbox: both are neighbours on the server, the
	// neighbour is in the list and a slot is used, here and on the server.
	@Test(timeout = 120000)
	public void acceptNeighbourRequest() throws Exception {
		register("gardener_7");
		int slots = GameHost.read(game, () -> User.getCollectableCount("inviteslotcollectable"));
		String other = acceptedNeighbour();
		assertEquals(slots - 1, (int) GameHost.read(game, () -> User.getCollectableCount("inviteslotcollectable")));
		assertTrue(StandInState.waitFor(() -> StandInState.player(User.getUserId()), "\"inviteslotcollectable\":" + (slots - 1)));
		assertTrue(GameHost.read(game, () -> SocialNeighbor.getAllNeighbors().stream().anyMatch(n -> n.userId == Long.parseLong(other))));
		assertTrue(StandInState.waitFor(() -> "" + neighbourStatus(other, User.getUserId()), "1"));
		assertEquals(1, neighbourStatus(User.getUserId(), other));
	}

	// S7: a neighbour's gift accepted from the inbox: the coins are the player's and the server's
	// inbox is empty; another player's request declined is dropped on both sides.
	@Test(timeout = 120000)
	public void acceptGiftDeclineRequest() throws Exception {
		String neighbour = acceptedNeighbour();
		String stranger = secondPlayer("stranger_2");
		TownPlay.call("/social/send_gifts?user_id=" + neighbour + "&to_users=" + User.getUserId()
				+ "&name=silver&type=resource&quantity=50&social_gift_status=2&expiry_time=259200");
		TownPlay.call("/social/invite?user_id=" + stranger + "&network_source=kiwi&to_network_user_ids=" + User.getUserId());
		comeBack();
		int silver = GameHost.read(game, () -> User.getResourceCount(Resource.SILVER));
		tap("social_decline_request_button");
		assertTrue(StandInState.waitFor(() -> "" + neighbourStatus(stranger, User.getUserId()), "-1"));
		assertEquals(-1, neighbourStatus(User.getUserId(), stranger));
		tap("social_accept_request_button");
		assertTrue(game.waitUntil(() -> User.getResourceCount(Resource.SILVER) == silver + 50, 5000));
		assertTrue(StandInState.waitFor(() -> StandInState.player(User.getUserId()), "\"gifts\":[]"));
	}

	// S8: a gift picked on the gifts tab and sent to a neighbour reaches the neighbour on the server.
	@Test(timeout = 120000)
	public void giftNeighbour() throws Exception {
		String other = acceptedNeighbour();
		tap("social_gifts");
		tap("social_send_gift_button");
		tapTileFoot("social_select_neighbor_button");
		tap("social_send_gift_selected_button");
		assertTrue(StandInState.waitFor(() -> StandInState.player(other), "socialGiftReqId"));
		JsonObject gift = JsonParser.parseString(StandInState.player(other)).getAsJsonObject().getAsJsonObject("social").getAsJsonArray("gifts").get(0).getAsJsonObject();
		assertEquals(User.getUserId(), gift.get("fromUserId").getAsString());
		assertEquals(PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue(), gift.get("status").getAsInt());
		// the gift window starts: this neighbour can't be gifted again today
		assertFalse(GameHost.read(game, () -> SocialNetwork.canGift(SocialNeighbor.getAllNeighbors().stream().filter(n -> n.userId == Long.parseLong(other)).findFirst().get())));
	}

	// S11: a neighbour removed through the manage popup is gone from the list and, on the server, from
	// both players, with the gifts between them; the slot comes back, here and on the server.
	@Test(timeout = 120000)
	public void removeNeighbour() throws Exception {
		String other = acceptedNeighbour();
		for (String[] fromTo : new String[][] { { User.getUserId(), other }, { other, User.getUserId() } })
			TownPlay.call("/social/send_gifts?user_id=" + fromTo[0] + "&to_users=" + fromTo[1] + "&name=silver&type=resource&quantity=50&social_gift_status=2");
		int slots = GameHost.read(game, () -> User.getCollectableCount("inviteslotcollectable"));
		assertTrue(StandInState.waitFor(() -> StandInState.player(User.getUserId()), "\"inviteslotcollectable\":" + slots));
		tap("social_friends");
		tap("manage_neighbour_button");
		tap("remove_neighbour_button");
		tap("manage_neighbour_confirm_button");
		tap("yes_button");
		assertFalse(GameHost.read(game, () -> SocialNeighbor.getAllNeighbors().stream().anyMatch(n -> n.userId == Long.parseLong(other))));
		assertTrue(StandInState.waitFor(() -> "" + neighbourStatus(other, User.getUserId()), "-1"));
		assertEquals(-1, neighbourStatus(User.getUserId(), other));
		assertEquals(slots + 1, (int) GameHost.read(game, () -> User.getCollectableCount("inviteslotcollectable")));
		assertTrue(StandInState.waitFor(() -> StandInState.player(User.getUserId()), "\"inviteslotcollectable\":" + (slots + 1)));
		assertTrue(StandInState.player(other).contains("\"gifts\":[]") && StandInState.player(User.getUserId()).contains("\"gifts\":[]"));
	}

	// S10: the default neighbour's town visited from the neighbours tab, and home again.
	@Test(timeout = 120000)
	public void visitNeighbourAndReturn() throws Exception {
		register("gardener_7");
		comeBack();
		tap("social_friends");
		tap("social_visit_button");
		assertTrue(game.waitUntil(() -> KiwiGame.isNeighborVillage && KiwiGame.gState == KiwiGame.GState.ALL_LOADED, 30000));
		assertEquals(117L, (long) GameHost.read(game, () -> KiwiGame.visitingNeighbor.userId));
		tap("hud_return_home_button");
		assertTrue(game.waitUntil(() -> !KiwiGame.isNeighborVillage && KiwiGame.gState == KiwiGame.GState.ALL_LOADED, 30000));
	}

	// S2: a community id typed into the register popup: too short, inappropriate and taken ids are
	// refused, a valid one is accepted, a picture picked and the profile kept by game and server.
	@Test(timeout = 120000)
	public void registerCommunityId() throws Exception {
		secondPlayer("taken_name");
		openPanel();
		openRegister();
		type("abc");
		refused();
		type("bad admin");
		refused();
		type("taken name");
		assertEquals("taken_name", idButton());
		tap("social_register_confirm_button");
		assertTrue(game.waitUntil(() -> ((TextButton) KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON)).touchable, 5000));
		assertNull(PopupGroup.findPopUp(WidgetId.PROFILE_PIC_POPUP));

		register("gardener_7");
		assertEquals("Gardener 7", GameHost.read(game, () -> User.socialProfiles.get(SocialNetworkSource.KIWI).getNetworkUserName()));
		assertTrue(StandInState.player(User.getUserId()).contains("\"gardener_7\""));
	}

	/** From the open register popup (or the town): the id typed and confirmed, the picture picked. */
	private void register(String id) {
		if (PopupGroup.findPopUp(WidgetId.KIWI_REGISTER_POPUP) == null) {
			openPanel();
			openRegister();
		}
		type(id);
		tap("social_register_confirm_button");
		assertTrue(shownPopup(WidgetId.PROFILE_PIC_POPUP));
		game.runFrames(60); // its first draw lays it out, then its opening bounce
		tapTileFoot("profile_pic");
		tap("social_profile_pic_confirm_button");
		assertTrue(game.waitUntil(() -> User.socialProfiles.get(SocialNetworkSource.KIWI) != null, 20000));
	}

	/**
	 * A second player asks this one to be neighbours; this player closes the panel, leaves the game,
	 * comes back and opens the panel, which refreshes. Returns the second player's id.
	 */
	private String requestFromSecondPlayer() throws Exception {
		String other = secondPlayer("neighbour_1");
		TownPlay.call("/social/invite?user_id=" + other + "&network_source=kiwi&to_network_user_ids=" + User.getUserId());
		comeBack();
		return other;
	}

	/** A registered player accepts a second player's request from the inbox; returns its id. */
	private String acceptedNeighbour() throws Exception {
		if (User.socialProfiles.get(SocialNetworkSource.KIWI) == null)
			register("gardener_7");
		String other = requestFromSecondPlayer();
		tap("social_accept_request_button");
		return other;
	}

	/** The player closes the panel, leaves the game, comes back and opens the panel, which refreshes. */
	private void comeBack() {
		tap("close_button");
		controller.pause();
		controller.resume();
		assertTrue(GameHost.waitForTown(game));
		openPanel();
		assertTrue("no refresh", game.waitUntil(() -> SocialWidget.isRefreshed, 10000));
	}

	// S15: the quest before the social quest (reach level 6), done at once by a level-6 player, opens the
	// social quest; registering a community id completes its task.
	@Test(timeout = 180000)
	public void socialQuestTaskDoneOnRegister() throws Exception {
		String userId = User.getClientSideUserId();
		TownPlay.sync(game);
		GameHost.finish(controller);
		TownPlay.call("/quests/update_state?user_id=" + userId + "&quest_id=q_bigtown&state=activated");
		controller = TownPlay.start();
		game = controller.get();
		// the player opens that quest: its intro, its task list, its outro
		closePopups();
		tap("quest_icon");
		tap("quest_intro_next_button");
		tap("close_button");
		tap("quest_intro_next_button");
		assertTrue(game.waitUntil(() -> KiwiGame.uiStage.getWidget(WidgetId.HUD_SOCIAL_BUTTON).width > 0, 10000));
		game.runFrames(30);
		QuestTask task = GameHost.read(game, () -> Quest.activeQuests.stream().filter(q -> q.id.equals("q_social")).findFirst().get().getQuestTasks().get(0));
		assertFalse(task.isCompleted());
		register("gardener_7");
		assertTrue(game.waitUntil(task::isCompleted, 5000));
	}

	// S9: the wood a lodge bought in the market needs, asked of a neighbour from its complete-asset
	// popup: the request reaches the neighbour's inbox on the server.
	@Test(timeout = 180000)
	public void askNeighbourForWood() throws Exception {
		String other = acceptedNeighbour();
		tap("close_button");
		closePopups();
		tap("hud_market_button");
		tap("market_category_button:townbldgs");
		TownPlay.tap(game, a -> "shop_buy_button".equals(a.name) && a.parent instanceof ShopItem && ((ShopItem) a.parent).backedAsset.id.equals("lodge"));
		game.runFrames(30);
		tap("edit_confirm_button");
		tap("edit_cancel_button"); // it stamps: the next one is offered, and declined
		assertTrue(game.waitUntil(() -> !KiwiGame.gameStage.purchaseMode, 5000));
		PlaceableActor lodge = Town.actor(game, "lodge");
		Town.toMiddle(game, lodge);
		Thread.sleep(500); // a second tap within 0.4 s would be a double tap
		Town.tapFoot(game, lodge);
		game.runFrames(30);
		tap("social_ask_friend_button");
		tapTileFoot("social_invite_button");
		tap("social_request_collectables_button");
		assertTrue(StandInState.waitFor(() -> StandInState.player(other), "\"name\":\"woodcollectable\""));
	}

	// Rule: the day's invite cap counts the invites the server says were sent today; at the cap a
	// friend can't be picked.
	@Test(timeout = 120000)
	public void noInvitePastTheDailyCap() throws Exception {
		secondPlayer("friend_one");
		register("gardener_7");
		TownPlay.call("/social/invite?user_id=" + User.getUserId() + "&network_source=kiwi&to_network_user_ids=1,2,3,4,5,6,7,8,9,10");
		comeBack();
		assertEquals(10, (int) GameHost.read(game, () -> User.userSocialData.invitesSent));
		tap("social_invites");
		tapTileFoot("social_network_tile:kiwi");
		assertTrue(shownPopup(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET));
		game.runFrames(60);
		tapTileFoot("social_friend_container");
		assertTrue(shownPopup(WidgetId.MAX_INVITE_POPUP));
		assertFalse(GameHost.read(game, () -> ((SelectInviteContainer) KiwiGame.uiStage.getWidget("social_friend_container")).isSelected()));
	}

	// Rule: accepting a community request takes a free neighbour slot; with none left the slot shop
	// opens and the request stays pending. S12: a slot bought there with gold.
	@Test(timeout = 120000)
	public void acceptNeedsAFreeSlot() throws Exception {
		register("gardener_7");
		String other = requestFromSecondPlayer();
		GameHost.read(game, () -> User.getCollectables().put("inviteslotcollectable", 0));
		tap("social_accept_request_button");
		assertTrue(shownPopup(WidgetId.SOCIAL_INVITE_SLOT_BUY_POPUP));
		assertEquals(0, neighbourStatus(User.getUserId(), other));
		assertFalse(GameHost.read(game, () -> SocialNeighbor.getAllNeighbors().stream().anyMatch(n -> n.userId == Long.parseLong(other))));

		// S12: one slot bought there with gold, the request is accepted with it
		game.runFrames(30);
		tapTileFoot("refill_option_button_one");
		assertEquals(1, (int) GameHost.read(game, () -> User.getCollectableCount("inviteslotcollectable")));
		assertEquals(0, (int) GameHost.read(game, () -> User.getResourceCount(Resource.GOLD)));
		assertNull(PopupGroup.findPopUp(WidgetId.SOCIAL_INVITE_SLOT_BUY_POPUP));
		tap("social_accept_request_button");
		assertTrue(StandInState.waitFor(() -> "" + neighbourStatus(other, User.getUserId()), "1"));
	}

	/** The register popup opened from the community tile, after its opening bounce. */
	private void openRegister() {
		tap("social_invites");
		tap("social_register_button");
		assertTrue(shownPopup(WidgetId.KIWI_REGISTER_POPUP));
		game.runFrames(60);
	}

	/** The register popup refused the typed id: its message is closed, the id is not sent. */
	private void refused() {
		assertTrue(shownPopup(WidgetId.INAPPROPRIATE_NAME_POPUP));
		tap("yes_button");
		assertNull(PopupGroup.findPopUp(WidgetId.INAPPROPRIATE_NAME_POPUP));
	}

	private String idButton() {
		return GameHost.read(game, () -> ((TextButton) KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON)).getText().toString());
	}

	/**
	 * The panel from the HUD's social button. A level-6 player's game shows the running features'
	 * popups at the start and on coming back: each is closed with BACK, as a player closes it, and
	 * the button is tapped once none has come for three seconds.
	 */
	private void openPanel() {
		for (int i = 0; i < 5 && !GameHost.read(game, () -> PopupGroup.isPopupVisible(WidgetId.SOCIAL_WIDGET)); i++) {
			closePopups();
			TownInput.tap(game, "hud_social_button");
			game.runFrames(30);
		}
		assertTrue("no social panel", shownPopup(WidgetId.SOCIAL_WIDGET));
	}

	/** The running features' popups, each closed with BACK, until none has come for three seconds. */
	private void closePopups() {
		for (int quiet = 0, i = 0; i < 60 && quiet < 6; i++) {
			game.runFrames(30);
			quiet = GameHost.read(game, PopupGroup::hasNoVisiblePopup) ? quiet + 1 : 0;
			if (quiet == 0)
				game.key(Input.Keys.BACK);
		}
	}

	/** A tap on the widget of that name, then the frames a popup takes to open. */
	private void tap(String widget) {
		TownInput.tap(game, widget);
		game.runFrames(30);
	}

	/** A tap on the foot of a tile (its picture, a plain image, takes the taps on its middle). */
	private void tapTileFoot(String name) {
		int[] at = GameHost.read(game, () -> {
			Actor tile = KiwiGame.uiStage.getWidget(name);
			float x = tile.width / 2, y = 12;
			for (Actor a = tile; a != null; a = a.parent) {
				x += a.x;
				y += a.y;
			}
			return new int[] { Math.round(x), Gdx.graphics.getHeight() - Math.round(y) };
		});
		TownInput.tapAt(game, at[0], at[1]);
		game.runFrames(30);
	}

	private boolean shownPopup(WidgetId id) {
		return game.waitUntil(() -> PopupGroup.findPopUp(id) != null, 5000);
	}

	/** The status of the relation of player a to b as the stand-in keeps it (-1: none). */
	private static int neighbourStatus(String a, String b) {
		String text = StandInState.player(a);
		if (text.isEmpty())
			return -1;
		JsonObject neighbors = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("social").getAsJsonObject("neighbors");
		return neighbors.has(b) ? neighbors.getAsJsonObject(b).get("status").getAsInt() : -1;
	}

	/** Another player of the stand-in, with a community id; returns its user id. */
	private static String secondPlayer(String kiwiName) throws Exception {
		String id = TownPlay.call("/users/new?device_id=second-" + kiwiName).get("itemId").getAsString();
		TownPlay.call("/social/new_kiwi_user?user_id=" + id + "&name=" + kiwiName + "&profile_pic_id=bearcub");
		return id;
	}

	/** Taps the id button of the register popup and types the text into the dialog it opens. */
	private void type(String text) {
		type("social_kiwi_register_input_button", text);
	}

	/** Taps an input button and types the text into the system dialog it opens. */
	private void type(String button, String text) {
		tap(button);
		assertTrue("no text dialog", game.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) Shadows.shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.runFrames(10);
	}
}
