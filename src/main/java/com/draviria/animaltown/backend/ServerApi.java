/*
 * Builds query-string URLs for game events and hands them to a server sync manager, either queued
 * asynchronously or sent synchronously through ServerTask. Most public takeAction overloads, plus
 * the nested SocialServerApi and SalesAndFeatureServerApi helpers, assemble a URL with a private
 * builder, usually finish it with finalUrlWithResourcesAndTimestamp, and route it through
 * makeCallToServer. That method drops calls tied to a visited neighbor and counts the rest.
 * singleOutUrlInBatch and diffCall wrap a call in single-URL mode under changeBatchModeLock.
 * Shared static state holds the sync manager, referrer fields loaded once by
 * initializeReferrerDetails, a call counter that gates the absolute-resources snapshot, and a
 * nesting counter that disables that snapshot.
 */
package com.draviria.animaltown.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.SubscriptionPurchaseGameServerNotifier;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.crafting.CraftActor;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.PlanPurchaseGameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerRequestParam;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Static-only class, so every caller shares one sync manager, one referrer cache and one pair of
 * counters; setSyncManager must run before any asynchronous call can be queued.
 */
public class ServerApi {

    /**
     * Executes the asynchronous tasks. It stays null until setSyncManager runs; while it is null,
     * async calls are logged and lost, and getPendingActions dereferences it directly.
     */
    private static ServerSyncManager syncManager;
	/**
	 * Guards initializeReferrerDetails so the referrer preferences are read only once;
	 * resetReferrerDetails clears it, forcing a reload on the next builder call that asks for one.
	 */
	private static boolean isInitialised = false;
	/**
	 * Loaded by initializeReferrerDetails and overwritten by newUserIdURL, which is the only
	 * builder that puts it into a URL.
	 */
	private static String fbAttributionId;
	/**
	 * The utm fields start empty and keep those empty strings in any URL built before the first
	 * load. Builders that read them without calling initializeReferrerDetails, such as
	 * expansionActionURL, userExpansionActionURL, mgSlotsSpinActionURL and
	 * leQuestForceUpdateState, send whatever an earlier load stored.
	 */
	private static String utmSource = "";
    private static String utmCampaign = "";
    private static String utmMedium = "";
    private static String utmContent = "";
    private static String utmOther = "";
	/**
	 * Counts calls that makeCallToServer hands off. sendAbsResourcesToServer fires once it reaches
	 * 20, and the snapshot takeAction resets it to 0. Calls dropped during a visit, diffCall,
	 * inviteDefaultFriend and the snapshot itself do not add to it.
	 */
	private static int serverCallCount = 0;
	/**
	 * Nesting depth of disableSendingAbsResources calls. canSendAbsResources requires it to be 0,
	 * and resourceStringAddingPendingAxe adds it to the AXE value of a snapshot.
	 */
	private static int sendAbsResourcesDisableCount = 0;


	/**
	 * Held while single-URL mode is switched on, one call is made, and the mode is switched off
	 * again. Two threads using diffCall or singleOutUrlInBatch therefore cannot interleave and
	 * switch the mode off in the middle of each other's call.
	 */
	private static Object  changeBatchModeLock = new Object();
    /**
     * Actions dropped outright during a neighbor visit, checked before the user_id test in
     * makeCallToServer.
     */
    private static List<ServerAction> ignoreActionsOnVisit = Arrays.asList(ServerAction.DRAG, ServerAction.FLIP);

    /**
     * Reads the five utm values and the attribution id from preferences the first time it runs,
     * whether after start or after resetReferrerDetails. Later calls keep the cached values even
     * if the preferences change meanwhile.
     */
    public static void initializeReferrerDetails() {
        if(!isInitialised) {
            isInitialised = true;
            utmSource = User.getReferrerPreference("utm_source");
            utmCampaign = User.getReferrerPreference("utm_campaign");
            utmMedium = User.getReferrerPreference("utm_medium");
            utmContent = User.getReferrerPreference("utm_content");
            utmOther = User.getReferrerPreference("utm_other");
            fbAttributionId = User.getUserPreferences().getFBAttributionId();
        }
    }

	/**
	 * The caller's string becomes the head of the URL, so it must already hold the base path and
	 * query; the server-adjusted epoch time is appended as timestamp. The call goes straight to
	 * makeAsyncCallToServer, so the visit filter and serverCallCount never see it.
	 */
	public static void diffCall(String lastTimeStamp, GameServerNotifier gameServerNotifier) {
		String serializedUrl = lastTimeStamp + "&timestamp=" + Utility.getCurrentEpochTimeOnServer();
        synchronized (changeBatchModeLock) {
            // Single-URL mode is set on KiwiGame.serverSyncManager, while the task itself is
            // executed by the syncManager field.
            KiwiGame.serverSyncManager.setSingleURLMode(true);
            makeAsyncCallToServer(ServerAction.RESOURCES_DIFF, serializedUrl, gameServerNotifier);
            KiwiGame.serverSyncManager.setSingleURLMode(false);
        }
    }

	/**
	 * Every URL-based call except diffCall, the absolute-resources snapshot and
	 * inviteDefaultFriend passes through here. While the player is in a neighbor's village, DRAG
	 * and FLIP are dropped. So is any URL whose query has a user_id parameter equal to the
	 * neighbor id. For neighbor id 42, a URL containing "&user_id=42&" or ending in "&user_id=42"
	 * is not sent.
	 * Dropped calls return before the counter below, so they do not count toward the
	 * absolute-resources threshold.
	 */
	private static void makeCallToServer(ServerAction serverAction, String serializedUrl, GameServerNotifier gameServerNotifier, String getAlternateUrlOnTimeout, boolean isASync) {
        // While visiting a neighbor, calls made for the neighbor's user id are not sent
        if(KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor) {
            if(ignoreActionsOnVisit.contains(serverAction))
                return;
            // Either visit flag requires KiwiGame.visitingNeighbor to be set, because its userId
            // is read here without a null check.
            String visitingNeigborId = Long.toString(KiwiGame.visitingNeighbor.userId);
            // Matching on the '?' or '&' before the key and the '&' after the value keeps, for
            // neighbor id 4, parameters such as friend_user_id=4 or user_id=42 from matching.
            String delimitedUrl = serializedUrl + "&";
            if(delimitedUrl.contains("?user_id=" + visitingNeigborId + "&") || delimitedUrl.contains("&user_id=" + visitingNeigborId + "&"))
                    return;
        }
        if (isASync) {
			makeAsyncCallToServer(serverAction, serializedUrl, gameServerNotifier);
		} else {
			makeSyncCallToServer(serverAction, serializedUrl, gameServerNotifier, getAlternateUrlOnTimeout);
		}
		// The count rises after any hand-off, even when the async manager is missing or the sync
		// path stops because sending is off.
		serverCallCount++;
	}

	/**
	 * Sends the absolute snapshot only when nothing has disabled it and at least 20 counted calls
	 * have passed since the last snapshot. After 19 calls nothing happens; once the 20th is
	 * counted, the next call here sends it. The single-argument takeAction it invokes resets the
	 * counter.
	 */
	public static void sendAbsResourcesToServer() {
		if (canSendAbsResources() && serverCallCount >= 20) {
			takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
		}
	}

	/**
	 * Wraps the action, URL and notifier in a ServerTask and passes it to syncManager.execute.
	 * Without a manager the request is reported as a handled exception and lost. The nanoTime pair
	 * measures only this hand-off and is logged in DEBUG_MODE.
	 */
	private static void makeAsyncCallToServer(ServerAction serverAction, String serializedUrl, GameServerNotifier gameServerNotifier) {
		long tStart = System.nanoTime();
        if(syncManager != null) {
            syncManager.execute(new ServerTask(new ServerRequestParam(serverAction, serializedUrl, gameServerNotifier)));
        }
        else {
            Gdx.app.debug(ServerApi.class.getName(), "ERROR: syncManager is NULL. Can't make the call to the server");
            KiwiGame.deviceApp.logHandledExceptions(new Exception("syncManager is Null"));
        }
        long tEnd = System.nanoTime();
		if (ServerConfig.DEBUG_MODE)
			Gdx.app.debug("AT_PROFILER", "url: " + serializedUrl + " async execute took " + (tEnd - tStart) + " nanoseconds");
	}

    /**
     * Logs a DEBUG_MODE warning, then sends through ServerTask.takeActionWithURL instead of the
     * sync manager's queue; getAlternateUrlOnTimeout is passed along unchanged.
     */
    private static void makeSyncCallToServer(ServerAction serverAction, String serializedUrl, GameServerNotifier gameServerNotifier, String getAlternateUrlOnTimeout) {
		warnSyncCall();
		takeActionWithURL(serverAction, serializedUrl, gameServerNotifier, getAlternateUrlOnTimeout);
	}

