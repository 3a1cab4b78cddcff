/*
 * ORMLite row that ties an asset state to notification text. notify schedules a gameplay
 * notification for the state through the static KiwiGame.atNotificationManager, which must be set
 * beforehand, and cancel removes it by id.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.user.User;

@DatabaseTable(tableName = "asset_state_notifications")
public class AssetStateNotification extends BaseDaoEnabled <AssetStateNotification, Integer> {

	@DatabaseField(columnName = "asset_state_notification_id", id = true)
	public  int id;
	
	@DatabaseField(columnName = "asset_state_id", foreign = true, foreignAutoRefresh = true)
	public AssetState assetState;
	
	@DatabaseField(columnName = "notification_string")
	public String notificationString;
	
	public AssetStateNotification(){}
	
	public AssetStateNotification(int id, AssetState assetState){
		this.id = id;
		this.assetState = assetState;
	}
	
	/**
	 * time_ms is cast to int before dividing by 1000, so 45000 ms gives 45 s.
	 */
	public void notify(long time_ms, int notificationId) {
		//when to trigger the notification has to be decided based on when the asset state was entered
		int duration = (int) time_ms/1000;
		// Durations below the user's minimum schedule nothing.
		if(duration >= User.getMinTimeDurationForNotificaton()){
			// The key has the form state name, underscore, state value, which keeps keys for
			// different states of one asset distinct.
			String key = assetState.name+"_"+assetState.state;
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(notificationString, NotificationEventType.ASSET_STATE, key, duration, notificationId);
		}
	}
	
	/**
	 * The notificationId must match the id used when scheduling.
	 */
	public void cancel(int notificationId) {
		KiwiGame.atNotificationManager.cancelNotification(notificationId);
	}
	
	public AssetState getAction(){
		return assetState;
	}
}
