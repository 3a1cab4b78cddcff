/*
 * Runs the game's whole life cycle on top of the libGDX Game class. create builds the fixed UI
 * stage and the loading screen, and each render call moves the static gState machine one step:
 * boot, database diff loading, stage set-up, sprite-cache building, and finally ALL_LOADED, where
 * renderStages draws the town. Part of the boot runs on WorkerThread and writes gState from there,
 * so gState and dataLoaded are volatile. Pause, resume, location switches and neighbor visits send
 * gState back into the loading path, and a switch rebuilds the game by calling pause, dispose and
 * create in that order. Most state is static and shared with other classes, and input goes to the
 * UI stage first and to the game stage second.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.Log.Log;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.SoundAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.NetworkMonitorImpl;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.IVerifiable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.AnimalTownNotificationManager;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.DBSecurityBreachPopup;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.popups.QAConsole;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.IntentSender;
import com.draviria.animaltown.util.UpdateManager;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.util.WorkerThread;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.crashreport.DiffDataSender;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlUtils;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.Constants;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;

/**
 * Acts as its own InputProcessor, registered in create, and as the click listener for the exit
 * pop-up that the back key opens.
 */
public class KiwiGame extends Game implements InputProcessor, IClickListener {
    /**
     * Set in initialize and returned by getAppBillingManager; handleUnprocessedTransactions asks
     * it to re-read owned purchases once the purchase DAO exists.
     */
    public static BaseAppBillingManager appBillingManager;

    public static IAnalyticsTracker analyticsTracker;

    /**
     * Steps that render walks through one frame at a time, and that getProgress maps to a loading
     * percentage. render has no case for GAME_INIT_START_DONE or UPDATE_AVAILABLE and makes no
     * change in DIFF_LOADED, so in those states it only draws the screen until gState is changed
     * from somewhere else.
     */
    public enum GState {
        NONE,
        FIRST_RENDER,
        PRE_BOOT_INIT,
        GAME_INIT_START,
        GAME_INIT_START_DONE,
        GAME_BOOT_INIT_COMPLETE,
        GAME_INIT_COMPLETE,
        GAME_INIT_COMPLETE_VISITING_NEIGHBOR,
        DIFF_LOADED,
        DIFF_LOADED_VISTING_NEIGHBOR,
        UPDATE_AVAILABLE,
        STAGES_INIT,
        RETURNING_HOME,
        RETURN_HOME_PROCESSING,
        SPRITE_CACHE_INIT,
        LOAD_ALL_BLOCKING_STUFF,
        ALL_LOADED,
        RESUMED,
        RESUMED_1,
        RESUMED_2,
        RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD,
    }

    /**
     * Steps of the first frames after loading. renderStages does the first-render work, then the
     * second-render work, then one step that clears previousState, and stays at
     * AFTER_THIRD_RENDER, where sounds are updated every frame. pause resets the step to SNONE, so
     * the sequence runs again after a resume.
     */
    public enum SState {
        SNONE,
        FIRST_RENDER,
        SECOND_RENDER,
        THIRD_RENDER,
        AFTER_THIRD_RENDER
    }

    /**
     * Used only by renderStages to pick about one frame in ten for turning forced batch mode off.
     */
    private static final Random rand = new Random();

    /**
     * The initializeGame runnable writes this on the worker thread while render reads it on the
     * render thread, so it is volatile.
     */
    public static volatile GState gState = GState.NONE;
    /**
     * pause sets this to ALL_LOADED only when the game was fully loaded. resume uses it to choose
     * the short RESUMED path instead of a reload, and the third render step sets it back to NONE.
     */
    private static volatile GState previousState = GState.NONE;
    private static SState sState = SState.SNONE;
    /**
     * The GAME_INIT_COMPLETE states call initializeGame2 every frame until this is true. initdb
     * sets it when a location switch reuses locally stored user data, and visitNeighbour clears it
     * so the neighbor's data has to load.
     */
    public static volatile boolean dataLoaded = false;
    /**
     * Any value other than NO_ERROR makes resume hide the connection error pop-up and restart the
     * sync manager.
     */
    public static ConnectionErrorType connectionErrorType = ConnectionErrorType.NO_ERROR;
    public static boolean isPaused = false;
    public static boolean adPause = false; //check if paused through ad fetching.
    public static volatile boolean fyberCall = false;
    /**
     * Stamped at the start of each render call; doPeriodicMaintanence measures its interval from
     * this value.
     */
    public static long renderStartTimeInMillis = System.currentTimeMillis();

    public static FixedStage uiStage;
    public static FluidStage gameStage;
    public static IDeviceApplication deviceApp = null;
    public static NetworkMonitor networkMonitor = null;
    public static AnimalTownNotificationManager atNotificationManager = null;
    public static ServerSyncManager serverSyncManager = null;
    public static IntentSender intentSender = null;
    public static long sessionStartTime = 0l; //in secs
    public static long sessionPauseTime = 0l; //in secs
    /**
     * Reset to zero by resumeProcessing and logAppStartEvents when the gap since sessionPauseTime
     * is larger than GameParameter.sessionResumeThreshold.
     */
    public static long sessionLengthCumulative = 0l; //in secs
    public static LoadingScreen loadingScreen = null;

    /**
     * Holds the epoch seconds at which loading started. resume moves it forward by the time spent
     * paused, and logAppStartEvents turns it into the elapsed load time.
     */
    public static long loadTime;
    /**
     * Set by pause and cleared by resume. dispose also clears it, unless a location switch is
     * running. resume adjusts loadTime only when this is nonzero.
     */
    public static long pauseTime;
    /**
     * Holds the static sprites drawn under the stages in renderStages. It is cleared together with
     * spriteCacheIds on visits and on the way home, and rebuilt in the SPRITE_CACHE_INIT state.
     */
    public static SpriteCache spriteCache;
    public static List<Integer> spriteCacheIds;

    /**
     * Queue of work for the render thread, filled by setRunnable. render runs the oldest entry
     * once per frame, and a full dispose drops the queue.
     */
    public static List<Runnable> runnableQ = null;
    private static CustomSkin skin;
    /**
     * disposeOnFinish sets this back to false, whether or not a location switch is running.
     */
    private static boolean isFueActive = false;

    /**
     * Chooses which metrics event logAppLoadCompleteEvent sends; resetAllFlags sets it back to
     * true on every create.
     */
    public static boolean isNetworkErrorFreeLoad = true;

    /**
     * True once the neighbor's town stages are set up. It makes RETURN_HOME_PROCESSING call the
     * stages' return-home hooks, and it selects the neighbor-to-neighbor branch of visitNeighbour.
     */
    public static boolean isNeighborVillage = false;
    /**
     * True from visitNeighbour until the DIFF_LOADED_VISTING_NEIGHBOR step. While it is true,
     * initdb asks for a NEIGHBOR_VISIT diff.
     */
    public static boolean isVisitingNeighbor = false;
    public static SocialNeighbor visitingNeighbor = null;
    /**
     * create sets this only for a launch that is neither a location switch nor a neighbor visit.
     * It gates the load-time measurement and handleUnprocessedTransactions.
     */
    public static boolean isCreatedFirstTime;
    public static final int SPRITE_CACHE_BUFFER_SIZE = 500;

    public static boolean clearPreferenceAndUserDataOnExit = false;
    /**
     * When this is set, the first render step clicks the social HUD button once and then clears
     * it.
     */
    public static String requestId;
    /**
     * When this is set, pause exits the app, except during a location switch or while another
     * activity has been started. Every pause clears the flag at its end.
     */
    public static volatile boolean copyGameDbWithServiceDbOnNextSession = false;
    /**
     * Updated by onWindowFocusChanged; shouldPlaySound reads only this flag.
     */
    public static boolean isFocused = true;

    /**
     * Created in initialize and handed out by getTimerObject; it is null until initialize runs.
     */
    private static Timer gameGenericTimer;

