/*
 * Holds a user's notification throttle time and volume, both set by the constructor and readable
 * and writable through accessors. The daily notification count and last notification time keep
 * their default of zero.
 */
package com.draviria.notifications;

public class UserNotificationPreferences {

    private int throttleTime;
    private int volume;
    private int numberOfNotificationsToday;
    private long lastNotificationTime;

    public UserNotificationPreferences(int throttleTime, int volume) {
        this.throttleTime = throttleTime;
        this.volume = volume;
    }

    public int getThrottleTime() {
        return throttleTime;
    }

    public void setThrottleTime(int throttleTime) {
        this.throttleTime = throttleTime;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
