package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of game_reminder_notifications: a text that brings the player back after notificationDelay
 * minutes. The id must parse as an int, it is also the alarm id.
 */
@DatabaseTable(tableName = "game_reminder_notifications")
public class GameReminderNotification extends BaseDaoEnabled<GameReminderNotification, String> {

	@DatabaseField(columnName = "game_reminder_notification_id", id = true)
	public String id;

	@DatabaseField(columnName = "notification_delay")
	public int notificationDelay;

	@DatabaseField(columnName = "notification_string")
	public String notificationString;

	public GameReminderNotification() {
	}

	public GameReminderNotification(String id, int notificationDelay, String notificationString) {
		this.id = id;
		this.notificationDelay = notificationDelay;
		this.notificationString = notificationString;
	}
}