    /**
     * Unlike the UserAsset overload, this answers true when sending is switched off, and false
     * only when the actor has no base tile. Coordinates come from that tile's iso position rather
     * than userAsset.x/y. The actor itself is passed on as the response notifier.
     */
    @Deprecated
	public static boolean takeAction(ServerAction serverAction, PlaceableActor baseActor, Map<Resource, Integer> diffResourcePropertiesMap, boolean isASync) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return true;
		}
		TileActor tileActor = baseActor.getBasePrimaryTile();
		if(tileActor == null){
			Gdx.app.error("ServerApi", "Base primary tile is null : " + serverAction + " " + baseActor);
			return false;
		}
		Craftitem craftitem = null;
		// The craft item id is stored on the user asset before the URL is built. The same
		// craftitem is appended to ACTIVITY_START, ACTIVITY_CANCEL and SPEED_UP URLs.
		if(baseActor instanceof CraftActor) {
			craftitem = ((CraftActor)baseActor).getCraftitem();
			if(craftitem != null)
			 baseActor.userAsset.setCraftitem(craftitem.id);
		}
		// -1 means no count. Only an explore ACTIVITY_START on a lost-cargo actor replaces it:
		// each lost-cargo asset that is exploring in transition, or is in its last state, counts,
		// plus one for the asset starting now. Two in transition and one finished give 4.
		int num_assets_inuse = -1;
		if(baseActor instanceof LostCargoActor && serverAction.equals(ServerAction.ACTIVITY_START) && baseActor.userAsset.getState().getActivity().isExplore()) {
			int numActiveJobCount = 0;
			for(UserAsset asset : UserAssetRenderer.lostCargoAssetList) {
				if((asset.getState().getActivity().isExplore() && asset.isInTransition()) || asset.getState().isLastState()) {
					numActiveJobCount += 1;
				}
			}
			num_assets_inuse = numActiveJobCount + 1;
		}
		String serializedUrl = actionURL(serverAction, User.getUserId(), baseActor.userAsset, tileActor.isoX, tileActor.isoY,
                diffResourcePropertiesMap, baseActor.getElapsedTime(), craftitem, num_assets_inuse);
        // Gift actors and speed-ups go out in single-URL mode; every other action takes the
        // ordinary makeCallToServer path.
        if(baseActor instanceof NeighborGiftActor || serverAction.equals(ServerAction.SPEED_UP)) {
            singleOutUrlInBatch(serverAction, serializedUrl, baseActor, null, isASync);
        }
        else {
            makeCallToServer(serverAction, serializedUrl, baseActor, null, isASync);
        }
		return true;
	}

    /**
     * Returns false when sending is off and true once the URL is handed on. Position comes from
     * userAsset.x/y and elapsed time is 0, so a SPEED_UP sends time_taken=0. No craft item, asset
     * count or notifier is passed.
     */
    public static boolean takeAction(ServerAction serverAction, UserAsset userAsset, Map<Resource, Integer> diffResourcePropertiesMap, boolean isASync) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return false;
        }
        String serializedUrl = actionURL(serverAction, User.getUserId(), userAsset, userAsset.x, userAsset.y,
                diffResourcePropertiesMap, 0, null, -1);
        makeCallToServer(serverAction, serializedUrl, null, null, isASync);
        return true;
    }

    /**
     * With a null location the location parameter is left out; otherwise the value is appended as
     * given. No resource diff or timestamp is added.
     */
    public static void takeResetExpansionAction(ServerAction serverAction, boolean isASync, String location) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String serializedUrl = (location == null)
                ?ServerConfig.RESET_USER_EXPANSION_URL + "user_id=" + User.getUserId()
                :ServerConfig.RESET_USER_EXPANSION_URL + "user_id=" + User.getUserId()
                + "&location=" + location;
        makeCallToServer(serverAction, serializedUrl, null, null, isASync);
    }


	/**
	 * Border expansion keyed by actors: the added and deleted lists are encoded by
	 * expansionActionURL, and the border actor serves as notifier.
	 */
	public static void takeAction(ServerAction serverAction, BorderActor baseActor, List<BorderActor> addedBorders, List<BorderActor> deletedBorders, Map<Resource, Integer> diffResourcePropertiesMap, boolean isASync) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String serializedUrl = expansionActionURL(serverAction, User.getUserId(), baseActor, addedBorders, deletedBorders, diffResourcePropertiesMap);
		makeCallToServer(serverAction, serializedUrl, baseActor, null, isASync);
	}

	/**
	 * Expansion keyed by coordinates rather than actors. baseActor only adds its tile position to
	 * the URL, and no notifier is passed.
	 */
	public static void takeAction(ServerAction serverAction, String level, List<UserExpansion> addedExpansions, List<UserExpansion> deletedExpansions, Map<Resource, Integer> diffResourcePropertiesMap, boolean isASync, BorderActor baseActor) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String serializedUrl = userExpansionActionURL(serverAction, User.getUserId(), level, addedExpansions, deletedExpansions, diffResourcePropertiesMap, baseActor);
		makeCallToServer(serverAction, serializedUrl, null, null, isASync);
	}

	/**
	 * Does nothing unless both the registration config flag and the general send switch are on. It
	 * is always asynchronous, and the URL carries device, android and app-version ids but no
	 * timestamp.
	 */
	public static void takeAction(ServerAction serverAction, String registration_id) {
		if (!Config.GCM_ENABLED) {
			return;
		}
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
		String serializedUrl = ServerConfig.GCM_REGISTRATION_URL + "user_id=" + User.getUserId() + "&registration_id=" + registration_id + "&is_gcm=" + 1 +
			"&device_id=" + User.getUserPreferences().getDeviceId() + "&android_id=" + User.getUserPreferences().getAndroidId() + "&app_version=" +  User.getUserPreferences().getAppVersion();
		makeCallToServer(serverAction, serializedUrl, null, null, true);
	}

	/**
	 * Only DRAG and FLIP with a non-empty set send anything; any other action, or an empty set, is
	 * ignored. The first actor in the set's iteration order serves as notifier.
	 */
	public static void takeAction(ServerAction serverAction, Set<PlaceableActor> selectedAssets, boolean isASync) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		if (ServerAction.DRAG.equals(serverAction) && selectedAssets.size() > 0) {
			PlaceableActor actor = selectedAssets.iterator().next();
			String serializedUrl = dragActionURL(serverAction, User.getUserId(), selectedAssets);
			makeCallToServer(serverAction, serializedUrl, actor, null, isASync);
		} else if(ServerAction.FLIP.equals(serverAction) && selectedAssets.size() > 0) {
			PlaceableActor actor = selectedAssets.iterator().next();
			String serializedUrl = flipActionURL(serverAction, User.getUserId(), selectedAssets);
			makeCallToServer(serverAction, serializedUrl, actor, null, isASync);
		}
	}

	/**
	 * "subs" in any letter case selects the subscription URL and notifier; null or any other value
	 * is treated as a one-time purchase. The store receipt fields are appended after the resource
	 * diff and timestamp that the builder already added. The call is singled out.
	 */
	public static void takeAction(ServerAction serverAction, Plan plan, String orderId, String extra_params, String CollectableString, String questId, String multiplier, Map<Resource, Integer> diffResourcePropertiesMap, String packageName, String purchaseToken, String notificationId, String devPayload, long purchaseTime, long nonce, String iapVersion, String purchaseType, boolean isASync) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String userId = User.getUserId();
		String serializedUrl = "", bodyOfUrl;
		GameServerNotifier gameServerNotifier;
		if(purchaseType != null && purchaseType.equalsIgnoreCase("subs")) {
			bodyOfUrl = subsPlanPurchaseURL(serverAction, userId, plan, orderId, extra_params, CollectableString, questId, multiplier, diffResourcePropertiesMap);
			gameServerNotifier = SubscriptionPurchaseGameServerNotifier.subscriptionPurchaseGameServerNotifier;
		}
		else {
			bodyOfUrl = planPurchaseURL(serverAction, userId, plan, orderId, extra_params, CollectableString, questId, multiplier, diffResourcePropertiesMap);
			gameServerNotifier = PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier;
		}
		serializedUrl = bodyOfUrl + "&packageName=" + packageName + "&purchaseToken=" + purchaseToken + "&nonce=" + nonce + "&notificationId=" + notificationId + "&purchaseTime=" + purchaseTime + "&devPayload=" + devPayload + "&iap_version=" + iapVersion;
		singleOutUrlInBatch(serverAction, serializedUrl, gameServerNotifier, null, isASync);
	}

	/**
	 * Used for purchases without a store receipt. A token is made from the current millis and the
	 * user id: at 1000 ms for user u7 with order X, order_id becomes 1000u7orIdX and purchaseToken
	 * becomes 1000u7pt. This path does not use single-URL mode.
	 */
	public static void takeAction(ServerAction serverAction, Plan plan, String orderId, String extra_params, String CollectableString, String questId, String multiplier, Map<Resource, Integer> diffResourcePropertiesMap, String purchaseType, boolean isASync) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String userId = User.getUserId();
		String  serializedUrl = "", bodyOfUrl = "";
		String purchaseToken = Long.toString(System.currentTimeMillis()) + User.getUserId();
		GameServerNotifier gameServerNotifier;
		if(purchaseType != null && purchaseType.equalsIgnoreCase("subs")) {
			bodyOfUrl = subsPlanPurchaseURL(serverAction, userId, plan, purchaseToken + "orId" + orderId, extra_params, CollectableString, questId, multiplier, diffResourcePropertiesMap);
			gameServerNotifier = SubscriptionPurchaseGameServerNotifier.subscriptionPurchaseGameServerNotifier;
		}
		else {
			bodyOfUrl = planPurchaseURL(serverAction, userId, plan, purchaseToken + "orId" + orderId, extra_params, CollectableString, questId, multiplier, diffResourcePropertiesMap);
			gameServerNotifier = PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier;
		}
		serializedUrl = bodyOfUrl + "&purchaseToken=" + purchaseToken + "pt";
		makeCallToServer(serverAction, serializedUrl, gameServerNotifier, null, isASync);
	}

	/**
	 * The two outfit actions each choose a builder, and the call is always asynchronous. The
	 * outfit URLs carry neither a timestamp nor a resource diff.
	 */
	public static void takeAction(ServerAction serverAction, long user_animal_helper_id, String outfitId) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}
		String serializedUrl = null;
		if(serverAction == ServerAction.HELPER_OUTFIT_PURCHASE_AND_UPDATE) {
			serializedUrl = purchaseAndUpdateOutfitURL(serverAction, User.getUserId(), user_animal_helper_id, outfitId);
		}
		else if(serverAction == ServerAction.HELPER_OUTFIT_UPDATE){
			serializedUrl = updateOutfitURL(serverAction, User.getUserId(), user_animal_helper_id, outfitId);
		}
		makeCallToServer(serverAction, serializedUrl, null, null, true);
	}

	/**
	 * Sends both asset names, category, ratio and cost. The null map means no resource diff is
	 * added, only url_timestamp and the potential_hacker flag.
	 */
	private static String bogoPurchaseURL(ServerAction serverAction, String userId, int level, int ratio, String assetcategory, String asset1, String asset2, int cost) {
		String serializedUrl;
		serializedUrl = ServerConfig.PURCHASE_BOGO_ITEMS + "user_id=" + userId + "&level=" + level + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&assetcategory="+ assetcategory + "&asset1=" + asset1 + "&asset2=" + asset2 + "&ratio=" + ratio + "&cost=" + cost;
		return finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, null);
	}


	/**
	 * The level sent is the player's current XP level, and the call is always asynchronous.
	 */
	public static void takeAction(ServerAction serverAction, int cost, String asset1, String asset2, String assetcategory, int ratio) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String userId = User.getUserId();
		int level = User.getLevel(Resource.XP);
		String serializedUrl = bogoPurchaseURL(serverAction, userId, level, ratio, assetcategory, asset1, asset2, cost);
		makeCallToServer(serverAction, serializedUrl, null, null, true);
	}

	/**
	 * Only PURCHASE_PLAN does anything. Resource items become the diff map, where a repeated
	 * resource keeps the last quantity. If any item is not a resource, plan.assetPlansPurchase
	 * runs first. extra_params must be four comma fields with empties kept: "shop,tree,,7" gives
	 * source shop, asset_id tree, empty quest_id and activity_id 7. Any other field count becomes
	 * four empty strings.
	 */
	@Deprecated
	public static void takeAction(ServerAction serverAction, String product_id_kiwi, String orderId, String extra_params, boolean isASync) {
		if(serverAction == ServerAction.PURCHASE_PLAN) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER){
				return;
			}
			Plan plan = AssetHelper.getPlansWithProductId(product_id_kiwi);
			int planItemsSize = plan.getPlanItems().size();
			PlanItem[] items = plan.getPlanItems().toArray(new PlanItem[planItemsSize]);
			Map<Resource, Integer> diffResourcePropertiesMap = User.getNewResourceDifferenceMap();
			boolean hasNoResources = false;
			for(int i =0 ;i<planItemsSize; i++) {
				if(items[i].getItem() instanceof DbResource)
					diffResourcePropertiesMap.put(items[i].getDBResource().getResource(), items[i].getQuantity());
				else {
					hasNoResources = true;
				}
			}
			if(hasNoResources) {
				plan.assetPlansPurchase(hasNoResources, false, isASync);
			}
			String[] extra = extra_params.split(",", -1);
			if (extra.length != 4) extra = new String[]{"", "", "", ""};
			takeAction(serverAction, plan, orderId, extra[0], extra[1], extra[2], extra[3], diffResourcePropertiesMap, "inapp", isASync);
		}
	}

	/**
	 * A null plan is reported as id -1, cost -1 and name unknown; extra_params travels as
	 * failure_reason.
	 */
	public static void takeAction(ServerAction serverAction, Plan plan, String orderId, String extra_params, Map<Resource, Integer> diffResourcePropertiesMap, String iap_version, boolean isASync) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		int planId = -1;
		double cost = -1;
		String name = "unknown";
		if (plan != null){
			planId = plan.id;
			cost = plan.getActualCost();
			name = plan.name;
		}
		String serializedUrl = planPurchaseFailureURL(serverAction, User.getUserId(), planId, orderId, cost, name, extra_params, iap_version, diffResourcePropertiesMap);
		makeCallToServer(serverAction, serializedUrl, null, null, isASync);
	}

	/**
	 * QUEST_TASK_UPDATE and QUEST_TASK_SKIP each select a builder; for any other action the URL
	 * stays empty.
	 */
	public static void takeAction(ServerAction serverAction, QuestTask questTask, Map<Resource, Integer> diffResourcePropertiesMap, boolean isASync) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String serializedUrl = "";
		if(serverAction == ServerAction.QUEST_TASK_UPDATE){
			serializedUrl = questTaskUpdateURL(serverAction, User.getUserId(), questTask, diffResourcePropertiesMap);
		} else if(serverAction == ServerAction.QUEST_TASK_SKIP){
			serializedUrl = questTaskSkipURL(serverAction, User.getUserId(), questTask, diffResourcePropertiesMap);
		}
		makeCallToServer(serverAction, serializedUrl, null, null, isASync);
	}

	/**
	 * Only QUEST_UPDATE builds a URL, which encodes the quest together with its parent quests.
	 */
	public static void takeAction(ServerAction serverAction, Quest quest, List<Quest> parentQuests, Map<Resource, Integer> diffResourcePropertiesMap, boolean isASync){
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String serializedUrl = null;
		if(serverAction == ServerAction.QUEST_UPDATE){
			serializedUrl = questUpdateURL(serverAction, User.getUserId(), quest, parentQuests, diffResourcePropertiesMap);
		}
		makeCallToServer(serverAction, serializedUrl, null, null, isASync);
	}

	/**
	 * QUEST_SKIP and QUEST_FORCE_UPDATE_STATE each select a builder.
	 */
	public static void takeAction(ServerAction serverAction, Quest quest, Map<Resource, Integer> diffResourcePropertiesMap, boolean isASync) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String serializedUrl = null;
		if(serverAction == ServerAction.QUEST_SKIP) {
			serializedUrl = questSkipURL(serverAction, User.getUserId(), quest, diffResourcePropertiesMap);
		} else if(serverAction == ServerAction.QUEST_FORCE_UPDATE_STATE){
			serializedUrl = leQuestForceUpdateState(serverAction, User.getUserId(), quest, diffResourcePropertiesMap);
		}
		makeCallToServer(serverAction, serializedUrl, null, null, isASync);
	}

    /**
     * Generic path: args alternate key and value. The Object[] passes straight through, so
     * getUrl's overload without a resource map always runs here. Finishing receives a null map, so
     * only the timestamp and flag are added, never a resource diff.
     */
    public static void takeAction(ServerAction serverAction,  boolean isASync, Object... args) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String serializedUrl = getUrl(serverAction, args);
        if(serializedUrl != null) {
            makeCallToServer(serverAction, finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, null), null, null, isASync);
        }
    }


	/**
	 * Order of the query: base fields, activity_type, then each params entry in map iteration
	 * order, each appended as given. Next comes the visited neighbor id whenever one is set,
	 * whatever the visit flags say, then the village flag, and last the resource diff and
	 * timestamp.
	 */
	public static void takeAction(ServerAction serverAction, Map<Resource, Integer> diffResourcePropertiesMap, String extra_params, Map<String, String> params, boolean isASync) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String userId = User.getUserId();
		String serializedUrl =  ServerConfig.MINI_GAME_RESOURCE_UPDATE + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP) +
				"&activity_type="+extra_params;
		if (params != null && params.size() > 0) {
			for (Entry<String, String> entry : params.entrySet()) {
			serializedUrl += "&"+entry.getKey() + "=" + entry.getValue();
			}
		}
		if(KiwiGame.visitingNeighbor != null){
			serializedUrl = serializedUrl +"&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
		}
		serializedUrl = serializedUrl +"&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcePropertiesMap);
		makeCallToServer(serverAction, serializedUrl, null, null, isASync);

	}

	/**
	 * Same layout as the mini-game update, minus activity_type, sent to the feature-update
	 * endpoint.
	 */
	public static void takeAction(ServerAction serverAction, Map<Resource, Integer> diffResourcePropertiesMap, Map<String, String> params, boolean isASync) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String userId = User.getUserId();
		String serializedUrl =  ServerConfig.FEATURE_RESOURCE_UPDATE + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP);
		if (params != null && params.size() > 0) {
			for (Entry<String, String> entry : params.entrySet()) {
				serializedUrl += "&"+entry.getKey() + "=" + entry.getValue();
			}
		}
		if(KiwiGame.visitingNeighbor != null){
			serializedUrl = serializedUrl +"&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
		}
		serializedUrl = serializedUrl +"&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcePropertiesMap);
		makeCallToServer(serverAction, serializedUrl, null, null, isASync);

	}

	/**
	 * The switch only chooses the endpoint, and FETCH keeps the default. No resource diff or
	 * timestamp is added, and the call is singled out with the caller's notifier.
	 */
	public static void takeAction(ServerAction serverAction, Map<String, String> params, GameServerNotifier gameServerNotifier, boolean isASync, JackpotPopup.JackpotAction action) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}

		String url = ServerConfig.JACKPOT_DATA_URL;
		switch(action){
			case FETCH:
				url = ServerConfig.JACKPOT_DATA_URL;
				break;
			case REWARD:
				url = ServerConfig.JACKPOT_CALCULATE_REWARDS;
				break;
			case USER_DATA:
				url = ServerConfig.JACKPOT_USER_DATA;
				break;
		}

		String userId = User.getUserId();
		String serializedUrl =  url + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP);
		if (params != null && params.size() > 0) {
			for (Entry<String, String> entry : params.entrySet()) {
				serializedUrl += "&"+entry.getKey() + "=" + entry.getValue();
			}
		}
		if(KiwiGame.visitingNeighbor != null){
			serializedUrl = serializedUrl +"&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
		}
		serializedUrl = serializedUrl +"&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
		singleOutUrlInBatch(serverAction, serializedUrl, gameServerNotifier, null, isASync);

	}

	/**
	 * QUEST_UPDATE_STATE ignores newExpiryTimeInMilli; QUEST_ACTUAL_EXPIRY_TIME sends it as
	 * expiry_time.
	 */
	public static void takeAction(ServerAction serverAction, Quest quest, long newExpiryTimeInMilli, boolean isASync) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String serializedUrl = null;
		if(serverAction == ServerAction.QUEST_UPDATE_STATE){
			serializedUrl = questUpdateStateURL(serverAction, User.getUserId(), quest);
		}
		else if(serverAction == ServerAction.QUEST_ACTUAL_EXPIRY_TIME) {
			serializedUrl = questSetActualExpiryTime(serverAction, User.getUserId(), quest, newExpiryTimeInMilli);
		}
		makeCallToServer(serverAction, serializedUrl, null, null, isASync);
	}


	/**
	 * The helper actor is the notifier, and asset is read only for HELPER_ACT.
	 */
	public static void takeAction(ServerAction serverAction, HelperActor actor, PlaceableActor asset, Map<Resource, Integer> deltaMap, boolean async) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String serializedUrl = animalHelperURL(serverAction, actor, asset, deltaMap);
		makeCallToServer(serverAction, serializedUrl, actor, null, async);
	}

	/**
	 * Loads referrer data, then sends the level change with device and ad identifiers. The local
	 * social profile, when present, is appended after the timestamp, so it always comes last in
	 * the URL.
	 */
	public static void takeAction(ServerAction serverAction, String levelId, String levelType, int newLevel, Map<Resource, Integer> diffResourcePropertiesMap, boolean isASync) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}
		initializeReferrerDetails();
		UserPreference preferences = KiwiGame.deviceApp.getPreference();
		String adid = preferences.getADID();
		String googlePlayServicesVersion = preferences.getGooglePlayServicesVersion();
		boolean isLimitTrackingEnabled = preferences.getIsLimitTrackingEnabled();
		String serializedUrl = ServerConfig.UPDATE_LEVEL_URL + "user_id=" + User.getUserId()  + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&level_id=" + levelId +  Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP)
				+ "&level_type=" + levelType + "&new_level=" + newLevel + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                + "&device_id=" + preferences.getDeviceId() + "&android_id=" + preferences.getAndroidId() + "&app_version=" + preferences.getAppVersion()
				+ "&adid=" + adid + "&is_limit_track_enabled=" + isLimitTrackingEnabled + "&play_services_version=" + googlePlayServicesVersion;
		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcePropertiesMap);
        SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
        if(socialUser != null)
            serializedUrl += "&kiwi_user_id=" + socialUser.networkUserId + "&kiwi_user_name=" + socialUser.getNetworkUserNameForServer() + "&picture=" + socialUser.picture;
		makeCallToServer(serverAction, serializedUrl, null, null, isASync);
	}

	public static void takeAction(ServerAction serverAction, UserDailyBonus userDailyBonus, Map<Resource, Integer> diffResourcePropertiesMap, boolean isASync) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String serializedUrl = dailyBonusUpdateURL(serverAction, User.getUserId(), userDailyBonus, diffResourcePropertiesMap);
		makeCallToServer(serverAction, serializedUrl, null, null, isASync);
	}

	/**
	 * Only CITIZEN_UNLOCKED builds a URL, with referrer fields loaded first; for any other action
	 * the URL stays empty.
	 */
	public static void takeAction(ServerAction serverAction, Citizen citizen, Map<Resource, Integer> diffResourcePropertiesMap, boolean isASync) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String serializedUrl = "";
		if(serverAction == ServerAction.CITIZEN_UNLOCKED) {
			initializeReferrerDetails();
			serializedUrl = ServerConfig.UNLOCKED_CITIZEN_URL + "user_id=" + User.getUserId()  + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&animal_citizen_id=" + citizen.id + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP)
                    + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
			serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcePropertiesMap);
		}
		makeCallToServer(serverAction, serializedUrl, null, null, isASync);
	}

	/**
	 * Any action other than the two collectable actions returns without sending. The rest of the
	 * query follows the mini-game layout: params, visit fields, then resources and timestamp.
	 */
	public static void takeAction(ServerAction serverAction, String collectableType, int diffCount, int count, Map<Resource, Integer> diffResourcePropertiesMap, boolean isASync, Map<String, String> params) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String serializedUrl = "";
		if (serverAction == ServerAction.COLLECTABLE_UPDATE) {
			serializedUrl = ServerConfig.COLLECTABLE_UPDATE_URL;
		} else if (serverAction == ServerAction.MINIGAME_COLLECTABLE_UPDATE) {
			serializedUrl = ServerConfig.MINIGAME_COLLECTABLE_UPDATE_URL;
		} else {
			return;
		}

		serializedUrl += "user_id=" + User.getUserId() + "&collectable_id=" + collectableType + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&count=" + count + "&diff_count=" + diffCount + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP);
		if (params != null && params.size() > 0) {
			for (Entry<String, String> entry : params.entrySet()) {
				serializedUrl += "&"+entry.getKey() + "=" + entry.getValue();
			}
		}
		if(KiwiGame.visitingNeighbor != null){
			serializedUrl = serializedUrl +"&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
		}
		serializedUrl = serializedUrl +"&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcePropertiesMap);
		makeCallToServer(serverAction, serializedUrl, null, null, isASync);
	}

	/**
	 * max_regenerate_count is the quantity of the plan's first item, and the call is always
	 * asynchronous.
	 */
	public static void takeAction(ServerAction serverAction, Plan plan, String regenerateTime, UserAsset userAsset, Map<Resource, Integer> diffResourcePropertiesMap) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}

		String userId = User.getUserId();
		String serializedUrl =  ServerConfig.UPDATE_MAX_REGENERATE_COUNT_URL + "user_id=" + userId + "&user_asset_id=" + userAsset.id + "&max_regenerate_count=" + plan.getPlanItems().get(0).getQuantity() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP) + "&asset_id=" + userAsset.getAsset().id;
		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcePropertiesMap);
		makeCallToServer(serverAction, serializedUrl, null, null, true);
	}

	/**
	 * Always asynchronous; spins goes out as wager and delta as reward_quantity.
	 */
	public static void takeAction(ServerAction serverAction, SlotMachine slotMachine, int spins, Resource reward, int delta, Map<Resource, Integer> resourceMap) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}
		String serializedUrl = mgSlotsSpinActionURL(serverAction, slotMachine, spins, reward, delta, resourceMap);
		makeCallToServer(serverAction, serializedUrl, null, null, true);
	}

    /**
     * user_id= follows the action path directly, then pairs are appended: ("a",1,"b",2) gives
     * &a=1&b=2. A trailing odd argument is skipped, and with no args nothing is added. Values join
     * by string concatenation, so a CommaList prints comma-joined. url_timestamp closes the URL.
     */
    private static String getUrl(ServerAction action, Object... args) {
        String serializedUrl = ServerConfig.SERVER_BASE_URL
                + action.path
                + "user_id=" + User.getUserId();

         for(int i = 0; i < args.length - 1 ; i+=2) {
             serializedUrl += "&" + args[i] + "=" + args[i + 1];
         }
        serializedUrl = serializedUrl + "&url_timestamp=" +  System.nanoTime();
        return serializedUrl;
    }

    /**
     * Java picks this overload whenever the second argument is a Map or a literal null, because it
     * is the more specific one. It adds the HD flag, level_xp and payer flag after the pairs, then
     * the resource diff if the action requires syncing. A String key in that position selects the
     * plain overload instead.
     */
    private static String getUrl(ServerAction action, Map<Resource, Integer> resourceDiffMap, Object... args) {
        String serializedUrl = getUrl(action, args);
        serializedUrl += Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP) + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007");
        if(ServerAction.requireResourceSync(action) && resourceDiffMap != null) {
            serializedUrl += "&" + resourceString(resourceDiffMap);
        }
        return serializedUrl;
    }
	/**
	 * Resources are added only when the action requires resource sync and the map is present; an
	 * empty map adds a bare '&'. url_timestamp comes from System.nanoTime, a counter with an
	 * arbitrary origin rather than wall-clock time. potential_hacker is added only when user
	 * preferences exist.
	 */
	public static String finalUrlWithResourcesAndTimestamp(String serializedUrl, ServerAction serverAction, Map<Resource, Integer> diffResourcesMap) {
		if (ServerAction.requireResourceSync(serverAction) && diffResourcesMap != null) {
			serializedUrl = serializedUrl + "&" + resourceString(diffResourcesMap);
		}

        serializedUrl = serializedUrl + "&url_timestamp=" +  System.nanoTime();

        if(User.getUserPreferences() != null) {
            serializedUrl = serializedUrl + "&potential_hacker=" + User.getUserPreferences().getString(com.draviria.util.Config.POTENTIAL_HACKER);
        }
		return serializedUrl;
	}

	/**
	 * Unlike the resource variant, this adds the collectables without any sync check and adds no
	 * potential_hacker flag.
	 */
	public static String finalUrlWithCollectablesAndTimestamp(String serializedUrl, ServerAction serverAction, Map<Collectable, Integer> diffCollectablesMap) {
		if (diffCollectablesMap != null) {
			serializedUrl = serializedUrl + "&" + collectableString(diffCollectablesMap);
		}
		
		serializedUrl = serializedUrl + "&url_timestamp=" +  System.nanoTime() ;		
		
		return serializedUrl;
	}

	public static void takeAction(ServerAction serverAction, Map<Resource, Integer> diffResourcePropertiesMap,
			String ordinal_social_network_id, List<String> ids,
			List<String> idName, boolean isASync) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String baseServerURL = socialActionUrl(serverAction, ordinal_social_network_id, ids, idName);
		baseServerURL = finalUrlWithResourcesAndTimestamp(baseServerURL, serverAction, diffResourcePropertiesMap);
		makeCallToServer(serverAction, baseServerURL, null, null, isASync);
	}

	/**
	 * Sends the session and device profile built by resourceUpdateURL, using the caller's
	 * notifier.
	 */
	public static void takeAction(ServerAction serverAction, GameServerNotifier gameServerNotifier, boolean isFirstTimePlay, boolean isASync) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String serializedUrl = resourceUpdateURL(serverAction, isFirstTimePlay);
		makeCallToServer(serverAction, serializedUrl, gameServerNotifier, null, isASync);
	}

	/**
	 * Gated by Config.SEND_ABS_RESOURCES_TO_SERVER instead of the general send switch, and
	 * canSendAbsResources is not checked here. The counter is reset before the visit check, so a
	 * dropped snapshot still restarts the count toward 20.
	 */
	public static void takeAction(ServerAction serverAction, boolean isASync) {
		if (!Config.SEND_ABS_RESOURCES_TO_SERVER) {
			return;
		}
		serverCallCount = 0;
		String serializedUrl = sendAbsResourcesToServerURL();
        // This repeats the visit check of makeCallToServer, because the call below goes straight
        // to the sync or async sender. Here any "user_id=<neighbor id>" parameter is enough to
        // drop it.
        if(KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor) {
            String visitingNeigborId = Long.toString(KiwiGame.visitingNeighbor.userId);
            if((serializedUrl + "&").contains("user_id=" + visitingNeigborId + "&"))
                return;
        }
		if(isASync) {
			makeAsyncCallToServer(serverAction, serializedUrl, null);
		} else {
			makeSyncCallToServer(serverAction, serializedUrl, null, null);
		}
	}

	/**
	 * Only the two cross-promotion actions send; any other action returns. requestTime travels as
	 * the resources parameter.
	 */
	public static void takeAction(ServerAction serverAction, String userEmail, String installDeviceId, int installValue, String installedGameName, String requestTime) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String userId = User.getUserId();
		String serializedUrl = "";
		if (serverAction == ServerAction.XPROMO_SOURCE_UPDATE){
			serializedUrl = ServerConfig.SERVER_BASE_URL + "/xapppromo/trigger_action?user_id=" + userId + "&email=" + userEmail + "&device_id=" + installDeviceId +  "&target_game_id=" + installValue + "&action=" + installedGameName
					+ "&resources=" + requestTime + "&user_id=" + userId  + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP);
		}
		else if (serverAction == ServerAction.XPROMO_CREDIT_SOURCE){
			serializedUrl = ServerConfig.SERVER_BASE_URL + "/kiwirewards/give_incentive_to_source?email=" + userEmail + "&device_id=" + installDeviceId + "&action=" + installedGameName
					+ "&user_id=" + userId  + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP);
		}
		else
			return;
		makeCallToServer(serverAction, serializedUrl, null, null, true);
	}

    /**
     * The send switch is checked again here, so the synchronous path stops even for callers that
     * skip the check themselves.
     */
    private static void takeActionWithURL(ServerAction serverAction, String serializedUrl, GameServerNotifier gameServerNotifier, String getAlternateUrlOnTimeout) {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            ServerTask.takeActionWithURL(serverAction, gameServerNotifier, serializedUrl, getAlternateUrlOnTimeout);
        }
    }


    /**
     * One case per asset action; an action not listed is printed to stderr and null is returned.
     * With no asset definition, the id and category fall back to thicket and bgs. During a visit
     * friend_id is appended after the action fields, and finishing then adds resources and
     * timestamp.
     */
    private static String actionURL(ServerAction serverAction, String userId, UserAsset userAsset, int x, int y,
            Map<Resource, Integer> diffResourcesMap, long elapsedTime, Craftitem craftitem, int num_assets_inuse) {
		String serializedUrl = "";
		initializeReferrerDetails();
		String assetId = "thicket";
		String assetcategory = "bgs";
		if(userAsset.getAsset() != null) {
			assetId = userAsset.getAsset().id;
			assetcategory = userAsset.getAsset().getAssetCategory().id;
		}
        String asset_state_name = userAsset.getState() != null ? userAsset.getState().name : "";
		switch (serverAction) {
			case ADD:
				// isEpicDebris is the negation of the DEBRIS category test, so it is true for
				// every asset outside that category.
				boolean isEpicDebris = !userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.DEBRIS, false);;
				serializedUrl = ServerConfig.ADD_ASSET_URL + "user_id=" + userId + "&asset_id=" + assetId +
						"&user_asset_id=" + userAsset.id + "&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0") + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
						"&asset_state_id=" + userAsset.getState().id +
                        "&epic_debris="+isEpicDebris+
						"&xpos=" + x + "&ypos=" + y + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP) + "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount;
				break;
			case PURCHASE:
                // Flip status is read from the asset's associated actor here, while INVENTORY
                // reads it from the user asset.
                serializedUrl = ServerConfig.PURCHASE_ASSET_URL
                        + "user_id="
                        + userId
                        + "&asset_id="
                        + assetId
                        + "&user_asset_id="
                        + userAsset.id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&asset_state_id="
                        + userAsset.getState().id + "&max_regenerate_count="+userAsset.getAsset().maxRegenerateCount+"&xpos=" + x + "&ypos=" + y + "&flip_status=" + (userAsset.getAssociatedActor().isFlipped() ? 1 : 0) + Config.getHDFlagExt()
						+ "&level_xp=" + User.getLevel(Resource.XP) + "&utm_source=" + utmSource
						+ "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium
						+ "&utm_content=" + utmContent
						+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&asset_category=" + assetcategory + "&sale_source=" +  Asset.SaleSource.MARKET.getName();
				break;
			case SELL:
				serializedUrl = ServerConfig.SELL_ASSET_URL + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
						"&level=" + userAsset.getLevel() + "&asset_id=" + assetId + "&user_asset_id=" + userAsset.id + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP)
						+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign
						+ "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
						+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()+ "&asset_category=" + assetcategory;
				break;
			case INVENTORY:
				serializedUrl = ServerConfig.INVENTORY_ASSET_URL + "user_id=" + userId
						+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
						+ "&asset_id=" + assetId + "&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0") + "&xpos=" + x + "&ypos=" + y + "&isFlipped=" + (userAsset.getFlipStatus() ? "1" : "0")
						+ "&user_asset_id=" + userAsset.id
						+ Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP)
						+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign
						+ "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
						+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
				break;
			// A single-asset drag uses the same id_x_y form as dragActionURL, without the ':'
			// joins.
			case DRAG:
				serializedUrl = ServerConfig.DRAG_ASSET_URL + "user_id=" + userId
						+ "&user_asset_x_y=" + userAsset.id + "_" + x + "_" + y + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP);
				break;
			case CHANGE_ASSET_STATE:
				serializedUrl = ServerConfig.UPDATE_ASSET_URL
						+ "user_id=" + userId
						+ "&asset_id="
						+ assetId
						+ "&user_asset_id="
						+ userAsset.id 
						+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
						+ "&asset_state_id="
						+ userAsset.getState().id 
						+ "&state_id="
						+ userAsset.getState().state
						+ "&level=" + userAsset.getLevel()
						+ "&prev_activity_id=" + userAsset.getPreviousActivityId()
						+ "&prev_time_taken=" + userAsset.getPreviousActivityTime()
						+ "&xpos=" + x
						+ "&ypos=" + y + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP) + "&asset_category=" + assetcategory;
				break;
			case ACTIVITY_START:
				serializedUrl = ServerConfig.UPDATE_ASSET_ACTIVITY_URL
						+ "user_id=" + userId
						+ "&asset_id=" +assetId
						+ "&user_asset_id="
						+ userAsset.id 
						+ "&xpos="+x+"&ypos="+y
						+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
						+ "&activity_id="
						+ userAsset.getAssetStateActivityName() + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP)
						+ "&level=" + userAsset.getLevel() + "&asset_category=" + assetcategory + "&num_assets_inuse=" + num_assets_inuse;
				if(craftitem != null) serializedUrl = serializedUrl + "&craftitem="+craftitem.id + "&craftitem_name=" +craftitem.item;
				break;
			case ACTIVITY_CANCEL:
				serializedUrl = ServerConfig.CANCEL_ASSET_ACTIVITY_URL
						+ "user_id=" + userId
						+ "&asset_id=" +assetId
						+ "&user_asset_id="
						+ userAsset.id
						+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
						+ "&activity_id="
						+ userAsset.getAssetStateActivityName() + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP)
						+ "&level=" + userAsset.getLevel() + "&asset_category=" + assetcategory;
				if(craftitem != null) serializedUrl = serializedUrl + "&craftitem="+craftitem.id + "&craftitem_name=" +craftitem.item;
				break;
			case DELETE:
				serializedUrl = ServerConfig.DELETE_ASSET_URL + "user_id=" + userId
						+ "&user_asset_id=" + userAsset.id + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP);
				break;
			// Uses the same endpoint as DELETE but adds the asset id, category and payer flag.
			case HARVEST_AND_REMOVE:
				serializedUrl = ServerConfig.DELETE_ASSET_URL + "user_id=" + userId
						+ "&user_asset_id=" + userAsset.id +"&asset_id=" + assetId
						+ "&asset_category=" + userAsset.getAsset().getAssetCategory().id
						+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
						+ Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP);
				break;
			case AUTO_GENERATED_ACTOR_CLEAR:
				serializedUrl = ServerConfig.AUTO_GENERATED_ACTOR_CLEAR_URL + "user_id=" + userId
						+ "&user_asset_id=" + userAsset.id +"&asset_id=" + assetId
						+ "&asset_category=" + userAsset.getAsset().getAssetCategory().id
						+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
						+ Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP);
				break;
			case ADD_HAPPINESS:
				serializedUrl = ServerConfig.ADD_HAPPINESS_ASSET_URL + "user_id=" + userId
						+ "&user_asset_id=" + userAsset.id 
						+ "&happiness=" + userAsset.getHappinessCount()
						+ Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP);
				break;
			case SPEED_UP:
				serializedUrl = ServerConfig.SPEED_UP_ASSET_URL
						+ "user_id=" + userId
						+ "&asset_id="
						+ assetId
						+ "&user_asset_id="
						+ userAsset.id 
						+ "&asset_category=" + assetcategory 
						+ "&level=" + userAsset.getLevel() 
						+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
						+ "&activity_id="
						+ userAsset.getAssetStateActivityName() 
						+ "&time_taken=" + elapsedTime
						+ Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP) 
						+ "&utm_source=" + utmSource
						+ "&utm_campaign=" + utmCampaign 
						+ "&utm_medium=" + utmMedium
						+ "&utm_content=" + utmContent
						+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
						+ "&state=" + asset_state_name;
				if(craftitem != null) serializedUrl = serializedUrl + "&craftitem="+craftitem.id + "&craftitem_name=" +craftitem.item;
				break;
			case ADD_SALE_ASSET:
				isEpicDebris = !userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.DEBRIS, false);;
				serializedUrl = ServerConfig.ADD_SALE_ASSET + "user_id=" + userId
						+ "&asset_id=" + assetId
						+ "&user_asset_id=" + userAsset.id
						+ "&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0")
						+ "&happiness=" + userAsset.getHappinessCount()
						+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
						+ "&asset_state_id=" + userAsset.getState().id
						+ "&epic_debris="+isEpicDebris
						+ "&xpos=" + x + "&ypos=" + y
						+ Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP)
						+ "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount;
				break;
			default:
				System.err.println("Undefined Action - " + serverAction);
				return null;
		}
        // friend_id is appended before finishing, so it precedes the resource diff and timestamp.
        if(KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage )
            serializedUrl += "&friend_id="+KiwiGame.visitingNeighbor.userId;
        serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcesMap);
		return serializedUrl;
	}

	/**
	 * No resource diff or timestamp; the three ids are the whole query.
	 */
	private static String purchaseAndUpdateOutfitURL(ServerAction serverAction, String userId, long user_animal_helper_id, String outfitId) {
		return ServerConfig.PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT + "user_id=" + userId +
				"&user_animal_helper_id=" + user_animal_helper_id +
				"&outfit_id=" + outfitId;
	}

	private static String updateOutfitURL(ServerAction serverAction, String userId, long user_animal_helper_id, String outfitId) {
		return ServerConfig.UPDATE_ANIMAL_HELPER_OUTFIT + "user_id=" + userId +
				"&user_animal_helper_id=" + user_animal_helper_id +
				"&outfit_id=" + outfitId;
	}

	/**
	 * Deleted borders become user asset ids joined by ':'. Added borders become
	 * assetId_stateId_isoX_isoY_userAssetId, also joined by ':'. The leading ':' is cut, so
	 * deletions 5 and 8 give deleted=5:8, and an empty list leaves its parameter out. dimension
	 * and tiles_unlocked are fixed at 2*2 and 4.
	 */
	private static String expansionActionURL(ServerAction serverAction,
			String userId, BorderActor borderActor,
			List<BorderActor> addedBorders,
			List<BorderActor> deletedBorders,
			Map<Resource, Integer> diffResourcesMap) {
		
		String locationName = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
		
		String serializedUrl = ServerConfig.EXPANSION_URL + "user_id=" + userId
				+ "&asset_id=" + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP)
				+ "&dimension=" + "2*2" + "&tiles_unlocked=" + "4"
				+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign
				+ "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
				+ "&location=" + locationName;

		String deleteCommand = "", addCommand = "";
		for (BorderActor actor : deletedBorders) {
			deleteCommand += ":" + actor.userAsset.id;
		}

		if(deleteCommand.length()>=1)
			serializedUrl += "&deleted=" + deleteCommand.substring(1);
		
		for (BorderActor actor : addedBorders) {
			addCommand += ":" + actor.userAsset.getAsset().id + "_" + actor.userAsset.getState().id 
					 + "_" + actor.getBasePrimaryTile().isoX + "_" + actor.getBasePrimaryTile().isoY + "_" + actor.userAsset.id;
		}
		if(addCommand.length()>=1)
			serializedUrl += "&added=" + addCommand.substring(1);
		
		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcesMap);
		return serializedUrl;
	}
	
	/**
	 * Expansions become x_y pairs joined by ':', so (1,2) and (3,4) give added=1_2:3_4; a null or
	 * empty list leaves the parameter out. existing carries the caller's level string, and
	 * max_integer_value is 2147483647. borderactor is (isoX,isoY), sent only when the actor and
	 * its tile exist.
	 */
	private static String userExpansionActionURL(ServerAction serverAction, String userId, String level, List<UserExpansion> added, List<UserExpansion> deleted, Map<Resource, Integer> diffResourcePropertiesMap, BorderActor baseActor) {
		String userPayerFlag = User.getPreference("kiwi_payer_flag_007");
		String serializedUrl = "";
		String locationName = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
		
		serializedUrl = ServerConfig.USER_EXPANSION_URL + "user_id=" + userId
				+ "&payer_flag=" + userPayerFlag + Config.getHDFlagExt()
				+ "&level_xp=" + User.getLevel(Resource.XP) + "&dimension="
				+ "2*2" + "&tiles_unlocked=" + "4" + "&utm_source="
				+ utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium="
				+ utmMedium + "&utm_content=" + utmContent + "&is_first_time="
				+ KiwiGame.deviceApp.isFirstTimePlay() + "&location="
				+ locationName;
		serializedUrl += "&existing=" + level;
		serializedUrl += "&max_integer_value=" + Integer.MAX_VALUE;

		String deleteCommand = "", addCommand = "";
		if(deleted != null) {
			for(UserExpansion userExpansion : deleted) {
				deleteCommand += ":" + userExpansion.x + "_" + userExpansion.y;
			}
		}

		if(deleteCommand.length()>=1) {
			serializedUrl += "&deleted=" + deleteCommand.substring(1);
			deleteCommand = deleteCommand.substring(1);
		}

		if(added != null) {
			for(UserExpansion userExpansion : added) {
				addCommand += ":" + userExpansion.x + "_" + userExpansion.y;
			}
		}
		if(addCommand.length()>=1) {
			serializedUrl += "&added=" + addCommand.substring(1);
			addCommand = addCommand.substring(1);
		}
		
		if(baseActor != null && baseActor.getBasePrimaryTile() != null)
			serializedUrl += "&borderactor=" + "(" + baseActor.getBasePrimaryTile().isoX + "," + baseActor.getBasePrimaryTile().isoY + ")";
		
		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcePropertiesMap);
		return serializedUrl;
	}

	/**
	 * Also writes each actor's current tile into userAsset.x and y, so the stored position matches
	 * what is sent. Entries are id_isoX_isoY joined by ':'. substring(1) needs at least one actor,
	 * which the calling takeAction checks.
	 */
	private static String dragActionURL(ServerAction serverAction,
			String userId, Set<PlaceableActor> selectedAssets) {
		String userAssetIdsWithPositions = "";
		for (PlaceableActor actor : selectedAssets) {		
			userAssetIdsWithPositions += ":" + actor.userAsset.id + "_" + actor.getBasePrimaryTile().isoX + "_" + actor.getBasePrimaryTile().isoY;
			actor.userAsset.x = actor.getBasePrimaryTile().isoX;
			actor.userAsset.y = actor.getBasePrimaryTile().isoY;
		}
		String serializedUrl = null;
		serializedUrl = ServerConfig.DRAG_ASSET_URL
				+ "user_id=" + userId + "&user_asset_x_y=" + userAssetIdsWithPositions.substring(1);

		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, null);
		return serializedUrl;
	}
	
	/**
	 * Each entry is id_1 when flipped and id_0 otherwise, joined by ':'. Like dragActionURL, this
	 * needs a non-empty set.
	 */
	private static String flipActionURL(ServerAction serverAction,
			String userId, Set<PlaceableActor> selectedAssets) {
		String userAssetIdsWithPositions = "";
		for (PlaceableActor actor : selectedAssets) {		
			userAssetIdsWithPositions += ":" + actor.userAsset.id + "_" + (actor.isFlipped()?1:0);
		}
		
		String serializedUrl = null;
		serializedUrl = ServerConfig.BULK_FLIP_ASSET_URL
				+ "user_id=" + userId + "&user_asset_flip_status=" + userAssetIdsWithPositions.substring(1);
		
		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, null);
		return serializedUrl;
	}

	/**
	 * The four extra fields map to source, asset_id, quest_id and activity_id in that order;
	 * purchase_mode is always inapp and the payer flag is not sent.
	 */
	private static String planPurchaseURL(ServerAction serverAction,
			String userId, Plan plan, String orderId, String extra_params,
			String extra_params2, String extra_params3, String extra_params4, Map<Resource, Integer> diffResourcePropertiesMap) {
		String serializedUrl = "";
		initializeReferrerDetails();
		serializedUrl = ServerConfig.PURCHASE_PLAN_URL + "user_id=" + userId
				+ "&plan_id=" + plan.id + "&cost=" + plan.getActualCost()
				+ "&plan_name=" + plan.name + "&order_id=" + orderId + "&source=" + extra_params + "&asset_id=" + extra_params2 + "&quest_id=" + extra_params3 + "&activity_id=" + extra_params4
				+ Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP)
				+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign
				+ "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
			    + "&apk_version=" + User.getUserPreferences().getAppVersion()
				+ "&android_id=" + User.getUserPreferences().getAndroidId()
				+ "&device_id=" + User.getUserPreferences().getDeviceId()
				+ "&plan_type=" + plan.getType()
				+ "&purchase_mode=inapp"
	            + "&product_id=" + plan.productIdentificationNumber
				+ "&adid=" + KiwiGame.deviceApp.getPreference().getADID()
				+"&is_limit_track_enabled=" + KiwiGame.deviceApp.getPreference().getIsLimitTrackingEnabled()
				+"&play_services_version=" + KiwiGame.deviceApp.getPreference().getGooglePlayServicesVersion();

		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcePropertiesMap);
		return serializedUrl;
	}

	/**
	 * Same as planPurchaseURL except for the subscription endpoint, source fixed to subscription
	 * so extra_params is not sent, and is_cron=0.
	 */
	private static String subsPlanPurchaseURL(ServerAction serverAction,
									   String userId, Plan plan, String orderId, String extra_params,
									   String extra_params2, String extra_params3, String extra_params4, Map<Resource, Integer> diffResourcePropertiesMap) {
		String serializedUrl = "";
		initializeReferrerDetails();
		serializedUrl = ServerConfig.SUBS_PURCHASE_PLAN_URL + "user_id=" + userId
				+ "&plan_id=" + plan.id + "&cost=" + plan.getActualCost()
				+ "&plan_name=" + plan.name + "&order_id=" + orderId + "&source=" + "subscription" + "&asset_id=" + extra_params2 + "&quest_id=" + extra_params3 + "&activity_id=" + extra_params4
				+ Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP)
				+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign
				+ "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
				+ "&apk_version=" + User.getUserPreferences().getAppVersion()
				+ "&android_id=" + User.getUserPreferences().getAndroidId()
				+ "&device_id=" + User.getUserPreferences().getDeviceId()
				+ "&plan_type=" + plan.getType()
				+ "&purchase_mode=inapp"
				+ "&product_id=" + plan.productIdentificationNumber
				+ "&is_cron=" + 0
				+ "&adid=" + KiwiGame.deviceApp.getPreference().getADID()
				+"&is_limit_track_enabled=" + KiwiGame.deviceApp.getPreference().getIsLimitTrackingEnabled()
				+"&play_services_version=" + KiwiGame.deviceApp.getPreference().getGooglePlayServicesVersion();

		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcePropertiesMap);
		return serializedUrl;
	}
	
	/**
	 * cost arrives as a double, so a plan cost prints in Java's double form.
	 */
	private static String planPurchaseFailureURL(ServerAction serverAction,
			String userId, int plan_id, String order_id, double cost, String name, String reason, String iap_version, Map<Resource, Integer> diffResourcePropertiesMap) {
		String serializedUrl = "";
		
		serializedUrl = ServerConfig.PURCHASE_PLAN_FAILURE_URL + "user_id=" + userId
				+ "&plan_id=" + plan_id + "&cost=" + cost
				+ "&plan_name=" + name + "&order_id=" + order_id + "&payer_flag=" +  User.getPreference("kiwi_payer_flag_007") + "&failure_reason=" + reason
				+ Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP)
				+ "&apk_version=" + User.getUserPreferences().getAppVersion()
				+ "&android_id=" + User.getUserPreferences().getAndroidId()
				+ "&device_id=" + User.getUserPreferences().getDeviceId()
                + "&iap_version=" + iap_version;

		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcePropertiesMap);
		return serializedUrl;
	}

	/**
	 * completed is 1 or 0 from the task's state; required and current quantities are sent as they
	 * stand.
	 */
	public static String questTaskUpdateURL(ServerAction serverAction,
			String userId, QuestTask questTask, Map<Resource, Integer> diffResourcePropertiesMap) {
		String serializedUrl = "";
		serializedUrl = ServerConfig.QUEST_TASK_UPDATE_URL + "user_id=" + userId
				+ "&quest_task_id=" + questTask.getId()+ "&payer_flag=" +  User.getPreference("kiwi_payer_flag_007") + "&required_count=" + questTask.requiredQuantity + "&current_count=" + questTask.currentQuantity
				+ "&completed=" + (questTask.isCompleted() ? 1 : 0) + "&quest_id=" + questTask.getQuestId() + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP);

        serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcePropertiesMap);
		return serializedUrl;
	}

	/**
	 * Loads referrer data first and sends the parent quest's type as quest_type.
	 */
	private static String questTaskSkipURL(ServerAction serverAction,
			String userId, QuestTask questTask, Map<Resource, Integer> diffResourcePropertiesMap) {
		String serializedUrl = "";
		initializeReferrerDetails();
		serializedUrl = ServerConfig.QUEST_TASK_SKIP_URL + "user_id=" + userId
				+ "&quest_id=" + questTask.getQuestId() + "&quest_task_id=" + questTask.getId()
				+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
				+ Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP)
				+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&quest_type=" + questTask.getQuest().getType()
				+ "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();


		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcePropertiesMap);
		return serializedUrl;
	}

	/**
	 * The quest goes first as id;status;dependsCompleted;. Each parent then adds :id;status;count;
	 * followed by its task ids joined by commas, so parent 9 with tasks 3 and 4 adds
	 * :9;<status>;<count>;3,4. A parent without tasks keeps its trailing ';'.
	 * staticdataloaded=false is added only while KiwiGame.copyGameDbWithServiceDbOnNextSession is
	 * set.
	 */
	private static String questUpdateURL(ServerAction serverAction,String userId, Quest quest, List<Quest> parentQuests, Map<Resource, Integer> diffResourcePropertiesMap){
		String serializedUrl;
		String quests = "&quests=" + quest.id + ";" + Utility.toLowerCase(quest.getStatus().toString()) + ";" + quest.getNumDependsOnQuestCompleted() + ";";
		for(Quest parentQuest : parentQuests){
			quests += ":" + parentQuest.id + ";" + Utility.toLowerCase(parentQuest.getStatus().toString()) + ";" + parentQuest.getNumDependsOnQuestCompleted() + ";";
			Collection<QuestTask> questTasks = parentQuest.getQuestTasks();
			int questTasksSize = questTasks.size();
			if(questTasksSize > 0){
				for(QuestTask questTask : questTasks){
					quests += questTask.getId() + ",";
				}
				quests = quests.substring(0,quests.length()-1);
			}

		}
		String staticDataLoad = "";
		if(KiwiGame.copyGameDbWithServiceDbOnNextSession){
			staticDataLoad = "&staticdataloaded=" +"false";
		}
		serializedUrl = ServerConfig.QUEST_UPDATE_URL + "user_id=" + userId
				+ quests + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
				+ Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP) + "&quest_type=" + quest.getType() + staticDataLoad;
		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcePropertiesMap);
		return serializedUrl;
	}

	/**
	 * No resource diff or timestamp is added; the state goes out as the status's name.
	 */
	private static String questUpdateStateURL(ServerAction serverAction, String userId, Quest quest) {
		String serializedUrl;
		String questUpdateStateUrl = "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() +
				"&depends_on_completed=" + quest.getNumDependsOnQuestCompleted();
		serializedUrl = ServerConfig.QUEST_UPDATE_STATE_URL + "user_id=" + userId
				+ questUpdateStateUrl + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
				+ Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP);
        return serializedUrl;
    }

	/**
	 * Like questUpdateStateURL, but with expiry_time instead of the dependency count, and likewise
	 * with no timestamp.
	 */
	private static String questSetActualExpiryTime(ServerAction serverAction, String userId, Quest quest, long expiryTime) {
		String serializedUrl;
		String serverUrlParams = "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() +	"&expiry_time=" + expiryTime;
		serializedUrl = ServerConfig.QUEST_SET_ACTUAL_EXPIRY_URL + "user_id=" + userId
				+ serverUrlParams + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
				+ Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP);
		return serializedUrl;
	}

	/**
	 * Reads the cached utm fields without loading them first.
	 */
	private static String leQuestForceUpdateState(ServerAction serverAction, String userId, Quest quest, Map<Resource, Integer> diffResourcePropertiesMap) {
		String serializedUrl;
		serializedUrl = ServerConfig.QUEST_FORCE_UPDATE_STATE_URL + "user_id=" + userId
				+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
				+ "&quest_id=" + quest.id
				+ "&state=" + quest.getStatus().getName()
				+ Config.getHDFlagExt()
				+ "&level_xp=" + User.getLevel(Resource.XP)
				+ "&utm_source=" + utmSource
				+ "&utm_campaign=" + utmCampaign
				+ "&utm_medium=" + utmMedium
				+ "&utm_content=" + utmContent
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();

		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcePropertiesMap);
		return serializedUrl;
	}

	private static String leQuestActualExpiryTime(ServerAction serverAction, String userId, Quest quest, long expiryTime) {
		String serializedUrl;
		serializedUrl = ServerConfig.QUEST_FORCE_UPDATE_STATE_URL + "user_id=" + userId
				+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
				+ "&quest_id=" + quest.id
				+ "&state=" + quest.getStatus().getName()
				+ Config.getHDFlagExt()
				+ "&level_xp=" + User.getLevel(Resource.XP)
				+ "&utm_source=" + utmSource
				+ "&utm_campaign=" + utmCampaign
				+ "&utm_medium=" + utmMedium
				+ "&utm_content=" + utmContent
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();

		return serializedUrl;
	}

	/**
	 * Loads referrer data first and sends the quest's type as quest_type.
	 */
	private static String questSkipURL(ServerAction serverAction,
			String userId, Quest quest, Map<Resource, Integer> diffResourcePropertiesMap) {
		String serializedUrl = "";
		initializeReferrerDetails();
		serializedUrl = ServerConfig.QUEST_SKIP_URL + "user_id=" + userId
				+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&quest_id=" + quest.id
				+ Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP)
				+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign
				+ "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
				+"&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                +"&quest_type=" +quest.getType();

		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcePropertiesMap);
		return serializedUrl;
	}

	/**
	 * Sends the stored play and bonus-shown times and the mini-game odds as the daily bonus holds
	 * them.
	 */
	private static String dailyBonusUpdateURL(ServerAction serverAction,
			String userId, UserDailyBonus userDailyBonus, Map<Resource, Integer> diffResourcePropertiesMap) {
		String serializedUrl = "";
		serializedUrl = ServerConfig.DAILY_BONUS_UPDATE_URL + "user_id=" + userId
				+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
				+ "&last_app_played_time=" + userDailyBonus.getLastAppPlayedTime()
				+ "&last_bonus_showed_time=" + userDailyBonus.getLastBonusShowedTime()
				+ "&mini_game_odds=" + userDailyBonus.getMiniGameOdd()
				+ Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP);

		serializedUrl = finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, diffResourcePropertiesMap);
		return serializedUrl;
	}

	/**
	 * Entries become Utility.toLowerCase(name)=value, joined by '&' in the map's iteration order.
	 * The trailing '&' is cut, so a two-entry map yields exactly one separator. A null or empty
	 * map gives an empty string.
	 */
	private static String resourceString(Map<Resource, Integer> diffResourcesMap) {
		String diffUrlString = "";
		if (diffResourcesMap == null || diffResourcesMap.size() < 1) {
			Gdx.app.debug("AT_BACKEND", "diff resource counts is sent as null");
			return "";
		}
		Iterator<Resource> diffIter = diffResourcesMap.keySet().iterator();
		while(diffIter.hasNext()) {
			Resource res = diffIter.next();
			diffUrlString += Utility.toLowerCase(res.name()) + "=" + String.valueOf(diffResourcesMap.get(res)) + "&";
		}
		return diffUrlString.substring(0, diffUrlString.length() - 1);
	}

	/**
	 * Entries are numbered from 0 in iteration order, so two entries give collectable_id_0,
	 * collectable_quantity_0, collectable_id_1 and collectable_quantity_1.
	 */
	private static String collectableString(Map<Collectable, Integer> diffCollectablesMap) {
		String diffUrlString = "";
		if (diffCollectablesMap == null || diffCollectablesMap.size() < 1) {
			Gdx.app.debug("AT_BACKEND", "diff collectable counts is sent as null");
			return "";
		}
		Iterator<Collectable> diffIter = diffCollectablesMap.keySet().iterator();
		int count = 0;
		while(diffIter.hasNext()) {
			Collectable res = diffIter.next();
			diffUrlString += "collectable_id_" + count + "=" + Utility.toLowerCase(res.name) + "&collectable_quantity_" + count + "=" + String.valueOf(diffCollectablesMap.get(res)) + "&";
			count++;
		}
		return diffUrlString.substring(0, diffUrlString.length() - 1);
	}

	//Add pending count for Axe when sending abs resources to server.
	private static String resourceStringAddingPendingAxe(Map<Resource, Integer> diffResourcesMap) {
		// AXE 5 with a disable count of 2 sends 7; other resources go unchanged. Through
		// sendAbsResourcesToServer the count is 0 when checked, so only a direct snapshot call
		// made while disabled changes the value.
		String diffUrlString = "";
		if (diffResourcesMap == null || diffResourcesMap.size() < 1) {
			Gdx.app.debug("AT_BACKEND", "Abs resource counts is sent as null");
			return "";
		}
		Iterator<Resource> diffIter = diffResourcesMap.keySet().iterator();
		while(diffIter.hasNext()) {
			Resource res = diffIter.next();
			if(Resource.AXE == res){
				diffUrlString += Utility.toLowerCase(res.name()) + "=" + String.valueOf(diffResourcesMap.get(res)+sendAbsResourcesDisableCount) + "&";
			}else{
				diffUrlString += Utility.toLowerCase(res.name()) + "=" + String.valueOf(diffResourcesMap.get(res)) + "&";
			}
		}
		return diffUrlString.substring(0, diffUrlString.length() - 1);
	}

	/**
	 * Purchase and add load referrer data and send the utm fields; move, act and finish-act send
	 * only ids and position. An unlisted action is printed to stderr and null is returned.
	 */
	private static String animalHelperURL(ServerAction serverAction, HelperActor actor, PlaceableActor asset, Map<Resource,Integer> deltaMap) {
		String url;
		switch (serverAction){
			case HELPER_PURCHASE:
				initializeReferrerDetails();
				url = ServerConfig.PURCHASE_ANIMAL_HELPER_URL
						+ "user_id=" + User.getUserId()
						+ "&helper_name=" + actor.getHelper().id
						+ "&user_animal_helper_id=" + actor.getUserAnimalHelper().id
						+ "&sale_source=" + Asset.SaleSource.MARKET.getName()
						+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
						+ "&xpos=" + actor.getBasePrimaryTile().isoX
						+ "&ypos=" + actor.getBasePrimaryTile().isoY
						+ Config.getHDFlagExt()
						+ "&level_xp=" + User.getLevel(Resource.XP)
						+ "&utm_source=" + utmSource
						+ "&utm_campaign=" + utmCampaign
						+ "&utm_medium=" + utmMedium
						+ "&utm_content=" + utmContent
						+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
				break;
			case HELPER_ADD:
				initializeReferrerDetails();
				url = ServerConfig.ADD_ANIMAL_HELPER_URL
						+ "user_id=" + User.getUserId()
						+ "&helper_name=" + actor.getHelper().id
						+ "&user_animal_helper_id=" + actor.getUserAnimalHelper().id
						+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
						+ "&xpos=" + actor.getBasePrimaryTile().isoX
						+ "&ypos=" + actor.getBasePrimaryTile().isoY
						+ Config.getHDFlagExt()
						+ "&level_xp=" + User.getLevel(Resource.XP)
						+ "&utm_source=" + utmSource
						+ "&utm_campaign=" + utmCampaign
						+ "&utm_medium=" + utmMedium
						+ "&utm_content=" + utmContent
						+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
				break;
			case HELPER_MOVE:
				url = ServerConfig.MOVE_ANIMAL_HELPER_URL
						+ "user_id=" + User.getUserId()
						+ "&user_animal_helper_id=" + actor.getUserAnimalHelper().id
						+ "&helper_name=" + actor.getHelper().id
						+ "&xpos=" + actor.getBasePrimaryTile().isoX
						+ "&ypos=" + actor.getBasePrimaryTile().isoY;
				break;
			case HELPER_ACT:
				url = ServerConfig.ACT_ANIMAL_HELPER_URL
						+ "user_id=" + User.getUserId()
						+ "&user_animal_helper_id=" + actor.getUserAnimalHelper().id
						+ "&helper_name=" + actor.getHelper().id
						+ "&xpos=" + actor.getBasePrimaryTile().isoX
						+ "&ypos=" + actor.getBasePrimaryTile().isoY
						+ "&user_asset_id=" + asset.userAsset.id;
				break;
			case HELPER_FINISH_ACT:
				// A helper with no tile reports position 1,1, and finish-act always sends
				// user_asset_id=-1.
				if (actor.getBasePrimaryTile() == null) {
					url = ServerConfig.FINISH_ACT_ANIMAL_HELPER_URL
							+ "user_id=" + User.getUserId()
							+ "&user_animal_helper_id=" + actor.getUserAnimalHelper().id
							+ "&helper_name=" + actor.getHelper().id
							+ "&xpos=" + 1
							+ "&ypos=" + 1
							+ "&user_asset_id=-1";
				} else {
					url = ServerConfig.FINISH_ACT_ANIMAL_HELPER_URL
							+ "user_id=" + User.getUserId()
							+ "&user_animal_helper_id=" + actor.getUserAnimalHelper().id
							+ "&helper_name=" + actor.getHelper().id
							+ "&xpos=" + actor.getBasePrimaryTile().isoX
							+ "&ypos=" + actor.getBasePrimaryTile().isoY
							+ "&user_asset_id=-1";
				}
				break;
			default:
				System.err.println("Undefined Action - " + serverAction);
				return null;
		}
		url = finalUrlWithResourcesAndTimestamp(url, serverAction, deltaMap);

        return url;
	}

	private static String mgSlotsSpinActionURL(ServerAction serverAction, SlotMachine slotMachine, int spins, Resource reward, int delta, Map<Resource,Integer> deltaMap) {
		String url = ServerConfig.MGSLOTS_SPIN_URL
				+ "user_id=" + User.getUserId()
				+ "&asset_id="
				+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
				+ Config.getHDFlagExt()
				+ "&level_xp=" + User.getLevel(Resource.XP)
				+ "&utm_source=" + utmSource
				+ "&utm_campaign=" + utmCampaign
				+ "&utm_medium=" + utmMedium
				+ "&utm_content=" + utmContent
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
				+ "&slotmachine=" + slotMachine.name
				+ "&wager=" + spins
				+ "&reward=" + reward.name()
				+ "&reward_quantity=" + delta;

		url = finalUrlWithResourcesAndTimestamp(url, serverAction, deltaMap);
		return url;
	}

	/**
	 * Only logs, and only in DEBUG_MODE; the synchronous call goes ahead either way.
	 */
	private static void warnSyncCall()
	{
		if(ServerConfig.DEBUG_MODE)
			Gdx.app.error("AT_PROFILER", "Please make sure to call server tasks in async mode");
	}

    /**
     * Needs setSyncManager to have run, since the field is used without a null check.
     */
    public static int getPendingActions() {
        return syncManager.pendingActions();
    }

	/**
	 * Builds the new-user URL without sending it. Its utm values come fresh from the common
	 * referrer preferences into locals that shadow the cached fields, while the static attribution
	 * id is overwritten. If the root check or the flag read throws, potential_hacker is 0. No
	 * timestamp is added.
	 */
	public static String newUserIdURL(UserPreference userPreference) {
		String serializedUrl;
		String userEmail = userPreference.getPrimaryEmail();
		String appVersion = userPreference.getAppVersion();
		String deviceId = userPreference.getDeviceId();
		int osId = userPreference.getSdkVersion();
		String connectionDetails = userPreference.getConnectionDetails();
		String manufacturer = userPreference.getDeviceManufacturer();
		String deviceModel = userPreference.getDeviceModel();
		String carrierName = userPreference.getCarrierName();
		String userLocation = userPreference.getUserLocation();
		String android_id = userPreference.getAndroidId();
		String adid = userPreference.getADID();
		String googlePlayServicesVersion = userPreference.getGooglePlayServicesVersion();
		boolean isLimitTrackingEnabled = userPreference.getIsLimitTrackingEnabled();
		Map<String, String> referrerMap = Utilities.getReferrerDetailsFromCommonPrefs(KiwiGame.deviceApp.getContextObject());
		String utmSource = referrerMap.get("utm_source");
		String utmCampaign = referrerMap.get("utm_campaign");
		String utmMedium = referrerMap.get("utm_medium");
		String utmContent = referrerMap.get("utm_content");
		String utmOther = referrerMap.get("utm_other");
        fbAttributionId = User.getUserPreferences().getFBAttributionId();
		String potential_hacker;
		try {
			Utilities.recordIfUserIsRoot(userPreference, KiwiGame.deviceApp.getContextObject());
			potential_hacker = userPreference.getString(com.draviria.util.Config.POTENTIAL_HACKER);
		}catch (Exception e){
			e.printStackTrace();
			potential_hacker="0";
		}
		 serializedUrl = ServerConfig.HASHED_NEW_USER_ID_URL + Config.getLocaleExt()
                 + "email=" + userEmail + "&device_id=" + deviceId
                 + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign
                 + "&utm_medium=" + utmMedium + "&utm_content="
                 + utmContent + "&utm_other=" + utmOther
                 + "&app_version=" + appVersion + "&os_id=" + osId
                 + "&conn_details=" + connectionDetails  + "&manufacturer=" + manufacturer
                 + "&device_model=" + deviceModel + "&carrier_name=" + carrierName
                 + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP) + "&country=" + userLocation
				+ "&android_id=" + android_id + "&fb_attr_id=" + fbAttributionId + "&adid=" + adid +"&is_limit_track_enabled=" + isLimitTrackingEnabled +"&play_services_version=" + googlePlayServicesVersion
                 + "&potential_hacker=" + potential_hacker;
        return serializedUrl;
	}
	
	/**
	 * creation_time is empty when the preference is missing. new_session carries the caller's
	 * flag, while is_first_time comes from the device app. The null map means only the timestamp
	 * and flag are added.
	 */
	private static String resourceUpdateURL(ServerAction serverAction, boolean isFirstTimePlay) {
		String userId = User.getUserId();
		UserPreference preferences = User.getUserPreferences();
		String kiwiCreationTime = User.getPreference("kiwi_creation_time_007", "");
		initializeReferrerDetails();
		String appVersion = preferences.getAppVersion();
		String deviceId = preferences.getDeviceId();
		int osId = preferences.getSdkVersion();
		String connectionDetails = preferences.getConnectionDetails();
		String manufacturer = preferences.getDeviceManufacturer();
		String deviceModel = preferences.getDeviceModel();
		String carrierName = preferences.getCarrierName();
		String kiwiPayerFlag = User.getPreference("kiwi_payer_flag_007");
		long market_version = MarketVersion.getMarketVersion();
		String serializedUrl = ServerConfig.RESOURCE_UPDATE_URL + "user_id=" + userId + "&version=" + market_version
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
				+ "&new_session=" + isFirstTimePlay
				+ "&creation_time=" + kiwiCreationTime
				+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign
				+ "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
				+ "&app_version=" + appVersion + "&device_id=" + deviceId
				+ "&os_id=" + osId
				+ "&conn_details=" + connectionDetails
				+ "&manufacturer=" + manufacturer
				+ "&device_model=" + deviceModel
				+ "&carrier_name=" + carrierName
				+ "&payer_flag=" + kiwiPayerFlag + Config.getHDFlagExt()
                + "&level_xp=" + User.getLevel(Resource.XP) ;
        return finalUrlWithResourcesAndTimestamp(serializedUrl, serverAction, null);
	}

	/**
	 * Sends the full current resources rather than a diff, and adds no url_timestamp.
	 */
	private static String sendAbsResourcesToServerURL() {
		String userId = User.getUserId();
		String absoluteResources = resourceStringAddingPendingAxe(User.getResources());
		String serializedUrl = ServerConfig.SEND_ABS_RESOURCES_TO_SERVER_URL + "user_id=" + userId + "&payer_flag=" +  User.getPreference("kiwi_payer_flag_007") + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP)+"&" + absoluteResources;
		return serializedUrl;
	}

	/**
	 * Both conditions must hold: no outstanding disable, and no doobers reported by
	 * KiwiGame.uiStage.
	 */
	public static boolean canSendAbsResources() {
		if (sendAbsResourcesDisableCount == 0 && !KiwiGame.uiStage.hasDoobers()){
			return true;
		} else {
			return false;
		}
	}

	private static String socialActionUrl(ServerAction serverAction,
			String ordinal_social_network_id, List<String> ids,
			List<String> idName) {
		String serializedUrl = "";
		return serializedUrl;
	}

    /**
     * Social calls. Those that pass null as the second getUrl argument get the HD flag, level_xp
     * and payer flag appended; those that pass a String key get only their own pairs.
     */
    public static class SocialServerApi {

        public static void getSocialDiff(GameServerNotifier gameServerNotifier){
            if(!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            ServerAction serverAction = ServerAction.SOCIAL_MORE_NOTIFICATIONS;
            String serializedUrl = getUrl(serverAction, null,"level_xp", User.getLevel(Resource.XP), "payer_flag", User.getPreference("kiwi_payer_flag_007"), "flag", SocialConfig.NeighBorCompressionFlag);
            makeCallToServer(serverAction, serializedUrl, gameServerNotifier, null, true);
        }

        /**
         * Synchronous. The null map selects the getUrl overload that adds the HD flag, level and
         * payer flag after the pairs.
         */
        public static void newKiwiUser(SocialUser socialProfile, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
            String userEmail = User.getUserPreferences().getPrimaryEmail();
            String deviceId = User.getUserPreferences().getDeviceId();
            ServerAction serverAction = ServerAction.SOCIAL_NEW_KIWI_USER;
            String serializedUrl = getUrl(serverAction, null,"name", socialProfile.getNetworkUserNameForServer(), "alias", "Default", "email", userEmail, "device_id", deviceId,
                    "level_xp", User.getLevel(Resource.XP), "profile_pic_id", socialProfile.picture, "network_source", socialProfile.networkSource, "user_id",User.getUserId());

            makeCallToServer(serverAction, serializedUrl, gameServerNotifier, null, false);
        }

        /**
         * Synchronous. Sends alias under the name key and email under the alias key, while the
         * email key carries the stored primary email.
         */
        public static void newKiwiUser(String alias, String email, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
            String userEmail = User.getUserPreferences().getPrimaryEmail();
            String deviceId = User.getUserPreferences().getDeviceId();
            ServerAction serverAction = ServerAction.SOCIAL_NEW_KIWI_USER;
            String serializedUrl = getUrl(serverAction, null,"name", alias, "alias", email, "email", userEmail, "device_id", deviceId,
                    "level_xp", User.getLevel(Resource.XP));

            makeCallToServer(serverAction, serializedUrl, gameServerNotifier, null, false);
        }

        public static void getKiwiRecommendedFriends(String kiwiUserId, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			ServerAction serverAction = ServerAction.SOCIAL_KIWI_RECOMMEND_FRIENDS;
			String serializedUrl = getUrl(serverAction, null,"user_id", User.getUserId(), "kiwi_user_id",kiwiUserId,"level_xp", User.getLevel(Resource.XP), "payer_flag", User.getPreference("kiwi_payer_flag_007"));
            makeCallToServer(serverAction, serializedUrl, gameServerNotifier, null, true);
        }

        /**
         * diffResources is a Map, so the resource-aware getUrl overload runs and adds the diff
         * when the action requires syncing.
         */
        public static void respondToGiftRequest(PendingSocialGift pendingSocialGift, GameServerNotifier gameServerNotifier, SocialGift socialGift, int giftTimeOut, Map<Resource, Integer> diffResources) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
            ServerAction serverAction = ServerAction.SOCIAL_GIFT_ACCEPT;
            String serializedUrl = getUrl(serverAction, diffResources,"accepted", pendingSocialGift.getStatus().getValue(), "user_social_gift_id" , pendingSocialGift.getSocialGiftReqId(),
                    "expiry_time", giftTimeOut, "type", socialGift.type, "name", socialGift.name, "quantity", socialGift.quantity, "level_xp", User.getLevel(Resource.XP));

            makeCallToServer(serverAction, serializedUrl, gameServerNotifier, null, true);
        }

        /**
         * Wraps the single neighbor in a list, so the removal goes out singled out like a batch
         * removal.
         */
        public static void removeNeighbor(SocialNeighbor socialNeighbor, GameServerNotifier gameServerNotifier) {
            List<SocialNeighbor> neighbours = new ArrayList<SocialNeighbor>();
            neighbours.add(socialNeighbor);
            removeNeighbors(neighbours, gameServerNotifier);
        }

        public static void newSocialNotification(int maxFId, int maxFRId, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
            ServerAction serverAction = ServerAction.SOCIAL_MORE_NOTIFICATIONS;
            String serializedUrl = getUrl(serverAction, null,"max_global_nbrid", maxFId, "max_social_gift_id", maxFRId, "flag", SocialConfig.NeighBorCompressionFlag);
            makeCallToServer(serverAction, serializedUrl, gameServerNotifier, null, true);
        }

        /**
         * Each neighbor becomes userId,networkUserId,source with source lower-cased, and entries
         * are joined by ':', for example 3,ab,x:4,cd,y. The final ':' is removed, and an empty
         * list sends an empty neighbors value. The String key selects the plain getUrl overload.
         */
        public static void removeNeighbors(List<SocialNeighbor> socialNeighbors, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
            String neighbourReq = "";
            for(SocialNeighbor socialNeighbor : socialNeighbors){
                neighbourReq += socialNeighbor.userId + "," + socialNeighbor.networkUserId + ","+ (socialNeighbor.networkSource).toLowerCase() +":";
            }
            if(neighbourReq != null && !neighbourReq.equals(""))
                neighbourReq = neighbourReq.substring(0, neighbourReq.lastIndexOf(":"));
            ServerAction serverAction = ServerAction.SOCIAL_REMOVE_NEIGHBOURS;
            String serializedUrl = getUrl(serverAction, "neighbors", neighbourReq,"level_xp", User.getLevel(Resource.XP),"payer_flag", User.getPreference("kiwi_payer_flag_007"));
            singleOutUrlInBatch(serverAction, serializedUrl, gameServerNotifier, null, true);
        }

        public static void respondToNeighborRequest(PendingSocialNeighbor pendingSocialNeighbor, GameServerNotifier gameServerNotifier, int actionTaken) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
            ServerAction serverAction = ServerAction.SOCIAL_INVITE_REQUESTS_RESPONSE;
            String serializedUrl = getUrl(serverAction, "request_response", actionTaken, "network_source", pendingSocialNeighbor.networkSource
                   , "to_user_ids", pendingSocialNeighbor.userId,"level_xp", User.getLevel(Resource.XP),"payer_flag", User.getPreference("kiwi_payer_flag_007"));
            singleOutUrlInBatch(serverAction, serializedUrl, gameServerNotifier, null, true);
        }

        /**
         * No notifier is passed, so the response goes nowhere visible here.
         */
        public static void registerUser(SocialUser socialProfile) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
            ServerAction serverAction = ServerAction.SOCIAL_REGISTER_USER;
            String serializedUrl = getUrl(serverAction, "network_source", socialProfile.networkSource, "network_user_id", socialProfile.networkUserId
             , "network_user_name", socialProfile.getNetworkUserNameForServer(), "level_xp", User.getLevel(Resource.XP), "profile_pic_id", socialProfile.picture
             , "email", User.getUserPreferences().getPrimaryEmail(), "demo", socialProfile.demo);
            makeCallToServer(serverAction, serializedUrl, null, null, true);
        }

        public static void registerUserReturnInvite(SocialUser socialProfile, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
            ServerAction serverAction = ServerAction.SOCIAL_REGISTER_USER_RETURN_INVITE;
            String serializedUrl = getUrl(serverAction, "network_source", socialProfile.networkSource, "network_user_id", socialProfile.networkUserId
                    , "network_user_name", socialProfile.getNetworkUserNameForServer(), "profile_pic_id", socialProfile.picture, "email", User.getUserPreferences().getPrimaryEmail()
                    , "level_xp", User.getLevel(Resource.XP), "demo", socialProfile.demo, "flag", SocialConfig.NeighBorCompressionFlag);
            makeCallToServer(serverAction, serializedUrl, gameServerNotifier, null, true);
        }

        /**
         * Ids and installed flags are two CommaLists filled in the same loop, so position n in
         * each describes the same friend: two friends, one installed, give ids a,b and installed
         * 1,0. An empty set prints as [].
         */
        public static void inviteFriends(SocialUser currentUser, Set<SocialFriend> inviteList, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
            CommaList getNetworkUserId = new CommaList(), installedFlags = new CommaList();
            for(SocialFriend socialFriend : inviteList){
                getNetworkUserId.add(socialFriend.networkUserId);
                if(socialFriend.getInstalled())
                    installedFlags.add(1);
                else
                    installedFlags.add(0);
            }
            ServerAction serverAction = ServerAction.SOCIAL_INVITE_FRIENDS;
            String serializedUrl = getUrl(serverAction, "network_source", currentUser.networkSource, "to_network_user_ids", getNetworkUserId
                    , "installed", installedFlags, "nbr_count", SocialNeighbor.getNeighborSize(), "level_xp", User.getLevel(Resource.XP));
            makeCallToServer(serverAction, serializedUrl, gameServerNotifier, null, true);
        }

        /**
         * Neighbor ids and network sources are filled in one loop, so their comma-joined positions
         * line up.
         */
        public static void giftNeighbors(Set<SocialNeighbor> selectedSocialNeighbors, SocialGift socialGift, GameServerNotifier gameServerNotifier, int socialGiftStatus) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
            CommaList neighborIdsList = new CommaList(), networkSourceList = new CommaList();
            for(SocialNeighbor socialNeighbor : selectedSocialNeighbors){
                neighborIdsList.add(socialNeighbor.userId);
                networkSourceList.add(socialNeighbor.networkSource);
            }
            ServerAction serverAction = ServerAction.SOCIAL_SEND_GIFTS;
            String serializedUrl = getUrl(serverAction, "to_users", neighborIdsList, "network_source", networkSourceList,
                    "name", socialGift.name, "type", socialGift.type, "quantity", socialGift.quantity, "expiry_time", socialGift.expiryTime,
                    "social_gift_status", socialGiftStatus, "nbr_count", SocialNeighbor.getNeighborSize(), "level_xp", User.getLevel(Resource.XP));
            makeCallToServer(serverAction, serializedUrl, gameServerNotifier, null, true);
        }

        /**
         * Goes straight to makeAsyncCallToServer, so it is sent even during a visit and is not
         * counted.
         */
        public static void inviteDefaultFriend(SocialUser currentUser, SocialNeighbor defaultSocialNeighbor, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
            ServerAction serverAction = ServerAction.SOCIAL_INVITE_DEFAULT_FRIEND;
            String serializedUrl = getUrl(serverAction, "network_source", SocialNetworkName.KIWI.getName(), "to_network_user_ids", defaultSocialNeighbor.networkUserId
                    , "friend_ids", defaultSocialNeighbor.userId, "from_network_user_id", currentUser.networkUserId, "installed", 1,
                    "from_network_user_name", currentUser.getNetworkUserNameForServer(), "level_xp", User.getLevel(Resource.XP));
            makeAsyncCallToServer(serverAction, serializedUrl, gameServerNotifier);
        }

        public static void validateKiwiId(String kiwiUserId, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
            ServerAction serverAction = ServerAction.SOCIAL_VALIDATE_KIWIID;
            String serializedUrl = getUrl(serverAction, "kiwi_id", kiwiUserId);
            makeCallToServer(serverAction, serializedUrl, gameServerNotifier, null, true);
        }

		public static void searchNeighbours(String input, String tag, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			ServerAction serverAction = ServerAction.SOCIAL_SEARCH_NEIGHBORS;
			String serializedUrl = getUrl(serverAction, "kiwi_id", input, "email", tag);
			makeCallToServer(serverAction, serializedUrl, gameServerNotifier, null, true);
		}

        public static void takeAction(ServerAction serverAction, Map<Resource, Integer> diffResourcePropertiesMap, String jackpotResponse, boolean isASync) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			String url = "";
			url = finalUrlWithResourcesAndTimestamp(url, serverAction, diffResourcePropertiesMap);
			makeCallToServer(serverAction, url, null, null, isASync);
        }


    }


	/**
	 * Builds one BOGO URL for several assets through assetBOGOURL and hands it on without a
	 * notifier.
	 */
	public static void takeAction(ServerAction serverAction, List<UserAsset> userAssets, Map<Resource, Integer> diffResourcePropertiesMap, int ratio, boolean isASync) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}

		String serializedUrl = assetBOGOURL(serverAction, userAssets, diffResourcePropertiesMap, ratio);

		makeCallToServer(serverAction, serializedUrl, null, null, isASync);
	}

	/**
	 * The first asset seeds each field and the rest append after commas: assets 11 at (3,4) and 12
	 * at (5,6) give user_asset_id=11,12&xpos=3,5&ypos=4,6. Category and inventory flag come from
	 * the first asset only. An empty list leaves the body empty, so only visit, resource and
	 * timestamp fields remain.
	 */
	private static String assetBOGOURL(ServerAction serverAction, List<UserAsset> userAssets, Map<Resource, Integer> diffResourcesMap, int ratio) {
		String assetId;
		String userAssetIds, xPositions, yPositions, maxRegenerateCount, inventoryFlag;
		String asset_state_id, assetcategory;
		String serializedUrl = "";
		String bodyOfUrl = "";
        initializeReferrerDetails();

		if(userAssets.size() > 0) {
			assetId = "thicket";
			if (userAssets.get(0).getAsset() != null) {
				assetId = userAssets.get(0).getAsset().id;
			}
			assetcategory = userAssets.get(0).getAsset() != null ? userAssets.get(0).getAsset().getAssetCategory().id : "bgs";
            inventoryFlag = userAssets.get(0).isInventoryItem() ? "1" : "0";
			userAssetIds = "" + userAssets.get(0).id;
			xPositions = "" + userAssets.get(0).x;
			yPositions = "" + userAssets.get(0).y;
			maxRegenerateCount = "" + userAssets.get(0).getAsset().maxRegenerateCount;
			asset_state_id = "" + userAssets.get(0).getState().id;

			for (int i = 1; i < userAssets.size(); i++) {
				assetId += "," + userAssets.get(i).getAsset().id;
				userAssetIds += "," + userAssets.get(i).id;
				xPositions += "," + userAssets.get(i).x;
				yPositions += "," + userAssets.get(i).y;
				maxRegenerateCount += "," + userAssets.get(i).getAsset().maxRegenerateCount;
				asset_state_id += "," + userAssets.get(i).getState().id;
			}

			bodyOfUrl += ServerConfig.PURCHASE_BOGO_ITEMS + "user_id=" + User.getUserId() + "&asset_id=" + assetId + "&user_asset_id=" + userAssetIds +
					"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&asset_state_id=" + asset_state_id + "&max_regenerate_count=" + maxRegenerateCount + "&xpos=" + xPositions + "&ypos=" + yPositions +
					"&level_xp=" + User.getLevel(Resource.XP)+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent +
					"&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&asset_category=" + assetcategory + "&sale_source=" +  Asset.SaleSource.MARKET.getName() + "&ratio=" + ratio + "&inventory_flag=" + inventoryFlag;
		}
        if(KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage)
            bodyOfUrl += "&friend_id="+KiwiGame.visitingNeighbor.userId;
		serializedUrl = finalUrlWithResourcesAndTimestamp(bodyOfUrl, serverAction, diffResourcesMap);
		return serializedUrl;
	}

	public static void takeAction(ServerAction serverAction, List<HelperActor> helpers, PlaceableActor asset, Map<Resource, Integer> deltaMap, int ratio, boolean async) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String serializedUrl = helperBogoURL(serverAction, helpers, asset, deltaMap, ratio);
		makeCallToServer(serverAction, serializedUrl, null, null, async);
	}

	/**
	 * Same comma layout as assetBOGOURL, taken from each helper's tile; an empty list leaves only
	 * the resource diff and timestamp.
	 */
	private static String helperBogoURL(ServerAction serverAction, List<HelperActor> helpers, PlaceableActor asset, Map<Resource, Integer> deltaMap, int ratio) {
		String url;
		String helperId, userAnimalHelperIds, xPositions, yPositions, bodyUrl = "";
		initializeReferrerDetails();

		if(helpers.size() > 0) {
			helperId = helpers.get(0).getHelper().id;
			userAnimalHelperIds = "" + helpers.get(0).getUserAnimalHelper().id;
			xPositions = "" + helpers.get(0).getBasePrimaryTile().isoX;
			yPositions = "" + helpers.get(0).getBasePrimaryTile().isoY;

			for (int i = 1; i < helpers.size(); i++) {
				helperId += "," + helpers.get(i).getHelper().id;
				userAnimalHelperIds += "," + helpers.get(i).getUserAnimalHelper().id;
				xPositions += "," + helpers.get(i).getBasePrimaryTile().isoX;
				yPositions += "," + helpers.get(i).getBasePrimaryTile().isoY;
			}

			bodyUrl += ServerConfig.PURCHASE_BOGO_HELPER_URL + "user_id=" + User.getUserId() + "&helper_name=" + helperId + "&user_animal_helper_id=" + userAnimalHelperIds +
					"&sale_source=" +  Asset.SaleSource.MARKET.getName() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&xpos=" + xPositions + "&ypos=" + yPositions +
					Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP) + "&utm_source=" + utmSource
					+ "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent +
					"&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&ratio="+ratio;
		}

		url = finalUrlWithResourcesAndTimestamp(bodyUrl, serverAction, deltaMap);

		return url;
	}

	/**
	 * Synchronous, singled out and tagged with ServerAction.ADD. The URL carries no timestamp or
	 * resource diff.
	 */
	public static void getTransferGameStatus(String userId, String old_device_id, String new_device_id, GameServerNotifier gameServerNotifier){
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String statusUrl = ServerConfig.TRANSFER_GAME_STATUS_URL + "user_id=" + userId + "&old_device_id=" + old_device_id + "&new_device_id=" + new_device_id;
		singleOutUrlInBatch(ServerAction.ADD, statusUrl, gameServerNotifier, null, false);
	}

	/**
	 * Synchronous and singled out with no notifier, again tagged ADD.
	 */
	public static void transferGame(String userId, String old_device_id, String new_device_id, int status){
		if(!ServerConfig.SEND_ACTION_TO_SERVER){
			return;
		}
		String statusUrl = ServerConfig.TRANSFER_GAME_URL + "user_id=" + userId + "&old_device_id=" + old_device_id + "&new_device_id=" + new_device_id + "&transfer_status=" + status;
		singleOutUrlInBatch(ServerAction.ADD, statusUrl, null, null, false);
	}

	/**
	 * Has no send-switch check of its own; only the synchronous path re-checks it, in
	 * takeActionWithURL.
	 */
	public static void addUserPreferencesOnServer(String key, String value, boolean isASync){
		String serializedUrl = ServerConfig.USER_PREFERENCE_SAVE_URL + "user_id=" + User.getUserId() + "&key=" + key + "&val=" + value;
		makeCallToServer(ServerAction.USER_PREFERENCE_ADD, serializedUrl, null, null, isASync);

	}

	public static void deleteUserPreferencesOnServer(String key, boolean isASync){
		String serializedUrl = ServerConfig.USER_PREFERENCE_DELETE_URL + "user_id=" + User.getUserId() + "&key=" + key;
		makeCallToServer(ServerAction.USER_PREFERENCE_DELETE, serializedUrl, null, null, isASync);
	}

    /**
     * The switch maps five purchase actions to endpoints. Any other action leaves the endpoint
     * empty, so the URL starts with user_id=. Params follow in map order, then the visit fields,
     * and the call is singled out without a timestamp.
     */
    public static void takeAmazonPurchaseAction(ServerAction serverAction, Map<String, String> params, boolean isASync, GameServerNotifier gameServerNotifier) {

        if(!ServerConfig.SEND_ACTION_TO_SERVER){
            return;
        }

        String url = "";

        switch(serverAction){
            case AMAZON_PURCHASE_CREATE:
                url = ServerConfig.AMAZON_PURCHASE_CREATE_URL;
                break;
            case AMAZON_PURCHASE_UPDATE_STATUS:
                url = ServerConfig.AMAZON_PURCHASE_UPDATE_STATUS_URL;
                break;
            case AMAZON_PURCHASE_VERIFY_RECEIPT:
                url = ServerConfig.AMAZON_PURCHASE_VERIFY_RECEIPT_URL;
                break;
            case AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT:
                url = ServerConfig.AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT_URL;
                break;
            case AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FULLFILLEMENT:
                url = ServerConfig.AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FILLMENT_URL;
                break;
        }

        String userId = User.getUserId();
        String serializedUrl =  url + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + Config.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP);

        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                serializedUrl += "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        if (KiwiGame.visitingNeighbor != null) {
            serializedUrl = serializedUrl + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }
        serializedUrl = serializedUrl + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
        singleOutUrlInBatch(serverAction, serializedUrl, gameServerNotifier, null, isASync);
    }

    //Be Careful while calling this API, make sure single out calls for takeaction are not blocked !
    private static void singleOutUrlInBatch(ServerAction serverAction, String url, GameServerNotifier gameServerNotifier, String getAlternateUrlOnTimeout, boolean isAsync)
    {
        // A call dropped by the visit check still switches the mode on and off. With isAsync false
        // the lock is held for the whole synchronous request, so other single-out calls wait for
        // it.
        synchronized (changeBatchModeLock){
            KiwiGame.serverSyncManager.setSingleURLMode(true);
            makeCallToServer(serverAction, url, gameServerNotifier, getAlternateUrlOnTimeout, isAsync);
            KiwiGame.serverSyncManager.setSingleURLMode(false);}
    }

    /**
     * The String first key selects the plain getUrl overload, so no HD flag or payer flag is
     * added.
     */
    public static void checkForExistingKiwiUser(GameServerNotifier gameServerNotifier) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        ServerAction serverAction = ServerAction.SOCIAL_CHECK_FOR_EXISTING_KIWI_USER;
        String serializedUrl = getUrl(serverAction, "user_id", User.getUserId(), "email", User.getUserPreferences().getPrimaryEmail(),
                "device_id", User.getUserPreferences().getDeviceId(), "level_xp", User.getLevel(Resource.XP), "network_source", "kiwi");
        makeCallToServer(serverAction, serializedUrl, gameServerNotifier, null, true);
    }

	/**
	 * Each disable should be matched by one enable. The count never drops below 0, and
	 * disposeOnFinish clears any unmatched disables at once.
	 */
	public static void disableSendingAbsResources(){
		sendAbsResourcesDisableCount++;
	}

	public static void disposeOnFinish(){
		sendAbsResourcesDisableCount = 0;
	}

	public static void enableSendingAbsResources(){
		if(sendAbsResourcesDisableCount > 0){
			sendAbsResourcesDisableCount--;
		}
	}

    public static void resetReferrerDetails() {
        isInitialised = false;
    }

    public static void setSyncManager(ServerSyncManager manager) {
        syncManager = manager;
    }

	/**
	 * toString joins elements with ',' so getUrl can print a list as one value: a list holding 7
	 * and 9 prints as 7,9. An empty list falls back to ArrayList.toString, which is [].
	 */
	private static class CommaList<T> extends ArrayList<T> {
		public String toString(){
			Iterator<T> it = iterator();
			String toSend = "";
			while (it.hasNext())
				toSend += it.next() + ",";

			if(toSend.length() > 0)
				return toSend.substring(0,toSend.length()-1);
			else
				return super.toString();
		}
	}


	/**
	 * All four pass null as the map, so getUrl's resource-aware overload adds the HD flag,
	 * level_xp and payer flag to each URL.
	 */
	public static class SalesAndFeatureServerApi {

		public static void setLevelTimeStamp(int startTime, long levelReachedTime, GameServerNotifier gameServerNotifier, Map<String, String> params){
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			ServerAction serverActionXpRank = ServerAction.SALES_AND_FEATURE_UPDATE_LEVEL_TIME;
			String serializedUrlXpRank = getUrl(serverActionXpRank, null,"level_reached_time", levelReachedTime, "level_xp", User.getLevel(Resource.XP));
			makeCallToServer(serverActionXpRank, serializedUrlXpRank, gameServerNotifier, null, true);
		}

		/**
		 * Singled out, unlike the three setters, which take the ordinary path.
		 */
		public static void getLevelTimeStamp(int xpLevel, GameServerNotifier gameServerNotifier, Map<String, String> params){
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			ServerAction serverActionXpRank = ServerAction.SALES_AND_FEATURE_GET_LEVEL_TIME;
			String serializedUrlXpRank = getUrl(serverActionXpRank, null,"level", xpLevel);
			singleOutUrlInBatch(serverActionXpRank, serializedUrlXpRank, gameServerNotifier, null, true);
		}

		/**
		 * startTime goes out as start_time_delta, next to the feature id.
		 */
		public static void setSalestartTime(FeaturesAndSale feature, long startTime, GameServerNotifier gameServerNotifier, Map<String, String> params){
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			ServerAction serverAction = ServerAction.SALES_AND_FEATURE_SET_START_TIME;
			String serializedUrl = getUrl(serverAction, null,"features_id", feature.id, "start_time_delta", startTime);
			makeCallToServer(serverAction, serializedUrl, gameServerNotifier, null, true);
		}

		public static void setSaleEndTime(FeaturesAndSale feature, GameServerNotifier gameServerNotifier, Map<String, String> params) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			ServerAction serverAction = ServerAction.SALES_AND_FEATURE_SET_END_TIME;
			String serializedUrl = getUrl(serverAction, null,"features_id",feature.id,"user_id",User.getUserId());
			makeCallToServer(serverAction, serializedUrl, gameServerNotifier, null, true);
		}
	}
}
