/*
 * Defines the game's catalogue of UI images as shared static UiAsset handles. Each handle wraps
 * one GameAssetManager.TextureAsset, built either from an image path with two offsets, two size
 * values and an optional nine-patch flag, or from a named entry of a packed folder through
 * PackedAsset. bootInitialize fills the faded backdrop and the loading-bar pieces, and initialize
 * fills the rest of the catalogue, replacing those loading-bar handles with new instances; fields
 * with no initializer hold null until one of these runs. Instance accessors forward to the wrapped
 * asset, and getTextureRegion loads it on first demand. Callers can also fetch a handle by field
 * name through reflection or by social network name, and UiAssetType turns a base packed name into
 * its highlighted or deactivated variant.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.social.SocialNetworkName;

/**
 * Instances are plain shared handles, and several static fields below are made to refer to the
 * same instance. Anything done through one such field, such as calling setAsBlockingAsset on its
 * wrapped asset, is therefore seen through every field that shares it.
 */
public class UiAsset {

	/**
	 * The wrapped texture, assigned once by whichever constructor runs and not reassigned anywhere
	 * in this class. It can only be null when the wrapping constructor is handed null; isLoaded
	 * checks for that, but getWidth, getHeight, getPatch and getTextureRegion dereference it
	 * directly and would throw a NullPointerException.
	 */
	private GameAssetManager.TextureAsset asset;
	/**
	 * Set only by bootInitialize, not by initialize, so a run that calls just initialize leaves it
	 * null. Its wrapped asset is marked with setAsBlockingAsset right after it is created.
	 */
	public static UiAsset FADED_BG;

    /**
     * Names three visual states of a packed UI image and maps a base entry name to the entry for
     * that state. The suffixes line up with the packed names used in initialize: the base name
     * "e-cancel" gives "e-cancel-h" for HIGHLIGHTED, "e-cancel-d" for DEACTIVATED and "e-cancel"
     * unchanged for ACTIVATED, the three entries behind EDIT_CANCEL_BUTTON_H, EDIT_CANCEL_BUTTON_D
     * and EDIT_CANCEL_BUTTON.
     */
    public enum UiAssetType{
        HIGHLIGHTED ,
        DEACTIVATED,
        ACTIVATED;
        /**
         * Appends the state suffix by plain string concatenation, so the input is used exactly as
         * given: a name that already ends in a suffix gets a second one, and a null name yields
         * the text "null-h" or "null-d" instead of throwing, while ACTIVATED hands the null
         * straight back.
         */
        public String getFileName(String name){
            switch(this){
                case HIGHLIGHTED:
                    return name+"-h";
                case DEACTIVATED:
                	return name+"-d";
            }
            // ACTIVATED has no case arm, so it leaves the switch and reaches this return with the
            // name unchanged; any constant without a case arm lands here the same way.
            return name;
        }
    }
	/**
	 * Wraps an existing TextureAsset as is. Unlike the two loading constructors, it does not apply
	 * the default UI min and mag filters, so the asset keeps whatever filtering it already had.
	 * Null is accepted here, and only isLoaded copes with it afterwards.
	 */
	public UiAsset(GameAssetManager.TextureAsset asset) {
		this.asset = asset;
	}

	/**
	 * Looks up a named entry inside a packed folder through PackedAsset.get, then applies the
	 * default UI filters from Config. The folder and name are used as given with no suffix added;
	 * state variants are separate entries, such as "a-shopButton" and "a-shopButton-h" in the
	 * a-hud folder.
	 */
	public UiAsset(String folder, String fileName){
		// The lookup result is dereferenced on the next line, so a lookup that returned null would
		// fail there with a NullPointerException instead of producing a handle with no asset.
		this.asset = PackedAsset.get(folder, fileName);
        this.asset.setFilters(Config.DEFAULT_UI_MIN_TEXTURE_FILTER,Config.DEFAULT_UI_MAG_TEXTURE_FILTER);
	}
	/**
	 * Shorthand for an image without the nine-patch flag; most path-based entries in initialize
	 * use it. Although private, it is reachable from the static field initializers and both static
	 * initialization methods because they sit inside this class.
	 */
	private UiAsset(String path, int x, int y, int height, int width){
		this(path, x, y, height, width, false);
	}
	/**
	 * Forwards the path, the two offsets, the two size values and the nine-patch flag to
	 * GameAssetManager.TextureAsset.get in exactly the order received, so the fourth argument
	 * lands in the height parameter and the fifth in width; for BUTTON_SMALL, 102 goes to height
	 * and 49 to width. Reordering here would swap the two size values of every path-based entry in
	 * this file. Filters are applied afterwards, to the asset that get returned.
	 */
	public UiAsset(String path, int x, int y, int height, int width, boolean isNinePatch){
		this.asset = GameAssetManager.TextureAsset.get(path, x, y, height, width, isNinePatch);
        this.asset.setFilters(Config.DEFAULT_UI_MIN_TEXTURE_FILTER,Config.DEFAULT_UI_MAG_TEXTURE_FILTER);
	}

	/**
	 * Returns the wrapped asset's nine-patch without loading or checking it first. In initialize
	 * only CALLOUT_BG and GUIDED_TASK_NARRATIVE_POPUP_BG are created with the nine-patch flag set
	 * to true; what comes back for any other entry is decided by TextureAsset.
	 */
	public NinePatch getPatch() {
        return asset.getPatch();
    }

	/**
	 * The only accessor that tolerates a missing wrapped asset: a null asset answers false instead
	 * of throwing, and otherwise the answer is whatever the wrapped asset reports.
	 */
	public boolean isLoaded() {
		return asset != null && asset.isLoaded();
	}
	
	/**
	 * Forwards to the wrapped asset with no load step and no null guard.
	 */
	public int getWidth(){
		return asset.getWidth();
	}
	
