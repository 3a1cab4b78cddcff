/*
 * Holds the game's shared settings as public static fields: preference and server-parameter keys,
 * asset folders and file names, layout paddings and sizes, feature flags and tuning numbers, most
 * of them non-final so other code can change them while the game runs. Three static blocks build
 * lookup maps when the class loads. initialize() must run once the graphics backend is up: it
 * reads the real screen size, derives scale and zoom, sets many flags according to
 * ServerConfig.isProduction(), and finally calls make16bitForShittyDevices, which may lower the
 * texture format to RGBA4444. The nested enums name categories, activities and log levels, and
 * SoundPoolUnsupportedDevices and ShittyDevices match the running device against lists of model
 * names.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.draviria.Log.LOG_LEVEL;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.ui.common.AssetDimensions;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every field is a plain static with no locking. Code that reads a field before initialize() runs
 * gets the declared default, and anything that changes a non-final field changes it for all
 * readers.
 */
public class Config {
	public static int FUE_PAN_TIME = 750;
	public static int FUE_QUEST_OUTRO_DELAY = 2000;
	public static String FUE_SUFFIX = "fue";
	public static final int FUE_INTRO_ICON_WIDTH = 64;
	public static final int FUE_INTRO_ICON_HEIGHT = 64;

	public static String GUIDED_TASK_DEFAULT_NARRATOR_NAME = "bearcub";
	public static int GUIDED_TASK_NARRATOR_ASSET_WIDTH = 152;
	public static int GUIDED_TASK_NARRATOR_ASSET_HEIGHT = 180;

	public static final String ASSET_INSPECT_TASK_IDS = "kiwi_inspect_task_ids";
	public static final String ASSET_INSPECT_TASK_IDS_SEPARATOR = ",";

	public static String INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME = "elephant";
	public static int INSPECTABLE_ASSET_NARRATOR_WIDTH = 220;
	public static int INSPECTABLE_ASSET_NARRATOR_HEIGHT = 270;
	public static int INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH = 300;
	public static int INSPECTABLE_ASSET_NARRATOR_IMAGE_HEIGHT = 308;
	public static int INSPECTABLE_ASSET_IMAGE_WIDTH = 476;
	public static int INSPECTABLE_ASSET_IMAGE_HEIGHT = 286;
	public static int INSPECTABLE_CLOSE_BUTTON_RIGHT_PADDING = 10;
	public static int MAXIMUM_ACCEPTABLE_LOADING_TIME = 1200;
	public static int IGNORE_LOADING_TIME_LIMIT = 10000;
	public static String LOAD_TIME_ERROR_TYPE_TAG = "error_type";
	/**
	 * Evaluates to 300000 (5 * 60 * 1000). It is held in a long, and the multiplication is done in
	 * int, which is well within range.
	 */
	public static long SOCIAL_NEIGHBOR_GIFT_TIMEOUT = 5 * 60 * 1000;
	/**
	 * This field holds the shared Color.WHITE object itself, not a copy. Calling set() on it
	 * through this field would also change Color.WHITE for the rest of the program.
	 * DEACTIVATED_COLOR and MARKET_CATEGORY_FONT_COLOR share library colors in the same way.
	 */
	public static Color LOADING_BACKGROUND_COLOR = Color.WHITE;
	public static String LOADING_SCREEN_IMAGE = "misc/LoadingScreen.jpg";
	public static String LOADING_LOCATION_SWITCH = "misc/loc_switch_loading.jpg";
	public static String LOGO_IMAGE = "misc/gcg_logo.png";
	public static String LOADING_TEXT_IMAGE = "misc/LoadingScreenText.png";
	public static String LOADING_SCREEN_MESSAGE = "Wally's getting some extra cool stuff, just this once. \nPlease be patient...";
	public static String LOADING_LOCATION_SWITCH_MESSAGE = "En Route...";
	public static final Color DEACTIVATED_COLOR = Color.GRAY;

	/**
	 * These defaults have names that match the parameter key strings declared just below, such as
	 * debris_batch_size. Nothing in this class reads either group.
	 */
	public static long AUTO_GENERATION_DEFAULT_INTERVAL = 600;
	public static int AUTO_GENERATION_DEFAULT_BATCH_SIZE = 3;
	public static int AUTO_GENERATION_DEFAULT_PERCENTAGE = 50;
	public static int AUTO_GENERATION_DEFAULT_MAX_COUNT = 50;

	public static final String AUTO_GENERATION_BATCH_SIZE = "debris_batch_size";
	public static final String AUTO_GENERATION_INTERVAL = "debris_generation_interval";
	public static final String AUTO_GENERATION_MAX_PERCENTAGE = "max_debris_percentage";
	public static final String AUTO_GENERATION_MAX_COUNT = "max_debris_count";
	public static final String LAST_RESET_TIME = "last_reset_time";

	public static float HUD_HIDE_DURATION = .5f;
	public static int HUD_HIDE_TIME_INTERVAL = 10;

	/**
	 * The sprite sheet is laid out as BASETILE_SPRITE_ROWS by BASETILE_SPRITE_COLS, which is 2 x 4
	 * = 8 cells. That is the same count as the eight entries in BASETILE_INDEX_LIST below.
	 */
	public static int BASETILE_ISO_SIZE = 2;
	public static int BASETILE_IMAGE_WIDTH = 256;
	public static int BASETILE_IMAGE_HEIGHT = 128;
	public static int BASETILE_SPRITE_ROWS = 2;
	public static int BASETILE_SPRITE_COLS = 4;
	public static final String BASETILE_SPRITE_ASSET_NAME = "basetiles.png";
	public static String BORDER_SPRITE_ASSET_NAME = "borders.txt";
	public static String FIRST_BORDER_NAME = "thicket";
	public static String SECOND_BORDER_NAME = "secondborder";
	public static int SECOND_BORDER_IMAGE_COUNT = 3;
	public static final String BGS_FOLDER = "bgs/";
	/**
	 * Both arrays have eight entries. The percentages add up to 100: four entries at 20 give 80,
	 * and four at 5 give 20. Any change to one list needs a matching change to the other so the
	 * lengths and the total stay aligned.
	 */
	public static Integer[] BASETILE_INDEX_LIST = new Integer[] { 0, 1, 2, 3, 4, 5, 6, 7 };
	public static Integer[] BASETILE_INDEX_PERCENTAGE_LIST = new Integer[] { 20, 20, 20, 20, 5, 5, 5, 5 };

	public static String DEFAULT_MATERIAL = "wood";
	public static final String DEFAULT_HELPER = "bearcub";

	public static String JACKPOT_COLLECTABLE_ID = "jackpotcollectable";

	public static String JACKPOT_PLAN_ID = "jackpot_ticket";

	public static final int ANGLE_BETWEEN_ISOMETRICTILES = 27;
	public static String DEFAULT_MARKET_ITEM_IMAGE_PATH = "ui/default_market_item.png";
	public static String DECORATIONS_CATEGORY_ID = "decorations";
	public static final String DECORATION_PATH = "path";

	/**
	 * These are public, non-final arrays. Any caller can swap an element or replace the whole
	 * array, and the change is seen everywhere.
	 */
	public static AssetCategoryName[] SPECIAL_CATEGORIES = new AssetCategoryName[] { AssetCategoryName.MISCASSETS, AssetCategoryName.CRAFTBUILDINGS };
	public static AssetCategoryName[] SINGLE_ASSET_CATEGORY = new AssetCategoryName[] { AssetCategoryName.BOUNDHELPERS, AssetCategoryName.MISCASSETS };
	/**
	 * This is SINGLE_ASSET_CATEGORY with FEATUREDS added at the end. The two arrays are separate
	 * literals, so editing one does not update the other.
	 */
	public static AssetCategoryName[] SINGLE_ASSET_CATEGORY_FEATURED = new AssetCategoryName[] { AssetCategoryName.BOUNDHELPERS, AssetCategoryName.MISCASSETS, AssetCategoryName.FEATUREDS };

	public static AssetCategoryName[] CITIZEN_PRODUCER_CATEGORY = new AssetCategoryName[] { AssetCategoryName.HOUSES, AssetCategoryName.TOTEMS };
	public static ActivityName CITIZEN_TRIGGER_ACTIVITY = ActivityName.HAPPYHARVEST;
	public static ActivityName CITIZEN_WAVING_ACTIVITY = ActivityName.HARVEST;
	public static int CITIZEN_WAVING_TIME = 5000;
	public static int NEW_CITIZEN_POPUP_DELAY = 2000;
	public static final float ANIMAL_CITIZEN_ANIMATION_SPEED = 24.0f;
	public static final int ANIMAL_CITIZEN_WAVING_TIME = 10;
	public static final float CITIZEN_WALK_SPEED = 50f;
	public static final String CITIZEN_FOLDER = "citizens";
	public static final int ANIMATED_BUILDINGS_ANIMATION_SPEED = 32;

	public static String RELATIVE_ASSET_PREFIX = "relative_";
	public static String ALTERNATE_COST_PREFIX = "alternatecost_%";

	public static int MAX_LEVEL_INCREMENT = 20;

	public static final String EXPANSION_ACTOR_MIN_LIMIT = "expansion_actor_min_limit";
	public static final String EXPANSION_ACTOR_MAX_LIMIT = "expansion_actor_max_limit";
	public static int EXPANSION_ACTOR_DEFAULT_MIN_LIMIT = 5;
	public static int EXPANSION_ACTOR_DEFAULT_MAX_LIMIT = 8;

	public static boolean HIGH_RESOLUTION = false;

	public static boolean FLUIDSTAGE_HIGH_RESOLUTION = false;

	public static float RES_SCALE = 1;

	public static String RESOLUTION_FILE_SUFFIX = "";

	public static boolean DISABLE_DM = false;

	public static long DOWNLOAD_BATCH_SIZE = 20;

