/*
 * Uncaught-exception handler. In production it reports the crash as an event. It then logs recent
 * server requests, the game state history, the database init history and the user id. When built
 * with exit set to true, it marks the game closed and passes the exception on to the handler that
 * was the default when this one was constructed. The whole body is wrapped, so any failure during
 * reporting is printed instead of thrown.
 */
package com.draviria.game.utils;

import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbEventLogger;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.backend.SerialExecutor;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;

public class ATExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;
	private boolean exit;
	
	public ATExceptionHandler(boolean exit) {
		this.exit = exit;
		// Captured once at construction, so it is whichever handler was the default at that
		// moment, not the one installed later.
		defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try { 
			if (ServerConfig.isProduction()) {
				EventManager.logExceptionEvent(ex, true, User.getLevel(DbResource.Resource.XP));
			}
			
			java.lang.String logTag = "CRASH-DEBUG";
			Log.e(logTag, "Server Requests History:");
			for (String event : SerialExecutor.getExecutor().getExecutedHistory(5)) {
				Log.e(logTag, event);
			}
			
			if (KiwiGame.gameStateHistory != null) {
				Log.e(logTag, "GameStateHistory : " + KiwiGame.gameStateHistory.toString());
			}
			Log.e(logTag, "Database Init History");
			DbEventLogger.get().log();
			try {
				Log.e(logTag, "User id : " + User.getUserId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(logTag, "Not able to get UserId");
			}
			
			// With exit false the exception is never passed on, and handling ends after the
			// logging above.
			if (exit) {
				registerGameClosed();
				defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}
	public void registerGameClosed() {
		if (KiwiGame.atNotificationManager != null) {
			try {
				KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.CRASH);		
			} catch (Exception e) {
				
			}
		}
	}
}
