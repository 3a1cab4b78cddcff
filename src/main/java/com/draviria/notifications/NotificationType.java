package com.draviria.notifications;

import com.draviria.util.Utilities;

/**
 * getName lower-cases and getValue upper-cases through Utilities, so names round-trip through the
 * "notificationType" extra.
 */
public enum NotificationType {
    // Simple portal push notification
    PUSH_NOTIFICATION,
    GAME_REMINDER,
    // Limited Time Game Reminder Notification
    LIMITED_TIME_GAME_REMINDER,
    // Game related notification
    GAME_PLAY,
    GAME_PRE_PROGRAM,
    // Daily Bonus Notification
    DAILY_BONUS,
    SESSION_EVENT,
    CLIENT_SALE_EVENT;
    
    public static final int GAME_REMINDER_NOTIFICATION_ID = 1;
    public static final int LIMITED_REMINDER_NOTIFICATION_ID = 2;
    public static final int PUSH_NOTIFICATION_ID = 3;
    
    /**
     * Reminder types collapse to the fixed IDs 1 and 2, so at most one alarm of each is pending.
     * For example, GAME_REMINDER with id 57 gives 1.
     */
    public static int setAlarmIndex(NotificationType type, int id) {
    	// Reminder types always use a fixed id
    	if(type.equals(NotificationType.GAME_REMINDER)) return GAME_REMINDER_NOTIFICATION_ID;
    	if(type.equals(NotificationType.LIMITED_TIME_GAME_REMINDER)) return LIMITED_REMINDER_NOTIFICATION_ID;
    	// Other types keep the passed id
    	return id;
    }
    
    public String getName() {
        return Utilities.toLowerCase(name());
    }

    public static NotificationType getValue(String name) {
        // An unknown name makes valueOf throw IllegalArgumentException.
        return valueOf(Utilities.toUpperCase(name));
    }
}