	public static String MIN_LEVEL_COLUMN = "min_level";
	public static String ASSET_COLUMN = "asset_id";

	public static int MARKET_HELPER_VISIBILITY_LEVEL = 1;
	public static int MARKET_ASSET_VISIBILITY_LEVEL = 5;

	/**
	 * This is a regular expression, because String.split treats a bare "." as "any character".
	 * Splitting "1.4.2" with it gives three parts.
	 */
	public static final String APP_VERSION_SPLITTER = "\\.";
	public static final String FORCE_UPDATE_MIN_VERSION_PARAM = "game_update_force_min_version";
	public static final String OPTIONAL_UPDATE_MIN_VERSION_PARAM = "game_update_optional_min_version";
	public static final String GAME_UPDATE_URL_PARAM = "game_update_url";
	public static String APP_PACKAGE_NAME = "com.draviria.brightwoodadventures";
	public static int MIN_SIZE_FOR_DOWNLOADS = 10;

	public static String ASSETS_SRC_DIR = "";
	public static String DESKTOP_ROOT_PATH = "";

	public static String ANDROID_DATA_PATH = "Android/data";

	// Directory names for assets
	public static Map<String, String> ASSET_DIRECTORIES;

	static {
		// Most keys end in _DIR, but INSPECTABLE_DEBRIS and COLLECTABLES do not. Lookups must use
		// these exact strings, because get() returns null for any other key.
		Map<String, String> directories = new HashMap<String, String>();
		directories.put("BOUNDHELPERS_DIR", "boundhelpers");
		directories.put("CITIZENS_DIR", "citizens");
		directories.put("CROPS_DIR", "crops");
		directories.put("DEBRIS_DIR", "debris");
		directories.put("DECORATIONS_DIR", "decorations");
		directories.put("DEFAULTS_DIR", "defaults");
		directories.put("EPICDEBRIS_DIR", "epicdebris");
		directories.put("HELPERS_DIR", "helpers");
		directories.put("HOUSES_DIR", "houses");
		directories.put("INSPECTABLE_DEBRIS", "inspectable_epicdebris");
		directories.put("SKIN_DIR", "skin");
		directories.put("SOUNDS_DIR", "sounds");
		directories.put("TOWNBLGS_DIR", "townbldgs");
		directories.put("TREES_DIR", "trees");
		directories.put("BGS_DIR", "bgs");
		directories.put("COLLECTABLES", "collectables");
		ASSET_DIRECTORIES = Collections.unmodifiableMap(directories);
	}

	public static String ASSET_FOLDER_ACTIVITIES = "ui/activities";
	public static String ASSET_FOLDER_DOOBERS = "collectables";
	public static String ASSET_FOLDER_SPECIAL_ITEMS = "collectables";
	public static String ASSET_FOLDER_MARKET_ICONS = "ui/market_icons";
	public static String ASSET_FOLDER_GUIDED_TASKS = "ui/guidedtasks";
	public static String ASSET_FOLDER_INSPECTABLE_ASSET_POPUP = "ui/inspectable_asset_popup";
	public static String ASSET_FOLDER_BONUS = "ui/bonus_popups";
	public static String ASSET_FOLDER_QUEST_INTRO = "ui/quest/quest_intro";
	/**
	 * Folder strings differ in whether they end with a slash. ASSET_FOLDER_QUEST_TASKS and
	 * ASSET_FOLDER_PLAN_ITEMS have one, while ASSET_FOLDER_QUEST_INTRO and ASSET_FOLDER_ACTIVITIES
	 * do not, so callers must add separators to match each one.
	 */
	public static String ASSET_FOLDER_QUEST_TASKS = "ui/quest/quest_tasks/";
	public static String ASSET_FOLDER_QUEST_COMPLETE = "ui/quest/quest_complete";
	public static String ASSET_FOLDER_DEFAULTS = "defaults";
	public static String ASSET_FOLDER_RESOURCES = "ui/resource_icons";
	public static String ASSET_FOLDER_PLAN_ITEMS = "ui/market/";
	public static String ASSET_FOLDER_LEVELUP = "ui/leveluppopup";
	public static String SPEEDUP_POPUP_FOLDER = "ui/activities";
	public static String ASSET_REWARD_ICONS = "ui/market/";
	public static String QUEST_COMPLETE_ICON_FOLDER = "ui/quest/quest_complete/";
	public static String MORE_GAME_ICONS = "ui/settings/";
	/**
	 * The value is worked out once at class load, giving "defaults/helper_loading_large.png".
	 * Changing ASSET_FOLDER_DEFAULTS later does not change this path.
	 */
	public static String HELPER_LOADING_IMAGE_LARGE = ASSET_FOLDER_DEFAULTS + "/helper_loading_large.png";
	public static String ANNOUNCERS_PATH = "ui/announcers/";

	public static String DEFAULT_RESOLUTION_SUFFIX = "800X480";
	/**
	 * The only entry is a libGDX resolution with portrait width 480, portrait height 800 and
	 * folder suffix "800X480". That matches the 800 by 480 landscape default viewport below.
	 */
	public static ResolutionFileResolver.Resolution[] SUPPORTED_RESOLUTIONS = new ResolutionFileResolver.Resolution[] { new ResolutionFileResolver.Resolution(480, 800, DEFAULT_RESOLUTION_SUFFIX) };

	public static String SHOP_BUY_BUTTON = "shopBuyButton";

	public static String SKIN_FONT_EXT = ".fnt";
	public static String SKIN_HUD_RESOURCE = "resourcesHUD";
	public static String SKIN_POPUP_TITLE = "popUpsTitle";
	public static String SKIN_POPUP_DESCRIPTION = "popUpsDescription";
	public static String SKIN_SMALL_INTEGER_DESCRIPTION = "popUpsSmallInteger";
	public static String SKIN_POPUP_BUTTON = "popUpsButton";
	public static String SKIN_POPUP_SELL_BUTTON = "popUpSellButton";
	public static String SKIN_MARKET_ITEM_LOCKED_LEVEL_NAME = "marketItemLockedLevelLabel";
	public static String SKIN_FLOATING_TEXT_LABEL = "floatingtext";
	public static String SETTINGS_BUTTON = "settingsbutton";
	public static String SETTINGS_MISC_BUTTON = "settingsmiscbutton";
	public static String HAPPY_OKAY_BUTTON = "happyokaybutton";
	public static String APP_CREATION_TIME = "appcreationtime";
	public static String MUSIC_SETTING = "isMusicOn";
	public static String SOUND_SETTING = "isSoundOn";
	public static String QUESTS_SEEN = "questsSeen";
	public static String MAX_USER_ASSET_ID = "max_user_asset_id";
	public static String CURRENT_DATABASE_VERSION = "current_database_version";

	public static int VIEWPORT_DEFAULT_WIDTH = 800;
	public static int VIEWPORT_DEFAULT_HEIGHT = 480;

	public static int UI_VIEWPORT_WIDTH = 800;
	public static int UI_VIEWPORT_HEIGHT = 480;

	public static int DESKTOP_VIEWPORT_WIDTH = 800;
	public static int DESKTOP_VIEWPORT_HEIGHT = 480;

	/**
	 * Stays at -1 until initialize() copies in Gdx.graphics.getWidth() and getHeight(). Any field
	 * worked out from these at class load sees -1, which is why BUNDLE_SALE_HUD_X and
	 * BUNDLE_SALE_HUD_Y are set again in initialize().
	 */
	public static int VIEWPORT_WIDTH = -1;
	public static int VIEWPORT_HEIGHT = -1;

	/**
	 * initialize() sets these to the real size divided by 800 x 480. For example, a 1280 x 720
	 * screen gives SCALE_X 1.6 and SCALE_Y 1.5.
	 */
	public static float SCALE_X = 1;
	public static float SCALE_Y = 1;

	public static int HUD_BOTTOM_HEIGHT = 200;
	/**
	 * These are copied from VIEWPORT_DEFAULT_WIDTH and VIEWPORT_DEFAULT_HEIGHT once at class load.
	 * Later changes to the defaults do not reach them.
	 */
	public static int HUD_BOTTOM_WIDTH = VIEWPORT_DEFAULT_WIDTH;
	public static int HUD_LEFT_HEIGHT = VIEWPORT_DEFAULT_HEIGHT;
	public static int HUD_BASE_X = 0;
	public static int HUD_BASE_Y = 0;
	/**
	 * This literal equals the negative of HUD_BOTTOM_HEIGHT, but it is not derived from it.
	 * Changing one leaves the other unchanged.
	 */
	public static int HUD_BASE_MINUSY = -200;
	public static int EDIT_HUD_HEIGHT = 70;
	public static int VERTICAL_HUD_HEIGHT = 280;
	public static int VERTICAL_HUD_WIDTH = 73;
	/**
	 * At class load these copy VIEWPORT_WIDTH and VIEWPORT_HEIGHT, which are still -1.
	 * initialize() then sets them to 800 and 480, the default size rather than the real screen
	 * size.
	 */
	public static int BUNDLE_SALE_HUD_X = VIEWPORT_WIDTH;
	public static int BUNDLE_SALE_HUD_Y = VIEWPORT_HEIGHT;
	public static float SCALE = 1.0f;

	public static float BASETILE_SCALE = 0.7090156f;
	/**
	 * initialize() changes DEFAULT_ZOOM and MAX_ZOOM only on screens larger than 800 x 480 in both
	 * directions. It uses MIN_ZOOM / 2 as the cap. MIN_ZOOM itself is never changed in this class.
	 */
	public static float MAX_ZOOM = 1.0f;
	public static float MIN_ZOOM = 4.0f;
	public static float ZOOM_DELTA = 0.02f;
	public static float DEFAULT_ZOOM = 1.0f;

	public static String BASE_GROUP_NAME = "base";
	public static String OBJECTS_GROUP_NAME = "objects";
	public static String OVERLAY_GROUP_NAME = "overlay";
	public static String UI_GROUP_NAME = "uigroup";
	public static String PATH_ASSET_GROUP_NAME = "pathgroup";