    /**
     * Placement values passed to deviceApp.fetchAd; resume uses APP_RESUME.
     */
    public enum AdPlacement {
        APP_LAUNCH, APP_RESUME,
        PLAYER_LEVELUP, LOCATION_TRANSIT,
        QUEST_SERIES_COMPLETE, MINIGAME_COMPLETE,
        HELPERS_OCCUPIED, MARKET_NONPURCHASE, SALE_NONCONVERT,
        TEAM_CHALLENGE_COMPLETE;

        /**
         * Returns the constant's name passed through Utilities.toLowerCase.
         */
        @Override
        public String toString() {
            return Utilities.toLowerCase(this.name());
        }

    }

    /**
     * Set once uiStage.afterInitialize(0) returns true in initializeGame2; after that the call is
     * not made again.
     */
    private static boolean isUiStageInitialized = false;
    /**
     * Set once gameStage.afterInitialize returns true. It gates pause and resume of the stages,
     * back-key handling and the stage pauses in visits.
     */
    private static boolean isGameStageInitialized = false;
    /**
     * Counts the calls to initializeStages; it is passed to gameStage.afterInitialize and drives
     * the STAGES_INIT percentages in getProgress.
     */
    private static int initializationIndex = 0;
    /**
     * Starts at the class-load render time, so the first maintenance pass runs one full interval
     * after launch.
     */
    private static long lastMaintanenceTime = renderStartTimeInMillis;

    /**
     * Guards the check-then-add on pendingDownloadCache in updatePendingCache, so two callers
     * can't both pass for the same key.
     */
    private static Object downloadListLock = new Object();
    /**
     * Holds the latest state actions with their timestamps; updateGameState keeps it to at most
     * eleven entries.
     */
    public static Queue<String> gameStateHistory;

    FPSLogger fpsLog;

    private long traceEndTime;
    /**
     * Stops a second session-start event until pause clears this flag again.
     */
    private boolean sessionStartFired = false;
    /**
     * An instance field that create does not reset, so the load-complete event is sent at most
     * once for each KiwiGame object.
     */
    private boolean appLoadCompleteFired = false;

    private int MAX_TRACE_TIME = 1000 * 10;

    /**
     * Set by left control in keyDown and cleared in keyUp; it works as a modifier for the debug
     * key cases.
     */
    boolean controlKeyIsPressed = false;
    /**
     * Set by switchLocation(GameLocation) and cleared by checkPause after the switch runs. While
     * it is true, pause, dispose and create skip their full-session work.
     */
    public boolean isLocationSwitch = false;
    private GameLocation newLocation = GameLocation.DEFAULT;
    /**
     * Becomes true after the first location switch and is never cleared in this class. It makes
     * initdb ask for a LOCATION_SWITCH diff and stops renderStages from sending app-start events
     * again.
     */
    public boolean wasLocationSwitched = false;

    /**
     * Turns the current gState into a loading percentage; any state not listed, including
     * ALL_LOADED and the resume states, counts as 100. For example, GAME_INIT_COMPLETE and
     * GAME_INIT_COMPLETE_VISITING_NEIGHBOR both give 20.
     */
    public static int getProgress() {
        int progress = 0;
        switch (gState) {
            case FIRST_RENDER:
                progress = 0;
                break;
            case PRE_BOOT_INIT:
                progress = 3;
                break;
            case GAME_INIT_START:
                progress = 5;
                break;
            case GAME_INIT_START_DONE:
                progress = 10;
                break;
            case GAME_BOOT_INIT_COMPLETE:
                progress = 15;
                break;
            case GAME_INIT_COMPLETE:
            case GAME_INIT_COMPLETE_VISITING_NEIGHBOR:
                progress = 20;
                break;
            case DIFF_LOADED:
                progress = 35;
                break;
            case DIFF_LOADED_VISTING_NEIGHBOR:
            case UPDATE_AVAILABLE:
                progress = 40;
                break;
            case STAGES_INIT:
                // During stage set-up the bar moves by 5 for each initializeStages call. For
                // example, index 3 gives 55, and index 6 or more gives 70.
                switch (initializationIndex) {
                    case 0:
                        progress = 40;
                        break;
                    case 1:
                        progress = 45;
                        break;
                    case 2:
                        progress = 50;
                        break;
                    case 3:
                        progress = 55;
                        break;
                    case 4:
                        progress = 60;
                        break;
                    case 5:
                        progress = 65;
                        break;
                    default:
                        progress = 70;
                        break;
                }
                break;
            case SPRITE_CACHE_INIT:
                progress = 70;
                break;
            case LOAD_ALL_BLOCKING_STUFF:
                progress = 75;
                break;
            default:
                progress = 100;
        }

        return progress;
    }

    /**
     * Returns "neighbor" when there is no neighbor or no name. Names longer than ten characters
     * are cut to nine characters plus "..": for example, a twelve-character name "abcdefghijkl"
     * becomes "abcdefghi..".
     */
    public static String getVisitingNeighborUserName() {
        String visitingUserName = "neighbor";
        if (KiwiGame.visitingNeighbor != null) {
            visitingUserName = KiwiGame.visitingNeighbor.getNetworkUserName();
            if (visitingUserName == null) {
                visitingUserName = "neighbor";
            } else if (visitingUserName.length() > 10) {
                visitingUserName = visitingUserName.substring(0, 9) + "..";
            }
        }
        return visitingUserName;
    }

    /**
     * deviceApp is static and is used by updateGameState, so this constructor has to run before
     * create or any other lifecycle call.
     */
    public KiwiGame(IDeviceApplication app) {
        KiwiGame.deviceApp = app;
    }

    /**
     * Must be called before the game needs its timer or its network and download configuration.
     * The syncManager argument is not stored here; setServerSyncManager sets it.
     */
    public void initialize(BaseAppBillingManager appBillingManager, ServerSyncManager syncManager,
                           IntentSender intentSender, IAnalyticsTracker analyticsTracker) {
        gameGenericTimer = new Timer();
        KiwiGame.appBillingManager = appBillingManager;
        KiwiGame.intentSender = intentSender;
        KiwiGame.analyticsTracker = analyticsTracker;
        // Passes whatever networkMonitor holds at this moment; the field is only assigned in
        // setServerSyncManager.
        initNetworkConfig();
        initDownloadManagerConfig();
    }

    public void setServerSyncManager(ServerSyncManager syncManager) {
        // Each call replaces the network monitor with a new NetworkMonitorImpl and points
        // ServerApi at the given sync manager.
        KiwiGame.networkMonitor = new NetworkMonitorImpl();
        KiwiGame.serverSyncManager = syncManager;
        ServerApi.setSyncManager(KiwiGame.serverSyncManager);

        // Only the two production server choices read the asset URL from the game parameters.
        if (ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD ||
                ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD_NO_BI) {
            ServerConfig.readAssetURLFromGameparamsForProd();
        }
    }

    /**
     * Stores the preferences statically on User and replaces the notification manager with a new
     * one that wraps the platform manager.
     */
    public void setPreferencesNotificationManager(UserPreference userPreferences,
                                                  GameNotificationManager gameNotificationManager, int adClientType) {
        User.setUserPreferences(userPreferences);
        atNotificationManager = new AnimalTownNotificationManager(gameNotificationManager, adClientType);
    }

    private void initNetworkConfig() {
        Utilities.initNetworkConfig(KiwiGame.networkMonitor, 250,
                9, ServerConfig.BATCHING_ENABLED, ServerConfig.BATCH_REQUESTS_URL);
    }

    private void initDownloadManagerConfig() {
        Utilities.initDownloadManagerConfig(250, 9);
    }

