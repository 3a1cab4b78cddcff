/*
 * Holds a database row that links an asset category to a named asset state and a notification
 * text. It schedules or cancels a game-play notification for that state. notify builds the event
 * name from the category name and the state name. It fills the text's bracketed placeholder with
 * the message and schedules it only when the duration reaches the user's minimum. getAssetCategory
 * loads the foreign category on first use.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

import java.sql.SQLException;

@DatabaseTable(tableName = "category_state_notifications")
public class CategoryStateNotification extends BaseDaoEnabled<CategoryStateNotification, Integer> {

    @DatabaseField(id = true, columnName = "category_state_notification_id")
    public int id;

    @DatabaseField(columnName = "asset_category_id", foreign = true)
    public AssetCategory assetCategory;

    @DatabaseField(columnName = "asset_state_name")
    public String assetStateName;

    @DatabaseField(columnName = "notification_string")
    public String notificationString;

    public CategoryStateNotification() {

    }

    /**
     * notificationString is left null, so a notification built from this instance has no text
     * until the field is set.
     */
    public CategoryStateNotification(int id, AssetCategory assetCategory, String assetStateName) {
        super();
        this.id = id;
        this.assetCategory = assetCategory;
        this.assetStateName = assetStateName;
    }

    private String createNotificationString(String str) {

        String notificationStringLocal = notificationString;
        if (notificationStringLocal != null && str != null) {
            // Greedy match: "[" through the last "]" is replaced as one span, so "Your [x] is [y]"
            // with "ready" gives "Your ready".
            notificationStringLocal = notificationStringLocal.replaceAll("\\[.*\\]", str);

        }

        return notificationStringLocal;

    }

    public void notify(String message, long durationInMillis, int notificationId) {

        // Milliseconds are turned into whole seconds before the minimum-duration check, so 4999 ms
        // counts as 4.
        int durationInSeconds = (int) durationInMillis / 1000;
        if (durationInSeconds >= User.getMinTimeDurationForNotificaton()) {

            try {
                // The state name is used as stored, so a null state gives an event name ending in
                // "_null".
                String eventName = getAssetCategory().name + "_" + assetStateName;
                NotificationEventType notType = NotificationEventType.CATEGORY_STATE;

                KiwiGame.atNotificationManager.scheduleGamePlayNotification(createNotificationString(message), notType,
                        eventName, durationInSeconds, notificationId);
            } catch (NullPointerException e) {
                // A missing manager or category is only logged, and the notification is skipped.
                e.printStackTrace();
            }
        }
    }

    public AssetCategory getAssetCategory() {

        // A null name means only the id is loaded. The method refreshes once, and on failure
        // attaches the AssetHelper DAO and refreshes again, logging a second failure.
        if (assetCategory.name == null) {

            try {
                assetCategory.refresh();
            } catch (SQLException e1) {

                e1.printStackTrace();
                assetCategory.setDao(AssetHelper.getAssetCategoriesDao());
                try {
                    assetCategory.refresh();
                } catch (SQLException e2) {
                    e2.printStackTrace();
                }
            }

        }

        return assetCategory;
    }

    /**
     * Expects KiwiGame.atNotificationManager to be set when called.
     */
    public void cancel(int notificationId) {
        KiwiGame.atNotificationManager.cancelNotification(notificationId);
    }

    /**
     * The state name plays the role of the action in this notification type.
     */
    public String getAction() {
        return assetStateName;
    }

    public AssetCategory getTarget() {
        return assetCategory;
    }

}
