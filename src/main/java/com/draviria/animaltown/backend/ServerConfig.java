/*
 * Holds the backend environment as mutable static state: build flags, the chosen IntegratedServer,
 * base URLs and one endpoint URL per server action. Setup runs in a fixed order. First
 * initializeServerBaseUrls picks usedServer and fills the base URLs from BuildEnvHelper. Then
 * updateServerUrls derives each endpoint string from SERVER_BASE_URL and the locale extension. The
 * per-game helpers find a SERVER_BASE_URL_<id> field by reflection to build neighbor-diff and
 * batch URLs for other game ids, and fall back to the current server's URLs.
 */
package com.draviria.animaltown.backend;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.util.Utility;
import com.draviria.util.BuildEnvHelper;

public class ServerConfig {
	/**
	 * Compile-time constant that seeds the mutable MARKET_VERSION_PACKED_DB below, so the run-time
	 * value can change while this one cannot.
	 */
	public static final long MARKET_VERSION_FOR_PACKED_EN_DB  = 0;
	public static final String BACKEND_TAG = "AT_BACKEND";
	public static boolean POPULATE_PENDING_DOWNLOADS = false;
	public static boolean UPDATE_MARKET = true;
	public static boolean COPY_DATABASE_TO_SDCARD = false;
	public static long MARKET_VERSION_PACKED_DB = MARKET_VERSION_FOR_PACKED_EN_DB;
	public static boolean SEND_ACTION_TO_SERVER = true;
	public static boolean LOAD_DB_FROM_JSON = false;
	public static String LOCAL_JSON_FILE = "data/at_localdb.json";
	public static final boolean SHOW_CONNECTION_ERROR_POPUP = true;
	public static boolean CHECK_INCONSTENT_DATA = true;
	public static boolean DEBUG_MODE = true;
	public static boolean SAVE_DIFF_DATA_LOCAL =false;
	public static boolean BATCHING_ENABLED = true;
	public static String ASSET_SERVER_URL = "https://assets-qa.studio.example/atqa/assets/";
	public static String ASSET_BACKUP_SERVER_URL = "https://cdn.hosting.example/at/assets/";
	public static String CHANGED_ENVIRONMENT_KEY = "client_set_env";

	/**
	 * Stays null until initializeServerBaseUrls runs, so isProduction, isQA and isDEV all return
	 * false before that call.
	 */
	public static IntegratedServer usedServer;
	/**
	 * This default is replaced by initializeServerBaseUrls, and every endpoint built in
	 * updateServerUrls starts with whatever this field holds at that moment.
	 */
	public static String SERVER_BASE_URL = "https://qa3.studio.example/at/index.php/";
	/**
	 * The SERVER_BASE_URL_<id> fields are also read by name through reflection in
	 * getNeighborDiffUrlByGameId and getBatchProcessUrlByGameId, so renaming one makes that game
	 * id fall back to the current server's URL.
	 */
	public static String SERVER_BASE_URL_3 = "https://qa3.studio.example/at/index.php/";
	public static String SERVER_BASE_URL_100003 = "https://qa3.studio.example/amazon-at/index.php";
	public static String SERVER_BASE_URL_200003 = "https://qa.studio.example/intl-ios-at/index.php/";

