/*
 * Loads server-supplied tuning values for the game from the game_params table into public static
 * fields that the rest of the program reads directly. Each row is a GameParameter whose string
 * value is looked up by a key derived from a GameParam constant name. initializeOnCreate runs the
 * lookups in a fixed order, parses each value (as text, int, long, boolean or date) and overwrites
 * the field's compiled-in default only when a row exists. GameParam also offers on-demand getters
 * with defaults and an optional prefixed key. A parse failure stops the whole load, leaving every
 * later field at its earlier value.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One persisted row of the game_params table, keyed by its string id; the superclass is typed with
 * String as the id type so the DAO looks rows up by this name.
 */
@DatabaseTable(tableName = "game_params")
public class GameParameter extends VerifiableDaoEnabled<GameParameter, String> {
    /**
     * Holds the same text as the column name in the id field's annotation below, so queries built
     * from this constant target that column; it is a mutable static, so reassigning it would
     * desynchronise the two.
     */
    public static String ID_COLUMN = "game_param_id";

    /**
     * Primary key column; each parameter name can appear only once in the table.
     */
    @DatabaseField(id = true, columnName = "game_param_id")
    public String id; //NAME of the parameter

    /**
     * Raw text of the parameter; every consumer below parses it itself, so a malformed value
     * surfaces as a parse exception at the point of use.
     */
    @DatabaseField
    public String value; //the actual value

    @DatabaseField
    public String unit; //unit of the value

    /**
     * Stored with the row but not part of getMD5HashString, so a change to this field alone does
     * not change the hash.
     */
    @DatabaseField
    public int version;


    /**
     * From here on, each static field holds a compiled-in default that initializeOnCreate replaces
     * only when a matching row exists, so these initializers are what the game uses when the table
     * lacks a key or the load aborts early.
     */
    public static String memoryMiniGamePlayingCost = "gold:3";

    public static String snl = "";

    public static long snlPopupFrequency = 86400L;

    public static String memoryMiniGameStartingGrid = "4,4";
    public static long memoryMiniGamePlayableGrids = 1;
    public static long memoryMiniGamePopUpTimer = 86400;
    public static int threeDoorMiniGameMinLevel = 1;

    public static long saleProgressiveTimer = 86400;

    public static long social_request_expiry_time = 86400;
    public static long social_invite_timeout = 79200;
    public static long social_invite_timeout_for_fb = 1728000;
    /**
     * No initializer, so it stays 0 until a lost_cargo_size row is read.
     */
    public static int LostCargoSize;

    /**
     * Filled in initializeOnCreate with seconds since the epoch (parsed date in milliseconds
     * divided by 1000); 0 means no row was found.
     */
    public static long tapjoySaleStartTime = 0;
    public static long tapjoySaleEndTime = 0;

    /**
     * Both popup-event lists are null until initializeOnCreate builds them, so reading them before
     * that call yields null.
     */
    public static List<String> genericPopupCloseEvents;
    public static List<String> genericPopupActivatedEvents;

    public static List<String> activeAdPlacement;

    /**
     * Stays null when no row exists, and when set it is a fixed-size list from Arrays.asList, so
     * callers cannot add to or remove from it.
     */
    public static List<String> limitedEditionAssets;

    public static boolean resetNewExpansionThicket = false;
    public static boolean resetOldExpansionThicket = false;
    public static boolean canPlaceonResetThicket = false;

    public static int subscribedBundlePercentage = 0;
    public static boolean showSubscriptionBundlePopup = false;

    public static long resourceUpsellResetTimer = 259200L;

    public static String subscriptionBundles = "";

    public static String subsBonus = "silver:30";
    public static boolean giveSubsBonus = false;

    public static long initialPopupsInterval = 10000L;

    public static int maxWalkingHelpers = 2;

    public static int sessionResumeThreshold = 120;

    public static String unfinishedBuidlingSellingCost = "silver:500";

    public static long moveToInventoryProgressiveTimer = 86400L;

    public static int gameReminderNotificationMaxCount = 50;

    public static long jackpotStartTime = 0;
    public static long jackpotEndTime = 0;
    public static long jackpot_id = 0;
    public static String jackpot_initial_reward = "gold:1000";
    public static String jackpot_reward = "100@silver:10";
    public static int jackpot_user_contribution = 10;
    public static long jackpot_data_interval = 14400;
    public static boolean showJackpotToPreProgUser = false;

    public static int playhavenQuestCompleteModulo = 5;

    public static int maxNotificationDaily = 5;

    public static int gamePreProgNotificationMinTime = 3600;
    public static int gamePreProgNotificationThrottlingVolume = 3;
    public static int gamePreProgNotificationThrottlingVelocity = 14400;

