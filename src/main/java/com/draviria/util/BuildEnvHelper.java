package com.draviria.util;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the build environment (data/buildenv.properties): the store ("store"), the environment
 * type ("build_env_type") and the server base URLs, "<env>.server_base_url" per environment and
 * "<store>.server_base_url" per store (key names not fixed by the code: chosen here).
 */
public class BuildEnvHelper {
	private static final String TAG = "BuildEnvHelper";
	private static final String KEY_APPSTORE = "store";
	private static final String KEY_BUILD_ENV_TYPE = "build_env_type";
	private static final String KEY_SERVER_BASE_URL = "server_base_url";

	protected Properties buildEnvProps = new Properties();

	/**
	 * Reads the file from the app's assets.
	 */
	public BuildEnvHelper(String configFile, Context context) {
		InputStream is = null;
		try {
			is = context.getAssets().open(configFile);
			buildEnvProps.load(is);
		} catch (Exception e) {
			Log.e(TAG, "Unable to read " + configFile, e);
		} finally {
			close(is);
		}
	}

	/**
	 * Reads the file through libGDX internal files (the app's assets on Android).
	 */
	public BuildEnvHelper(String configFile) {
		InputStream is = null;
		try {
			is = Gdx.files.internal(configFile).read();
			buildEnvProps.load(is);
		} catch (Exception e) {
			Log.e(TAG, "Unable to read " + configFile, e);
		} finally {
			close(is);
		}
	}

	private static void close(InputStream is) {
		try {
			if (is != null)
				is.close();
		} catch (Exception e) {
		}
	}

	public String getProperty(String key) {
		return buildEnvProps.getProperty(key);
	}

	/** "google", "amazon", ... */
	public String getAppstoreName() {
		return buildEnvProps.getProperty(KEY_APPSTORE);
	}

	/** "prod", "qa", "dev", ... */
	public String getBuildEnvType() {
		return buildEnvProps.getProperty(KEY_BUILD_ENV_TYPE);
	}

	public String getServerBaseUrlForEnv(String env) {
		return buildEnvProps.getProperty(env + "." + KEY_SERVER_BASE_URL);
	}

	/** store is "google", "amazon" or "ios" */
	public String getServerBaseUrl(String store) {
		return buildEnvProps.getProperty(store + "." + KEY_SERVER_BASE_URL);
	}
}
