/*
 * Collects database lifecycle markers and throwables in memory, grouped by DbType, through a
 * singleton created on first use. add stores each event and also leaves a breadcrumb for
 * non-throwable ones. log writes every group to the error log and then empties the store.
 */
package com.draviria.animaltown.db;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.GenericDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbEventLogger {
	
	public enum DbEvent{
		DB_MANAGER_CREATED,
		VERSION_UPDATE_CHECK,
		VERSION_UPDATED,
		USER_DATA_COPY_TO_NEW_DB,
		OPEN,
		UPGRADE,
		APK_AND_DB_UPDATE,
		CREATE,
		BEFORE_DB_HELPER_INIT,
		AFTER_DB_HELPER_INIT,
		CLOSE,
		DB_CORRUPT;
	};
	
	/**
	 * Events for each database type, kept in insertion order.
	 */
	private Map<GenericDbHelper.DbType, List<Object>> dbEventList = new HashMap<GenericDbHelper.DbType, List<Object>>();

	private static DbEventLogger dbEventLogger;
	
	/**
	 * adds a event to the list
	 * If not throwable add that in breadcrumb 
	 * */
	public void add(GenericDbHelper.DbType dbType, Object event)
	{
		// The list is created on the first event for a type; the put below stores the same list
		// again.
		if(!dbEventList.containsKey(dbType)) {
			dbEventList.put(dbType, new ArrayList<Object>());
		}
		
		List<Object> eventList = dbEventList.get(dbType);
		eventList.add(event);
		dbEventList.put(dbType, eventList);
		// Null events are stored but get no breadcrumb, and breadcrumbs are left only when
		// deviceApp is set.
		if(!(event instanceof Throwable)) {
			// IF NOT A THROWABLE, ADD INFORMATION TO BREADCRUMBS
			if(KiwiGame.deviceApp != null && event != null) {
				KiwiGame.deviceApp.leaveBreadCrumbs("DB LOGS - not throwable events for dbtype" + dbType + "  and event" + event.toString());
			}
		}
	}
	
	/**
	 * Return the DB event logger
	 * */
	public static DbEventLogger get()
	{
		if(dbEventLogger == null)
			dbEventLogger = new DbEventLogger();
		return dbEventLogger;
	}
	
	/**
	 * Throwables go to printStackTrace rather than the logger; clearing at the end means a later
	 * call prints only events added after this one.
	 */
	public void log()
	{
		for(GenericDbHelper.DbType dbType : dbEventList.keySet())
		{
			com.draviria.Log.Log.e("CRASH-DEBUG", dbType.name()+" LOGS START");
			List<Object> eventList = dbEventList.get(dbType);
			for(Object event : eventList) {
				if(event instanceof Throwable) 
					((Throwable)event).printStackTrace();
 				else
					com.draviria.Log.Log.e("CRASH-DEBUG", String.valueOf(event));
			}
			com.draviria.Log.Log.e("CRASH-DEBUG", dbType.name()+" LOGS END");
		}
		dbEventList.clear();
	}
}
