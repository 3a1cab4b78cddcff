package com.draviria.animaltown.notifications;

import com.draviria.animaltown.util.Utility;

/**
 * Kinds of gameplay notification. The lower-cased name is sent as the notification subtype.
 */
public enum NotificationEventType {
	ASSET_ACTIVITY, ASSET_STATE, CATEGORY_ACTIVITY, CATEGORY_STATE;

	public String getName() {
		return Utility.toLowerCase(name());
	}
}
