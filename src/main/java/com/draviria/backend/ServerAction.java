/*
 * Lists every kind of server call, each tied to a fixed path fragment. A ServerRequestParam
 * carries one of these constants next to its url. When a batched call succeeds,
 * ServerSyncManager.sendBatch copies that constant onto the reply's GameResponse.action, so a
 * notifier can tell which call a reply answers. requireResourceSync gives the same answer for
 * every constant.
 */
package com.draviria.backend;

/**
 * Every kind of call the game makes. path is the one ServerConfig builds the action's url from
 * (read by ServerApi.getUrl after SERVER_BASE_URL, so it ends in '?'). The social and sales
 * paths have no ServerConfig url; those are this project's choice and the stand-in server
 * answers them.
 */
public enum ServerAction {
	ACTIVITY_CANCEL("/assets/cancel_activity?"),
	ACTIVITY_START("/assets/update_activity?"),
	/**
	 * ADD and ADD_SALE_ASSET share "/assets/add?", so the url alone does not tell them apart. The
	 * constant travels with the request and comes back on GameResponse.action.
	 */
	ADD("/assets/add?"),
	ADD_HAPPINESS("/assets/add_happiness?"),
	ADD_SALE_ASSET("/assets/add?"),
	AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT("amazonpurchases/check_receipt_fullfillment?"),
	AMAZON_PURCHASE_CREATE("amazonpurchases/create?"),
	AMAZON_PURCHASE_UPDATE_STATUS("amazonpurchases/update_status?"),
	AMAZON_PURCHASE_VERIFY_RECEIPT("amazonpurchases/verify_receipt?"),
	AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FULLFILLEMENT("amazonpurchases/verify_and_check_receipt_fullfillment?"),
	AUTO_GENERATED_ACTOR_CLEAR("/assets/debris_clear?"),
	BOGO_PURCHASE("/assets/purchase_bogo?"),
	CHANGE_ASSET_STATE("/assets/update?"),
	CITIZEN_UNLOCKED("/animalcitizens/unlocked?"),
	COLLECTABLE_UPDATE("/collectables/update?"),
	DAILY_BONUS_UPDATE("/dailybonuses/update?"),
	/**
	 * DELETE and HARVEST_AND_REMOVE both use "/assets/delete?". As with ADD, only the constant,
	 * not the path, keeps the two apart.
	 */
	DELETE("/assets/delete?"),
	DRAG("/assets/bulk_drag?"),
	EXPANSION("/assets/expansion?"),
	FLIP("/assets/bulk_flip?"),
	GCM_REGISTERATION("/gcm/save_registration_id?"),
	HARVEST_AND_REMOVE("/assets/delete?"),
	HELPER_ACT("/animalhelpers/act?"),
	HELPER_ADD("/animalhelpers/add?"),
	HELPER_FINISH_ACT("/animalhelpers/finish_act?"),
	HELPER_MOVE("/animalhelpers/move?"),
	HELPER_OUTFIT_PURCHASE_AND_UPDATE("/animalhelpers/purchase_and_update_outfit?"),
	HELPER_OUTFIT_UPDATE("/animalhelpers/update_outfit?"),
	HELPER_PURCHASE("/animalhelpers/purchase?"),
	INVENTORY("/assets/inventory?"),
	JACKPOT("/jackpot/fetch_jackpot?"),
	LEVEL_UPDATE("/levels/update_level_string?"),
	MINIGAME_COLLECTABLE_UPDATE("/minigamecollectables/mini_game_collectable_update?"),
	MINIGAME_SLOTS_SPIN("/mgslots/spin?"),
	PURCHASE("/assets/purchase?"),
	PURCHASE_PLAN("/plans/purchase?"),
	PURCHASE_PLAN_FAILURE("/plans/failure?"),
	QUEST_ACTUAL_EXPIRY_TIME("/quests/set_actual_expiry?"),
	QUEST_FORCE_UPDATE_STATE("/quests/force_update_state?"),
	QUEST_SKIP("/quests/skip?"),
	QUEST_TASK_SKIP("/questtasks/skip?"),
	QUEST_TASK_UPDATE("/questtasks/progress?"),
	QUEST_UPDATE("/quests/progress_complete?"),
	QUEST_UPDATE_STATE("/quests/update_state?"),
	RESET_USER_EXPANSION("/assets/reset_user_expansion?"),
	/**
	 * The GameResponse for this call is the one whose sourceResources map, source to resource id
	 * to amount, carries data with the diff.
	 */
	RESOURCES_DIFF("/diff/resources?"),
	RESOURCE_EXCHANGE("/feature/mini_game_resource_update?"),
	SALES_AND_FEATURE_GET_LEVEL_TIME("/sales/get_level_time?"),
	SALES_AND_FEATURE_SET_END_TIME("/sales/set_end_time?"),
	SALES_AND_FEATURE_SET_START_TIME("/sales/set_start_time?"),
	SALES_AND_FEATURE_UPDATE_LEVEL_TIME("/sales/set_level_time?"),
	SCRATCH_OFF_TICKET("/feature/resource_update?"),
	SELL("/assets/sell?"),
	SEND_RESOURCES_TO_SERVER("/resources/set_resources?"),
	SOCIAL_CHECK_FOR_EXISTING_KIWI_USER("/social/check_existing?"),
	SOCIAL_GIFT_ACCEPT("/social/respond_gift?"),
	SOCIAL_INVITE_DEFAULT_FRIEND("/social/invite_default?"),
	SOCIAL_INVITE_FRIENDS("/social/invite?"),
	SOCIAL_INVITE_REQUESTS_RESPONSE("/social/respond_invite?"),
	SOCIAL_KIWI_RECOMMEND_FRIENDS("/social/recommended_friends?"),
	SOCIAL_MORE_NOTIFICATIONS("/social/notifications?"),
	SOCIAL_NEW_KIWI_USER("/social/new_kiwi_user?"),
	SOCIAL_REGISTER_USER("/social/register?"),
	SOCIAL_REGISTER_USER_RETURN_INVITE("/social/register_return_invite?"),
	SOCIAL_REMOVE_NEIGHBOURS("/social/remove_neighbors?"),
	SOCIAL_SEARCH_NEIGHBORS("/social/search?"),
	SOCIAL_SEND_GIFTS("/social/send_gifts?"),
	SOCIAL_VALIDATE_KIWIID("/social/validate_id?"),
	SPEED_UP("/assets/speed_up?"),
	UPDATE_MAX_REGENERATE_COUNT("/assets/updateregeneratecount?"),
	USER_PREFERENCE_ADD("/userpreferences/addPreference?"),
	USER_PREFERENCE_DELETE("/userpreferences/delete?"),
	XPROMO_CREDIT_SOURCE("/kiwirewards/give_incentive_to_source?"),
	XPROMO_SOURCE_UPDATE("/xapppromo/trigger_action?");

	/**
	 * The field is final and set once per constant, so a path can't change at run time. Code that
	 * needs to know the action should compare constants rather than paths, since several constants
	 * share one.
	 */
	public final String path;

	/**
	 * An enum constructor is private whether or not it is marked so. It runs once for each
	 * constant above, when the enum class loads.
	 */
	private ServerAction(String path) {
		this.path = path;
	}

	/**
	 * Every action carries the resource diffs its caller hands over; callers pass a null map when
	 * they have none.
	 */
	public static boolean requireResourceSync(ServerAction action) {
		// The argument is never read, so the result is true for every constant and for null too.
		return true;
	}
}