    @Override
    public void create() {
        // The steps run in order. Leftovers from an earlier game are disposed, Config is set up,
        // the action is recorded and the flags are reset before any stage exists.
        Gdx.app.setLogLevel(Config.LOG_LEVEL_2);
        EventLogger.LOADING.debug("ON CREATE KiwiGame Start at " + System.currentTimeMillis());
        EventLogger.LIFECYCLE.debug("Create at time " + System.currentTimeMillis());
        DisposeHandler.disposeBeforeCreate();
        Config.initialize();
        updateGameState(Config.StateAction.CREATE);
        // Puts gState at FIRST_RENDER and clears isPaused. This is what ends the pause that a
        // location switch sets.
        resetAllFlags();
        loadTime = Utility.getCurrentEpochTime();
        GameAssetManager.TextureAsset.initialize();
        // The fixed stage has to exist first, because the loading screen draws with that stage's
        // sprite batch.
        createFixedStage();
        loadingScreen = new LoadingScreen(uiStage.getSpriteBatch());
        setScreen(loadingScreen);
        // A location switch or a neighbor visit reuses the session, so neither marks a first
        // creation nor starts the database loader again.
        if (!isLocationSwitch && !isVisitingNeighbor) {
            isCreatedFirstTime = true;
        }
        if (!isLocationSwitch && !isVisitingNeighbor) {
            DatabaseLoader.getLoader().initialize();
        }
        // From now on, every touch and key event reaches this class before the stages.
        Gdx.input.setInputProcessor(this);
        Gdx.app.debug("TIMESTAMP (CREATE END) : ", "" + System.currentTimeMillis());
        EventLogger.LOADING.debug("ON CREATE KiwiGame End at " + System.currentTimeMillis());
    }

    @Override
    public void render() {
        KiwiGame.renderStartTimeInMillis = System.currentTimeMillis();
        // Runs at most one queued task per frame, oldest first. This happens before the pause
        // check, so queued work still runs while the game is paused.
        if (runnableQ != null && runnableQ.size() > 0) {
            runnableQ.remove(0).run();
        }
        // While paused, only the screen clear and any pending location switch run.
        if (checkPause()) return;

        // Draws the active screen; during loading this is the loading screen.
        super.render();

        switch (gState) {
            case NONE:
            case FIRST_RENDER:
                // The first state spends one frame doing nothing, so the loading screen is drawn
                // before any boot work starts.
                gState = GState.PRE_BOOT_INIT;
                break;
            case PRE_BOOT_INIT:
                preBootInitialize();
                // The device pre-boot work runs on the render thread and takes exactly one frame.
                gState = GState.GAME_INIT_START;
                break;
            case GAME_INIT_START:
                // initializeGame moves gState on right away, so the worker runnable is handed over
                // only once.
                initializeGame();
                break;
            case GAME_BOOT_INIT_COMPLETE:
                // This state is set by the worker thread partway through its work, so database
                // start-up here overlaps the worker's remaining set-up.
                initializeGame2();
                break;
            case GAME_INIT_COMPLETE:
                // Waits for data, calling initializeGame2 each frame until dataLoaded turns true.
                if (dataLoaded) {
                    gState = GState.DIFF_LOADED;
                } else {
                    initializeGame2();
                }
                break;
            case GAME_INIT_COMPLETE_VISITING_NEIGHBOR:
                if (dataLoaded) {
                    gState = GState.DIFF_LOADED_VISTING_NEIGHBOR;
                } else {
                    initializeGame2();
                }
                break;
            case DIFF_LOADED:
                // render makes no state change here; while the loading screen is still showing, it
                // checks every frame whether to show the update pop-up.
                if (loadingScreen.currentState != LoadingScreen.ScreenState.INACTIVE) {
                    UpdateManager.getInstance().checkAndShowUpdatePopUp();
                }
                break;
            case DIFF_LOADED_VISTING_NEIGHBOR:
                // Both stages switch to the neighbor's town. The visit flag is then turned into
                // the in-neighbor-village flag before the sprite cache is rebuilt.
                uiStage.onVisitingNeighbor();
                gameStage.onVisitingNeighbor();
                isVisitingNeighbor = false;
                isNeighborVillage = true;
                gState = GState.SPRITE_CACHE_INIT;

                break;
            case STAGES_INIT:
                // Stage set-up waits until the loading screen has left its LOGO state.
                if (loadingScreen.currentState == LoadingScreen.ScreenState.LOGO) {
                    break;
                }
                initializeStages();
                break;
            case RETURNING_HOME:
                // Spends one frame before the return-home processing starts.
                gState = GState.RETURN_HOME_PROCESSING;
                break;
            case RETURN_HOME_PROCESSING:
                // The stage hooks run only on the first frame of this state, because the flag is
                // cleared. After that, the state only waits for the texture manager to finish.
                if (isNeighborVillage) {
                    isNeighborVillage = false;
                    uiStage.onReturningHome();
                    gameStage.onReturningHome();
                }
                if (GameAssetManager.TextureAsset.getAssetManager().update())
                    gState = GState.SPRITE_CACHE_INIT;
                break;
            case SPRITE_CACHE_INIT:
                // While initCache returns false, the frame is used to advance the texture and
                // sound loaders instead.
                if (gameStage.initCache()) {
                    gState = GState.LOAD_ALL_BLOCKING_STUFF;
                } else {
                    updateLoaders();
                }
                break;
            case LOAD_ALL_BLOCKING_STUFF:
                // Both asset managers must be done and the worker thread idle. After a visit, the
                // sounds that visitNeighbour paused are resumed.
                if (updateLoaders()) {
                    if (WorkerThread.getInstance().isDone()) {
                        gState = GState.ALL_LOADED;
                        if (isNeighborVillage) {
                            SoundManager.resumeAll();
                        }
                    }
                }
                break;
            case ALL_LOADED:
                // Clears the screen to the current location's background colour.
                clearScreen();
                if (loadingScreen.currentState != LoadingScreen.ScreenState.INACTIVE) {
                    // While the loading screen is still loading, switching or visiting and its bar
                    // is not yet full, the screen is drawn again and the stages are not drawn for
                    // this frame.
                    if ((loadingScreen.currentState == LoadingScreen.ScreenState.LOADING
                            || loadingScreen.currentState == LoadingScreen.ScreenState.SWITCHING
                            || loadingScreen.currentState == LoadingScreen.ScreenState.VISITING)
                            && !loadingScreen.isProgressComplete()) {
                        super.render();
                        break;
                    }
                    // The loading screen is hidden once, on the first frame in which its progress
                    // is complete.
                    loadingScreen.hide();
                }
                renderStages();
                break;
            case RESUMED:
                // Spends one frame before the resume work starts.
                gState = GState.RESUMED_1;
                break;
            case RESUMED_1:
                // The stage and session work that resume leaves to the render thread.
                resumeProcessing();
                gState = GState.RESUMED_2;
                break;
            case RESUMED_2:
                // Returns to ALL_LOADED when both loaders report done.
                if (updateLoaders()) {
                    gState = GState.ALL_LOADED;
                }
                break;
            case RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD:
                // One frame later, the neighbor data wait starts again.
                gState = GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR;
                break;
        }
    }

    @Override
    public void pause() {
        EventLogger.LIFECYCLE.debug("Pause at time " + System.currentTimeMillis());
        updateGameState(Config.StateAction.PAUSE);
        sState = SState.SNONE;
        // Only a fully loaded game is remembered, so resume can skip the reload path.
        if (gState == GState.ALL_LOADED) {
            previousState = gState;
        }
        pauseTime = Utility.getCurrentEpochTime();
        sessionStartFired = false;
        // The stages are paused only after game-stage set-up has finished.
        if (isGameStageInitialized) {
            if (gameStage != null) {
                gameStage.pause();
            }
            if (uiStage != null) {
                uiStage.pause();
            }
        }
        SoundManager.pauseAll();
        // Reminders are scheduled only outside a switch and only once the data has loaded.
        if (!isLocationSwitch && atNotificationManager != null && dataLoaded) {
            atNotificationManager.scheduleGameReminderAlarm(-1, User.getUserPreferences());
            atNotificationManager.scheduleGamePreProgNotification(-1, User.getUserPreferences());
        }
        isPaused = true;
        // Resources are sent only when the game is fully loaded and the monitor shows no
        // connection error.
        if (!isLocationSwitch && networkMonitor != null && !networkMonitor.isConnectionError() && gState == GState.ALL_LOADED) {
            ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
        }
        if (serverSyncManager != null) {
            // The sync manager is forced to sync on every pause, including pauses during a switch.
            serverSyncManager.forceSync();
        }
        if (User.getUserPreferences() != null)
            User.getUserPreferences().put("session_end_time", "" + System.currentTimeMillis());
        // The social refresh flags are skipped while another activity has been started.
        if (User.getUserPreferences() != null && !isLocationSwitch && !deviceApp.getOtherActivityStartedFlag()) {
            User.getUserPreferences().put("refresh_user_social_data", "true");
            User.getUserPreferences().put("socialrefreshtime", "" + System.currentTimeMillis() / 1000l);
        }
        super.pause();
        Log.d("OTHERACTIVITYSTART", deviceApp.getOtherActivityStartedFlag() + "");
        // This exit runs only after the stages and sounds have been paused and the sync has been
        // forced.
        if (!isLocationSwitch && copyGameDbWithServiceDbOnNextSession && deviceApp != null && !deviceApp.getOtherActivityStartedFlag()) {
            deviceApp.exit();
        }
        // Cleared on every pause, whether or not the app exited.
        copyGameDbWithServiceDbOnNextSession = false;

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Sound resumes only when focus is gained while the game is fully loaded; every other case
        // pauses all sounds.
        EventLogger.LIFECYCLE.debug("Window Focus changed to " + hasFocus + " at time " + System.currentTimeMillis());
        KiwiGame.isFocused = hasFocus;
        if (hasFocus && gState == GState.ALL_LOADED) {
            SoundManager.resumeAll();
        } else {
            SoundManager.pauseAll();
        }
    }


