/*
 * ORMLite row that links an asset and an activity to notification text. When the activity starts,
 * notify turns its run time into seconds. If that meets the user's minimum, it schedules a
 * gameplay notification through the static KiwiGame.atNotificationManager, keyed by asset name and
 * activity action. Scheduling and cancelling both require that manager to be set.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.user.User;

@DatabaseTable(tableName = "asset_activity_notifications")
public class AssetActivityNotification extends BaseDaoEnabled <AssetActivityNotification, Integer>{

	@DatabaseField(columnName = "asset_activity_notification_id", id = true)
	public  int id;
	
	@DatabaseField(columnName = "asset_id", foreign = true, foreignAutoRefresh = true)
	public Asset asset;
	
	@DatabaseField(columnName = "activity_id", foreign = true, foreignAutoRefresh = true)
	public Activity activity;	
	
	@DatabaseField(columnName = "notification_string")
	public String notificationString;
	
	/**
	 * ORMLite builds rows through this no-argument constructor.
	 */
	public AssetActivityNotification(){}
	
	public AssetActivityNotification(int id, Asset asset, Activity activity){
		this.id = id;
		this.asset = asset;
		this.activity = activity;
	}

	/**
	 * The cast binds to time_ms before the division, so 90000 ms becomes 90 s.
	 */
	public void notify(long time_ms, int notificationId) {
		//when to trigger the notification has to be decided based on when the asset activity was started	
		int duration = (int) time_ms/1000;
		// Activities shorter than the user's minimum duration get no notification.
		if(duration >= User.getMinTimeDurationForNotificaton()){
			Log.d("Notification", "notification time limit satisfied");
			// The key has the form asset name, underscore, activity action.
			String key = asset.name+"_"+activity.action;
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(notificationString, NotificationEventType.ASSET_ACTIVITY, key, duration, notificationId);
		}
	}
	
	public void cancel(int notificationId) {
		// Cancels by the same id that was given to notify.
		KiwiGame.atNotificationManager.cancelNotification(notificationId);
	}
	
	public Activity getAction(){
		return activity;
	}
	
	public Asset getTarget(){
		return asset;
	}
}
