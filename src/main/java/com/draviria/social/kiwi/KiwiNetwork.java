package com.draviria.social.kiwi;

import com.draviria.social.AppRequestHandler;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.FriendHandler;
import com.draviria.social.LoginHandler;
import com.draviria.social.PublishHandler;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;

import java.util.Set;

/**
 * The game's own community network (KIWI). Its native handler (ATKiwiNetworkSocialHandler) answers
 * "/me" from the stored profile and "/me/friends" from the game server.
 *
 * Social protocol with the game server. Not fixed by the code: the values and names below are this
 * project's choice, and the stand-in server uses the same. Paths are the ServerAction ones; every
 * reply is {"status":"success","itemId":"<text>"} and the client reads only itemId.
 *
 * Status numbers:
 *   neighbour request (AllNeighborsDetail.NeighborRequestStatus, sent as request_response):
 *     REQUESTPENDING 0, REQUESTACCEPTED 1, REQUESTREJECTED 2, REQUESTNEWPENDING 3 (request to or
 *     from a player who joined through an invite), REQUESTNEWACCEPTED 4.
 *   gift (PendingSocialGift.PendingSocialGiftStatus, sent as social_gift_status and accepted):
 *     GIFTREQUEST 0, GIFTREQUESTACCEPTED 1, GIFTSEND 2, GIFTSENDACCEPTED 3, GIFTSENTFROMREQUEST 4,
 *     REJECTED 5.
 *
 * JSON objects (field names are the keys):
 *   social user (userSocialProfiles[]): {"userId":long,"networkSource":"kiwi","networkUserId":"..",
 *     "networkUserName":"..","picture":"<profile pic id>","gameId":"3"}. A KIWI network user id is
 *     the player's game user id in decimal.
 *   userSocialData: {"giftsSent","giftsAccepted","giftsRequested","invitesSent",
 *     "invitesSentInLastMonth","fbInvitesSent"} (ints, counted per day by the server).
 *   neighbour relation (userAllNeighborDetails[]): {"userId":long (other player, -1 if none yet),
 *     "networkSource","networkUserId","networkUserName","picture","gameId":"3","status":int,
 *     "isFromUserSide":1 if this player sent the request else 0,"requestTime":epoch s,
 *     "lastGiftTime":epoch s,"lastGiftRequestedTime":epoch s}. One entry per relation and side.
 *   inbox gift (pendingSocialGifts[]): {"socialGiftReqId":long,"fromUserId":long (a neighbour),
 *     "name":"<resource or collectable id>","type":"resource"|"collectable","quantity":int,
 *     "status":int,"expiry_date":"EEE, d MMM yyyy HH:mm:ss Z"}.
 *   pendingAcknowledgedTownVisits[]: {} (nothing is read).
 *   The diff reply (UserDataWrapper) carries the five arrays/objects above under those names.
 *
 * itemId per call:
 *   /social/check_existing       {"type":"new"} without a KIWI profile, else
 *                                {"type":"old","id":"<networkUserId>","name":"<name>"}
 *   /social/validate_id          {"id":"<kiwi_id>","valid":"true"|"false"} (false: name taken)
 *   /social/new_kiwi_user        {"id":"<networkUserId>","name":"<name>","picture":"<profile_pic_id>"},
 *                                or {"id":"exists","name":"<name>"} when the name is taken
 *   /social/recommended_friends  {"data":[{"id":"<networkUserId>","name":"..","picture":".."}]}
 *   /social/search               {"data":[{"id","name","picture","installed":true}]} ("data":[] if none)
 *   /social/notifications and /social/register_return_invite: bare members with single quotes,
 *     no braces: 'userAllNeighborDetails':[..],'pendingSocialGifts':[..],'inviteSlotCount':N
 *     (N < 0 keeps the client's count),'inviteSent':N,'fbInvitesSent':N. Values hold no quotes.
 *   every other social call       "" (the server updates its state):
 *     invite: a pending relation per to_network_user_ids, on both sides;
 *     respond_invite: request_response 1 or 4 makes both players neighbours, 2 drops the request;
 *     remove_neighbors: drops the relation on both sides;
 *     send_gifts: a pendingSocialGift with status social_gift_status for each of to_users,
 *       expiring expiry_time seconds from now;
 *     respond_gift: accepted 3 or 5 drops the gift; 1 drops it and sends the asker a gift of
 *       status 4 from the answering player.
 */
public class KiwiNetwork extends BaseSocialNetwork {

	/**
	 * A KIWI request with no path of its own.
	 */
	public static class KiwiNetworkRequestHandler extends SocialNetworkRequestHandler<Object> {
		public KiwiNetworkRequestHandler() {
			super(SocialNetworkSource.KIWI.getSocialNetwork());
		}
	}

	public KiwiNetwork() {
		super(SocialNetworkSource.KIWI);
	}

	@Override
	public LoginHandler getLoginHandler() {
		LoginHandler loginHandler = new LoginHandler(this);
		loginHandler.requestPath = "/me";
		return loginHandler;
	}

	@Override
	public FriendHandler getSocialFriendsHandler() {
		return getSocialFriendsHandler(null);
	}

	@Override
	public FriendHandler getSocialFriendsHandler(SocialUser currentUser) {
		FriendHandler friendHandler = new KiwiFriendHandler(this, currentUser);
		friendHandler.requestPath = "/me/friends";
		return friendHandler;
	}

	@Override
	public FriendHandler getAllSocialFriendsHandler() {
		FriendHandler friendHandler = getSocialFriendsHandler(null);
		friendHandler.requestParams.put("type", "all");
		return friendHandler;
	}

	/**
	 * The community has no feed; nothing answers "/me/feed".
	 */
	@Override
	public PublishHandler getPublishHandler(PublishData publishData) {
		PublishHandler publishHandler = new PublishHandler(this);
		publishHandler.requestPath = "/me/feed";
		if (publishData.messsage != null) {
			publishHandler.requestParams.put("message", publishData.messsage);
		}
		return publishHandler;
	}

	/**
	 * The native handler answers app requests at once.
	 */
	@Override
	public AppRequestHandler getAppRequestHandler(boolean addTitle, Set<SocialUser> users) {
		AppRequestHandler appRequestHandler = new AppRequestHandler(this, addTitle, users);
		appRequestHandler.requestPath = "/apprequests";
		return appRequestHandler;
	}
}
