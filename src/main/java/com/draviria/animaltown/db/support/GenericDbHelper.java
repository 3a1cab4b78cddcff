package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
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
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.notifications.HelperActivityNotification;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static access to the game's databases. Each DbType has one connection source, published by
 * DbManager while its helper is open. GAME_DB rows fetched by id are kept in DbObjectCache, so a
 * class and id always give the same instance (quest progress lives on those instances).
 */
public class GenericDbHelper {

	/**
	 * Database files are named prefix + version + ".sqlite". The prefixes are chosen here; GAME and
	 * STATIC must differ because files are copied between them.
	 */
	public enum DbType {
		GAME_DB("game_"),
		STATIC_DB("static_"),
		USER_TABLES_DB("user_tables_");

		private final String prefix;

		private DbType(String prefix) {
			this.prefix = prefix;
		}

		public String getPrefix() {
			return prefix;
		}
	}

	/**
	 * Every table of the game database. The two user tables are listed too: desktop mode and the
	 * old single-file databases keep them in the game database.
	 */
	private static final Class<?>[] SCHEMA_CLASSES = {
		MiscDownload.class, MoreGame.class, QuestImage.class, GameParameter.class, ProfilePic.class,
		Activity.class, DbResource.class, Plan.class, PlanItem.class, Level.class,
		AssetCategory.class, AssetCost.class, AssetState.class, AssetStateCost.class, AssetStateReward.class,
		Asset.class, Quest.class, QuestDependency.class, QuestReward.class, QuestSpecialReward.class,
		QuestTask.class, AssetActivityTask.class, ResourceActivityTask.class, AssetStateTask.class,
		LevelUpTask.class, GameEventTask.class, GuidedTask.class, WidgetActivityTask.class,
		CategoryActivityTask.class, CategoryStateTask.class, CollectableActivityTask.class,
		AssetInspectTask.class, SocialActivityTask.class, SinkActivityTask.class,
		LevelReward.class, LevelSpecialReward.class, Helper.class, Citizen.class, AssetCitizen.class,
		SpriteAnimation.class, GameReminderNotification.class, AssetStateNotification.class,
		AssetActivityNotification.class, CategoryStateNotification.class, CategoryActivityNotification.class,
		HelperActivityNotification.class, SpecialReminderNotification.class,
		Collectable.class, AssetStateCollectable.class, AssetStateRewardCollectable.class,
		FeaturedAsset.class, DailyBonusItem.class, DailyNewsItem.class, AutoGenerationProbability.class,
		PopupDefinition.class, SocialGift.class, AssetStateProperty.class, AssetProperty.class,
		Craftitem.class, AssetCraftitem.class, SlotMachine.class, SlotPayout.class, SlotAsset.class,
		ContentBundle.class, FeatureReward.class, FeaturesAndSale.class, IntlTranslation.class,
		MarketVersion.class, PendingDownload.class, PlanPurchaseTransaction.class
	};

	private static final Map<DbType, ConnectionSource> connectionSources = new ConcurrentHashMap<DbType, ConnectionSource>();

	/**
	 * DAOs handed out so far, so their object caches can be cleared together.
	 */
	private static final Set<Dao<?, ?>> daos = Collections.newSetFromMap(new ConcurrentHashMap<Dao<?, ?>, Boolean>());

	public static ConnectionSource getConnectionSource() {
		return getConnectionSource(DbType.GAME_DB);
	}

	public static ConnectionSource getConnectionSource(DbType type) {
		return connectionSources.get(type);
	}

	/**
	 * null clears the source, as when the type's helper is closed.
	 */
	public static void setConnectionSource(DbType type, ConnectionSource connectionSource) {
		if (connectionSource == null) {
			connectionSources.remove(type);
		} else {
			connectionSources.put(type, connectionSource);
		}
	}

	public static <T, ID> Dao<T, ID> getDao(Class<T> clazz) {
		return getDao(DbType.GAME_DB, clazz);
	}

