/*
 * Fetches user and market data from the game server as a "diff" request and applies it to the game
 * database and the static User state. A caller fires checkAndFireDiffTask, which records the
 * request as currentDiffOperation and, when market updates are on, builds a query URL in
 * getDiffUrl and sends it through ServerApi with this loader as the notifier. The response arrives
 * in onGameServerResponse, which stores the UserDataWrapper on User, applies it through
 * loadUserWrapperData and updateUserWrapperData, sets KiwiGame.dataLoaded and clears the current
 * operation. One lazily created singleton holds this shared state, and isDiffServiceDisabled picks
 * between the total-diff endpoint with a local transaction write and the user or static diff
 * endpoints.
 */
package com.draviria.animaltown.db.support;

import com.badlogic.gdx.Gdx;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.misc.TransactionManager;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserRequestLog;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.util.WorkerThread;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.GameBatchResponse;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.crashreport.LogEventType;
import com.draviria.json.JsonWrapper;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseLoader implements GameServerNotifier{
    private static String TAG = "AnimalTown:DatabaseLoader";
    /**
     * The one diff request in flight, or null when none is; set through setCurrentDiffOperation
     * and cleared only after a usable response.
     */
    private DiffOperation currentDiffOperation;
    /**
     * Only GAME_START entries are ever set to true, so the game-start diff fires at most once
     * until initialize clears the map.
     */
    private Map<DiffOperation, Boolean> diffTaskFiredMap = new HashMap<DiffOperation, Boolean>();
    private static DatabaseLoader dbLoader;
    /**
     * Read by isDiffServiceDisabled and reset by initialize; volatile so writes from other threads
     * are seen.
     */
    public volatile boolean updateDiffAtStart = false;
    public volatile boolean isFirstTimePlay = false;

    /**
     * Synchronized so concurrent first calls share one instance; after disposeOnFinish the next
     * call creates a fresh loader.
     */
    public synchronized static DatabaseLoader getLoader(){
        if(dbLoader == null){
            dbLoader = new DatabaseLoader();
        }
        return dbLoader;
    }

    /**
     * Accepts the new operation when none is pending, or clears the slot when given null, and
     * returns true. Repeating the pending operation returns false silently. A different operation
     * while one is pending is logged as inconsistent data; off the PROD server it throws, on PROD
     * it returns false and the new request is dropped.
     */
    private boolean setCurrentDiffOperation(DiffOperation newDiffOperation){
        if((newDiffOperation != null && currentDiffOperation == null) || newDiffOperation == null){
            this.currentDiffOperation = newDiffOperation;
            return true;
        } else if(! newDiffOperation.equals(currentDiffOperation)){
            Exception ex = new Exception("New Diff Call " + newDiffOperation.name() + " made while Old Diff Call " + currentDiffOperation.name() + " is in Progress");
            KiwiGame.deviceApp.getCustomLogger().handleException(ex, LogEventType.INCONSISTENT_DATA_ERROR);
            KiwiGame.deviceApp.logHandledExceptions(ex);
            if(! ServerConfig.usedServer.equals(ServerConfig.IntegratedServer.PROD)) {
                throw new RuntimeException("New Diff Call " + newDiffOperation.name() + " made while Old Diff Call " + currentDiffOperation.name() + " is in Progress");
            }
        }
        return false;
    }

    /**
     * Public entry point for firing a diff. Once data is loaded it does nothing. GAME_START fires
     * only on a first-time game creation, only if not fired before and only if the slot is free.
     * Every other operation fires whenever setCurrentDiffOperation accepts it.
     */
    public synchronized void checkAndFireDiffTask(DiffOperation diffOperation){
        if(diffOperation.equals(DiffOperation.STATIC_ONLY)){
            throw new RuntimeException("Static Diff Call can only be made through StaticDataUpdater");
        }

        if(KiwiGame.isDataLoaded()){
            return;
        }

        if(diffOperation.equals(DiffOperation.GAME_START)){
            if(KiwiGame.isCreatedFirstTime && !getLoader().isDiffTaskFired(diffOperation) && getLoader().setCurrentDiffOperation(diffOperation)){
                EventLogger.LOADING.debug("Diff Call Start at "  +System.currentTimeMillis());
                prepareForDiffCall();
                // Marking GAME_START as fired keeps a later GAME_START call from refiring it even
                // after the response clears currentDiffOperation.
                getLoader().diffTaskFiredMap.put(diffOperation, true);
            }
            return;
        }
        if(getLoader().setCurrentDiffOperation(diffOperation)){
            EventLogger.LOADING.debug("Diff Call Start at "  +System.currentTimeMillis());
            prepareForDiffCall();
        }
    }

    /**
     * Missing keys are stored as false first so the get below never returns null, which would
     * throw when unboxed to boolean.
     */
    private boolean isDiffTaskFired(DiffOperation diffOp){
        if(! diffTaskFiredMap.containsKey(diffOp)){
            diffTaskFiredMap.put(diffOp, false);
        }
        return diffTaskFiredMap.get(diffOp);
    }

    /**
     * Resets the fired map and both flags so GAME_START can fire again; currentDiffOperation is
     * left as it is.
     */
    public void initialize() {
        diffTaskFiredMap.clear();
        isFirstTimePlay =false;
        updateDiffAtStart = false;
    }

    /**
     * With UPDATE_MARKET off no request is sent, and currentDiffOperation stays set because only a
     * response clears it.
     */
    public void prepareForDiffCall(){
        if(ServerConfig.UPDATE_MARKET) {
            getLoader().updateMarket();
        }
    }

    public void updateMarket(){
        // A null URL means there is no user id yet, so no request is sent.
        String diffUrl = getDiffUrl(currentDiffOperation);
        if(diffUrl == null) {
            return;
        }
        // Passing this as the notifier routes the server response back to onGameServerResponse on
        // this instance.
        ServerApi.diffCall(diffUrl, this);
        EventLogger.DIFF_REQUESTS.info(currentDiffOperation.name() + " Diff Task fired");
    }

    @Override
    public synchronized void onGameServerResponse(GameResponse response) {
        // getLoader creates an instance when none exists, so this test ignores responses that
        // reach a loader that was disposed or replaced after the request was sent.
        if(getLoader() == null || this != getLoader() ){
            return;
        }

        EventLogger.DIFF_REQUESTS.info(currentDiffOperation.name() + " Diff Task response received");

        User.userDataWrapper = (UserDataWrapper)response.jsonObject;
        // A null wrapper blocks the game with a server-improper-response connection error and
        // returns before the current operation is cleared.
        if(User.userDataWrapper == null) {
            KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
            return;
        }

        // The request log is updated only after a game-start diff.
        if(currentDiffOperation.equals(DiffOperation.GAME_START)){
            UserRequestLog.afterDiffRequest();
        }
        
        EventLogger.LOADING.debug("Diff Call END at "  +System.currentTimeMillis());
        EventLogger.LOADING.debug("Diff Call UPDATE Start at "  +System.currentTimeMillis());
        User.initializeDaysSincePaymentTimestamp();
        loadUserWrapperData();
        EventLogger.LOADING.debug("Diff Call UPDATE END at "  +System.currentTimeMillis());
        // Set here even when loadUserWrapperData returned early, so later checkAndFireDiffTask
        // calls return at once.
        KiwiGame.dataLoaded = true;
        setCurrentDiffOperation(null);
    }

    /**
     * Non-game-start operations only mark data as loaded. For GAME_START it applies the wrapper
     * through updateUserWrapperData, then performs the optional SD card copies and the
     * location-switch flag.
     */
    private synchronized void loadUserWrapperData() {

        if(User.userDataWrapper == null) {
            Exception ex = new Exception("UserDataWrapper is Null");
            KiwiGame.deviceApp.getCustomLogger().handleException(ex, LogEventType.INCONSISTENT_DATA_ERROR);
            KiwiGame.deviceApp.logHandledExceptions(ex);
            return;
        }

        if(!currentDiffOperation.equals(DiffOperation.GAME_START)){
            KiwiGame.dataLoaded = true;
            return;
        }

        if(!getLoader().updateUserWrapperData()){
            return;
        }

        // Copying the database to the SD card is allowed only against the QA server; any other
        // server throws.
        if (ServerConfig.COPY_DATABASE_TO_SDCARD){
            if(!ServerConfig.isQA()){
                throw new RuntimeException("Copying database from non QA server");
            }

            Utility.copyGameDBToSDCard();
            if(ServerConfig.POPULATE_PENDING_DOWNLOADS){
                UserDownloads.populatePendingDownloadsDB();
            }
            Utility.copyUserTablesDBToSDCard();
        }

        // The server can ask for a database copy through the request log in its response.
        if (User.userDataWrapper != null && User.userDataWrapper.userRequestLog != null
                && User.userDataWrapper.userRequestLog.copyDatabaseToSdcard()) {
            Utility.copyDataBaseDBToSDCard(true);
        }

        KiwiGame.dataLoaded = true;
        // During a location switch with local user storage enabled, UPDATE_MARKET is turned on so
        // the next prepareForDiffCall sends a request.
        if(Config.ENABLE_LOCAL_STORE_USER_DATA && KiwiGame.loadingScreen.isSwitchingLocation()){
            ServerConfig.UPDATE_MARKET = true;
        }
    }

    /**
     * When the diff service is disabled, the whole wrapper is written to the game database in one
     * transaction, its version and server timestamp are saved for the next request, and the game
     * DB is copied to the service DB. User data and security are then initialized, and the
     * remaining setup is queued on the worker thread. It returns true before that queued work
     * runs.
     */
    private boolean updateUserWrapperData() {
        if(User.userDataWrapper == null) {
            return false;
        }
        UserDataWrapper userDataWrapper = User.userDataWrapper;
        // The temporary GAME_DB helper taken here is released only at the end of the worker
        // runnable, so it stays held through the background sanity check and config load.
        KiwiGame.deviceApp.getTempHelper(GenericDbHelper.DbType.GAME_DB, DatabaseLoader.class);
        if(getLoader().isDiffServiceDisabled()){
            try {
                TransactionManager.callInTransaction(AssetHelper.getConnectionSource(GenericDbHelper.DbType.GAME_DB),
                        new GameDBTransactionCallable(userDataWrapper));

                // Read back by getDiffUrl as the user_version parameter of the next request.
                IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValue("", "" + User.userDataWrapper.version);

                EventLogger.DIFF_REQUESTS.info("GAME DB updated with Version : " + User.userDataWrapper.version);
            } catch (SQLException e) {
                e.printStackTrace();
                // A failed transaction is rethrown unchecked, so neither the version nor the
                // timestamp below is saved.
                throw new RuntimeException(e);
            }
            // Sent back to the server as user_market_timestamp by getDiffUrl.
            User.setPreference("user_market_timestamp", String.valueOf(User.userDataWrapper.serverEpochTimeAtSessionStart));
            KiwiGame.deviceApp.copyGameDbToServiceDb();
        }
        KiwiGame.dataLoaded = true;
        if(Config.ENABLE_LOCAL_STORE_USER_DATA){
            User.userData.onInitialization(User.userDataWrapper);
        }

        User.initializeSecurity(userDataWrapper.userCreationtime);

        // Runs after this method returns; shards, install source and the market version log depend
        // on User.userDataWrapper still being set at that time.
        WorkerThread.getInstance().setRunnable(new Runnable() {
            @Override
            public void run() {
                performDbSanity();
                EventLogger.LOADING.debug("Dynamic Game Config Starts at "  +System.currentTimeMillis());
                User.initDynamicGameConfig();
                EventLogger.LOADING.debug("Dynamic Game Config Ends at "  +System.currentTimeMillis());


                User.setUserShards(User.userDataWrapper.userShard, User.userDataWrapper.userSocialShard);
                User.setInstallSourceInfo(User.userDataWrapper.userDetail);
                long marketVersion = MarketVersion.getMarketVersion();
                KiwiGame.deviceApp.releaseTempHelper(GenericDbHelper.DbType.GAME_DB, DatabaseLoader.class);
                KiwiGame.deviceApp.getCustomLogger().logKeyValuePair("Updated_Market_Version", marketVersion + "");
            }
        });
        return true;
    }

    /**
     * Probes the database by reading the level 1 happiness object. An IllegalStateException is
     * rethrown unchecked; any other failure is reported through onDbCorruption.
     */
    public static void performDbSanity(){
        try {
            AssetHelper.getLevelObjectSanity(1, DbResource.Resource.HAPPINESS);
        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof IllegalStateException){
                e.printStackTrace();
                throw new RuntimeException(e);
            }

            KiwiGame.deviceApp.onDbCorruption(e);
        }
    }

    /**
     * Builds the full request URL, or returns null without a user id. The Gson response type, the
     * referrer details and the batch params are set up before the user id check, so they happen
     * even when null is returned.
     */
    public static String getDiffUrl(DiffOperation diffOperation){
        Type userDataWrapperType = new TypeToken<GameBatchResponse<UserDataWrapper>>(){}.getType();
        Utilities.setUserDataWrapperType(userDataWrapperType);
        
        String udid = User.getUserId();

        ServerApi.resetReferrerDetails();
        ServerApi.initializeReferrerDetails();
        Utilities.initializeBatchParams(User.getUserPreferences(), udid);
        if(udid == null || udid.equals("")){
            return null;
        }
        UserPreference prefs = User.getUserPreferences();
        String creationtime = prefs.getString("kiwi_creation_time_007");
        String uts = prefs.getReferrerDetails("utm_source");
        String utc = prefs.getReferrerDetails("utm_campaign");
        String ut_medium = prefs.getReferrerDetails("utm_medium");
        String ut_content = prefs.getReferrerDetails("utm_content");
        String app_version_name = prefs.getAppVersion();
        String device_id = prefs.getDeviceId();
        int os_id = prefs.getSdkVersion();
        String connection_details = prefs.getConnectionDetails();
        String manufacturer = prefs.getDeviceManufacturer();
        String device_model = prefs.getDeviceModel();
        String carrier_name = prefs.getCarrierName();
        String payer_flag = prefs.getString("kiwi_payer_flag_007");
        String user_country = prefs.getUserLocation();
        String android_id = prefs.getAndroidId();
        String potential_hacker = prefs.getString(com.draviria.util.Config.POTENTIAL_HACKER);
        String adid = prefs.getADID();
        String googlePlayServicesVersion = prefs.getGooglePlayServicesVersion();
        boolean isLimitTrackEnabled = prefs.getIsLimitTrackingEnabled();

        int canRecord = Config.canRecord() ? 1 : 0;

        KiwiGame.deviceApp.getCustomLogger().initCustomData(udid, User.getLevel(DbResource.Resource.XP) + "", payer_flag);
        KiwiGame.deviceApp.leaveBreadCrumbs(udid + " is at level " + User.getLevel(DbResource.Resource.XP) + " and payerflag : " + payer_flag);

        String diffUrl = "";
        long currentMarketVersion = MarketVersion.getMarketVersion();
        long currentUserMarketVersion = currentMarketVersion;
        // The stored version is parsed as an int, and the default "-1" means none was saved.
        // Example: market 120 with 115 stored gives version=120&user_version=115; with nothing
        // stored both are 120.
        long lastUserMarketVersion = Integer.parseInt(IUserPrefs.LAST_USER_MARKET_VERSION.getPrefsValue("", "-1"));
        if(lastUserMarketVersion != -1){
            currentUserMarketVersion = lastUserMarketVersion;
            EventLogger.DIFF_REQUESTS.info("LAST_USER_MARKET_VERSION read from preferences as  " + currentUserMarketVersion);
        }
        // A market version of 0 on a non-desktop build without SD copy is reported as DB
        // corruption, and the URL is still built.
        if(currentMarketVersion == 0 && !KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP) && !ServerConfig.COPY_DATABASE_TO_SDCARD){
            Exception e = new Exception("MarketVersion 0");
            KiwiGame.deviceApp.onDbCorruption(e);
        }
        String location = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
        String prevLocation = Utility.toLowerCase(Config.PREVIOUS_LOCATION.name());
        // A neighbor visit uses its own neighbor base URL and parameter set and skips the
        // diff-service check below.
        if(diffOperation.equals(DiffOperation.NEIGHBOR_VISIT)) {
            diffUrl = ServerConfig.getNeighborDiffUrlByGameId(KiwiGame.visitingNeighbor.gameId);
            diffUrl = diffUrl + "user_id=" + KiwiGame.visitingNeighbor.userId + "&friend_id=" + udid +
                    "&network_source=" + KiwiGame.visitingNeighbor.networkSource + "&app_version=" + app_version_name +
                    "&xplatform_support_neighbor_diff_flag=1" + "&friend_game_id=" + Config.GAME_ID + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        } else {
            // For static-only requests the version comes from the static database, with a
            // temporary helper held just for that read.
            if(diffOperation.equals(DiffOperation.STATIC_ONLY)){
                KiwiGame.deviceApp.getTempHelper(GenericDbHelper.DbType.STATIC_DB, DatabaseLoader.class);
                currentMarketVersion = MarketVersion.getMarketVersion(GenericDbHelper.DbType.STATIC_DB);
                KiwiGame.deviceApp.releaseTempHelper(GenericDbHelper.DbType.STATIC_DB, DatabaseLoader.class);
            }
            String hdFlagExt = Config.getHDFlagExt();
            String userShard = prefs.getString("kiwi_user_shard_007");
            String socialUserShard = prefs.getString("kiwi_social_user_shard_007");
            String userMarketTimeStamp = prefs.getString("user_market_timestamp", "0");

            // The query string is built first, and the base URL is prefixed once the endpoint is
            // chosen below.
            diffUrl+= "user_id=" + udid + "&version=" + currentMarketVersion + "&user_version=" + currentUserMarketVersion + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&creation_time=" + creationtime +
                    "&utm_source=" + uts + "&utm_campaign=" + utc + "&utm_medium=" + ut_medium + "&utm_content=" + ut_content + "&app_version=" + app_version_name + "&device_id=" + device_id + "&os_id=" + os_id +
                    "&conn_details=" + connection_details + "&manufacturer=" + manufacturer + "&device_model=" + device_model + "&carrier_name=" + carrier_name + "&payer_flag=" + payer_flag + "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                    "&country=" + user_country + "&android_id=" + android_id + "&location=" + location + "&prevlocation=" + prevLocation + "&potential_hacker=" + potential_hacker + hdFlagExt +
                    "&user_shard=" + userShard + "&user_social_shard=" + socialUserShard + "&flag=" + SocialConfig.NeighBorCompressionFlag + "&user_market_timestamp=" + userMarketTimeStamp +
                    "&adid=" + adid + "&is_limit_track_enabled=" + isLimitTrackEnabled + "&play_services_version=" + googlePlayServicesVersion
                    + "&norratia_enabled=" + canRecord;
            // With the service disabled, only GAME_START and LOCATION_SWITCH are allowed and go to
            // the total-diff URL; every other operation, STATIC_ONLY included, throws.
            if(getLoader().isDiffServiceDisabled()){
                if(diffOperation.equals(DiffOperation.GAME_START) || diffOperation.equals(DiffOperation.LOCATION_SWITCH)) {
                    KiwiGame.deviceApp.getCustomLogger().logKeyValuePair("Current_Market_Version", currentMarketVersion + "");
                    KiwiGame.deviceApp.leaveBreadCrumbs("Current_Market_Version : " + currentMarketVersion);
                    diffUrl = ServerConfig.TOTAL_DIFF_DATA_URL + diffUrl;
                    EventLogger.DIFF_REQUESTS.debug("TOTAL DIFF Request :- " + diffUrl);
                } else {
                    throw new RuntimeException("DatabaseLoader : Diff Service Disabled and " + diffOperation.name() + " call made");
                }
            } else {
                // With the service enabled, game start and location switch use the user diff URL,
                // static-only uses the static diff URL, and anything else throws.
                if(diffOperation.equals(DiffOperation.GAME_START) || diffOperation.equals(DiffOperation.LOCATION_SWITCH)){
                    diffUrl = ServerConfig.USER_DIFF_DATA_URL +  diffUrl;
                    EventLogger.DIFF_REQUESTS.debug("USER DIFF Request :- " + diffUrl);
                } else if(diffOperation.equals(DiffOperation.STATIC_ONLY)){
                    diffUrl = ServerConfig.STATIC_DIFF_DATA_URL +  diffUrl;
                    EventLogger.DIFF_REQUESTS.debug("STATIC URL Request :- " + diffUrl);
                } else {
                    throw new RuntimeException("DatabaseLoader : Cannot Request Unknown Diff Operation : " + diffOperation.name());
                }
            }
        }

        // The compression flags are added to every request except static-only, neighbor visits
        // included.
        if(!diffOperation.equals(DiffOperation.STATIC_ONLY)) {
            if (Config.FIRST_BORDER_DATA_COMPRESSED) {
                diffUrl = diffUrl + "&first_border_data_compressed=1";
            }

            if (Config.STATE_ACTIVITY_START_DATA_COMPRESSED) {
                diffUrl = diffUrl + "&state_activity_start_data_compressed=1";
            }
        }
        return diffUrl;
    }

    /**
     * Reads the stream into memory in 1 KB chunks and decodes it with the platform default
     * charset. On an IOException it prints the trace and returns what was read so far, and the
     * streams are closed only when reading succeeds.
     */
    public static String readTextFile(InputStream inputStream){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] buf = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return outputStream.toString();
    }

    /**
     * Loads the wrapper from the bundled local JSON file instead of the server. The JSONObject
     * only checks that the text parses; a parse failure is printed and loading continues. It then
     * stores the market version and writes the data to GAME_DB.
     */
    public static void loadDBFromLocalFile(UserPreference preferences) {
        String responseStr = null;
        try {
            InputStream inputStream = Gdx.files.internal(ServerConfig.LOCAL_JSON_FILE).read();
            responseStr = readTextFile(inputStream);
            new JSONObject(responseStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Type wrapperType = new TypeToken<GameResponse<UserDataWrapper>>() {}.getType();
        UserDataWrapper jsonObject = (UserDataWrapper) ((GameResponse)JsonWrapper.getInstance().fromJson(responseStr, wrapperType)).jsonObject;
        User.userDataWrapper = jsonObject;
        MarketVersion.updateMarketVersion(User.userDataWrapper.version);
        jsonObject.update(GenericDbHelper.DbType.GAME_DB);
        jsonObject.display();
    }

    /**
     * The checks run in order. Global overrides come first: diff service off, SD copy on, or
     * desktop mode all give true. First play gives false. A STATIC_DIFF_SERVICE_DISABLED game
     * parameter equal to "true", ignoring case, gives true. Otherwise the result is
     * updateDiffAtStart.
     */
    public boolean isDiffServiceDisabled(){
        if(!Config.DIFF_SERVICE_ENABLED || ServerConfig.COPY_DATABASE_TO_SDCARD
                || (KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP))) {
            return true;
        } else if(isFirstTimePlay){
            return false;
        } else {
            if(GameParameter.GameParam.STATIC_DIFF_SERVICE_DISABLED.getValue("false").equalsIgnoreCase("true")){
                return true;
            }

            return updateDiffAtStart && !isFirstTimePlay;
        }
    }

    /**
     * Returns 0 until a response wrapper is stored.
     */
    public static int getProgress() {
        if(User.userDataWrapper == null) {
            return 0;
        }

        return User.userDataWrapper.getProgress();

    }

    /**
     * Request failures are ignored here, so currentDiffOperation stays set after a failure.
     */
    @Override
    public void onGameServerRequestFailure() {
    }

    @Override
    public String updateUserAssetIdInUrl(String requestUrl) {
        return requestUrl;
    }

    /**
     * Drops the singleton; a response that later reaches the old instance fails the identity check
     * in onGameServerResponse.
     */
    public static void disposeOnFinish() {
        dbLoader = null;
    }

    /**
     * STATIC_ONLY is refused by checkAndFireDiffTask; it is accepted only through getDiffUrl.
     */
    public enum DiffOperation{
        GAME_START,
        STATIC_ONLY,
        LOCATION_SWITCH,
        NEIGHBOR_VISIT
    }

    public DiffOperation getCurrentDiffOperation(){
        return currentDiffOperation;
    }
}