	public static String FIXED_STAGE_NONOVERLAY_GROUP = "nonOverlayGroup";
	public static String FIXED_STAGE_HUD_GROUP = "hudGroup";
	public static String FIXED_STAGE_FADED_GROUP = "fadedGroup";
	public static String FIXED_STAGE__OVERLAY_GROUP = "overlayGroup";
	public static String FIXED_STAGE__TOPFADED_GROUP = "topFadedGroup";
	public static String FIXED_STAGE__TOPOVERLAY_GROUP = "topOverlayGroup";
	public static String FIXED_STAGE_FUE_GROUP = "fueGroup";

	public static int HORIZONTAL = 0;
	public static int VERTICAL = 1;

	/**
	 * DEBUG and SHOW_STATS are set again by initialize(): both false in production and both true
	 * otherwise. The values declared here apply only until that call.
	 */
	public static boolean DEBUG = true;
	public static boolean LOADING_DEBUG = false;

	public enum StateAction {
		CREATE, PAUSE, DISPOSE, RESUME, SWITCH_LOCATION, VISITING_NEIGHBOR_FROM_HOME, VISITING_NEIGHBOR_FROM_NEIGHBOR_HOME, RETURNING_HOME_AFTER_VISIT
	};

	public static enum GameMode {
		DESKTOP, ANDROID
	}

	/**
	 * Both locations start as GameLocation.DEFAULT, and nothing in this class changes them.
	 */
	public static GameLocation CURRENT_LOCATION = GameLocation.DEFAULT;
	public static GameLocation PREVIOUS_LOCATION = GameLocation.DEFAULT;

	public static float ISOMETRIC_RENDERING_MAX_TRY = 5;

	public static boolean UPSCALED = false;

	public static String GENERIC_POPUP_CLOSE_EVENT = "generic_popup_close";
	public static String GENERIC_POPUP_SHOWN_EVENT = "generic_popup_shown";

	public static int ASSET_MAX_TILE_SPAN = 3;

	public static String EDIT_MODE_SUBMENU_NAME = "editmodesubmenu";
	public static String EDIT_MOVE_BUTTON_NAME = "editmovebutton";
	public static float EDIT_MODE_SUBMENU_DISPLACEMENT = 50.0f;
	public static int CONTEXT_MENU_TOP_PADDING = 5;
	public static int CONTEXT_MENU_SIDE_PADDING = 10;

	public static int SHOP_CATEGORY_WIDTH = 174;
	public static int SHOP_CATEGORY_HEIGHT = 175;
	public static int INITIAL_ITEM_QUANTITY = 4;

	public static final String MARKET_CATEGORY_FONT_IMAGE = "skin/default.png";
	public static final Color MARKET_CATEGORY_FONT_COLOR = Color.WHITE;
	public static final String MARKET_SCROLL_PANE = "shopscrollpane";
	public static final String SHOP_MAIN_PACK = "market_main_new";
	public static final int SHOP_RESOURCE_PURCHASE_OPTIONS = 4;

	public static int HAPPY_TITLE_RIGHT_PADDING = 142;
	public static int HAPPY_CLOSE_BUTTON_RIGHT_PADDING = 15;
	public static int HAPPY_CLOSE_BUTTON_TOP_PADDING = 12;
	public static int HAPPY_DESC_LEFT_PADDING = -150;
	public static int HAPPY_TITLE_TABLE_LEFT_PADDING = 169;
	public static int HAPPY_TITLE_TABLE_BOTTOM_PADDING = 333;
	public static int HAPPY_REWARDS_MSG_BOTTOM_PADDING = 15;
	public static int HAPPY_REWARDS_BOTTOM_PADDING = 5;
	public static int HAPPY_REWARDS_CONTAINER_BOTTOM_PADDING = 85;
	public static int HAPPY_SHARE_MSG_RIGHT_PADDING = 80;
	public static int HAPPY_SHARE_CONTAINER_BOTTOM_PADDING = 10;

	public static int XP_POPUP_SILVER_RIGHT_PADDING = 10;
	public static int XP_POPUP_CHEER_RIGHT_PADDING = 10;
	public static int XP_POPUP_TITLE_LEFT_PADDING = 50;
	public static int XP_POPUP_LEVEL_TOP_PADDING = 120;

	public static final int GAME_MAX_POPUPS = 5;

	/**
	 * Built at class load from MORE_GAME_ICONS, giving "ui/settings/default.png". Because this
	 * field is final, later changes to MORE_GAME_ICONS are not reflected here.
	 */
	public static final String MORE_GAME_DEFAULT_ICON_PATH = MORE_GAME_ICONS + "default.png";
	public static final int MORE_GAME_ICON_WIDTH = 96;
	public static final int MORE_GAME_ICON_HEIGHT = 96;
	public static final int MORE_GAMES_BUTTON_BOTTOM_PADDING = 20;
	public static final int MORE_GAMES_BUTTON_RIGHT_PADDING = 37;
	public static final int MORE_GAMES_DESC_TOP_PADDING = -10;
	public static final int MORE_GAMES_DESC_WRAP_WIDTH = 380;
	public static final int MORE_GAMES_ITEMS_BOTTOM_PADDING = 0;
	public static final int MORE_GAMES_ITEM_LEFT_PADDING = 17;
	public static final int MORE_GAMES_ITEM_PADDING = 16;
	public static final int ABOUT_KIWI_INFO_ADDRESS_BOTTOM_PADDING = 27;
	public static final int ABOUT_KIWI_WEB_ADDRESS_BOTTOM_PADDING = 26;

	public static int HELPER_OUTFIT_INTRO_POPUP_INTERVAL = 4;
	public static int MAX_HELPER_OUTFIT_INTRO_POPUP_COUNT = 50;
	public static int DEFAULT_OUTFIT_ID = 1;
	public static String DEFAULT_OUTFIT_NAME = "Original";

	/**
	 * The four ids are in silver, gold, cheer, axe order. That count matches
	 * SHOP_RESOURCE_PURCHASE_OPTIONS and NUM_OF_RESOURCES. MARKET_WIDGET_IDS lists the same ids in
	 * the same order, but as a separate array.
	 */
	public static final WidgetId[] BUY_RESOURCE_BUTTONS = new WidgetId[] { WidgetId.SILVER_BUTTON, WidgetId.GOLD_BUTTON, WidgetId.CHEER_BUTTON, WidgetId.AXE_BUTTON };
	/**
	 * The two entries here match JAM_POPUP_ITEM_COUNT, which is 2.
	 */
	public static final WidgetId[] JAMPOPUP_BUTTONS = new WidgetId[] { WidgetId.JAMPOPUP_MINBUNDLE_BUTTON, WidgetId.JAMPOPUP_MARKET_BUTTON };
	public static final WidgetId[] MARKET_WIDGET_IDS = new WidgetId[] { WidgetId.SILVER_BUTTON, WidgetId.GOLD_BUTTON, WidgetId.CHEER_BUTTON, WidgetId.AXE_BUTTON };

	public static final int JAM_BUNNY_OFFSETX = 10;
	public static final int JAM_POPUP_TITLE_RIGHT_PADDING = 10;
	public static final int JAM_POPUP_CLOSE_BUTTON_TOP_PADDING = 5;
	public static final int PADDING_RIGHT_JAM_POPUP_CLOSE_BUTTON = 7;
	public static final int JAM_POPUP_ITEM_PADDING = 10;
	public static final float JAM_POPUP_ICON_SCALE = 0.9f;
	public static final int JAM_POPUP_LAST_ITEM_PADDING = 110;
	public static final int JAM_POPUP_ITEM_COUNT = 2;
	public static final String[] JAM_TAPJOY_STRING = new String[] { "Earn Coins", "Earn Gold", "Earn Cheer", "Earn Axe" };
	public static final String QUEST_REWARD_DEFAULT_ICON = QUEST_COMPLETE_ICON_FOLDER + "default" + ".png";

	/** Doober Constants */
	public static float STEP_SCROLL_TIMER = 0.3F;
	public static float DOOBER_SCALE = 0.8F;

	/**
	 * These are worked out once from DOOBER_SCALE 0.8: fall scale 1.0 by 0.7, jerk scale 0.85, and
	 * idle scale 0.9 by 0.75. Changing DOOBER_SCALE at runtime does not update them.
	 */
	public static float DOOBER_FALL_SCALE_X = DOOBER_SCALE + 0.2f;
	public static float DOOBER_FALL_SCALE_Y = DOOBER_SCALE - 0.1f;

	public static float DOOBER_JERK_SCALE = DOOBER_SCALE + 0.05f;

	public static float DOOBER_SCALE_TIME = 0.05f;
	public static int DOOBER_WIDTH = 64;

	public static float IDLE_DOOBER_SCALEX = DOOBER_SCALE + 0.1f;
	public static float IDLE_DOOBER_SCALEY = DOOBER_SCALE - 0.05f;
	public static float IDLE_DOOBER_SCALE_TIME = 0.75f;
	public static float IDLE_DOOBER_WAIT_TIME = 0.5f;

	public static int MAX_DOOBER_WIDTH = 64;
	public static float DOOBER_VELOCITY = 0.25f;
	public static int DOOBER_DISAPPEAR_TIMEOUT = 5;

	public static final String SPECIAL_ITEM_DOOBER_TAG = "specialitems";

	public static boolean isSubscribed = false;

	public static long FLOATING_TEXT_DELAY = 2;
	public static String FLOATING_TEXT_DEFAULT_LABEL = "default";

	/**
	 * Unlike the other two maps, this one is not wrapped as unmodifiable, and each value is a
	 * mutable ArrayList. Code holding a list can add or remove rewards for every later reader.
	 */
	public static Map<DbResource.Resource, List<DbResource.Resource>> LEVEL_UP_REWARDS = new HashMap<DbResource.Resource, List<DbResource.Resource>>();

