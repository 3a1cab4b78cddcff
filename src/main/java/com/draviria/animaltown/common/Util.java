/*
 * Static helpers that read account, device and app-version details from Android. They substitute
 * "unknown" when the email account or device id is absent, and an empty string when the version
 * lookup fails.
 */
package com.draviria.animaltown.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class Util {

	public static String getMailId(Context ctx) {
		String uId = PrimaryEmailAccount.getPrimaryEmailAccount(ctx);
		if (uId == null)
		{
			uId = "unknown";
		}
		return uId;
	}

	public static String getDeviceId(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId is queried twice, once for the null check and once for the returned value.
		return tm.getDeviceId() == null ? "unknown" : tm.getDeviceId();
	}	

	public static String getAppVersion(Activity activity) {
		String version = "";
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			version = pInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

}
