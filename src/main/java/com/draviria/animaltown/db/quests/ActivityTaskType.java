package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.sql.SQLException;

/**
 * <h1>List of all possible task types</h1>
 * Add new task type here to make it available everywhere
 *
 */
public enum ActivityTaskType {
	/**
	 * {@link AssetActivityTask}
	 */
	ASSET_ACTIVITY,

	/**
	 * {@link AssetStateTask}
	 */
	ASSET_STATE,

	/**
	 * {@link AssetStateTask}
	 */
	EXPANSION,

	/**
	 * {@link ResourceActivityTask}
	 */
	RESOURCE_ACTIVITY,

	/**
	 * {@link CollectableActivityTask}
	 */
	COLLECTABLE_ACTIVITY,

	/**
	 * {@link GameEventTask}
	 */
	GAME_EVENT,

	/**
	 * {@link LevelUpTask}
	 */
	LEVEL_UP,

	/**
	 * {@link AssetActivityTask}
	 */
	SPEED_UP,

	/**
	 * {@link WidgetActivityTask}
	 */
	WIDGET_ACTIVITY,

    /**
     * {@link CategoryActivityTask}
     */
	CATEGORY_ACTIVITY,

    /**
     * {@link CategoryStateTask}
     */
	CATEGORY_STATE,
	
	/**
	 * {@link GuidedTask}
	 */
	GUIDED,
	
	/**
	 * {@link AssetInspectTask}
	 */
	ASSET_INSPECT, 
	
	/**
	 * {@link SinkActivityTask}
	 */
	SINK_ACTIVITY,
	
	/**
	 * {@link SocialActivityTask}
	 */
	SOCIAL_ACTIVITY;
	
	/**
	 * Lower case name
	 */
	public String getName() {
		return Utility.toLowerCase(name());
	}

	/**
	 * Get respective {@link IActivityTask} implementation from db with given id
	 */
	public  IActivityTask getActivityTask(int taskId) {
		try {
			switch (this) {
				case ASSET_ACTIVITY:
				case SPEED_UP:
					return AssetHelper.getAssetActivityTaskDao().queryForId(taskId);
	            case ASSET_STATE:
	            case EXPANSION:
	                return AssetHelper.getAssetStateTaskDao().queryForId(taskId);
	            case RESOURCE_ACTIVITY:
	                return AssetHelper.getResourceActivityTaskDao().queryForId(taskId);
	            case GAME_EVENT:
	                return AssetHelper.getGameEventTaskDao().queryForId(taskId);
	            case LEVEL_UP:
	                return AssetHelper.getLevelUpTaskDao().queryForId(taskId);
	            case WIDGET_ACTIVITY:
	                return AssetHelper.getWidgetActivityTaskDao().queryForId(taskId);
                case GUIDED:
                	return AssetHelper.getGuidedTaskDao().queryForId(taskId);
	            case CATEGORY_ACTIVITY:
	            	return AssetHelper.getCategoryActivityTaskDao().queryForId(taskId);
	            case CATEGORY_STATE:
	            	return AssetHelper.getCategoryStateTaskDao().queryForId(taskId);
	            case COLLECTABLE_ACTIVITY:
	            	return AssetHelper.getCollectableActivityTaskDao().queryForId(taskId);
	            case ASSET_INSPECT:
	            	return AssetHelper.getAssetInspectTaskDao().queryForId(taskId);
	            case SINK_ACTIVITY:
	            	return AssetHelper.getSinkActivityTaskDao().queryForId(taskId);
	            case SOCIAL_ACTIVITY:
	            	return AssetHelper.getSocialActivityTaskDao().queryForId(taskId);
	            default:
	                break;
        	}
		} catch (SQLException e) {
			EventLogger.QUESTS.error("Failed to get activity task", e);
		}
		return null;
	}
}