	/**
	 * Each endpoint field from here down stays null until updateServerUrls assigns it.
	 */
	public static String EVENTS_SERVER_URL;
	public static String MARKET_UPDATE_URL;
	public static String RESOURCE_UPDATE_URL;
	public static String SEND_ABS_RESOURCES_TO_SERVER_URL;
	public static String NEW_USER_ID_URL;
	public static String HASHED_NEW_USER_ID_URL;
	public static String BATCH_REQUESTS_URL;
	public static String ADD_ASSET_URL;
	public static String UPDATE_ASSET_URL;
	public static String PURCHASE_ASSET_URL;
	public static String UPDATE_ASSET_ACTIVITY_URL;
	public static String CANCEL_ASSET_ACTIVITY_URL;
	public static String DRAG_ASSET_URL;
	public static String SELL_ASSET_URL;
	public static String FLIP_ASSET_URL;
	public static String DELETE_ASSET_URL;
	public static String ADD_HAPPINESS_ASSET_URL;
	public static String SPEED_UP_ASSET_URL;
	public static String UPGRADE_LEVEL_URL;
	public static String PURCHASE_PLAN_URL;
	public static String PURCHASE_PLAN_FAILURE_URL;
	public static String SUBS_PURCHASE_PLAN_URL;
	public static String QUEST_TASK_UPDATE_URL;
	public static String QUEST_TASK_SKIP_URL;
	public static String QUEST_UPDATE_URL;
	public static String QUEST_UPDATE_STATE_URL;
	public static String QUEST_SKIP_URL;
	public static String QUEST_FORCE_UPDATE_STATE_URL;
	public static String QUEST_SET_ACTUAL_EXPIRY_URL;
	public static String QUEST_PRE_ACTIVATE_URL;
	public static String QUEST_EXPRIY_RESTORE_URL;
	public static String DAILY_BONUS_UPDATE_URL;
	public static String PURCHASE_ANIMAL_HELPER_URL;
	public static String ADD_ANIMAL_HELPER_URL;
	public static String MOVE_ANIMAL_HELPER_URL;
	public static String ACT_ANIMAL_HELPER_URL;
	public static String FINISH_ACT_ANIMAL_HELPER_URL;
	public static String PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT;
	public static String UPDATE_ANIMAL_HELPER_OUTFIT;
	public static String UPDATE_LEVEL_URL;
	public static String UNLOCKED_CITIZEN_URL;
	public static String COLLECTABLE_UPDATE_URL;
	public static String JAM_POPUP_URL;
	public static String EXPANSION_URL;
	public static String USER_EXPANSION_URL;
	public static String INVENTORY_ASSET_URL;
	public static String UPDATE_MAX_REGENERATE_COUNT_URL;
	public static String DIFF_LOGGER_URL;
	public static String COLLECTABLE_ADD_URL;
	public static String ACRA_LOGGER_URL;
	public static String GCM_REGISTRATION_URL;
	public static String MGSLOTS_SPIN_URL;
	public static String ADD_SALE_ASSET;
	public static String AUTO_GENERATED_ACTOR_CLEAR_URL;
	public static String RESET_USER_EXPANSION_URL;
	public static String BULK_FLIP_ASSET_URL;
	public static String TOTAL_DIFF_DATA_URL;
	public static String USER_DIFF_DATA_URL;
	public static String NEIGHBOR_DIFF_DATA_URL;
	public static String STATIC_DIFF_DATA_URL;
	public static String PURCHASE_BOGO_ITEMS;
	public static String PURCHASE_BOGO_HELPER_URL;

	public static String AMAZON_PURCHASE_CREATE_URL;
	public static String AMAZON_PURCHASE_UPDATE_STATUS_URL;
	public static String AMAZON_PURCHASE_VERIFY_RECEIPT_URL;
	public static String AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT_URL;
	public static String AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FILLMENT_URL;

	public static String FEATURE_RESOURCE_UPDATE;

	public static String JACKPOT_DATA_URL;
	public static String JACKPOT_CALCULATE_REWARDS;
	public static String JACKPOT_USER_DATA;
	public static String MINI_GAME_RESOURCE_UPDATE;
	public static String MINIGAME_RESOURCE_UPDATE_URL;
	public static String MINIGAME_COLLECTABLE_UPDATE_URL;

	//TRANSFER GAME
	public static String TRANSFER_GAME_URL;
	public static String TRANSFER_GAME_STATUS_URL;
	//USER PREFERENCE
	public static String  USER_PREFERENCE_SAVE_URL;
	public static  String USER_PREFERENCE_DELETE_URL;

	/**
	 * Exact match only: PROD_NO_BI and the other variants return false here.
	 */
	public static boolean isProduction(){
		if(usedServer == IntegratedServer.PROD)
			return true;
		return false;
	}

	public static boolean isQA(){
		if(usedServer == IntegratedServer.QA){
			return true;
		}
		return false;
	}

