/*
 * Opens the game's SQLite database through ORMLite and hands table creation and upgrades to
 * GenericDbHelper. getHelper and close must be paired: each getHelper increments a shared counter
 * and each close decrements it. Only at zero is the connection closed and the singleton dropped,
 * so the next getHelper builds a fresh helper. Schema errors are logged and rethrown unchecked.
 */
package com.draviria.animaltown.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.animaltown.db.support.GenericDbHelper;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reference-counted singleton helper for the game's SQLite database.
 */
public class DynamicAssetsDbHelper extends OrmLiteSqliteOpenHelper {
	public static final String DATABASE_NAME = "KiwiGame.db";
	/**
	 * Raising this number makes the open helper call onUpgrade on an existing database.
	 */
	private static final int DATABASE_VERSION = 1;

	// The DatabaseHelper is a singleton which makes it easier to manage and close resources
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
	private static DynamicAssetsDbHelper helper = null;
	/**
	 * This field is overwritten with the most recent context on each construction and each
	 * getHelper call.
	 */
	private static Context ctx = null;

	public DynamicAssetsDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		ctx = context;		
	}

	/**
	 * It locks the class, the same lock that close uses, so counting and replacing the helper
	 * cannot interleave.
	 */
	public static synchronized DynamicAssetsDbHelper getHelper(Context context) {
		if (helper == null) {
			helper = new DynamicAssetsDbHelper(context);
		}
		ctx = context;
		usageCounter.incrementAndGet();
		return helper;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {		
		try {
			Log.i(DynamicAssetsDbHelper.class.getName(), "onCreate");
			GenericDbHelper.createSchema(connectionSource);
		} catch (SQLException e) {
			Log.e(DynamicAssetsDbHelper.class.getName(), "Can't create database", e);
			// Wrapping the exception as a RuntimeException makes opening the database fail instead
			// of continuing without tables.
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.i(DynamicAssetsDbHelper.class.getName(), "onUpgrade");
			GenericDbHelper.updateSchema(connectionSource);
		} catch (SQLException e) {
			Log.e(DynamicAssetsDbHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}		
	}
	
	// Only closes the database once the last user has released it
	@Override
	public void close() {
		synchronized (DynamicAssetsDbHelper.class) {
			// For example, two getHelper calls followed by one close leave the counter at 1 and
			// the database open. The second close brings it to 0 and closes it.
			if (usageCounter.decrementAndGet() == 0) {
				super.close();
				helper = null;
			}
		}
	}
	
}