    @Override
    public void resume() {
        EventLogger.LIFECYCLE.info("KiwiGame::resume()");
        EventLogger.LIFECYCLE.debug("Resume at time " + System.currentTimeMillis());
        updateGameState(Config.StateAction.RESUME);
        // A fully loaded game takes the short resume path. A neighbor visit that was still waiting
        // for data spends one frame in the resume state and then goes back to that wait.
        if (previousState == GState.ALL_LOADED) {
            gState = GState.RESUMED;
        } else if (gState == GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR) {
            gState = GState.RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD;
        }
        // No resume ad is requested when the pause came from fetching an ad.
        if (isPaused && !adPause)
            KiwiGame.deviceApp.fetchAd(AdPlacement.APP_RESUME);
        isPaused = false;
        // After a first creation, the paused time is removed from the load timing. For example,
        // loadTime 1000 with a pause at 1010 and a resume at 1040 becomes 1030, so the 30 seconds
        // in the background are not counted.
        if (pauseTime > 0) {
            if (KiwiGame.isCreatedFirstTime) {
                loadTime = loadTime + (Utility.getCurrentEpochTime() - pauseTime);
            }
            else{
                loadTime = Utility.getCurrentEpochTime();
            }
        }
        pauseTime = 0;
        super.resume();
        // After a connection error, the error pop-up is hidden and syncing starts again.
        if (!ConnectionErrorType.NO_ERROR.equals(connectionErrorType)) {
            networkMonitor.hideConnectionErrorPopup();
            serverSyncManager.resume(true);
        }
        if (User.getUserPreferences() != null) {
            User.getUserPreferences().put("socialrefreshtime", "" + System.currentTimeMillis() / 1000l);
            User.getUserPreferences().put("maxpushnotificationdaily", "0");
        }
        ContentBundle.updateLiveBundles();

    }

