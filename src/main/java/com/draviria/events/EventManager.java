/*
 * Builds analytics and crash events as ordered lists of key/value StringPairs and hands them to a
 * shared LogSender, or to Utilities.logEventInThread, for delivery to an events server. Most
 * methods start from common identity fields (user id, payer flag, level, hd flag, locale) taken
 * from Config or from a UserPreference. They then add event-specific fields, append any
 * caller-supplied extra map entries and wrap the list in EventData before sending. init() must run
 * first so that logSender exists; most methods that use it catch the resulting exception and only
 * print it, while the install-URL methods and addInLogQueue have no catch. Shared static state is
 * the handled and unhandled exception counters that metrics events report, the one-shot app-start
 * flag cleared by reset(), and the last app load time. Crash reporting can also attach the local
 * debug log file or the tail of a traces file.
 */
package com.draviria.events;

import android.content.Context;

import com.draviria.Log.Log;
import com.draviria.backend.Utility.StringPair;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.Config;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles all the application events and logs them to the server in background.
 *
 */
public class EventManager {
	/**
	 * Incremented through incrementHandledException by logHandledException and logXpromoException,
	 * and only after their Config.INIT_COMPLETE check passes. logMetricsEvent reads it as
	 * handled_exceptions_count. Nothing in this class resets it, so it grows for the life of the
	 * process.
	 */
	private static int handledExceptionsCount;
	/**
	 * Counterpart for unhandled exceptions, bumped by logUnhandledException after its init check
	 * and reported by logMetricsEvent as unhandled_exceptions_count.
	 */
	private static int unhandledExceptionsCount;
	/**
	 * Written by logAppStartEvent (only on the call that actually builds app_start), by
	 * logAppLoadCompleteEvent and by setAppLoadTime. logMetricsEvent takes its own appLoadTime
	 * parameter, which shadows this field, so the metrics payload uses the argument rather than
	 * this value.
	 */
	private static int appLoadTime;
	/**
	 * Shared sender behind every process and processURL call. It stays null until init() runs, so
	 * earlier calls throw NullPointerException; most event methods catch and print it, and
	 * logCustomEvent and logVideoRecordEvent check for null and fall back to
	 * Utilities.logEventInThread.
	 */
	private static LogSender logSender;
	/**
	 * One-shot guard for app_start. It is set only after logSender.process returns without
	 * throwing, so a failed send leaves it false and the next call tries again; reset() clears it.
	 */
	private static boolean loggedStartEvent;
	
	/**
	 * Must run before any event method that depends on logSender. Calling it again swaps in a
	 * fresh LogSender, and this class no longer refers to the previous one.
	 */
	public static void init(){
		logSender = new LogSender();
	}
	
	/**
	 * Dispatches on the unhandled flag, passing the exception's class name and
	 * Utilities.stackToString text. For example, an unhandled IllegalStateException goes to
	 * logUnhandledException as "java.lang.IllegalStateException"; with file logging on, that path
	 * then calls logDetailedCrashLog, which goes through logHandledException. One such exception
	 * therefore raises unhandledExceptionsCount by one and handledExceptionsCount by one. There is
	 * no try here, so a null e throws NullPointerException straight to the caller.
	 */
	public static void logExceptionEvent(Throwable e, boolean unhandled, int level){
		if(unhandled)
			logUnhandledException(e.getClass().getName(), Utilities.stackToString(e), level);
		else
			logHandledException(e.getClass().getName(), Utilities.stackToString(e), level);
	}
	
