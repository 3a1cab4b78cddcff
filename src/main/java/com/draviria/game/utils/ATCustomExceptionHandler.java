/*
 * Handles a crash. In production it first reports an exception event. It then writes diagnostics
 * to the error log and as device breadcrumbs: recent server requests, the game state history, the
 * database init history, the user id and memory figures. Finally it marks the game as closed by a
 * crash. uncaughtException runs the whole handleException path, which reports the event with the
 * uncaught flag false, and then reports it again with the flag true.
 */
package com.draviria.game.utils;

import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbEventLogger;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.backend.SerialExecutor;
import com.draviria.crashreport.ICustomExceptionHandler;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;

public class ATCustomExceptionHandler implements ICustomExceptionHandler {
 	
 	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
    	handleException(ex);
        logExceptionEvent(ex, true);
	}

	@Override
	public void handleException(java.lang.Throwable exception) {
        // A null argument is replaced by a placeholder exception, so a report requested without a
        // real exception still produces an event.
        logExceptionEvent(exception != null ? exception : new java.lang.Exception("Request from developer"), false);

        java.lang.String logTag = "CRASH-DEBUG";
        Log.e(logTag, "Server Requests History:");
        // The history is asked for with a count of 5. Each entry is logged and also left as a
        // breadcrumb.
        for (String event : SerialExecutor.getExecutor().getExecutedHistory(5)) {
            Log.e(logTag, event);
            KiwiGame.deviceApp.leaveBreadCrumbs("Serial Execution History" + event);
        }
        if (KiwiGame.gameStateHistory != null) {
            Log.e(logTag, "GameStateHistory : " + KiwiGame.gameStateHistory.toString());
        }
        Log.e(logTag, "Database Init History");
        DbEventLogger.get().log();
        // Reading the user id can throw. The failure is logged and recorded as a breadcrumb so
        // that the memory stats and the game-closed step still run.
        try {
            Log.e(logTag, "User id : " + User.getClientSideUserId());
        } catch (Exception e) {
            Log.e(logTag, "Unable to get User ID");
            KiwiGame.deviceApp.leaveBreadCrumbs("Couldn't find userId");
            e.printStackTrace();
        }
        AndroidUtils.logMemoryInCritter();
        AndroidUtils.logMemoryStats();
        DbManager.getCallingClassInfo();
        registerGameClosed();
    }
	    
	public void registerGameClosed() {
        // Skipped while the notification manager is unset. Any exception it throws is swallowed so
        // that crash handling finishes.
        if (KiwiGame.atNotificationManager != null) {
            try {
                KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.CRASH);
            } catch (Exception e) {
            }
        }
    }

	private void logExceptionEvent(Throwable exception, boolean isUncaught) {
		// Events are sent only when the server config is production, and each one is tagged with
		// the user's XP level.
		if (ServerConfig.isProduction()) {
			EventManager.logExceptionEvent(exception, isUncaught, User.getLevel(DbResource.Resource.XP));
		}
	}
}
