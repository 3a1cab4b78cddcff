package com.draviria.social.facebook;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the install attribution id the Facebook app shares through its content provider.
 */
public class FacebookUtility {

	private static final Uri ATTRIBUTION_ID_CONTENT_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
	private static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";

	/**
	 * null when the Facebook app is not installed or has no id.
	 */
	public static String getAttributionId(ContentResolver contentResolver) {
		String[] projection = { ATTRIBUTION_ID_COLUMN_NAME };
		Cursor c = contentResolver.query(ATTRIBUTION_ID_CONTENT_URI, projection, null, null, null);
		if (c == null) {
			return null;
		}
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			return c.getString(c.getColumnIndex(ATTRIBUTION_ID_COLUMN_NAME));
		} finally {
			c.close();
		}
	}
}