    public static boolean pushNotificationFlag = true;
    public static boolean fyberEnabled = true;

    /**
     * These three debris strings are overwritten unconditionally in initializeOnCreate with an
     * empty-string default, so these initial texts survive only if the load aborts before reaching
     * them.
     */
    public static String debrisResouceDropList = "sw_jungle_debris:axe:3:99;;sw_rocks:gold:5:99";
    public static String debrisResourceDropLimit = "axe:20,gold:100";
    public static String debrisResourceDropTime = "";

    public static String adrClasses = "";
    public static String adrParams = "24,60";

    /**
     * Also overwritten unconditionally in initializeOnCreate, with false when no row exists, so
     * the true here applies only before that call or after an earlier abort.
     */
    public static boolean enableDebrisResourceDrop = true;

    public static int payerPeriod = 14400;

    /**
     * A default of -1 is distinct from any count a row would normally hold; whatever reads it
     * decides what -1 means.
     */
    public static int shuffleLimit = -1;

    public static boolean fakeStateTimeDiff = true;

    public static long refreshSocialDataWindow = 600;

    public static int all_asset_visibility_level = 1000;

    public static int maxsocialnotifications = 5;

    public static int maxsocialinvites = 10;

    public static boolean sendInstalledAppsFlag = false;
    public static int sendInstalledAppsInterval = 2592000;

    public static boolean playhaven_enabled = true;

    /**
     * Null until a row supplies a value, so readers must handle null.
     */
    public static String bogocategory = null;
    public static int bogoratio = 0;
    public static boolean notbogofeatured = false;

    public static boolean enableAcra = false;

    public static long activeFbDuration = 604800;
    public static long hibernateFbDuration = 345600;
    public static int fbQuestActivateCount = 5;

    public static int maxfbinvites = 20;

    /**
     * The title, message and plans strings below also stay null without a row, and this int stays
     * -1.
     */
    public static int delay = -1;

    public static String title = null;

    public static String message = null;

    public static String plans = null;

    public static boolean socialHud = true;
    public static boolean holiday = false;
    public static long holidayProgressiveTimer = 86400;
    public static long holidayStartTime = 0;
    public static long holidayEndTime = 0;

    public static boolean showSnowOnIsoSpace = false;

    public static String preProgramTriggerParamKey = "level";

    public static String preProgramTriggerParamValue = "5";

    public static long preProgramDuration = 0;

    public static String featuresToShow = "";

    public static int gameNotificationWindowStart = 10;

    public static int gameNotificationWindowClose = 22;

    public static int gameplayNotificationMinTime = 3600;

    public static int gameplayNotificationThrottlingVolume = 4;

    public static int gameplayNotificationThrottlingVelocity = 14400;

    public static int gameReminderNotificationMinTime = 3600;

    public static int gameReminderNotificationThrottlingVolume = 2;

    public static int gameReminderNotificationThrottlingVelocity = 14400;

    public static int notificationMinTime = 3600;

    public static int notificaationThrottlingVelocity = 4 * 60 * 60;

    public static int subscriptionGroup = 1;

    public static int subscriptionWeekLimit = 1;

    public static int subscriptionMonthLimit = 1;

    public static boolean recordingEnabled = true;

    public static int notificationThrottlingvolume = 2;

    public static int introPopupThresholdLevel = 5;

    public static int introPopupDisplayLimit = 3;

    public static int maxlevel = 150;


