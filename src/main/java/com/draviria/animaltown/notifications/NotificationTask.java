package com.draviria.animaltown.notifications;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Schedules and cancels the local notification for an activity that has started. The text comes
 * from the row for the asset itself; when there is none, from the row for its category, with the
 * asset's name put into the category text. Notifications are keyed by the user asset's id.
 */
public class NotificationTask {
	/**
	 * durationMs is the length of the activity that starts now, in milliseconds. Only the asset
	 * types are scheduled here; the category rows are their fallback.
	 */
	public static void notifyAction(NotificationEventType eventType, AssetState state, long durationMs, int notificationId) {
		if (KiwiGame.atNotificationManager == null) {
			return;
		}
		Asset asset = state.getAsset();
		switch (eventType) {
			case ASSET_ACTIVITY:
				AssetActivityNotification assetActivityNotification = AssetHelper.getAssetActivityNotification(asset.id, state.getActivity().id);
				if (assetActivityNotification != null) {
					assetActivityNotification.notify(durationMs, notificationId);
				} else {
					CategoryActivityNotification categoryActivityNotification = AssetHelper.getCategoryActivityNotification(asset.getAssetCategory().id, state.getActivity().id);
					if (categoryActivityNotification != null) {
						categoryActivityNotification.notify(asset.name, durationMs, notificationId);
					}
				}
				break;
			case ASSET_STATE:
				AssetStateNotification assetStateNotification = AssetHelper.getAssetStateNotification(state.id);
				if (assetStateNotification != null) {
					assetStateNotification.notify(durationMs, notificationId);
				} else {
					CategoryStateNotification categoryStateNotification = AssetHelper.getCategoryStateNotification(asset.getAssetCategory().id, state.name);
					if (categoryStateNotification != null) {
						categoryStateNotification.notify(asset.name, durationMs, notificationId);
					}
				}
				break;
		}
	}

	/**
	 * The state the asset moved to may be null (harvested and removed); the notification is found
	 * by its id alone.
	 */
	public static void cancel(NotificationEventType eventType, AssetState state, int notificationId) {
		cancel(notificationId);
	}

	public static void cancel(int notificationId) {
		if (KiwiGame.atNotificationManager != null) {
			KiwiGame.atNotificationManager.cancelNotification(notificationId);
		}
	}
}
