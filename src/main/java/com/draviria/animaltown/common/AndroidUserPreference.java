/*
 * Holds device and user details as one shared instance, and reads and writes key-value settings in
 * a private SharedPreferences file. getInstance builds the instance, which fills its fields from
 * Utilities in initializeUserPreferences and starts a background thread that fills the static
 * advertising-id fields; the new instance is then handed to User. The put, get and remove methods
 * each open the same preferences file by name, so every entry lives in one store. clear empties
 * that store and drops the instance, so the next getInstance call builds a fresh one.
 */
package com.draviria.animaltown.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.draviria.animaltown.user.User;
import com.draviria.social.facebook.FacebookUtility;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.Map;

public class AndroidUserPreference implements UserPreference
{
    public static String APP_CRASHED                                        = "appcrashed";
    /**
     * Name of the single preferences file that every read and write in this class opens.
     */
    public static String SHARED_PREFS_NAME                                  = "generalPreferences";
	private String appVersion;
    private String connectionDetails;
	private Context context;
	private String deviceId;
	private String androidId;
	private String email;
	private String packageName;
	private String releaseVersion;
	private String deviceManufacturer;
	private String deviceModel;
	private String carrierName;
	private int sdkVersion;

    /**
     * Static, so shared by every instance; written only by the background thread started in
     * initialiseAdidData.
     */
    private static boolean isLimitTrackEnabled;
    private static String adid = null;
    private static String googlePlaysServicesVersion = null;
    
    
    /**
     * Volatile so the spin loop in getADID sees the background thread's write; it turns true only
     * after adid, the tracking flag and the services version have all been set.
     */
    private static volatile boolean isAdIdInitialised        = false;
    /**
     * True while the background thread runs and reset when it ends, so overlapping calls start at
     * most one thread.
     */
    private static boolean isAdIdInitialisationStarted       = false;
    private final static String SALT = "YOUR_SALT_HERE";
    

    /**
     * Synchronized on the class, so the check of the started flag and its setting happen as one
     * step. Returns at once if a thread is already running or adid is already set; otherwise the
     * new thread stores an id built as "NOTFOUND_" followed by the Android id, marks limit
     * tracking as enabled and records the Play services version.
     */
    private static synchronized void initialiseAdidData(final Context context) 
    {
        if( isAdIdInitialisationStarted ) {
            return;
        }
        if(adid == null) {
            isAdIdInitialisationStarted = true;
            isAdIdInitialised = false;
            new Thread( new Runnable(){
                @Override
                public void run() 
                {
                    setADID("NOTFOUND_" + Utilities.getAndroidID(context));
                    setIsLimitTrackingEnabled(true);
                    setGooglePlayServicesVersion(Utilities.getGooglePlayServicesVersion());
                    // Set after the three values, so a reader that sees it true also sees them;
                    // the started flag is then cleared, and because adid is no longer null, later
                    // calls start no new thread.
                    isAdIdInitialised = true;
                    isAdIdInitialisationStarted = false;
                }
            }).start();
        }
    }

	/**
	 * Shared instance; replaced by getInstance and set to null by clear.
	 */
	private static AndroidUserPreference userPreference;


    /**
     * Builds a new instance when none exists or when forceResetPreference is true, replacing the
     * old one, and registers it with User; otherwise returns the existing one. Synchronized so
     * that two threads cannot both build one.
     */
    public static synchronized AndroidUserPreference getInstance(boolean forceResetPreference, Context context) 
	{
        if ((userPreference == null) || forceResetPreference) 
		{
            userPreference = new AndroidUserPreference(context);
            User.setUserPreferences(userPreference);
        }
        return userPreference;
    }

	/**
     * returns user email address.
     *
     * @return user email address.
     */
    @Override
    public String getPrimaryEmail() {
        // Package names containing "amazon" skip the stored lookup and keep the email set from
        // Utilities.getMailId. Otherwise a null, empty or "unknown" email is replaced by the
        // stored "googlemail" entry, or by "unknown" when that entry is absent.
        if (!getPackageName().contains("amazon")) {
            if (!isValidEmail(email)) {
                SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
                email = prefs.getString("googlemail", "unknown");
            }
        }
        return email;
    }

    /**
     * Validates given email
     * @param email
     * @return boolean
     */
    public static boolean isValidEmail(String email) {
        // Any non-empty string other than "unknown" passes; no format check is made.
        if(email == null || email.equals("unknown") || email.isEmpty()){
            return false;
        }
        else{
            return true;
        }
    }

    /**
     * Returns the cached field of the shared instance without the stored-value fallback of
     * getPrimaryEmail, and null when no instance exists.
     */
    public static String getRealEmail()
    {
        if(userPreference != null)
        {
            return userPreference.email;
        }
        return null;
    }

