/*
 * ORMLite entity with a string primary key and one text column; BaseDaoEnabled lets a row be
 * written or refreshed through its own DAO.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of special_reminder_notifications: a reminder text for special occasions.
 */
@DatabaseTable(tableName = "special_reminder_notifications")
public class SpecialReminderNotification extends BaseDaoEnabled<SpecialReminderNotification, String> {

	@DatabaseField(columnName = "special_reminder_notification_id", id = true)
	public String id;

	@DatabaseField(columnName = "notification_string")
	public String notificationString;

	/**
	 * ORMLite needs this no-argument constructor to create the object before it fills the fields
	 * from a row.
	 */
	public SpecialReminderNotification() {
	}
}
