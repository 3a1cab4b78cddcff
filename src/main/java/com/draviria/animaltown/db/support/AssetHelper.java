/*
 * Static query layer over the game's ORMLite tables. Typed accessors fetch a Dao per entity class
 * from GenericDbHelper, and the lookup methods build QueryBuilder/Where filters on column names
 * for assets, asset states, costs, rewards, quests, plans, downloads, notifications, game
 * parameters, translations and slot machines. Most lookups catch SQLException, print it and return
 * either null or an empty list, so each caller must know which fallback its method uses. The
 * private getQueryBuilder, getAll and getFirst turn alternating column/value strings into
 * AND-joined equality filters and pass results through verify. Some results depend on state read
 * at call time: Config.CURRENT_LOCATION, KiwiGame.deviceApp's game mode,
 * KiwiGame.isNeighborVillage and SaleSystem flags.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.GoldenSeedActor;
import com.draviria.animaltown.backend.ServerSyncServiceTest;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCitizen;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.AutoGenerationProbability;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.DailyNewsItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.LevelSpecialReward;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.QuestImage;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.SlotAsset;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.CategoryActivityTask;
import com.draviria.animaltown.db.quests.CategoryStateTask;
import com.draviria.animaltown.db.quests.CollectableActivityTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.LevelUpTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDependency;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.ResourceActivityTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.quests.WidgetActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.notifications.HelperActivityNotification;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.Utility;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AssetHelper extends GenericDbHelper {

	/**
	 * Column names used in where clauses across the lookups; QUEST_TASK_DISPLAY_ORDER holds the
	 * same column name as DISPLAY_ORDER_COLUMN.
	 */
	private static final String QUEST_COLUMN = "quest_id";
	private static final String DISPLAY_ORDER_COLUMN = "display_order";
	
	private static final String PLAN_COLUMN = "plan_id";
	/**
	 * getUnprocessedPurchaseTransactions compares this is_processed column with false to find
	 * transactions still waiting to be handled.
	 */
	private static final String UNPROCESSED_PLAN_PURCHASE_COLUMN = "is_processed";
	
	private static final String ASSET_COLUMN = "asset_id";
	private static final String ASSET_CATEGORY_COLUMN = "asset_category_id";
	/**
	 * min_level gates assets and helpers by player level; the level-window queries below compare
	 * against it with gt/le, so a window's lower bound is exclusive and its upper bound inclusive.
	 */
	private static final String ASSET_MIN_LEVEL_COLUMN = "min_level";
	
	private static final String LEVEL_COLUMN = "level_id";
	private static final String ASSET_STATE_COLUMN = "asset_state_id";
	
	private static final String QUEST_TASK_DISPLAY_ORDER = "display_order";
	
	private static final String QUANTITY = "quantity";

	/**
	 * Only rows that implement IVerifiable are checked; other objects, and null (instanceof is
	 * false for null), pass without a check. A row whose isVerified() is false is handed to
	 * KiwiGame.onSecurityError, but this method neither removes it nor throws, so the caller still
	 * gets the row back.
	 */
	static public <T> void verify(T rowItem) {
        if(rowItem instanceof IVerifiable){
            IVerifiable row = (IVerifiable)rowItem;
            if(row.isVerified() == false){
                KiwiGame.onSecurityError(row);
            }
        }
    }
	/**
	 * Runs verify on each element in order; the list itself must be non-null, because the for-each
	 * loop dereferences it. getAll only calls this after checking for null.
	 */
	static public <T> void verifyList(List<T> rowsList) {
        for (T rowItem : rowsList) {
            verify(rowItem);
        }

    }

	/**
	 * Each accessor in this run returns the Dao for one entity class from GenericDbHelper.getDao
	 * on the default database; the key type parameter matches the entity's id type, String for
	 * named rows and Integer for numbered ones.
	 */
	public static Dao<FeaturedAsset, Integer> getFeaturedAssetDao() {
		return getDao(FeaturedAsset.class);
	}

	public static Dao<Asset, String> getAssetDao() {
		return getDao(Asset.class);
	}

	public static Dao<SpriteAnimation, Integer> getSpriteAnimationDao() {
		return getDao(SpriteAnimation.class);
	}

	public static Dao<AssetCost, Integer> getAssetCostDao() {
		return getDao(AssetCost.class);
	}

	public static Dao<Activity, String> getActivityDao() {
		return getDao(Activity.class);
	}

	public static Dao<AssetState, Integer> getAssetStateDao() {
		return getDao(AssetState.class);
	}

	public static Dao<AssetStateCost, Integer> getAssetStateCostDao() {
		return getDao(AssetStateCost.class);
	}
	
	public static AssetStateCost getAssetStateCost(String id) {
		return null;
	}

	public static Dao<AssetCategory, String> getAssetCategoriesDao() {
		return getDao(AssetCategory.class);
	}

	public static Dao<DbResource, String> getResourceDao() {
		return getDao(DbResource.class);
	}

	public static Dao<AssetStateReward, Integer> getAssetStateRewardDao() {
		return getDao(AssetStateReward.class);
	}

	public static Dao<Plan, Integer> getPlanDao() {
		return getDao(Plan.class);
	}

	public static Dao<PlanItem, Integer> getPlanItemDao() {
		return getDao(PlanItem.class);
	}

	public static Dao<Collectable, String> getCollectableDao() {
		return getDao(Collectable.class);
	}

	public static Dao<AssetStateCollectable, Integer> getAssetStateCollectableDao() {
		return getDao(AssetStateCollectable.class);
	}

	public static Dao<AssetStateRewardCollectable, Integer> getAssetStateRewardCollectableDao() {
		return getDao(AssetStateRewardCollectable.class);
	}

	public static Dao<Helper, String> getHelperDao() {
		return getDao(Helper.class);
	}

	public static Dao<AssetCitizen, String> getAssetCitizenDao() {
		return getDao(AssetCitizen.class);
	}

	public static Dao<Citizen, String> getCitizenDao() {
		return getDao(Citizen.class);
	}

	public static Dao<Quest, String> getQuestDao() {
		return getDao(Quest.class);
	}

	public static Dao<QuestTask, String> getQuestTaskDao() {
		return getDao(QuestTask.class);
	}

	public static Dao<AssetActivityTask, Integer> getAssetActivityTaskDao() {
		return getDao(AssetActivityTask.class);
	}

	public static Dao<AssetStateTask, Integer> getAssetStateTaskDao() {
		return getDao(AssetStateTask.class);
	}

	public static Dao<ResourceActivityTask, Integer> getResourceActivityTaskDao() {
		return getDao(ResourceActivityTask.class);
	}

	public static Dao<CollectableActivityTask, Integer> getCollectableActivityTaskDao() {
		return getDao(CollectableActivityTask.class);
	}

	public static Dao<QuestReward, Integer> getQuestRewardDao() {
		return getDao(QuestReward.class);
	}

	public static Dao<QuestSpecialReward, Integer> getQuestSpecialRewardDao() {
		return getDao(QuestSpecialReward.class);
	}

	public static Dao<QuestDependency, Integer> getQuestDependencyDao() {
		return getDao(QuestDependency.class);
	}

	public static Dao<Level, Integer> getLevelDao() {
		return getDao(Level.class);
	}

	public static Dao<LevelReward, Integer> getLevelRewardDao() {
		return getDao(LevelReward.class);
	}

	public static Dao<LevelSpecialReward, Integer> getLevelSpecialRewardDao() {
		return getDao(LevelSpecialReward.class);
	}

	public static Dao<GameEventTask, Integer> getGameEventTaskDao() {
		return getDao(GameEventTask.class);
	}

	public static Dao<WidgetActivityTask, Integer> getWidgetActivityTaskDao() {
		return getDao(WidgetActivityTask.class);
	}
	
	public static Dao<CategoryActivityTask, Integer> getCategoryActivityTaskDao() {
		return getDao(CategoryActivityTask.class);
	}
	
	public static Dao<CategoryStateTask, Integer> getCategoryStateTaskDao() {
		return getDao(CategoryStateTask.class);
	}

	public static Dao<LevelUpTask, Integer> getLevelUpTaskDao() {
		return getDao(LevelUpTask.class);
	}

	public static Dao<GuidedTask, Integer> getGuidedTaskDao() {
		return getDao(GuidedTask.class);
	}

	public static Dao<GameParameter, String> getGameParametersDao() {
		return getDao(GameParameter.class);
	}
	
	public static Dao<PendingDownload, Integer> getDownloadDao() {
		// The null test comes first so getGameMode is only called on an existing app object.
		// Desktop mode keeps pending downloads in GAME_DB; any other mode, and a null deviceApp,
		// use USER_TABLES_DB.
		if (KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)) {
			return getDao(DbType.GAME_DB, PendingDownload.class);
		} else {
			return getDao(DbType.USER_TABLES_DB, PendingDownload.class);
		}
	}
	
	public static void removeAllPendingDownloads() {
		try{
		// A delete builder with no where clause removes every row from the pending-download table
		// of whichever database getDownloadDao selects. Any exception is caught and discarded, so
		// the caller gets no sign of a failed delete.
		DeleteBuilder<PendingDownload, Integer> deleteBuilder = getDownloadDao().deleteBuilder();
		deleteBuilder.delete();
		} catch(Exception e){
			
		}
	}

	public static Dao<MarketVersion, String> getMarketVersionDao() {
		return getDao(MarketVersion.class);
	}

	public static Dao<GameReminderNotification, String> getGameReminderNotificationDao() {
		return getDao(GameReminderNotification.class);
	}

	public static Dao<AssetActivityNotification, Integer> getAssetActivityNotificationDao() {
		return getDao(AssetActivityNotification.class);
	}

	public static Dao<AssetStateNotification, Integer> getAssetStateNotificationDao() {
		return getDao(AssetStateNotification.class);
	}

	public static Dao<CategoryActivityNotification, Integer> getCategoryActivityNotificationDao() {
		return getDao(CategoryActivityNotification.class);
	}
	
	public static Dao<CategoryStateNotification, Integer> getCategoryStateNotificationDao() {
		return getDao(CategoryStateNotification.class);
	}

	public static Dao<HelperActivityNotification, Integer> getHelperActivityNotificationDao() {
		return getDao(HelperActivityNotification.class);
	}
	
	public static Dao<AssetInspectTask, Integer> getAssetInspectTaskDao() {
		return getDao(AssetInspectTask.class);
	}

	public static Dao<SinkActivityTask, Integer> getSinkActivityTaskDao() {
		return getDao(SinkActivityTask.class);
	}

	public static Dao<SocialActivityTask, Integer> getSocialActivityTaskDao() {
		return getDao(SocialActivityTask.class);
	}
	
	public static Dao<DailyBonusItem, Integer> getDailyBonusItemDao() {
		return getDao(DailyBonusItem.class);
	}
	
	public static Dao<DailyNewsItem, String> getDailyNewsItemDao(){
		return getDao(DailyNewsItem.class);
	}
	
	public static Dao<QuestImage, Integer> getQuestImageDao() {
		return getDao(QuestImage.class);
	}
	
	public static Dao<MoreGame, Integer> getMoreGameDao() {
		return getDao(MoreGame.class);
	}
	
	public static Dao<FeatureReward, Integer> getFeaturedRewardDao() {
		return getDao(FeatureReward.class);
	}
	
	public static Dao<FeaturesAndSale, Integer> getFeaturesAndSaleDao() {
		return getDao(FeaturesAndSale.class);
	}
	
	public static Dao<AutoGenerationProbability, Integer> getAutoGenerationProbabilityDao() {
		return getDao(AutoGenerationProbability.class);
	}

	public static Dao<MiscDownload, Integer> getMiscDownloadDao() {
		return getDao(MiscDownload.class);
	}

    public static Dao<PlanPurchaseTransaction, String> getPlanPurchaseTransacionDao() {
		// Same database choice as getDownloadDao: GAME_DB in desktop mode, USER_TABLES_DB
		// otherwise or when deviceApp is null.
		if (KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)) {
			return getDao(DbType.GAME_DB, PlanPurchaseTransaction.class);
		} else {
			return getDao(DbType.USER_TABLES_DB, PlanPurchaseTransaction.class);
		}
	}

	public static Dao<SocialGift, Integer> getSocialGiftDao() { //Social Gift
		return getDao(SocialGift.class);
	}
	public static Dao<PopupDefinition, String> getPopupDefinition() {
		return getDao(PopupDefinition.class);
	}
	public static Dao<SpecialReminderNotification, String> getSpecialReminderNotificationDao() { //Special Reminders
		return getDao(SpecialReminderNotification.class);
	}
	
	public static Dao<AssetStateProperty, Integer> getAssetStatePropertyDao()
    {
	    return getDao(AssetStateProperty.class);
    }

    public static Dao<AssetProperty, Integer> getAssetPropertyDao() {
        return getDao(AssetProperty.class);
    }
    public static Dao<AssetCraftitem, Integer> getAssetCraftitemDao() {
        return getDao(AssetCraftitem.class);
    }
    public static Dao<Craftitem, String> getCraftitemDao() {
        return getDao(Craftitem.class);
    }

    public static Dao<SlotMachine, Integer> getSlotMachineDao()
    {
	    return getDao(SlotMachine.class);
    }

    public static Dao<SlotPayout, Integer> getSlotPayoutDao()
    {
	    return getDao(SlotPayout.class);
    }

    public static Dao<ContentBundle, String> getContentBundleDao() {
		return getDao(ContentBundle.class);
	}

	public static Dao<ProfilePic, String> getProfilePicDao() {
		return getDao(ProfilePic.class);
	}
    
    public static void resetConnection() {
    }
    
    public static Asset getAsset(String id) {
			// Primary-key lookup on the default database through GenericDbHelper.getInstance.
			return getInstance(Asset.class, id);
    }
    
    public static Asset getAsset(DbType which, String id) {
		// The DbType overloads of these key lookups read from the given database rather than the
		// default one, passing true as getInstance's extra argument.
		return getInstance(which, Asset.class, id, true);	
	}
    
    public static Activity getActivity(String id) {
		return getInstance(Activity.class, id);
	}
    
    public static MarketVersion getMarketVersion() {
		// The key is Config.VERSION_STRING, so this returns the market-version row whose id is the
		// running build's version string.
		return getInstance(MarketVersion.class, Config.VERSION_STRING);
	}
    
    public static Level getLevel(int id){
		return getInstance(Level.class, id);
	}
    public static AssetState getAssetState(DbType which, int id) {
		return getInstance(which, AssetState.class, id);	
	}
    public static AssetState getAssetState(int id) {
		return getInstance(AssetState.class, id);	
	}
    
    public static ContentBundle getContentBundle(String id){
    	return getInstance(ContentBundle.class, id);
    }
    
    /**
     * Matches a state by both its asset column and its activity column and returns the first row
     * in query order. It returns null when nothing matches or the query fails. The Where is
     * created before the try, but its eq calls sit inside because they can throw SQLException.
     */
    public static AssetState getAssetState(String assetName, String activityName) {
		QueryBuilder<AssetState, Integer> qb = getAssetStateDao().queryBuilder();
		
		Where<AssetState, Integer> where = qb.where();
		try {
			where.eq(AssetState.ASSET_COLUMN_NAME, assetName);
			where.and();
			where.eq(AssetState.ACTIVITY_COLUMN_NAME, activityName);
			List<AssetState> states = qb.query();
			if (!states.isEmpty()) {
				return states.get(0);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
    
    /**
     * Returns the cost rows of one state whose quantity is greater than zero, so zero-quantity
     * rows are dropped from the result. assetState must be non-null because its id is read
     * directly. It returns null if the query fails.
     */
    public static List<AssetStateCost> getAssetStateCostFC(AssetState assetState, int level) {
		try {
			QueryBuilder<AssetStateCost, Integer> qb = getAssetStateCostDao().queryBuilder();
			Where<AssetStateCost, Integer> where = qb.where();
			where.eq(ASSET_STATE_COLUMN, assetState.id);
			where.and();	
			where.gt(QUANTITY, 0);
			return qb.query();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
    
	public static List<AssetState> getAssetStateForFirstBorder(){
    	// The current location is read at call time and must be non-null, since equals is called
    	// on it.
    	GameLocation currentLocation = Config.CURRENT_LOCATION;
    	QueryBuilder<AssetState, Integer> qb = getAssetStateDao().queryBuilder();
    	Where<AssetState, Integer> where = qb.where();
    	try {
    		
    		// In the default location the pattern is the first-border name followed by %.
    		// Elsewhere it is "loc_", the location's string form, "_", the first-border name and
    		// %. For a location whose string form is X, the pattern becomes loc_X_<name>%, which
    		// matches every state of any asset whose id starts with that text.
    		if(currentLocation.equals(GameLocation.DEFAULT)) {
    			where.like(AssetState.ASSET_COLUMN_NAME, Config.FIRST_BORDER_NAME+"%");
    		}
    		else {
    			where.like(AssetState.ASSET_COLUMN_NAME, "loc_"+currentLocation+"_"+Config.FIRST_BORDER_NAME+"%");	
    		}
    		return qb.query();
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    	return null;
    }

    public static Collectable getCollectableById(String id){
		return getInstance(Collectable.class, id);
	}
	public static Collectable getCollectableById(DbType which, String id){
    		return getInstance(which, Collectable.class, id, true);
    }
    public static AssetCategory getAssetCategory(DbType which, String id) {
		return getInstance(which, AssetCategory.class, id, true);
	}
    public static AssetCategory getAssetCategory(String id){
    	return getInstance(AssetCategory.class, id);
    }
    
    public static Helper getHelper(String id){
		return getInstance(Helper.class, id);
	}
	
    public static Helper getHelper(DbType which, String id){
    		return getInstance(which, Helper.class, id, true);
    }

	public static Quest getQuest(String id){
		return getInstance(Quest.class, id);
	}
    
    public static GameParameter getGameParameter(String id){
		return getInstance(GameParameter.class, id);
	}

	public static Citizen getCitizen(String id){
		return getInstance(Citizen.class, id);	
	}
	
	public static Citizen getCitizen(DbType which, String id){
    		return getInstance(which, Citizen.class, id, true);
    }
    
    public static DbResource getDbResource(String id) {
		return getInstance(DbResource.class, id);
	}

    public static Plan getPlan(int id){
		return getInstance(Plan.class, id);
	}

    public static Craftitem getCraftitem(String id) {
        return getInstance(Craftitem.class, id);
    }

	
	public static  SlotMachine getSlotMachine(int id) {
		return getInstance(SlotMachine.class, id);
	}

    /**
     * Builds a resource-to-amount map from the asset's properties that carry
     * Config.ALTERNATE_COST_PREFIX. Each property name is split on "_" and the piece at index 1 is
     * looked up with DbResource.findById: for a name A_B_C, B is the resource id. The value is
     * parsed with Integer.parseInt, so a non-numeric value throws NumberFormatException. A name
     * without "_" throws ArrayIndexOutOfBoundsException. When two properties resolve to the same
     * resource, the later put replaces the earlier one.
     */
    public static Map<IGameItem, Integer> getAlternateAssetCostFC(Asset asset) {
        Map<IGameItem, Integer> assetCosts = new HashMap<IGameItem, Integer>();
        List<AssetProperty> assetCostPropertries = AssetProperty.getValues(asset.id, Config.ALTERNATE_COST_PREFIX);
        for (AssetProperty assetCostProperty : assetCostPropertries) {
            IGameItem resource = DbResource.findById(assetCostProperty.getName().split("_")[1]);
            assetCosts.put(resource, Integer.parseInt(assetCostProperty.value));
        }
        return assetCosts;
    }
	
	public static List<AssetCost> getAssetCostFC(Asset asset) {
		try {
			QueryBuilder<AssetCost, Integer> qb = getAssetCostDao().queryBuilder();
			// All cost rows for the asset id, in table order; returns null if the query fails.
			qb.where().eq(ASSET_COLUMN, asset.id);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Filters the given database's reward rows by state id and by the exact level number. Unlike
	 * most sibling lookups, it returns an empty list rather than null when the query fails, so
	 * callers can iterate without a null check.
	 */
	public static List<AssetStateReward> getAssetStateRewardFC(AssetState assetState, int level, DbType dbtype) {
		try {
			QueryBuilder<AssetStateReward, ?> qb = getDao(dbtype, AssetStateReward.class).queryBuilder();
			Where<AssetStateReward, ?> where = qb.where();
				where.eq(ASSET_STATE_COLUMN, assetState.id);
				where.and();
				where.eq(AssetStateReward.LEVEL_COLUMN, level);
			qb.query();
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return  new ArrayList<AssetStateReward>();
	}
	
	public static List<AssetStateReward> getAssetStateRewardFC(AssetState assetState, int level) {
		// Convenience overload that reads from GAME_DB.
		return getAssetStateRewardFC(assetState, level, DbType.GAME_DB);
	}

	public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState){
		// Goes through getAll, so the result is never null and its rows are verified. The int id
		// becomes a string with + "" because getAll's filters take String values.
		return getAll(getAssetStateCollectableDao(), ASSET_STATE_COLUMN, assetState.id + "");
	}
	
	public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState, int level, DbType dbtype){
		// Adds an equality on the level column to the state filter, with the level also turned
		// into a string; the rows come from the given database.
		return getAll(getDao(dbtype, AssetStateCollectable.class), ASSET_STATE_COLUMN, assetState.id + "", "level", level + "");
	}
	
	public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState, int level){
		return getAssetStateCollectables(assetState, level, DbType.GAME_DB);
	}
	public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(Collectable collectable){
		
		// Reverse lookup: every reward-collectable row that names this collectable in its
		// collectable column, across all states.
		return getAll(getAssetStateRewardCollectableDao(), "collectable", collectable.id);
	}
	public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState){
		return getAll(getAssetStateRewardCollectableDao(), ASSET_STATE_COLUMN, assetState.id + "");
	}
	
	public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState, int level, DbType dbtype){
		// State-and-level variant on the given database; the level filter uses the same column
		// name, level, as getAssetStateCollectables.
		return getAll(getDao(dbtype, AssetStateRewardCollectable.class), ASSET_STATE_COLUMN, assetState.id + "", 
																			"level", level + "");
	}
	public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState, int level){
		return getAssetStateRewardCollectables(assetState, level, DbType.GAME_DB);
	}
	
	
	public static List<SpecialReminderNotification> getSpecialReminderNotifications() {
		return getAll(getSpecialReminderNotificationDao());
	}
    
	public static List<Plan> getPlans() {
		return getAll(getPlanDao());
	}

	public static List<LevelReward> getLevelRewardFC(Level level) {
		try {
			QueryBuilder<LevelReward, Integer> qb = getLevelRewardDao().queryBuilder();
			// Reward rows keyed to the level's id; returns null if the query fails. The
			// special-reward lookup below uses the same filter on its own table.
			qb.where().eq(LEVEL_COLUMN, level.id);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<LevelSpecialReward> getLevelSpecialRewardFC(Level level) {
		try {
			QueryBuilder<LevelSpecialReward, Integer> qb = getLevelSpecialRewardDao().queryBuilder();
			qb.where().eq(LEVEL_COLUMN, level.id);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<PlanItem> getPlanItemFC(Plan plan, DbType which) {
		try {
			// Plan items for one plan id from the given database; returns null if the query fails.
			QueryBuilder<PlanItem, ?> qb = getDao(which, PlanItem.class).queryBuilder();
			qb.where().eq(PLAN_COLUMN, plan.id);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static List<PlanItem> getPlanItemFC(Plan plan) {
		return getPlanItemFC(plan, DbType.GAME_DB);
	}

	public static List<Plan> getPlanByID(String id, DbType which) {
		try {
			QueryBuilder<Plan, ?> qb = getDao(which, Plan.class).queryBuilder();
			// The match is on the name column, not the numeric id, so several plans sharing a name
			// can come back together.
			qb.where().eq("name", id);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static List<QuestReward> getQuestRewardFC(Quest quest) {
		try {
			QueryBuilder<QuestReward, Integer> qb = getQuestRewardDao().queryBuilder();
			// Reward rows for one quest id; returns null if the query fails.
			qb.where().eq(QUEST_COLUMN, quest.id);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<QuestSpecialReward> getQuestSpecialRewardFC(Quest quest) {
		try {
			QueryBuilder<QuestSpecialReward, Integer> qb = getQuestSpecialRewardDao().queryBuilder();
			qb.where().eq(QUEST_COLUMN, quest.id);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<QuestTask> getQuestTaskFC(Quest quest) {
		try {
			QueryBuilder<QuestTask, String> qb = getQuestTaskDao().queryBuilder();
			qb.where().eq(QUEST_COLUMN, quest.id);
			// Ascending display_order gives the tasks in the order they are meant to be shown;
			// without it the row order is whatever the database returns.
			qb.orderBy(QUEST_TASK_DISPLAY_ORDER, true);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<Asset> getBorderAssets() {
		try {
			QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
			// Prefix match: the current location's prefix followed by thicket and a wildcard, so
			// every asset id starting with that text is returned.
			qb.where().like(ASSET_COLUMN, Config.CURRENT_LOCATION.getPrefix()+"thicket%");
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null both when there are no rows and when the query fails, so callers cannot tell
	 * the two cases apart and never receive an empty list. The transactions come from the database
	 * chosen by getPlanPurchaseTransacionDao.
	 */
	public static List<PlanPurchaseTransaction> getUnprocessedPurchaseTransactions() {
		try {
			QueryBuilder<PlanPurchaseTransaction, String> qb = getPlanPurchaseTransacionDao().queryBuilder();
			qb.where().eq(UNPROCESSED_PLAN_PURCHASE_COLUMN, false);
			List<PlanPurchaseTransaction> unprocessed = qb.query();
			if (!unprocessed.isEmpty()) {
				return unprocessed;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The comparison is strictly greater: for minLevel 5, assets with min_level 6, 7 and up come
	 * back, sorted from the lowest min_level. Returns null when nothing qualifies or the query
	 * fails.
	 */
	public static List<Asset> getAssetsAboveLevel(int minLevel) {
		try {
			QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
			qb.where().gt(ASSET_MIN_LEVEL_COLUMN, minLevel);
			qb.orderBy(ASSET_MIN_LEVEL_COLUMN, true);
			List<Asset> assets = qb.query();
			if (!assets.isEmpty()) {
				return assets;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same strict min_level filter as getAssetsAboveLevel but without ordering, and it returns an
	 * empty list instead of null when nothing qualifies or the query fails.
	 */
	public static List<Helper> getHelpersAboveLevel(int minLevel) {
        try {
                QueryBuilder<Helper, String> qb = getHelperDao().queryBuilder();
                qb.where().gt(ASSET_MIN_LEVEL_COLUMN, minLevel);
                List<Helper> helpers = qb.query();
                if (!helpers.isEmpty()) {
                        return helpers;
                }
        } catch (SQLException e) {
                e.printStackTrace();
        }
        return new ArrayList<Helper>();
    }

	/**
	 * Runs one AssetCitizen query per asset. A failing query is printed and skipped, so the loop
	 * still finishes with the other assets. Citizens are gathered into a HashSet, so a citizen
	 * linked to several assets appears once, as decided by Citizen's equals and hashCode.
	 */
	public static Set<Citizen> getCitizensForAssets(List<Asset> assets) {
		List<AssetCitizen> allAssetCitizens = new ArrayList<AssetCitizen>();
		Set<Citizen> allCitizens = new HashSet<Citizen>();
		for (Asset asset : assets) {
			try {
				QueryBuilder<AssetCitizen, String> qb = getAssetCitizenDao().queryBuilder();
				qb.where().eq(ASSET_COLUMN, asset.id);
				List<AssetCitizen> assetCitizens = qb.query();
				if (!assetCitizens.isEmpty()) {
					allAssetCitizens.addAll(assetCitizens);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		for (AssetCitizen assetCitizen : allAssetCitizens) {
			allCitizens.add(assetCitizen.getCitizen());
		}
		
		return allCitizens;
	}
	
	/**
	 * For each asset, walks all of its states and merges each state's collectables into one
	 * HashSet. Collectables reached through several states or assets are therefore kept once.
	 */
	public static Set<Collectable> getCollectablesForAssets(List<Asset> assets) {
		Set<Collectable> allCollectables = new HashSet<Collectable>();
		for (Asset asset : assets) {
			List<AssetState> allStates = getAssetStatesForAsset(asset);
			for (AssetState assetState : allStates) {
				allCollectables.addAll(getCollectablesForAssetState(assetState));
			}
		}
		return allCollectables;
	}
	
	public static List<AssetState> getAssetStatesForAsset(Asset asset) {
		QueryBuilder<AssetState, Integer> qb = getAssetStateDao().queryBuilder();
		Where<AssetState, Integer> where = qb.where();
		try {
			where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
			return qb.query();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Gathers collectables from two tables: direct AssetStateCollectable links, then
	 * AssetStateRewardCollectable rows whose reward object is a Collectable. Each table is queried
	 * in its own try block, so an error in the first still lets the second run. The list can hold
	 * duplicates; getCollectablesForAssets removes them with its Set.
	 */
	public static List<Collectable> getCollectablesForAssetState(AssetState assetState){
		List<Collectable> collectables = new ArrayList<Collectable>();
		QueryBuilder<AssetStateCollectable, Integer> qb = getAssetStateCollectableDao().queryBuilder();
		Where<AssetStateCollectable, Integer> where = qb.where();
		try {
			where.eq(ASSET_STATE_COLUMN, assetState.id);
			
			List<AssetStateCollectable> assetStateCollectables = qb.query();
			for (AssetStateCollectable assetStateCollectable : assetStateCollectables) {
				collectables.add(assetStateCollectable.getCollectable());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		QueryBuilder<AssetStateRewardCollectable, Integer> qrb = getAssetStateRewardCollectableDao().queryBuilder();
		Where<AssetStateRewardCollectable, Integer> wheres = qrb.where();
		try {
			wheres.eq(ASSET_STATE_COLUMN, assetState.id);		
			for (AssetStateRewardCollectable assetStateRewardCollectable : qrb.query()) {
				Object reward = assetStateRewardCollectable.getReward();
				// Rewards of any other type are skipped, so only collectables reach the result.
				if (reward instanceof Collectable) {
					collectables.add((Collectable)reward);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return collectables;
	}

	/**************************************************************************
	 *                      Domain Specific Functions
	 * ************************************************************************/
	public static List<MiscDownload> getMiscDownload() {
		return getAll(getMiscDownloadDao());
	}
	
	/**
	 * Assets in the boundhelpers category with display_order above zero, so rows with order 0 or
	 * negative are left out. Returns null when none match or the query fails.
	 */
	public static List<Asset> getHelpersInMarket() {
		try {
			QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
			Where<Asset, String> where = qb.where();
			where.gt(DISPLAY_ORDER_COLUMN, 0);
			where.and();
			where.eq(ASSET_CATEGORY_COLUMN, "boundhelpers");
			List<Asset> assets = qb.query();
			if (!assets.isEmpty()) {
				return assets;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The where on qb is completed further down with a NOT IN subquery built from qb2.
	 * queryForFirst then returns one state or null. Example: for states 10→11→12, the subquery
	 * yields {11, 12}, so 10 is returned. If the states form a cycle, no state qualifies and the
	 * result is null.
	 */
	public static AssetState getFirstState(Asset asset) {
		try {
			QueryBuilder<AssetState, Integer> qb = getAssetStateDao().queryBuilder();
			Where<AssetState, Integer> where = qb.where();
			where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
			
			// the first state is the one no other state of this asset points to as its next state
			QueryBuilder<AssetState, Integer> qb2 = getAssetStateDao().queryBuilder();
			Where<AssetState, Integer> where2 = qb2.where();
			where2.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
			qb2.selectColumns(AssetState.NEXT_STATE_ID_COLUMN_NAME);
			// The not-null filter matters because SQL's NOT IN evaluates to unknown for every row
			// when the subquery list contains a NULL. Without it, the last state's empty
			// next-state value would make the outer query match nothing.
			where2.and().isNotNull(AssetState.NEXT_STATE_ID_COLUMN_NAME);
			where.and().notIn(AssetState.ID_COLUMN_NAME, qb2);
			
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static AssetState getStateFromStateName(Asset asset, String stateName) {
		// Matches the state's name column. The next method matches the state column instead, with
		// the same asset filter. Both go through getFirst, so a missing row gives null and a found
		// row is verified.
		return getFirst(getAssetStateDao(), AssetState.ASSET_COLUMN_NAME, asset.id, AssetState.NAME_COLUMN_NAME, stateName);
	}
	
	public static AssetState getAssetStateFromState(Asset asset, String stateName) {
		return getFirst(getAssetStateDao(),AssetState.ASSET_COLUMN_NAME, asset.id, AssetState.STATE_COLUMN_NAME, stateName);
	}

	public static List<AssetCategory> getAllAssetCategories() {
		try {
			QueryBuilder<AssetCategory, String> qb = getAssetCategoriesDao().queryBuilder();
			// All categories sorted by display_order ascending; returns an empty list rather than
			// null if the query fails.
			qb.orderBy(DISPLAY_ORDER_COLUMN, true);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<AssetCategory>();
	}
	
	
	public static List<ContentBundle> getAllContentBundles() {
		return getAll(getContentBundleDao());
	}

	/**
	 * Sale assets are those with a sale value above zero whose min_level is at most the given
	 * level. For level 10, an asset unlocked at 10 is included. Results are sorted by display
	 * order; returns null if the query fails.
	 */
	public static List<Asset> getAllSaleAssets(int level) {
		try {
			QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
			Where<Asset, String> where = qb.where();
			where.gt(Asset.SALE_COLUMN,0);
			where.and();
			where.le(ASSET_MIN_LEVEL_COLUMN, level);
			qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static List<FeaturedAsset> getFeaturedItems() {
        String locationPrefix = Config.CURRENT_LOCATION.getPrefix();
        QueryBuilder<FeaturedAsset, Integer> qb;
        try {
            qb = getFeaturedAssetDao().queryBuilder();
            Where<FeaturedAsset, Integer> where = qb.where();
            // An empty location prefix means only assets outside any location: not() negates the
            // following like, so every id starting with loc_ is excluded. Any other prefix keeps
            // only ids that begin with it.
            if (locationPrefix.equals("")) {
                where.not();
                where.like(ASSET_COLUMN, "loc_%");
            } else {
                where.like(ASSET_COLUMN, locationPrefix + "%");
            }
            qb.orderBy(FeaturedAsset.DISPLAY_ORDER, true);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<FeaturedAsset>();
    }
	
	/**
	 * Concatenates up to three independently queried sets, in this order: golden-seed assets,
	 * holiday featured assets, then sale assets. Each set appears only when its SaleSystem flag is
	 * on. Every set uses the window min_level > levelToStart and min_level <= levelToEnd; for 5
	 * and 10, min levels 6 through 10 qualify. The list is not de-duplicated, so an asset in two
	 * sets appears twice.
	 */
	public static List<Asset> getFeaturedAssets(List<FeaturedAsset> featuredItems, int levelToStart, int levelToEnd) {
		List<Asset> allAssets = new ArrayList<Asset>();
		List<String> featuredAssetIds = new ArrayList<String>();
		for (FeaturedAsset featuredAsset : featuredItems) {
			featuredAssetIds.add(featuredAsset.asset.id);
		}
		// Golden-seed asset ids come from every game parameter whose id starts with the
		// golden-seed prefix. Each parameter value holds a comma-separated id list, and all of
		// them are merged into one IN filter.
		if (SaleSystem.isGoldenSeedSaleOn()) {
			//Golden Seed
			QueryBuilder<GameParameter, String> qb = getGameParametersDao().queryBuilder();
			try {
				qb.where().like(GameParameter.ID_COLUMN, GoldenSeedActor.GAMEPARAM_GOLDEN_SEED_ASSETS_PREFIX + "%" );
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<GameParameter> allGoldenSeedParameters = null;
			try {
				allGoldenSeedParameters = qb.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			List<String> allGoldenSeedAssets = new ArrayList<String>();
			for(GameParameter param : allGoldenSeedParameters ){
				// The split does not trim, so spaces around commas stay part of the ids and would
				// not match asset ids.
				allGoldenSeedAssets.addAll(Arrays.asList(param.value.split(",")));
			}

			try {
				QueryBuilder<Asset, String> assetQueryBuilder = getAssetDao().queryBuilder();
				Where<Asset, String> where = assetQueryBuilder.where();
				where.in(ASSET_COLUMN, allGoldenSeedAssets);
				where.and();
				where.gt(Asset.MIN_LEVEL_COLUMN, levelToStart);
				where.and();
				where.le(Asset.MIN_LEVEL_COLUMN, levelToEnd);
				allAssets.addAll(assetQueryBuilder.query());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// The holiday set is the assets named by the caller's featuredItems, filtered by the level
		// window and sorted by display order.
		if(SaleSystem.isHolidayOn()) { // HOLIDAY ASSETS
			try {
				QueryBuilder<Asset, String> assetQueryBuilder = getAssetDao().queryBuilder();
				Where<Asset, String> where = assetQueryBuilder.where();
				where.in(ASSET_COLUMN, featuredAssetIds);
				where.and();
				where.gt(Asset.MIN_LEVEL_COLUMN, levelToStart);
				where.and();
				where.le(Asset.MIN_LEVEL_COLUMN, levelToEnd);
				assetQueryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
				allAssets.addAll(assetQueryBuilder.query());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The sale set takes every asset with a sale value above zero in the level window,
		// regardless of featuredItems.
		if(SaleSystem.isAssetSaleOn()){
			try {
				QueryBuilder<Asset, String> assetQueryBuilder = getAssetDao().queryBuilder();
				Where<Asset, String> where = assetQueryBuilder.where();
				where.gt(Asset.SALE_COLUMN, 0);
				where.and();
				where.gt(Asset.MIN_LEVEL_COLUMN, levelToStart);
				where.and();
				where.le(Asset.MIN_LEVEL_COLUMN, levelToEnd);
				assetQueryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
				allAssets.addAll(assetQueryBuilder.query());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return allAssets;
	}
	
	/**
	 * When checKBundleLive is true, assets whose non-empty bundleid names a bundle that
	 * ContentBundle.isLiveBundle rejects are dropped. Assets with a null or empty bundleid are
	 * kept. Removals are gathered in toRemove and applied after the loop, because removing from
	 * the list inside its for-each loop would throw ConcurrentModificationException.
	 */
	public static List<Asset> getCategoryAssets(String category_id, int level, int level_end,boolean checKBundleLive) {
		List<Asset> assets = getCategoryAssets(category_id, level,level_end);
		if(checKBundleLive){
			List<Asset> toRemove = new ArrayList<Asset>();
			for(Asset asset : assets){
				if(asset.bundleid != null && !asset.bundleid.equals("")){
					if(!ContentBundle.isLiveBundle(asset.bundleid)){
						toRemove.add(asset);
					}
				}
			}
			assets.removeAll(toRemove);
		}
		return assets;
	}
	
	/**
	 * Combines the location filter (not loc_% in the default location, prefix% elsewhere), an
	 * exact category, display_order above zero and the level window (level, level_end]. Rows with
	 * display_order 0 are excluded here but kept by getAssetsForCategory. Results are sorted by
	 * display order; returns an empty list on error.
	 */
	public static List<Asset> getCategoryAssets(String category_id, int level, int level_end) {
		
		String locationPrefix = Config.CURRENT_LOCATION.getPrefix();
		
		QueryBuilder<Asset, String> qb;
		try {
			qb = getAssetDao().queryBuilder();
			Where<Asset, String> where = qb.where();
			if (locationPrefix.equals("")) {
				where.not();
				where.like(ASSET_COLUMN, "loc_%");
			} else {
				where.like(ASSET_COLUMN, locationPrefix + "%");
			}
			where.and();
			where.eq(Asset.ASSET_CATEGORY_COLUMN, category_id);
			where.and();
			where.gt(Asset.DISPLAY_ORDER_COLUMN, 0);
			where.and();
			where.gt(Asset.MIN_LEVEL_COLUMN, level);
			where.and();
			where.le(Asset.MIN_LEVEL_COLUMN, level_end);
			qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return new ArrayList<Asset>();
	}

	public static List<Asset> getAssetsForCategory(String category_id) {
		
		String locationPrefix = Config.CURRENT_LOCATION.getPrefix();
		
		QueryBuilder<Asset, String> qb;
		try {
			qb = getAssetDao().queryBuilder();
			Where<Asset, String> where = qb.where();
			if (locationPrefix.equals("")) {
				where.not();
				where.like(ASSET_COLUMN, "loc_%");
			} else {
				where.like(ASSET_COLUMN, locationPrefix + "%");
			}
			where.and();
			where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
			where.and();
			where.eq(Asset.ASSET_CATEGORY_COLUMN, category_id);
			qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return new ArrayList<Asset>();
	}
	
	/**
	 * Applies only the location and category filters, with no display-order or level filter and no
	 * ordering. A SQLException is rethrown as a RuntimeException carrying the original stack trace
	 * but no message or cause. getAllAssetsForCategory catches it and returns an empty list.
	 */
	public static List<Asset> getAllAssetsForCategoryWithException(String category_id) {
        String locationPrefix = Config.CURRENT_LOCATION.getPrefix();

        QueryBuilder<Asset, String> qb;
        try {
            qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            if (locationPrefix.equals("")) {
                where.not();
                where.like(ASSET_COLUMN, "loc_%");
            } else {
                where.like(ASSET_COLUMN, locationPrefix + "%");
            }
            where.and();
            where.eq(Asset.ASSET_CATEGORY_COLUMN, category_id);
            return qb.query();
        } catch (SQLException e) {
            RuntimeException runTimeException = new RuntimeException();
            runTimeException.setStackTrace(e.getStackTrace());
            throw runTimeException;
        }
    }

    public static List<Asset> getAllAssetsForCategory(String category_id) {
        try {
            return getAllAssetsForCategoryWithException(category_id);
        } catch(RuntimeException e){
            e.printStackTrace();
        }
        return new ArrayList<Asset>();
    }

	public static List<Plan> getPlansWithName(String name) {
		try {
			QueryBuilder<Plan, Integer> qb = getPlanDao().queryBuilder();
			Where<Plan, Integer> where = qb.where();
			// Ordering and the where clause configure the same builder, so calling orderBy first
			// still sorts the filtered rows. The result is the plans with this exact name,
			// cheapest first; the list is null on error.
			qb.orderBy("cost", true);
			where.eq("name", name);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static List<Plan> getPlansWithNameOrderByID(String name) {
		try {
			QueryBuilder<Plan, Integer> qb = getPlanDao().queryBuilder();
			Where<Plan, Integer> where = qb.where();
			// Prefix match on name, sorted by plan_id descending, so the highest plan id comes
			// first.
			qb.orderBy(PLAN_COLUMN, false);
			where.like("name", name+"%");
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<Plan> getPlansWithNameDesc(String name) {
		try {
			QueryBuilder<Plan, Integer> qb = getPlanDao().queryBuilder();
			Where<Plan, Integer> where = qb.where();
			// Exact-name match sorted by cost descending, the reverse of getPlansWithName.
			qb.orderBy("cost", false);
			where.eq("name", name);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Plan getPlansWithProductId(String productId) {
		try {
			QueryBuilder<Plan, Integer> qb = getPlanDao().queryBuilder();
			// Looks up a plan by its product_identification_number and returns the first match, or
			// null when none exists or the query fails.
			qb.where().eq("product_identification_number", productId);
			List<Plan> plans =  qb.query();
			if (!plans.isEmpty()) {
				return plans.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

    // keyvalueparameters holds column/value pairs, joined with AND
    private static <T, S> QueryBuilder<T, S> getQueryBuilder(Dao<T, S> dao, String... keyvalueparameters){
		try {
			QueryBuilder<T, S> queryBuilder = dao.queryBuilder();
			// With no pairs, the builder is returned without a where clause, so a later query
			// returns every row; getAll(dao) relies on this.
			if (keyvalueparameters.length == 0) {
				return queryBuilder;
			}
			Where<T, S> where = queryBuilder.where();
			// Values are read in pairs, a column at each even index and its value right after it.
			// Example: ("type","a","target","b") gives type = a AND target = b. and() is added
			// only while i < length - 2, so none follows the last pair. An odd count makes
			// keyvalueparameters[i+1] throw ArrayIndexOutOfBoundsException.
			for (int i = 0; i < keyvalueparameters.length; i+=2) {
				where.eq(keyvalueparameters[i], keyvalueparameters[i+1]);
				if (i < keyvalueparameters.length - 2) {
					where.and();
				}
			}
			return queryBuilder;
		} catch (SQLException e) {
			e.printStackTrace();
		}		
		return null;
	}
	/**
	 * Resolves the default-database Dao for the class, then delegates to the private getAll with
	 * the same column/value pairs.
	 */
	public static <T> List<T> getAll(Class<T> clazz, String... keyvalueparameters) {
		return getAll(getDao(clazz), keyvalueparameters);  
	}

	/**
	 * The result is never null. It is empty when the builder could not be made or the query threw,
	 * and otherwise holds the query's rows after verifyList has checked each one.
	 */
	private static <T, S> List<T> getAll(Dao<T, S> dao, String... keyvalueparameters) {
		QueryBuilder<T,S> queryBuilder = getQueryBuilder(dao, keyvalueparameters);
		List<T> themList = new ArrayList<T>();
		if (queryBuilder != null) {
			try {				
				themList = queryBuilder.query();
			} catch (SQLException e) {
				
				e.printStackTrace();
			}
			if (themList != null) {
				AssetHelper.verifyList(themList);
				return themList;
			}
			return new ArrayList<T>();
		}
		return themList;
	}

	/**
	 * Returns the first matching row or null. A null from queryForFirst passes through verify
	 * without effect, and a SQLException also yields null.
	 */
	private static <T, S> T getFirst(Dao<T, S> dao, String... keyvalueparameters) {
		T item = null; 
		try {
			QueryBuilder<T, S> queryBuilder = getQueryBuilder(dao, keyvalueparameters);
			if (queryBuilder != null) {														
				item = queryBuilder.queryForFirst();
				AssetHelper.verify(item);	
			}
		} catch (SQLException e) {			
			e.printStackTrace();
		}
		return item;
	}
	 
	public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String target, String activity) {
		// The enum constant's name is lower-cased to match the stored type values, then combined
		// with exact target and activity matches.
		return getAll(getSpriteAnimationDao(), "type", Utility.toLowerCase(type.name()), "target", target, "activity", activity);
	}
	
	public static SpriteAnimation getSpriteAnimation(SpriteAnimation.SpriteAnimationType type, String target, String activity) { 
		return getFirst(getSpriteAnimationDao(), "type", Utility.toLowerCase(type.name()), "target", target, "activity", activity);
	}
	
	public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String target, DbType dbType) {
		// Two-column variant, type and target only, on the given database; the overload below
		// reads from GAME_DB.
		return getAll(getDao(dbType, SpriteAnimation.class), "type", Utility.toLowerCase(type.name()), "target", target );
	}
	
	public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String target) {
		return getSpriteAnimations(type, target, DbType.GAME_DB);
	}
	
	
	public static AssetCitizen getAssetCitizen(Asset asset) {
        // First link row whose asset column equals the asset id, verified through getFirst.
        return getFirst(AssetHelper.getAssetCitizenDao(), AssetCitizen.ASSET_COLUMN_NAME, asset.id);
	}
    
    public static List<AssetCitizen> getAssetCitizens(Citizen citizen) {
        return getAll(AssetHelper.getAssetCitizenDao(), AssetCitizen.CITIZEN_COLUMN_NAME, citizen.id);
	}
    
	public static List<QuestDependency> getQuestDependencies(String questId, DbType dbType) {
		return getAll(getDao(dbType, QuestDependency.class), QUEST_COLUMN, questId);
	}
	
	public static List<QuestDependency> getQuestDependencies(String questId) {
		return getQuestDependencies(questId, DbType.GAME_DB);
	}
	
	/**
	 * Root quests are those whose dependency row has a null depends-on quest id. If a dependency's
	 * quest field came back null, refresh reloads the row before getQuest is called with it.
	 * Quests that getQuest cannot find are skipped. Unlike getDependentQuests, duplicates are not
	 * filtered here.
	 */
	public static List<Quest> getFirstQuests() {
		List<Quest> allQuests = new ArrayList<Quest>();
		try {
			QueryBuilder<QuestDependency, Integer> qb = getQuestDependencyDao().queryBuilder();
			qb.where().isNull("dependson_quest_id");
			for (QuestDependency questDependency : qb.query()) {
				if (questDependency.quest == null) {
					questDependency.refresh();
				}
				Quest quest = AssetHelper.getQuest(questDependency.quest);
				if (quest != null) {
					allQuests.add(quest);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return allQuests;
	}
	
	/**
	 * Finds quests that name questId as their prerequisite. contains uses Quest.equals, so a quest
	 * listed by several dependency rows is added once, and first-seen order is kept.
	 */
	public static List<Quest> getDependentQuests(String questId) {
		List<Quest> allQuests = new ArrayList<Quest>();
		try {
			QueryBuilder<QuestDependency, Integer> qb = getQuestDependencyDao().queryBuilder();
			qb.where().eq("dependson_quest_id", questId);
			for (QuestDependency questDependency : qb.query()) {
				if (questDependency.quest == null) {
					questDependency.refresh();
				}
				Quest quest = AssetHelper.getQuest(questDependency.quest);
				if (quest != null  && !allQuests.contains(quest)) {
					allQuests.add(quest);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return allQuests;
	}
	
	public static List<String> getDependsOnQuests(String questId) {
        // When ServerSyncServiceTest.performTest is set and no dependency Dao is available, the
        // method returns null before any query.
        if (ServerSyncServiceTest.performTest && AssetHelper.getQuestDependencyDao() == null) {
                return null;
            }
		List<String> allQuestIds = null;
		try {
                       
			QueryBuilder<QuestDependency, Integer> qb = AssetHelper.getQuestDependencyDao().queryBuilder();
			// Only the depends-on column is selected. An id that still comes back null gets a
			// refresh and a second check, and rows whose id stays null, the root rows, are left
			// out. The result is null if the query fails, and otherwise a list that may be empty.
			qb.selectColumns("dependson_quest_id");
			qb.where().eq(QUEST_COLUMN, questId);
			List<QuestDependency> allQuestDependencies =  qb.query();
			if (allQuestDependencies != null) {
				allQuestIds = new ArrayList<String>();
				for (QuestDependency questDependency : allQuestDependencies) {
					if (questDependency.getDependsOnQuestId() == null) {
						questDependency.refresh();
					}
					if (questDependency.getDependsOnQuestId() != null) {
						allQuestIds.add(questDependency.getDependsOnQuestId());
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return allQuestIds;
	}

	/**
	 * Matches the level row whose resource_id is the resource's absolute name and whose level
	 * equals levelNumber, and returns the first such row, or null when there is none or the query
	 * fails.
	 */
	public static Level getLevelObject(int levelNumber, DbResource.Resource resource) {
		try {
			QueryBuilder<Level, Integer> qb = AssetHelper.getLevelDao().queryBuilder();
			Where<Level, Integer> where = qb.where();
			where.eq("resource_id", resource.getAbsoluteName());
			where.and();
			where.eq("level", levelNumber);
			
			List<Level> list = qb.query();
			if (!list.isEmpty()) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same lookup as getLevelObject, but the SQLException is passed on to the caller.
	 */
	public static Level getLevelObjectSanity(int levelNumber, DbResource.Resource resource) throws SQLException {
		QueryBuilder<Level, Integer> qb = AssetHelper.getLevelDao().queryBuilder();
		Where<Level, Integer> where = qb.where();
		where.eq("resource_id", resource.getAbsoluteName());
		where.and();
		where.eq("level", levelNumber);
		
		List<Level> list = qb.query();
		if (!list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * Catches any Exception, not only SQLException. With runtime true, the error is rethrown as a
	 * RuntimeException carrying the original stack trace, otherwise it is printed and null is
	 * returned. An empty result gives null in both modes.
	 */
	public static Level getLevelObject(int levelNumber, DbResource.Resource resource, boolean runtime) {
        try {
                QueryBuilder<Level, Integer> qb = AssetHelper.getLevelDao().queryBuilder();
                Where<Level, Integer> where = qb.where();
                where.eq("resource_id", resource.getAbsoluteName());
                where.and();
                where.eq("level", levelNumber);
                
                List<Level> list = qb.query();
                if (!list.isEmpty()) {
                        return list.get(0);
                }
        } catch (Exception e) {
                if (runtime) {
                        RuntimeException runTimeException = new RuntimeException();
                        runTimeException.setStackTrace(e.getStackTrace());
                        throw runTimeException;
                } else {
                        e.printStackTrace();
                }
        }
        return null;
    }

	public static int getDailyBonusCount() {
		GameParameter dailyBonusCount = AssetHelper.getGameParameter("daily_bonus_count");
        // A missing parameter gives 0, but a present non-numeric value throws
        // NumberFormatException here, because parseInt is called directly rather than through
        // gameParamToInt.
        return dailyBonusCount != null ? Integer.parseInt(dailyBonusCount.value) : 0;
	}
	
	public static double getSpeedUpPerHourCost(String resource) {
		// GameParam.getValue receives the resource and Config.DEFAULT_SPEEDUP_COST. A null result
		// gives 0, and any other value is parsed as a double. The per-minute variant below works
		// the same way.
		String speedUpCostPerHour = GameParameter.GameParam.SPEED_UP_PER_HOUR_COST
				.getValue(resource, Config.DEFAULT_SPEEDUP_COST);
		return speedUpCostPerHour!=null ? Double.parseDouble(speedUpCostPerHour) : 0;
	}

	public static double getSpeedUpPerMinCost(String resource) {
		String speedUpCostPerMin = GameParameter.GameParam.SPEED_UP_PER_MIN_COST
				.getValue(resource, Config.DEFAULT_SPEEDUP_COST);
		return speedUpCostPerMin!=null ? Double.parseDouble(speedUpCostPerMin) : 0;
	}

	public static int getSpeedUpMinimumCost(String resource) {
		String speedUpMinCost = GameParameter.GameParam.SPEED_UP_MINIMUM_COST
				.getValue(resource, Config.DEFAULT_SPEEDUP_COST);
		// A null value gives 1 rather than 0, and other values are parsed as an int.
		return speedUpMinCost!=null ? Integer.parseInt(speedUpMinCost) : 1;
	}

	public static String getEventNotificatonString() {
		// Returns the stored notification text, or null when the parameter is absent; the two
		// other text getters below follow the same pattern.
		GameParameter notificationString = AssetHelper.getGameParameter("notification_text");
		if (notificationString != null) {
			return notificationString.value;
		} else {
			return null;
		}
	}

	public static int getDailyBonusNotificatonHour() {
		GameParameter notificationHour = AssetHelper.getGameParameter("daily_bonus_notify_hour");
		// The stored hour is parsed as an int; a missing parameter gives 0, and a non-numeric
		// value throws.
		return notificationHour != null ? Integer.parseInt(notificationHour.value) : 0;
	}

	public static String getDailyBonusNotificatonString() {
		GameParameter notificationString = AssetHelper.getGameParameter("daily_bonus_notify_text");
		if (notificationString != null) {
			return notificationString.value;
		} else {
			return null;
		}
	}
	
	
	public static int getGameReminderNotificationDelay() {
		// A missing reminder delay gives 0; a present value must be a valid int or parseInt
		// throws.
		GameParameter notificationDelay = AssetHelper.getGameParameter("game_reminder_delay");
		return notificationDelay != null ? Integer.parseInt(notificationDelay.value) : 0;
	}
	
	public static String getGameReminderNotificationString() {
		GameParameter notificationString = AssetHelper.getGameParameter("game_reminder_text");
		if (notificationString != null) {
			return notificationString.value;
		} else {
			return null;
		}
	}

	/**
	 * Loads every reminder row and shuffles the list, so taking element 0 yields a uniformly
	 * random reminder. An empty table or a SQLException gives null. A NullPointerException, for
	 * example from a null list returned by query(), is caught and answered with a fixed built-in
	 * reminder instead.
	 */
	public static GameReminderNotification getRandomGameReminderNotification(int defaultId) {
		List<GameReminderNotification> allNotifications;
		try {
			allNotifications = getGameReminderNotificationDao().queryBuilder().query();
			if (!allNotifications.isEmpty()) {
				Collections.shuffle(allNotifications);
			}
			
			if (allNotifications != null && allNotifications.size() > 0) {
    			return allNotifications.get(0);
    		}
		} catch (SQLException e) {
			e.printStackTrace();
		}catch (NullPointerException npe) {			
			npe.printStackTrace();
			return new GameReminderNotification("0", 241,
					 "Adventure awaits in the Lost Village");
		}
		return null;
	}
	
	/**
	 * A negative maxAllowedLevel returns null at once. Priority rows are those whose minLevel
	 * equals the marker for the current mode, neighbour village or own village; updateTime and
	 * level limits do not apply to them. Example: numberToGet 10 with 3 priority rows fills up to
	 * 7 more. If priority rows already reach numberToGet, no fill query runs and all of them are
	 * returned, even beyond numberToGet.
	 */
	public static List<PendingDownload> getAllPendingDownloads(long timeToUpdateTest, long numberToGet, int maxAllowedLevel) {
		if (maxAllowedLevel < 0) {
			return null;
		}
		List<PendingDownload> priorityDownloads = new ArrayList<PendingDownload>();
		try {
			QueryBuilder<PendingDownload, Integer> qb = AssetHelper.getDownloadDao().queryBuilder();
			Where<PendingDownload, Integer> where = qb.where();
			if (KiwiGame.isNeighborVillage) { // NEIGHBOR_VILLAGE DOWNLOAD PRIORITY
				where.eq("minLevel", Config.ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY);
			}
			else { // PRIORITY_DOWNLOAD WHEN PLAYING IN HIS/HER OWN VILLAGE
				where.eq("minLevel", Config.ON_DEMAND_DOWNLOADS_PRIORITY);
			}
			priorityDownloads = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		int numberOfPriorityDownload = priorityDownloads.size();
		
		List<PendingDownload> otherDownloads = new ArrayList<PendingDownload>();
		if (numberToGet > numberOfPriorityDownload) {
			try{
				QueryBuilder<PendingDownload, Integer> qb = AssetHelper.getDownloadDao().queryBuilder();
				// Fill rows must be older than timeToUpdateTest and at or below maxAllowedLevel.
				Where<PendingDownload, Integer> where = qb.where();
				where.lt("updateTime", timeToUpdateTest);
				where.and();
				// Rows marked with the neighbour-village priority are always left out of the
				// fill-up set. The own-village priority marker is always excluded, because those
				// rows were already taken above.
				where.ne("minLevel", Config.ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY);
				where.and();
				where.ne("minLevel", Config.ON_DEMAND_DOWNLOADS_PRIORITY);
				where.and();
				where.le("minLevel", maxAllowedLevel);
				// Sorted so rows with the fewest download attempts come first, then the lowest
				// minLevel, then the oldest updateTime. The limit keeps just enough rows to make
				// up the remaining count.
				otherDownloads = qb.orderBy("downloadAttempts", true)
					 				.orderBy("minLevel", true)
					 				.orderBy("updateTime", true)
					 				.limit(numberToGet - numberOfPriorityDownload)
					 				.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		if (otherDownloads != null && otherDownloads.size() > 0) {
			priorityDownloads.addAll(otherDownloads);
		}
		
		return priorityDownloads;
	}

	public static void removePendingDownloads(List<Integer> allPendingDownloadsId) {
		try{
		// Deletes the pending-download rows whose download_id is in the list, from the database
		// getDownloadDao selects. Any exception is caught and discarded without notice.
		DeleteBuilder<PendingDownload, Integer> deleteBuilder = getDownloadDao().deleteBuilder();
		deleteBuilder.where().in("download_id", allPendingDownloadsId);
		deleteBuilder.delete();
		} catch(Exception e){
			
		}
	}

	/**************************************************************************
	 *                      Notification related functions
	 * ************************************************************************/
	
	public static AssetActivityNotification getAssetActivityNotification(String assetId, String activityId) {
		// Returns the first notification row matching both the asset id and the activity id, or
		// null when there is none or the query fails.
		try {
			QueryBuilder<AssetActivityNotification, Integer> qb = AssetHelper.getAssetActivityNotificationDao().queryBuilder();
			Where<AssetActivityNotification, Integer> where = qb.where();
			where.eq(ASSET_COLUMN, assetId);
			where.and();
			where.eq("activity_id", activityId);
			List<AssetActivityNotification> list = qb.query();
			if (!list.isEmpty()) {
				return list.get(0);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;

	}
	
	public static AssetStateNotification getAssetStateNotification(int assetStateId) {
		try {
			QueryBuilder<AssetStateNotification, Integer> qb = AssetHelper.getAssetStateNotificationDao().queryBuilder();
			Where<AssetStateNotification, Integer> where = qb.where();
			where.eq(ASSET_STATE_COLUMN, assetStateId);
			List<AssetStateNotification> list = qb.query();
			if (!list.isEmpty()) {
				return list.get(0);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;

	}
	
	/**
	 * The specialParam argument is compared with the activity_id column alongside the category id.
	 */
	public static CategoryActivityNotification getCategoryActivityNotification(String assetCategoryId, String specialParam) {
		try {
			QueryBuilder<CategoryActivityNotification, Integer> qb = AssetHelper.getCategoryActivityNotificationDao().queryBuilder();
			Where<CategoryActivityNotification, Integer> where = qb.where();
			where.eq(ASSET_CATEGORY_COLUMN, assetCategoryId);
			where.and();
			where.eq("activity_id", specialParam);
			List<CategoryActivityNotification> list = qb.query();
			if (!list.isEmpty()) {
				return list.get(0);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;

	}
	
	public static CategoryStateNotification getCategoryStateNotification(String assetCategoryId, String stateName) {
		try {
			QueryBuilder<CategoryStateNotification, Integer> qb = AssetHelper.getCategoryStateNotificationDao().queryBuilder();
			Where<CategoryStateNotification, Integer> where = qb.where();
			where.eq(ASSET_CATEGORY_COLUMN, assetCategoryId);
			where.and();
			where.eq("asset_state_name", stateName);
			List<CategoryStateNotification> list = qb.query();
			if (!list.isEmpty()) {
				return list.get(0);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;

	}

	
	/**
	 * Two-step lookup on one builder. It first tries an exact asset, activity and helper match. If
	 * that finds nothing, where.clear() resets the clauses so the second query matches the helper
	 * alone, and any notification for that helper serves as the fallback. Null comes back only
	 * when both steps find nothing or a query fails.
	 */
	public static HelperActivityNotification getHelperActivityNotification(String assetId, String activityId, String helperId) {
		try {
			QueryBuilder<HelperActivityNotification, Integer> qb = AssetHelper.getHelperActivityNotificationDao().queryBuilder();
			Where<HelperActivityNotification, Integer> where = qb.where();
			where.eq(ASSET_COLUMN, assetId);
			where.and();
			where.eq("activity_id", activityId);
			where.and();
			where.eq("helper_id", helperId);
			List<HelperActivityNotification> list = qb.query();
			if (!list.isEmpty()) {
				return list.get(0);
			}
			
			where.clear();
			where.eq("helper_id", helperId);
			list = qb.query();
			if (!list.isEmpty()) {
				return list.get(0);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Exact match on min_level, so only assets that unlock at exactly this level come back: level
	 * 7 returns min_level 7 rows, not those from lower levels.
	 */
	public static List<Asset> getUnlockedAssets(int playerLevel) {
		try {
			QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
			qb.where().eq(ASSET_MIN_LEVEL_COLUMN, playerLevel + "");
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A missing parameter gives 50; a present value is parsed with parseInt and throws if it is
	 * not numeric.
	 */
	public static int getGoldToSilverConversionRate() {
		GameParameter goldToSilverRate = AssetHelper.getGameParameter("gold_to_silver_conversion_rate");
		if (goldToSilverRate != null) {
			return Integer.parseInt(goldToSilverRate.value);
		} else {
			return 50;
		}
	}
	
	public static int getSellPercentage() {
		GameParameter sellPercentage = AssetHelper.getGameParameter("sell_percentage");
		// Read through gameParamToInt, so a missing or non-numeric parameter yields 0.
		return gameParamToInt(sellPercentage);
	}
	
	
	/**
	 * GOLD, SILVER, CHEER and AXE each read their own parameter through gameParamToInt. Any other
	 * resource gives 0, as does a missing or invalid parameter.
	 */
	public static int getDollarToResourceConversionRate(DbResource.Resource res) {
		switch (res) {
		case GOLD:
			return getDollarToGoldConversionRate();
		case SILVER:
			return getDollarToSilverConversionRate();
		case CHEER:
			return getDollarToCheerConversionRate();
		case AXE:
			return getDollarToAxeConversionRate();

		default:
			return 0;
		}
	}
	
	public static int getDollarToGoldConversionRate() {
		GameParameter tapJoyGold = AssetHelper.getGameParameter("tapjoy_gold");
		return gameParamToInt(tapJoyGold);
	}
	
	public static int getDollarToSilverConversionRate() {
		GameParameter tapJoySilver = AssetHelper.getGameParameter("tapjoy_silver");
		return gameParamToInt(tapJoySilver);
	}
	
	public static int getDollarToCheerConversionRate() {
		GameParameter tapJoyCheer = AssetHelper.getGameParameter("tapjoy_cheer");
		return gameParamToInt(tapJoyCheer);
	}
	
	public static int getDollarToAxeConversionRate() {
		GameParameter tapJoyAxe = AssetHelper.getGameParameter("tapjoy_axe");
		return gameParamToInt(tapJoyAxe);
	}
	
	/**
	 * Zero counts as unset and is replaced by 6, so a configured value of 0 cannot be expressed.
	 * The three popup-level getters below work the same way, with defaults 1, 5 and 2.
	 */
	public static int getGooglePlusPopupStartLevel() {
		int gplusPopupLevel = gameParamToInt(AssetHelper.getGameParameter("gplus_popup_start_level"));
		return gplusPopupLevel != 0 ? gplusPopupLevel : 6;
	}
	
	public static int getGooglePlusPopupRecurringLevel() {
		int gplusPopupRecurringLevel = gameParamToInt(AssetHelper.getGameParameter("gplus_popup_recurring_level"));
		return gplusPopupRecurringLevel != 0 ? gplusPopupRecurringLevel : 1;
	}
	
	public static int getRatePopupStartLevel() {
		int ratePopupLevel = gameParamToInt(AssetHelper.getGameParameter("rate_app_popup_start_level"));
		return ratePopupLevel != 0 ? ratePopupLevel : 5;
	}
	
	public static int getRatePopupRecurringLevel() {
		int ratePopupRecurringLevel = gameParamToInt(AssetHelper.getGameParameter("rate_app_popup_recurring_level"));
		return ratePopupRecurringLevel != 0 ? ratePopupRecurringLevel : 2;
	}
	
	/**
	 * The same parameter also drives getRatePopupType, so the two stay in step. 2 gives
	 * "false,true" here and little_aggressive there, and 3 gives "true,true" and aggressive. Any
	 * other value, including 0 from a missing parameter, falls to the default branch.
	 */
	public static String getRatePopupAggressiveBooleans(){
		int ratePopupBoolean = gameParamToInt(AssetHelper.getGameParameter("rate_app_popup_show_5_stars"));
		switch (ratePopupBoolean) {
		case 2:
			return "false,true";
		case 3:
			return "true,true";
		default:
			return "false,false";
		}
	}
	
	public static String getRatePopupType() {
		int ratePopupType = gameParamToInt(AssetHelper.getGameParameter("rate_app_popup_show_5_stars"));
		switch (ratePopupType) {
		case 2:
			return "little_aggressive";
		case 3:
			return "aggressive";
		default:
			return "not_aggressive";
		}
	}
	
	/**
	 * Clamps to the 1..5 range by falling back: 7 or 0 becomes 1, while 4 stays 4.
	 */
	public static int getInternalRatePopupThresoldRating() {
		int internalThresoldRating = gameParamToInt(AssetHelper.getGameParameter("rate_app_internal_thresold_rating"));
		return (internalThresoldRating <= 0 || internalThresoldRating > 5) ? 1 : internalThresoldRating;
	}
	
	public static long getBonusProgressiveTimer(){
		GameParameter progressiveTimer = AssetHelper.getGameParameter("daily_bonus_progressive_timer");
		// Parsed as a long; a missing parameter gives 0.
		return progressiveTimer != null ? Long.valueOf(progressiveTimer.value) : 0;
	}
	
	/**
	 * A null parameter throws NullPointerException on param.value and a non-numeric value throws
	 * NumberFormatException; both are caught and leave 0. Example: "12" gives 12, while "1.5" or
	 * no parameter gives 0.
	 */
	public static int gameParamToInt(GameParameter param){
		int result = 0;
		try {
			result = Integer.parseInt(param.value);
		} catch (NullPointerException e) {
		} catch (NumberFormatException e){
		}
		return result;
		
	}
	
	public static List<DailyNewsItem> getAllDailyNewsItems(){
		try {
			// Every news row unordered; returns null if the query fails.
			return getDailyNewsItemDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static List<DailyBonusItem> getDailyBonusItems() {
		try {
			QueryBuilder<DailyBonusItem, Integer> qb = getDailyBonusItemDao().queryBuilder();
			// Sorted by day ascending so the bonus schedule comes in day order; returns an empty
			// list on error.
			qb.orderBy("day", true);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<DailyBonusItem>();
	}

	/**
	 * Returns the cheapest plan with this exact name. At least one such plan must exist: get(0) on
	 * an empty result throws IndexOutOfBoundsException, which the SQLException handler does not
	 * catch.
	 */
	public static Plan getMinimumBundle(String name) {
		try {
			QueryBuilder<Plan, Integer> qb = getPlanDao().queryBuilder();
			qb.where().eq("name", name);
			qb.orderBy("cost", true);
			List<Plan> allPlans = qb.query();
			return allPlans.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static long getAutoGenIntervalInMillis() {
		long defaultInterval = Config.AUTO_GENERATION_DEFAULT_INTERVAL;
		GameParameter param = AssetHelper.getGameParameter("debris_generation_interval");
		// Both the parameter and the Config default are in seconds and are multiplied by 1000
		// afterwards. A stored 300 gives 300000 milliseconds.
		long intervalInSecond = (param != null) ? Integer.valueOf(param.value) : defaultInterval;
		return intervalInSecond * 1000; // convert second to millisecond
	}
	
	public static float getAutoGenActorMaxRatio() {
		int defaultPercentage = Config.AUTO_GENERATION_DEFAULT_PERCENTAGE;
		GameParameter param = AssetHelper.getGameParameter("max_debris_percentage");
		int percentage = (param != null) ? Integer.valueOf(param.value) : defaultPercentage;
		// The stored value is a percentage: 25 becomes 0.25f.
		return percentage * 0.01f;
	}
	
	public static int getAutoGenActorMaxCount() {
		int defaultMaxCount = Config.AUTO_GENERATION_DEFAULT_MAX_COUNT;
		GameParameter param = AssetHelper.getGameParameter("max_debris_count");
		// The stored count is used as is, or the Config default when the parameter is absent; a
		// non-numeric value makes Integer.valueOf throw.
		int maxCount = (param != null) ? Integer.valueOf(param.value) : defaultMaxCount;
		return maxCount;
	}
	
	public static int getAutoGenBatchSize() {
		int defaultBatchSize = Config.AUTO_GENERATION_DEFAULT_BATCH_SIZE;
		GameParameter param = AssetHelper.getGameParameter("debris_batch_size");
		int batchSize = (param != null) ? Integer.valueOf(param.value) : defaultBatchSize;
		return batchSize;
	}
	
	/**
	 * Index 0 holds the minimum and index 1 the maximum. Both parameters must be present to
	 * replace the Config defaults; if either is missing, both defaults stay.
	 */
	public static int[] getExpansionActorModelParams(){
		int[] returnValue = new int[2];
		returnValue[0] = Config.EXPANSION_ACTOR_DEFAULT_MIN_LIMIT;
		returnValue[1] = Config.EXPANSION_ACTOR_DEFAULT_MAX_LIMIT;
		GameParameter minParam = AssetHelper.getGameParameter("expansion_actor_min_limit");
		GameParameter maxParam = AssetHelper.getGameParameter("expansion_actor_max_limit");
		if(minParam!=null && maxParam!=null){
			int min = Integer.valueOf(minParam.value);
			int max = Integer.valueOf(maxParam.value);
			returnValue[0] = min;
			returnValue[1] = max;
		}
		return returnValue;
	}

	/**
	 * The result has the same length and order as assets, pre-filled with 0f. Only the first
	 * matching probability row for an asset is used. index rises in finally so a failed query
	 * still advances it and later entries stay aligned. Example: three assets where only the
	 * second has a row of 0.4 give [0, 0.4, 0].
	 */
	public static List<Float> getAssetGenerationProbability(List<Asset> assets) {
		List<Float> generationProbabilties = new ArrayList<Float>();
		for (int i = 0; i < assets.size(); i++) {
			generationProbabilties.add(0f);
		}
		int index = 0;
		for (Asset asset : assets) {
			try {
				QueryBuilder<AutoGenerationProbability, Integer> qb = getAutoGenerationProbabilityDao().queryBuilder();
				qb.where().eq(ASSET_COLUMN, asset.id);
				List<AutoGenerationProbability> result = qb.query();
				if (!result.isEmpty()) {
					generationProbabilties.set(index, (float) result.get(0).getProbability());
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				index++;
			}

		}
		return generationProbabilties;
	}

	public static boolean isSupporedByLocation(AssetCategory category, GameLocation location) {
		// The resources category counts as available in every location without a query.
		if(category.equals(Config.AssetCategoryName.RESOURCES, false)){
			return true;
		}
		// Otherwise the category is available when at least one asset with the location's prefix
		// and this category has a display order other than -1.
		String prefix = location.getPrefix();
		try {
			QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
			Where<Asset, String> where = qb.where();
			where.like(ASSET_COLUMN, prefix+"%");
			where.and();
			where.eq(ASSET_CATEGORY_COLUMN, category.id);
			where.and();
			where.ne(DISPLAY_ORDER_COLUMN, -1);
			List<Asset> list = qb.query();
			if (!list.isEmpty()) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

    public static List<AssetCraftitem> getAssetCraftitems(String assetId) {
        try {
            QueryBuilder<AssetCraftitem, Integer> qb = getAssetCraftitemDao().queryBuilder();
            // Craft-item links for one asset id on the default database; the overloads below take
            // an Asset and an optional database, defaulting to GAME_DB.
            qb.where().eq(ASSET_COLUMN, assetId);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<AssetCraftitem> getAssetCraftitems(Asset asset, DbType which) {
        try {
            QueryBuilder<AssetCraftitem, ?> qb = getDao(which, AssetCraftitem.class).queryBuilder();
            qb.where().eq(ASSET_COLUMN, asset.id);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<AssetCraftitem> getAssetCraftitems(Asset asset) {
        return getAssetCraftitems(asset, DbType.GAME_DB);
    }

    public static Craftitem getCraftitemByItemName(String itemName) {
        try {
            QueryBuilder<Craftitem, String> queryBuilder = getCraftitemDao().queryBuilder();
            // Matches the item column and returns the first row, or null when none exists or the
            // query fails.
            queryBuilder.where().eq("item", itemName);
            List<Craftitem> list = queryBuilder.query();
            if(!list.isEmpty()){
                return list.get(0);
            }
        } catch (SQLException e){ 
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Assets in the neighbor_gifts category with display order not equal to -1. The list may be
     * empty; null comes back only on a query error.
     */
    public static List<Asset> getNeighborGiftAssets(){
    	try {
			QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
			Where<Asset, String> where = qb.where();
			where.eq(ASSET_CATEGORY_COLUMN, "neighbor_gifts");
			where.and();
			where.ne(DISPLAY_ORDER_COLUMN, -1);
			List<Asset> list = qb.query();
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
    }

    public static List<ProfilePic> getProfilePics() {
    	try {
			// Errors here are printed to standard output as just the message, and null is
			// returned; the next few methods handle errors the same way.
			return getProfilePicDao().queryBuilder().query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
    }

    public static ProfilePic getProfilePic(String id) {
    	return getInstance(ProfilePic.class, id);
    }

    public static String getGenderFromProfilePic(String profilePicId) {
    	try {
			QueryBuilder<ProfilePic, String> qb = getProfilePicDao().queryBuilder();
			// Looks up the picture by profile_pic_id and returns its gender field, or null when no
			// picture matches.
			qb.where().eq("profile_pic_id", profilePicId);
			List<ProfilePic> list = qb.query();
			if (list != null && list.size() > 0) {
				return list.get(0).gender;
			}
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
    }

    public static List<MoreGame> getMoreGames() {
    	try {
			QueryBuilder<MoreGame, Integer> qb = getMoreGameDao().queryBuilder();
			// Sorted by more_game_id descending, highest id first.
			qb.orderBy("more_game_id", false);
			return qb.query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
    }

    public static List<FeatureReward> getFeaturedRewards(String featureType) {
    	try {
			QueryBuilder<FeatureReward, Integer> qb = getFeaturedRewardDao().queryBuilder();
			// Rewards whose feature_type equals the given type.
			qb.where().eq("feature_type", featureType);
			return qb.query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
    }

    // only rows whose feature name matches a SaleSystem.FeatureClass
    public static List<FeaturesAndSale> getValidFeaturesAndSale() {
    	try {
			List<FeaturesAndSale> validFeatures = new ArrayList<FeaturesAndSale>();
			QueryBuilder<FeaturesAndSale, Integer> qb = getFeaturesAndSaleDao().queryBuilder();
			qb.orderBy("priority", false);
			List<FeaturesAndSale> allFeatures = qb.query();
			List<String> featureClassNames = new ArrayList<String>();
			for (SaleSystem.FeatureClass featureClass : SaleSystem.FeatureClass.values()) {
				featureClassNames.add(featureClass.name());
			}
			for (FeaturesAndSale feature : allFeatures) {
				// Feature names are compared with enum constant names by exact, case-sensitive
				// string equality. Iterating in query order keeps the descending-priority order in
				// the filtered list.
				if (featureClassNames.contains(feature.featureName)) {
					validFeatures.add(feature);
				}
			}
			return validFeatures;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<FeaturesAndSale>();
    }

    public static List<FeaturesAndSale> getFeaturesAndSale() {
    	try {
			QueryBuilder<FeaturesAndSale, Integer> qb = getFeaturesAndSaleDao().queryBuilder();
			// Same priority-descending query without the enum-name filter.
			qb.orderBy("priority", false);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<FeaturesAndSale>();
    }

    public static List<IntlTranslation> getTranslations(String prefix, String locale) {
    	try {
			QueryBuilder<IntlTranslation, ?> qb = getDao(IntlTranslation.class).queryBuilder();
			// Only the English column and the requested locale column are selected. Single quotes
			// in the prefix are doubled before matching. No wildcard is appended, so the caller's
			// text is used as the whole LIKE pattern. Any exception is logged through
			// EventLogger.DATABASE and yields null.
			qb.selectColumns("locale_en", locale);
			qb.where().like("en_prefix", prefix.replace("'", "''"));
			return qb.query();
		} catch (Exception e) {
			EventLogger.DATABASE.error("Error in Translation : <" + prefix + "> for locale : " + locale, e);
		}
		return null;
    }

    public static IntlTranslation getTranslationID(String identifier, String locale) {
    	try {
			QueryBuilder<IntlTranslation, ?> qb = getDao(IntlTranslation.class).queryBuilder();
			qb.selectColumns("locale_en", locale);
			// Exact identifier match returning the first row with the same two columns, or null on
			// error.
			qb.where().eq("identifier", identifier);
			return qb.queryForFirst();
		} catch (Exception e) {
			EventLogger.DATABASE.error("Error in ID Translation : <" + identifier + "> for locale : " + locale, e);
		}
		return null;
    }

    public static boolean exitAndClearPreferenceOnGameTransfer() {
    	// Boolean game parameter read through getBooleanKey, so a missing parameter reads as
    	// false.
    	return getBooleanKey("exitAndClearPreferenceOnGameTransfer");
    }

    private static boolean getBooleanKey(String identifier) {
    	GameParameter param = AssetHelper.getGameParameter(identifier);
    	return gameParamToBoolean(param);
    }

    /**
     * Boolean.parseBoolean is true only for "true", ignoring case; a null parameter throws on
     * param.value, which is caught, so it gives false.
     */
    public static boolean gameParamToBoolean(GameParameter param) {
    	try {
			return Boolean.parseBoolean(param.value);
		} catch (Exception e) {
			return false;
		}
    }
    
    /**
     * Social Gift
     */
	public static class SocialHelper {
		

		/**
		 * Keys of the game parameters read by the gift getters below.
		 */
		private static String SOCIAL_GIFT_SEND_WINDOW = "social_gift_send_window";
		private static String SOCIAL_GIFT_REQUEST_WINDOW = "social_gift_request_window";
		private static String SOCIAL_GIFT_REQUEST_EXPIRY_KEY = "social_gift_request_expiry";
		private static String SOCIAL_GIFT_SEND_EXPIRY_KEY = "social_gift_send_expiry";
	
		private static String SOCIAL_MAX_GIFTS_PER_NEIGHBOR_KEY = "social_max_gifts_per_neighbor";
		private static String SOCIAL_MAX_GIFTS_KEY = "social_max_gifts" ;
		private static String SOCIAL_MAX_ACCEPTS = "social_max_accepts" ;

	
		/**
		 * Reads the parameter through gameParamToInt, so every getter in this class returns 0 when
		 * its parameter is missing or not an integer.
		 */
		private static int getIntKey(String identifier) {
			GameParameter param = AssetHelper.getGameParameter(identifier);
			return AssetHelper.gameParamToInt(param);
		}

		public static int getGiftSendExpiryTime() {
			return getIntKey(SOCIAL_GIFT_SEND_EXPIRY_KEY);
		}

		public static int getGiftRequestExpiryTime() {
			return getIntKey(SOCIAL_GIFT_REQUEST_EXPIRY_KEY);
		}

		public static int getGiftRequestTimeWindow() {
			return getIntKey(SOCIAL_GIFT_REQUEST_WINDOW);
		}

		public static int getGiftSendTimeWindow() {
			return getIntKey(SOCIAL_GIFT_SEND_WINDOW);
		}

		public static int getMaxGiftsPerNeighbor() {
			return getIntKey(SOCIAL_MAX_GIFTS_PER_NEIGHBOR_KEY);
		}

		public static int getMaxGifts() {
			return getIntKey(SOCIAL_MAX_GIFTS_KEY);
		}

		public static int getMaxAccepts() {
			return getIntKey(SOCIAL_MAX_ACCEPTS);
		}

		public static List<SocialGift> getSocialGifts() {
			// Every gift row, verified and never null, through getAll.
			return AssetHelper.getAll(AssetHelper.getSocialGiftDao());
		}

		public static SocialGift getSocialGift(Collectable collectable) {

			// A gift matches when its name equals the collectable's id and its type equals the
			// COLLECTABLE type name.
			return AssetHelper.getFirst(AssetHelper.getSocialGiftDao(), "name", collectable.id, "type", SocialGift.SocialGiftType.COLLECTABLE.getName());

		}
	}

	
	public static List<SlotPayout> getSlotPayoutsForMachine(int slotMachineId) {
		try {
			QueryBuilder<SlotPayout, Integer> qb = getSlotPayoutDao().queryBuilder();
			// Payout rows for one machine id; returns null if the query fails. The type variant
			// below filters the type column instead.
			qb.where().eq("slot_machine_id", slotMachineId);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static List<SlotPayout> getSlotPayoutsForType(String type  ) {
		try {
			QueryBuilder<SlotPayout, Integer> qb = getSlotPayoutDao().queryBuilder();
			qb.where().eq("type", type);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static  Dao<SlotAsset, Integer> getSlotAssetDao() {
		return getDao(SlotAsset.class);
	}

	public static SlotAsset getSlotAsset(int slotAssetId) {
		try {
			QueryBuilder<SlotAsset, Integer> qb = getSlotAssetDao().queryBuilder();
			// Filters explicitly on slot_asset_id and returns the first match, or null when none
			// exists or the query fails.
			qb.where().eq("slot_asset_id", slotAssetId);
			List<SlotAsset> results = qb.query();
			if (results != null && results.size() > 0) {
				return results.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Machines of the given slot type whose display order is zero or more, sorted by display
	 * order. The column name comes from Asset.DISPLAY_ORDER_COLUMN. Rows pass through verifyList,
	 * so unverified rows are reported but still returned. Null comes back on a query error.
	 */
	public static List<SlotMachine> getSlotMachineForSlotType(int slotType) {
		try {
			QueryBuilder<SlotMachine, Integer> qb = getSlotMachineDao().queryBuilder();
			Where<SlotMachine, Integer> where = qb.where();
			where.eq("slot_type", slotType);
			where.and();
			where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
			qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			List<SlotMachine> list = qb.query();
			
			verifyList(list);
			return list;
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
}
