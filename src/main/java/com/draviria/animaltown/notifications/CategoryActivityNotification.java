/*
 * Holds a database row that links an asset category to an activity and a notification text, and
 * schedules or cancels a game-play notification for it. notify builds an event name from the
 * category name and the activity action. It fills the text's bracketed placeholder with the given
 * message and passes the result to the game's notification manager, but only when the duration
 * reaches the user's minimum. getAssetCategory and getActivity load the related rows on first use,
 * so notify works on an instance whose foreign fields hold only ids.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

import java.sql.SQLException;

@DatabaseTable(tableName = "category_activity_notifications")
public class CategoryActivityNotification extends BaseDaoEnabled<CategoryActivityNotification, Integer> {

    @DatabaseField(id = true, columnName = "category_activity_notification_id")
    public int id;

    @DatabaseField(columnName = "asset_category_id", foreign = true)
    public AssetCategory assetCategory;

    @DatabaseField(columnName = "activity_id", foreign = true)
    public Activity activity;

    @DatabaseField(columnName = "notification_string")
    public String notificationString;

    /**
     * No-argument constructor that ORMLite uses to build instances when it reads rows.
     */
    public CategoryActivityNotification() {

    }

    /**
     * notificationString stays null here, so notify schedules a null text until that field is set.
     */
    public CategoryActivityNotification(int id, AssetCategory assetCategory, Activity activity) {
        super();
        this.id = id;
        this.assetCategory = assetCategory;
        this.activity = activity;
    }

    private String createNotificationString(String str) {

        String notificationStringLocal = notificationString;
        if (notificationStringLocal != null && str != null) {
            // The pattern is greedy, so everything from the first '[' to the last ']' becomes str:
            // "Your [animal] is ready" with "Cow" gives "Your Cow is ready", and two placeholders
            // collapse into one. replaceAll reads '$' and '\' in str as group references and
            // escapes.
            notificationStringLocal = notificationStringLocal.replaceAll("\\[.*\\]", str);
        }

        return notificationStringLocal;

    }

    public void notify(String message, long durationInMillis, int notificationId) {
        // The duration is compared in whole seconds, so 90500 ms becomes 90.
        int durationInSeconds = (int) durationInMillis / 1000;

        if (durationInSeconds >= User.getMinTimeDurationForNotificaton()) {

            try {
                String eventName = getAssetCategory().name + "_" + getActivity().action;
                NotificationEventType notType = NotificationEventType.CATEGORY_ACTIVITY;
                KiwiGame.atNotificationManager.scheduleGamePlayNotification(createNotificationString(message), notType,
                        eventName, durationInSeconds, notificationId);
            } catch (NullPointerException e) {
                // A missing notification manager or an unloaded related row ends up here, is
                // logged, and no notification is scheduled.
                e.printStackTrace();
            }
        }
    }

    public void cancel(int notificationId) {
        if (KiwiGame.atNotificationManager != null) {
            KiwiGame.atNotificationManager.cancelNotification(notificationId);
        }

    }

    public AssetCategory getAssetCategory() {
        // A null name means the foreign category holds only its id, and refresh loads the rest. If
        // that fails, the DAO from AssetHelper is attached and the refresh is tried once more. A
        // second failure is logged and the partly loaded object is returned.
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

    public Activity getActivity() {
        // Same lazy load as getAssetCategory, triggered when description is null.
        if (activity.description == null) {
            try {
                activity.refresh();
            } catch (SQLException e1) {
                e1.printStackTrace();
                activity.setDao(AssetHelper.getActivityDao());
                try {
                    activity.refresh();
                } catch (SQLException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return activity;
    }

    /**
     * Unlike getActivity, this returns the related row as stored, without loading it.
     */
    public Activity getAction() {
        return activity;
    }

    public AssetCategory getTarget() {
        return assetCategory;
    }

}
