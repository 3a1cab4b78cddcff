package com.draviria.animaltown.db.support;

import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;

import java.util.concurrent.Callable;

/**
 * Writes a diff response into the game DB; run inside one transaction by DatabaseLoader.
 */
public class GameDBTransactionCallable implements Callable<Boolean> {
	private UserDataWrapper userDataWrapper;

	public GameDBTransactionCallable(UserDataWrapper userDataWrapper) {
		this.userDataWrapper = userDataWrapper;
	}

	@Override
	public Boolean call() throws Exception {
		boolean updated = userDataWrapper.update(GenericDbHelper.DbType.GAME_DB);
		MarketVersion.updateMarketVersion(userDataWrapper.version, GenericDbHelper.DbType.GAME_DB);
		// kept instances may hold the old content
		GenericDbHelper.clearDaoObjectCache();
		return updated;
	}
}