	static {
		// HAPPINESS maps to [CHEER], and XP maps to [SILVER, CHEER]. Looking up any other resource
		// returns null.
		LEVEL_UP_REWARDS.put(DbResource.Resource.HAPPINESS, new ArrayList<DbResource.Resource>(Arrays.asList(DbResource.Resource.CHEER)));
		LEVEL_UP_REWARDS.put(DbResource.Resource.XP, new ArrayList<DbResource.Resource>(Arrays.asList(DbResource.Resource.SILVER, DbResource.Resource.CHEER)));
	}

	public static final Texture.TextureFilter DEFAULT_MIN_TEXTURE_FILTER = Texture.TextureFilter.Linear; // for actor pngs
	public static final Texture.TextureFilter DEFAULT_MAG_TEXTURE_FILTER = Texture.TextureFilter.Linear; // for
																		// actor
																		// pngs
	public static final Texture.TextureFilter DEFAULT_UI_MIN_TEXTURE_FILTER = Texture.TextureFilter.Linear; // for little
																	// details in
																	// ui
	public static final Texture.TextureFilter DEFAULT_UI_MAG_TEXTURE_FILTER = Texture.TextureFilter.Linear; // for little
																	// details in
																	// ui
	public static Pixmap.Format DEFAULT_TEXTURE_FORMAT = Pixmap.Format.RGBA8888;

	public static final String HASH_KEY = "YOUR_HASH_KEY";

	public static final int SHOP_PLAN_ITEM_HEIGHT = 256;
	public static final int SHOP_PLAN_ITEM_WIDTH = 256;
	public static final int MARKET_ITEM_IMAGE_HEIGHT = 180;
	public static final int MARKET_ITEM_IMAGE_WIDTH = 180;

	public static final int MARKET_BROWN_BG_Y = 20;
	public static final int MARKET_BROWN_BG_RESOURCES_Y = 17;

	public static final float SELL_ITEM_IMAGE_SCALE = 0.8f;
	public static final float MOVE_ITEM_IMAGE_SCALE = 0.8f;

	public static final int ARROW_GROUP_WIDTH = 98;
	public static final int ARROW_LEFT_PADDING = 15;

	public static final int BUY_LABEL_RIGHT_PADDING = 50;
	public static final int BUY_LABEL_TOP_PADDING = 20;
	public static final int BUY_ICON_RIGHT_PADDING = 40;
	public static final int BUY_ICON_LEFT_PADDING = 20;
	public static final int COST_BUTTON_RIGHT_PADDING = 20;
	public static final int POPUP_CLOSE_BUTTON_RIGHT_PADDING = 10;
	public static final int POPUP_CLOSE_BUTTON_TOP_PADDING = 4;
	public static final float PLACE_HOLDER_SCALE = 0.98f;
	public static final int SUMMARY_PLACE_HOLDER_X = 55;
	public static final int SUMMARY_PLACE_HOLDER_Y = 20;
	public static final int SUMMARY_SPEECH_BOTTOM_PADDING = 35;

	public static final int PADDING_TOP_HUD_RESOURCE_CELL = 30;
	public static final int PADDING_TOP_HUD_RESOURCE_LABEL = 0;
	public static final int PADDING_BOTTOM_HUD_RESOURCE_LABEL = 7;

	public static final int RESOURCE_ICON_TAB_LEFT_PADDING = 16;
	public static final int RESOURCE_ICON_TABS_TOP_PADDING = 27;
	public static final int RESOURCE_ICON_WIDTH = 64;
	public static final int RESOURCE_ICON_HEIGHT = 64;
	public static final float SCALEX_RESOURCE_ICON = 0.8f;
	public static final float SCALEY_RESOURCE_ICON = 0.95f;

	/**
	 * Filled once below and then made unmodifiable. Only the six resources listed there have
	 * entries, and get() returns null for the rest.
	 */
	public static Map<DbResource.Resource, AssetDimensions> RESOURCE_ICON_DIMENSIONS;

	static {
		Map<DbResource.Resource, AssetDimensions> dimensions = new HashMap<DbResource.Resource, AssetDimensions>();
		// Each resource gets two numbers, passed in the order AssetDimensions takes its
		// constructor arguments.
		dimensions.put(DbResource.Resource.SILVER, new AssetDimensions(51, 46));
		dimensions.put(DbResource.Resource.GOLD, new AssetDimensions(62, 52));
		dimensions.put(DbResource.Resource.CHEER, new AssetDimensions(51, 63));
		dimensions.put(DbResource.Resource.AXE, new AssetDimensions(61, 61));
		dimensions.put(DbResource.Resource.HAPPINESS, new AssetDimensions(56, 64));
		dimensions.put(DbResource.Resource.XP, new AssetDimensions(63, 63));
		RESOURCE_ICON_DIMENSIONS = Collections.unmodifiableMap(dimensions);
	}

	public static final int NEWS_ITEMS_TABLE_LEFT_PADDING = 25;

	public static final int QUEST_HUD_BOTTOM_PADDING = 5;
	public static final int QUEST_HUD_PADDING = 15;

	public static final int QUEST_SCROLL_UP_BUTTON_PADDING = 5;
	public static final int QUEST_SCROLL_BUTTON_LEFT_PADDING = 10;

	public static final int QUEST_COMPLETE_REWARD_ICON_HEIGHT = 128;
	public static final int QUEST_COMPLETE_REWARD_ICON_WIDTH = 128;

	public static final int RESOURCES_ITEM_PANEL_LEFT_PADDING = 18;
	public static final int RESOURCES_ITEM_PANEL_RIGHT_PADDING = 5;
	public static final int RESOURCES_ITEM_PANEL_TOP_PADDING = 20;

	public static final int RESOURCE_BAR_ITEM_RIGHT_PADDING = 5;
	public static final int RESOURCE_BAR_TOP_PADDING = -15;

	public static final int HUD_VERTICAL_PADDING_RIGHT = 3;
	public static final int HUD_VERTICAL_PADDING_TOP = 15;

	public static final String NOTIFICATION_TEXT = "notification_text";
	public static final String DAILY_BONUS_NOTIFY_TEXT = "daily_bonus_notify_text";
	public static final String DAILY_BONUS_NOTIFY_HOUR = "daily_bonus_notify_hour";
	public static final String DAILY_BONUS_COUNT = "daily_bonus_count";
	public static final String SPEED_UP_MIN_COST = "speed_up_minimum_cost";
	public static final String SPEED_UP_PER_MIN_COST = "speed_up_per_min_cost";
	public static final String SPEED_UP_PER_HOUR_COST = "speed_up_per_hour_cost";
	public static final int BONUS_WINDOW_BG_Y = 18;
	public static final int BONUS_TODAY_GIFT_BOX_LEFT_PADDING = 420;
	public static final int BONUS_CLOSE_BUTTON_BOTTOM_PADDING = 100;
	public static final int BONUS_DAILY_GIFT_TABLE_Y = 3;
	public static final int BONUS_CLOSE_BUTTON_LEFT_PADDING = 710;
	/**
	 * Always 10 less than BONUS_CLOSE_BUTTON_LEFT_PADDING, which gives 700.
	 */
	public static final int BONUS_SUMMARY_CLOSE_BUTTON_LEFT_PADDING = BONUS_CLOSE_BUTTON_LEFT_PADDING - 10;
	public static final int BONUS_SUMMARY_CLOSE_BUTTON_BOTTOM_PADDING = 10;
	public static final String BONUS_POPUP_WELCOME_MESSAGE = "Hello again!\nwelcome you back\nwith a gift";
	public static final String BONUS_POPUP_CLAIM_BUTTON = "bonuspopupclaimbutton";
	public static final String BONUS_POPUP_WAIT_BUTTON = "bonuspopupwaitbutton";
	public static final String DAILY_BONUS_CHANCE_BOX = "dailybonuschancebox";
	public static final String DAILY_BONUS_COINS_STYLE = "dailybonuscoins";
	public static final String SPECIAL_REWARD = "specialrewards";
	public static final int BONUS_SUMMARY_OK_BUTTON_BOTTOM_PADDING = BONUS_CLOSE_BUTTON_BOTTOM_PADDING;
	/**
	 * Works out to 165 + 710 - 700 = 175. Since the summary padding is always 10 less than
	 * BONUS_CLOSE_BUTTON_LEFT_PADDING, the result stays 175 whatever that base value is.
	 */
	public static final int BONUS_SUMMARY_OK_BUTTON_LEFT_PADDING = 165 + BONUS_CLOSE_BUTTON_LEFT_PADDING - BONUS_SUMMARY_CLOSE_BUTTON_LEFT_PADDING;
	public static final int BONUS_POPUP_DELAY_TIME = 5;
	public static final String BONUS_PROGRESSIVE_TIMER = "daily_bonus_progressive_timer";
	public static final int BONUS_ITEM_HEIGHT = 128;
	public static final int BONUS_ITEM_WIDTH = 128;
	public static final float BONUS_ITEM_SCALE = 0.75f;
	public static final int BONUS_TODAY_GIFT_BOX_TOP_PADDING = 10;
	public static final int BONUS_GIFT_TABLE_BOTTOM_PADDING = 10;
	public static final int BONUS_TODAY_GIFT_BOX_X = 610;
	public static final int BONUS_TODAY_GIFT_BOX_Y = 316;
	public static final int BONUS_GIFT_RIGHT_PADDING = 23;
	public static final int BONUS_SUMMARY_TITLE_Y = 410;
	public static final int BONUS_SUMMARY_WINDOW_X = 250;
	public static final int BONUS_GIFT_LABEL_BOTTOM_PADDING = 5;
	public static final int BONUS_GIFT_TABLE_LEFT_PADDING = 30;
	public static final int BONUS_SUMMARY_PRIZE1_BOTTOM_PADDING = 30;
	public static final int BONUS_SUMMARY_TABLE_LEFT_PADDING = 25;
	public static final int BONUS_MAX_RETENTION_DAYS = 10;
	public static final int BONUS_PLACE_HOLDER_X = 2;
	public static final int BONUS_PLACE_HOLDER_Y = 8;
	public static final int BONUS_DAY_LABEL_BOTTOM_PADDING = 0;
	public static final int BONUS_SUMMARY_TITLE_X = 165;
	public static final int BONUS_SUMMARY_TITLE_BOTTOM_PADDING = 20;
	public static final int BONUS_SUMMARY_SUB_TITLE_BOTTOM_PADDING = 20;
	public static final int BONUS_SUMMARY_SUB_TITLE_LEFT_PADDING = 200;
	public static final int BONUS_DAY10_GIFT_X = 5;
	public static final int BONUS_DAY10_GIFT_Y = 5;
	public static final int BONUS_DAY10_GIFT_TABLE_Y = 8;

