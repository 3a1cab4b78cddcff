/*
 * Reports app sessions to the MobileAppTracker attribution SDK, and does so only on Google builds.
 * It initialises the SDK, keeps its singleton in a static field, links it to the app user, and
 * flags returning users. Outside production it turns on debug mode and duplicates. It then
 * measures a session and hands KiwiGame a Runnable that later supplies the Google advertising id
 * to the same static tracker.
 */
package com.draviria.animaltown.mobileapptrack;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.mobileapptracker.MobileAppTracker;

import java.io.IOException;

public class AppTracker{
	private static MobileAppTracker mobileAppTracker;
	public static void init(final Activity activity, String userId, boolean firstTimeInstall){
		// Non-Google builds return before any SDK call, so the static tracker stays null for them.
		if(!KiwiGame.deviceApp.isGoogleBuild()){
			return;
		}
		System.out.println("advertiserID"+Config.ADVERTISER_ID);
		System.out.println("conversionKey"+Config.CONVERSION_KEY_VALUE);
		System.out.println("MAT-isfirsttime"+firstTimeInstall);
		// MobileAppTracker.init must run before getInstance on the next line.
		MobileAppTracker.init(activity, Config.ADVERTISER_ID, Config.CONVERSION_KEY_VALUE);
		
		mobileAppTracker = MobileAppTracker.getInstance();
		mobileAppTracker.setReferralSources(activity);
	
		
		mobileAppTracker.setUserId(userId); // link installs to app users
		if (!firstTimeInstall) {
			mobileAppTracker.setExistingUser(true); // mark as an existing user
		}
		
		if (!ServerConfig.isProduction()) {
			mobileAppTracker.setDebugMode(true);
			mobileAppTracker.setAllowDuplicates(true);
		}
		// A failed session measurement is only logged, so the advertising-id Runnable below is
		// still registered.
		try {
			mobileAppTracker.measureSession();
		} catch (Throwable e) {
			KiwiGame.deviceApp.logHandledExceptions(new Exception(e));
		}

		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					// If this lookup throws, the exception is printed and the tracker gets no
					// advertising id.
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
					mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(),adInfo.isLimitAdTrackingEnabled());
				} catch (IOException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});

	}

}
