package com.draviria.animaltown.db.support;

import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;

import java.util.concurrent.Callable;

/**
 * Writes a static diff into the service DB; run inside one transaction by StaticDataUpdater.
 */
public class StaticDBTransactionCallable implements Callable<Boolean> {
	private UserDataWrapper userDataWrapper;

	public StaticDBTransactionCallable(UserDataWrapper userDataWrapper) {
		this.userDataWrapper = userDataWrapper;
	}

	@Override
	public Boolean call() throws Exception {
		boolean updated = userDataWrapper.update(GenericDbHelper.DbType.STATIC_DB);
		MarketVersion.updateMarketVersion(userDataWrapper.version, GenericDbHelper.DbType.STATIC_DB);
		return updated;
	}
}