	/**
	 * context must be assigned before initializeUserPreferences runs, because getPrimaryEmail
	 * reads the preferences file through it.
	 */
	public AndroidUserPreference(Context propContext)
	{
		context = propContext;
		initializeUserPreferences(propContext);
        initialiseAdidData(propContext);
	}

	/**
     * Recognize connection details.
     */
    @Override
    public String getConnectionDetails() {
        // Spaces become underscores, so "Wi Fi" is returned as "Wi_Fi"; the field must already be
        // set by initializeUserPreferences for the replace to work.
        return connectionDetails.replace(" ", "_");
    }


    @Override
    public String getDeviceManufacturer() {
        return deviceManufacturer.replace(" ", "_");
    }

    @Override
    public String getDeviceModel() {
        return deviceModel.replace(" ", "_");
    }

    @Override
    public String getCarrierName() {
        return carrierName.replace(" ", "_");
    }

	/**
     * Store preferences
     *
     * @param key
     *            preference type
     * @param value
     *            value to store
     */
    @Override
	public void put(String key, String value)
	{
        // commit writes to storage synchronously before returning, so a read that follows sees the
        // new value.
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
	}

    /**
     * Store preferences
     *
     * @param key
     *            preference type
     * @param value
     *            value to store
     */
    public void put(String key, int value) 
    {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Store preferences
     *
     * @param key
     *            preference type
     * @param value
     *            value to store
     */
    @Override
    public void put(String key, boolean value) 
    {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Get preferences
     *
     * @param key
     *            preference type
     * @param defaultValue
     */
    @Override
    public String getString(String key, String defaultValue) 
    {
        // Any exception while opening or reading, such as a stored value of another type, is
        // printed and the default is returned instead.
        try 
		{
            SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getString(key, defaultValue);
        } 
		catch (Exception e) 
		{
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Get preferences
     *
     * @param key
     *            preference type
     */
    @Override
    public String getString(String key) 
    {
        // Returns null when the key is absent.
        return getString(key, null);
    }
    
    /**
     * Get preferences
     *
     * @param key
     *            preference type
     * @param defaultValue
     */
    public int getInt(String key, int defaultValue) 
    {
        try 
		{
            SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getInt(key, defaultValue);
        } 
		catch (Exception e) 
		{
            e.printStackTrace();
        }
        return defaultValue;
    }
    
    /**
     * Get preferences
     *
     * @param key
     *            preference type
     * @param defaultValue
     */
    @Override
    public boolean getBoolean(String key, boolean defaultValue) 
    {
        try 
		{
            SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getBoolean(key, defaultValue);
        } 
		catch (Exception e) 
		{
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Get preferences
     *
     * @param key
     *            preference type
     */
    @Override
    public boolean getBoolean(String key) 
    {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    /**
     * Returns user location
     */
    @Override
    public String getUserLocation() 
    {
        // A missing country reads as an empty string; spaces become underscores.
        return getString("kiwi_country_name_007", "").replace(" ", "_");
    }

    /**
     * Sets User location
     *
     * @param country
     */
    @SuppressWarnings("unused")
    private void setCountry(String country) 
    {
        // Writes the key that getUserLocation reads.
        put("kiwi_country_name_007", country);
    }

    public void initializeUserPreferences(Context propContext) 
	{
        // The package name is set first because both the branch below and getPrimaryEmail test it.
        setPackageName(propContext.getApplicationContext().getPackageName());
        if (getPackageName().contains("amazon")) {
            setEmail(Utilities.getMailId(propContext));
        } else {
            // On a fresh instance email is still null here, so getPrimaryEmail falls back to the
            // stored "googlemail" value.
            setEmail(getPrimaryEmail());
        }
        setDeviceId(Utilities.getDeviceId(propContext));
        setAppVersion(Utilities.getAppVersion(propContext));
        setConnectionDetails(Utilities.getConnectionDetails(propContext));
        setSdkVersion(Utilities.getSdkVersion());
        setReleaseVersion(Utilities.getReleaseVersion());
        setDeviceManufacturer(Utilities.getDeviceManufacturerDetails());
        setDeviceModel(Utilities.getDeviceModel());
        setCarrierName(Utilities.getCarrierDetails(propContext));
        setAndroidId(Utilities.getAndroidID(propContext));
        
    }

	@Override
    public String getDeviceId() 
	{
        return deviceId;
    }

    @Override
    public String getAndroidId() 
    {
        return androidId;
    }

    @Override
    public int getSdkVersion()
    {
        return sdkVersion;
    }

    @Override
    public String getReleaseVersion() 
    {
        return releaseVersion;
    }

    @Override
    public String getAppVersion() 
    {
        return appVersion;
    }

	@Override
    public String getPackageName() 
	{
        return packageName;
    }

	/**
     * removes the value of the key from preference file
     *
     * @param key
     *            preference type
     */
	@Override
    public void remove(String key) 
	{
        try 
		{
            SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            // Opens an editor only when the key exists, so removing a missing key writes nothing.
            if (prefs.contains(key)) 
			{
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(key);
                editor.commit();
            }
        } 
		catch (Exception e) 
		{
            e.printStackTrace();
        }
    }

    /**
     * Get Facebook Attribution ID
     */
    @Override
    public String getFBAttributionId() 
    {
        try 
		{
            // Any exception from the lookup yields null.
            return FacebookUtility.getAttributionId(context.getContentResolver());
        }
		catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

	@Override
    public boolean clear() 
	{
        try 
		{
            // Removes each stored key through remove, then drops the shared instance and the User
            // data; returns false if any step throws, which can leave only some keys removed.
            SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            Map<String, ?> map = prefs.getAll();
            if (map.size() >= 0) 
			{
                for (Map.Entry<String, ?> entry : map.entrySet()) 
				{
                    remove(entry.getKey());
                }
            }
            // With the instance gone, the next getInstance call builds a new one and registers it
            // again with User.
            userPreference = null;
            User.clearUserData();
            return true;
        } 
		catch (Exception e) 
		{
            e.printStackTrace();
            return false;
        }
    }

    @Override
	public void removeAll() 
	{
    }

    @Override
    public String getMacAddr() 
    {
        // Kept as the result when Utilities.getMacAddr throws; the exception is dropped.
        String macAddress = "UNKNOWN";
        try
        {
            macAddress = Utilities.getMacAddr(context);
        } 
        catch(Exception e) 
        {
        }
        return macAddress;
    }


    @Override
    public String getADID() 
    {
        // Starts the background lookup if adid is not yet set, then waits on it; once adid is set,
        // later calls return at once.
        initialiseAdidData(context);
        while(!isAdIdInitialised); // busy wait until the background thread has set the ADID
        return adid;
    }
    private static void setADID(String adid) 
    {
        AndroidUserPreference.adid = adid;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    private void setAndroidId(String androidId)
    {
        this.androidId = androidId;
    }
    
    public void setAppVersion(String appVersion) 
	{
        this.appVersion = appVersion;
    }

    public void setConnectionDetails(String connectionDetails) 
	{
        this.connectionDetails = connectionDetails;
    }

	public void setPackageName(String packageName) 
	{
        this.packageName = packageName;
    }
    
    public String setReleaseVersion(String releaseVersion) 
	{
        this.releaseVersion = releaseVersion;
        return Build.VERSION.RELEASE;
    }

	public void setSdkVersion(int sdkVersion) 
	{
        this.sdkVersion = sdkVersion;
    }


    @Override
    public String getReferrerDetails(String key)
    {
    	// A missing referrer key reads as "organic"; spaces become underscores.
    	return getString(key, "organic").replace(" ", "_");
    }
    
    public void setDeviceModel(String deviceModel) 
    {
        this.deviceModel = deviceModel;
    }
    
    public void setDeviceManufacturer(String deviceManufacturer) 
    {
        this.deviceManufacturer = deviceManufacturer;
    }
    
    public void setCarrierName(String carrierName) 
    {
        this.carrierName = carrierName;
    }

    /**
     * Reads false until the background thread in initialiseAdidData has run.
     */
    public boolean getIsLimitTrackingEnabled()
    {
        return isLimitTrackEnabled;
    }
    private static void setIsLimitTrackingEnabled(boolean isEnabled) 
    {
        AndroidUserPreference.isLimitTrackEnabled = isEnabled;
    }
    /**
     * null until the background thread in initialiseAdidData has run.
     */
    public String getGooglePlayServicesVersion()
    {
        return googlePlaysServicesVersion;
    }
    private static void setGooglePlayServicesVersion(String googlePlaysServicesVersion)
    {
        AndroidUserPreference.googlePlaysServicesVersion = googlePlaysServicesVersion;
    }

    @SuppressWarnings("static-method")
	public int appMetricSampleSize()
    {
        return 10;
    }
    
    public boolean isPlanPurchaseTransactionEntryExists(String transactionId){
        return false;
    }
    
    public void addUnprocessedTransaction(String transactionId, String orderId,
            String purchaseData, boolean isConsumed, boolean isProcessed,
            String signature, String price, String currency, long priceAmountMicros, long purchaseTime){
        
    }
    
    public void updateProcessedTransactionIsConsumed(String transactionId,
            boolean isPurchaseConsumed){
        
    }
    
    public void updateProcessedTransactionIsProcessed(String transactionId,
            boolean isPurchaseProcess){
        
    }
    
    public void removeProcessedTransaction(String transactionId){
        
    }
    
}
