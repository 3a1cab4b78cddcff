/*
 * Declares the operations the game calls on its host application: typed key-value preferences,
 * locale, app lifecycle and boot, database copying and paths, scheduled notifications, crash and
 * analytics logging, asset downloads, ads, web views and social networking. The interface holds no
 * state and every method is abstract, so storage, threading and behavior all belong to the
 * implementing class. Methods returning Object keep platform types out of these signatures.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.crashreport.ICustomLogger;
import com.draviria.notifications.NotificationType;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.UserPreference;

public interface IDeviceApplication {    
    /**
     * The preference getters take a fallback value from the caller, so each typed setter has a
     * matching getter with a default.
     */
    void updateIntInPrefs(String key, int value);    
    public void updateBooleanInPrefs(String key, boolean value);    
    int getIntFromPrefs(String key, int defaultValue);    
    boolean getBoolFromPrefs(String key, boolean defaultValue);
    void setPreferences(String key, String value);
    String getPreferences(String key, String defaultValue);
    void setLanguagePreferences(String key, String value);
    
    void setLocaleCode();
    String getUserLocaleCode();
    
    String getAppName();
    
    void exit();
    
    void initializeTapjoy();
    
    public String getAppVersionName();
    
    UserPreference getPreference();
    
    void startMethodTracing();
    void stopMethodTracing();
   
    String getLangSwitch();
    
    boolean copyDatabases();
    
    boolean clearApplicationDataBase();
    
    boolean handleMarketVersionError();
    
    String getRealEnv();
    /**
     * Returns Object, so callers must cast to whatever concrete type the implementation supplies.
     */
    Object getContextObject();
    void dispose();        
    
    /**
     * The hour and min pair gives the time of day; the NotificationType lets one method schedule
     * different kinds of notification.
     */
    void scheduleNotifications(int hour, int min, String title, String message, String tickerText, NotificationType notificationType);
    
    /**
     * Like getContextObject, an untyped handle that the caller must cast.
     */
    Object getHandlerObject();    
    
    void initializeAppTracker(String googleAnalyticsID, boolean isDebuggable);    
    void setCrittercismMetadata(String adId, String methodName);
    ICustomLogger getCustomLogger();
    void logHandledExceptions(Exception ex);
    void leaveBreadCrumbs(String methodName);
    void setKeyValue(String key, String value);
    void logMemoryStats();    
    
    void downloadAssets(int assetId, String downloadURL, String requestName, String destPath, int stat, boolean compressed);
    /**
     * Both calls return void, so any connection source obtained stays held inside the
     * implementation rather than being handed to the caller.
     */
    void getConnectionSource();    
    void releaseConnectionSource();
    boolean isFirstTimePlay();
    void showNoSpaceErrorDialog();
    void onHomePressed();
    void onPowerButtonPressed();
    void onDbSecurityError();
    void preBootInitialize();
    /**
     * The isMainThread flag tells the implementation which thread is calling; the boolean result
     * reports the outcome of booting.
     */
    boolean bootInitializeGame(boolean isMainThread);
    void initializeAssetsFolder();
    void afterInitialize();
    void afterFirstRender();
    boolean isGoogleBuild();
    void setAcraEnabled(boolean enabled);
    void onDbCorruption(Exception e);
    String getApkUserDatabaseName();
    String getApkGameDatabaseName();
    int getNotificationIcon();
    void registerToGCM();
    boolean isNetworkConnected();
    long getElapsedTime();
    String getGameDatabasePath();
    Config.GameMode getGameMode();
    String getUserDatabasePath();
    boolean isStorageAvailable();
    
    boolean initializeGame(boolean isMainThread);
    
    void switchLocation(GameLocation newLocation); 
    
    void showthankYouPopup(String text, boolean mode);    

    void copyGameDbToServiceDb();

    void fireStaticDiffLoaderTask();

    /**
     * Keyed by database type plus a data class; release takes the same pair, so a caller must pass
     * matching arguments to both.
     */
    void getTempHelper(GenericDbHelper.DbType dbtype, Class data);    

    void releaseTempHelper(GenericDbHelper.DbType dbtype, Class data);

    void visitNeighbour(SocialNeighbor neighbor);

    void forceRestart();

    INativeSocialHandler getSocialHandler(ISocialNetwork network);
    
    void gplusone();
    
    void showHiddenView();
    
    public void initDb();

    void suppressNoSpaceErrorDialog();

    boolean retryNetworkConnection();
    
    void returnHome();
    
    /**
     * The ad placement comes from KiwiGame.AdPlacement, so valid placements are defined there.
     */
    void fetchAd(KiwiGame.AdPlacement popup);    
    
    /*       @param url : of Webview to check for
    * @param reQueue : force a re queue*/
    void checkWebView(String url, boolean reQueue);    
    /**
     * hideWebView and stashWebView pair with checkWebView above for web view visibility.
     */
    void hideWebView();    
    void stashWebView();
    int getPopUpVisibility();
    boolean getOtherActivityStartedFlag();

    void norratiaIsEnabledChanged(boolean enabled);
    void hideRecordingArtifacts();
}
