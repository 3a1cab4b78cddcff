package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Helper;

/**
 * ORMLite row that links an asset, an activity and the helper doing it to the text of their
 * gameplay notification.
 */
@DatabaseTable(tableName = "helper_activity_notifications")
public class HelperActivityNotification extends BaseDaoEnabled <HelperActivityNotification, Integer>{

	@DatabaseField(columnName = "helper_activity_notification_id", id = true)
	public  int id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	public Asset asset;

	@DatabaseField(columnName = "activity_id", foreign = true)
	public Activity activity;

	@DatabaseField(columnName = "helper_id", foreign = true)
	public Helper helper;

	@DatabaseField(columnName = "notification_string")
	public String notificationString;

	public HelperActivityNotification(){}
}
