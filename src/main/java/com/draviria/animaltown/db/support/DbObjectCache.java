/*
 * Keeps one static, lazily created cache of database objects, keyed first by entity class and then
 * by id, in front of ORMLite DAOs. getInstance answers from the cache or queries the class's DAO
 * and caches the result; putInstance seeds entries and removeInstance evicts them. Every method is
 * static and shares the single cache field.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import java.sql.SQLException;
import java.util.HashMap;

public class DbObjectCache {
	public static HashMap<Class<?>, HashMap<?,?>> cache = null;
	
    @SuppressWarnings("unchecked")
	public static <T,R> Dao<T,R> getDao(Class<T> clazz, R id){
		    	
    	// Comes back null when the lookup throws, because the exception is only printed.
    	Dao<T, R> dao = null;
		try {
			// On an exception this returns null. The id argument is not used for the lookup.
			dao = (Dao<T, R>) DaoManager.lookupDao(AssetHelper.getConnectionSource(), clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return dao;
    }
    
    @SuppressWarnings("unchecked")
	public static <T,R> T getInstance(Class<T> clazz, R id){
    	if(cache==null)
    		cache = new HashMap<Class<?>, HashMap<?,?>>();
    	// A class map created here is stored in cache only after a query, so a failed query leaves
    	// no empty entry behind.
    	HashMap<R, T> classMap = (HashMap<R, T>) cache.get(clazz);
    	if(classMap==null)
    		classMap = new HashMap<R, T>();
    	
    	T object = classMap.get(id);
    	// A missing row makes queryForId return null, which is stored. A null entry still counts
    	// as a miss, so the next call queries again.
    	if(object==null){
    		try {
				object = DbObjectCache.getDao(clazz, id).queryForId(id);
				classMap.put(id, object);
				cache.put(clazz, classMap);
			} catch (SQLException e) {
				// Wraps the checked SQLException so callers need no throws clause, keeping the
				// class and id in the message.
				throw new IllegalStateException("Query failed for " + clazz.getName() + " id " + id, e);
			}
    	}//if(object==null)
    	
    	return object;    	
    }
    
    @SuppressWarnings("unchecked")
	public static <T,R> void removeInstance(Class<T> clazz, R id){
    	// Does nothing when the cache or the class's map was never created.
    	if(cache!=null){
	    	HashMap<R, T> classMap = (HashMap<R, T>) cache.get(clazz);
	    	if(classMap!=null)
	    		classMap.remove(id);
    	}
    }
    
    @SuppressWarnings("unchecked")
    public static <T,R> T putInstance(Class<T> clazz, T objectToPut, R id){
    	if(cache==null)
    		cache = new HashMap<Class<?>, HashMap<?,?>>();
    	HashMap<R, T> classMap = (HashMap<R, T>) cache.get(clazz);
    	if(classMap==null)
    		classMap = new HashMap<R, T>();
    	
    	T object = classMap.get(id);
    	// The first object stored for an id wins. With obj1 already cached under id 7,
    	// putInstance(C, obj2, 7) keeps and returns obj1, and obj2 is discarded.
    	if(object==null){
			classMap.put(id, objectToPut);
			cache.put(clazz, classMap);
			object = objectToPut;
    	}//if(object==null)
    	
    	return object;
    }
    
}