	public static final String DOLLAR_TO_SILVER_CONVERSION_RATE = "tapjoy_silver";
	public static final String DOLLAR_TO_GOLD_CONVERSION_RATE = "tapjoy_gold";
	public static final String DOLLAR_TO_CHEER_CONVERSION_RATE = "tapjoy_cheer";
	public static final String DOLLAR_TO_AXE_CONVERSION_RATE = "tapjoy_axe";
	public static final String TAPJOY_SILVER_STRING = "Earn Coins";
	public static final String TAPJOY_GOLD_STRING = "Earn Gold";
	public static final String TAPJOY_CHEER_STRING = "Earn Cheer";
	public static final String TAPJOY_AXE_STRING = "Earn Axe";
	public static final String TAPJOY_PPA_LEVEL = "tapjoy_ppa_level";
	public static final String GOLD_TO_SILVER_CONVERSION_RATE = "gold_to_silver_conversion_rate";

	public static final String PARTICLE_EFFECTS_DATA = "data/particle_effects";
	public static final String PARTICLE_IMAGES_PATH = "particle_effects";

	public static final int SETTINGS_ITEM_LEFT_PADDING = 15;
	public static final int SETTINGS_ITEM_BOTTOM_PADDING = 16;
	public static final int SETTINGS_ITEM_BOTTOM_PADDING1 = 22;
	public static final int SETTINGS_ITEM_BOTTOM_PADDING2 = 18;
	public static final int SETTINGS_ITEM_BUTTON_RIGHT_PADDING = 5;
	public static final int SETTINGS_ITEM_BOTTOM_PADDING3 = 10;

	public static final int SETTINGS_WINDOW_BG_Y = 18;
	public static final int SETTINGS_SCROLL_PANE_HEIGHT = 40;
	public static final int SETTINGS_SCROLL_PANE_BOTTOM_PADDING = 40;

	public static final int TERMS_WRAP_WIDTH = 600;
	public static final int TERMS_PANE_HEIGHT = 80;

	public static final int HELPER_ANIMATION_SPEED = 30;
	public static final int MAX_HELPER_MOVEMEMNT = 10;

	public static final int HELPER_FPS = 30;
	public static final float HELPER_WALK_SPEED = 200.0f;
	public static String HELPER_FOLDER = "helpers";

	// Text for popups
	public static final String FOREST_POPUP_TEXT = "Can't get there yet.\n Clear thicket first";

	public static final String SPEEDUP_IMAGEFILE = "skin/speedupskin.png";
	public static final String SPEEDUP_SKINFILE = "skin/default.json";

	// Settings
	public static final String CONFIRM_CLOSE = "confirm_close";
	public static final String ON_CONFIRMATION_YES = "close_yes";
	public static final String ON_CONFIRMATION_NO = "close_no";
	public static final int MAX_RETRIES = 9;
	public static final int RETRY_DURATION = 3000;

	public static final int SERVER_CALL_COUNT_THRESHOLD = 20;

	public static final int DOWNLOAD_MAX_RETRIES = 9;
	public static final int DOWNLOAD_RETRY_DURATION = 250;

	public static final String QUEST_ANNOUNCER_DEFAULT = "ui/quest/quest_icon/bear.png";
	public static final String QUEST_ICON_DEFAULT = "ui/quest/quest_icon/axetaskicon.png";
	public static final String QUEST_COMPLETE_COUNTER = "quest_complete_counter";
	public static final String QUEST_ICON_FOLDER = "ui/quest/quest_icon/";
	public static final String QUEST_ID_TAPJOY_WALL = "quest_id_tapjoy_wall_display";
	public static final double GREAT_VALUE_PLAN_COST = 19.99;
	public static final String BUNDLE_SALE_START_ID = "bundle_sale";
	public static final String STARTER_PACK_START_ID = "starter_pack";
	public static final Activity.HelperPosition DEFAULT_HELPER_POSITION = Activity.HelperPosition.BACK;
	public static final int QUEST_OUTRO_ICON_SIZE = 512;

	public static int ACTIVITY_ICON_WIDTH = 80;
	public static int ACTIVITY_ICON_HEIGHT = 93;

	// GCM Constants
	public static String GCM_ID = "gcm_registration_id";
	public static boolean GCM_ENABLED = true;
	public static boolean RESET_USER_THICKET = true;

	public static final String MAX_NOTIFICATION_DAILY = "maxNotificationDaily";
	public static final String MAX_SOCIAL_PUSH_NOTIFICATION_DAILY = "maxpushnotificationdaily";
	public static final String REFRESH_USER_SOCIAL_DATA = "refresh_user_social_data";
	public static final String REFRESH_USER_SOCIAL_DATA_TIME = "socialrefreshtime";

	/**
	 * DESKTOP_VIEWPORT_HEIGHT / 2 gives 240 at class load. Later changes to the desktop height do
	 * not change it.
	 */
	public static int CONTAINER_ATTACH_MAX_HEIGHT = DESKTOP_VIEWPORT_HEIGHT / 2;
	public static String notificationString = "";
	public static String notificationTitle = "";
	public static int notificationId = -1;
	public static String notificationType = "";
	public static String notificationSubType = "";
	public static boolean fromNotification = false;

	public static boolean INVENTORY_STORAGE_ENABLED = true;

	public static int DEFAULT_RESUME_SESSION_THRESHOLD = 2 * 60; // 2*60 seconds.
	/**
	 * 2 * 24 * 60 * 60 = 172800, the number of seconds in two days.
	 */
	public static int QUEST_EXPIRY_TIME_WINDOW = 2 * 24 * 60 * 60;
	public static final String RESUME_SESSION_THRESHOLD = "resume_session_threshold";
	public static final String SESSION_END_TIME = "session_end_time";

	public static String GCM_PROJECT_ID = "YOUR_GCM_PROJECT_ID";

	public static final String GENERIC_EVENT = "generic_event";
	public static final String GAME_ID_KEY = "game_id";
	public static String GAME_ID = "3";
	public static String GAME_NAME = "Brightwood Adventures";
	public static final String IS_PRE_PROGRAM_USER_KEY = "is_pre_program";
	/**
	 * Only initialize() turns this on, and only in production. Other builds keep the declared
	 * false.
	 */
	public static boolean MARKET_PURCHASE_ENABLED = false;
	public static final String ADVERTISER_ID_KEY = "advertiser_id";
	public static String ADVERTISER_ID = null;
	public static AssetStorage ASSET_STORAGE;
	public static final String CONVERSION_KEY = "conversion_key";
	public static String CONVERSION_KEY_VALUE;
	public static boolean COPY_PACKED_DB;
	public static boolean isAmazon;
	public static String VERSION_STRING = "version";

	public static final String FORUM_PAGE = "https://support.example/";
	public static final String SUPPORT_PAGE = "https://support.example/";

	public static final String KIWI = "kiwi";

	public static String PRE_PROG_NOTIFICATION_TITLE = "SALE";

	/**
	 * The bounds are inclusive, so -2 through 13 gives 16 cells on each axis.
	 */
	public static int MAP_START_X = -2;
	public static int MAP_START_Y = -2;
	public static int MAP_END_X = 13;
	public static int MAP_END_Y = 13;
	/**
	 * These are fixed at 16 when the class loads. getMapSizeX() and getMapSizeY() read the live
	 * bounds instead, so the two can differ once the bounds are changed.
	 */
	private static final int INITIAL_DEFAULT_MAP_SIZE_X = (MAP_END_X - MAP_START_X) + 1;
	private static final int INITIAL_DEFAULT_MAP_SIZE_Y = (MAP_END_Y - MAP_START_Y) + 1;

	public static final String POLICY_URL = "https://www.studio.example/privacy-policy";
	public static final String TERMS_URL = "https://www.studio.example/terms";

	public static String COLLECTABLE_SUFFIX = "collectable";

	public static boolean START_METHOD_PROFILING = false;

	/**
	 * Reads two flags declared further down the class. Because this is a method that runs after
	 * class load, the declaration order does not matter. With both flags at their default of true,
	 * it returns true until one of them is cleared.
	 */
	public static boolean canRecord() {
		return NORRATIA_ENABLED && RECORDING_ENABLED;
	}

	/**
	 * Takes the same value as FORUM_PAGE, which SUPPORT_PAGE also shares.
	 */
	public static final String KIWI_HOMEPAGE_URL = FORUM_PAGE;

	public static int getInitialMapSizeX() {
		return INITIAL_DEFAULT_MAP_SIZE_X;
	}

	public static int getInitialMapSizeY() {
		return INITIAL_DEFAULT_MAP_SIZE_Y;
	}

	/**
	 * Uses the current bounds. With the defaults, 13 - (-2) + 1 = 16. Moving MAP_START_X to -4
	 * would give 18.
	 */
	public static int getMapSizeX() {
		return MAP_END_X - MAP_START_X + 1;
	}

	public static int getMapSizeY() {
		return MAP_END_Y - MAP_START_Y + 1;
	}

