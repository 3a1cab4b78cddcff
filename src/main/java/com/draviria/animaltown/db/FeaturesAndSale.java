/*
 * Maps one row of the features_and_sales table, keyed by features_and_sale_id, holding a feature
 * or sale with its time window, level and install conditions, cost, quest, reward and notification
 * settings. Time columns are kept as strings, and getSpecialTime reads them as long values through
 * a StringToEpochMap built over this object and four field names. The two duration columns hold
 * hours, which the getters turn into seconds.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.util.StringToEpochMap;

@DatabaseTable(tableName = "features_and_sales")
public class FeaturesAndSale extends BaseDaoEnabled<FeaturesAndSale, Integer> {
	/**
	 * Needed by ORMLite, which constructs rows reflectively before assigning column values.
	 */
	public FeaturesAndSale() {
    }

	@DatabaseField(id = true, columnName = "features_and_sale_id")
	public int id;
	
	@DatabaseField(columnName = "feature_name")
	public String featureName;
	
	@DatabaseField(columnName = "start_time")
	public String startTime=null;
	
	@DatabaseField(columnName = "end_time")
	public String endTime=null;
	
	@DatabaseField(columnName = "delta_duration" )
	public int deltaDuration=0;
	
	@DatabaseField(columnName = "level_trigger_offset_duration" )
	public int levelTriggerOffsetDuration=0;

	@DatabaseField
	public String cost=null;
	
	@DatabaseField
	public String quest=null;
	
	@DatabaseField
	public String reward=null;

	@DatabaseField(columnName = "min_level")
	public int minLevel=0;
	
	@DatabaseField(columnName = "trigger_level")
	public String triggerLevel=null;
	
	@DatabaseField(columnName = "app_version")
	public String appVersion=null;
	
	@DatabaseField(columnName = "install_before_time")
	public String installBeforeTime=null;
	
	@DatabaseField(columnName = "install_after_time")
	public String installAfterTime=null;
	
	@DatabaseField(columnName = "extra_info")
	public String extraInfo=null;
	
	@DatabaseField(columnName = "extra_info_2")
	public String extraInfo2=null;
	
	@DatabaseField(columnName = "notification_enabled" )
	public String notificationEnabled=null;
	
	@DatabaseField(columnName = "notification_delay" )
	public int notificationDelay=0;
	
	@DatabaseField(columnName = "notification_title" )
	public String notificationTitle=null;
	
	@DatabaseField(columnName = "notification_string" )
	public String notificationString=null;
	
	
	@DatabaseField(columnName = "activate_for_both" )
	public int activateForBoth=0;

	@DatabaseField(columnName = "priority" )
	public int priority;
	
	/**
	 * Each constant equals the name of a field of this class and is one of the four names given to
	 * timesMap; getSpecialTime passes its argument straight to that map.
	 */
	public static final String INSTALL_BEFORE="installBeforeTime";
	public static final String INSTALL_AFTER="installAfterTime";
	public static final String END_DATE="endTime";
	public static final String START_DATE="startTime";
	/**
	 * Created during construction from a reference to this object, at a point where all four time
	 * fields are still null.
	 */
	private StringToEpochMap timesMap=new StringToEpochMap(this,START_DATE,END_DATE,INSTALL_BEFORE,INSTALL_AFTER);

	public long getSpecialTime(String name){
		return timesMap.getValue(name);
	}

	// hours to seconds
	public long getDeltaTime() {
		// e.g. deltaDuration 24 gives 86400 seconds, and 0 gives 0.
		return (long)(deltaDuration!=0?deltaDuration*3600:0);
	};
	
	public long getLeveltriggerOffsetTime() {
		// Same hours-to-seconds conversion for the level trigger offset, e.g. 2 hours gives 7200.
		return (long)(levelTriggerOffsetDuration!=0?levelTriggerOffsetDuration*3600:0);
	};
}
