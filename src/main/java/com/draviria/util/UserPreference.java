/*
 * Contract for the player's persistent key-value store and the device details sent with server
 * calls. The common library's Utilities writes user_id, payer_flag and the rooted flag through
 * put, and AndroidGame stores its class names through it.
 */
package com.draviria.util;

/**
 * Persistent key-value preferences of the player plus the device details the server calls send.
 */
public interface UserPreference {

	public String getString(String key);

	public String getString(String key, String defaultValue);

	public void put(String key, String value);

	public void put(String key, boolean value);

	public boolean getBoolean(String key);

	public boolean getBoolean(String key, boolean defaultValue);

	public void remove(String key);

	/**
	 * AndroidGame.onDestroy calls clear when the game asks for its preferences and user data to be
	 * wiped on exit.
	 */
	public boolean clear();

	public void removeAll();

	public String getPrimaryEmail();

	public String getConnectionDetails();

	public String getDeviceManufacturer();

	public String getDeviceModel();

	public String getCarrierName();

	public String getUserLocation();

	public String getDeviceId();

	public String getAndroidId();

	public int getSdkVersion();

	public String getReleaseVersion();

	public String getAppVersion();

	public String getPackageName();

	public String getFBAttributionId();

	public String getMacAddr();

	public String getADID();

	public String getReferrerDetails(String key);

	public String getGooglePlayServicesVersion();

	public boolean getIsLimitTrackingEnabled();

	/**
	 * Records one purchase with its store data, its price and its consumed and processed flags.
	 */
	public void addUnprocessedTransaction(String transactionId, String orderId, String purchaseData, boolean isConsumed,
			boolean isProcessed, String signature, String price, String currency, long priceAmountMicros, long purchaseTime);
}