	/**
	 * Based on the fixed initial sizes, not the live ones. For the default 16 x 16, each
	 * coordinate is 16 / 2 - 2 = 6, so the result is {6, 6}.
	 */
	public static int[] getDefaultGameCenterCoords() {
		return new int[] { getInitialMapSizeX() / 2 - 2, getInitialMapSizeY() / 2 - 2 };
	}

	public static String getLocaleExt() {
		// Builds a query fragment wrapped in ampersands from the LOCALE_CODE key and the shared
		// icuLocale. For example, if icuLocale held fr, the result would be "&locale_code=fr&".
		// Both parts are read at call time.
		return "&" + LOCALE_CODE + "=" + com.draviria.util.Config.icuLocale + "&";
	}

	public static String getHDFlagExt() {
		// Always sends 0 after the key, giving "&hd_flag=0".
		return "&" + HD_FLAG + "=0";
	}

	// Scales by the whole-number part of the resolution scale
	public static int scale(double value) {
		// For example, with RES_SCALE 1.5 the multiplier is 1, so 10.7 becomes 10. With RES_SCALE
		// 2, 10.7 becomes 21.4, which is then cut down to 21. This applies whatever
		// HIGH_RESOLUTION is set to.
		return (int) (value * (int) RES_SCALE);
	}

	public static int scaleFS(int value) {
		// Scales only when both HIGH_RESOLUTION and FLUIDSTAGE_HIGH_RESOLUTION are true. For
		// example, 30 with RES_SCALE 2.5 becomes 60. Otherwise the value is returned unchanged.
		return HIGH_RESOLUTION && FLUIDSTAGE_HIGH_RESOLUTION ? value * (int) RES_SCALE : value;
	}

	public static final String FIRST_TIME_KEY = "kiwi_first_time_007";

	public static final String USER_ID_KEY = "kiwi_user_id_007";

	public static final String CREATION_TIME_KEY = "kiwi_creation_time_007";

	@Deprecated
	public static final String PAYER_FLAG_KEY = "kiwi_payer_flag_007";

	public static final String COUNTRY_NAME_KEY = "kiwi_country_name_007";

	public static final String RATED_APP_KEY = "kiwi_rated_app_007";
	public static final String RATED_INTERNAL_APP_KEY = "kiwi_rated_internal_007";
	public static final String VISITED_TAPJOY_KEY = "kiwi_visited_tapjoy_007";

	/** Promotional Scratch **/
	public static final String scratchFeatureType = "scratch_off_ticket";
	public static final String scratchTicketID = "scratchticketcollectable";
	public static final String SCRATCH_PLAN_ID = "scratch_ticket";
	public static final String subscribedBundleName = "bundle_subs";

	public static final String threeDoorFeatureType = "three_door_mini_game";

	public static final String miniGameFeatureType = "memory_mini_game";

	public static enum MiniGameName {
		MEMORY_GAME;
		private String name;

		public String getName() {
			if (name == null) {
				// Works out the name from the constant's name() on the first call and stores it in
				// the field, so later calls return the stored string.
				name = Utility.toLowerCase(name());
			}
			return name;
		}
	};

	public static boolean USE_USER_EXPANSION = true;
	public static boolean DEBUG_USER_EXPANSION = true;
	public static int spinDurationInMillis = 10000;
	public static boolean useNewDebrisImplementation = true;
	public static boolean useNewLostCargoImplemementation = true;

	public static final int METRICS_EVENT_FREQUENCY = 2 * 60;
	public static final int INITIAL_METRICS_EVENT_DELAY = 10;
	public static final float MIN_FPS_FOR_ACTOR_MOVEMENT = 5;
	public static int MIN_FPS_TO_SHOW_ANIMATIONS = 15;

	public static final int GAME_STATE_DEBUG_LOG_LENGTH = 10;
	public static final int SERIAL_EXECUTOR_DEBUG_LOG_LENGTH = 5;

	public static int EXPIRED_COLLECTABLE_EXCHANGE_COUNT = 5;

	public static int REQUEST_COUNT_TO_SEND_CDN_METRIC = 20;

	public static int minLevelForFirstDownloadSet = 2;
	public static int maxPriorityForFirstDownloadSet = 10;
	public static int minLevelForSecondDownloadSet = 6;
	public static int maxPriorityForSecondDownloadSet = 15;
	public static int levelIncrementForADownloadSet = 5;

	public static int ON_DEMAND_DOWNLOADS_PRIORITY = -500;
	public static int ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY = -200;
	public static int ON_DEMAND_ANIMATIONS_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY = -100;
	public static long KIWI_AUNTY_EL_USER_ID = 117;

	public static boolean SECURITY_ENABLED = true;

	public static boolean FIRST_BORDER_DATA_COMPRESSED = true;
	public static boolean DIFF_SERVICE_ENABLED = false;
	public static boolean STATE_ACTIVITY_START_DATA_COMPRESSED = true;

	public static String PROGRESSIVE_SALE_POPUP = "ui/progressive_sale_popup";

	public static int SALE_HUD_ICON_WIDTH = 79;
	public static int SALE_HUD_ICON_HEIGHT = 72;

	public static int SOCIAL_MINIMUM_USER_LEVEL = 6;

	public static int MAX_ASSET_TEXTURE_SIZE = 256;

	public static boolean USER_NEW_ISOMETRIC_IMPLEMENTATION = true;

	public static boolean DUMP_SERVER_URLS = false;
	public static String ServerUrlDumpFile = "serverapi.txt";

	public static int INTRO_POPUP_FREQUENCY = 1;
	/**
	 * Social Config
	 */
	public static boolean NORRATIA_ENABLED = true;
	public static boolean SOCIAL_ENABLED = true;
	public static boolean GOOGLE_PLUS_ENABLED = false;
	// PageTracker's analytics account; none is set up for this build.
	public static String GOOGLE_ANALYTICS_CODE = "";
	public static boolean RECORDING_ENABLED = true;
	public static String RESOURCE_XP_LEVEL_KEY = "resource_xp_level_key";
	public static String RECORDING_ENABLED_KEY = "recording_enabled_key";

	public static String INTRO_POPUP_THRESHOLD_LEVEL_KEY = "intro_popup_threshold_level_key";
	public static String INTRO_POPUP_DISPLAY_LIMIT_KEY = "intro_popup_display_limit";
	public static String LOCALE_CODE = "locale_code";
	public static String LANG_SWITCH = "lang_switch";

	public static String INTL_FONT_EXTRA_BOLD_PATH = "";

	public static String HD_FLAG = "hd_flag";

	public static String THREE_DOOR_COLLECTABLE_ID = "threedoorcollectable";
	public static String THREE_DOOR_PLAN_ID = "three_door_ticket";

	public static boolean ENABLE_CIM = true;

	public static boolean ENABLE_CIM_POOL = true;

	public static String DEFAULT_SPEEDUP_COST = "1";

	public static String FACEBOOK_SDCARD_IMAGE_PATH = "/ui/facebook/";

	public static String FACEBOOK_IMAGE_URL_FORMAT = "https://graph.facebook.com/%s/picture";

	public static String LOCKED_QUEST_SUBSTRING = "locked_";

	public static boolean FACEBOOK_ENABLED = false;

	public static String HIBERNATE_QUEST_PREFIX = "lthb_";

	// Falls back to 16-bit textures on known low-end devices and very small screens
	public static void make16bitForShittyDevices() {
		// Only Android devices go on to the checks below. Every other platform keeps the current
		// DEFAULT_TEXTURE_FORMAT.
		if (!Gdx.app.getType().equals(Application.ApplicationType.Android)) {
			return;
		}
		// The manufacturer is lowercased with an English locale and compared for exact equality
		// with three names. A null result skips straight to the model checks.
		String manufacturer = Utilities.getDeviceManufacturerDetails();
		if (manufacturer != null
				&& (manufacturer.toLowerCase(Locale.ENGLISH).equals("huawei") || manufacturer.toLowerCase(Locale.ENGLISH).equals("kttech") || manufacturer
						.toLowerCase(Locale.ENGLISH).equals("sharp"))) {
			DEFAULT_TEXTURE_FORMAT = Pixmap.Format.RGBA4444;
			return;
		}

		String model = Utilities.getDeviceModel();
		if (model != null) {
			// Spaces become underscores before comparing. A model reported as "Droid X2" therefore
			// becomes "Droid_X2", which ShittyDevices.droid_x2 matches after lowercasing.
			model = model.replaceAll(" ", "_");
			// The exact model "droid" is tested separately. It is not a prefix of any
			// ShittyDevices constant, so the loop below would not catch it.
			if (model.toLowerCase(Locale.ENGLISH).equals("droid")) {
				DEFAULT_TEXTURE_FORMAT = Pixmap.Format.RGBA4444;
				return;
			}

			// The first prefix match stops the loop. Since every match sets the same format, the
			// order of the constants does not change the result.
			for (ShittyDevices device : ShittyDevices.values()) {
				if (device.isSameDevice(model)) {
					DEFAULT_TEXTURE_FORMAT = Pixmap.Format.RGBA4444;
					return;
				}
			}
		}

		// Both sides must be small: at most 240 wide and 320 high. If this runs before
		// initialize() has set the viewport, both values are still -1 and the test passes, which
		// is why initialize() calls this method last.
		if (Config.VIEWPORT_WIDTH <= 240 && Config.VIEWPORT_HEIGHT <= 320) {
			DEFAULT_TEXTURE_FORMAT = Pixmap.Format.RGBA4444;
		}
	}

