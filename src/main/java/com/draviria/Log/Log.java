/*
 * Wraps android.util.Log so each message is dropped unless the current LOG_LEVEL accepts its
 * priority. A message that passes goes to logcat and then to writeToFile. setFileLogging sets the
 * path and the on flag together under fileLock. writeToFile takes the same lock, so lines from
 * different threads are never interleaved in the file. File logging has no effect until
 * setFileLogging is called with a path.
 */
package com.draviria.Log;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Level-filtered wrapper over android.util.Log. With file logging on, each message that passes
 * the level is also appended to the log file (the file EventManager.logDetailedCrashLog sends).
 */
public class Log {
	/**
	 * Starts at LOG_LVL1, so every priority passes until setLogLevel picks another level.
	 */
	private static LOG_LEVEL logLevel = LOG_LEVEL.LOG_LVL1;
	private static boolean fileLoggingEnabled = false;
	private static String logFilePath = null;
	private static final Object fileLock = new Object();

	public static void setLogLevel(LOG_LEVEL level) {
		// A null level is ignored, keeping the current one.
		if (level != null)
			logLevel = level;
	}

	/**
	 * File logging stays off without a path.
	 */
	public static void setFileLogging(boolean enabled, String filePath) {
		// The path and the flag change together under fileLock, so a writer holding the lock sees
		// both or neither.
		synchronized (fileLock) {
			logFilePath = filePath;
			// For example, setFileLogging(true, null) leaves the flag false.
			fileLoggingEnabled = enabled && filePath != null;
		}
	}

	public static boolean isFileLoggingEnabled() {
		return fileLoggingEnabled;
	}

	public static void v(String tag, String msg) {
		if (logLevel.isLoggable(android.util.Log.VERBOSE)) {
			// Concatenating with "" turns a null msg into the text "null" before it reaches
			// android.util.Log.
			android.util.Log.v(tag, "" + msg);
			writeToFile("V", tag, msg, null);
		}
	}

	public static void d(String tag, String msg) {
		d(tag, msg, null);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (logLevel.isLoggable(android.util.Log.DEBUG)) {
			android.util.Log.d(tag, "" + msg, tr);
			writeToFile("D", tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if (logLevel.isLoggable(android.util.Log.INFO)) {
			android.util.Log.i(tag, "" + msg);
			writeToFile("I", tag, msg, null);
		}
	}

	public static void w(String tag, String msg) {
		if (logLevel.isLoggable(android.util.Log.WARN)) {
			android.util.Log.w(tag, "" + msg);
			writeToFile("W", tag, msg, null);
		}
	}

	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (logLevel.isLoggable(android.util.Log.ERROR)) {
			android.util.Log.e(tag, "" + msg, tr);
			writeToFile("E", tag, msg, tr);
		}
	}

	private static void writeToFile(String priority, String tag, String msg, Throwable tr) {
		// This check runs without the lock, so calls with file logging off never wait on fileLock.
		if (!fileLoggingEnabled)
			return;
		synchronized (fileLock) {
			// The path is checked again under the lock, since setFileLogging may have changed it
			// after the flag check.
			if (logFilePath == null)
				return;
			PrintWriter out = null;
			try {
				// The file is opened in append mode for each message and closed in finally, so no
				// handle is kept between calls.
				out = new PrintWriter(new FileWriter(logFilePath, true));
				// Locale.ROOT keeps the month, day, 24-hour time and millisecond fields from
				// depending on the device locale.
				String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date());
				// Each line has the form "<time> D/Tag: message", followed by the stack trace when
				// one is given.
				out.println(time + " " + priority + "/" + tag + ": " + msg);
				if (tr != null)
					tr.printStackTrace(out);
			} catch (Exception e) {
				// a failing log file must not break the caller
			} finally {
				if (out != null)
					out.close();
			}
		}
	}
}