	/**
	 * Log handled exception events to server
	 */
	private static void logHandledException(String exceptionName, String exceptionString, int level){
		try{
			// Before init completes the event is dropped without a message, and because this check
			// comes first the handled counter is not incremented either.
			if(!Config.INIT_COMPLETE)
				return;
			
			// The count is taken before the payload is built or sent, so it also counts exceptions
			// whose event later fails to go out.
			incrementHandledException();
			
			// Pairs are kept in the order they are appended, and that order carries into the
			// EventData payload. user_id, payer_flag and the other identity fields are read from
			// Config at this moment, not cached.
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add(new StringPair("user_id", Config.USER_ID));
			parameters.add(new StringPair("event", "app_exceptions"));
			parameters.add(new StringPair("level", "" + level));
			parameters.add(new StringPair("exception_name", exceptionName));
			parameters.add(new StringPair("stacktrace", exceptionString));
			parameters.add(new StringPair("device_details", Config.DEVICE_DETAILS ));
			parameters.add(new StringPair("unhandled","1"));
			parameters.add(new StringPair("app_version", Config.APP_VERSION));
			parameters.add(new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add(new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add(new StringPair("locale_code", Config.icuLocale));
			
			// Wraps the list with type code 2 and passes the getPayLoad result to the shared
			// sender against Config.EVENTS_SERVER_URL.
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Handled Exception event due to " + e.getMessage());
		}
	}
	
	/**
	 * Log unhandled exception events to server
	 */
	private static void logUnhandledException(String exceptionName, String exceptionString, int level){
		try {
			// Unlike the handled path, this path prints a notice when it drops the event because
			// init is incomplete.
			if(!Config.INIT_COMPLETE) {
				System.out.println("Init not complete, not logging unhandled exception event");
				return;
			}
			
			// Incremented before sending, so the metrics count includes unhandled exceptions whose
			// report failed.
			incrementUnhandledException();
			
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add(new StringPair("user_id", Config.USER_ID));
			parameters.add(new StringPair("event", "app_exceptions"));
			parameters.add(new StringPair("level", "" + level));
			parameters.add(new StringPair("exception_name", exceptionName));
			parameters.add(new StringPair("stacktrace", exceptionString));
			parameters.add(new StringPair("device_details", Config.DEVICE_DETAILS));
			parameters.add(new StringPair("unhandled","0"));
			parameters.add(new StringPair("app_version", Config.APP_VERSION));
			parameters.add(new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add(new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add(new StringPair("locale_code", Config.icuLocale));
			// Sent through Utilities.logEventInThread rather than logSender, so this path does not
			// depend on init() having created the sender.
			Utilities.logEventInThread(parameters, Config.EVENTS_SERVER_URL);
			// When file logging is enabled, a second event follows: logDetailedCrashLog reads the
			// debug log and reports it as a handled exception named "debuglog", which also bumps
			// the handled counter.
			if(Log.isFileLoggingEnabled()){
				EventManager.logDetailedCrashLog(exceptionName, exceptionString, level);
			}
		} catch(Exception e) {
			// Failures here go to stderr and are swallowed, so the crash path that called this
			// method keeps running.
			e.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Exception event due to " + e.getMessage());
		}
	}
	
	
	/**
	 * Log metrics events to server
	 */	
	public static void logMetricsEvent(int fps, ServerResponseData tripData, int memUsage, int appLoadTime, int miniLoadTime, int numberOfHits, int pendingSyncActionsCount){
		// Convenience overload that adds no extra parameters.
		logMetricsEvent(fps, tripData, memUsage, appLoadTime, miniLoadTime, numberOfHits, pendingSyncActionsCount, null);
	}
	
	
	/**
	 * tripData must be non-null: getNumRequests on null throws inside the try, and the catch
	 * prints the error and drops the event. The appLoadTime parameter shadows the static field of
	 * the same name, so main_load_time is whatever the caller passes.
	 */
	public static void logMetricsEvent(int fps, ServerResponseData tripData, int memUsage, int appLoadTime, int miniLoadTime, int numberOfHits, int pendingSyncActionsCount, Map<String, String> otherParams){
		try {
			if(!Config.INIT_COMPLETE) {
				return;
		    }
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("event", "new_app_metrics"));
			parameters.add( new StringPair("fps", "" + fps));
			// Both counters are read at call time. For example, after three handled and one
			// unhandled report, the event carries "3" and "1"; later exceptions show up only in
			// the next metrics event.
			parameters.add( new StringPair("handled_exceptions_count", "" + handledExceptionsCount));
			parameters.add( new StringPair("unhandled_exceptions_count", "" + unhandledExceptionsCount));
			// events_pending is the fixed string "0", not a computed value.
			parameters.add( new StringPair("events_pending", "0"));
			parameters.add( new StringPair("app_version", Config.APP_VERSION));
			parameters.add( new StringPair("num_requests", "" + tripData.getNumRequests()));
			parameters.add( new StringPair("batchrequests_time_taken", "" + tripData.getTimeTaken()));
			parameters.add( new StringPair("device_details", Config.DEVICE_DETAILS));
			parameters.add( new StringPair("main_load_time", "" + appLoadTime));
			parameters.add( new StringPair("mini_load_time", "" + miniLoadTime));
			// The other_load_time key carries numberOfHits, not a load time argument.
			parameters.add( new StringPair("other_load_time", "" + numberOfHits));
			parameters.add( new StringPair("mem_usage", "" + memUsage));
			// Reads connection details from the global preferences; if
			// Utilities.getUserPreferences() returns null, the resulting exception is caught and
			// the event is dropped.
			parameters.add( new StringPair("connection_type", Utilities.getUserPreferences().getConnectionDetails()));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("pending_sync_actions", "" + pendingSyncActionsCount));
			// Level comes from stored preferences with a default of "1", not from an argument.
			parameters.add( new StringPair("level", "" + Utilities.getUserPreferences().getString("level", "1")));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			// Extra entries go after the fixed fields. A key that matches a fixed one, such as
			// "level", adds a second pair rather than replacing the first, because the list allows
			// duplicates. Entry order follows the map's own iteration order.
			if(otherParams!=null){
				for(Map.Entry<String, String> entry: otherParams.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData data = new EventData(1 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log metrics event due to " + e.getMessage());
		}
	}
	
	public static void logAppStartEvent(UserPreference mUserPreference, int loadTime, int level, int gameStartTime){
		logAppStartEvent(mUserPreference, loadTime, level, gameStartTime, null);
	}
	
	public static void logLocationStartEvent(UserPreference mUserPreference, int loadTime, int level, int gameStartTime, String location, String previousLocation){
		logLocationStartEvent(mUserPreference, loadTime, level, gameStartTime, location, previousLocation, null);
	}
	
	/**
	 * Logs the primitive session length event to the backend.
	 */
	public static void logSessionPrimitiveLengthEvent(UserPreference userPreference, int sessionLength, int level, String mode, Map<String, String> arguments){
		try {
			if(!Config.INIT_COMPLETE) {
				return;
		    }
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("event", "session_length_primitive"));
			// game_id is the only field read from the preference; user_id and payer_flag come from
			// Config.
			parameters.add( new StringPair("game_id", userPreference.getString("game_id", "")));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("session_length", "" + sessionLength));
			parameters.add( new StringPair("mode", mode));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			if(arguments!=null){
				for(Map.Entry<String, String> entry: arguments.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			// Sent with type code 1, the same as the other session and load events here.
			EventData eventData = new EventData(1 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, eventData.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log session primitive length event due to " + e.getMessage());
		}
		
	}
	
	/**
	 * Logs the primitive session length event, with the session id, to the backend.
	 */
	public static void logSessionPrimitiveLengthEvent(UserPreference userPreference, int sessionLength, String sessionId, int level, String mode, Map<String, String> arguments){
		try {
			if(!Config.INIT_COMPLETE) {
				return;
		    }
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("event", "session_length_primitive"));
			parameters.add( new StringPair("game_id", userPreference.getString("game_id", "")));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("session_length", "" + sessionLength));
			// This is the only difference from the other overload.
			parameters.add( new StringPair("session_id", sessionId));
			parameters.add( new StringPair("mode", mode));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			if(arguments!=null){
				for(Map.Entry<String, String> entry: arguments.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData eventData = new EventData(1 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, eventData.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log session primitive length event due to " + e.getMessage());
		}
		
	}
	
	
	/**
	 * Log app start event to server, once until reset() is called.
	 */
	public static void logAppStartEvent(UserPreference userPreference, int loadTime, int level, int gameStartTime, Map<String, String> arguments){
		try {
			// Runs before both guards, so the game start time is stored even when init is
			// incomplete or app_start was already sent.
			Utilities.setGameStartTime(userPreference, gameStartTime);
			
			if(!Config.INIT_COMPLETE) {
		    	return;
		    }
			
			// Once app_start has gone out, later calls return here until reset() clears the flag.
			if(loggedStartEvent){
				return ;
			}
			// Updated only on the call that builds the event. The value is not added to the
			// app_start payload itself.
			appLoadTime = loadTime;
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("event", "app_start"));
			parameters.add( new StringPair("app_version", Config.APP_VERSION));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			if(arguments!=null){
				for(Map.Entry<String, String> entry: arguments.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			
			EventData data = new EventData(1 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			// Reached only if process returned normally, which keeps a failed attempt retryable.
			loggedStartEvent = true;
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log app-start event due to " + e.getMessage());
		}
	}

	
	/**
	 * Log app load complete event to server
	 */
	public static void logAppLoadCompleteEvent(UserPreference userPreference, int loadTime, int level, int gameStartTime, Map<String, String> arguments) {
		try {
			if(!Config.INIT_COMPLETE) {
		    	return;
		    }
			// Overwrites any value set earlier by logAppStartEvent or setAppLoadTime.
			appLoadTime = loadTime;
			
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("event", "app_load_complete"));
			parameters.add( new StringPair("app_version", Config.APP_VERSION));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("main_load_time", "" + loadTime));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			if(arguments!=null){
				for(Map.Entry<String, String> entry: arguments.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			
			EventData data = new EventData(1 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log appinitcomplete event due to " + e.getMessage());
		}
	}
	

	
	/**
	 * Log session-start event to server
	 */
	public static void logSessionStartEvent(UserPreference mUserPreference, Map<String, String> otherParams) {
		try {
			
			List<StringPair> params = new ArrayList<StringPair>();

			params.add( new StringPair("user_id", mUserPreference.getString( "user_id", "" )));
			params.add( new StringPair("game_id", mUserPreference.getString( "game_id", "" )));
			params.add( new StringPair("event", "session_start"));
			
			params.add( new StringPair("level", mUserPreference.getString("level", "1")));
			params.add( new StringPair("payer_flag", mUserPreference.getString("payer_flag", "0")));
			params.add( new StringPair("hd_flag", Config.HD_FLAG));
			params.add( new StringPair("locale_code", Config.icuLocale));
			
			if(otherParams!=null){
				for(Map.Entry<String, String> entry: otherParams.entrySet()){
					params.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			
			EventData data = new EventData(1 , params );
			
			// Goes through logSender, so the event is dropped, with a printed message, if init()
			// has not run.
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log session-start event due to " + e.getMessage());
		}
	}
	
	/**
	 * Log session-start event, with the session id, to server
	 */
	public static void logSessionStartEvent(UserPreference mUserPreference, String sessionId, Map<String, String> otherParams) {
		try {
			
			List<StringPair> params = new ArrayList<StringPair>();

			params.add( new StringPair("user_id", mUserPreference.getString( "user_id", "" )));
			params.add( new StringPair("game_id", mUserPreference.getString( "game_id", "" )));
			params.add( new StringPair("event", "session_start"));
			
			params.add( new StringPair("level", mUserPreference.getString("level", "1")));
			params.add( new StringPair("payer_flag", mUserPreference.getString("payer_flag", "0")));
			// Placed before hd_flag and locale_code, so the fixed fields keep the same relative
			// order as in the other overload.
			params.add( new StringPair("session_id", sessionId));
			params.add( new StringPair("hd_flag", Config.HD_FLAG));
			params.add( new StringPair("locale_code", Config.icuLocale));
			
			if(otherParams!=null){
				for(Map.Entry<String, String> entry: otherParams.entrySet()){
					params.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			
			EventData data = new EventData(1 , params );
			
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log session-start event due to " + e.getMessage());
		}
	}
	
	/**
	 * Log location-start event to server
	 */
	public static void logLocationStartEvent(UserPreference userPreference, int loadTime, int level, int gameStartTime, String location, String previousLocation, Map<String, String> arguments){
		// Guarded by the init check; loadTime and gameStartTime do not reach the payload.
		try {
			if (!Config.INIT_COMPLETE) {
				return;
			}
			
			
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("event", "location_start"));
			parameters.add( new StringPair("app_version", Config.APP_VERSION));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("level", "" + level));
			// The "" + concatenation turns a null location or previousLocation into the
			// four-character string "null" rather than a null value.
			parameters.add( new StringPair("location", "" + location));
			parameters.add( new StringPair("prevlocation", "" + previousLocation));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			
			if(arguments!=null){
				for(Map.Entry<String, String> entry: arguments.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			
			EventData data = new EventData(1 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log location-start event due to " + e.getMessage());
		}
	}
	
	
	/**
	 * Sends app_install as a GET-style URL through processURL rather than as a StringPair payload.
	 * There is no init check and no try, so a null logSender or any exception from the Utilities
	 * calls propagates to the caller.
	 */
	public static void logAppInstallEvent(Context context , String eventURL , String source,
			String campaign,String medium , String content , String other){
		
		// Every appended field starts with "&", so eventURL must already contain whatever query
		// start the server expects.
		String url = eventURL + "&event=app_install" ;
		// Only the five utm values go through encodeForURL; device values and the locale are
		// appended as returned.
		url += "&utm_source="+ Utilities.encodeForURL(source) ;
		url += "&utm_campaign=" + Utilities.encodeForURL(campaign) ;
		url += "&utm_medium=" + Utilities.encodeForURL(medium) ;
		url += "&utm_content=" + Utilities.encodeForURL(content) ;
		url += "&utm_other=" + Utilities.encodeForURL(other) ;
		url += "&app_version=" + Utilities.getAppVersion(context);
		url += "&device_id=" + Utilities.getDeviceId(context);
		url += "&locale_code=" + Config.icuLocale;
		url += "&os_id=" + Utilities.getSdkVersion();
		url += "&manufacturer=" + Utilities.getDeviceManufacturerDetails();
		url += "&device_model=" + Utilities.getDeviceModel();
		url += "&android_id=" + Utilities.getAndroidID(context);
		// Appends the result of isTablet through string concatenation, so a boolean becomes "true"
		// or "false".
		url += "&isTablet=" + Utilities.isTablet(context);
		// The whole URL is written to the debug log in this overload.
		Log.d("EVENT_MANAGER" ,"GOT THE INSTALL INTENT \n\n will fire the url \n\n " + url);
		logSender.processURL(url);
	}
	
	/**
	 * Extended install URL that adds the fb_ fields, including the access token. It drops
	 * isTablet, and there is no try, so null arguments that are dereferenced throw to the caller.
	 */
	public static void logAppInstallEvent(Context context , String eventURL , String source,
			String campaign,String medium , String content , String other,
			String fbAttributionId , String fbApiUrl , String fbAccessToken , 
			String fbAppKey , String fbEvent, boolean isFbInstall,
			String fbCampaign , String fbMedium , boolean isFbCallMade, int fbResponseCode){
		
		// Booleans are sent as 0 or 1 here, unlike the "true"/"false" text used by logXPromoEvent.
		int isFbInstallInt = isFbInstall ? 1 : 0;
		int isFbCallMadeInt = isFbCallMade ? 1 : 0;
		// replaceAll takes a regex, so the pipe is escaped to match it literally. For example,
		// "a|b|c" becomes "a__b__c". A null fbAccessToken throws NullPointerException here, before
		// the URL is built.
		String fbAccessTokenEncoded = fbAccessToken.replaceAll("\\|","__");
		String url = eventURL + "&event=app_install" ;
		url += "&utm_source="+ Utilities.encodeForURL(source) ;
		url += "&utm_campaign=" + Utilities.encodeForURL(campaign) ;
		url += "&utm_medium=" + Utilities.encodeForURL(medium) ;
		url += "&utm_content=" + Utilities.encodeForURL(content) ;
		url += "&utm_other=" + Utilities.encodeForURL(other) ;
		url += "&app_version=" + Utilities.getAppVersion(context);
		url += "&device_id=" + Utilities.getDeviceId(context);
		url += "&locale_code=" + Config.icuLocale;
		url += "&os_id=" + Utilities.getSdkVersion();
		url += "&manufacturer=" + Utilities.getDeviceManufacturerDetails();
		url += "&device_model=" + Utilities.getDeviceModel();
		url += "&android_id=" + Utilities.getAndroidID(context);
		
		
		// The fb_ values are concatenated as given, without encodeForURL.
		url += "&fb_attribution_id=" + fbAttributionId ;
		url += "&fb_api_url=" + fbApiUrl ;
		url += "&fb_access_token=" + fbAccessTokenEncoded ;
		url += "&fb_app_key=" + fbAppKey ;
		url += "&fb_event=" + fbEvent ;
		url += "&is_fb_install=" + isFbInstallInt ;
		url += "&fb_campaign=" + fbCampaign ;
		url += "&fb_medium=" + fbMedium ;
		url += "&is_fb_call_made=" + isFbCallMadeInt ;
		url += "&fb_response_code=" + fbResponseCode ;
		
		// the url carries the access token, so it is not logged
		Log.d("EVENT_MANAGER" ,"GOT THE INSTALL INTENT \n\n will fire the install url");
		// The URL goes out unchanged, token included.
		logSender.processURL(url);
	}
	
	/**
	 * Builds fb_app_install instead of app_install. It has no device_id, adds the ad id,
	 * limited-tracking flag and Play services version, and appends fbResponse last. The pipe
	 * replacement on the token and the lack of a try are the same as above.
	 */
	public static void logFBAppInstallDetailsEvent(Context context , String eventURL , String source,
			String campaign,String medium , String content , String other,
			String fbAttributionId , String fbApiUrl , String fbAccessToken , 
			String fbAppKey , String fbEvent, boolean isFbInstall,
			String fbCampaign , String fbMedium , boolean isFbCallMade, int fbResponseCode, String fbResponse){
		
		int isFbInstallInt = isFbInstall ? 1 : 0;
		int isFbCallMadeInt = isFbCallMade ? 1 : 0;
		String fbAccessTokenEncoded = fbAccessToken.replaceAll("\\|","__");
		String url = eventURL + "&event=fb_app_install" ;
		url += "&utm_source="+ Utilities.encodeForURL(source) ;
		url += "&utm_campaign=" + Utilities.encodeForURL(campaign) ;
		url += "&utm_medium=" + Utilities.encodeForURL(medium) ;
		url += "&utm_content=" + Utilities.encodeForURL(content) ;
		url += "&utm_other=" + Utilities.encodeForURL(other) ;
		url += "&app_version=" + Utilities.getAppVersion(context);
		url += "&os_id=" + Utilities.getSdkVersion();
		url += "&manufacturer=" + Utilities.getDeviceManufacturerDetails();
		url += "&device_model=" + Utilities.getDeviceModel();
		url += "&android_id=" + Utilities.getAndroidID(context);
		
		
		// locale_code is joined in the same statement, so it appears right after fb_attribution_id
		// in the URL.
		url += "&fb_attribution_id=" + fbAttributionId + "&locale_code=" + Config.icuLocale;
		url += "&fb_api_url=" + fbApiUrl ;
		url += "&fb_access_token=" + fbAccessTokenEncoded ;
		url += "&fb_app_key=" + fbAppKey ;
		url += "&fb_event=" + fbEvent ;
		url += "&is_fb_install=" + isFbInstallInt ;
		url += "&fb_campaign=" + fbCampaign ;
		url += "&fb_medium=" + fbMedium ;
		url += "&is_fb_call_made=" + isFbCallMadeInt ;
		url += "&fb_response_code=" + fbResponseCode ;
		url += "&adid=" + Utilities.getGoogleAdId(context);
		url += "&is_limit_track_enabled=" + Utilities.getIsLimitedTrackingEnabled(context);
		url += "&play_services_version=" + Utilities.getGooglePlayServicesVersion();
		// fbResponse is the only fb_ value that goes through encodeForURL, which lets free text
		// sit inside the query.
		url += "&fb_response=" + Utilities.encodeForURL(fbResponse);
		
		// the url carries the access token, so it is not logged
		Log.d("EVENT_MANAGER" ,"GOT THE INSTALL INTENT \n\n will fire the install url");
		logSender.processURL(url);
	}
	
	
	
	/**
	 * eventType becomes the event name and actionId goes under action_id. There is no
	 * Config.INIT_COMPLETE guard, so the event is sent as soon as logSender exists.
	 */
	public static void logTapjoyEventNotification(String eventType, String actionId, int level, Map<String, String> otherParams){
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", eventType));
			parameters.add( new StringPair("action_id", actionId));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			EventData data = new EventData(1 , parameters );
			
			if(otherParams!=null){
				for(Map.Entry<String, String> entry: otherParams.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log tapjoy action event due to " + e.getMessage());
		}
	}
	
	public static void logTapjoyEventNotification(String eventType, String actionId, int level){
		// Overload with no extra parameters.
		logTapjoyEventNotification(eventType, actionId, level, null);
	}
	

	/**
	 * Sends the fixed market_resource_popup event. It has no init check and no hd_flag; source and
	 * actionTaken are passed as given.
	 */
	public static void logMarketResourcePopupEvent(int level, String source, String actionTaken, Map<String, String> otherParams){
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", "market_resource_popup"));
			parameters.add( new StringPair("source", source));
			parameters.add( new StringPair("action_taken", actionTaken));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			if(otherParams!=null){
				for(Map.Entry<String, String> entry: otherParams.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData data = new EventData(1 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log market-resource-popup event due to " + e.getMessage());
		}
	}
	
	/**
	 * Log begin transaction to server
	 */
	public static void logBeginTransactionEvent(int level, int res1, int res2, int res3, int res4, int res5, int res6, String remainingResources, String currencySource, String currencyTypes, String plan, String screenName, Map<String, String> otherParams){
		// The six resource counts are sent as decimal strings. currencyTypes goes under
		// "currency", plan under "plan_id" and screenName under "source". There is no init check,
		// and failures print to stderr.
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", "begin_transaction"));
			parameters.add( new StringPair("res1", "" + res1));
			parameters.add( new StringPair("res2", "" + res2));
			parameters.add( new StringPair("res3", "" + res3));
			parameters.add( new StringPair("res4", "" + res4));
			parameters.add( new StringPair("res5", "" + res5));
			parameters.add( new StringPair("res6", "" + res6));
			parameters.add( new StringPair("remaining_resources", remainingResources));
			parameters.add( new StringPair("currency_source", currencySource));	
			parameters.add( new StringPair("currency", currencyTypes));
			parameters.add( new StringPair("plan_id", plan));
			parameters.add( new StringPair("source", screenName));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			if(otherParams!=null){
				for(Map.Entry<String, String> entry: otherParams.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			
			EventData data = new EventData(1 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Begin Transaction event due to " + e.getMessage());
		}
	}
	
	
	
	/**
	 * Log generic popup events with action to server
	 */
	public static void logGenericPopupEvent(String eventType, int level, String source, String actionTaken, Map<String, String> otherParams){
		// Only actionTaken is null-safe: a null becomes "" before it is added. Other strings,
		// including eventType, are passed through unchanged.
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", eventType));
			parameters.add( new StringPair("source", source));
			parameters.add( new StringPair("action_taken", actionTaken == null ? "" : actionTaken));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			if(otherParams!=null){
				for(Map.Entry<String, String> entry: otherParams.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData data = new EventData(1 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log" + eventType + "event due to " + e.getMessage());
		}
	}

	/**
	 * Log jam popup event to server
	 */
	public static void logJamPopupEvent(int level, String source, String actionTaken, String assetId, String questId, String activityId){
		// Overload that passes no extra parameters to the full jam_popup method.
		logJamPopupEvent(level, source, actionTaken, assetId, questId, activityId, null);
	}
	
	public static void logJamPopupEvent(int level, String source, String actionTaken, String assetId, String questId, String activityId, Map<String, String> otherParams){
		// Fixed jam_popup event that carries the asset, quest and activity ids as given, with no
		// init check.
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", "jam_popup"));
			parameters.add( new StringPair("source", source));
			parameters.add( new StringPair("action_taken", actionTaken));
			parameters.add( new StringPair("asset_id", assetId));
			parameters.add( new StringPair("quest_id", questId));
			parameters.add( new StringPair("activity_id", activityId));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			if(otherParams!=null){
				for(Map.Entry<String, String> entry: otherParams.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData data = new EventData(1 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log jam-popup event due to " + e.getMessage());
		}
	}
	
	
	
	/**
	 * Log balance sheet event on app start to server
	 */
	public static void logBalanceSheetEvent(int level, int res1, int res2, int res3, int res4, int res5, int res6, String remainingResources){
		// Overload that passes no extra parameters to the opening balance-sheet method.
		logBalanceSheetEvent(level, res1, res2, res3, res4, res5, res6, remainingResources, null);
	}
	
	public static void logBalanceSheetEvent(int level, int res1, int res2, int res3, int res4, int res5, int res6, String remainingResources, Map<String, String> otherParams){
		// b_sheet_app_start carries the six resource counts and the remaining-resources string
		// with type code 2. It has no init check.
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", "b_sheet_app_start"));
			parameters.add( new StringPair("res1", "" + res1));
			parameters.add( new StringPair("res2", "" + res2));
			parameters.add( new StringPair("res3", "" + res3));
			parameters.add( new StringPair("res4", "" + res4));
			parameters.add( new StringPair("res5", "" + res5));
			parameters.add( new StringPair("res6", "" + res6));
			parameters.add( new StringPair("remaining_resources", remainingResources));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			if(otherParams!=null){
				for(Map.Entry<String, String> entry: otherParams.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Balance sheet event due to " + e.getMessage());
		}
	}
	
	/**
	 * Log balance sheet event on app close to server
	 */
	public static void logClosingBalanceSheetEvent(int level, int res1, int res2, int res3, int res4, int res5, int res6, String remainingResources){
		// Overload that passes no extra parameters to the closing balance-sheet method.
		logClosingBalanceSheetEvent(level, res1, res2, res3, res4, res5, res6, remainingResources, null);
	}
	
	public static void logClosingBalanceSheetEvent(int level, int res1, int res2, int res3, int res4, int res5, int res6, String remainingResources, Map<String, String> otherParams){
		// Mirror of the opening balance sheet, with the fixed name b_sheet_app_close; the payload
		// layout matches field for field.
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", "b_sheet_app_close"));
			parameters.add( new StringPair("res1", "" + res1));
			parameters.add( new StringPair("res2", "" + res2));
			parameters.add( new StringPair("res3", "" + res3));
			parameters.add( new StringPair("res4", "" + res4));
			parameters.add( new StringPair("res5", "" + res5));
			parameters.add( new StringPair("res6", "" + res6));
			parameters.add( new StringPair("remaining_resources", remainingResources));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			if(otherParams!=null){
				for(Map.Entry<String, String> entry: otherParams.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Balance sheet event on app close due to " + e.getMessage());
		}
	}
	
	
	/**
	 * Log CDN download metrics events
	 */	
	public static void logCDNMetricsEvent(long fileSize, int downloadTime){
		// The int downloadTime widens to long when the three-argument overload is chosen. For
		// example, 1500 is sent as "1500".
		logCDNMetricsEvent(fileSize, downloadTime, null);
		}
	
	public static void logCDNMetricsEvent(long fileSize, long downloadTime, Map<String, String> otherParams){
		// Guarded by the init check. Like logMetricsEvent, it reads connection details and level
		// from the global preferences, so a null preference object drops the event through the
		// catch.
		try {
			if(!Config.INIT_COMPLETE) {
				return;
		    }
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("event", "cdn_metrics"));
			parameters.add( new StringPair("file_size", "" + fileSize));
			// The value is sent exactly as passed; the millisecond unit in the key is up to the
			// caller.
			parameters.add( new StringPair("download_time_in_mills", "" + downloadTime));
			parameters.add( new StringPair("app_version", Config.APP_VERSION));
			parameters.add( new StringPair("device_details", Config.DEVICE_DETAILS));
			parameters.add( new StringPair("connection_type", Utilities.getUserPreferences().getConnectionDetails()));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("level", "" + Utilities.getUserPreferences().getString("level", "1")));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			if(otherParams!=null){
				for(Map.Entry<String, String> entry: otherParams.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData data = new EventData(1 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log metrics event due to " + e.getMessage());
		}
	}

	/*
	 * Sends the contents of the debug log file along with the exception as a handled exception event.
	 */
	public static void logDetailedCrashLog(String exceptionName, String exceptionString, int level) {
      // The whole file at Config.LOG_FILE_PATH is concatenated into one string, line by line, with
      // "\n" after each line. The combined text then goes out as the stacktrace of a handled
      // exception.
      String fileName = null;
      String logString = "";
      fileName = Config.LOG_FILE_PATH;
      System.out.println("FILE PATH:"+fileName);
      try
      {
          // If opening or reading fails, the catch swallows the error and logString keeps whatever
          // was read so far, possibly nothing. In that case exceptionString is not added, because
          // that step sits inside the try.
          FileInputStream fstream = new FileInputStream(fileName);
          // Get the object of DataInputStream
          DataInputStream in = new DataInputStream(fstream);
          BufferedReader br = new BufferedReader(new InputStreamReader(in));
          String strLine;
          //Read File Line By Line
          while ((strLine = br.readLine()) != null)
            {
        	  // Each line loses its original terminator and gets "\n". For example, a file with
        	  // lines "a" and "b" plus exceptionString "X" yields "a\nb\nX\n".
        	  logString+= strLine+"\n";
            }
          System.out.println("READ FROM FILE:"+logString);
          logString+= exceptionString+"\n";
          //Close the input stream
          in.close();
      }
      catch (Exception e)
      {
    	  //file reading failures are ignored
      }
      // The wrapper puts the build version, exception name and device details ahead of the body.
      // It is built even when the file could not be read, so a report still goes out.
      logString = "***********Debug Logs************\n" +
      		"Debug Summary: BuildVersion: " + Config.APP_VERSION + " Exception:" + exceptionName + "\n" +
      		"Device details: " + Config.DEVICE_DETAILS + "\n" +
      		logString + "\n" +
      		"***********End of Debug Logs***************";
      // Reported under the fixed name "debuglog". It goes through logHandledException, so it is
      // dropped before init completes and otherwise raises the handled counter.
      logHandledException("debuglog", logString, level);
	}
	
	/*
	 * Builds a debug string from the last 50000 bytes of traces.txt
	 */
	public static String generateServerRequestString(String exceptionName, String exceptionString) {
      // Builds and returns the same wrapped debug text as logDetailedCrashLog, but from the end of
      // a traces file and without sending anything.
      String fileName = null;
      String logString = "";
      // The path is plain concatenation, so Config.EXTERNAL_STORAGE_PATH must end with a separator
      // for the name to resolve.
      fileName = Config.EXTERNAL_STORAGE_PATH + "traces.txt";
      System.out.println("FILE PATH:"+fileName);
      
      try
      {
          RandomAccessFile file = new RandomAccessFile(fileName, "r");
          // Keeps only the last 50000 bytes. For example, a file of 120000 bytes is read from
          // offset 70000, and one of 30000 bytes gives -20000, which the clamp below turns into 0.
          long position = file.length() - 50000;
          
          if(position < 0) {
        	  position = 0;
          }
          
          // Seeking to an arbitrary byte usually lands mid-line, so the first line read is often
          // partial.
          file.seek(position);
          // RandomAccessFile.readLine maps each byte to one char, so multi-byte text comes out as
          // separate characters.
          String strLine;
          //Read File Line By Line
          while ((strLine = file.readLine()) != null)
            {
        	  logString+= strLine+"\n";
            }
          System.out.println("READ FROM FILE:"+logString);
          logString+= exceptionString+"\n";
          //Close the file
          file.close();
      }
      catch (Exception e)
      {
    	  //file reading failures are ignored
      }
      // When the file is missing or unreadable, the result is the header and footer around an
      // empty body, without exceptionString.
      logString = "***********Debug Logs************\n" +
      		"Debug Summary: BuildVersion: " + Config.APP_VERSION + " Exception:" + exceptionName + "\n" +
      		"Device details: " + Config.DEVICE_DETAILS + "\n" +
      		logString + "\n" +
      		"***********End of Debug Logs***************";
      
      return logString;
	}
	
	/*
	 * Sends the server request debug string as a server_requests event
	 */
	public static void logServerRequestEvent(String exceptionName, String exceptionString, int level) {
      
      // File work happens first and outside the event try; generateServerRequestString swallows
      // its own file errors, so it returns a string rather than throwing. The event goes out as
      // server_requests through Utilities.logEventInThread, with no init check and no dependence
      // on logSender.
      System.out.println("Starting generation of server request string");
      String logString = generateServerRequestString(exceptionName, exceptionString);
      System.out.println("Completed generation of server request string");
      
      try {
    	  List<StringPair> parameters = new ArrayList<StringPair>();
    	  parameters.add( new StringPair("user_id", Config.USER_ID ));
    	  parameters.add( new StringPair("level", "" + level));
    	  parameters.add( new StringPair("payer_flag", Config.IS_PAYER ));
    	  parameters.add( new StringPair("exception_name", exceptionName));
    	  parameters.add( new StringPair("event", "server_requests"));
    	  parameters.add( new StringPair("device_details", Config.DEVICE_DETAILS ));
    	  parameters.add( new StringPair("app_version", Config.APP_VERSION ));
    	  // log_string carries the whole wrapped text, which can hold up to 50000 bytes of trace
    	  // plus the header and exceptionString.
    	  parameters.add( new StringPair("log_string", logString ));
    	  parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
    	  parameters.add( new StringPair("locale_code", Config.icuLocale));
    	  Utilities.logEventInThread(parameters, Config.EVENTS_SERVER_URL);
      } catch(Exception e) {
			e.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Server Requests event due to " + e.getMessage());
		}
	}
	
	/**
	 * logs notification when fired
	 */
	public static void logNotificationEvent(String gcmNotificationType,
			String notificationSubtype, String notificationPayload,
			String stage, int notificationId,UserPreference userPreference) {
		// All identity values come from userPreference, and there is no try or init check, so a
		// null userPreference throws to the caller.
		List<StringPair> params = new ArrayList<StringPair>();

		params.add(new StringPair("user_id", userPreference.getString( "user_id", "" )));
		params.add(new StringPair("game_id", userPreference.getString( "game_id", "" )));
		params.add(new StringPair("notification_id", ""+notificationId));
		params.add(new StringPair("notification_type", gcmNotificationType));
		params.add(new StringPair("notification_stage", stage));
		params.add(new StringPair("notification_subtype", notificationSubtype));
		params.add( new StringPair("notification_payload", notificationPayload));
		params.add(new StringPair("event", "notification_fired"));
		params.add(new StringPair("level", userPreference.getString("level", "1")));
		params.add(new StringPair("payer_flag", userPreference.getString("payer_flag", "0")));
		params.add( new StringPair("hd_flag", Config.HD_FLAG));
		params.add( new StringPair("locale_code", Config.icuLocale));
		
		// The target URL is read from the events_server_url preference rather than
		// Config.EVENTS_SERVER_URL. When that key is absent nothing is sent, and this path never
		// touches logSender.
		String eventsURL = userPreference.getString("events_server_url", null);
		if (eventsURL != null) {
			Utilities.logEventInThread(params, eventsURL);
		}
	}


	public static void logSessionLengthEvent(Context context, int sessionLength, String closeMode, UserPreference userPreference){
		// Overload that passes no extra parameters.
		logSessionLengthEvent(context, sessionLength, closeMode,userPreference, null);
	}
	
	/**
	 * user_id comes from Config, while game_id, level and payer_flag come from userPreference with
	 * defaults "", "1" and "0". There is no try.
	 */
	public static void logSessionLengthEvent(Context context, int sessionLength, String closeMode, UserPreference userPreference, Map<String, String>otherParams){
		List<StringPair> params = new ArrayList<StringPair>();

		params.add(new StringPair("user_id", Config.USER_ID));
		params.add(new StringPair("game_id", userPreference.getString( "game_id", "" )));
		params.add(new StringPair("event", "session_length"));
		params.add(new StringPair("level", userPreference.getString("level", "1")));
		params.add(new StringPair("payer_flag", userPreference.getString("payer_flag", "0")));
		params.add(new StringPair("session_length", "" + sessionLength));
		params.add(new StringPair("close_mode", closeMode));
		params.add( new StringPair("hd_flag", Config.HD_FLAG));
		params.add( new StringPair("locale_code", Config.icuLocale));
		if(otherParams!=null){
			for(Map.Entry<String, String> entry: otherParams.entrySet()){
				params.add( new StringPair(entry.getKey(), entry.getValue()));
			}
		}
		
		// As in logNotificationEvent, the event is sent only when the preference holds an events
		// URL.
		String eventsURL = userPreference.getString("events_server_url", null);
		if (eventsURL != null) {
			Utilities.logEventInThread(params, eventsURL);
		}
	}
	
	/**
	 * Sends two events in turn with type code 2. The second reuses the same list after two more
	 * pairs are appended, so its payload holds the original event=crystal_report pair followed by
	 * event=user_engaged and from_event=crystal_report.
	 */
	public static void logCrystalReportEvent(int level, int crystalQuantity, int silverCost, long timeTaken) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", "crystal_report"));
			parameters.add( new StringPair("crystal_quantity", "" + crystalQuantity));
			parameters.add( new StringPair("cost_silver", "" + silverCost));
			parameters.add( new StringPair("time_taken", "" + timeTaken));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			// The list keeps its earlier pairs, so this adds a second "event" key rather than
			// replacing the first.
			parameters.add( new StringPair("event", "user_engaged"));
			parameters.add( new StringPair("from_event", "crystal_report"));
			data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}	
	}

	/**
	 * Sends open_monster_log with the standard identity fields only.
	 */
	public static void logOpenMonsterLogEvent(int level) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", "open_monster_log"));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}	
	}

	/**
	 * action is sent under click_through, after locale_code.
	 */
	public static void logRateAppEvent(int level, String action) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", "rate_us_popup"));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			parameters.add( new StringPair("click_through", action));
			
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
		
	}
	
	/**
	 * Same shape as the rate-app event but without hd_flag.
	 */
	public static void logGooglePlus1Event(int level, String action) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", "google_plus1_popup"));
			parameters.add( new StringPair("click_through", action));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
		
	}
	
	/**
	 * sessionId is a boxed Long, so a null becomes the string "null" through concatenation instead
	 * of throwing.
	 */
	public static void logMiniGameEvent(int level, String action, String subpopupId, String minigameId, String source, Long sessionId) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", "minigame_popup"));
			parameters.add( new StringPair("action_taken", action));
			parameters.add( new StringPair("subpopup_id", subpopupId));
			parameters.add( new StringPair("minigame_id", minigameId));
			parameters.add( new StringPair("popup_source", source));
			parameters.add( new StringPair("session_id", "" + sessionId));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log mini game report event due to " + e.getMessage());
		}
		
	}
	
	/**
	 * payer_flag and app_version come from the arguments rather than from Config, so the caller
	 * decides both values.
	 */
	public static void logForceUpdateEvent(int level, String appVersion, String currentVersion, int payerFlag) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", "" + payerFlag));
			parameters.add( new StringPair("event", "force_update"));
			parameters.add( new StringPair("app_version", appVersion));
			parameters.add( new StringPair("current_version", currentVersion));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
		
	}
	
	/**
	 * user_id and payer_flag are taken from the arguments instead of Config; hd_flag and locale
	 * still come from Config.
	 */
	public static void logOOMEvent(String user_id, int level, int payerFlag) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", user_id));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", "" + payerFlag));
			parameters.add( new StringPair("event", "out_of_memory"));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
		
	}
	
	/**
	 * Same fields as the force-update event, with the caller's response appended last.
	 */
	public static void logRecommendedUpdateEvent(int level, String appVersion, String currentVersion, String response, int payerFlag) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", "" + payerFlag));
			parameters.add( new StringPair("event", "recommended_update"));
			parameters.add( new StringPair("app_version", appVersion));
			parameters.add( new StringPair("current_version", currentVersion));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			parameters.add( new StringPair("response", response));
			
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
		
	}	
	
	/**
	 * timeTaken is a long rendered in decimal; monsterId is sent as given.
	 */
	public static void logCompleteHatchEvent(int level, long timeTaken, String monsterId) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", "complete_hatching"));
			parameters.add( new StringPair("time_taken", "" + timeTaken));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("monster", monsterId));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	
	/**
	 * Unlike the Context overload, this one takes identity from Config, sends through logSender
	 * with type code 2, and accepts a long sessionLength.
	 */
	public static void logSessionLengthEvent(long sessionLength, String closeMode, int level) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID));
			parameters.add( new StringPair("event", "session_length"));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("session_length", "" + sessionLength));
			parameters.add( new StringPair("close_mode", closeMode));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	
	/**
	 * gcmId is sent as notification_id; type, title and message go out as given.
	 */
	public static void logNotificationLaunchEvent(String type, String title, String message, int gcmId, int level) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID));
			parameters.add( new StringPair("event", "notification_launch"));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("type", type));
			parameters.add( new StringPair("title", title));
			parameters.add( new StringPair("message", message));
			parameters.add( new StringPair("notification_id", "" + gcmId));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}

	public static void logNotificationLaunchEvent(String title, String message, int gcmId, int level) {
		// Overload that fills type with an empty string.
		logNotificationLaunchEvent("", title, message, gcmId, level);
	}
	
	/**
	 * Level goes under level_xp rather than level; eventType supplies the event name.
	 */
	public static void logStarterPackEvent(int level, String eventType, String popupSource, String firstShownTime, String packId) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID));
			parameters.add( new StringPair("event", eventType));
			parameters.add( new StringPair("level_xp", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("popup_source", popupSource));
			parameters.add( new StringPair("first_shown_time", firstShownTime));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("pack_id", packId));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	
	/**
	 * The float is rendered by Java string conversion, so 50 becomes "50.0" and 0.5 becomes "0.5".
	 */
	public static void logAmazonAchievementEvent(int level, String eventType, String achievementId, float percentCompleted) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID));
			parameters.add( new StringPair("event", eventType));
			parameters.add( new StringPair("level_xp", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("percent", "" + percentCompleted));
			parameters.add( new StringPair("achievement_id", achievementId));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	
	/**
	 * Like the achievement event, level goes under level_xp, and the long score is sent in
	 * decimal.
	 */
	public static void logAmazonLeaderBoardEvent(int level, String eventType, String leaderboardId, long scoreSubmitted) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID));
			parameters.add( new StringPair("event", eventType));
			parameters.add( new StringPair("level_xp", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("score", "" + scoreSubmitted));
			parameters.add( new StringPair("leaderboard_id", leaderboardId));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	
	/**
	 * The same level is sent under both level_xp and level. nbr_count is read from
	 * SocialNeighbor.getNeighborSize() at call time, and the user-detail fields are inserted
	 * between nbr_count and manufacturer.
	 */
	public static void logFacebookEvent(String eventType, int level, String networkId, UserDetail userDetail, String manufacturer, String model, String userCreationTime) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID));
			parameters.add( new StringPair("level_xp", "" + level));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("creation_time", userCreationTime));
			parameters.add( new StringPair("event", eventType));
			parameters.add( new StringPair("network_id", networkId));
			parameters.add( new StringPair("nbr_count", "" + SocialNeighbor.getNeighborSize()));
			addUserDetails(parameters, userDetail);
			parameters.add( new StringPair("manufacturer", manufacturer));
			parameters.add( new StringPair("model", model));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log Facebook event due to " + e.getMessage());
		}
	}

	/**
	 * Fixed "share" event that adds achievement and achievement_details to the same layout as
	 * logFacebookEvent.
	 */
	public static void logFacebookShareEvent(int level, String networkId, UserDetail userDetail, String manufacturer, String model, String achievement, String achievementDetails, String userCreationTime) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID));
			parameters.add( new StringPair("level_xp", "" + level));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", "share"));
			parameters.add( new StringPair("creation_time", userCreationTime));
			parameters.add( new StringPair("network_id", networkId));
			parameters.add( new StringPair("nbr_count", "" + SocialNeighbor.getNeighborSize()));
			parameters.add( new StringPair("achievement", achievement));
			parameters.add( new StringPair("achievement_details", achievementDetails));
			addUserDetails(parameters, userDetail);
			parameters.add( new StringPair("manufacturer", manufacturer));
			parameters.add( new StringPair("model", model));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log Facebook event due to " + e.getMessage());
		}
	}
	
	/**
	 * Fixed invite_friend event that adds friend_network_id; otherwise the layout matches the
	 * other social events.
	 */
	public static void logFacebookInviteEvent(int level, UserDetail userDetail, String userCreationTime, String networkId, String friendNetworkId, String manufacturer, String model) {
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID));
			parameters.add( new StringPair("level_xp", "" + level));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", "invite_friend"));
			parameters.add( new StringPair("creation_time", userCreationTime));
			parameters.add( new StringPair("network_id", networkId));
			parameters.add( new StringPair("friend_network_id", friendNetworkId));
			parameters.add( new StringPair("nbr_count", "" + SocialNeighbor.getNeighborSize()));
			addUserDetails(parameters, userDetail);
			parameters.add( new StringPair("manufacturer", manufacturer));
			parameters.add( new StringPair("model", model));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log Facebook event due to " + e.getMessage());
		}
	}

	/**
	 * A null userDetail adds nothing. When it is present, this adds its own locale_code, and the
	 * three social callers also add locale_code afterwards, so their lists end up with that key
	 * twice.
	 */
	public static void addUserDetails(List<StringPair> parameters, UserDetail userDetail) {
		if (userDetail == null) {
			return;
		}
		parameters.add(new StringPair("utm_source", userDetail.utmSource));
		parameters.add(new StringPair("utm_campaign", userDetail.utmCampaign));
		parameters.add(new StringPair("utm_medium", userDetail.utmMedium));
		parameters.add(new StringPair("utm_content", userDetail.utmContent));
		parameters.add(new StringPair("country", userDetail.country));
		parameters.add(new StringPair("locale_code", Config.icuLocale));
	}
	
	/**
	 * Static synchronized methods lock on EventManager.class, so increments from different threads
	 * through these two methods are not lost.
	 */
	public synchronized static void incrementUnhandledException() {
		unhandledExceptionsCount++;
	}
	
	/**
	 * Shares the same class lock as the unhandled counter.
	 */
	public synchronized static void incrementHandledException() {
		++handledExceptionsCount;
	}
	
	
	/**
	 * Add directly in Log queue
	 * @param request event to send
	 */
	public static void addInLogQueue(EventData request) {
		// There is no try or init check, so a null request or a null logSender throws to the
		// caller.
		logSender.process(Config.EVENTS_SERVER_URL, request.getPayLoad());
	}
	
	/**
	 * Reports an exception with caller-supplied user_id and level, where level is already a
	 * string. It shares the app_exceptions event and the handled counter with logHandledException.
	 */
	public static void logXpromoException(String user_id, String language, String exceptionName, String stackTrace,String level) {
		try{
			if(!Config.INIT_COMPLETE)
				return;
			
			incrementHandledException();
			
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add(new StringPair("user_id", user_id));
			parameters.add(new StringPair("event", "app_exceptions"));
			parameters.add(new StringPair("level", level));
			parameters.add(new StringPair("exception_name", exceptionName));
			parameters.add(new StringPair("stacktrace", stackTrace));
			parameters.add(new StringPair("device_details", Config.DEVICE_DETAILS ));
			parameters.add(new StringPair("unhandled","1"));
			parameters.add(new StringPair("app_version", Config.APP_VERSION));
			parameters.add(new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add(new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add(new StringPair("locale_code", Config.icuLocale));
			
			EventData data = new EventData(2 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
			
		}catch(Exception e) {
			e.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Handled Exception event due to " + e.getMessage());
		}
	}
	
	/**
	 * Builds a wide promotion event from caller values, with identity fields taken from the
	 * arguments rather than Config. It sends through addInLogQueue with type code 1.
	 */
	public static void logXPromoEvent(String eventType, String user_id, String levelXp,
			String utmCampaign, String utmMedium, String utmSource,
			String utmContent, String appVersion, String payerFlag,
			String language, String osId, String model, String manufacturer,
			String country, String androidId,
			int prevClickStat, int todayImpressionStat, String action ,
			String throttle , int adUnitId ,
			int todayTotalCount , int todayTargetCount , int todayPromoCount ,
			int todayTargetPromoCount , String failureReason ,
			int numTargetAppsInstalled, int numTargetAppsLaunched,
			int numTargetAppsKnown , int numCampaignsKnown , int numAdUnitsKnown ,
			int hourIndex , String versionString, boolean userDisabledAds , int showTime ,
			int numUserTargetApps , String adHideReason) {
		// Printed before the init check, so it appears even when the event is then dropped.
		System.out.println("logXPromoEvent for " + eventType);
		try{
			if(!Config.INIT_COMPLETE)
				return;
			
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add(new StringPair("user_id", user_id));
			parameters.add(new StringPair("event", eventType));
			parameters.add( new StringPair("app_version", appVersion));
			parameters.add( new StringPair("payer_flag", payerFlag));
			parameters.add( new StringPair("level_xp", levelXp));
			
			// utm_other is a fixed literal, not derived from any argument.
			parameters.add( new StringPair("utm_other", "INVALID"));

			// utm_source is a fixed literal; the caller's utmSource is kept separately under
			// actual_utm_source.
			parameters.add(new StringPair("utm_source", "kiwi_xpromo"));
			parameters.add(new StringPair("utm_campaign", utmCampaign));
			parameters.add(new StringPair("utm_medium", utmMedium));
			parameters.add(new StringPair("utm_content", utmContent));
			parameters.add( new StringPair("os_id", osId));
			parameters.add(new StringPair("manufacturer", manufacturer));
			parameters.add(new StringPair("actual_utm_source", utmSource));
			parameters.add(new StringPair("model", model));
			parameters.add(new StringPair("country", country));
			parameters.add(new StringPair("android_id", androidId));

			parameters.add( new StringPair("prev_click_stat", prevClickStat + ""));
			parameters.add( new StringPair("today_imprssion_stat", todayImpressionStat+""));
			parameters.add( new StringPair("action", action));
			parameters.add( new StringPair("throttle", throttle));
			parameters.add( new StringPair("ad_unit_id", adUnitId+""));
			parameters.add(new StringPair("failure_reason", failureReason));
			
			parameters.add( new StringPair("today_total_count", todayTotalCount+""));
			parameters.add( new StringPair("today_target_count", todayTargetCount+""));
			parameters.add( new StringPair("today_promo_count", todayPromoCount+""));
			parameters.add( new StringPair("today_target_promo_count", todayTargetPromoCount+""));
			
			
			parameters.add( new StringPair("num_target_apps_installed", numTargetAppsInstalled+""));
			parameters.add( new StringPair("num_target_apps_launched", numTargetAppsLaunched+""));
			
			parameters.add( new StringPair("num_target_apps_known", numTargetAppsKnown+""));
			parameters.add( new StringPair("num_campaigns_known", numCampaignsKnown+""));
			parameters.add( new StringPair("num_ad_units_known", numAdUnitsKnown+""));
			
			parameters.add( new StringPair("hour_index", hourIndex+""));
			parameters.add( new StringPair("version_string", versionString));
			// The boolean is converted by concatenation to "true" or "false".
			parameters.add( new StringPair("user_disabled_ads", userDisabledAds+""));
			parameters.add( new StringPair("show_time", showTime+""));
			parameters.add( new StringPair("num_user_target_apps", numUserTargetApps+""));
			parameters.add( new StringPair("ad_hide_reason", adHideReason));

			parameters.add(new StringPair("locale_code", Config.icuLocale));
			
			EventData data = new EventData(1 , parameters );
			// addInLogQueue has no catch of its own, but this call sits inside the try, so a null
			// logSender is caught here.
			addInLogQueue(data);
			
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log hook_mobile event due to " + e.getMessage());
		}
	}
	
	/**
	 * enabled is sent as "on" or "off" under settingVal; on failure only the stack trace is
	 * printed.
	 */
	public static void logNotificationSettingEvent(int level, String type, boolean enabled) {
		try{
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add(new StringPair("user_id", Config.USER_ID));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add(new StringPair("level", "" + level));
			parameters.add(new StringPair("event", "notification_setting"));		
			parameters.add(new StringPair("notification_type", type));
			parameters.add(new StringPair("settingVal", enabled?"on":"off"));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			EventData data = new EventData(1 , parameters );
			
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Generic entry point: the caller names the event, and any extra map entries are appended
	 * after the standard identity fields.
	 */
	public static void logBIEvent(String eventName ,int level, Map<String, String> otherParams){
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", eventName));
			parameters.add( new StringPair("level", "" + level));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			EventData data = new EventData(1 , parameters );
			
			if(otherParams!=null){
				for(Map.Entry<String, String> entry: otherParams.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log BI event due to " + e.getMessage());
		}
	}
	
	/**
	 * A null action becomes "" under action_taken; intPopupLevel is sent as the level.
	 */
	public static void logVideoAdEvent(String eventType,int intPopupLevel, String action,Map<String,String>otherparams){
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", intPopupLevel + ""));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", eventType));
			parameters.add( new StringPair("action_taken", action == null ? "" : action));
			parameters.add( new StringPair("hd_flag", Config.HD_FLAG));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			if(otherparams!=null){
				for(Map.Entry<String, String> entry: otherparams.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData data = new EventData(1 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log" + eventType + "event due to " + e.getMessage());
		}
	}

	/**
	 * A null group becomes "" under group_id; this event has no hd_flag.
	 */
	public static void logGoogleFOPEvent(String eventType,int intPopupLevel, String group,Map<String,String>otherparams){
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add( new StringPair("user_id", Config.USER_ID ));
			parameters.add( new StringPair("level", intPopupLevel + ""));
			parameters.add( new StringPair("payer_flag", Config.IS_PAYER));
			parameters.add( new StringPair("event", eventType));
			parameters.add( new StringPair("locale_code", Config.icuLocale));
			parameters.add( new StringPair("group_id", group == null ? "" : group));
			if(otherparams!=null){
				for(Map.Entry<String, String> entry: otherparams.entrySet()){
					parameters.add( new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData data = new EventData(1 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log" + eventType + "event due to " + e.getMessage());
		}
	}
	
	/**
	 * Sends update_hacker with hackerValue in decimal, plus user_id and locale.
	 */
	public static void logMarkHackerEvent(String marked, int hackerValue){
		try {
			List<StringPair> parameters = new ArrayList<StringPair>();
			parameters.add(new StringPair("user_id", Config.USER_ID));
			parameters.add(new StringPair("event", "update_hacker"));
			parameters.add(new StringPair("hacker_value", "" + hackerValue));
			parameters.add(new StringPair("locale_code", Config.icuLocale));
			EventData data = new EventData(1 , parameters );
			logSender.process(Config.EVENTS_SERVER_URL, data.getPayLoad());
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log update_hacker event due to " + e.getMessage());
		}
	}


	/**
	 * There is no try, and a null url means nothing is sent. When init() has not run, it falls
	 * back to Utilities.logEventInThread, so it works before the sender exists. The raw list is
	 * handed to process without an EventData wrapper.
	 */
	public static void logCustomEvent(String url , String eventType , Map<String, String> otherParams) {
		List<StringPair> parameters = new ArrayList<StringPair>();
		parameters.add(new StringPair("event", eventType));
		parameters.add(new StringPair("user_id", Config.USER_ID));
		parameters.add(new StringPair("payer_flag", Config.IS_PAYER));
		parameters.add(new StringPair("hd_flag", Config.HD_FLAG));
		parameters.add(new StringPair("locale_code", Config.icuLocale));
		if (otherParams != null) {
			for (Map.Entry<String, String> entry : otherParams.entrySet()) {
				parameters.add(new StringPair(entry.getKey(), entry.getValue()));
			}
		}
		if (url != null) {
			if (logSender == null) {
				Utilities.logEventInThread(parameters, url);
			} else {
				logSender.process(url, parameters);
			}
		}
	}

	public static void logVideoRecordEvent(String eventType, int voiceOverlay, int videoLength, String platform,
			int level, long videoId, String carrierName, int videoStartQuery, int videoStopQuery, Map<String, String> otherParams) {
		// Collects device, connection and video timing fields with no init check and no try, then
		// sends through the same fallback as logCustomEvent.
		List<StringPair> parameters = new ArrayList<StringPair>();
		parameters.add(new StringPair("event", eventType));
		parameters.add(new StringPair("user_id", Config.USER_ID));
		parameters.add(new StringPair("payer_flag", Config.IS_PAYER));
		parameters.add(new StringPair("hd_flag", Config.HD_FLAG));
		parameters.add(new StringPair("level", "" + level));
		parameters.add(new StringPair("os_id",   "" + Utilities.getSdkVersion()));
		parameters.add(new StringPair("manufacturer",   Utilities.getDeviceManufacturerDetails()));
		parameters.add(new StringPair("device_model",   Utilities.getDeviceModel()));
		// Null connection details become "" here, unlike the metrics events, which pass them
		// through.
		String connectionType = Utilities.getUserPreferences().getConnectionDetails();
		connectionType = connectionType == null ? "" : connectionType;
		parameters.add(new StringPair("connection_type", connectionType));
		parameters.add(new StringPair("carrier_name", carrierName));
		parameters.add(new StringPair("video_id", "" + videoId));
		parameters.add(new StringPair("video_start_time", "" + videoStartQuery));
		parameters.add(new StringPair("video_stop_time", "" + videoStopQuery));
		parameters.add(new StringPair("voice_overlay_flag", "" + voiceOverlay));
		parameters.add(new StringPair("total_video_length", "" + videoLength));
		parameters.add(new StringPair("platform", "" + platform));
		parameters.add(new StringPair("locale_code", Config.icuLocale));
		// Integer division truncates milliseconds to whole seconds; for example, 1234567890123
		// becomes 1234567890. The int cast keeps the value correct only while the seconds count
		// fits in Integer.MAX_VALUE.
		int currentTime = (int)(System.currentTimeMillis()/1000);
		parameters.add(new StringPair("client_event_time", "" + currentTime));
		
		if (otherParams != null) {
			for (Map.Entry<String, String> entry : otherParams.entrySet()) {
				parameters.add(new StringPair(entry.getKey(), entry.getValue()));
			}
		}
		// The same sender-or-thread fallback applies, here always against
		// Config.EVENTS_SERVER_URL.
		String url = Config.EVENTS_SERVER_URL;
		if (logSender == null) {
			Utilities.logEventInThread(parameters, url);
		} else {
			logSender.process(url, parameters);
		}
	}
	
	/**
	 * Lets the next logAppStartEvent call past the init check send app_start again.
	 */
	public static void reset() {
		loggedStartEvent = false;
	}

	/**
	 * Overwrites the stored load time directly, without sending any event.
	 */
	public static void setAppLoadTime(int appLoadTime) {
		EventManager.appLoadTime = appLoadTime;
	}
}
