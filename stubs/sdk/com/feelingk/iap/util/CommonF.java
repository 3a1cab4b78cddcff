// Stand-in for the com.feelingk.iap utility class: only its logger is used.
package com.feelingk.iap.util;

import android.util.Log;

public class CommonF {
	public static final Logger LOGGER = new Logger();

	public static class Logger {

		public void i(String tag, String msg) {
			Log.i(tag, msg);
		}
	}
}
