/*
 * Reads per-app-store keys from the build environment properties loaded by the base helper. Each
 * lookup tries the most specific property name first and falls back to a broader one.
 */
package com.draviria.wabeta;

import android.content.Context;

import com.draviria.util.BuildEnvHelper;

/** Custom BuildEnvHelper that looks under an "<appstore>.<buildEnvType>.bugsense_key"
 *  property for the bug sense key, falling back to "<appstore>.bugsense_key".
 */
public class CustomBuildEnvHelper extends BuildEnvHelper {
    private static final String BUILD_ENV_BUGSENSE_KEY = "bugsense_key";
    private static final String BUILD_ENV_TAPJOY_APP_SDK_KEY = "tapjoy_app_sdk_key";

    public CustomBuildEnvHelper(String configFile, Context context) {
        super(configFile, context);
    }

    /**
     * With appstore A and build type T, the lookup tries "A.T.<key>" and then "A.<key>". It
     * returns null when neither property exists.
     */
    public String getBugSenseKey() {
        String appstore = getAppstoreName();
        String buildEnvType = getBuildEnvType();

        String mainKey = appstore + "." + buildEnvType + "." + BUILD_ENV_BUGSENSE_KEY;
        String defaultKey = appstore + "." + BUILD_ENV_BUGSENSE_KEY;
        return buildEnvProps.getProperty(mainKey, buildEnvProps.getProperty(defaultKey));
    }
    
    /**
     * The fallback here drops the appstore prefix altogether and uses the bare key constant as the
     * property name.
     */
    public String getTapjoyAppSDKKey() {
        String appstore = getAppstoreName();

        String mainKey = appstore + "." + BUILD_ENV_TAPJOY_APP_SDK_KEY;
        return buildEnvProps.getProperty(mainKey,
                                         buildEnvProps.getProperty(BUILD_ENV_TAPJOY_APP_SDK_KEY));
    }
}