	/**
	 * Returns null when the type has no open connection or the DAO cannot be made.
	 */
	@SuppressWarnings("unchecked")
	public static <T, ID> Dao<T, ID> getDao(DbType type, Class<T> clazz) {
		ConnectionSource connectionSource = getConnectionSource(type);
		if (connectionSource == null) {
			return null;
		}
		try {
			Dao<T, ID> dao = (Dao<T, ID>) DaoManager.createDao(connectionSource, clazz);
			checkAndSetDaoCache(dao, true);
			daos.add(dao);
			return dao;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static <T, ID> T getInstance(Class<T> clazz, ID id) {
		return getInstance(DbType.GAME_DB, clazz, id, false);
	}

	public static <T, ID> T getInstance(DbType type, Class<T> clazz, ID id) {
		return getInstance(type, clazz, id, false);
	}

	/**
	 * loadFromDb skips the cache and reads the row now. GAME_DB rows read without it are kept,
	 * so later calls return the same instance. A row is verified when it is read from the
	 * database.
	 */
	@SuppressWarnings("unchecked")
	public static <T, ID> T getInstance(DbType type, Class<T> clazz, ID id, boolean loadFromDb) {
		boolean useCache = !loadFromDb && type == DbType.GAME_DB;
		if (useCache) {
			synchronized (GenericDbHelper.class) {
				if (DbObjectCache.cache != null) {
					HashMap<ID, T> classMap = (HashMap<ID, T>) DbObjectCache.cache.get(clazz);
					if (classMap != null && classMap.get(id) != null) {
						return classMap.get(id);
					}
				}
			}
		}
		Dao<T, ID> dao = getDao(type, clazz);
		if (dao == null) {
			return null;
		}
		T object = null;
		try {
			object = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		if (object == null) {
			return null;
		}
		AssetHelper.verify(object);
		if (useCache) {
			synchronized (GenericDbHelper.class) {
				// another thread may have put the row first; its instance wins
				object = DbObjectCache.putInstance(clazz, object, id);
			}
		}
		return object;
	}

	/**
	 * Turns the DAO's object cache on or off, only when that changes anything.
	 */
	public static void checkAndSetDaoCache(Dao dao, boolean enable) {
		if (dao == null) {
			return;
		}
		boolean enabled = dao.getObjectCache() != null;
		if (enabled == enable) {
			return;
		}
		try {
			dao.setObjectCache(enable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops every kept instance and every DAO object cache.
	 */
	public static void clearDaoObjectCache() {
		synchronized (GenericDbHelper.class) {
			if (DbObjectCache.cache != null) {
				DbObjectCache.cache.clear();
			}
		}
		for (Dao<?, ?> dao : daos) {
			dao.clearObjectCache();
		}
	}

	public static void createSchema(ConnectionSource connectionSource) throws SQLException {
		for (Class<?> clazz : SCHEMA_CLASSES) {
			TableUtils.createTableIfNotExists(connectionSource, clazz);
		}
	}

	/**
	 * Creates the tables that are missing; existing tables are kept as they are.
	 */
	public static void updateSchema(ConnectionSource connectionSource) throws SQLException {
		createSchema(connectionSource);
	}

	/**
	 * Pending downloads and purchase transactions live in the user tables DB, except in desktop
	 * mode; everything else lives in the game DB.
	 */
	public static void createTableIfNotExists(Class<?> clazz) {
		DbType type = DbType.GAME_DB;
		if ((clazz == PendingDownload.class || clazz == PlanPurchaseTransaction.class)
				&& !(KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP))) {
			type = DbType.USER_TABLES_DB;
		}
		try {
			TableUtils.createTableIfNotExists(getConnectionSource(type), clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void clearTable(DbType type, Class<?> clazz) {
		try {
			TableUtils.clearTable(getConnectionSource(type), clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
