package com.draviria.crashreport;

import com.draviria.Log.Log;
import com.draviria.util.Config;
import com.draviria.util.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Debug data kept in files under Config.EXTERNAL_STORAGE_PATH: the last diff data saved locally
 * (sent to the server's diff logger on request) and the expansion trace (read back into reports
 * of broken borders).
 */
public class DiffDataSender {
	private static final String TAG = "DiffDataSender";
	private static final String DIFF_DATA_FILE = "diffdata.txt";
	private static final String EXPANSION_DEBUG_FILE = "expansiondebug.txt";

	private static File getFile(String name) {
		// not set before the library is initialized
		if (Config.EXTERNAL_STORAGE_PATH == null || Config.EXTERNAL_STORAGE_PATH.length() == 0)
			return null;
		return new File(Config.EXTERNAL_STORAGE_PATH, name);
	}

	private static void writeFile(String name, String data, boolean append) {
		File file = getFile(name);
		if (file == null || data == null)
			return;
		OutputStream out = null;
		try {
			out = new FileOutputStream(file, append);
			out.write(data.getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "Unable to write " + file, e);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	private static String readFile(String name) {
		File file = getFile(name);
		if (file == null || !file.exists())
			return "";
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0)
					break;
				read += n;
			}
			return new String(data, 0, read, "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "Unable to read " + file, e);
			return "";
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	public static void saveDiffDataLocal(String userId, String diffData) {
		if (diffData == null)
			return;
		writeFile(DIFF_DATA_FILE, "user_id=" + userId + "\n" + diffData, false);
	}

	/**
	 * Posts the locally saved diff data (form field diff_data) to url, off the caller's thread.
	 * Nothing is sent when none was saved.
	 */
	public static void sendDiffDataToServer(final String url) {
		final String data = readFile(DIFF_DATA_FILE);
		if (url == null || data.length() == 0)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String postData = "user_id=" + Utilities.encodeForURL(Config.USER_ID) + "&diff_data=" + Utilities.encodeForURL(data);
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
					writer.write(postData);
					writer.close();
					Log.d(TAG, "Diff data sent: " + conn.getResponseCode());
				} catch (Exception e) {
					Log.e(TAG, "Diff data not sent", e);
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		}, TAG).start();
	}

	public static String getExpansionDebugData() {
		return readFile(EXPANSION_DEBUG_FILE);
	}

	/** Replaces the expansion trace with a complete one. */
	public static void refreshExpansionDebugFile(String debugData) {
		writeFile(EXPANSION_DEBUG_FILE, debugData, false);
	}

	/** Adds the changes of one expansion to the trace. */
	public static void saveExpansionDebugData(String debugData) {
		writeFile(EXPANSION_DEBUG_FILE, debugData, true);
	}
}
