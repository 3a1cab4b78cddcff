package com.draviria.backend;

import com.draviria.Log.Log;
import com.draviria.json.JsonWrapper;
import com.draviria.util.ServerResponseData;
import com.draviria.util.Utilities;

import java.lang.reflect.Type;

/**
 * Makes one call to the game server and reads its reply.
 */
public class GameServer {
	private static final String TAG = "KIWI:BACKEND";
	/** user-data diffs are large: they are parsed from the stream into the user-data type */
	private static final String USER_DATA_DIFF_PATH = "/diff/batch_diff_";
	private static final String HEX = "0123456789ABCDEF";

	/**
	 * Returns the parsed reply, or null after telling the notifier of the failure (no reply,
	 * a reply that doesn't parse, or a status other than success).
	 */
	public static GameResponse parseResponse(String url, GameServerNotifier notifier) {
		GameResponse response = null;
		long start = System.nanoTime();
		try {
			url = encodeUrl(url);
			Type userDataType = Utilities.getUserDataWrapperType();
			if (url.contains(USER_DATA_DIFF_PATH) && userDataType != null) {
				response = Utility.readFromUrlStream(url, null, userDataType);
			} else {
				String body = Utility.readFromUrl(url);
				response = JsonWrapper.getInstance().fromJson(body, GameResponse.class);
			}
			ServerResponseData.recordRequest((System.nanoTime() - start) / 1000000);
		} catch (Exception e) {
			Log.e(TAG, "Server call failed for url: " + url, e);
			response = null;
		}
		if (response == null || !response.isSuccess()) {
			Log.d(TAG, "Improper server response for url: " + url + " response: " + response);
			notifier.onGameServerRequestFailure();
			return null;
		}
		return response;
	}

	/**
	 * A notifier that throws must not stop the queue: the error is logged.
	 */
	public static void notifySuccess(GameServerNotifier notifier, GameResponse response) {
		try {
			notifier.onGameServerResponse(response);
		} catch (Exception e) {
			Log.e(TAG, "Notifier failed on response " + response, e);
		}
	}

	/**
	 * The raw reply of the new-user call, or null when the call fails.
	 */
	public static String generateUserId(String url) {
		try {
			return Utility.readFromUrl(encodeUrl(url), null, false);
		} catch (Exception e) {
			Log.e(TAG, "New user call failed for url: " + url, e);
			return null;
		}
	}

	/**
	 * Values are put into urls as they are. Characters a url can't carry (spaces, quotes, braces,
	 * non-ASCII, a '%' that starts no escape) are %-encoded, so the server gets every parameter.
	 */
	public static String encodeUrl(String url) {
		if (url == null)
			return null;
		StringBuilder sb = null;
		byte[] bytes = null;
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			boolean keep = c > 32 && c < 127 && " \"<>\\^`{|}#".indexOf(c) < 0;
			if (c == '%')
				keep = i + 2 < url.length() && HEX.indexOf(Character.toUpperCase(url.charAt(i + 1))) >= 0 && HEX.indexOf(Character.toUpperCase(url.charAt(i + 2))) >= 0;
			if (keep) {
				if (sb != null)
					sb.append(c);
				continue;
			}
			if (sb == null)
				sb = new StringBuilder(url.substring(0, i));
			int end = i + 1;
			if (Character.isHighSurrogate(c) && end < url.length())
				end++;
			try {
				bytes = url.substring(i, end).getBytes("UTF-8");
			} catch (java.io.UnsupportedEncodingException e) {
				bytes = new byte[] { '?' };
			}
			for (byte b : bytes)
				sb.append('%').append(HEX.charAt((b >> 4) & 0xF)).append(HEX.charAt(b & 0xF));
			i = end - 1;
		}
		return sb == null ? url : sb.toString();
	}
}