	public static boolean isDEV(){
		if(usedServer == IntegratedServer.DEV)
			return true;
		return false;
	}

	public enum IntegratedServer {
		QA,
		DEV,
		CMS,
		LOCAL,
		PROD_NO_BI,
		STAGE,
		STAGE_NO_BI,
		PROD;

		/**
		 * The name goes through Utility.toUpperCase before valueOf. If valueOf throws
		 * IllegalArgumentException because no constant has that name, the stack trace is printed
		 * and QA is returned, so an unknown environment name quietly selects QA.
		 */
		public static IntegratedServer getValue(String name) {
			try{
				return IntegratedServer.valueOf(Utility.toUpperCase(name));
			}
			catch(IllegalArgumentException e)
			{
				e.printStackTrace();
				return QA;
			}
		}
	}

	/**
	 * The build environment decides first. Only a non-PROD build lets a non-null server_from_imei
	 * override it, so a PROD build cannot be redirected. For example, a build type naming QA with
	 * override "dev" gives usedServer DEV, and SERVER_BASE_URL then comes from
	 * getServerBaseUrlForEnv with DEV's lower-cased name.
	 */
	public static void initializeServerBaseUrls(BuildEnvHelper buildEnvHelper, String server_from_imei){
		usedServer = IntegratedServer.getValue(buildEnvHelper.getBuildEnvType());
		if(!usedServer.equals(IntegratedServer.PROD)){
			if(server_from_imei!=null)
				usedServer = IntegratedServer.getValue(server_from_imei);
		}
		// This must run before updateServerUrls, which reads SERVER_BASE_URL; the three
		// per-platform fields feed the reflective game-id lookups.
		SERVER_BASE_URL = buildEnvHelper.getServerBaseUrlForEnv(Utility.toLowerCase(usedServer.name()));
		SERVER_BASE_URL_3 = buildEnvHelper.getServerBaseUrl("google");
		SERVER_BASE_URL_100003 = buildEnvHelper.getServerBaseUrl("amazon");
		SERVER_BASE_URL_200003 = buildEnvHelper.getServerBaseUrl("ios");
	}

	/**
	 * Reads the address from the asset_server_url game param; without that param (or before the
	 * game database is open) ASSET_SERVER_URL keeps its value.
	 */
	public static void readAssetURLFromGameparamsForProd() {
		ASSET_SERVER_URL =  GameParameter.GameParam.ASSET_SERVER_URL.getValue(ASSET_SERVER_URL);
	}