	public static void initialize() {

		// This needs Gdx.graphics to be ready, so initialize() can only run once the libGDX
		// application has started.
		VIEWPORT_WIDTH = Gdx.graphics.getWidth();

		VIEWPORT_HEIGHT = Gdx.graphics.getHeight();

		// This is cleared on every call, whether or not the build is production.
		com.draviria.util.Config.NEW_SECURITY_V3 = false;

		// The casts make the division floating-point. Without them, 1280 / 800 would give 1
		// instead of 1.6.
		SCALE_X = VIEWPORT_WIDTH / (float) Config.VIEWPORT_DEFAULT_WIDTH;
		SCALE_Y = VIEWPORT_HEIGHT / (float) Config.VIEWPORT_DEFAULT_HEIGHT;
		// UPSCALED needs both axes above 1. A 1280 x 480 screen gives SCALE_Y 1.0, so it stays
		// false and the zoom values are left alone.
		UPSCALED = SCALE_X > 1 && SCALE_Y > 1;
		if (UPSCALED) {
			// The default zoom is capped at MIN_ZOOM / 2, which is 2. At 1280 x 720, SCALE_X 1.6
			// gives DEFAULT_ZOOM 1.6 and MAX_ZOOM about 1.067. At 1920 x 1080, SCALE_X 2.4 is
			// capped to 2, giving MAX_ZOOM about 1.333.
			float maxScale = SCALE_X > MIN_ZOOM / 2 ? MIN_ZOOM / 2 : SCALE_X;
			DEFAULT_ZOOM = maxScale;
			MAX_ZOOM = maxScale / 1.5f;
		}

		// This overwrites the -1 left by class load with the default viewport size, 800 x 480.
		BUNDLE_SALE_HUD_X = VIEWPORT_DEFAULT_WIDTH;
		BUNDLE_SALE_HUD_Y = VIEWPORT_DEFAULT_HEIGHT;

		ENABLE_CIM = true;
		// Only the production branch changes the ServerConfig switches, the purchase flag and the
		// sound-pool flag. Outside production they keep whatever values they already had.
		if (ServerConfig.isProduction()) {
			MARKET_PURCHASE_ENABLED = true;

			ServerConfig.COPY_DATABASE_TO_SDCARD = false;
			ServerConfig.POPULATE_PENDING_DOWNLOADS = false;
			ServerConfig.LOAD_DB_FROM_JSON = false;
			ServerConfig.UPDATE_MARKET = true;
			ServerConfig.SEND_ACTION_TO_SERVER = true;
			ServerConfig.BATCHING_ENABLED = true;
			ServerConfig.DEBUG_MODE = false;

			SHOW_STATS = false;
			// This sets the sound pool back on in production.
			// disableSoundPoolForUnsupportedDevices must therefore run after initialize(), or this
			// line undoes its work.
			SoundConfig.CAN_USE_SOUNDPOOL = true;

			DISABLE_DM = false;

			DEBUG = false;
			LOG_LEVEL_2 = 2;
			START_METHOD_PROFILING = false;
			ENABLE_LOCAL_STORE_USER_DATA = false;
			DEBUG_USER_EXPANSION = false;
			common_app_code_log_lvl = LOG_LEVEL.LOG_LVL2;
			DUMP_SERVER_URLS = false;
		} else {
			// Outside production, only the stats, debug, user-expansion debug and log-level fields
			// change.
			SHOW_STATS = true;
			DEBUG = true;
			DEBUG_USER_EXPANSION = true;
			LOG_LEVEL_2 = 3;
			common_app_code_log_lvl = LOG_LEVEL.LOG_LVL1;
		}

		// This must come last, because the small-screen test in make16bitForShittyDevices reads
		// the VIEWPORT_WIDTH and VIEWPORT_HEIGHT set above.
		make16bitForShittyDevices();
	}

	public static enum LogLevel {
		TRACE, DEBUG, INFO, WARN, ERROR, FATAL;
	};

	// Models listed per constant lack sound pool support up to the Android version in the constant's name
	public enum SoundPoolUnsupportedDevices {
		/**
		 * The constructor turns the name into version 234. The model list is normalized once here,
		 * in the same way containsDevice normalizes the model it is given.
		 */
		VERSION_2_3_4(
				"GT-I9100,GT-I9103,GT-I9108,SPH-D710,SC-02C,SHW-M250K,SHW-M250L,SHW-M250S,GT-I9100T,GT-I9100G,GT-I9100M,GT-I9100P");

		/**
		 * versionInt stays at 0 when getVersionInt cannot parse the version.
		 */
		private int versionInt = 0;
		private String deviceList = null;

		/**
		 * Turns a dotted version into a number with three digits for the release parts. For
		 * example, "2.3" becomes "2_3", gets a 0 added to make "2_30", and parses as 230. "4"
		 * becomes "400", and "2.3.6" becomes 236. Text that does not parse, such as "2.3.4-beta",
		 * returns 0.
		 */
		private static int getVersionInt(String version) {
			try {
				// Dots and underscores are both accepted as separators, so enum-name text like
				// "2_3_4" and release text like "2.3.4" give the same number.
				version = version.replace(".", "_");
				String[] parts = version.split("_");
				// Padding is added only for one or two parts. A version with three parts is used
				// as it is.
				if (parts.length == 1) {
					version += "00";
				}
				if (parts.length == 2) {
					version += "0";
				}
				return Integer.parseInt(version.replace("_", ""));
			} catch (NumberFormatException e) {
			}
			return 0;
		}

		private SoundPoolUnsupportedDevices(String deviceList) {
			// Hyphens become underscores and the text goes through Utility.toLowerCase, the same
			// steps containsDevice applies to the model, so both sides are in the same form.
			this.deviceList = Utility.toLowerCase(deviceList.replace("-", "_"));
			// Splitting "VERSION_2_3_4" on "VERSION_" gives an empty first element and "2_3_4"
			// second. A new constant must keep this prefix, or parts[1] will not exist.
			String[] parts = name().split("VERSION_");
			this.versionInt = getVersionInt(parts[1]);
		}

		/**
		 * Returns true only when the model is found and the release version is known and no higher
		 * than this constant's version. A null model, a null version, or a version that parses to
		 * 0 all give false.
		 */
		public boolean containsDevice(String deviceModel, String versionName) {
			if (deviceModel != null) {
				deviceModel = Utility.toLowerCase(deviceModel.replace("-", "_"));
				// contains() searches the whole comma-joined list as one string, not entry by
				// entry. A model counts if its normalized text appears anywhere in the list. A
				// null list would match any model, but the constructor always fills it.
				if (deviceList == null || deviceList.contains(deviceModel)) {
					if (versionName != null) {
						int version = getVersionInt(versionName);
						// With the 234 limit, a release of "2.3.3" (233) matches, while "2.3.6"
						// (236) and "4.0.3" (403) do not.
						if (version != 0 && version <= versionInt) {
							return true;
						}
					}
				}
			}
			return false;
		}
	}

	/**
	 * It only ever turns the sound pool off and never back on. The first matching constant logs
	 * the model and version and ends the loop.
	 */
	public static void disableSoundPoolForUnsupportedDevices() {
		for (SoundPoolUnsupportedDevices device : SoundPoolUnsupportedDevices.values()) {
			// The model and version come from the user preferences, so those must be loaded before
			// this runs. Both are read again for each constant.
			String modelName = com.draviria.animaltown.user.User.getUserPreferences().getDeviceModel();
			String versionName = com.draviria.animaltown.user.User.getUserPreferences().getReleaseVersion();
			if (device.containsDevice(modelName, versionName)) {
				Gdx.app.log("Config", "Sound pool unsupported on this device : " + modelName + ", " + versionName);
				SoundConfig.CAN_USE_SOUNDPOOL = false;
				return;
			}
		}
	}

	public enum ShittyDevices {
		droid_x2, ally, milestone_x2, xt300, xt316, me525, gt_s5830, gt_i5500, gt_i5800, sph_m910, sph_m920, gt_s5570, gt_s5360, gt_i5503, shv_e120, sch_r880, sch_i100, sph_m900, gt_s5363, gt540, lg_gt540_swift, lg_p350, lg_e510, lg_c660, lg_ms910, htc_wildfire, thrive, e16, e15, e10, u20, t_mobile_mytouch_3g, hero200, htc_x515, zio, u8510, u8180, m865, m860, huawei_m860, u8650, huawei_u8652, t3020, n762, n860, zte_skate, zte_u, zte_t, wx445, zte_roamer, zte_t_u880, usccadr3305;

		/**
		 * Hyphens become underscores and the text is lowercased, then it is tested as a prefix.
		 * For example, "GT-S5830i" becomes "gt_s5830i", which starts with gt_s5830 and matches.
		 * Any model that begins with a short constant such as e10 matches that constant.
		 */
		public boolean isSameDevice(String deviceName) {
			return (deviceName != null && deviceName.replace("-", "_").toLowerCase(Locale.ENGLISH)
					.startsWith(name().toLowerCase(Locale.ENGLISH)));
		}
	}

	public static void setOrmliteLogLevel(LogLevel level) {
		// Sets a JVM system property for ORMLite's logger, using the enum name passed through
		// Utility.toLowerCase, for example from WARN. It only affects loggers that read the
		// property after it is set.
		System.setProperty("com.j256.ormlite.logger.level", Utility.toLowerCase(level.name()));
	}

	public enum GooglePlus_BI_Events {
		SHOWN, GOOGLE_PLUS_IMAGE_CLICKED, GOOGLE_PLUS_NOT_INSTALLED, OKAY_BUT_NO_PLUS, OKAY_AND_PLUS_ONE;
		public String getName() {
			return Utility.toLowerCase(toString());
		}
	}

	public static final String GOOGLE_PLUS_POPUP_START_LEVEL = "gplus_popup_start_level";
	public static final String GOOGLE_PLUS_POPUP_RECURRING_LEVEL = "gplus_popup_recurring_level";
	public static final String RATE_APP_POPUP_START_LEVEL = "rate_app_popup_start_level";
	public static final String RATE_APP_POPUP_RECURRING_LEVEL = "rate_app_popup_recurring_level";
	public static final String RATE_APP_INTERNAL_POPUP_THRESOLD_RATING = "rate_app_internal_thresold_rating";
	public static final String RATE_APP_POPUP_AGGRESSIVE = "rate_app_popup_show_5_stars";
	public static final String PLUS_ONED_KEY = "kiwigplus";

