package com.draviria.animaltown.db.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.UserDataTablesDbHelper;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.json.JsonWrapper;
import com.draviria.util.UserPreference;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Build step, not a test of the game: makes the bundled databases the game copies at its first
 * start, from text kept in the repo. The pom runs it alone (execution bundled-databases, phase
 * process-test-classes) before aapt packages target/android/assets.
 * <ul>
 * <li>data/KiwiGameEN.mp3: the GAME_DB seed. Schema from the entity classes
 * (GenericDbHelper.createSchema), content from src/main/assets/data/at_localdb.json loaded the way
 * DatabaseLoader.loadDBFromLocalFile does (GameResponse&lt;UserDataWrapper&gt; through JsonWrapper,
 * MarketVersion.updateMarketVersion, wrapper.update(GAME_DB), which writes every verifier),
 * user_version 51.</li>
 * <li>data/userTables.mp3: USER_TABLES_DB, empty pending_downloads and plan_purchase_transactions
 * (with item_type), user_version 2.</li>
 * </ul>
 * System properties: bundled.assets.out (the output folder; without it nothing is built) and
 * bundled.assets.src (default src/main/assets).
 * <p>
 * Adding content: add rows to the arrays of at_localdb.json (keys are MarketWrapper's field
 * names, row keys the entities' Java field names, a foreign row is {"id": ...}), raise "version"
 * when shipped data changes, give every new asset a state chain ending in a state named "last"
 * and put its images in src/main/assets and assetList. The checks below name what is missing.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(manifest = org.robolectric.annotation.Config.NONE)
public class BundledDatabasesBuilder {

	private static final String TAG = "BundledDatabases";

	/**
	 * The asset names the game copies (DbManager.copyDataBase): Config.DATA_PATH plus
	 * GameDbHelper.APK_DATABASE_NAME for the English locale, and UserDataTablesDbHelper's.
	 */
	static final String GAME_DB_ASSET = "data/KiwiGameEN.mp3";
	static final String USER_TABLES_ASSET = "data/userTables.mp3";
	static final int GAME_DB_VERSION = GameDbHelper.NEW_DATABASE_VERSION;
	static final int USER_TABLES_VERSION = UserDataTablesDbHelper.NEW_DATABASE_VERSION;

	@Test
	public void buildBundledDatabases() throws Exception {
		// only the pom's bundled-databases execution passes the folders (a -Dtest pattern can pull
		// this class into the ordinary test run, after aapt has packaged the assets)
		Assume.assumeNotNull(System.getProperty("bundled.assets.out"));
		File src = new File(System.getProperty("bundled.assets.src", "src/main/assets"));
		File out = new File(System.getProperty("bundled.assets.out"));
		installLogger();
		installDeviceApp(new File(out, GAME_DB_ASSET));
		try {
			buildUserTables(new File(out, USER_TABLES_ASSET));
			buildGameDb(src, new File(out, GAME_DB_ASSET));
		} finally {
			KiwiGame.deviceApp = null;
			User.setUserPreferences(null);
		}
	}

	private void buildGameDb(File src, File target) throws Exception {
		File json = new File(src, "data/at_localdb.json");
		String text = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
		// the same text check DatabaseLoader makes, but a slip stops the build here
		new JSONObject(text);

		SQLiteDatabase db = openFresh(target);
		AndroidConnectionSource cs = new AndroidConnectionSource(db);
		// MarketWrapper.update queues images in pending_downloads (USER_TABLES_DB): they go to a
		// scratch database, the bundled user tables stay empty
		SQLiteDatabase scratch = SQLiteDatabase.create(null);
		AndroidConnectionSource scratchCs = new AndroidConnectionSource(scratch);
		try {
			GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, cs);
			GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.USER_TABLES_DB, scratchCs);
			GenericDbHelper.createSchema(cs);
			TableUtils.createTableIfNotExists(scratchCs, PendingDownload.class);
			PendingDownload.initialize(AssetHelper.getDownloadDao());

			// DatabaseLoader.loadDBFromLocalFile, step by step
			Type wrapperType = new TypeToken<GameResponse<UserDataWrapper>>() {}.getType();
			GameResponse<UserDataWrapper> response = JsonWrapper.getInstance().fromJson(text, wrapperType);
			UserDataWrapper wrapper = response.jsonObject;
			assertNotNull("no jsonObject in " + json, wrapper);
			MarketVersion.updateMarketVersion(wrapper.version);
			assertTrue("nothing written from " + json, wrapper.update(GenericDbHelper.DbType.GAME_DB));
			GenericDbHelper.clearDaoObjectCache();

			check(wrapper);
			checkArt(new File(src, "assetList"));
		} finally {
			PendingDownload.initialize(null);
			GenericDbHelper.clearDaoObjectCache();
			GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
			GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.USER_TABLES_DB, null);
			cs.close();
			scratchCs.close();
			closeQuietly(db);
			closeQuietly(scratch);
		}
		db = SQLiteDatabase.openDatabase(target.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.setVersion(GAME_DB_VERSION);
		db.execSQL("VACUUM");
		db.close();
		System.out.println(TAG + ": wrote " + target + " (" + target.length() + " bytes)");
	}

	private void buildUserTables(File target) throws Exception {
		SQLiteDatabase db = openFresh(target);
		AndroidConnectionSource cs = new AndroidConnectionSource(db);
		TableUtils.createTableIfNotExists(cs, PendingDownload.class);
		// PlanPurchaseTransaction maps item_type (default 'inapp'), the column version 2 added
		TableUtils.createTableIfNotExists(cs, PlanPurchaseTransaction.class);
		cs.close();
		closeQuietly(db);
		db = SQLiteDatabase.openDatabase(target.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.setVersion(USER_TABLES_VERSION);
		db.close();
		System.out.println(TAG + ": wrote " + target + " (" + target.length() + " bytes)");
	}

	private static void closeQuietly(SQLiteDatabase db) {
		if (db.isOpen()) {
			db.close();
		}
	}

	private static SQLiteDatabase openFresh(File target) {
		target.getParentFile().mkdirs();
		for (String suffix : new String[] { "", "-journal", "-wal", "-shm" }) {
			new File(target.getPath() + suffix).delete();
		}
		return SQLiteDatabase.openOrCreateDatabase(target, null);
	}

	/**
	 * What the game needs at boot and in play, checked so that data slips stop the build rather
	 * than the game (gaps/db.md section 3).
	 */
	private void check(UserDataWrapper wrapper) throws Exception {
		// MarketVersion above 0, else getDiffUrl reports corruption
		assertTrue("market version must be above 0", MarketVersion.getMarketVersion() > 0);
		// DatabaseLoader.performDbSanity
		assertNotNull("no happiness level 1", AssetHelper.getLevelObjectSanity(1, DbResource.Resource.HAPPINESS));
		assertNotNull("no xp level 1", AssetHelper.getLevelObjectSanity(1, DbResource.Resource.XP));
		for (DbResource.Resource resource : DbResource.Resource.values()) {
			assertNotNull("no resource " + resource, AssetHelper.getDbResource(resource.getAbsoluteName()));
		}
		for (Config.ActivityName name : Config.ActivityName.values()) {
			assertNotNull("no activity " + name, AssetHelper.getActivity(name.getName()));
		}
		assertNotNull("no sink activity", AssetHelper.getActivity(Config.DEFAULT_SINK_ACTIVITY));
		assertNotNull("no cargo activity", AssetHelper.getActivity(Config.DEFAULT_CARGO_ACTIVITY));
		for (Config.AssetCategoryName name : Config.AssetCategoryName.values()) {
			if (name != Config.AssetCategoryName.MED7) {
				assertNotNull("no category " + name.getName(), AssetHelper.getAssetCategory(name.getName()));
			}
		}
		assertFalse("no thicket border assets", AssetHelper.getBorderAssets().isEmpty());
		assertEquals("daily bonus rows", 10, AssetHelper.getDailyBonusItems().size());

		// every asset: a category, a state chain from its first state ending in "last"
		Set<String> categoriesWithAssets = new HashSet<String>();
		for (Asset asset : AssetHelper.getAssetDao().queryForAll()) {
			AssetCategory category = asset.getAssetCategory();
			assertNotNull("asset " + asset.id + " has no category", category);
			categoriesWithAssets.add(category.id);
			AssetState state = asset.getFirstState();
			assertNotNull("asset " + asset.id + " has no first state", state);
			Set<Integer> seen = new HashSet<Integer>();
			while (!AssetState.LAST_STATE_NAME.equals(state.name)) {
				assertTrue("asset " + asset.id + ": state chain loops at " + state.id, seen.add(state.id));
				assertNotNull("asset " + asset.id + ": state " + state.name + " has no activity", state.getActivity());
				state = state.getNextAssetState();
				assertNotNull("asset " + asset.id + ": state chain ends before \"last\"", state);
			}
			assertNotNull("asset " + asset.id + " has no last state", asset.getLastState());
		}
		// what animates: a bound helper is placed as its animation, a helper starts idle, a
		// citizen waves (Asset.place, Helper.initialize, Citizen.initialize)
		for (Asset asset : AssetHelper.getAssetDao().queryForAll()) {
			if (asset.isAnimationAsset()) {
				assertTrue("asset " + asset.id + " has no sprite animation", asset.hasAnimations());
			}
		}
		for (Helper helper : AssetHelper.getHelperDao().queryForAll()) {
			assertNotNull("helper " + helper.id + " has no idle animation",
					SpriteAnimation.getAnimation(helper, ActionActor.ActionType.valueOf(ActionActor.ActionActorState.IDLE)));
		}
		for (Citizen citizen : AssetHelper.getCitizenDao().queryForAll()) {
			assertNotNull("citizen " + citizen.id + " has no waving animation",
					SpriteAnimation.getAnimation(citizen, ActionActor.ActionType.valueOf(ActionActor.ActionActorState.WAVING)));
		}
		// MED7 is named by no code; RESOURCES is the resource shop's tab, with no assets
		for (Config.AssetCategoryName name : Config.AssetCategoryName.values()) {
			if (name != Config.AssetCategoryName.MED7 && name != Config.AssetCategoryName.RESOURCES) {
				assertTrue("no asset in category " + name.getName(), categoriesWithAssets.contains(name.getName()));
			}
		}

		// every verifier the game checks on read must hold
		int rows = 0;
		List<String> failed = new ArrayList<String>();
		for (Field field : wrapper.getClass().getFields()) {
			if (!field.getType().isArray() || !VerifiableDaoEnabled.class.isAssignableFrom(field.getType().getComponentType())) {
				continue;
			}
			Class<?> cls = field.getType().getComponentType();
			// LevelReward hashes its resource object itself, which no read gives back; the game
			// never verifies it (AssetHelper.getLevelRewardFC)
			if (cls == LevelReward.class) {
				continue;
			}
			Dao<?, ?> dao = AssetHelper.getDao(cls);
			for (Object row : dao.queryForAll()) {
				rows++;
				if (!((VerifiableDaoEnabled<?, ?>) row).isVerified()) {
					failed.add(cls.getSimpleName() + ": " + ((VerifiableDaoEnabled<?, ?>) row).getMD5HashString());
				}
			}
		}
		assertTrue("verifiers fail: " + failed, failed.isEmpty());
		System.out.println(TAG + ": " + rows + " verified rows, market version " + MarketVersion.getMarketVersion());
	}

	/**
	 * No game runs here: the few device calls the loading path makes (game mode, preferences for
	 * PlanItem's sale percentage, error reports) get plain answers, and reported errors stop the
	 * build.
	 */
	private static void installDeviceApp(final File gameDb) {
		final UserPreference preferences = (UserPreference) Proxy.newProxyInstance(UserPreference.class.getClassLoader(),
				new Class<?>[] { UserPreference.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return defaultValue(method.getReturnType());
					}
				});
		KiwiGame.deviceApp = (IDeviceApplication) Proxy.newProxyInstance(IDeviceApplication.class.getClassLoader(),
				new Class<?>[] { IDeviceApplication.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						String name = method.getName();
						if (name.equals("getGameMode")) {
							return Config.GameMode.ANDROID;
						} else if (name.equals("getPreference")) {
							return preferences;
						} else if (name.equals("getGameDatabasePath")) {
							return gameDb.getPath();
						} else if (args != null && args.length > 0 && args[0] instanceof Throwable) {
							throw new IllegalStateException(name, (Throwable) args[0]);
						} else if (name.equals("clearApplicationDataBase") || name.equals("onDbCorruption")) {
							throw new IllegalStateException(name);
						} else if (args != null && args.length > 0 && name.equals("leaveBreadCrumbs")) {
							System.out.println(TAG + ": " + args[0]);
						}
						return defaultValue(method.getReturnType());
					}
				});
		User.setUserPreferences(preferences);
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) {
			return Boolean.FALSE;
		} else if (type == int.class) {
			return 0;
		} else if (type == long.class) {
			return 0L;
		} else if (type == float.class) {
			return 0f;
		} else if (type == double.class) {
			return 0d;
		}
		return null;
	}

	/**
	 * The images the game builds from the data (gaps/android-assets.md 3.2), looked up in
	 * assetList the way GameAssetManager resolves them: each state at level 1 (borders come from
	 * the bgs atlas), each market image, helpers, citizens and collectables.
	 */
	private void checkArt(File assetList) throws Exception {
		Set<String> listed = new HashSet<String>(Files.readAllLines(assetList.toPath(), StandardCharsets.UTF_8));
		List<String> missing = new ArrayList<String>();
		for (AssetState state : AssetHelper.getAssetStateDao().queryForAll()) {
			Asset asset = AssetHelper.getAsset(state.getAsset().id);
			if (asset.isBorder()) {
				continue;
			}
			String category = asset.getAssetCategory().id;
			require(listed, missing, category + "/" + asset.id + "_" + state.name + ".png");
			require(listed, missing, category + "/" + asset.id + "_market.png");
		}
		for (Helper helper : AssetHelper.getHelperDao().queryForAll()) {
			require(listed, missing, "helpers/" + helper.id + "_market.png");
		}
		for (Citizen citizen : AssetHelper.getCitizenDao().queryForAll()) {
			require(listed, missing, "citizens/" + citizen.id + "_market.png");
		}
		for (Collectable collectable : AssetHelper.getCollectableDao().queryForAll()) {
			require(listed, missing, "collectables/" + collectable.id + "_market.png");
		}
		// the sprite atlases, at level 1, under the paths SpriteAnimation builds
		for (SpriteAnimation animation : AssetHelper.getSpriteAnimationDao().queryForAll()) {
			switch (animation.getType()) {
			case ASSET:
				for (SpriteAnimation own : SpriteAnimation.getAnimations(AssetHelper.getAsset(animation.getTarget()), 1)) {
					require(listed, missing, own.getSpritePath());
				}
				break;
			case HELPER:
				require(listed, missing, Config.HELPER_FOLDER + "/" + animation.getTarget() + "/" + animation.getActivity() + ".txt");
				break;
			case CITIZEN:
				require(listed, missing, "citizens/" + animation.getTarget() + "/" + animation.getActivity() + ".txt");
				break;
			}
		}
		assertTrue("images named by the data but missing from assetList: " + missing, missing.isEmpty());
	}

	private static void require(Set<String> listed, List<String> missing, String path) {
		if (!listed.contains(path) && !missing.contains(path)) {
			missing.add(path);
		}
	}

	/** MarketWrapper.update logs through Gdx.app; no game runs here, so it prints. */
	private static void installLogger() {
		if (Gdx.app != null) {
			return;
		}
		Gdx.app = new Application() {
			public void log(String tag, String message) { System.out.println(tag + ": " + message); }
			public void log(String tag, String message, Exception exception) { System.out.println(tag + ": " + message + " " + exception); }
			public void error(String tag, String message) { System.err.println(tag + ": " + message); }
			public void error(String tag, String message, Throwable exception) { System.err.println(tag + ": " + message + " " + exception); }
			public void debug(String tag, String message) { }
			public void debug(String tag, String message, Throwable exception) { }
			public void setLogLevel(int logLevel) { }
			public ApplicationType getType() { return ApplicationType.Android; }
			public void postRunnable(Runnable runnable) { runnable.run(); }
		};
	}
}
