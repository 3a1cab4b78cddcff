/*
 * Application subclass whose annotation sets up ACRA crash reports with a chosen set of fields,
 * including the last 200 timestamped logcat lines, sent to SERVER_LOGGER_URL.
 */
package com.draviria.wabeta;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
		customReportContent = { ReportField.APP_VERSION_NAME,
				ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL,
				ReportField.CUSTOM_DATA, ReportField.STACK_TRACE,
				ReportField.LOGCAT }, formKey = "",
		formUri = KiwiApplication.SERVER_LOGGER_URL, logcatArguments = { "-t", "200", "-v",
				"time" })
public class KiwiApplication extends Application {
	public static final String SERVER_LOGGER_URL = "https://logger.example/at/logger/log";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed in the earliest hook, so classes in secondary dex files can be
		// loaded by the time onCreate runs.
		MultiDex.install(this);
	}

}