	/**
	 * Same forwarding as getWidth; neither of them triggers a load, unlike getTextureRegion.
	 */
	public int getHeight(){
		return asset.getHeight();
	}
	/**
	 * Loads the wrapped asset lazily: when no region is held yet it calls load once and then reads
	 * the region again, so the first call may be the one that pays for loading. If the region is
	 * still absent after load, that absence is returned to the caller as is, with no retry and no
	 * error raised here.
	 */
	public TextureRegion getTextureRegion(){
        // Testing the region rather than isLoaded means an asset whose region is already present
        // is not loaded again through this path.
        if(asset.getTextureRegion() == null ) asset.load();
		return asset.getTextureRegion();
	}
    /**
     * Resolves the icon for a social network from its name string. The Kiwi network gets the
     * shared SOCIAL_KIWI_ICON handle, which is null if initialize has not run; every other name
     * gets a brand-new handle on each call, so repeated calls for the same network create separate
     * UiAsset objects.
     */
    public static UiAsset getSocialIconAsset(String socialNetwork){
        // equals is called on the argument, so a null network name throws a NullPointerException
        // here instead of falling through to the default branch.
        if(socialNetwork.equals(SocialNetworkName.KIWI.getName()))
            return SOCIAL_KIWI_ICON;
        else {
            // Builds the packed entry name by prefixing "icon-": a name "inbox" becomes
            // "icon-inbox" in the social folder, the same entry that initialize stores in
            // SOCIAL_ICON_INBOX, yet as a different handle object. The name is passed on to
            // PackedAsset.get unchecked.
            return new UiAsset("social", "icon-" + socialNetwork);
        }
    }
    /**
     * Looks up one of this class's static handle fields by its exact Java name, such as
     * "BUTTON_SMALL", through reflection; spelling and case must match the declaration.
     */
    public static UiAsset getAssetByName(String fieldName){
        try {
            // get(null) reads a static field without an instance. A field not assigned yet, such
            // as any catalogue entry before initialize, comes back as null through the cast
            // without error.
            return (UiAsset)(UiAsset.class.getDeclaredField(fieldName).get(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Exposes the wrapped asset so callers can call its own methods directly; initialize uses this
     * route to mark entries with setAsBlockingAsset during a first-time play.
     */
    public GameAssetManager.TextureAsset getAsset() {
        return asset;
    }
	/************************************************
	 * Assets
	 ************************************************/

	public static UiAsset BOGO_SELECTED_TILE ;
	/**
	 * Each field from here down is a shared handle that other code reads directly. Unless it has
	 * an initializer, it holds null until bootInitialize or initialize assigns it, so reading one
	 * too early gives null instead of an image.
	 */
	public static UiAsset SUBS_HUD ;
	public static UiAsset SUBSBUNDLE_INFO ;
	public static UiAsset SUBSBUNDLE_INFO_H ;
	public static UiAsset SUBSBUNDLE_INFO_D ;
	public static UiAsset SUBSBUNDLE_MONTHLY_RESOURCES ;
	public static UiAsset CROWN_SUBSCRIPTION ;
	public static UiAsset SUBSBUNDLE_RESOURCES ;
	public static UiAsset SUBSBUNDLE_RESOURCES_TILE ;
	public static UiAsset SALE_ITEM_TILEH ;
	public static UiAsset SHOP_SCROLL_WINDOWH ;
	public static UiAsset GOLD_INSET_FEATURE ;
	public static UiAsset GOLD_INSET_FEATURE_H ;
	public static UiAsset GOLD_INSET_FEATURE_D ;
	public static UiAsset AXE_INSET_FEATURE ;
	public static UiAsset AXE_INSET_FEATURE_H ;
	public static UiAsset AXE_INSET_FEATURE_D ;
	public static UiAsset BACKGROUND_FULLSCREEN_WINDOW_H ;
	public static UiAsset SMALL_BROWN_BUTTON ;
	public static UiAsset CROWN_BUTTON ;
	public static UiAsset ACTIVE_DOT_BUTTON ;
	public static UiAsset INACTIVE_DOT_BUTTON ;
	public static UiAsset SELL_ITEM_ITEMBG ;
	public static UiAsset MOVE_ITEM_ITEMBG ;
	public static UiAsset BUILDING_UPGRADE_BUTTON;
	public static UiAsset ICON_BA_BUCKS;
	public static UiAsset ICON_COSTUME_HELPER;
	public static UiAsset ICON_LIMITED_TIME;

	public static UiAsset ICON_ARROW;

	public static UiAsset TITLE_HELPER;
	public static UiAsset ARROW_ICON;


	public static UiAsset SHOP_COIN_COST;
	public static UiAsset SHOP_GOLD_COST;
	public static UiAsset SHOP_AXE_COST;
	public static UiAsset BONUS_POPUP_CHARACTER;
	public static UiAsset BONUS_POPUP_SPEECH_BUBBLE;
	public static UiAsset BONUS_PRIZE_BG;
	public static UiAsset BONUS_DAY10_PRIZE_BG;
	public static UiAsset BONUS_CHECK_MARK;
	public static UiAsset BONUS_VALUE_BG;
	public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_2;
    public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_3;
	public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_4;
	/**
	 * Its wrapped asset is marked with setAsBlockingAsset in initialize, and QUEST_TASKS_BG_SUB is
	 * pointed at this same instance, so the two fields share that setting.
	 */
	public static UiAsset BACKGROUND_WINDOW_BROWN;
	/**
	 * Marked with setAsBlockingAsset in initialize and shared with QUEST_TASKS_TILE_BG, which is
	 * assigned this same instance.
	 */
	public static UiAsset BACKGROUND_TILE_ITEM;
	public static UiAsset BACKGROUND_TILE_BROWN;
	public static UiAsset BACKGROUND_WINDOW_BROWN_LARGE;
	
	/**
	 * One of only two entries that initialize creates with the nine-patch flag set to true.
	 */
	public static UiAsset CALLOUT_BG;
	public static UiAsset CALLOUT_DEFAULT;
	//Enquiry hud items.
	public static UiAsset PRICE_BUTTON;
	public static UiAsset ENQUIRY_BUTTON;
	public static UiAsset FLIP_BUTTON;
	public static UiAsset QUEST_ICON_BG ;
	public static UiAsset QUEST_SCROLL_DOWN_BUTTON ;
	public static UiAsset QUEST_SCROLL_UP_BUTTON ;
	public static UiAsset QUEST_INTRO_DIALOQUE ;
	public static UiAsset QUEST_TASKS_ITEM_ICON ;
	public static UiAsset QUEST_TASKS_SKIP_BG_H ;
	public static UiAsset QUEST_TASKS_SKIP_BG ;
	/**
	 * Not loaded on its own: initialize assigns it the BACKGROUND_WINDOW_BROWN instance, so both
	 * names refer to one object.
	 */
	public static UiAsset QUEST_TASKS_BG_SUB ;
	/**
	 * Assigned the BACKGROUND_TILE_ITEM instance in initialize rather than a handle of its own.
	 */
	public static UiAsset QUEST_TASKS_TILE_BG ;
	public static UiAsset QUEST_TASKS_GO_BUTTON ;
	/**
	 * Assigned the BACKGROUND_TILE_BROWN instance in initialize.
	 */
	public static UiAsset QUEST_COMPLETE_TILE ;
	/**
	 * Assigned the BACKGROUND_REWARD instance in initialize.
	 */
	public static UiAsset QUEST_COMPLETE_REWARD_BG;
	public static UiAsset QUEST_COMPLETE_FLARE;

	//SnL assets
	public static UiAsset SNL;
	public static UiAsset SNLGOLD;
	public static UiAsset SNLAXE;
	public static UiAsset BUTTON_UP;
	public static UiAsset BUTTON_DOWN;
	public static UiAsset YELLOW;
	public static UiAsset RED;
	public static UiAsset GREEN;
	public static UiAsset BLUE;
	public static UiAsset ROLL_ACTIVE;
	public static UiAsset ROLL_INACTIVE;
	public static UiAsset DICE;
	public static UiAsset SNLGRID;
	public static UiAsset SNL_HUD;
	public static UiAsset SNAKE_LADDER_ICON;
	public static UiAsset SHOP_ITEM_TILE_SMALL;
	public static UiAsset YELLOW_POINT_INACTIVE;
	public static UiAsset YELLOW_POINT_ACTIVE;
	public static UiAsset RED_POINT_INACTIVE;
	public static UiAsset RED_POINT_ACTIVE;
	public static UiAsset GREEN_POINT_INACTIVE;
	public static UiAsset GREEN_POINT_ACTIVE;
	public static UiAsset BLUE_POINT_INACTIVE;
	public static UiAsset BLUE_POINT_ACTIVE;

	/**
	 * The edit-mode buttons come from the packed e-hud folder, each as up to three entries whose
	 * names follow the UiAssetType suffix scheme.
	 */
	public static UiAsset EDIT_CANCEL_BUTTON;
	public static UiAsset EDIT_CANCEL_BUTTON_H;
	public static UiAsset EDIT_FLIP_BUTTON;
	public static UiAsset EDIT_FLIP_BUTTON_H;
	public static UiAsset EDIT_CONFIRM_BUTTON;
	public static UiAsset EDIT_CONFIRM_BUTTON_H;

	public static UiAsset EDIT_CANCEL_BUTTON_D;
	public static UiAsset EDIT_CONFIRM_BUTTON_D;
	public static UiAsset EDIT_FLIP_BUTTON_D;
	//Edit Hud items.
	public static UiAsset EDIT_DONE_BUTTON;
	public static UiAsset EDIT_DONE_BUTTON_H;
	public static UiAsset EDIT_SELL_BUTTON;
	public static UiAsset EDIT_SELL_BUTTON_H;

	public static UiAsset EDIT_SELL_BUTTON_D;
	/**
	 * The store buttons follow the same suffix scheme but come from the inventory folder instead
	 * of e-hud.
	 */
	public static UiAsset EDIT_STORE_BUTTON;
	public static UiAsset EDIT_STORE_BUTTON_H;
	public static UiAsset EDIT_STORE_BUTTON_D;
	
	public static UiAsset JAM_POPUP_ANNOUNCER;
	public static UiAsset JAM_POPUP_PURCHASE_OPTION_BACKGROUND;
	public static UiAsset JAM_POPUP_PURCHASE_OPTION_BACKGROUND_H;
	public static UiAsset JAM_POPUP_PURCHASE_OPTION_BACKGROUND_D;

	public static UiAsset JAM_BUNNY;
	public static UiAsset CONTEXT_MENU_BG_2;
	public static UiAsset CONTEXT_MENU_BG_3;
	
	public static UiAsset THREE_DOOR_GRAY_SCREEN ;
	public static UiAsset THREE_DOOR_TIMER_ICON ;
	public static UiAsset THREE_DOOR_KEY ;
	public static UiAsset THREE_DOOR_HUD_IMAGE;
	
    /**
     * Together with BUTTON_SMALL_H and BACKGROUND_WINDOW_BROWN_MEDIUM_4, marked with
     * setAsBlockingAsset at the end of initialize, but only when the device reports a first-time
     * play.
     */
    public static UiAsset BUTTON_SMALL;
    public static UiAsset BUTTON_MID;
    public static UiAsset BUTTON_LARGE;
	public static UiAsset BUTTON_XLARGE;
	public static UiAsset BUTTON_XLARGE_GRAYOUT;
	public static UiAsset BUTTON_GREYED_OUT;

	public static UiAsset BUTTON_LARGE_D;
	public static UiAsset BUTTON_XLARGE_D;
	public static UiAsset BUTTON_SMALL_D;
	public static UiAsset BUTTON_MID_D;


    public static UiAsset BUTTON_LARGE_H;
    public static UiAsset BUTTON_XLARGE_H;
    public static UiAsset BUTTON_SMALL_H;
    public static UiAsset BUTTON_MID_H;
	public static UiAsset BUTTON_MEDIUM_LARGE;
	public static UiAsset BUTTON_MEDIUM_LARGE_H;

    public static UiAsset CLOSE_BUTTON;
	public static UiAsset CLOSE_BUTTON_D;
    public static UiAsset CLOSE_BUTTON_H;
    public static UiAsset CANCEL_BUTTON;

	public static UiAsset CLOSE_BUTTON_SMALL;
    public static UiAsset CLOSE_BUTTON_SMALL_D;
	public static UiAsset CLOSE_BUTTON_SMALL_H;

	public static UiAsset CLOSE_BUTTON_WITHOUT_BG;
	public static UiAsset CLOSE_BUTTON_WITHOUT_BG_D;
	public static UiAsset CLOSE_BUTTON_WITHOUT_BG_H;
    //game assets
    public static UiAsset MG_GIFTBOX;
    public static UiAsset MG_BACK_BUTTON;

    public static UiAsset BACKGROUND_FULLSCREEN;
    public static UiAsset BACKGROUND_MEDIUM;
    public static UiAsset BACKGROUND_LARGE;

	public static UiAsset BACKGROUND_REWARD;
	public static UiAsset BACKGROUND_FULLSCREEN_WINDOW;
	public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM;
	public static UiAsset BACKGROUND_WINDOW_BROWN_SMALL;
	public static UiAsset BACKGROUND_TILE_ITEM_SMALL;
    public static UiAsset COMPLETE_STAMP;
    public static UiAsset GOLD_SMALL;
    public static UiAsset GOLD_MID;
    public static UiAsset GOLD_LARGE;
    public static UiAsset GOLD_ICON_SINGLE_BAR;

    public static UiAsset COST_DISPLAY_GOLD;
    public static UiAsset COST_DISPLAY_GOLD_H;
	public static UiAsset COST_DISPLAY_SILVER;
	public static UiAsset COST_DISPLAY_SILVER_H;

	public static UiAsset CHEER_BUTTON;
	public static UiAsset CHEER_BUTTON_D;
	public static UiAsset CHEER_BUTTON_H;
	public static UiAsset GOLD_BUTTON;
	public static UiAsset AXE_BUTTON;
	public static UiAsset GOLD_BUTTON_H;
	public static UiAsset SILVER_REWARD_ICON;
	public static UiAsset GOLD_REWARD_ICON;
	public static UiAsset CHEER_REWARD_ICON;
	public static UiAsset AXE_REWARD_ICON;


	public static UiAsset OUTFIT_BUTTON;
	public static UiAsset OUTFIT_CURRENCY;
	public static UiAsset OUTFIT_CURR_BUTTON;
	public static UiAsset OUTFIT_CURR_BUTTON_H;
	public static UiAsset BRIGHTWOOD_BUCKS;

	public static UiAsset AXE_JACKPOT_INSET;
    public static UiAsset JACKPOT_BG;
    public static UiAsset JACKPOT_TICKET_BG;
    public static UiAsset JACKPOT_HUD_ICON;
    public static UiAsset JACKPOT_TIMER;
    public static UiAsset GOLD_JACKPOT_INSET;
    public static UiAsset SILVER_JACKPOT_INSET;
    public static UiAsset CHEER_JACKPOT_INSET;
    public static UiAsset JACKPOT_RUNNER_UP_GRID;
    public static UiAsset FIRST_JACKPOT;
    public static UiAsset FIRST_JACKPOT_BG;

    public static UiAsset FLARE;
	
	//shop assets
	public static UiAsset SHOP_ITEM_TILE;
	/**
	 * The only entry whose wrapped asset is passed through setAsInDisposableAsset.
	 */
	public static UiAsset SHOP_ITEM_TILE_LOCKED;

	public static UiAsset SHOP_SCROLL_WINDOW;
	public static UiAsset RESOURCE_SCROLL_WINDOW;

	public static UiAsset SHOP_TAB_RESOURES;
	public static UiAsset SHOP_TAB_RESOURES_D;
	public static UiAsset SHOP_TAB_RESOURES_H;
	
	public static UiAsset RESOURCE_BUY_BUTTON;

	public static UiAsset SHOP_GREAT_VALUE_ICON;
	public static UiAsset ASSET_HUD;
	public static UiAsset ANIM_RIBBON;
		
	public static UiAsset SHOP_RETURN_BUTTON;
	public static UiAsset SHOP_RETURN_BUTTON_H; 
	public static UiAsset SHOP_HAPPINESS_SMALL;

	//neighbour assets
	public static UiAsset MANAGE_NEIGHBOUR_BUTTON;
	//inventory assets
	public static UiAsset SPECIAL_ITEM_BG;
	public static UiAsset AMOUNT_DISPLAY_BOX;
	public static UiAsset INVENTORY_SELL_BUTTON;
	public static UiAsset INVENTORY_SELL_BUTTON_H;
	public static UiAsset INVENTORY_SELL_BUTTON_D;
	public static UiAsset INVENTORY_PLACE_BUTTON;
	public static UiAsset INVENTORY_PLACE_BUTTON_H;
	public static UiAsset INVENTORY_PLACE_BUTTON_D;
	public static UiAsset INVENTORY_EMPTY_SLOT;
	public static UiAsset RESTART_BUTTON;
	public static UiAsset SPECIAL_ITEM_TILE;
	public static UiAsset LIMITED_TIME_ICON;
	public static UiAsset HUD_NAME_PLATE;
	public static UiAsset HUD_SHOP_BUTTON;
	public static UiAsset HUD_SHOP_BUTTON_H;
	public static UiAsset HUD_MENU_OPEN_BUTTON;
	public static UiAsset HUD_MENU_OPEN_BUTTON_H;
	public static UiAsset HUD_MENU_CLOSE_BUTTON;
	public static UiAsset HUD_MENU_CLOSE_BUTTON_H;
	public static UiAsset HUD_HAPPINESS_S;
	public static UiAsset HUD_HAPPINESS_N;
	public static UiAsset HUD_HAPPINESS_H;
	public static UiAsset HUD_XPLEVEL_BG;
	public static UiAsset PROGRESSBAR_HUD_BACKGROUND;
	public static UiAsset PROGRESSBAR_HUD_VALUE;
	public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_LEFT;
	public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_RIGHT;
	public static UiAsset MENU_STORAGE_DATA;
	public static UiAsset MENU_STORAGE_DATA_H;
	public static UiAsset MENU_EDIT_DATA;
	public static UiAsset MENU_EDIT_DATA_H;
	public static UiAsset MENU_SOCIAL_DATA;
	public static UiAsset MENU_SOCIAL_DATA_H;
	public static UiAsset MENU_SWITCH_LOCATION;
	public static UiAsset MENU_SWITCH_LOCATION_H;
	public static UiAsset MENU_SETTINGS_DATA;
	public static UiAsset MENU_SETTINGS_DATA_H;
	public static UiAsset HAPPY_LEVEL_UP_CUB;
	public static UiAsset HAPPY_LEVEL_UP_PANDA;
	public static UiAsset PANDA;
	public static UiAsset CUB_DIALOG_BOX;
	public static UiAsset PANDA_DIALOG_BOX;
	public static UiAsset HAPPY_LEVEL_UP_SCROLL_WINDOW;
	public static UiAsset HAPPY_LEVEL_UP_REWARDS_BG;
	public static UiAsset HAPPY_ICONS;
	public static UiAsset LEVEL_UP_UNLOCKED_BG;
	public static UiAsset LEVEL_UP_GLOW;
	public static UiAsset XP_LEVEL_UP_CUB;
	public static UiAsset XP_LEVEL_UP_SCROLL;
	
	public static UiAsset RESOURCE_SALE_ANNOUNCER;
	public static UiAsset RESOURCE_INFO_TILE;
	public static UiAsset RED_ARROW;
	public static UiAsset BUNDLE_SALE_ANNOUNCER;
	public static UiAsset SALE_PRICE_TAG;
	public static UiAsset HELPER_AXE_SALE_ICON;
	
    public static UiAsset BB_REWARD;
    public static UiAsset SALE_ITEM_TILE;
    public static UiAsset SALE_BANNER;
    public static UiAsset NEWS_TIME_COUNTER;
    public static UiAsset NEWS_SCROLL_WINDOW;
    public static UiAsset NEWS_TITLE_FLARE;
    public static UiAsset SETTINGS_WINDOW_BG;
    public static UiAsset SETTINGS_ROW;
    public static UiAsset SETTINGS_BUTTON_SMALL;
    public static UiAsset SETTINGS_BUTTON_SMALL_H;
	public static UiAsset SETTINGS_BUTTON_SMALL_D;

	public static UiAsset SETTINGS_BUTTON_MIDDLE;
    public static UiAsset SETTINGS_BUTTON_MIDDLE_H;
    public static UiAsset SETTINGS_BUTTON_LARGE;
    public static UiAsset SETTINGS_BUTTON_LARGE_H;
    public static UiAsset MORE_GAME_TILE;
    public static UiAsset SETTINGS_KIWI_LOGO;
    public static UiAsset LANGUAGE_ROW_IMAGE;
    public static UiAsset LANGUAGE_ROW_CHECK_IMAGE;
	public static UiAsset TALKING_SALLY_GAME_ICON;
	public static UiAsset MONSTER_CASTLE_ICON;
	public static UiAsset GAME_ICON;
	
	public static UiAsset TIMER_BG ; 
	public static UiAsset PROGRESSBAR_ACTIVITY_VALUE;
	public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
	public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
    /**
     * The four loading-bar pieces are created in bootInitialize and created again in initialize;
     * after initialize these fields point to the second set, so a reference copied earlier still
     * holds the first.
     */
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE;
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;

    public static UiAsset LOADING_PROGRESSBAR_BG_VALUE;

    public static UiAsset PROGRESS_SPEED_BG ; 
    public static UiAsset NEIGHBOR_HUD_NEXT_TOWN;
    public static UiAsset NEIGHBOR_HUD_NEXT_TOWN_H;
    public static UiAsset NEIGHBOR_HUD_SOCIAL_BUTTON;
    public static UiAsset NEIGHBOR_HUD_SOCIAL_BUTTON_H;
	public static UiAsset PROFILE_PIC_PANDA;
	public static UiAsset PROFILE_PIC_WALLY;
	public static UiAsset PROFILE_PIC_AUNT;
	public static UiAsset PROFILE_PIC_BEAR;
	public static UiAsset PROFILE_PIC_BACKGROUND_M;
	public static UiAsset PROFILE_PIC_BACKGROUND_F;
	public static UiAsset PROFILE_PIC_BACKGROUND_DEFAULT;
	public static UiAsset FB_PROFILE_PIC_DEFAULT;
	public static UiAsset PROFILE_PIC_POPUP_BG;
    public static UiAsset SMALL_POPUP_SCROLL_WINDOW;
    public static UiAsset PROFILE_SELECT_BUTTON;
	public static UiAsset NEIGHBOR_TOWN_BANNER;

	public static UiAsset SOCIAL_ICON_INBOX;
	public static UiAsset SOCIAL_ICON_INBOX_D;
	public static UiAsset SOCIAL_ICON_INBOX_H;
	public static UiAsset SOCIAL_ICON_INVITE;
	public static UiAsset SOCIAL_ICON_INVITE_D;
	public static UiAsset SOCIAL_ICON_INVITE_H;
	public static UiAsset SOCIAL_ICON_GIFTS;
	public static UiAsset SOCIAL_ICON_GIFTS_D;
	public static UiAsset SOCIAL_ICON_GIFTS_H;
	public static UiAsset SOCIAL_ICON_FRIENDS;
	public static UiAsset SOCIAL_ICON_FRIENDS_H;
	public static UiAsset SOCIAL_ICON_FRIENDS_D;

	public static UiAsset SOCIAL_TILE_BUTTON_LONG;
	public static UiAsset SOCIAL_TILE_BUTTON_LONG_H;
	public static UiAsset SOCIAL_SELECT_BUTTON_LONG;
	public static UiAsset SOCIAL_SELECT_BUTTON_LONG_H;
	public static UiAsset SOCIAL_ASK_FRIEND_BUTTON;
	public static UiAsset SOCIAL_ASK_FRIEND_BUTTON_D;
	public static UiAsset SOCIAL_ASK_FRIEND_BUTTON_H;

	public static UiAsset SOCIAL_TILE_BUTTON;
	public static UiAsset SOCIAL_TILE_BUTTON_H;
	public static UiAsset SOCIAL_TILE_BUTTON_D;
	public static UiAsset SOCIAL_SELECT_BUTTON;
	public static UiAsset SOCIAL_SELECT_BUTTON_D;
	public static UiAsset SOCIAL_SELECT_BUTTON_H;
	
	public static UiAsset AXE_SLOT_CHEST;
	public static UiAsset SILVER_SLOT_CHEST;
	public static UiAsset CHEER_SLOT_CHEST;
	public static UiAsset GOLD_SLOT_CHEST;

	public static UiAsset AXE_SLOT_CHEST_PADDED;
	public static UiAsset SILVER_SLOT_CHEST_PADDED;
	public static UiAsset CHEER_SLOT_CHEST_PADDED;
	public static UiAsset GOLD_SLOT_CHEST_PADDED;

	public static UiAsset AXE_SPIN_BG;
	public static UiAsset SILVER_SPIN_BG;
	public static UiAsset GOLD_SPIN_BG;
	public static UiAsset SLOT_REEL_BG;
	public static UiAsset SOCIAL_INVITE_TILE;
	public static UiAsset SOCIAL_INVITE_TILE_H;
	public static UiAsset SOCIAL_INVITE_TILE_SELECTED;
	/**
	 * Assigned the ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE instance in initialize.
	 */
	public static UiAsset SOCIAL_LOGIN_BG;
	/**
	 * Assigned the NOT_ENOUGH_HAPPINESS_ANNOUNCER instance in initialize.
	 */
	public static UiAsset SOCIAL_LOGIN_ANNOUNCER;
	/**
	 * Assigned the COMPLETE_STAMP instance in initialize.
	 */
	public static UiAsset SOCIAL_SELECT_STAMP;
	public static UiAsset SOCIAL_REQUEST_SENT;
	public static UiAsset SOCIAL_NEIGHBOUR_REQUESTS;
	public static UiAsset SOCIAL_GIFT_REQUESTS;
	public static UiAsset SOCIAL_GIFTS_FOR_YOU;
	public static UiAsset SOCIAL_KIWI_LOGO;
	public static UiAsset SOCIAL_FACEBOOK_LOGO;
	/**
	 * Returned by getSocialIconAsset for the Kiwi network name in place of a fresh packed lookup.
	 */
	public static UiAsset SOCIAL_KIWI_ICON;
	public static UiAsset SOCIAL_FB_ICON;
	public static UiAsset SEARCH_TEXT_BUTTON;
	public static UiAsset SOCIAL_ANNOUNCER;
	public static UiAsset SOCIAL_VISIT_BUTTON;
	public static UiAsset SOCIAL_VISIT_BUTTON_D;
	public static UiAsset SOCIAL_GIFT_BUTTON;
	public static UiAsset SOCIAL_GIFT_BUTTON_D;
	public static UiAsset SOCIAL_GIFT_CHECKED_BUTTON;
	public static UiAsset SOCIAL_VISIT_TEXT_BUTTON;
	public static UiAsset SOCIAL_VISIT_TEXT_BUTTON_H;
	public static UiAsset SOCIAL_NEIGHBOR_DEFAULT_IMAGE;
    public static UiAsset SOCIAL_NEIGHBOR_DEFAULT_IMAGE_2;
    public static UiAsset SOCIAL_NEW_HUD_BUTTON;
    public static UiAsset SOCIAL_NEW_HUD_BUTTON_H;
    public static UiAsset RECORD_NEW_HUD_BUTTON;
    public static UiAsset RECORD_NEW_HUD_BUTTON_H;
	public static UiAsset SOCIAL_GIFT_BANNER;
	public static UiAsset SOCIAL_INVITE_LOCKED;
	public static UiAsset SOCIAL_TILE_LOCK;
	public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER_BG;
	public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER;

	public static UiAsset SALE_ICON;
	public static UiAsset SALE_GOLD_BUY_BUTTON;
	public static UiAsset SALE_COIN_BUY_BUTTON;
    public static UiAsset RECORD_FEATURE_ANNOUNCER;

    public static UiAsset FUE_OUTTRO_ANNOUNCER;
    public static UiAsset FUE_OUTTRO_MARKET_ICON;
    public static UiAsset FUE_OUTTRO_SAMPLE_TOWN;
	public static UiAsset WOODLAND_LOGO;
	public static UiAsset FUE_INTRO_CHARACTERS;
    public static UiAsset GUIDED_TASK_DIRECTED_POINTER;
    /**
     * The second entry created with the nine-patch flag set to true.
     */
    public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_BG;
	public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG;
	public static UiAsset FUE_OUTTRO_CITIZEN_ICON;
	public static UiAsset FUE_OUTTRO_HAPPINESS_ICON;
	
	public static UiAsset SPEEDUP_POPUP_TIMER_ICON;
	/**
	 * Assigned the NEW_ANIMAL_CITIZEN_ANNOUNCER instance in initialize.
	 */
	public static UiAsset ABANDON_TASK_ANNOUNCER;

	public static UiAsset NOT_ENOUGH_HAPPINESS_ANNOUNCER;
	public static UiAsset GO_TO_RESOURCES_SHOP_BUTTON;
	public static UiAsset GO_TO_RESOURCES_SHOP_BUTTON_H;

	public static UiAsset EVERYONE_IS_BUSY_ANNOUNCER;
	public static UiAsset RATE_APP_ANNOUNCER;
	public static UiAsset RATE_APP_5STARS;
	public static UiAsset RATE_APP_STAR;
	public static UiAsset RATE_APP_STAR_H;
	public static UiAsset GOOGLE_PLUS_1_IMAGE;
	public static UiAsset GOOGLE_PLUS_1_ANNOUNCER;
	public static UiAsset NEW_ANIMAL_CITIZEN_ANNOUNCER;
	public static UiAsset NEW_CITIZEN_ANNOUNCEMENT_BG;
	public static UiAsset ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE;

    public static UiAsset QUEST_ARROW ;

	/**
	 * Unlike the rest of the catalogue, these two are created by field initializers, so they exist
	 * as soon as the class is initialized, before bootInitialize or initialize, and their filters
	 * are read from Config at that moment.
	 */
	public static UiAsset CMD_BG = new UiAsset("ui/qaconsole/cmdBackground.png",0,0,450,75);
	public static UiAsset OUTPUT_BG = new UiAsset("ui/qaconsole/outputBackground.png",0,0,600,256);

    public static UiAsset SNLSILVER;
	public static UiAsset BOGO_SALE_HUD_ICON;
	public static UiAsset PROGRESSIVE_SALE_HUD_ICON;

	public static UiAsset SALE_TIMER;
	public static UiAsset SALE_TREASURE_CHEST;
	public static UiAsset SALE_CROSS_MARK;
	public static UiAsset SALE_BUBBLE1;
	public static UiAsset SALE_BUBBLE2;
	public static UiAsset SALE_BUBBLE3;
	public static UiAsset SALE_AXE_ICON;
	public static UiAsset AXE_REFILL_OPTION_ONE;
	public static UiAsset AXE_REFILL_OPTION_TWO;
	public static UiAsset AXE_REFILL_OPTION_THREE;
	public static UiAsset AXE_REFILL_COST_BUTTON;
	public static UiAsset CRAFT_TAB_LOCK;
	/**
	 * Assigned null explicitly in initialize, so it stays null even after the catalogue is built.
	 */
	public static UiAsset CRAFT_LOCKED_TAB;
	public static UiAsset QUEST_TAB_LOCK;
	
	public static UiAsset SLOT_BG;
	public static UiAsset SLOT_ANNOUNCER;
	public static UiAsset MAX_PRIZE_ICON;
	public static UiAsset RAY_SPIN_BG;
	public static UiAsset SLOTS_PAYOUT_BG;
	public static UiAsset SPIN_BUTTON;
	public static UiAsset SPIN_BUTTON_H;
	public static UiAsset YOU_WON_ICON;
	public static UiAsset SILVER_SPIN_NOW_ICON;
	public static UiAsset GOLD_SPIN_NOW_ICON;
	public static UiAsset AXE_SPIN_NOW_ICON;
	
	public static UiAsset SILVER_MULTI_REWARD_ICON;
	public static UiAsset CHEER_MULTI_REWARD_ICON;
	public static UiAsset GOLD_MULTI_REWARD_ICON;
	public static UiAsset AXE_MULTI_REWARD_ICON;
	
	public static UiAsset GOLDEN_SEED_HUD_ICON;
	public static UiAsset LOST_CARGO_HUD_ICON;
	public static UiAsset GOLDEN_SEED_ITEMS;
	public static UiAsset GOLDEN_SEED_PLANT;
	public static UiAsset LOST_CARGO_SALE_ITEMS;

    public static UiAsset GOLDEN_SEED_REWARD_GLOW;
	
	public static UiAsset SCRATCH_OFF_HUD_ICON;
	public static UiAsset BUNDLE_QUEST_EXPIRY_ICON;

	public static UiAsset BUNDLE_EXPIRY_SHOP_BANNER;

    /**
     * Prepares the small set of images assigned apart from the full catalogue: the faded backdrop
     * and the four loading-bar pieces. It only assigns fields and does not read KiwiGame, so
     * unlike initialize it does not need deviceApp. Calling it again replaces all five handles
     * with new ones.
     */
    public static void bootInitialize(){
        // Uses the private five-argument constructor, so the asset gets the default UI filters and
        // no nine-patch flag, with both offsets at zero.
        FADED_BG = new UiAsset("ui/bgFaded.png", 0, 0 , 16, 16);
        // Reaches into the private asset field directly, which works because this is the declaring
        // class; getAsset serves the same purpose from outside. Of the five handles made here,
        // only this one is marked blocking.
        FADED_BG.asset.setAsBlockingAsset();
        // The centre piece and the right cap start at an x offset of 2 while the background and
        // the left cap start at 0. initialize repeats the same arguments, so a change in one place
        // has to be copied to the other to keep the two sets identical.
        LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("misc/LoadingScreenProgressBg.png", 0, 0, 209, 30);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("misc/LoadingScreenProgressCenter.png", 2, 0, 6, 30);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("misc/LoadingScreenProgressLeft.png", 0, 0, 40, 30);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("misc/LoadingScreenProgressRight.png", 2, 0, 14, 30);
        
        // The boolean results are discarded; these calls matter only for what the wrapped
        // TextureAsset does when asked, since isLoaded in this class adds nothing beyond its null
        // check.
        LOADING_PROGRESSBAR_BG_VALUE.isLoaded();
        LOADING_PROGRESSBAR_ACTIVITY_VALUE.isLoaded();
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.isLoaded();
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.isLoaded();
    }
	/**
	 * Builds the rest of the catalogue in one pass, in an order where each alias is assigned only
	 * after the handle it copies has been created; moving an alias above its source would copy
	 * null. It reads KiwiGame.deviceApp at the end, so that must be set before this runs, and it
	 * replaces the loading-bar handles made by bootInitialize.
	 */
	public static void initialize() {

        // Path-based entries use offsets 0 and 0 unless noted, and their two size values go
        // straight through to TextureAsset.get.
        SNLSILVER = new UiAsset("ui/snl/silver.png",0 ,0 ,128, 40);  
        SNLAXE = new UiAsset("ui/snl/axe.png",0 ,0 ,128, 40);  
        SNLGOLD = new UiAsset("ui/snl/gold.png",0 ,0 ,128, 40);
        SNL = new UiAsset("ui/snl/snl.png",0 ,0 ,753, 315);  
        BUTTON_UP = new UiAsset("ui/buttons/button_up.png",0 ,0 ,55, 55);  
        BUTTON_DOWN = new UiAsset("ui/buttons/button_down.png",0 ,0 ,55, 55);  
        SNL_HUD =new UiAsset("ui/snl/hud.png", 0,0,63, 60);
        SHOP_ITEM_TILE_SMALL= new UiAsset("ui/snl/shoptilesmall.png", 0,0,210,250);
        YELLOW_POINT_INACTIVE = new UiAsset("ui/snl/yellow_point_inactive.png", 0,0,75,91);
        YELLOW_POINT_ACTIVE = new UiAsset("ui/snl/yellow_point_active.png", 0,0,75,91);
        RED_POINT_INACTIVE = new UiAsset("ui/snl/red_point_inactive.png", 0,0,75,90);
        RED_POINT_ACTIVE = new UiAsset("ui/snl/red_point_active.png", 0,0,75,90);
        GREEN_POINT_INACTIVE = new UiAsset("ui/snl/green_point_inactive.png", 0,0,75,91);
        GREEN_POINT_ACTIVE = new UiAsset("ui/snl/green_point_active.png", 0,0,75,91);
        BLUE_POINT_INACTIVE = new UiAsset("ui/snl/blue_point_inactive.png", 0,0,75,90);
        BLUE_POINT_ACTIVE = new UiAsset("ui/snl/blue_point_active.png", 0,0,75,90);
        SNAKE_LADDER_ICON = new UiAsset("ui/hud/snake_ladder_icon.png", 0,0,180,216);
        SNLGRID = new UiAsset("ui/snl/grid.png", 0,0,800,480);
        YELLOW = new UiAsset("ui/snl/yellow.png", 0,0,35,35);
        ROLL_INACTIVE = new UiAsset("ui/snl/roll_inactive.png", 0,0,123,45);
        ROLL_ACTIVE = new UiAsset("ui/snl/roll_active.png", 0,0,123,45);
        RED = new UiAsset("ui/snl/red.png", 0,0,35,35);
        GREEN = new UiAsset("ui/snl/green.png", 0,0,35,35);
    	DICE = new UiAsset("ui/snl/dice.png", 0,0,66,72);
        BLUE = new UiAsset("ui/snl/blue.png", 0,0,35,35);
        MG_GIFTBOX = new UiAsset("ui/mg_slot/giftbox.png",0 ,0 ,74, 68);  
        MG_BACK_BUTTON = new UiAsset("ui/mg_slot/back_button.png",0 ,0 ,68, 68);
        JACKPOT_TIMER = new UiAsset("ui/jackpot/timer_icon.png", 0,0,35, 49);
        JACKPOT_BG = new UiAsset("ui/jackpot/jackpot_inset.png", 0,0,133, 38);
        JACKPOT_TICKET_BG = new UiAsset("ui/jackpot/tickets_inset.png", 0,0,88, 38);
        GOLD_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_gold.png", 0,0,126, 100);
        AXE_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_axe.png", 0,0,126, 100);
        SILVER_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_silver.png", 0,0,126, 100);
        CHEER_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_cheer.png", 0,0,126, 100);
        JACKPOT_RUNNER_UP_GRID = new UiAsset("ui/jackpot/runner_up_grid.png", 0,0,201, 39);
        JACKPOT_HUD_ICON = new UiAsset("ui/jackpot/jackpot_icon.png", 0,0,76, 72);
        FIRST_JACKPOT = new UiAsset("ui/jackpot/jackpot.png", 0,0,164, 161);
        FIRST_JACKPOT_BG = new UiAsset("ui/jackpot/previous_winners_non_social.png", 0,0,167, 167);
        

        
        // Each generic button size comes as base, highlighted and deactivated files with identical
        // size values, such as 102 and 49 for all three small variants.
        BUTTON_SMALL_D = new UiAsset("ui/buttons/genericbuttonsmall_d.png",0 ,0 ,102, 49);
        BUTTON_SMALL_H = new UiAsset("ui/buttons/genericbuttonsmall_h.png",0 ,0 ,102, 49);
        BUTTON_SMALL =   new UiAsset("ui/buttons/genericbuttonsmall.png",0 ,0 ,102, 49);  

        BUTTON_MID_D = new UiAsset("ui/buttons/genericbuttonmid_d.png",0 ,0 ,153, 53);  
        BUTTON_MID_H = new UiAsset("ui/buttons/genericbuttonmid_h.png",0 ,0 ,153, 53);  
        BUTTON_MID = new UiAsset("ui/buttons/genericbuttonmid.png",0 ,0 ,153, 53);  

        BUTTON_LARGE_D = new UiAsset("ui/buttons/genericbuttonlarge_d.png",0 ,0 ,200, 55);  
        BUTTON_LARGE_H = new UiAsset("ui/buttons/genericbuttonlarge_h.png",0 ,0 ,200, 55);  
        BUTTON_LARGE = new UiAsset("ui/buttons/genericbuttonlarge.png",0 ,0 ,200, 55);  

        BUTTON_XLARGE_D = new UiAsset("ui/buttons/genericbuttonxlarge_d.png",0 ,0 ,377, 54);  
        BUTTON_XLARGE_H = new UiAsset("ui/buttons/genericbuttonxlarge_h.png",0 ,0 ,377, 54);  
        // The grayed-out extra-large button uses the same size values as its base and highlighted
        // variants.
        BUTTON_XLARGE_GRAYOUT = new UiAsset("ui/buttons/genericbuttonxlarge_grayout.png",0 ,0 ,377, 54);
        BUTTON_XLARGE = new UiAsset("ui/buttons/genericbuttonxlarge.png",0 ,0 ,377, 54);  
        
        BUTTON_MEDIUM_LARGE = new UiAsset("ui/buttons/genericbuttonmediumlarge.png", 0, 0, 285, 49);
        BUTTON_MEDIUM_LARGE_H = new UiAsset("ui/buttons/genericbuttonmediumlarge_h.png", 0, 0, 285, 49);
        
        BUILDING_UPGRADE_BUTTON = new UiAsset("ui/buttons/building_upgrade_button.png",0 ,0 ,80, 70);
        PRICE_BUTTON = new UiAsset("ui/buttons/price_bg.png",0 ,0 ,98, 23);
        // ENQUIRY_BUTTON and FLIP_BUTTON are among the few entries with non-zero offsets, both at
        // 106 and 106, although they load two different image files.
        ENQUIRY_BUTTON = new UiAsset("ui/buttons/question_button.png", 106, 106, 43,43);
        FLIP_BUTTON = new UiAsset("ui/buttons/enquiry_button.png", 106, 106, 43,43);
        BUTTON_GREYED_OUT = new UiAsset("ui/buttons/greyed_out_button_transparent.png", 0, 0, 110, 45);
        
        ASSET_HUD = new UiAsset("ui/sale/asset_hud.png", 0,0,58,60);
        ANIM_RIBBON = new UiAsset("ui/sale/anim_ribbon.png", 0,0,35,56);
        CLOSE_BUTTON_D = new UiAsset("ui/buttons/closeButton_d.png", 0,0,68,63);
        CLOSE_BUTTON_H = new UiAsset("ui/buttons/closeButton_h.png", 0,0,68,63);
        CLOSE_BUTTON = new UiAsset("ui/buttons/closeButton.png", 0,0,68,63);
        CLOSE_BUTTON_SMALL = new UiAsset("ui/buttons/shop_closeButtonSmall.png", 0,0,51,47);
        CLOSE_BUTTON_SMALL_D = new UiAsset("ui/buttons/shop_closeButtonSmall_d.png", 0,0,51,47);
        CLOSE_BUTTON_SMALL_H = new UiAsset("ui/buttons/shop_closeButtonSmall_h.png", 0,0,51,47);
        CLOSE_BUTTON_WITHOUT_BG = new UiAsset("ui/buttons/close_button_without_bg.png", 0,0,39,39);
        CLOSE_BUTTON_WITHOUT_BG_D = new UiAsset("ui/buttons/close_button_without_bg_d.png",0 ,0 ,39, 39);
        CLOSE_BUTTON_WITHOUT_BG_H = new UiAsset("ui/buttons/close_button_without_bg_h.png",0 ,0 ,35, 35);
        BACKGROUND_FULLSCREEN = new UiAsset("ui/backgrounds/fullscreen_popup_bg.png",0,0,800, 480);
        // BACKGROUND_FULLSCREEN, BACKGROUND_LARGE, BACKGROUND_FULLSCREEN_WINDOW,
        // BACKGROUND_WINDOW_BROWN and BACKGROUND_TILE_ITEM are each marked blocking right after
        // creation, through the asset field rather than getAsset.
        BACKGROUND_FULLSCREEN.asset.setAsBlockingAsset();
        BACKGROUND_MEDIUM = new UiAsset("ui/backgrounds/popupbg_mid.png",0,0,536, 378);
        BACKGROUND_LARGE = new UiAsset("ui/backgrounds/popupbg_large.png",0,0,739, 445);
        BACKGROUND_LARGE.asset.setAsBlockingAsset();
        BACKGROUND_TILE_BROWN = new UiAsset("ui/backgrounds/tile_brown.png", 0,0,666, 183);
        BACKGROUND_REWARD = new UiAsset("ui/backgrounds/rewardbg.png", 0,0,128, 128);
        
        BACKGROUND_FULLSCREEN_WINDOW = new UiAsset("ui/backgrounds/fullscreen_popup_window.png",0, 0, 752, 380);
        BACKGROUND_FULLSCREEN_WINDOW.asset.setAsBlockingAsset();
        
        BACKGROUND_WINDOW_BROWN_MEDIUM  = new UiAsset("ui/backgrounds/window_brown_medium.png",0,0,437, 233);
        BACKGROUND_WINDOW_BROWN_MEDIUM_2  = new UiAsset("ui/backgrounds/window_brown_medium_2.png",0,0,436, 282);
        BACKGROUND_WINDOW_BROWN_MEDIUM_3  = new UiAsset("ui/backgrounds/window_brown_medium_3.png",0,0,455,273);
        BACKGROUND_WINDOW_BROWN_MEDIUM_4  = new UiAsset("ui/backgrounds/window_brown_medium_4.png",0,0,455,317);
        BACKGROUND_WINDOW_BROWN = new UiAsset("ui/backgrounds/window_brown.png", 0, 0, 532, 339);
        BACKGROUND_WINDOW_BROWN.asset.setAsBlockingAsset();
        // Loads the same image file as BACKGROUND_FULLSCREEN but with size values 600 and 339
        // instead of 800 and 480, as a separate UiAsset handle.
        BACKGROUND_WINDOW_BROWN_LARGE = new UiAsset("ui/backgrounds/fullscreen_popup_bg.png", 0,0,600, 339);
        BACKGROUND_WINDOW_BROWN_SMALL = new UiAsset("ui/backgrounds/window_brown_small.png", 0, 0, 305, 221);
        BACKGROUND_TILE_ITEM = new UiAsset("ui/backgrounds/itemtile.png", 0,0,512, 90);
        BACKGROUND_TILE_ITEM.asset.setAsBlockingAsset();
        BACKGROUND_TILE_ITEM_SMALL = new UiAsset("ui/backgrounds/itemtile_small.png", 0,0,428, 78);
        // Both aliases reuse handles created just above and already marked blocking, so they must
        // stay below those assignments; placed earlier they would capture null.
        QUEST_TASKS_BG_SUB = BACKGROUND_WINDOW_BROWN;
        QUEST_TASKS_TILE_BG = BACKGROUND_TILE_ITEM;
        
        
        // SOCIAL_SELECT_STAMP is pointed at this same instance further down.
        COMPLETE_STAMP = new UiAsset("ui/common/complete_stamp.png", 0, 0, 71, 64);
        GOLD_SMALL = new UiAsset("ui/common/gold_small.png", 0,0,32,32);
        GOLD_MID = new UiAsset("ui/common/gold_small40.png", 0, 0, 40, 32);
        GOLD_LARGE = new UiAsset("ui/common/gold_large.png", 0, 0, 64, 64);
        GOLD_ICON_SINGLE_BAR = new UiAsset("ui/common/edit_goldValueIcon.png", 0, 0, 80, 62);
        SILVER_REWARD_ICON = new UiAsset("ui/resource_icons/silver_button_large.png", 0, 0, 51, 46);
        CHEER_REWARD_ICON = new UiAsset("ui/resource_icons/cheer_button_large.png", 0, 0, 51, 63);
        GOLD_REWARD_ICON = new UiAsset("ui/resource_icons/gold_button_large.png", 0, 0, 62, 52);
        AXE_REWARD_ICON = new UiAsset("ui/resource_icons/axe_button_large.png", 0, 0, 61, 61);
        COST_DISPLAY_GOLD = new UiAsset("ui/common/shop_costdisplaygold.png",0,0,149,39);
        COST_DISPLAY_GOLD_H = new UiAsset("ui/common/shop_costdisplaygold_h.png",0,0,134,36);
        COST_DISPLAY_SILVER = new UiAsset("ui/common/shop_costdisplaysilver.png",0,0,141,38);
        COST_DISPLAY_SILVER_H = new UiAsset("ui/common/shop_costdisplaysilver_h.png",0,0,127,34);
        
		CHEER_BUTTON = new UiAsset("ui/buttons/shop_costdisplaycheer.png",0,0,108,39);
		CHEER_BUTTON_D = new UiAsset("ui/buttons/shop_costdisplaycheer_d.png",0,0,108,39);
		CHEER_BUTTON_H = new UiAsset("ui/buttons/shop_costdisplaycheer_h.png",0,0,108,39);

        // GOLD_BUTTON and GOLD_BUTTON_H use the same files as GOLD_INSET_FEATURE and
        // GOLD_INSET_FEATURE_H near the end of this method, but with size values 110 and 39 or 108
        // and 39 instead of 123 and 41, each as its own handle.
        GOLD_BUTTON = new UiAsset("ui/buttons/shop_costdisplaygold.png",0,0,110,39);
		AXE_BUTTON = new UiAsset("ui/buttons/shop_cost_display_axe.png",0,0,120,41);
        GOLD_BUTTON_H = new UiAsset("ui/buttons/shop_costdisplaygold_h.png",0,0,108,39);

        OUTFIT_BUTTON = new UiAsset("ui/common/wardrobe_display.png",0,0,180,48);
        OUTFIT_CURRENCY = new UiAsset("ui/common/brightwoodbucks.png",0,0,150,48);
        OUTFIT_CURR_BUTTON = new UiAsset("ui/buttons/shop_costdisplaybb.png",0,0,180,48);
        OUTFIT_CURR_BUTTON_H = new UiAsset("ui/buttons/shop_costdisplaybb_h.png",0,0,120,48);
        
        FLARE = new UiAsset("ui/animation/flare.png",0,0,512,512);

        // One of the two nine-patch entries; the sixth argument true is passed on to
        // TextureAsset.get.
        CALLOUT_BG = new UiAsset("ui/activities/callout_bg.png",0,0,80,93, true);
        CALLOUT_DEFAULT = new UiAsset("ui/activities/callout_default.png",0,0,80,80);
        
		// From here many entries use the packed constructor, naming a folder and an entry inside
		// it, mostly without a file extension.
		CONTEXT_MENU_BG_2 = new UiAsset("e-hud", "e-bg-medium");
		CONTEXT_MENU_BG_3 = new UiAsset("e-hud", "e-bg-large");

        EDIT_CANCEL_BUTTON = new UiAsset("e-hud", "e-cancel");
        // The -h and -d entry names are exactly what UiAssetType.getFileName produces from
        // "e-cancel".
        EDIT_CANCEL_BUTTON_H = new UiAsset("e-hud", "e-cancel-h");
        EDIT_CANCEL_BUTTON_D = new UiAsset("e-hud", "e-cancel-d");

        EDIT_CONFIRM_BUTTON = new UiAsset("e-hud", "e-confirm");
        EDIT_CONFIRM_BUTTON_H = new UiAsset("e-hud", "e-confirm-h");
        EDIT_CONFIRM_BUTTON_D = new UiAsset("e-hud", "e-confirm-d");

        EDIT_FLIP_BUTTON = new UiAsset("e-hud", "e-flip");
        EDIT_FLIP_BUTTON_H = new UiAsset("e-hud", "e-flip-h");
        EDIT_FLIP_BUTTON_D = new UiAsset("e-hud", "e-flip-d");
        
        EDIT_DONE_BUTTON = new UiAsset("e-hud","e-done");
        EDIT_DONE_BUTTON_H = new UiAsset("e-hud", "e-done-h");

        EDIT_SELL_BUTTON = new UiAsset("e-hud", "e-sell");
        EDIT_SELL_BUTTON_H = new UiAsset("e-hud", "e-sell-h");
        EDIT_SELL_BUTTON_D = new UiAsset("e-hud", "e-sell-d");

        EDIT_STORE_BUTTON = new UiAsset("inventory", "editmodestorage");
        EDIT_STORE_BUTTON_H = new UiAsset("inventory", "editmodestorage-h");
      EDIT_STORE_BUTTON_D = new UiAsset("inventory", "editmodestorage-d");
        
        // The explicit false matches what the five-argument constructor passes, so these four
        // lines behave the same as the shorter form.
        THREE_DOOR_GRAY_SCREEN = new UiAsset("ui/three_door/gate-shadow.png", 0,0,165 , 156, false);
        THREE_DOOR_TIMER_ICON = new UiAsset("ui/three_door/three_door_timer_icon.png", 0,0,35 , 49, false);
        THREE_DOOR_KEY = new UiAsset("ui/three_door/key.png", 0,0,79 , 42, false);
        THREE_DOOR_HUD_IMAGE = new UiAsset("ui/three_door/three_door_hud.png", 0,0,64, 61, false);
        
        SHOP_COIN_COST = new UiAsset("category_shop", "shop-costdisplay");
        SHOP_GOLD_COST = new UiAsset("category_shop", "shop-costdisplaygold");
        SHOP_AXE_COST = new UiAsset("category_shop", "shop-axedisplay");
        SHOP_HAPPINESS_SMALL = new UiAsset("category_shop", "shop-happiness-small");

        SHOP_ITEM_TILE = new UiAsset("category_shop","shop-itemtile");
        // The shop item tile is marked blocking, while the locked variant next to it goes through
        // setAsInDisposableAsset instead, the only such call in this class.
        SHOP_ITEM_TILE.asset.setAsBlockingAsset();
        SHOP_ITEM_TILE_LOCKED = new UiAsset("category_shop","shop-itemtilelocked");
        SHOP_ITEM_TILE_LOCKED.asset.setAsInDisposableAsset();
        SHOP_RETURN_BUTTON = new UiAsset("category_shop", "shop-returnbutton");
        SHOP_RETURN_BUTTON_H = new UiAsset("category_shop", "shop-returnbutton-h");
        SHOP_SCROLL_WINDOW = new UiAsset("category_shop", "shop-scrollwindow");
        
        RESOURCE_SCROLL_WINDOW = new UiAsset("resources_shop", "shop-scrollwindowresources");
        
        // The resources tab comes as base, deactivated and highlighted packed entries following
        // the UiAssetType suffixes.
        SHOP_TAB_RESOURES = new UiAsset("resources_shop", "shop-tabresources");
        SHOP_TAB_RESOURES_D = new UiAsset("resources_shop", "shop-tabresources-d");
        SHOP_TAB_RESOURES_H = new UiAsset("resources_shop", "shop-tabresources-h");
        
        RESOURCE_BUY_BUTTON = new UiAsset("resources_shop", "shop-costdisplayresources");
        
        SHOP_GREAT_VALUE_ICON = new UiAsset("resources_shop", "shop-icongreatvalue");

        
        INVENTORY_PLACE_BUTTON = new UiAsset("inventory", "inventoryplacebutton");
        INVENTORY_PLACE_BUTTON_H = new UiAsset("inventory", "inventoryplacebutton-h");
        INVENTORY_PLACE_BUTTON_D = new UiAsset("inventory", "inventoryplacebutton-d");
        
        INVENTORY_SELL_BUTTON = new UiAsset("inventory", "inventorysellbutton");
        INVENTORY_SELL_BUTTON_H = new UiAsset("inventory", "inventorysellbutton-h");
        INVENTORY_SELL_BUTTON_D = new UiAsset("inventory", "inventorysellbutton-d");

        
        INVENTORY_EMPTY_SLOT = new UiAsset("inventory","inventoryemptyslot");
        
        LIMITED_TIME_ICON = new UiAsset("ui/shop/limitedtimeicon.png", 0,0,40,54);
        SPECIAL_ITEM_TILE = new UiAsset("ui/shop/shop_specialitemtile.png",0 ,0 ,210, 293);
        // Marked blocking right after creation, like the large backgrounds above.
        SPECIAL_ITEM_TILE.asset.setAsBlockingAsset();

        BB_REWARD = new UiAsset("ui/specialrewards/iconbabucks.png", 0,0,128, 128);

        
        // Recreates the loading-bar pieces with the same arguments as bootInitialize and
        // overwrites the boot-time handles; unlike there, the new handles are not asked isLoaded.
        LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("misc/LoadingScreenProgressBg.png", 0, 0, 209, 30);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("misc/LoadingScreenProgressCenter.png", 2, 0, 6, 30);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("misc/LoadingScreenProgressLeft.png", 0, 0, 40, 30);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("misc/LoadingScreenProgressRight.png", 2, 0, 14, 30);

        SPECIAL_ITEM_BG = new UiAsset("ui/inventory/newcitizen_rewardbg.png", 0,0,169, 170);
        AMOUNT_DISPLAY_BOX = new UiAsset("ui/inventory/specialitemamount.png", 0,0,107, 32);

        // HUD entries come from the packed a-hud folder, with each -h entry as the highlighted
        // state of the button before it.
        HUD_NAME_PLATE = new UiAsset("a-hud", "a-namePlate");
        HUD_SHOP_BUTTON = new UiAsset("a-hud", "a-shopButton");
        HUD_SHOP_BUTTON_H = new UiAsset("a-hud", "a-shopButton-h");
        HUD_MENU_OPEN_BUTTON = new UiAsset("a-hud", "a-menuExpandButton");
        HUD_MENU_OPEN_BUTTON_H = new UiAsset("a-hud", "a-menuExpandButton-h");
        HUD_MENU_CLOSE_BUTTON = new UiAsset("a-hud", "a-menuCloseButton");
        HUD_MENU_CLOSE_BUTTON_H = new UiAsset("a-hud", "a-menuCloseButton-h");
        // The _S, _N and _H fields map to the low, medium and high happiness plate entries, so
        // here the _H suffix marks a level, not a highlighted state.
        HUD_HAPPINESS_S = new UiAsset("a-hud", "a-happyPlate-low");
        HUD_HAPPINESS_N = new UiAsset("a-hud", "a-happyPlate-medium");
        HUD_HAPPINESS_H = new UiAsset("a-hud", "a-happyPlate-high");
        HUD_XPLEVEL_BG = new UiAsset("a-hud", "a-xpLevel-BG");
        PROGRESSBAR_HUD_BACKGROUND = new UiAsset("a-hud", "a-xpLevelMeter-BG");
        // The XP meter is drawn from three packed pieces, centre, left and right, named with -C,
        // -L and -R.
        PROGRESSBAR_HUD_VALUE = new UiAsset("a-hud", "a-xpLevelMeterProgress-C");
        PROGRESSBAR_HUD_VALUE_CURVED_LEFT = new UiAsset("a-hud", "a-xpLevelMeterProgress-L");
        PROGRESSBAR_HUD_VALUE_CURVED_RIGHT = new UiAsset("a-hud", "a-xpLevelMeterProgress-R");
        MENU_STORAGE_DATA = new UiAsset("a-hud", "a-menustorageButton");
        MENU_STORAGE_DATA_H = new UiAsset("a-hud", "a-menustorageButton-h");
        MENU_EDIT_DATA = new UiAsset("a-hud", "a-menueditButton");
        MENU_EDIT_DATA_H = new UiAsset("a-hud", "a-menueditButton-h");
        MENU_SOCIAL_DATA = new UiAsset("a-hud", "a-menusocialButton");
        MENU_SOCIAL_DATA_H = new UiAsset("a-hud", "a-menusocialButton-h");
        // The location switch buttons are the only entries in this HUD group loaded from plain
        // image paths rather than the a-hud folder.
        MENU_SWITCH_LOCATION = new UiAsset("ui/hud/defaultlocation.png", 0,0,75, 68);
        MENU_SWITCH_LOCATION_H = new UiAsset("ui/hud/defaultlocation-h.png", 0, 0,75, 68);
        MENU_SETTINGS_DATA = new UiAsset("a-hud", "a-menusettingsButton");
        MENU_SETTINGS_DATA_H = new UiAsset("a-hud", "a-menusettingsButton-h");

		JAM_BUNNY = new UiAsset("ui/purchase_popups/BunnyHiFive.png", 0, 0, 128, 156);
		JAM_POPUP_ANNOUNCER = new UiAsset("ui/jampopup/notenoughresources_character.png",0 ,0, 242, 355); 
		JAM_POPUP_PURCHASE_OPTION_BACKGROUND = new UiAsset("ui/jampopup/popupbutton_buyresource.png",0 ,0, 423, 92); 
        JAM_POPUP_PURCHASE_OPTION_BACKGROUND_D = new UiAsset("ui/jampopup/popupbutton_buyresource_d.png",0 ,0, 423, 92); 
        JAM_POPUP_PURCHASE_OPTION_BACKGROUND_H = new UiAsset("ui/jampopup/popupbutton_buyresource_h.png",0 ,0, 423, 92);
        
		// Level-up popup images are packed entries in the leveluppopup folder.
		HAPPY_LEVEL_UP_CUB = new UiAsset("leveluppopup", "leveluphappy-cub");
		HAPPY_LEVEL_UP_PANDA = new UiAsset("leveluppopup", "leveluphappy-panda");
		
		CUB_DIALOG_BOX = new UiAsset("leveluppopup", "warriorcubbubbleleveluphappy");
		PANDA_DIALOG_BOX = new UiAsset("leveluppopup", "playfulredpandabubbleleveluphappy");
		HAPPY_LEVEL_UP_SCROLL_WINDOW = new UiAsset("leveluppopup", "leveluphappy-scrollwindow");
		HAPPY_LEVEL_UP_REWARDS_BG = new UiAsset("leveluppopup", "levelup-rewardsbg");
		HAPPY_ICONS = new UiAsset("leveluppopup", "leveluphappy-happyicon");
		LEVEL_UP_UNLOCKED_BG = new UiAsset("leveluppopup", "levelup-itemunlockedbg");
		LEVEL_UP_GLOW = new UiAsset("leveluppopup", "levelUp-glow.png");
		XP_LEVEL_UP_SCROLL = new UiAsset("leveluppopup", "xplevelup-scrollwindow");

		BONUS_POPUP_CHARACTER = new UiAsset("ui/bonus_popups/dailybonus_cub.png",0 , 0, 188, 142);
		BONUS_POPUP_SPEECH_BUBBLE = new UiAsset ("ui/bonus_popups/dailybonus_caption.png",0 , 0, 421, 71);
		BONUS_PRIZE_BG = new UiAsset("ui/bonus_popups/dailybonus_rewardbg.png",0 , 0, 124, 125);
		BONUS_DAY10_PRIZE_BG = new UiAsset("ui/bonus_popups/dailybonus_rewardbglast.png",0 , 0, 158, 144);
        BONUS_CHECK_MARK = new UiAsset("ui/bonus_popups/dailybonus_rewardbgcheck.png",0 , 0, 110, 111);
        BONUS_VALUE_BG = new UiAsset("ui/bonus_popups/dailybonus_todaysrewardvalue.png",0 , 0, 128, 32);


        NEWS_TIME_COUNTER = new UiAsset("ui/news_popup/timeBg.png",0 , 0, 176, 48);
        NEWS_SCROLL_WINDOW = new UiAsset("ui/news_popup/dailyspecial_scrollwindow.png",0 , 0, 756, 372);
        NEWS_TITLE_FLARE = new UiAsset("ui/news_popup/dailyspecial_flaretitle.png",0 , 0, 775, 256);

		SETTINGS_WINDOW_BG = new UiAsset("settings", "settings-scrollwindow");
		SETTINGS_ROW = new UiAsset("settings", "settings-row");
		SETTINGS_BUTTON_SMALL = new UiAsset("settings", "settings-buttonsmall");
		SETTINGS_BUTTON_SMALL_H = new UiAsset("settings", "settings-buttonsmall-h");
		SETTINGS_BUTTON_SMALL_D = new UiAsset("settings", "settings-buttonsmall-d");
		SETTINGS_BUTTON_MIDDLE = new UiAsset("settings", "settings-buttonmid");
		SETTINGS_BUTTON_MIDDLE_H = new UiAsset("settings", "settings-buttonmid-h");
		SETTINGS_BUTTON_LARGE = new UiAsset("settings", "settings-buttonlarge");
		SETTINGS_BUTTON_LARGE_H = new UiAsset("settings", "settings-buttonlarge-h");
		MORE_GAME_TILE = new UiAsset("settings", "moregames-gametile");
        SETTINGS_KIWI_LOGO = new UiAsset("ui/settings/gcg_logo.png",0 , 0, 419, 147);
		TALKING_SALLY_GAME_ICON = new UiAsset("ui/settings/settings_talkingSallyIcon.png", 0, 0, 96, 96);
		MONSTER_CASTLE_ICON = new UiAsset("ui/settings/mc_icon96.png", 0, 0, 96, 96);
		GAME_ICON = new UiAsset("misc/icon3.png", 0, 0, 72, 72);
		
		// The activity progress bar pieces and the timer and speed-up backgrounds share the packed
		// progressbar folder; the right cap uses the entry "progressvalue-curved".
		TIMER_BG=new UiAsset("progressbar", "game-timerBg");
		
		PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("progressbar", "progressvalue");
		PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("progressbar", "progressvalue-curvedleft");
		PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("progressbar", "progressvalue-curved");
		
		PROGRESS_SPEED_BG=new UiAsset("progressbar", "game-speedupBg"); 

        SELL_ITEM_ITEMBG = new UiAsset("ui/sellitempopup/sellitem_itembg.png", 0, 0, 171, 171);
        MOVE_ITEM_ITEMBG = new UiAsset("ui/moveitempopup/moveitem_itembg.png", 0, 0, 171, 171);

        QUEST_ICON_BG = new UiAsset("ui/quest/quest_icon/hud_questbutton.png",0 , 0, 76, 72);
        QUEST_SCROLL_DOWN_BUTTON = new UiAsset("ui/quest/quest_icon/Questscroll_down.png",0 , 0, 50, 27);
        QUEST_SCROLL_UP_BUTTON = new UiAsset("ui/quest/quest_icon/Questscroll_up.png",0 , 0, 50, 30);
        QUEST_INTRO_DIALOQUE = new UiAsset("ui/quest/quest_intro/quest_introDialogue.png",0 , 0, 512, 354);
		QUEST_TASKS_ITEM_ICON = new UiAsset("ui/quest/quest_tasks/quest_imagePlaceholder.png",0, 0, 72, 52);
		QUEST_TASKS_SKIP_BG_H = new UiAsset("ui/quest/quest_tasks/questtasks_skipbutton_h.png", 0, 0, 84, 63);
		QUEST_TASKS_SKIP_BG = new UiAsset("ui/quest/quest_tasks/questtasks_skipbutton.png", 0, 0, 72, 36);
		QUEST_TASKS_GO_BUTTON = new UiAsset("ui/quest/quest_tasks/questtasks_iconbutton.png", 0, 0, 84, 63);
		// Aliases of background handles created earlier in this method, so they reuse those
		// objects instead of loading anything.
		QUEST_COMPLETE_TILE = BACKGROUND_TILE_BROWN;
		
		QUEST_COMPLETE_REWARD_BG = BACKGROUND_REWARD;
		QUEST_COMPLETE_FLARE = new UiAsset("ui/quest/quest_complete/questcomplete_flare.png",0 , 0, 777, 474);
		QUEST_ARROW = new UiAsset("ui/quest/arrowQuest.png",0 , 0, 93, 81);

		NEW_ANIMAL_CITIZEN_ANNOUNCER = new UiAsset("ui/citizen/panda.png", 0, 0, 247, 308);
		NEW_CITIZEN_ANNOUNCEMENT_BG = new UiAsset("ui/citizen/newcitizen_scrollwindow.png", 0, 0, 450, 288);
		ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE = new UiAsset("ui/citizen/newcitizen_rewardbg.png", 0, 0, 169, 170);

		EVERYONE_IS_BUSY_ANNOUNCER = new UiAsset("ui/everyonebusy/helpersbusy_cow.png", 0, 0, 256, 256);
		RATE_APP_ANNOUNCER = new UiAsset("ui/announcers/panda.png", 0, 0, 201, 348);
		RATE_APP_5STARS = new UiAsset("ui/rate_app/fivestars.png", 0, 0, 256, 49);
		RATE_APP_STAR = new UiAsset("ui/rate_app/star.png", 0, 0, 60, 58);
		RATE_APP_STAR_H = new UiAsset("ui/rate_app/star_h.png", 0, 0, 60, 58);
		GOOGLE_PLUS_1_IMAGE = new UiAsset("ui/rate_app/g_+_1_google_button.png", 0, 0, 96, 62);
		
		GOOGLE_PLUS_1_ANNOUNCER = new UiAsset("ui/quest/quest_tasks/elephant.png", 0, 0, 256, 512);
        
		NOT_ENOUGH_HAPPINESS_ANNOUNCER = new UiAsset("ui/not_enough_happiness_popup/notenoughhappiness_character.png", 0, 0, 192, 192);
		GO_TO_RESOURCES_SHOP_BUTTON = new UiAsset("ui/buttons/gotoresourcesshopbutton.png", 0, 0, 250, 189);
		GO_TO_RESOURCES_SHOP_BUTTON_H = new UiAsset("ui/buttons/gotoresourcesshopbutton_h.png", 0, 0, 250, 189);

		// Reuses the NEW_ANIMAL_CITIZEN_ANNOUNCER instance created a few lines above.
		ABANDON_TASK_ANNOUNCER  = NEW_ANIMAL_CITIZEN_ANNOUNCER;
		
		SPEEDUP_POPUP_TIMER_ICON = new UiAsset("ui/speedup_popup/usecheer_timer.png", 0, 0, 32, 32);
		
		GUIDED_TASK_DIRECTED_POINTER = new UiAsset("ui/guidedtasks/arrow.png", 0, 0, 128, 128);
		// The other nine-patch entry, passing true as its sixth argument.
		GUIDED_TASK_NARRATIVE_POPUP_BG = new UiAsset("ui/guidedtasks/narrative_popup_bg.png",0, 0, 361, 150, true);
		GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG = new UiAsset("ui/guidedtasks/narrative_popup_text_bg.png",0, 0, 232, 102);
		
		FUE_INTRO_CHARACTERS = new UiAsset("ui/fue_intro_outro/introcharacters.png", 0, 0, 291, 372);
		WOODLAND_LOGO = new UiAsset("ui/common/brightwoodlogo.png", 0, 0, 394, 117);
		FUE_OUTTRO_SAMPLE_TOWN = new UiAsset("ui/fue_intro_outro/sample_town.png", 0, 0, 476, 286);
		FUE_OUTTRO_MARKET_ICON = new UiAsset("ui/fue_intro_outro/10coins_market.png", 0, 0, 256, 256);
		FUE_OUTTRO_CITIZEN_ICON = new UiAsset("ui/fue_intro_outro/newcitizentaskicon.png", 0, 0, 128, 128);
		FUE_OUTTRO_HAPPINESS_ICON = new UiAsset("ui/fue_intro_outro/smileyfacetaskicon.png", 0, 0, 128, 128);
		FUE_OUTTRO_ANNOUNCER = new UiAsset("ui/fue_intro_outro/playfulredpandaoutro.png", 0, 0, 256, 256);
		
        SOCIAL_VISIT_BUTTON = new UiAsset("ui/social/social_compass_button.png",0 ,0 ,90, 50);
        SOCIAL_VISIT_BUTTON_D = new UiAsset("ui/social/social_compass_button_d.png",0 ,0 ,90, 50);
        SOCIAL_GIFT_BUTTON = new UiAsset("ui/social/socialgiftbutton.png",0 ,0 ,90, 50);
        SOCIAL_GIFT_BUTTON_D = new UiAsset("ui/social/socialgiftbutton_d.png",0 ,0 ,90, 50);
        SOCIAL_GIFT_CHECKED_BUTTON = new UiAsset("ui/social/socialgiftbutton_checked.png",0 ,0 ,90, 50);
        SOCIAL_VISIT_TEXT_BUTTON = new UiAsset("ui/social/social_visit_button.png",0 ,0 ,90, 50);
        SOCIAL_VISIT_TEXT_BUTTON_H = new UiAsset("ui/social/social_visit_button_h.png",0 ,0 ,90, 50);

        SOCIAL_INVITE_LOCKED  = new UiAsset("ui/social/social_invite_icon.png",0 ,0 ,72, 72);
        SOCIAL_TILE_LOCK  = new UiAsset("ui/social/socialtilelock.png",0 ,0 ,128, 128);
		
		// Social icons follow the icon-<name> naming that getSocialIconAsset builds, so
		// getSocialIconAsset("gifts") resolves the same packed entry as SOCIAL_ICON_GIFTS, but as
		// a new handle.
		SOCIAL_ICON_INBOX = new UiAsset("social", "icon-inbox");
		SOCIAL_ICON_INBOX_D = new UiAsset("social", "icon-inbox-d");
		SOCIAL_ICON_INBOX_H = new UiAsset("social", "icon-inbox-h");
		SOCIAL_ICON_INVITE = new UiAsset("social", "icon-invite");
		SOCIAL_ICON_INVITE_D = new UiAsset("social", "icon-invite-d");
		SOCIAL_ICON_INVITE_H = new UiAsset("social", "icon-invite-h");
		SOCIAL_ICON_GIFTS = new UiAsset("social", "icon-gifts");
		SOCIAL_ICON_GIFTS_D = new UiAsset("social", "icon-gifts-d");
		SOCIAL_ICON_GIFTS_H = new UiAsset("social", "icon-gifts-h");
		SOCIAL_ICON_FRIENDS = new UiAsset("social", "icon-friends");
		SOCIAL_ICON_FRIENDS_H = new UiAsset("social", "icon-friends-h");
		SOCIAL_ICON_FRIENDS_D = new UiAsset("social", "icon-friends-d");
		
		SOCIAL_TILE_BUTTON_LONG = new UiAsset("social", "tile-button-long");
		SOCIAL_SELECT_BUTTON_LONG_H = new UiAsset("ui/social/select.png",0 , 0, 55, 51);
		SOCIAL_SELECT_BUTTON_LONG = new UiAsset("ui/social/select.png",0 , 0, 55, 51);
		SOCIAL_TILE_BUTTON_LONG_H = new UiAsset("social", "tile-button-long-h");
		
		SOCIAL_TILE_BUTTON = new UiAsset("social", "tile-button");
		SOCIAL_TILE_BUTTON_H = new UiAsset("social", "tile-button-h");
		SOCIAL_TILE_BUTTON_D = new UiAsset("social", "tile-button-d");
		SOCIAL_NEIGHBOR_DEFAULT_IMAGE = new UiAsset("social", "icon-neighbor-empty");
        SOCIAL_NEIGHBOR_DEFAULT_IMAGE_2 = new UiAsset("ui/social/profile_default.png",0, 0, 128, 128);
		SOCIAL_SELECT_BUTTON = new UiAsset("social", "select-button");
		SOCIAL_SELECT_BUTTON_D = new UiAsset("social", "select-button-d");
		SOCIAL_SELECT_BUTTON_H = new UiAsset("social", "select-button-h");
		
		SOCIAL_INVITE_TILE = new UiAsset("social", "invite-tile");
		SOCIAL_INVITE_TILE_SELECTED = new UiAsset("social", "invite-tile-selected");
		SOCIAL_INVITE_TILE_H = new UiAsset("social", "invite-tile-h");
		
		// All three aliases copy handles assigned earlier in this method and would hold null if
		// moved above them.
		SOCIAL_LOGIN_BG = ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE;
		SOCIAL_LOGIN_ANNOUNCER = NOT_ENOUGH_HAPPINESS_ANNOUNCER;
		SOCIAL_SELECT_STAMP = COMPLETE_STAMP;
		SOCIAL_REQUEST_SENT = new UiAsset("social", "requests-sent");
		SOCIAL_ASK_FRIEND_BUTTON = new UiAsset("social", "ask-friend-button");
		SOCIAL_ASK_FRIEND_BUTTON_D = new UiAsset("social", "ask-friend-button-d");
		SOCIAL_ASK_FRIEND_BUTTON_H = new UiAsset("social", "ask-friend-button-h");
		// The three request banners share size values 512 and 63.
		SOCIAL_NEIGHBOUR_REQUESTS = new UiAsset("ui/social/neighbour_invite.png",0 ,0 ,512, 63);
		SOCIAL_GIFT_REQUESTS = new UiAsset("ui/social/Itemrequests.png",0 ,0 ,512, 63);
		SOCIAL_GIFTS_FOR_YOU = new UiAsset("ui/social/gifts_for_you.png",0 ,0 ,512, 63);
		SOCIAL_KIWI_LOGO = new UiAsset("ui/social/gcg_logo.png", 0 , 0, 171, 60);
        SOCIAL_FACEBOOK_LOGO = new UiAsset("ui/social/facebook.png",0 ,0, 128, 32);
        // getSocialIconAsset returns null for the Kiwi network name until this assignment has run.
        SOCIAL_KIWI_ICON = new UiAsset("ui/social/rockyouicon2.png", 0 , 0, 75, 75);
        SOCIAL_FB_ICON = new UiAsset("ui/social/facebookicon.png", 0 , 0, 68, 68);
        SEARCH_TEXT_BUTTON = new UiAsset("ui/social/inputtext.png",0 ,0, 240, 40);
        SOCIAL_ANNOUNCER = new UiAsset("ui/announcers/elephant.png", 0, 0, 129, 209);
        NEIGHBOR_HUD_NEXT_TOWN = new UiAsset("ui/social/btnnxtneighbortown.png", 0, 0, 75, 71);
        NEIGHBOR_HUD_NEXT_TOWN_H = new UiAsset("ui/social/btnnxtneighbortown_h.png", 0, 0, 75, 71);
        NEIGHBOR_HUD_SOCIAL_BUTTON = new UiAsset("ui/social/btnneighborhudsocial.png", 0, 0, 75, 71);
        NEIGHBOR_HUD_SOCIAL_BUTTON_H = new UiAsset("ui/social/btnneighborhudsocial_h.png", 0, 0, 75, 71);
        NEIGHBOR_TOWN_BANNER  = new UiAsset("ui/social/Neighbortownbanner.png", 0, 0, 526, 82);
        NEIGHBOR_TOWN_HARVEST_TIMER_BG  = new UiAsset("ui/social/visitngtownharvesttimer.png", 0, 0, 249, 72);
        NEIGHBOR_TOWN_HARVEST_TIMER  = new UiAsset("ui/social/bgreturntimer.png", 0, 0, 197, 30);
        
        // The four profile portraits share size values 137 and 138, and the three portrait
        // backgrounds below share 154 and 154.
        PROFILE_PIC_PANDA = new UiAsset("ui/social/profile_panda.png",0 ,0 ,137, 138);
        PROFILE_PIC_WALLY = new UiAsset("ui/social/profile_wally.png",0 ,0 ,137, 138);
        PROFILE_PIC_AUNT = new UiAsset("ui/social/profile_aunt.png",0 ,0 ,137, 138);
        PROFILE_PIC_BEAR = new UiAsset("ui/social/profile_bear.png",0 ,0 ,137, 138);
        PROFILE_PIC_BACKGROUND_M =  new UiAsset("ui/social/profile_pic_background_m.png",0 ,0 ,154, 154);
		PROFILE_PIC_BACKGROUND_F = new UiAsset("ui/social/profile_pic_background_f.png",0 ,0 ,154, 154);
        PROFILE_PIC_BACKGROUND_DEFAULT = new UiAsset("ui/social/profile_pic_background_default.png",0 ,0 ,154, 154);
        FB_PROFILE_PIC_DEFAULT  = new UiAsset("ui/social/fbprofile_default.png",0 ,0 ,50, 50);
        PROFILE_PIC_POPUP_BG = new UiAsset("ui/social/profile_pic_popup_bg.png",0 ,0 ,536, 379);
        SMALL_POPUP_SCROLL_WINDOW = new UiAsset("ui/social/small_popup_scroll_window.png",0 ,0 ,414,230);
        PROFILE_SELECT_BUTTON = new UiAsset("ui/social/select_check.png",0 ,0 ,52, 47);
        SOCIAL_NEW_HUD_BUTTON = new UiAsset("ui/social/socialhudnew.png", 0, 0, 77, 72);
        SOCIAL_NEW_HUD_BUTTON_H = new UiAsset("ui/social/socialhudnew_h.png", 0, 0, 77, 72);
        RECORD_NEW_HUD_BUTTON = new UiAsset("ui/social/record.png", 0, 0, 77, 72);
        RECORD_NEW_HUD_BUTTON_H = new UiAsset("ui/social/record_h.png", 0, 0, 77, 72);
        
        SOCIAL_GIFT_BANNER = new UiAsset("ui/social/banner.png", 0, 0, 187, 30);
        
        SALE_ITEM_TILE = new UiAsset("ui/sale/sale_itemtile.png",0,0,135,135);

        SALE_BANNER = new UiAsset("ui/shop/sale_marketwithoutsale.png",0,0,174,69);
      
        SALE_ICON = new UiAsset("ui/sale/iconsalemarketbg.png",0,0,57,57);
        SALE_GOLD_BUY_BUTTON = new UiAsset("ui/sale/shop_costdisplaygoldsocial.png",0,0,104, 28);
        SALE_COIN_BUY_BUTTON = new UiAsset("ui/sale/shop_costdisplaysilversocial.png",0,0,104, 28);
        RESOURCE_SALE_ANNOUNCER = new UiAsset("ui/sale/forestlionsalepopup.png",0,0,512, 512);
        RECORD_FEATURE_ANNOUNCER = new UiAsset("ui/sale/recordnowannouncer.png",0,0,212, 218);
        RESOURCE_INFO_TILE  = new UiAsset("ui/sale/tilesalepopup.png",0,0,455,173);
        RED_ARROW = new UiAsset("ui/sale/iconredarrow.png",0,0,70,23);
        BUNDLE_SALE_ANNOUNCER = new UiAsset("ui/sale/forestlionstarterpopup.png", 0, 0, 250, 227);
        SALE_PRICE_TAG = new UiAsset("ui/sale/salepricetag.png",0,0,187, 104);
        SALE_TREASURE_CHEST = new UiAsset("ui/sale/starterpacktaskicon.png",0,0,63, 68);

        
        PROGRESSIVE_SALE_HUD_ICON = new UiAsset("ui/sale/progressive_sale_hud_icon.png",0,0,63, 68);
        BOGO_SALE_HUD_ICON = new UiAsset("ui/sale/bogo_sale_hud_icon.png",0,0,68, 68);
        
        BOGO_SELECTED_TILE = new UiAsset("ui/common/selecteditemtile.png",0,0,200, 280);

        SALE_TIMER = new UiAsset("ui/sale/timertaskicon.png", 0, 0, 80, 21);
        
        SALE_CROSS_MARK = new UiAsset("ui/sale/salepriceredmarklarge.png",0,0,139, 42);
        
        SALE_BUBBLE1 = new UiAsset("ui/sale/sale_bubble1.png", 0, 0, 68, 68);
        SALE_BUBBLE2 = new UiAsset("ui/sale/sale_bubble2.png", 0, 0, 77, 76);
        SALE_BUBBLE3 = new UiAsset("ui/sale/sale_bubble2.png", 0, 0, 86, 85);
        
        SALE_AXE_ICON = new UiAsset("ui/sale/sale_axe_original.png", 0, 0, 128, 128);
        
        HELPER_AXE_SALE_ICON = new UiAsset("ui/quest/quest_icon/cat.png", 0,0,63, 68);
        
        AXE_REFILL_OPTION_ONE = new UiAsset("ui/axegenerator/10axes.png",0 , 0, 60, 60);
        AXE_REFILL_OPTION_TWO = new UiAsset("ui/axegenerator/25axes.png",0 , 0, 75, 60);
        AXE_REFILL_OPTION_THREE = new UiAsset("ui/axegenerator/50axes.png",0 , 0, 90, 60);
        AXE_REFILL_COST_BUTTON =  new UiAsset("ui/quest/quest_tasks/questtask_skipbutton40.png", 0, 0, 100, 50);
        CRAFT_TAB_LOCK = new UiAsset("iconlocklevel.png", 0, 0, 38, 38);
        // Set to null, so both direct reads and getAssetByName("CRAFT_LOCKED_TAB") give null even
        // after initialize.
        CRAFT_LOCKED_TAB = null;
		QUEST_TAB_LOCK = new UiAsset("locked_icon.png", 0, 0, 70, 70);

		// Slot popup images are mostly packed entries in the mg_slots_popup folder.
		SLOT_REEL_BG = new UiAsset("mg_slots_popup", "bgslot");
		SILVER_SPIN_BG = new UiAsset("mg_slots_popup", "bgspinsilver");
		GOLD_SPIN_BG = new UiAsset("mg_slots_popup", "bgspingold");
		AXE_SPIN_BG = new UiAsset("mg_slots_popup", "bgspinaxe");
		SILVER_SLOT_CHEST = new UiAsset("mg_slots_popup", "iconsilverslot");
		CHEER_SLOT_CHEST = new UiAsset("mg_slots_popup", "iconcheerslot");
		GOLD_SLOT_CHEST = new UiAsset("mg_slots_popup", "icongoldslot");
		AXE_SLOT_CHEST = new UiAsset("mg_slots_popup", "iconaxeslot");
		
		// The padded chest variants are plain image files, all with size values 163 and 234,
		// alongside the packed unpadded chests above.
		SILVER_SLOT_CHEST_PADDED = new UiAsset("ui/mg_slot/iconsilverslot_padded.png",0, 0, 163, 234);
		CHEER_SLOT_CHEST_PADDED = new UiAsset("ui/mg_slot/iconcheerslot_padded.png", 0, 0, 163, 234);
		GOLD_SLOT_CHEST_PADDED = new UiAsset("ui/mg_slot/icongoldslot_padded.png", 0, 0, 163, 234);
		AXE_SLOT_CHEST_PADDED = new UiAsset("ui/mg_slot/iconaxeslot_padded.png", 0, 0, 163, 234);
		
		SLOT_BG = new UiAsset("mg_slots_popup", "slotwindow");
		MAX_PRIZE_ICON = new UiAsset("mg_slots_popup", "iconmaxprize");
		SPIN_BUTTON = new UiAsset("mg_slots_popup", "bgspinnow");
		// The highlighted spin button is a plain image file while its base state is a packed
		// entry, so the two are built by different constructors.
		SPIN_BUTTON_H = new UiAsset("ui/mg_slot/bgspinnowh.png",0 , 0, 153, 72);
		YOU_WON_ICON = new UiAsset("mg_slots_popup", "iconyouwon");
		
		// The multi-reward icons reuse packed plan entries from the resources_shop folder.
		SILVER_MULTI_REWARD_ICON = new UiAsset("resources_shop", "plan-2");
		CHEER_MULTI_REWARD_ICON = new UiAsset("resources_shop", "plan-15");
		GOLD_MULTI_REWARD_ICON = new UiAsset("resources_shop", "plan-8");
		AXE_MULTI_REWARD_ICON = new UiAsset("resources_shop", "plan-21");

		SLOT_ANNOUNCER = new UiAsset("mg_slots_popup", "slot_character");
		RAY_SPIN_BG = new UiAsset("mg_slots_popup", "rayspin");
		SLOTS_PAYOUT_BG = new UiAsset("mg_slots_popup", "payoutbg");
		SILVER_SPIN_NOW_ICON = new UiAsset("mg_slots_popup", "iconspinnowsilver");
		GOLD_SPIN_NOW_ICON = new UiAsset("mg_slots_popup", "iconspinnowgold");
		AXE_SPIN_NOW_ICON = new UiAsset("mg_slots_popup", "iconspinnowaxe");
		
		// The folder name contains spaces and is passed through as written.
		ICON_ARROW = new UiAsset("ui/BA Helper Skins/iconarrow.png",	0	,	0	,	93	,	81	);
		ICON_COSTUME_HELPER = new UiAsset("ui/BA Helper Skins/iconcostumehelper.png",	0	,	0	,300	,	300);
		ICON_LIMITED_TIME = new UiAsset("ui/BA Helper Skins/iconlimitedtime.png",	0	,	0	,200	,	150	);
		ICON_BA_BUCKS = new UiAsset("ui/BA Helper Skins/iconbabucks.png",	0	,	0	,170	,	160	);

		TITLE_HELPER = new UiAsset("ui/BA Helper Skins/titlehelper.png",0,0,300,300);
		
		ARROW_ICON = new UiAsset("ui/sale/iconbluearrow.png",	0	,	0	,	92	,	80	);

		
		// These HUD feature icons, SUBS_HUD and SCRATCH_OFF_HUD_ICON all use size values 74 and
		// 68.
		GOLDEN_SEED_HUD_ICON = new UiAsset("ui/hud/goldenseed_hud.png",0,0,74, 68);
		LOST_CARGO_HUD_ICON = new UiAsset("ui/hud/lostcargo_hud.png",0,0,74, 68);
		GOLDEN_SEED_ITEMS = new UiAsset("ui/sale/goldenSeedItems.png",0,0,250, 150);
		GOLDEN_SEED_REWARD_GLOW = new UiAsset("ui/sale/glow.png",0,0,317, 276);

		// Built with non-zero offsets of 50 and 50, unlike its neighbours.
		GOLDEN_SEED_PLANT = new UiAsset("ui/sale/icongoldenpot.png",50,50,150, 250);
		LOST_CARGO_SALE_ITEMS = new UiAsset("ui/sale/icongoldandsilver.png",0,0,250, 150);

		
		SCRATCH_OFF_HUD_ICON = new UiAsset("ui/hud/scratchoff_hud.png",0,0,74, 68);
		BUNDLE_QUEST_EXPIRY_ICON = new UiAsset("ui/quest/bundled_quests/bundle_quest_expire.png",0,0,247, 48);
		BUNDLE_EXPIRY_SHOP_BANNER = new UiAsset("ui/shop/expirationbanner.png", 0,0,187, 30);
		
		
		
		SUBSBUNDLE_RESOURCES	 =	 new UiAsset("ui/sale/subsbundle_resources.png",0,0,146, 148);
        SUBSBUNDLE_INFO = new UiAsset("ui/sale/i.png",0,0,44, 44);
        SUBSBUNDLE_INFO_H = new UiAsset("ui/sale/i_h.png",0,0,44, 44);
        SUBSBUNDLE_INFO_D = new UiAsset("ui/sale/i_d.png",0,0,44, 44);
        SUBSBUNDLE_MONTHLY_RESOURCES	 =	 new UiAsset("ui/sale/monthly_bundle.png",0,0,150, 144);
        CROWN_SUBSCRIPTION 	 =	 new UiAsset("ui/sale/crown_subscription.png",0,0,119, 113);
        SUBS_HUD 	 =	 new UiAsset("ui/hud/crown_hud.png",0,0,74, 68);
        SUBSBUNDLE_RESOURCES_TILE = new UiAsset("ui/sale/resources.png",0,0,180, 210);
        SALE_ITEM_TILEH = new UiAsset("ui/sale/sale_itemtile-H.png",0,0,130, 135);
        SHOP_SCROLL_WINDOWH  = new UiAsset("ui/sale/shop-scrollwindow-H.png", 0, 0, 800, 380);
        // Same files as GOLD_BUTTON and GOLD_BUTTON_H, with size values 123 and 41 and a
        // deactivated variant added.
        GOLD_INSET_FEATURE = new UiAsset("ui/buttons/shop_costdisplaygold.png",0,0,123,41);
        GOLD_INSET_FEATURE_H = new UiAsset("ui/buttons/shop_costdisplaygold_h.png",0,0,123,41);
        GOLD_INSET_FEATURE_D = new UiAsset("ui/buttons/shop_costdisplaygold_d.png",0,0,123,41);
        AXE_INSET_FEATURE = new UiAsset("ui/buttons/axe_inset.png",0,0,123,34);
        AXE_INSET_FEATURE_H = new UiAsset("ui/buttons/axe_inset_h.png",0,0,123,34);
        AXE_INSET_FEATURE_D = new UiAsset("ui/buttons/axe_inset_d.png",0,0,123,34);
        BACKGROUND_FULLSCREEN_WINDOW_H = new UiAsset("ui/backgrounds/Mockup_BG.png", 0, 0, 752, 325);
        SMALL_BROWN_BUTTON = new UiAsset("ui/buttons/button_small.png", 0,0,95,20);
        CROWN_BUTTON = new UiAsset("ui/buttons/crown_button.png", 0,0,160,54);
        ACTIVE_DOT_BUTTON = new UiAsset("ui/buttons/active_dot.png", 0,0,40,18);
        INACTIVE_DOT_BUTTON = new UiAsset("ui/buttons/inactive_dot.png", 0,0,40,18);
        
        // Reads the first-time-play flag from KiwiGame.deviceApp, which must be non-null here;
        // otherwise a NullPointerException is thrown after the whole catalogue has been built.
        // Only when the flag is true are these three entries marked blocking, through getAsset
        // rather than the asset field used elsewhere in this method.
        if(KiwiGame.deviceApp.isFirstTimePlay()){
        	BACKGROUND_WINDOW_BROWN_MEDIUM_4.getAsset().setAsBlockingAsset();
        	BUTTON_SMALL.getAsset().setAsBlockingAsset();
            BUTTON_SMALL_H.getAsset().setAsBlockingAsset();
        }
	}
}
