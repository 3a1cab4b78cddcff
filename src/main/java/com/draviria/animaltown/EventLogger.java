/*
 * Logging tags, each of which writes through libGDX once an application exists and through Log
 * before that. Each tag's printed name joins GENERAL, the tags passed to its constructor and its
 * own name with "|", and is built once on first use. trace logs at error level with a stack trace
 * created on the spot.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;

public enum EventLogger {
    
    GENERAL, 
    GAME_START, 
        DEVICE_APP,
        /**
         * INIT_USER_DATA logs as "GENERAL|GAME_START|INIT_USER_DATA"; only direct tags are joined,
         * and GAME_START's own tags are not followed.
         */
        KIWI_GAME, INIT_USER_DATA(GAME_START),
        DATABASE,
        INIT_DATABASE(GAME_START),
        LIFECYCLE(KIWI_GAME),
        SERVER_CALL,
        PREFERENCES,
        DOWNLOADS,
        ASSETS,
        DIFF_REQUESTS,
        QUESTS,
        HEAP_MEMORY,
        VIDEO_MEMORY,
        PURCHASE,
        LOADING,
        TAPJOY_EVENT
    ;
    
    
    private EventLogger[] includedLogTags;
    private String combinedName;
    
    
    /**
     * A constant declared without arguments gets an empty array, not null, so GENERAL itself logs
     * as "GENERAL|GENERAL".
     */
    EventLogger(EventLogger... includedLogTags) {
        this.includedLogTags = includedLogTags;
    }

    
    public void trace(String log) {
        try {
            // Throwing and catching here captures the caller's stack, which error then prints.
            throw new TraceException();
        }
        catch(TraceException e) {
            error(log, e);
        }
    }

    public void debug(String log) {
        // Only this overload and the one taking an Object are off when Config.DEBUG is false; the
        // overload taking an Exception always logs.
        if(Config.DEBUG) {
            if(Gdx.app != null){
                Gdx.app.debug(this.getName(), log);
            }
            else{
                Log.d(this.getName(), log);
            }
        }
    }
    
    public void debug(String log, Object arg) {
        if(Config.DEBUG) {
            debug(log + arg);
        }
    }
    
    public void info(String log) {
        if(Gdx.app != null){
            Gdx.app.log(this.getName(), log);
        }
        else{
            Log.i(this.getName(), log);
        }
    }
    
    public void error(String log, Throwable t) {
        if(Gdx.app != null){
            Gdx.app.error(this.getName(), log, t);
        } else if(t instanceof  Exception){
            Log.e(this.getName(), log, (Exception)t);
        }
    }

    public void debug(String log, Exception e) {
        if(Gdx.app != null){
            Gdx.app.debug(this.getName(), log, e);
        }
        else{
            Log.d(this.getName(), log, e);
        }
    }
    
    public String getName() {
        if(combinedName == null) {
            String logEntry = "";
            if(includedLogTags != null) {
                for(int i = 0; i < includedLogTags.length; i++) {
                    logEntry += includedLogTags[i].name() + "|";
                }
                logEntry += name();
            } else {
                logEntry = name();
            }
            combinedName = GENERAL.name() + "|" + logEntry;
        }
        return combinedName;
    }
    
    private static class TraceException extends RuntimeException {
        
    }
}
