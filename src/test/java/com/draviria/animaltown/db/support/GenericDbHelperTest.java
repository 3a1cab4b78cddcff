/*
 * Opens the bundled game and user-tables databases the way the boot does, then checks that every
 * entity in the schema can be queried and that quest rows are cached. Setup disposes earlier
 * managers and clears the DAO cache, calls beforeDbHelperInit, init and getHelper for each
 * database in that order, and registers the test class as a helper holder. Teardown releases those
 * holders and disposes the managers, so each test opens the databases afresh.
 */
package com.draviria.animaltown.db.support;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.UserDataTablesDbHelper;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.wabeta.AndroidGame;

// GAMEDB: the bundled game database opens as the boot opens it and serves the game's rows.
@RunWith(RobolectricTestRunner.class)
public class GenericDbHelperTest {

	@Before
	public void openBundledDb() {
		// A fresh device: no managers or cached rows from an earlier game.
		DbManager.dispose();
		// With the DAO cache empty, the first getQuest call must read from the database.
		GenericDbHelper.clearDaoObjectCache();
		// The activity is only built, not created, so no game boot runs; it serves as the context.
		AndroidGame game = Robolectric.buildActivity(AndroidGame.class).get();
		DbManager.get(DbType.GAME_DB).beforeDbHelperInit(game);
		DbManager.get(DbType.USER_TABLES_DB).beforeDbHelperInit(game);
		assertTrue(GameDbHelper.init(game));
		assertTrue(UserDataTablesDbHelper.init(game));
		// The test class registers itself as a holder here and must release the helper in close.
		DbManager.get(DbType.GAME_DB).getHelper(game, GenericDbHelperTest.class);
		DbManager.get(DbType.USER_TABLES_DB).getHelper(game, GenericDbHelperTest.class);
	}

	@After
	public void close() {
		DbManager.get(DbType.GAME_DB).releaseHelper(GenericDbHelperTest.class);
		DbManager.get(DbType.USER_TABLES_DB).releaseHelper(GenericDbHelperTest.class);
		DbManager.dispose();
	}

	@Test
	public void everyEntityOfTheSchemaAnswersAQuery() throws Exception {
		// SCHEMA_CLASSES is private, so it is read by reflection.
		Field schema = GenericDbHelper.class.getDeclaredField("SCHEMA_CLASSES");
		schema.setAccessible(true);
		for (Class<?> entity : (Class<?>[]) schema.get(null)) {
			// the purchase and download tables live in the user tables database on a device
			boolean userTable = entity == PendingDownload.class || entity == PlanPurchaseTransaction.class;
			// PendingDownload and PlanPurchaseTransaction are read from the user tables database
			// and every other entity from the game database; a query against the wrong database
			// would fail for that entity.
			DbType db = userTable ? DbType.USER_TABLES_DB : DbType.GAME_DB;
			assertNotNull(entity.getSimpleName(), GenericDbHelper.getDao(db, entity).queryForAll());
		}
	}

	@Test
	public void aQuestIsReadOnceAndSharedAfterwards() {
		Quest quest = AssetHelper.getQuest("q_welcome");
		assertNotNull(quest);
		// The second lookup must return the same object, not a new read.
		assertSame(quest, AssetHelper.getQuest("q_welcome"));
	}
}