	/**
	 * Each endpoint is SERVER_BASE_URL plus a path, '?' and Config.getLocaleExt(). The values are
	 * fixed at call time, so after the base URL or the locale extension changes this method has to
	 * run again before the fields reflect it.
	 */
	public static void updateServerUrls() {
		EVENTS_SERVER_URL = SERVER_BASE_URL + "/clientevents?"+ Config.getLocaleExt();
		MARKET_UPDATE_URL = SERVER_BASE_URL + "/diff?"+ Config.getLocaleExt();
		RESOURCE_UPDATE_URL = SERVER_BASE_URL + "/diff/resources?"+ Config.getLocaleExt();
		SEND_ABS_RESOURCES_TO_SERVER_URL = SERVER_BASE_URL + "/resources/set_resources?"+ Config.getLocaleExt();
		NEW_USER_ID_URL = SERVER_BASE_URL + "/users/new?"+ Config.getLocaleExt();
		HASHED_NEW_USER_ID_URL = SERVER_BASE_URL + "/users/new_hashed?"+ Config.getLocaleExt();
		BATCH_REQUESTS_URL = SERVER_BASE_URL + "/batch/process?"+ Config.getLocaleExt();
		ADD_ASSET_URL = SERVER_BASE_URL + "/assets/add?"+ Config.getLocaleExt();
		// Builds the same string as ADD_ASSET_URL.
		ADD_SALE_ASSET = SERVER_BASE_URL + "/assets/add?"+ Config.getLocaleExt();
		PURCHASE_ASSET_URL = SERVER_BASE_URL + "/assets/purchase?"+ Config.getLocaleExt();
		UPDATE_ASSET_URL = SERVER_BASE_URL + "/assets/update?"+ Config.getLocaleExt();
		UPDATE_ASSET_ACTIVITY_URL = SERVER_BASE_URL + "/assets/update_activity?"+ Config.getLocaleExt();
		CANCEL_ASSET_ACTIVITY_URL = SERVER_BASE_URL + "/assets/cancel_activity?"+ Config.getLocaleExt();
		DRAG_ASSET_URL = SERVER_BASE_URL + "/assets/bulk_drag?"+ Config.getLocaleExt();
		SELL_ASSET_URL = SERVER_BASE_URL + "/assets/sell?"+ Config.getLocaleExt();
		FLIP_ASSET_URL = SERVER_BASE_URL + "/assets/flip?"+ Config.getLocaleExt();
		DELETE_ASSET_URL = SERVER_BASE_URL + "/assets/delete?"+ Config.getLocaleExt();
		ADD_HAPPINESS_ASSET_URL = SERVER_BASE_URL + "/assets/add_happiness?"+ Config.getLocaleExt();
		SPEED_UP_ASSET_URL = SERVER_BASE_URL + "/assets/speed_up?"+ Config.getLocaleExt();
		UPGRADE_LEVEL_URL  = SERVER_BASE_URL + "/assets/upgrade_level?"+ Config.getLocaleExt();
		PURCHASE_PLAN_URL  = SERVER_BASE_URL + "/plans/purchase?"+ Config.getLocaleExt();
		PURCHASE_PLAN_FAILURE_URL   = SERVER_BASE_URL + "/plans/failure?"+ Config.getLocaleExt();
		SUBS_PURCHASE_PLAN_URL = SERVER_BASE_URL + "/subsplans/purchase?"+ Config.getLocaleExt();
		QUEST_TASK_UPDATE_URL = SERVER_BASE_URL + "/questtasks/progress?"+ Config.getLocaleExt();
		QUEST_TASK_SKIP_URL = SERVER_BASE_URL + "/questtasks/skip?"+ Config.getLocaleExt();
		QUEST_UPDATE_URL = SERVER_BASE_URL + "/quests/progress_complete?"+ Config.getLocaleExt();
		QUEST_UPDATE_STATE_URL  = SERVER_BASE_URL + "/quests/update_state?"+ Config.getLocaleExt();
		QUEST_SKIP_URL = SERVER_BASE_URL + "/quests/skip?"+ Config.getLocaleExt();
		QUEST_FORCE_UPDATE_STATE_URL = SERVER_BASE_URL + "/quests/force_update_state?"+ Config.getLocaleExt();
		QUEST_SET_ACTUAL_EXPIRY_URL = SERVER_BASE_URL + "/quests/set_actual_expiry?"+ Config.getLocaleExt();
		QUEST_PRE_ACTIVATE_URL = SERVER_BASE_URL + "/quests/pre_activate?"+ Config.getLocaleExt();
		QUEST_EXPRIY_RESTORE_URL = SERVER_BASE_URL + "/quests/restore?"+ Config.getLocaleExt();
		DAILY_BONUS_UPDATE_URL = SERVER_BASE_URL + "/dailybonuses/update?"+ Config.getLocaleExt();
		PURCHASE_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/purchase?"+ Config.getLocaleExt();
		ADD_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/add?"+ Config.getLocaleExt();
		MOVE_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/move?"+ Config.getLocaleExt();
		ACT_ANIMAL_HELPER_URL =  SERVER_BASE_URL + "/animalhelpers/act?"+ Config.getLocaleExt();
		FINISH_ACT_ANIMAL_HELPER_URL =  SERVER_BASE_URL + "/animalhelpers/finish_act?"+ Config.getLocaleExt();
		PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT =  SERVER_BASE_URL + "/animalhelpers/purchase_and_update_outfit?"+ Config.getLocaleExt();
		UPDATE_ANIMAL_HELPER_OUTFIT =  SERVER_BASE_URL + "/animalhelpers/update_outfit?"+ Config.getLocaleExt();
		UPDATE_LEVEL_URL =  SERVER_BASE_URL + "/levels/update_level_string?"+ Config.getLocaleExt();
		UNLOCKED_CITIZEN_URL =  SERVER_BASE_URL + "/animalcitizens/unlocked?"+ Config.getLocaleExt();
		COLLECTABLE_UPDATE_URL =  SERVER_BASE_URL + "/collectables/update?"+ Config.getLocaleExt();
		JAM_POPUP_URL =  SERVER_BASE_URL + "/jam/popup?"+ Config.getLocaleExt();
		EXPANSION_URL =  SERVER_BASE_URL + "/assets/expansion?"+ Config.getLocaleExt();
		USER_EXPANSION_URL =  SERVER_BASE_URL + "/assets/user_expansion?"+ Config.getLocaleExt();
		INVENTORY_ASSET_URL =  SERVER_BASE_URL + "/assets/inventory?"+ Config.getLocaleExt();
		UPDATE_MAX_REGENERATE_COUNT_URL =  SERVER_BASE_URL + "/assets/updateregeneratecount?"+ Config.getLocaleExt();
		DIFF_LOGGER_URL =  SERVER_BASE_URL + "/logger/difflog?"+ Config.getLocaleExt();
		COLLECTABLE_ADD_URL =  SERVER_BASE_URL + "/collectables/createusercollectable?"+ Config.getLocaleExt();
		ACRA_LOGGER_URL =  SERVER_BASE_URL + "/logger/log?"+ Config.getLocaleExt();
		GCM_REGISTRATION_URL =  SERVER_BASE_URL + "/gcm/save_registration_id?"+ Config.getLocaleExt();
		MGSLOTS_SPIN_URL =  SERVER_BASE_URL + "/mgslots/spin?"+ Config.getLocaleExt();
		AUTO_GENERATED_ACTOR_CLEAR_URL = SERVER_BASE_URL + "/assets/debris_clear?"+ Config.getLocaleExt();
		RESET_USER_EXPANSION_URL = SERVER_BASE_URL + "/assets/reset_user_expansion?"+ Config.getLocaleExt();
		BULK_FLIP_ASSET_URL = SERVER_BASE_URL + "/assets/bulk_flip?"+ Config.getLocaleExt();
		TOTAL_DIFF_DATA_URL = SERVER_BASE_URL + "/diff/batch_diff_totaldata?"+ Config.getLocaleExt();
		USER_DIFF_DATA_URL = SERVER_BASE_URL + "/diff/batch_diff_userdata?"+ Config.getLocaleExt();
		NEIGHBOR_DIFF_DATA_URL = SERVER_BASE_URL + "/diff/batch_diff_neighbor?"+ Config.getLocaleExt();
		STATIC_DIFF_DATA_URL = SERVER_BASE_URL + "/diff/diff_staticdata?"+ Config.getLocaleExt();
		PURCHASE_BOGO_ITEMS = SERVER_BASE_URL + "/assets/purchase_bogo?"+ Config.getLocaleExt();
		PURCHASE_BOGO_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/purchase_bogo?"+ Config.getLocaleExt();
		FEATURE_RESOURCE_UPDATE = SERVER_BASE_URL + "/feature/resource_update?"+ Config.getLocaleExt();

		JACKPOT_DATA_URL = SERVER_BASE_URL + "/jackpot/fetch_jackpot?"+ Config.getLocaleExt();
		JACKPOT_CALCULATE_REWARDS = SERVER_BASE_URL + "/jackpot/calculate_rewards?"+ Config.getLocaleExt();
		JACKPOT_USER_DATA = SERVER_BASE_URL + "/jackpot/fetch_user_reward?"+ Config.getLocaleExt();

		MINI_GAME_RESOURCE_UPDATE = SERVER_BASE_URL + "/feature/mini_game_resource_update?"+ Config.getLocaleExt();
		// Builds the same string as MINI_GAME_RESOURCE_UPDATE.
		MINIGAME_RESOURCE_UPDATE_URL = SERVER_BASE_URL + "/feature/mini_game_resource_update?"+ Config.getLocaleExt();
		MINIGAME_COLLECTABLE_UPDATE_URL = SERVER_BASE_URL + "/minigamecollectables/mini_game_collectable_update?"+ Config.getLocaleExt();


		TRANSFER_GAME_URL = SERVER_BASE_URL + "/gameTransfer/transferGameToNewDevice?"+ Config.getLocaleExt();
		TRANSFER_GAME_STATUS_URL = SERVER_BASE_URL + "/gameTransfer/getTransferStatus?"+ Config.getLocaleExt();

		//User Preference URL
		USER_PREFERENCE_SAVE_URL = SERVER_BASE_URL + "/userpreferences/addPreference?";
		USER_PREFERENCE_DELETE_URL = SERVER_BASE_URL + "/userpreferences/delete?";

		// The purchase-receipt URLs attach their path to SERVER_BASE_URL with no slash added and
		// no locale extension.
		AMAZON_PURCHASE_CREATE_URL = SERVER_BASE_URL + "amazonpurchases/create?";
		AMAZON_PURCHASE_UPDATE_STATUS_URL = SERVER_BASE_URL + "amazonpurchases/update_status?";
		AMAZON_PURCHASE_VERIFY_RECEIPT_URL = SERVER_BASE_URL + "amazonpurchases/verify_receipt?";
		AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT_URL = SERVER_BASE_URL + "amazonpurchases/check_receipt_fullfillment?";
		AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FILLMENT_URL = SERVER_BASE_URL + "amazonpurchases/verify_and_check_receipt_fullfillment?";
	}