	// Log Level Handling within Game

	public static LOG_LEVEL common_app_code_log_lvl = LOG_LEVEL.LOG_LVL1;
	/**
	 * initialize() sets this field and common_app_code_log_lvl according to the build: 2 and
	 * LOG_LVL2 in production, 3 and LOG_LVL1 otherwise.
	 */
	public static int LOG_LEVEL_2 = 3;
	public static final String LOG_LEVEL_PARAMETER_NAME = "log_level";

	public static final String FILE_LOGGING_TAG = "file_logging";
	public static final String FILE_LOGGING_ENABLE = "enable";
	public static final String FILE_LOGGING_DISABLE = "disable";

	public static String C_SEPERATOR = ":";
	public static String P_SEPERATOR = "|";
	/**
	 * This is the regex-escaped form of P_SEPERATOR. A bare "|" given to String.split means an
	 * empty alternation, which splits between every character.
	 */
	public static String P_DELIMITER = "\\|";
	public static String U_SEPERATOR = "_";
	public static final String COMMA_DELIMITER = ",";
	public static String SINKERS_SUFFIX = "sinkers";
	public static String DEFAULT_SINK_ACTIVITY = "tend";
	public static String DEFAULT_CARGO_ACTIVITY = "explore";
	public static String DEFAULT_REWARD_ACTIVITY = "harvest";
	public static final int HELPER_SEARCH_RADIUS = 6;
	public static final int HELPER_ACTIVITY_RADIUS = 5;
	public static final int GENERATED_ASSET_AVAILABLE_RADIUS = 2;

	public static final int FOREST_BORDER_NUMBER = 2;
	public static final String FOREST_IMAGES = "forest_images";

	public static boolean ENABLE_LOCAL_STORE_USER_DATA = false;

	public static long PERIODIC_MAINTANANCE_TIME = 30000;
	public static String QUEST_DESCRIPTION_SPLITTER = "//";
	public static int QUEST_COMPLETE_DESC_LEN = 90;
	public static int QUEST_ICON_IMAGE_WIDTH = 64;
	public static int QUEST_ICON_IMAGE_HEIGHT = 64;
	public static final String FUE_OUTRO_TRIGGER_QUEST_SUFFIX = "fue_final";

	public static boolean SEND_ABS_RESOURCES_TO_SERVER = true;

	public static String NOTIFICATION_WINDOW_START = "notificationWindowStart";
	public static String NOTIFICATION_WINDOW_CLOSE = "notificationWindowClose";

	public static String SOCIAL_GAME_EVENT = "social_build";

	public static final String PRE_PROGRAM_SALE_PREF = "pre_programmed_sale";

	public static final int PRE_PROG_NOTIFICATION_ID_OFFSET = 1000;

	public static int DEFAULT_LAST_GAME_PLAY_DEBRIS_COUNT = 15;

	public static final String LE_REUSE_PREF = "le_reuse";

	/**
	 * Matches names that start with "le", then exactly three digits, then an underscore, such as
	 * "le042_tree". "le42_tree" does not match.
	 */
	public static String LE_ASSETS_REGEX = "le[0-9][0-9][0-9]_.*";

	public static final String USER_MARKET_TIMESTAMP = "user_market_timestamp";

	public static final String XP_LEVEL_UP_DEFAULT_ANNOUNCER = "elephant";

	public static final String NOTIFICATION_THROTTLING_VOLUME = "notification_throttling_volume";
	public static final String NOTIFICATION_THROTTLING_VELOCITY = "notification_throttling_velocity";
	public static final String NOTIFICATION_MIN_TIME = "notification_min_time";

	public static final String GAME_REMINDER_DELAY = "game_reminder_delay";
	public static final String GAME_REMINDER_NOTIFICATION_MAX_COUNT = "game_reminder_notification_max_count";
	public static final String GAME_REMINDER_TEXT = "game_reminder_text";

	public static final int DEFAULT_ASSET_LEVEL = 1;

	public static final boolean MULTI_LANGUAGE_SUPPORTED = false;

	public static final String MARKET_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApKF41sLJImpeYXUv+IDz2r/eChrNVbnCGGpdVoumZYumBqYrhbAodUzMpI6A6iAqT/Dfm057/Gytb2hOo68b/XRGNIN2bYzPzjzlFrDMuX/6jCY10axmq6aFyup/0pUAj9n2u7dXhcOD3I4NBa7UDfEs5UchHMkryhCzOPHaaIfistTV/haIeDZ9pkXQYexmI8QVEh4/qmUmu1w4ga5bLH4J7lNBsXTjZ9iQnQKHidFhWZpA8cE76zCkeWPFCSvzZUrsQc1x6KoMqB0vppA+EbhGzlDOOChs5ImWeQEdfK/2+WIRBueLOO5pw7Q1GKJeNWi/WjGY+G8xsIQFmffpiQIDAQAB";
	public static final String MY_APP_URL = "https://play.google.com/store/apps/details?id=com.draviria.wabeta&hl=en_US";

	/**
	 * Equals the four entries in BUY_RESOURCE_BUTTONS and SHOP_RESOURCE_PURCHASE_OPTIONS.
	 */
	public static final int NUM_OF_RESOURCES = 4;

	public static final String SOCIAL_SLOT_PACK = "socialextra";
	public static final String INVITE_SLOT_PLAN_ID = "inviteslot_refill";
	public static final String INVITESLOT_COLLECTABLE_ID = "inviteslotcollectable";

	public static final String INVENTORY_PLAN_ID = "slot_refill_new";
	public static final String INVENTORY_COLLECTABLE_ID = "inventorycollectable";
	public static final String INVENTORY_PACK = "inventory";

	public static final String AXE_GENERATOR_PLAN_ID = "axe_refill";

	public static String ISLAND_DOLLAR_ID = "island_dollar_collectable";

	/**
	 * Adding any positive amount to this value in int arithmetic wraps around to a negative
	 * number.
	 */
	public static final int MAX_Z_ORDER = Integer.MAX_VALUE;

	public static final String RESOURCE_SHOP_PACK = "resources_shop";

	public static final int LOSTCARGO_MIN_LEVEL = 4;

	public static final int SALE_POPUP_MIN_LEVEL = 2;
	public static final int OUTFIT_POPUP_MIN_LEVEL = 5;

	public static final String RESOURCE_CATEGORY_NAME = "resource";
	public static final String CATEGORY_SHOP_PACK = "category_shop";

	public static String LOSTCARGO_ID = "lost_cargo";
	public static String GOLDENSEED_ID = "golden_seed";

	public static String HELPER_AXE_SALE_ID = "helper_axe_sale";

	public static String PROGRESSIVE_SALE_ID = "progressive_sale";

	public static String BOGO_SALE_ID = "bogo_sale";

	public static String MEMORY_GAME_ID = "memory_game";

	public static String PREMIUM_SALE = "premium_sale";

	public static String RESOURCE_SALE = "resource_sale";
	public static String HELPER_SALE_ID = "helper_sale";
	public static String BUNDLE_SALE_ID = "bundle_sale";

	public static final String COMPLETE_BUILDING_BUTTON = "completebuildingbutton";
	public static final String COMPLETE_BUILDING_BUY_COLLECTABLE_BUTTON = "buycollectablebutton";
	public static final String NAMEPLATE = "hudnameplate";
	public static final String SELL_PERCENT = "sell_percentage";
	public static final int SPEECH_BUBBLE_OFFSET_X = 10;
	public static final int SPEECH_BUBBLE_OFFSET_Y = 10;

	public enum AssetCategoryName {
		EPICDEBRIS, DEBRIS, BOUNDHELPERS, HOUSES, RESOURCES, FEATUREDS, MED7, TOTEMS, PORTALS, CRAFTBUILDINGS, MISCASSETS, NEIGHBOR_GIFTS, SPECIALS, FIXEDDECORS, LOSTCARGO;
		private String name;

		public String getName() {
			if (name == null) {
				// The lowercased name is stored the first time it is asked for, just as in
				// MiniGameName.
				name = Utility.toLowerCase(name());
			}
			return name;
		}
	};

	public static enum ActivityName {
		AUTO, SELL, MOVE, CLICK,

		HAPPYHARVEST, HARVEST, LIMITEDHARVEST, UPGRADE, FREE, ZCONTRACT, POSTCONTRACT, EXPLORE;
		/**
		 * Unlike AssetCategoryName, this works out the lowercased name again on every call instead
		 * of storing it.
		 */
		public String getName() {
			return Utility.toLowerCase(name());
		}
	}

	public enum WalkableAssetCategories {
		DEBRIS
	}

	public static final boolean GUIDED_TUTORIAL_ENABLED = true;

	@Deprecated
	public static String SDCARD_PATH = "/mnt/sdcard/";
	@Deprecated
	public static String DATA_PATH = "data/";

	public static final String LAST_AD_FETCH_TIME = "last_ad_fetch_time";

	public static final boolean FPS_DEPENDENT = false;

	/**
	 * This declared true is replaced by initialize(): false in production and true otherwise.
	 */
	public static boolean SHOW_STATS = true;

	public static final String NEW_USER_FIRST_TIME_KEY = "is_first_time";
	public static final String NEW_USER_CREATION_TIME_KEY = "creation_time";
	@Deprecated
	public static final String NEW_USER_PAYER_FLAG_KEY = "payer_flag";
	public static final String NEW_USER_PRE_PROGRAM_TRIGGER_TIME_KEY = "pre_program_trigger_reached_time";

	public static String INVISIBLE_PREFIX_LOCKED_QUEST = "concealed_";

	public static long AUTO_ACTIVITY_STATUS_SHOW_TIME = 5000;
}