    /**
     * Reads every known parameter row and copies its parsed value into the matching static field,
     * in one fixed sequence. The whole body shares one try block, so the first
     * NumberFormatException, ParseException or null value aborts all remaining reads; fields read
     * before the failure keep their new values and the rest keep whatever they held. A few
     * branches also push values outside this class: into Config, into device preferences, or into
     * the crash-reporting toggle. Calling it again rebuilds the event lists but cannot reset
     * one-way booleans back to their defaults.
     */
    public static void initializeOnCreate() {
        try {
            // The same pattern repeats throughout: fetch by key, and only when the row exists
            // replace the default, so a missing row is never an error.
            GameParameter param = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey());
            if (param != null) {
                memoryMiniGamePlayingCost = param.value;
            }
            param = AssetHelper.getGameParameter(GameParam.SNL.getKey());
            if (param != null) {
                snl = param.value;
            }

            param = AssetHelper.getGameParameter(GameParam.SNL_POPUP_FREQUENCY.getKey());
            if (param != null) {
                // Long.parseLong throws on empty or non-numeric text, which jumps to the catch and
                // skips every later parameter.
                snlPopupFrequency = Long.parseLong(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey());
            if (param != null) {
                memoryMiniGameStartingGrid = param.value;
            }

            param = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey());
            if (param != null) {
                // The field is a long but the text is parsed as an int, so values outside the int
                // range throw instead of loading.
                memoryMiniGamePlayableGrids = Integer.parseInt(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.THREE_DOOR_GAME_MIN_LEVEL.getKey());
            if(param != null) {
                threeDoorMiniGameMinLevel = Integer.parseInt(param.value);
            }

            // The stored text has single quotes stripped and is then parsed with the pattern
            // yyyy-MM-dd kk:mm:ss in the device's default time zone; kk is the 1 to 24 hour field.
            // getTime returns milliseconds, so dividing by 1000 gives epoch seconds. The same
            // steps apply to the end time below.
            param = AssetHelper.getGameParameter(GameParam.TAPJOY_SALE_START_TIME.getKey());
            if (param != null)
                tapjoySaleStartTime = (new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(param.value.replaceAll("'", ""))).getTime()/1000;

            param = AssetHelper.getGameParameter(GameParam.TAPJOY_SALE_END_TIME.getKey());
            if (param != null)
                tapjoySaleEndTime = (new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(param.value.replaceAll("'", ""))).getTime()/1000;

            param = AssetHelper.getGameParameter(GameParam.SALE_PROGRESSIVE_TIMER.getKey());
            if (param != null) {
                saleProgressiveTimer = Long.parseLong(param.value);
            }

            // A fresh list is built on every call, so repeated initialisation does not pile up
            // entries from earlier runs.
            genericPopupCloseEvents = new ArrayList<String>();
            param = AssetHelper.getGameParameter(GameParam.NEW_GENERIC_CLOSE_EVENT_POPUPS.getKey());
            // Comma-split with no trimming, so "a, b" yields "a" and " b"; an empty value yields
            // one empty-string entry.
            if (param != null)
                genericPopupCloseEvents.addAll(Arrays.asList(param.value.split(",")));

            genericPopupActivatedEvents = new ArrayList<String>();
            param = AssetHelper.getGameParameter(GameParam.NEW_GENERIC_SHOWN_EVENT_POPUPS.getKey());
            if (param != null)
                genericPopupActivatedEvents.addAll(Arrays.asList(param.value.split(",")));

            // These three widget names are appended whether or not a row exists, so both lists
            // always hold at least these entries; if the row already lists one of them, it appears
            // twice.
            genericPopupCloseEvents.add(WidgetId.SNL_POPUP.getName());
            genericPopupActivatedEvents.add(WidgetId.SNL_POPUP.getName());

            genericPopupCloseEvents.add(WidgetId.SNL_REWARD_ASSET.getName());
            genericPopupActivatedEvents.add(WidgetId.SNL_REWARD_ASSET.getName());

            genericPopupCloseEvents.add(WidgetId.DUNGON_ASSET_REWARD.getName());
            genericPopupActivatedEvents.add(WidgetId.DUNGON_ASSET_REWARD.getName());

            // Built fresh like the popup lists but with no fixed entries, so it is empty when the
            // row is missing.
            activeAdPlacement = new ArrayList<String>();
            param = AssetHelper.getGameParameter(GameParam.ACTIVE_AD_PLACEMENTS.getKey());
            if (param != null)
                activeAdPlacement.addAll(Arrays.asList(param.value.split(",")));

            param = AssetHelper.getGameParameter(GameParam.LIMITED_EDITION_ASSETS.getKey());
            // Assigned only when the row exists; without one the field keeps its earlier value,
            // which is null on the first call.
            if (param != null)
                limitedEditionAssets = Arrays.asList(param.value.split(","));

            param = AssetHelper.getGameParameter(GameParam.MARKET_ITEM_VISIBLITY_LEVEL.getKey());
            if (param != null) {
                // Writes into Config rather than a field of this class, so this row changes
                // behaviour wherever that Config field is read.
                Config.MARKET_ASSET_VISIBILITY_LEVEL = Integer.parseInt(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.SUBSCRIBED_PERCENTAGE.getKey());
            if (param != null) {
                subscribedBundlePercentage = Integer.parseInt(param.value);
            }

            // Two-way boolean: any value other than a case-insensitive "true", including "yes" or
            // "1", sets the flag to false.
            param = AssetHelper.getGameParameter(GameParam.SHOW_SUBSCRIPTION_BUNDLE_POPUP.getKey());
            if (param != null) {
                if (param.value.compareToIgnoreCase("true") == 0) {
                    showSubscriptionBundlePopup = true;
                } else {
                    showSubscriptionBundlePopup = false;
                }
            }

            param = AssetHelper.getGameParameter(GameParam.SUBS_BUNDLE.getKey());
            if (param != null) {
                subscriptionBundles = param.value;
            }

            param = AssetHelper.getGameParameter(GameParam.SUBS_BONUS.getKey());
            if (param != null) {
                subsBonus = param.value;
            }

            // One-way boolean: only "true" changes the flag; a row holding "false" leaves whatever
            // value it already had, so a second call cannot turn it off.
            param = AssetHelper.getGameParameter(GameParam.GIVE_SUBS_BONUS.getKey());
            if (param != null && param.value.compareToIgnoreCase("true") == 0) {
                giveSubsBonus = true;
            }

            param = AssetHelper.getGameParameter(GameParam.INITIAL_POPUPS_INTERVAL.getKey());
            if (param != null) {
                initialPopupsInterval = Long.parseLong(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.RESET_NEW_EXPANSION_THICKET.getKey());
            if (param != null && param.value.compareToIgnoreCase("true") == 0) {
                resetNewExpansionThicket = true;
            }

            param = AssetHelper.getGameParameter(GameParam.RESET_OLD_EXPANSION_THICKET.getKey());
            if (param != null && param.value.compareToIgnoreCase("true") == 0) {
                resetOldExpansionThicket = true;
            }

            param = AssetHelper.getGameParameter(GameParam.RESET_CAN_PLACEON_THICKET.getKey());
            if (param != null && param.value.compareToIgnoreCase("true") == 0) {
                canPlaceonResetThicket = true;
            }

            // Unlike the sale times above, the jackpot times are stored as plain numbers and used
            // as given, with no date parsing or division.
            param = AssetHelper.getGameParameter(GameParam.JACKPOT_STARTING_TIME.getKey());
            if(param != null)
                jackpotStartTime = Long.parseLong(param.value);

            param = AssetHelper.getGameParameter(GameParam.JACKPOT_EXPIRY_TIME.getKey());
            if(param != null)
                jackpotEndTime = Long.parseLong(param.value);

            param = AssetHelper.getGameParameter(GameParam.JACKPOT_ID.getKey());
            // Parsed as an int and widened to the long field, so ids beyond the int range throw
            // and abort the rest of the load.
            if(param != null)
                jackpot_id = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.JACKPOT_INITIAL_REWARD.getKey());
            if(param != null)
                jackpot_initial_reward = param.value;

            param = AssetHelper.getGameParameter(GameParam.JACKPOT_REWARD.getKey());
            if(param != null)
                jackpot_reward = param.value;

            param = AssetHelper.getGameParameter(GameParam.JACKPOT_USER_CONTRIBUTION.getKey());
            if(param != null)
                jackpot_user_contribution = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.SHOW_JACKPOT_TO_PRE_PROG_USER.getKey());
            if(param != null && param.value.compareToIgnoreCase("true") == 0) {
                showJackpotToPreProgUser = true;
            }

            param = AssetHelper.getGameParameter(GameParam.JACkPOT_DATA_INTERVAL.getKey());
            if(param != null)
                jackpot_data_interval = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.RESUME_SESSION_THRESHOLD.getKey());
            if(param != null)
                sessionResumeThreshold  = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.LOST_CARGO_SIZE.getKey());
            if(param != null)
                LostCargoSize  = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_START_TIME.getKey());
            if (param != null)
                gameNotificationWindowStart = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_CLOSE_TIME.getKey());
            if (param != null)
                gameNotificationWindowClose = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_MIN_TIME.getKey());
            if (param != null)
                gameplayNotificationMinTime = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY.getKey());
            if (param != null)
                gameplayNotificationThrottlingVelocity = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME.getKey());
            if (param != null)
                gameplayNotificationThrottlingVolume = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MIN_TIME.getKey());
            if (param != null)
                gameReminderNotificationMinTime = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY.getKey());
            if (param != null)
                gameReminderNotificationThrottlingVelocity = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME.getKey());
            if (param != null)
                gameReminderNotificationThrottlingVolume = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MAX_COUNT.getKey());
            if (param != null)
                gameReminderNotificationMaxCount = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.PLAYHAVEN_QUEST_COMPLETE_MODULO.getKey());
            if (param != null)
                playhavenQuestCompleteModulo = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
            if (param != null)
                maxNotificationDaily = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_MIN_TIME.getKey());
            if (param != null)
                gamePreProgNotificationMinTime = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VOLUME.getKey());
            if (param != null)
                gamePreProgNotificationThrottlingVolume = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VELOCITY.getKey());
            if (param != null)
                gamePreProgNotificationThrottlingVelocity = Integer.parseInt(param.value);

            // Inverted one-way boolean: only a case-insensitive "false" clears the flag; any other
            // text, including an empty value, leaves it true.
            param = AssetHelper.getGameParameter(GameParam.PUSH_NOTIFICATION_FLAG.getKey());
            if (param != null && param.value.compareToIgnoreCase("false") == 0) {
                pushNotificationFlag = false;
            }

            param = AssetHelper.getGameParameter(GameParam.FYBER_ENABLED.getKey());
            if (param != null && param.value.compareToIgnoreCase("false") == 0) {
                fyberEnabled = false;
            }

            param = AssetHelper.getGameParameter(GameParam.PAYER_PERIOD.getKey());
            if (param != null)
                payerPeriod = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.SHUFFLE_LIMIT.getKey());
            if (param != null)
                shuffleLimit = Integer.parseInt(param.value);

            param = AssetHelper.getGameParameter(GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey());
            if (param != null)
                unfinishedBuidlingSellingCost = param.value;

            param = AssetHelper.getGameParameter(GameParam.MOVE_TO_INVENTORY_PROGRESSIVE_TIMER.getKey());
            if (param != null)
                moveToInventoryProgressiveTimer = Long.parseLong(param.value);

            param = AssetHelper.getGameParameter(GameParam.FAKE_ASSET_STATE_TIME_DIFF.getKey());
            if (param != null && param.value.compareToIgnoreCase("false") == 0) {
                fakeStateTimeDiff = false;
            }

            param = AssetHelper.getGameParameter(GameParam.REFRESH_USER_SOCIAL_DATA.getKey());
            if(param != null) {
                refreshSocialDataWindow = Long.parseLong(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.ALL_ASSET_VISIBILITY_LEVEL.getKey());
            if(param != null) {
                all_asset_visibility_level = Integer.parseInt(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_NOTIFICATION_DAILY.getKey());
            if(param != null) {
                maxsocialnotifications = Integer.parseInt(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.SOCIAL_REQUEST_EXPIRY_TIME.getKey());
            if(param != null) {
                social_request_expiry_time = Long.parseLong(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT.getKey());
            if(param != null) {
                social_invite_timeout = Long.parseLong(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT_FOR_FB.getKey());
            if(param != null) {
                social_invite_timeout_for_fb = Long.parseLong(param.value);
            }

            // Two-way like the subscription popup flag: a present row always decides the flag.
            param = AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_FLAG.getKey());
            if (param != null) {
                if (param.value.compareToIgnoreCase("true") == 0) {
                    sendInstalledAppsFlag = true;
                } else {
                    sendInstalledAppsFlag = false;
                }
            }

            param = AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_INTERVAL.getKey());
            if (param != null) {
                sendInstalledAppsInterval = Integer.parseInt(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_INVITES.getKey());
            if(param != null) {
                maxsocialinvites = Integer.parseInt(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.PLAYHAVEN_ENABLED.getKey());
            if(param != null) {
                if (param.value.compareToIgnoreCase("true") == 0) {
                    playhaven_enabled = true;
                } else {
                    playhaven_enabled = false;
                }
            }

            // toString on a String returns the same text, so this is a plain copy of the value.
            param = AssetHelper.getGameParameter(GameParam.BOGO_CATEGORY.getKey());
            if(param != null) {
                bogocategory = param.value.toString();
            }

            param = AssetHelper.getGameParameter(GameParam.BOGO_RATIO.getKey());
            if(param != null) {
                bogoratio = Integer.parseInt(param.value);
            }

            // Requires an integer; a row value of 1 sets notbogofeatured to true, other integers
            // leave it unchanged, and non-numeric text throws.
            param = AssetHelper.getGameParameter(GameParam.BOGO_FEATURED.getKey());
            if(param != null) {
                if (Integer.parseInt(param.value) == 1)
                    notbogofeatured = true;
            }

            // The static flag is set whenever the row says "true", but the device app is told only
            // when ServerConfig reports production or QA; other server configurations keep the
            // field true without enabling anything on the device.
            param = AssetHelper.getGameParameter(GameParam.ENABLE_ACRA.getKey());
            if(param != null) {
                if (param.value.compareToIgnoreCase("true") == 0) {
                    enableAcra = true;
                    /* acra is enabled only on the QA or production server config */
                    if (ServerConfig.isProduction() || ServerConfig.isQA()) {
                        KiwiGame.deviceApp.setAcraEnabled(enableAcra);
                    }
                }
            }

            // Both durations are parsed as int and widened to long, so the same int range limit
            // applies.
            param = AssetHelper.getGameParameter(GameParam.ACTIVE_DURATION.getKey());
            if(param != null) {
                activeFbDuration = Integer.parseInt(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.HIBERNATE_DURATION.getKey());
            if(param != null) {
                hibernateFbDuration = Integer.parseInt(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.FBQUEST_ACTIVATE_COUNT.getKey());
            if(param != null) {
                fbQuestActivateCount = Integer.parseInt(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.MAX_FB_INVITES.getKey());
            if(param != null) {
                maxfbinvites = Integer.parseInt(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.DELAY.getKey());
            if(param != null) {
                delay = Integer.parseInt(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.TITLE.getKey());
            if(param != null) {
                title = param.value.toString();
            }

            param = AssetHelper.getGameParameter(GameParam.MESSAGE.getKey());
            if(param != null) {
                message = param.value.toString();
            }

            param = AssetHelper.getGameParameter(GameParam.PLAN.getKey());
            if(param != null) {
                plans = param.value.toString();
            }

            // Unlike the text booleans, this expects a number: 1 sets true, any other integer sets
            // false, and non-numeric text throws.
            param = AssetHelper.getGameParameter(GameParam.IS_HOLIDAY.getKey());
            if(param != null) {
                holiday = Integer.parseInt(param.value) == 1;
            }

            param = AssetHelper.getGameParameter(GameParam.SHOW_SNOW_ON_ISO_SPACE.getKey());
            if(param != null){
                // Boolean.parseBoolean is true only for a case-insensitive "true" and false for
                // everything else, so a present row always decides the value and never throws.
                showSnowOnIsoSpace = Boolean.parseBoolean(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_TRIGGER_PARAM.getKey());
            if(param != null){
                // The value must be "key:value" with exactly one colon; for example "level:5"
                // gives key "level" and value "5". Text with no colon, or with two or more, leaves
                // both defaults untouched.
                String[] values = param.value.split("\\:");
                if(values.length == 2) {
                    preProgramTriggerParamKey = values[0];
                    preProgramTriggerParamValue = values[1];
                }
            }

            param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_SALE_DURATION.getKey());
            if(param != null){
                preProgramDuration = Long.parseLong(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.FEATURES_TO_SHOW.getKey());
            if(param != null) {
                featuresToShow = param.value;
            }
            
            param = AssetHelper.getGameParameter(GameParam.SUBSCRIPTION_GROUP.getKey());
            if (param != null) {
                subscriptionGroup = Integer.parseInt(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.SUBSCRIPTION_MONTH_LIMIT.getKey());
            if (param != null) {
                subscriptionMonthLimit = Integer.parseInt(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.SUBSCRIPTION_WEEK_LIMIT.getKey());
            if (param != null) {
                subscriptionWeekLimit = Integer.parseInt(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.RECORDING_ENBALED.getKey());
            if (param != null) {
                // Any text except a case-insensitive "false" enables recording, and the result is
                // also written to device preferences so it is available from there as well as from
                // this field.
                recordingEnabled = param.value.compareToIgnoreCase("false") == 0 ? false : true;
                KiwiGame.deviceApp.updateBooleanInPrefs(Config.RECORDING_ENABLED_KEY, recordingEnabled);
            }

            param = AssetHelper.getGameParameter(GameParam.INTRO_POPUP_THRESHOLD_LEVEL.getKey());
            if(param != null) {
                introPopupThresholdLevel = Integer.parseInt(param.value);
                // The threshold here and the display limit below are written to device preferences
                // as well as to the static field.
                KiwiGame.deviceApp.updateIntInPrefs(Config.INTRO_POPUP_THRESHOLD_LEVEL_KEY, introPopupThresholdLevel);
            }

            param = AssetHelper.getGameParameter(GameParam.INTRO_POPUP_DISPLAY_LIMIT.getKey());
            if(param != null) {
                introPopupDisplayLimit = Integer.parseInt(param.value);
                KiwiGame.deviceApp.updateIntInPrefs(Config.INTRO_POPUP_DISPLAY_LIMIT_KEY, introPopupDisplayLimit);
            }

            // These go through the GameParam getters with explicit fallbacks, so a missing row
            // replaces the field's initializer with false or an empty string rather than keeping
            // it.
            enableDebrisResourceDrop = GameParam.ENABLE_DEBRIS_RESOURCE_DROP.getBooleanValue(false);

            debrisResouceDropList = GameParam.DEBRIS_RESOURCE_DROP_LIST.getValue("");
            debrisResourceDropLimit = GameParam.DEBRIS_RESOURCE_DROP_LIMIT.getValue("");
            debrisResourceDropTime = GameParam.DEBRIS_RESOURCE_DROP_TIME.getValue("");

            param = AssetHelper.getGameParameter(GameParam.AXE_DEBRIS_REWARD_CLASSES.getKey());
            if (param != null) {
                adrClasses = param.value;
            }

            param = AssetHelper.getGameParameter(GameParam.AXE_DEBRIS_REWARD_PARAMS.getKey());
            if (param != null) {
                adrParams = param.value;
            }

        } catch (Exception eX) {
            // The exception is printed and swallowed, so callers cannot tell that loading stopped
            // partway; the fields show only a mix of loaded values and defaults.
            eX.printStackTrace();
        }
    }

    /**
     * ORMLite builds rows by reflection and needs this no-argument constructor.
     */
    public GameParameter() {
    }

    /**
     * Leaves unit null and version 0; getMD5HashString will then include the text "null" for unit.
     */
    public GameParameter(String id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Each constant names one parameter row; its lookup key is derived from the constant's name,
     * so renaming a constant changes which row it reads, while reordering constants has no effect
     * on lookups.
     */
    public enum GameParam {
        MEMORY_MINI_GAME_PLAYING_COST,
        MEMORY_MINI_GAME_PLAYABLE_GRIDS,
        MEMORY_MINI_GAME_STARTING_GRID,
        THREE_DOOR_GAME_MIN_LEVEL,
        SALE_PROGRESSIVE_TIMER,
        MARKET_ITEM_VISIBLITY_LEVEL,
        PROMO_INITIAL_LEVEL,
        PROMO_INCREMENTAL_TIME,
        GLOBAL_LE_QUESTS_DELTA_END_TIME,
        SPEED_UP_PER_HOUR_COST,
        SPEED_UP_PER_MIN_COST,
        SPEED_UP_MINIMUM_COST,
        SOCIAL_REQUEST_EXPIRY_TIME,
        SOCIAL_INVITE_TIMEOUT,
        SOCIAL_INVITE_TIMEOUT_FOR_FB,
        TAPJOY_SALE_START_TIME,
        TAPJOY_SALE_END_TIME,
        TAPJOY_SALE_RESOURCE,
        TAPJOY_SALE_PERCENTAGE,
        INVENTORY_COLLECTABLE_ID, INITIAL_FREE_INVENTORY_SLOT, INITIAL_FREE_INVITE_SLOT,
        ACTIVE_AD_PLACEMENTS,
        NEW_GENERIC_CLOSE_EVENT_POPUPS,
        NEW_GENERIC_SHOWN_EVENT_POPUPS,
        INITIAL_DEBRIS_BATCH_COUNT,
        THEMED_CONTENT_POPUP_MAX_COUNT,
        REQUEST_COUNT_TO_SEND_CDN_METRIC,
        ASSET_SERVER_URL,
        DEFAULT_NEIGHBOR_USERID,
        RESET_NEW_EXPANSION_THICKET,
        RESET_OLD_EXPANSION_THICKET,
        RESET_FINAL_BORDER_ISSUE,
        NOTIFICATION_MIN_TIME,
        NOTIFICATION_THROTTLING_VELOCITY,
        NOTIFICATION_THROTTLING_VOLUME,
        FEATURE_INTRO_POPUPS,
        MAX_LIMIT_ON_CROPS,
        MAX_LIMIT_ON_DECORATIONS,
        SHOW_DISCOUNT_IN_SALE_POPUP,
        RESOURCE_UPSELL_RESET_TIMER,
        RESOURCE_UPSELL_PROBABILITY,
        LIMITED_EDITION_ASSETS,
        MAX_WALKING_HELPERS,
        RESET_CAN_PLACEON_THICKET,
        RESUME_SESSION_THRESHOLD,
        LOST_CARGO_SIZE,
        UNFINISHED_BUILDING_SELLING_COST,
        MOVE_TO_INVENTORY_PROGRESSIVE_TIMER,
        GAME_REMINDER_NOTIFICATION_MAX_COUNT,
        PLAYHAVEN_QUEST_COMPLETE_MODULO,
        MAX_NOTIFICATION_DAILY,
        GAME_PLAY_NOTIFICATION_MIN_TIME,
        GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME,
        GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY,
        GAME_REMINDER_NOTIFICATION_MIN_TIME,
        GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME,
        GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY,
        NOTIFICATION_WINDOW_START_TIME,
        NOTIFICATION_WINDOW_CLOSE_TIME,
        PUSH_NOTIFICATION_FLAG,
        FYBER_ENABLED,
        PAYER_PERIOD,
        FAKE_ASSET_STATE_TIME_DIFF,
        REFRESH_USER_SOCIAL_DATA,
        MAX_SOCIAL_NOTIFICATION_DAILY,
        SEND_INSTALLED_APPS_FLAG,
        SEND_INSTALLED_APPS_INTERVAL,
        MAX_SOCIAL_INVITES,
        MANDATORY_FORCE_UPDATE_REQUIRED_VERSIONS,
        INITIAL_POPUPS_INTERVAL,
        BOGO_FEATURED,
        BOGO_RATIO,
        BOGO_CATEGORY,
        JACKPOT_STARTING_TIME,
        JACKPOT_EXPIRY_TIME,
        JACKPOT_INITIAL_REWARD,
        JACKPOT_ID,
        JACKPOT_REWARD,
        JACkPOT_DATA_INTERVAL,
        JACKPOT_USER_CONTRIBUTION,
        SHOW_JACKPOT_TO_PRE_PROG_USER,
        ACTIVE_DURATION,
        HIBERNATE_DURATION,
        FBQUEST_ACTIVATE_COUNT,
        STATIC_DIFF_SERVICE_DISABLED,
        ALL_ASSET_VISIBILITY_LEVEL,
        ENABLE_ACRA,
        LE_START_INDEX,
        PLAYHAVEN_ENABLED,
        SUBSCRIBED_PERCENTAGE,
        GIVE_SUBS_BONUS,
        SUBS_BONUS,
        SHOW_SUBSCRIPTION_BUNDLE_POPUP,
        MAX_FB_INVITES,
        DELAY,
        MESSAGE,
        PLAN,
        TITLE,
        IS_HOLIDAY,
        SHOW_SNOW_ON_ISO_SPACE,
        PRE_PROGRAM_TRIGGER_PARAM,
        PRE_PROGRAM_SALE_DURATION,
        PRE_PROGRAM_NOTIFICATION_MIN_TIME,
        PRE_PROGRAM_NOTIFICATION_THROTTLING_VELOCITY,
        PRE_PROGRAM_NOTIFICATION_THROTTLING_VOLUME,
        FEATURES_TO_SHOW,
        SUBSCRIPTION_GROUP,
        SUBSCRIPTION_WEEK_LIMIT,
        SUBSCRIPTION_MONTH_LIMIT,
        SUBS_BUNDLE,
        RECORDING_ENBALED,
        INTRO_POPUP_THRESHOLD_LEVEL,
        INTRO_POPUP_DISPLAY_LIMIT,
        ENABLE_ADID,
        ENABLE_DEBRIS_RESOURCE_DROP,
        DEBRIS_RESOURCE_DROP_LIST,
        DEBRIS_RESOURCE_DROP_LIMIT,
        DEBRIS_RESOURCE_DROP_TIME,
        AXE_DEBRIS_REWARD_CLASSES,
        AXE_DEBRIS_REWARD_PARAMS,
        SHUFFLE_LIMIT,
        SNL,
        SNL_POPUP_FREQUENCY;;

        private String prefix = null;
        /**
         * Shared by every caller of a constant, since enum constants are single instances; each
         * getter call overwrites it with the latest lookup result, so concurrent callers can see
         * each other's row in this field.
         */
        private GameParameter param = null;

        GameParam() {}

        /**
         * The key is the constant's name passed through Utility.toLowerCase; initializeOnCreate
         * and all getters below use this same key.
         */
        public String getKey(){
            return Utility.toLowerCase(name());
        }

        /**
         * Returns null when no row exists, which getIntValue and getBooleanValue use to fall back
         * to their defaults.
         */
        public String getValue(){
            param = AssetHelper.getGameParameter(getKey());
            return param != null ? param.value : null;
        }

        public String getValue(String defaultValue){
            param = AssetHelper.getGameParameter(getKey());
            return param != null ? param.value : defaultValue;
        }

        /**
         * Tries the key with a prefix first, formed as Utility.toLowerCase(prefix) + "_" +
         * getKey(); if no such row exists, it falls back to the unprefixed key, and only then to
         * defaultValue. A prefixed row holding any text, even an empty value, wins over the
         * unprefixed row.
         */
        public String getValue(String prefix, String defaultValue){
            param = AssetHelper.getGameParameter(Utility.toLowerCase(prefix) + "_" + getKey());
            if(param != null){
                return param.value;
            }

            param = AssetHelper.getGameParameter(getKey());
            return param != null ? param.value : defaultValue;
        }

        /**
         * A present row must hold an integer; for example "7" returns 7, while "" or "abc" throws
         * NumberFormatException instead of returning the default.
         */
        public int getIntValue(int defaultValue){
            String value = getValue();
            return value != null ? Integer.parseInt(value) : defaultValue;
        }

        /**
         * Only a case-insensitive "true" or "false" overrides the default; any other text, such as
         * "1" or "yes", returns defaultValue unchanged, as does a missing row.
         */
        public boolean getBooleanValue(boolean defaultValue){
            String value = getValue();
            if(value != null){
                if(value.equalsIgnoreCase("true")){
                    defaultValue = true;
                }
                else if (value.equalsIgnoreCase("false")){
                    defaultValue = false;
                }
            }

            return defaultValue;
        }
    }

    @Override
    public String getMD5HashString() {
        // Concatenates the three columns directly, so a null part becomes the text "null"; for id
        // "snl", value "x" and null unit the result is "snlxnull". Version is not included.
        return id + value + unit;
    }
}