	/**
	 * Falls back to the current server's neighbor-diff URL whenever the game id cannot be resolved
	 * to a base URL.
	 */
	public static String getNeighborDiffUrlByGameId(String game_id){
		String neighborDiff = NEIGHBOR_DIFF_DATA_URL;
		try {
			// base URL field is looked up by game id, e.g. SERVER_BASE_URL_200003
			neighborDiff = (String) ServerConfig.class.getDeclaredField("SERVER_BASE_URL_" + game_id).get(null);
			// For "3" the result is SERVER_BASE_URL_3 plus "/diff/batch_diff_neighbor?"; "200003"
			// instead gets a fixed ios locale_code and a trailing '&' so more parameters can
			// follow.
			if(game_id.equals("200003")){
				neighborDiff=neighborDiff + "/diff/batch_diff_neighbor?locale_code=ios&";
			}else{
				neighborDiff=neighborDiff + "/diff/batch_diff_neighbor?";
			}
		} catch (Exception e) {
			return NEIGHBOR_DIFF_DATA_URL;
		}
		return neighborDiff;
	}

	public static String getBatchProcessUrlByGameId(String gameId) {
		String batchProcessUrl = BATCH_REQUESTS_URL;
		try {
			// Uses the same reflective lookup as the neighbor-diff helper, with BATCH_REQUESTS_URL
			// as the fallback for an unresolved id.
			batchProcessUrl = (String) ServerConfig.class.getDeclaredField("SERVER_BASE_URL_" + gameId).get(null);
			// "200003" gets a fixed locale_code query with no trailing '&', while every other id
			// uses Config.getLocaleExt() like the current-server URL.
			if (gameId.equals("200003")) {
				batchProcessUrl = batchProcessUrl + "/batch/process?locale_code=ios";
			} else {
				batchProcessUrl=batchProcessUrl + "/batch/process?"+ Config.getLocaleExt();
			}
		} catch (Exception e) {
			return BATCH_REQUESTS_URL;
		}
		return batchProcessUrl;
	}

	/**
	 * Reads the environment name from deviceApp instead of usedServer; a name that matches no
	 * constant maps to QA and so returns false.
	 */
	public static boolean isRealEnvProduction() {
		return IntegratedServer.getValue(KiwiGame.deviceApp.getRealEnv()).equals(IntegratedServer.PROD);

	}

	public static boolean isServerUp() {
		// Both flags are mutable and start true; clearing either one makes the server report as
		// down.
		return (UPDATE_MARKET && SEND_ACTION_TO_SERVER);
	}

}
