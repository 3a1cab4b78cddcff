/*
 * Reports game analytics events and registers the Amazon ad SDK in the Android app. The tracking
 * methods act only when ServerConfig.isProduction() is true. Payer-flag and level-up events go to
 * the private trackGoogleAnalyticsEvent method and write a debug log line, and in-app purchases
 * are printed to standard output. initializeAdNetworks reads the app-store name and, for the
 * Amazon store, posts SDK registration to the supplied Handler.
 */
package com.draviria.game.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.amazon.device.ads.AdRegistration;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.animaltown.AdNetworkConfig;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.util.BuildEnvHelper;

public class AndroidAnalyticsTracker implements IAnalyticsTracker{
    Context ctx;
    BuildEnvHelper buildEnvHelper;
    /**
     * Registration work is posted here, so it runs on this handler's thread rather than the
     * caller's.
     */
    private final Handler handler;
    private static final String APPSTORE_AMAZON = "amazon";
    private static final String APPSTORE_GOOGLE = "google";
    private static final String AMAZON_APP_KEY = "YOUR_AMAZON_APP_KEY";
    private static final String AMAZON_APP_ID = "YOUR_AMAZON_APP_ID";

    /**
     * Nothing is checked here, so buildEnvHelper and handler must be non-null before
     * initializeAdNetworks is called.
     */
    public AndroidAnalyticsTracker(Context ctx, BuildEnvHelper be, Handler handler) {
        this.ctx = ctx;
        this.buildEnvHelper = be;
        this.handler = handler;
    }

    public void destroyTracker() {
        if (!ServerConfig.isProduction()) {
        }
    }

    @Override
    public void trackPageView(String uri) {
    }

    @Override
    public void trackPayerFlag() {
        if (ServerConfig.isProduction()) {
            // The payer flag carries an empty label and value 0, with its category and action
            // taken from AdNetworkConfig.
            trackGoogleAnalyticsEvent(AdNetworkConfig.ANALYTICS_MONETIZATION_CATEGORY, AdNetworkConfig.ANALYTICS_PAYER_FLAG_EVENT, "", 0);
            Log.d("GOOGLE_ANALYTICS", "Logged payer flag event to google analytics");
        }
    }

    @Override
    public void trackLevelUpgrade(int level) {
        if (ServerConfig.isProduction()) {
            // The label carries the level, so level 7 is reported as "Level 7".
            trackGoogleAnalyticsEvent(AdNetworkConfig.ANALYTICS_GAME_PLAY_CATEGORY, AdNetworkConfig.ANALYTICS_LEVEL_EVENT, "Level " + level, 0);
            Log.d("GOOGLE_ANALYTICS", "Logged levelup event to google analytics");
        }
    }

    @Override
    public void trackInappPurchase(String orderId, String itemId , double cost) {
        if (ServerConfig.isProduction()) {
            // This overload reuses itemId as both category and name, so item "gems100" is printed
            // with category and name "gems100".
            trackInappPurchase(orderId, itemId, itemId, cost);
        }
    }

    @Override
    public void trackInappPurchase(String orderId, String category , String name, double cost) {
        if (ServerConfig.isProduction()) {
            System.out.println("google:: in app purchase: " + orderId + " category: " + category + " name: " + name + " cost: " + cost);
            Log.d("GOOGLE_ANALYTICS", "Logged inapp purchase event to google analytics");
        }
    }

    @Override
    public void trackTapjoyTransaction(String offerId, double cost) {
        if (!ServerConfig.isProduction()) {
        }
    }

    // Event reporting is currently disabled; calls are accepted and ignored.
    private void trackGoogleAnalyticsEvent(String category, String action, String label, int value) {
    }

    @Override
    public void onResumeEvents() {
        if ( !ServerConfig.isProduction() ){
        }
    }

    @Override
    public void onPauseEvents() {
        if ( !ServerConfig.isProduction() ) {
        }
    }

    @Override
    public void initializeAdNetworks() {
        // The store name must be non-null because equalsIgnoreCase is called on it, and the
        // comparison ignores case, so "Amazon" also matches.
        String appstoreName = buildEnvHelper.getAppstoreName();

        //register amazon
        if(appstoreName.equalsIgnoreCase(APPSTORE_AMAZON)){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        System.out.println("Register:dummy message");
                        // Logging and testing are switched on and the app key is set before
                        // registerApp is called.
                        AdRegistration.enableLogging(ctx, true);
                        AdRegistration.enableTesting(ctx, true);
                        AdRegistration.setAppKey(ctx, AMAZON_APP_KEY);
                        AdRegistration.registerApp(ctx);

                        System.out.println("Sending: dummy message");
                    } catch (Exception e) {
                        System.out.println("Exception in Amazon Jar");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyEvents() {
        if ( !ServerConfig.isProduction() ) {
        }
    }
}