    private void resumeProcessing() {
        // Runs on the render thread one frame after resume. It cancels pending notifications and
        // resumes the stages only once they are set up and the data has loaded.
        Gdx.app.debug("Resume Processing", "Time " + System.currentTimeMillis());
        if (atNotificationManager != null) {
            atNotificationManager.cancelAllNotifications();
        }
        if (isGameStageInitialized && dataLoaded) {
            if (gameStage != null) {
                gameStage.resume();
            }
            if (uiStage != null) {
                uiStage.resume();
            }
        }
        isPaused = false;

        // A long absence counts as a new session. For example, with a threshold of 300 seconds, a
        // pause at 1000 and a resume at 1400 resets the cumulative length and the event manager.
        if ((System.currentTimeMillis() / 1000) - sessionPauseTime > GameParameter.sessionResumeThreshold) {
            sessionLengthCumulative = 0;
            EventManager.reset();
        }

        // An exit pop-up left open from before the pause is stashed.
        PopUp up = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP);
        if (up != null) {
            up.stash(false);
        }
        Gdx.app.debug("Resume Processing", "END Time " + System.currentTimeMillis());
    }

    private void createFixedStage() {
        EventLogger.KIWI_GAME.debug("Initializing the Fixed Stage");
        // PopupGroup is set up together with the UI stage that holds the pop-ups.
        uiStage = new FixedStage(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT, true);
        PopupGroup.initialize();
    }

    private void createFluidStage() {
        // Called by initializeStages on its first step, so the game stage is built in a frame of
        // its own.
        gameStage = new FluidStage(Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT, true);
    }

    private boolean updateLoaders() {
        // Returns true only when both the texture and the sound managers have finished. While
        // textures are still loading, the sound manager is still advanced once, so both make
        // progress every frame.
        if (!GameAssetManager.TextureAsset.getAssetManager().update()) {
            SoundAsset.getAssetManager().update();
            return false;
        }
        if (SoundAsset.getAssetManager().update()) {
            return true;
        }

        return false;
    }

    public void initializeStages() {
        // The first call only builds the game stage. Each later call advances the loaders and
        // passes the next index to afterInitialize until it returns true. For example, if it
        // succeeds at index 3, the index becomes 4 and the state moves to SPRITE_CACHE_INIT.
        if (initializationIndex == 0 && !isGameStageInitialized) {
            EventLogger.LOADING.debug("Stages init Start at " + System.currentTimeMillis());
            createFluidStage();
            initializationIndex++;
            return;
        }
        updateLoaders();
        afterInitializeGameStage();
        initializationIndex++;
        if (isGameStageInitialized) {
            // The temporary user-data wrapper is released once the stages are set up.
            User.userDataWrapper = null;
            EventLogger.LOADING.debug("Stages init END at " + System.currentTimeMillis());
            gState = GState.SPRITE_CACHE_INIT;
        }
    }

    private void afterInitializeGameStage() {
        // Stops after success, so afterInitialize is not called again with higher indexes.
        if (KiwiGame.isGameStageInitialized) return;
        KiwiGame.isGameStageInitialized = gameStage.afterInitialize(initializationIndex);
    }

    private void doPeriodicMaintanence() {
        // Runs at most once every PERIODIC_MAINTANANCE_TIME milliseconds, measured from the
        // frame's start time. Each run disposes unused textures and logs the frame rate.
        if (renderStartTimeInMillis - lastMaintanenceTime < Config.PERIODIC_MAINTANANCE_TIME) {
            return;
        }
        lastMaintanenceTime = renderStartTimeInMillis;

        if (Config.DEBUG) {
            Gdx.app.debug(GameAssetManager.TextureAsset.class.getName(), "Disposing unused Assets......");
        }

        GameAssetManager.TextureAsset.disposeUnusedTextures();
        Gdx.app.log("FPS", "" + Gdx.graphics.getFramesPerSecond());
    }

    public void renderStages() {
        // Draws the loaded town each frame. The first few frames after loading also run the
        // one-time steps set out by SState.
        switch (sState) {
            case SNONE:
            case FIRST_RENDER:
                EventLogger.LOADING.debug("Before First Render Starts at " + System.currentTimeMillis());
                gameStage.firstRender();
                uiStage.firstRender();
                // loadTime is read before logAppStartEvents replaces it with the elapsed duration;
                // in the reverse order this would subtract a duration from the current time.
                int loadSeconds = (int) (Utility.getCurrentEpochTime() - loadTime);

                // App-start events are sent only until the first location switch of this instance.
                if(!wasLocationSwitched) logAppStartEvents();

                // Log location start event after a location switch
                if (previousState != GState.ALL_LOADED &&
                        Config.CURRENT_LOCATION != Config.PREVIOUS_LOCATION) {

                    // After a plain resume, previousState is still ALL_LOADED, so this event is
                    // sent only after a reload in which the location has changed.
                    EventManager.logLocationStartEvent(User.getUserPreferences(), loadSeconds,
                            User.getLevel(DbResource.Resource.XP), (int) sessionStartTime,
                            Config.CURRENT_LOCATION.getName(), Config.PREVIOUS_LOCATION.getName());

                    ServerResponseData startLoadResponseData = new ServerResponseData();
                    EventManager.logMetricsEvent(-1, startLoadResponseData, 0, -1, -1, loadSeconds, -1);
                }

                sState = SState.SECOND_RENDER;
                // A pending request opens the social panel once, through a simulated HUD click.
                if (requestId != null) {
                    uiStage.activeModeHud.click(WidgetId.HUD_SOCIAL_BUTTON);
                    requestId = null;
                }
                EventLogger.LOADING.debug("Before First Render Ends at " + System.currentTimeMillis());
                break;
            case SECOND_RENDER:
                EventLogger.LOADING.debug("Before Second Render Starts at " + System.currentTimeMillis());
                if (Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION) {
                    UserExpansion.debugThings();
                }

                // The device hook runs one frame after the first render, together with the stages'
                // second render.
                KiwiGame.deviceApp.afterFirstRender();
                gameStage.secondRender();
                uiStage.secondRender();
                if (ServerConfig.SAVE_DIFF_DATA_LOCAL) {
                    DiffDataSender.saveDiffDataLocal(User.getUserId(), User.diffData);
                }
                // Sound resumes only once the second frame has been drawn.
                SoundManager.resumeAll();
                sState = SState.THIRD_RENDER;
                EventLogger.LOADING.debug("Before Second Render Ends at " + System.currentTimeMillis());
                break;
            case THIRD_RENDER:
                // Clearing this here means that a later pause stores ALL_LOADED again, and that
                // the next first render is not mistaken for a plain resume.
                previousState = GState.NONE;
                sState = SState.AFTER_THIRD_RENDER;
                break;
        }
        if (sState.equals(SState.AFTER_THIRD_RENDER)) {
            SoundManager.updateAll();
        }

        // Runs every frame, but returns early until the maintenance interval has passed.
        doPeriodicMaintanence();

        //Sprite Cache
        spriteCache.begin();
        // The cached sprites are drawn first, with standard alpha blending, so the game and UI
        // stages drawn afterwards appear on top.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA,
                GL20.GL_ONE_MINUS_SRC_ALPHA);
        for (int i = 0; i < spriteCacheIds.size(); i++) {
            spriteCache.draw(spriteCacheIds.get(i));
        }
        Gdx.gl.glDisable(GL20.GL_BLEND);
        spriteCache.end();

        // Server actions made while the game stage acts are sent in batches.
        serverSyncManager.setForcedBatchMode(true);
        gameStage.act(Gdx.graphics.getDeltaTime());
        if (gameStage.commonLibInitialized) {
            // nextInt(10) gives 0 to 9, and only 9 passes. So, once the common library is ready,
            // about one frame in ten turns batch mode off after the act, until the next frame
            // turns it on again.
            if (rand.nextInt(10) > 8) {
                serverSyncManager.setForcedBatchMode(false);
            }
        }
        gameStage.draw();
        // The UI stage acts and draws after the game stage, so it appears on top.
        uiStage.act(Gdx.graphics.getDeltaTime());
        uiStage.draw();

        // In debug builds, table layout outlines are drawn for both stages.
        if (Config.DEBUG) {
            Table.drawDebug(uiStage);
            Table.drawDebug(gameStage);
        }

        if (Config.SHOW_STATS) {
            uiStage.drawStats();
        }
    }

    private void clearScreen() {
        // Called while paused and in the ALL_LOADED state, so the background always matches the
        // current location.
        Gdx.gl.glClearColor(Config.CURRENT_LOCATION.backgroundColor.r,
                Config.CURRENT_LOCATION.backgroundColor.g,
                Config.CURRENT_LOCATION.backgroundColor.b,
                Config.CURRENT_LOCATION.backgroundColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    private void preBootInitialize() {
        // Runs in the PRE_BOOT_INIT frame, before the worker thread is given any boot work.
        deviceApp.preBootInitialize();
    }

    /**
     * Runs the game initialization on the background worker thread and starts
     * loading the blocking boot assets.
     **/
    private void initializeGame() {
        // Moving the state on at once stops the next frame from handing the worker a second
        // runnable; render has no case for this state, so it just draws while it waits.
        KiwiGame.gState = GState.GAME_INIT_START_DONE;

        WorkerThread.getInstance().setRunnable(new Runnable() {
            @Override
            public void run() {

                //load assets
                EventLogger.LOADING.debug("UiAsset Init Start at " + System.currentTimeMillis());
                UiAsset.initialize();

                EventLogger.LOADING.debug("INIT GAME Start at " + System.currentTimeMillis());

                User.checkAndGetUserId();

                // If boot set-up fails, the runnable returns before any later state is set, which
                // leaves gState at GAME_INIT_START_DONE.
                if (!deviceApp.bootInitializeGame(wasLocationSwitched)) {
                    return;
                }
                deviceApp.initializeGame(wasLocationSwitched);
                // Setting this now lets the render thread start database start-up while the worker
                // finishes the steps below.
                KiwiGame.gState = GState.GAME_BOOT_INIT_COMPLETE;
                EventLogger.LOADING.debug("GAME BOOT INIT GAME Complete at " + System.currentTimeMillis());

                Thread.yield();
                Config.disableSoundPoolForUnsupportedDevices();

                if (atNotificationManager != null)
                    atNotificationManager.cancelAllNotifications();

                // The database, the game settings and the sound manager are set up on the worker
                // before the state is marked complete.
                deviceApp.initDb();

                UserGameSettings.initialize();
                SoundManager.initialize();
                KiwiGame.gState = GState.GAME_INIT_COMPLETE;
                EventLogger.LOADING.debug("INIT GAME Done at " + System.currentTimeMillis());
            }
        });

        // start loading the blocking boot assets
        GameAssetManager.TextureAsset.initBlockingAssetsLoading();
    }

    private void initializeGame2() {
        // Called every frame in the boot and data-wait states; each call runs initdb again until
        // the data has loaded.
        initdb();

        // The UI stage's own set-up is retried each frame until it reports success.
        if (!isUiStageInitialized && uiStage != null) isUiStageInitialized = uiStage.afterInitialize(0);

        updateLoaders();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if ((networkMonitor != null && networkMonitor.isConnectionError()) || KiwiGame.gState == GState.UPDATE_AVAILABLE) {
            if (uiStage != null) {
                return uiStage.touchDown(screenX, screenY, pointer, button);
            }
        }
        // Otherwise, touches are ignored until the game is fully loaded.
        if (!KiwiGame.gState.equals(GState.ALL_LOADED)) {
            return false;
        }

        // The UI stage gets the touch first, and the game stage only sees it when the UI stage did
        // not handle it.
        boolean handled = KiwiGame.uiStage.touchDown(screenX, screenY, pointer, button);
        if (!handled) {
            return gameStage.touchDown(screenX, screenY, pointer, button);
        }
        return handled;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Follows the same rules as touchDown, so a press and its release reach the same stage.
        if ((networkMonitor != null && networkMonitor.isConnectionError()) || KiwiGame.gState == GState.UPDATE_AVAILABLE) {
            if (uiStage != null) {
                return uiStage.touchUp(screenX, screenY, pointer, button);
            }
        }
        if (!KiwiGame.gState.equals(GState.ALL_LOADED)) {
            return false;
        }

        boolean handled = KiwiGame.uiStage.touchUp(screenX, screenY, pointer, button);

        if (!handled) {
            return gameStage.touchUp(screenX, screenY, pointer, button);
        }

        return handled;

    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Drags have no error-state exception, so the UI and game stages only see them once the
        // game is fully loaded.
        if (!KiwiGame.gState.equals(GState.ALL_LOADED))
            return false;
        boolean handled = uiStage.touchDragged(screenX, screenY, pointer);
        if (!handled) {
            return gameStage.touchDragged(screenX, screenY, pointer);
        }
        return handled;

    }

    @Override
    public boolean touchMoved(int screenX, int screenY) {
        // Mouse-move events are always reported as not handled.
        return false;
    }

    private boolean checkPause() {
        // While paused, the screen is cleared each frame. A location switch waiting here runs on
        // the render thread, and its flag is cleared only after the switch returns.
        if (isPaused) {
            clearScreen();
            if (isLocationSwitch) {
                switchLocation();
                isLocationSwitch = false;
            }
        }
        return isPaused;
    }

    private void switchLocation() {
        // Rebuilds the game for another location. The later steps rely on isLocationSwitch still
        // being true, because pause, dispose and create all check it.
        updateGameState(Config.StateAction.SWITCH_LOCATION);
        deviceApp.getCustomLogger().logKeyValuePair("LOCATION_SWITCHING", isLocationSwitch ? "true" : "false");
        String message = "Location Switching : " + isLocationSwitch + " to : " + newLocation;
        deviceApp.leaveBreadCrumbs(message);
        // The load-time measurement restarts, in seconds, for the new location.
        loadTime = System.currentTimeMillis() / 1000;

        if (Config.ENABLE_LOCAL_STORE_USER_DATA)
            User.userData.onLocationSwitch();

        // The rebuild runs pause, then dispose, then create. create also clears isPaused, so the
        // next frames run the loading states again.
        KiwiGame.this.pause();
        KiwiGame.this.dispose();
        KiwiGame.this.create();

        // The location fields change only after create, so the dispose and create above still see
        // the old location as current.
        Config.PREVIOUS_LOCATION = Config.CURRENT_LOCATION;
        Config.CURRENT_LOCATION = newLocation;
        // Set after create, because create replaces loadingScreen with a new object.
        loadingScreen.currentState = LoadingScreen.ScreenState.SWITCHING;

        GameAssetManager.TextureAsset.onLocationSwitch();

        // This makes the coming initdb call ask for a LOCATION_SWITCH diff and stops app-start
        // events from being sent again.
        wasLocationSwitched = true;
    }

    public void switchLocation(GameLocation location) {
        // Only records the request and pauses rendering; checkPause does the switch on the next
        // render call.
        newLocation = location;
        isLocationSwitch = true;
        isPaused = true;
    }

    public void visitNeighbour(SocialNeighbor neighbor) {
        // Moves the game from its current town into a neighbor's town. It hands over to render
        // through GAME_INIT_COMPLETE_VISITING_NEIGHBOR.
        Config.CURRENT_LOCATION = GameLocation.DEFAULT;

        // The user's own data is handed off only when the visit starts from home, and not when
        // moving from one neighbor to another.
        if (!isNeighborVillage) {
            User.userData.onVisitingNeighbor();
        }
        if (!isNeighborVillage) {
            updateGameState(Config.StateAction.VISITING_NEIGHBOR_FROM_HOME);
            EventLogger.LIFECYCLE.debug("Visiting at time " + System.currentTimeMillis() + " Visiting Neighbor: " + neighbor.networkUserId);
            deviceApp.getCustomLogger().logKeyValuePair("Visiting Neighbor", "" + neighbor.networkUserId);
            deviceApp.leaveBreadCrumbs("Visiting Neighbor " + neighbor.networkUserId);
        } else {
            updateGameState(Config.StateAction.VISITING_NEIGHBOR_FROM_NEIGHBOR_HOME);
            EventLogger.LIFECYCLE.debug("Visiting at time " + System.currentTimeMillis() + " Visiting Neighbor: " + neighbor.networkUserId
                    + " From Neighbor: " + visitingNeighbor.networkUserId);
            if (GameParameter.enableAcra) {
                deviceApp.getCustomLogger().logKeyValuePair("Visiting Neighbor", "" + neighbor.networkUserId
                        + " From Neighbor: " + visitingNeighbor.networkUserId);
            }
            deviceApp.leaveBreadCrumbs("Visiting Neighbor " + neighbor.networkUserId
                    + " From Neighbor: " + visitingNeighbor.networkUserId);
        }

        // The list of neighbors still to visit is filled with all neighbors on the first visit,
        // and each visited neighbor is then removed from it.
        if (ActiveModeHud.remainingNeighborsToVisit == null) {
            ActiveModeHud.remainingNeighborsToVisit = new ArrayList<SocialNeighbor>(SocialNeighbor.getAllNeighbors());
        }
        ActiveModeHud.remainingNeighborsToVisit.remove(neighbor);
        KiwiGame.visitingNeighbor = neighbor;

        KiwiGame.isVisitingNeighbor = true;
        // The current stages are paused only if they were fully set up.
        if (isGameStageInitialized) {
            gameStage.pause();
            uiStage.pause();
        }
        DisposeHandler.disposeOnSocialVisiting();
        // Clearing dataLoaded makes render wait in the visiting state until the neighbor's data
        // has loaded.
        dataLoaded = false;
        loadingScreen.currentState = LoadingScreen.ScreenState.VISITING;
        // The cached sprites belong to the town being left; SPRITE_CACHE_INIT builds the cache
        // again for the neighbor's town.
        spriteCacheIds.clear();
        spriteCache.clear();
        // The visit parameters are set to the neighbor's user id and to the batch URL for the
        // neighbor's game id.
        Utilities.initializeFriendVisitParams("" + KiwiGame.visitingNeighbor.userId, ServerConfig.getBatchProcessUrlByGameId(KiwiGame.visitingNeighbor.gameId));
        SoundManager.pauseAll();
        KiwiGame.gState = GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR;
    }

    public void returnHome() {
        // Leaves a neighbor's town. It clears the visit list and the neighbor, empties the sprite
        // cache and hands over to render through RETURNING_HOME.
        updateGameState(Config.StateAction.RETURNING_HOME_AFTER_VISIT);
        if (visitingNeighbor != null) {
            EventLogger.LIFECYCLE.debug("Returning home after visit at time " + System.currentTimeMillis()
                    + " Returning home from Neighbor: " + visitingNeighbor.networkUserId);
            deviceApp.getCustomLogger().logKeyValuePair("Returning home from Neighbor", "" + visitingNeighbor.networkUserId);
            deviceApp.leaveBreadCrumbs("Returning home from Neighbor"  + visitingNeighbor.networkUserId);
        }else{
            EventLogger.LIFECYCLE.debug("Returning home after visit at time " + System.currentTimeMillis()
                    + " Returning home from Neighbor: Null");
            deviceApp.getCustomLogger().logKeyValuePair("Returning home from Neighbor ", "Null");
            deviceApp.leaveBreadCrumbs("Returning home from Neighbor Null");
        }
        ActiveModeHud.remainingNeighborsToVisit = null;
        visitingNeighbor = null;
        if (isGameStageInitialized) {
            gameStage.pause();
            uiStage.pause();
        }
        DisposeHandler.disposeOnSocialVisiting();
        spriteCacheIds.clear();
        spriteCache.clear();
        loadingScreen.currentState = LoadingScreen.ScreenState.VISITING;

        KiwiGame.gState = GState.RETURNING_HOME;
    }

    private void refresh() {
        // Tears the game down completely and builds it again; it is reached with control and R.
        // disposeOnDestroy also drops the skin, the device app and the queued work.
        uiStage.clear();
        gameStage.clear();
        pause();
        dispose();
        disposeOnDestroy();

        isGameStageInitialized = false;
        isUiStageInitialized = false;
        initializationIndex = 0;

        create();
    }

    @Override
    public boolean keyDown(int keycode) {
        switch (keycode) {
            case Input.Keys.HOME:
                deviceApp.onHomePressed();
                break;
            case Input.Keys.BACK:
            case Input.Keys.DEL:
                // Back and delete act only after the game stage is set up. The web view is stashed
                // either way. When no device pop-up is visible, the pop-up group handles the key
                // first, and only if it declines does the exit pop-up open, with this class as its
                // listener.
                if (isGameStageInitialized) {
                	if (deviceApp.getPopUpVisibility() > 0) {
                        deviceApp.stashWebView();
                    } else {
                        deviceApp.stashWebView();
                        if (!PopupGroup.getInstance().onBackPressed()) {
                            uiStage.showExitPopUp(this);
                        }
                    }
                }
                break;
            // The cases that follow act only while left control is held.
            case Input.Keys.CONTROL_LEFT:
                controlKeyIsPressed = true;
                break;
            case 244:
                if (controlKeyIsPressed) {
                    switchLocation(GameLocation.SNOW);
                }
                break;
            case 245:
                if (controlKeyIsPressed) {
                    switchLocation(GameLocation.DEFAULT);
                }
                break;
            case Input.Keys.S:
                if (controlKeyIsPressed) {
                    deviceApp.onPowerButtonPressed();
                }
                break;
            case Input.Keys.DPAD_DOWN:
                if (controlKeyIsPressed) {
                    gameStage.deltaZoomOut();
                }
                break;
            case Input.Keys.DPAD_UP:
                if (controlKeyIsPressed) {
                    gameStage.deltaZoomIn();
                }
                break;
            case Input.Keys.F:
                if (controlKeyIsPressed) {
                    QAConsole.setQuests("off");
                }
                break;
            case Input.Keys.R:
                if (controlKeyIsPressed) {
                    refresh();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Releasing left control ends the modifier. Menu toggles the settings pop-up once the game
        // stage is set up.
        switch (keycode) {
            case Input.Keys.CONTROL_LEFT:
                controlKeyIsPressed = false;
                break;
            case Input.Keys.MENU:
                if (isGameStageInitialized) {
                    if (PopUpCallOuts.isSettingsActive()) {
                        PopUpCallOuts.stashSettings();
                    } else {
                        PopUpCallOuts.showSettings();
                    }
                }
                break;
        }

        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        // Typed characters reach the stages only when the game is fully loaded, with the UI stage
        // first.
        if (KiwiGame.gState != GState.ALL_LOADED) {
            return false;
        }
        boolean handled = uiStage.keyTyped(character);
        if (!handled) {
            return gameStage.keyTyped(character);
        }
        return handled;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    public static void disposeOnDestroy() {
        // A full teardown, which also releases the skin, the device app, the purchase DAO and
        // queued work.
        disposeOnFinish(false);
    }

    public static void disposeOnLocationSwitch() {
        // A teardown that keeps the session-wide objects for the next location.
        disposeOnFinish(true);
    }

    public BaseAppBillingManager getAppBillingManager() {
        return appBillingManager;
    }

    @Override
    public void dispose() {
        EventLogger.LIFECYCLE.debug("Dispose at time " + System.currentTimeMillis());
        updateGameState(Config.StateAction.DISPOSE);
        if (atNotificationManager != null) {
            atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.EXIT);
        }
        deviceApp.leaveBreadCrumbs("Dispose called at time: " + System.currentTimeMillis());
        super.dispose();
        if (!isLocationSwitch) {
            pauseTime = 0l;
            sessionPauseTime = 0l;
        }
        // The notification manager records the game as closed before the shared objects are
        // released.
        KiwiGame.disposeOnFinish(isLocationSwitch);
    }

    private static void resetAllFlags() {
        // Called by every create, so each build starts at FIRST_RENDER with no stage set up and
        // nothing paused.
        dataLoaded = false;
        isPaused = false;
        isGameStageInitialized = false;
        isUiStageInitialized = false;
        initializationIndex = 0;
        isNeighborVillage = false;
        isVisitingNeighbor = false;
        isNetworkErrorFreeLoad = true;
        gState = GState.FIRST_RENDER;
        previousState = GState.NONE;
        sState = SState.SNONE;
    }

    private static class ExitThread extends Thread {
        /**
         * Waits 100 milliseconds on its own thread before asking the device to exit, so the click
         * that started it can return first.
         */
        @Override
        public void run() {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            deviceApp.exit();
        }
    }

    public static void startExitThread() {
        new ExitThread().start();
    }

    private void initdb() {
        // Returns while the client-side id still equals the default id; render calls this again
        // each frame until it changes.
        if (User.getClientSideUserId().equalsIgnoreCase(User.DEFAULT_USER_ID_STRING)) {
            return;
        }
        if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
            // A location switch reuses the locally stored user data and marks it loaded without
            // updating the market. A normal start asks for the market to update.
            if (KiwiGame.loadingScreen.isSwitchingLocation()) {
                ServerConfig.UPDATE_MARKET = false;
                User.userDataWrapper = User.userData;
                KiwiGame.dataLoaded = true;
            } else {
                ServerConfig.UPDATE_MARKET = true;
            }
        }
        // Syncing is resumed before the diff task is fired.
        serverSyncManager.resume(true);

        // A location switch takes precedence over a neighbor visit when choosing the diff
        // operation.
        if (wasLocationSwitched) {
            DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.LOCATION_SWITCH);
        } else if (isVisitingNeighbor) {
            DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.NEIGHBOR_VISIT);
        } else {
            DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.GAME_START);
        }
    }

    public static void handleUnprocessedTransactions() {
        Log.d("IAP_V3 - KiwiGame", "\n handleUnprocessedTransactions called");
        // Runs only for a first creation; a location switch or a visit does nothing here.
        if (!isCreatedFirstTime) {
            return;
        }
        GenericDbHelper.createTableIfNotExists(PlanPurchaseTransaction.class);
        PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
        // The store's owned purchases are read again now that they can be stored and granted: the
        // purchase client's pass at set-up comes while the town is loading.
        if (appBillingManager != null)
            appBillingManager.onActivityResume();
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case YES_BUTTON:
                uiStage.hideExitPopUp();
                startExitThread();
                break;
            case HUD_SWITCH_LOCATION_BUTTON:
                deviceApp.switchLocation(GameLocation.DEFAULT);
                break;
            case CLOSE_BUTTON:
                uiStage.hideExitPopUp();
                break;
        }
    }

    public static void downloadGameAssets(String assetUrl, String fileExt, final String cacheKey, int byteCount, int eventId, boolean sendResponse) {
        // A download starts only for a key that updatePendingCache has just added as pending.
        if (!updatePendingCache(cacheKey)) {
            return;
        }
        deviceApp.downloadAssets(eventId, assetUrl, fileExt, cacheKey, byteCount, sendResponse);
    }

    private static boolean updatePendingCache(String cacheKey) {
        // Returns true only when it has added the key. A key containing "_last" is accepted only
        // if its base zip is already pending. For example, "pack_last1" splits to "pack" and needs
        // "pack.zip" in the cache.
        synchronized (downloadListLock) {
            // a "_last" part is skipped unless its base zip is already pending
            if (cacheKey.contains("_last")
                    && !GameAssetManager.GameFileHandleResolver.pendingDownloadCache.contains(cacheKey)
                    && !GameAssetManager.GameFileHandleResolver.pendingDownloadCache.contains(cacheKey.split("_last")[0].replace("_last", "") + ".zip")) {
                return false;
            }
            //already pending...
            else if (GameAssetManager.GameFileHandleResolver.pendingDownloadCache.contains(cacheKey)) {
                return false;
            }
            //...we're good to update the list.
            else {
                GameAssetManager.GameFileHandleResolver.pendingDownloadCache.add(cacheKey);
            }
        }
        return true;
    }

    public void restartNotificationManager(GameNotificationManager gameNotificationManager, int adClientType) {
        // Replaces the notification manager without changing the stored preferences.
        atNotificationManager = new AnimalTownNotificationManager(gameNotificationManager, adClientType);
    }

    public static CustomSkin getSkin() {
        // The skin is built on first use and kept until processLanguageSwitch or a full dispose
        // releases it.
        if (skin == null) {
            skin = new CustomSkin(Gdx.files.internal(IntlUtils.SKIN_FILE), Gdx.files.internal(IntlUtils.SKIN_IMAGE_FILE));
        }
        return skin;
    }

    public static boolean isFueActive() {
        return isFueActive;
    }

    public static void setFueActive(boolean isFueActive) {
        KiwiGame.isFueActive = isFueActive;
    }

    public static void setFueActive(boolean isFueActive, String storyName) {
        KiwiGame.isFueActive = isFueActive;
    }

    public static void processLanguageSwitch() {
        // The next getSkin call loads the skin again from the IntlUtils files.
        if (skin != null) {
            skin.dispose();
        }
        skin = null;
    }

    private static void updateGameState(Config.StateAction stateAction) {
        // Records each lifecycle action with its time and leaves the same text as a breadcrumb.
        // The oldest entry is dropped only when more than ten are held, so the history holds at
        // most eleven entries.
        if(gameStateHistory == null) {
            gameStateHistory = new LinkedList<String>();
        }
        if(gameStateHistory.size() > 10) {
            gameStateHistory.remove();
        }
        gameStateHistory.add(System.currentTimeMillis() + ": " + stateAction.toString());
        deviceApp.leaveBreadCrumbs("Game State History : " + System.currentTimeMillis() + ": " + stateAction.toString());
    }

    private static void disposeOnFinish(boolean locationSwitch) {
        // Only a full finish releases the skin, the device app, the purchase DAO and the queued
        // work; a location switch keeps them.
        if (!locationSwitch) {
            CustomSkin.disposeOnFinish();
            deviceApp.dispose();
            // the purchase records' DAO is set again when the next town is created; until then the
            // purchase client's pass at set-up finds none rather than the closed database's
            PlanPurchaseTransaction.initializeWithDao(null);
            if (skin != null) {
                skin.dispose();
                skin = null;
            }
            // What this game queued and did not run yet is dropped, or the next game would run it
            // before its data is loaded.
            runnableQ = null;
        }
        // The sprite cache and the pending request are dropped in both cases, because the next
        // build creates its own.
        requestId = null;
        if (spriteCache != null) {
            spriteCache.dispose();
        }
        spriteCache = null;
        KiwiGame.isFueActive = false;

        DisposeHandler.disposeOnFinish(locationSwitch);
        // Only a full finish puts both location fields back to the default.
        if (!locationSwitch) {
            Config.CURRENT_LOCATION = GameLocation.DEFAULT;
            Config.PREVIOUS_LOCATION = GameLocation.DEFAULT;
        }

    }

    public void logAppStartEvents() {

        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        long startTimeOnServer = Utility.getCurrentEpochTimeOnServer();

        sessionStartTime = startTimeOnServer;
        // A gap longer than the resume threshold starts a new session; sessionPauseTime 0 counts
        // as a fresh start. For example, with a threshold of 300, a pause at 1000 and a start at
        // 1200 keep the session going.
        if (startTimeOnServer - sessionPauseTime > GameParameter.sessionResumeThreshold) {
            sessionLengthCumulative = 0l;
        }
        if (KiwiGame.sessionPauseTime == 0 || startTimeOnServer - sessionPauseTime > GameParameter.sessionResumeThreshold)
            this.logSessionStartEvents();

        // Clearing the pause time makes a later call with no pause in between count as a fresh
        // start.
        KiwiGame.sessionPauseTime = 0l;

        EventManager.logAppStartEvent(User.getUserPreferences(), -1, User.getLevel(DbResource.Resource.XP), (int) sessionStartTime);

        //Log balance sheet

        EventManager.logBalanceSheetEvent(User.getLevel(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.GOLD),
                User.getResourceCount(DbResource.Resource.SILVER), User.getResourceCount(DbResource.Resource.AXE), User.getResourceCount(DbResource.Resource.CHEER),
                User.getResourceCount(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.HAPPINESS), "");

        if (Config.fromNotification) {
            EventManager.logNotificationEvent(Config.notificationType, Config.notificationSubType, Config.notificationTitle,
                    "clicked", Config.notificationId, User.getUserPreferences());
            Config.fromNotification = false;
        }

        if (KiwiGame.isCreatedFirstTime) {

            loadTime = Utility.getCurrentEpochTime() - loadTime; //loadTime holds the start time of loading until here.

            if (Config.DEBUG) {
                System.out.println("Game Load Time: " + loadTime + " secs");
            }
            // A load longer than the limit is reported as IGNORE_LOADING_TIME_LIMIT, not as its
            // real length. For example, if the limit were 120 seconds, a load of 150 seconds would
            // send that constant.
            if (loadTime <= Config.MAXIMUM_ACCEPTABLE_LOADING_TIME) {
                logAppLoadCompleteEvent( User.getUserPreferences(), (int)loadTime, User.getLevel(DbResource.Resource.XP), (int)sessionStartTime, null);
            } else {
                logAppLoadCompleteEvent( User.getUserPreferences(), Config.IGNORE_LOADING_TIME_LIMIT, User.getLevel(DbResource.Resource.XP), (int) sessionStartTime, null);
            }
        }


        // The event manager is reset after the start events have been sent.
        EventManager.reset();
    }

    private void logAppLoadCompleteEvent( UserPreference userPreferences, int timeInSeconds, int playerLevel, int sessionStartTime, Map<String, String> additionalAttributes) {
        // Sends the load-complete event and its metrics at most once for each KiwiGame object. A
        // load with a network error adds the network_error tag.
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        if (appLoadCompleteFired) {
            return;
        }
        EventManager.logAppLoadCompleteEvent(User.getUserPreferences(), timeInSeconds,playerLevel, sessionStartTime, additionalAttributes);

        if (isNetworkErrorFreeLoad) {
            ServerResponseData endLoadResponseData = new ServerResponseData();
            EventManager.logMetricsEvent(-1, endLoadResponseData, -1, timeInSeconds, -1, -1, -1);
        } else {
            Map<String, String> networkErrorParams = new HashMap<String, String>();
            networkErrorParams.put(Config.LOAD_TIME_ERROR_TYPE_TAG, "network_error");
            ServerResponseData endLoadResponseData = new ServerResponseData();
            EventManager.logMetricsEvent(-1, endLoadResponseData, -1, timeInSeconds, -1, -1, -1, networkErrorParams);
        }
        appLoadCompleteFired = true;
    }

    private void logSessionStartEvents() {
        // Sends at most one session-start event between pauses, because pause clears
        // sessionStartFired.
        if (sessionStartFired) {
            return;
        }
        EventManager.logSessionStartEvent(User.getUserPreferences(), null);
        sessionStartFired = true;
    }

    public void onDbUpgrade() {
        // Lets the loading screen show its description while the database upgrades.
        loadingScreen.showLoadingDesc();
    }

    public static void setRunnable(Runnable runnable) {
        // The queue is created on first use and emptied one entry per frame by render, on the
        // render thread.
        if (runnableQ == null) {
            runnableQ = new ArrayList<Runnable>();
        }
        runnableQ.add(runnable);
    }

    public static void setRunnable(Runnable runnable, boolean reset) {
        // With reset true, the task is queued for the render thread; otherwise it goes to the
        // worker thread.
        if (reset) {
            setRunnable(runnable);
        } else {
            WorkerThread.getInstance().setRunnable(runnable);
        }
    }

    public static void onSecurityError(final IVerifiable verifiable) {
        // The work is queued for the render thread, so the pop-up is added there. The breadcrumb
        // records the object's hash string, its md5 and its class.
        setRunnable(new Runnable() {
            @Override
            public void run() {
                String errorString = "Verification failed " + ((VerifiableDaoEnabled)verifiable).getMD5HashString() + "\n -----" + VerifiableDaoEnabled.md5(((VerifiableDaoEnabled)verifiable).getMD5HashString()) + "\n-----" + verifiable.getClass();
                EventLogger.DATABASE.debug("Got security error with errorString as " + errorString);
                KiwiGame.deviceApp.leaveBreadCrumbs(errorString);
                PopupGroup.addPopUp(new DBSecurityBreachPopup());
            }
        });
    }

    public static boolean areStagesInitialized() {
        // Reports only the game stage's set-up flag.
        return isGameStageInitialized;
    }

    public static Timer getTimerObject () {
        // Returns null until initialize has run.
        return gameGenericTimer;
    }

    public static boolean isDataLoaded() {
        return dataLoaded;
    }

    @Override
    public void resize(int width, int height) {

    }

    public static boolean shouldPlaySound() {
        // Depends only on window focus.
        if(!isFocused)
            return false;
        return true;
    }
}
