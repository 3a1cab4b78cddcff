/*
 * Gathers crash context for ACRA and routes exceptions to it. init sets up ACRA only once, creates
 * a circular log buffer of DEFAULT_SIZE entries, and installs ErrorReporterWrapper as the default
 * uncaught-exception handler. Until init has run, the logging and reporting methods return early.
 * Log lines collect in the buffer, and getBulkLog joins them so the wrapper can attach them to a
 * report. Key-value data such as user id and event type goes straight into ACRA's ErrorReporter,
 * and all state is static and shared through a lazily created singleton.
 */
package com.draviria.crashreport;

import android.app.Application;

import com.draviria.util.CircularBuffer;
import com.draviria.util.Config;

import org.acra.ACRA;
import org.acra.ErrorReporter;

/**
 * The Class AndroidCustomLogger.
 */
public class AndroidCustomLogger implements ICustomLogger {

   public final static String DEFAULT_TAG = "Log";

   /** The Constant LOG_EVENT_TAG. */
   public static final String LOG_EVENT_TAG = "log_event";
   public static final String CUSTOM_LOG_TAG = "CUSTOM_LOG";
   public static final String USER_ID_TAG = "user_id";
   public static final String LEVEL_TAG = "level";
   public static final String PAYER_FLAG_TAG = "payer_flag";
   public static final String GAME_ID_TAG = "game_id";

   private static final int DEFAULT_SIZE = 200;
   /**
    * Holds at most DEFAULT_SIZE entries; created in init, so it is null until then.
    */
   private static CircularBuffer<String> logBuffer;
   /**
    * Optional hook that ErrorReporterWrapper calls before each ACRA report; set by init or
    * setCustomExceptionHandler.
    */
   public static ICustomExceptionHandler customExceptionHandler;
   private static AndroidCustomLogger customLogger;
   private static boolean acraInitialzed = false;

   public static AndroidCustomLogger getInstance() {
      if (customLogger == null) {
         customLogger = new AndroidCustomLogger();
      }
      return customLogger;
   }

   public static void setAcraEnabled(boolean val) {
      // Ignored before init, so ACRA is only touched after ACRA.init.
      if (!acraInitialzed)
         return;
      ErrorReporter.getInstance().setEnabled(val);
      ACRA.getErrorReporter().setEnabled(val);
   }

   public static void init(Application app) {
      init(app, null);
   }

   public static void init(Application app, String serverUrl) {
      init(app, serverUrl, null);
   }

   public static void init(Application app, String serverUrl, ICustomExceptionHandler exceptionHandler) {
      // Repeated calls return here, so the buffer, ACRA and the default handler are set up just
      // once, and any server URL or handler passed in a later call is ignored.
      if (acraInitialzed)
         return;

      logBuffer = new CircularBuffer<String>(DEFAULT_SIZE);
      ACRA.init(app);
      AndroidCustomLogger.getInstance().setEventType(LogEventType.UNCAUGHT_EXCEPTION);
      Thread.setDefaultUncaughtExceptionHandler(ErrorReporterWrapper.getInstance());
      acraInitialzed = true;
      // Applied only after ACRA.init because setServerUrl writes to ACRA's configuration.
      if (serverUrl != null)
         getInstance().setServerUrl(serverUrl);
      if (exceptionHandler != null) {
         getInstance().setCustomExceptionHandler(exceptionHandler);
      }
   }

   @Override
   public void logKeyValuePair(String key, String value) {
      if (!acraInitialzed)
         return;

      // ACRA failures are swallowed, so recording custom data never throws into the caller.
      try {
         ErrorReporter.getInstance().putCustomData(key, value);
      } catch (Exception e) {
      }
   }

   @Override
   public void log(String tag, String log) {
      if (!acraInitialzed)
         return;
      // Lines under any other tag get a prefix, for example tag "Net" with "timeout" is stored as
      // "Net: timeout"; lines under DEFAULT_TAG are stored unchanged.
      if (!DEFAULT_TAG.equals(tag))
         log = "" + tag + ": " + log;

      if (logBuffer != null)
         logBuffer.add(log);
   }

   @Override
   public void log(String log) {
      // Goes through log(tag, log) with DEFAULT_TAG, so the line is stored without a prefix.
      if (acraInitialzed)
         getInstance().log(AndroidCustomLogger.DEFAULT_TAG, log);
      leaveBreadCrumbs(log);
   }

   @Override
   public String getBulkLog() {
      // Before init there is no buffer, so the result is an empty string.
      if (logBuffer == null)
         return "";
      String temp = "";
      for (String str : logBuffer.toList()) {
         // Each entry is preceded by a carriage return, so entries "a" and "b" give "\ra\rb".
         temp += "\r" + str;
      }
      return temp;
   }

   @Override
   public void initCustomData(String userId, String userLevel, String payFlag) {
      if (!acraInitialzed)
         return;
      getInstance().logKeyValuePair(USER_ID_TAG, userId);
      getInstance().logKeyValuePair(LEVEL_TAG, userLevel);
      getInstance().logKeyValuePair(PAYER_FLAG_TAG, payFlag);
   }

   /**
    * Sets the user id reported with crash data.
    * 
    * @param userId
    */
   @Override
   public void setUserId(String userId) {
      if (!acraInitialzed)
         return;
      getInstance().logKeyValuePair(AndroidCustomLogger.USER_ID_TAG, userId);
   }

   @Override
   public void setEventType(LogEventType logEventType) {
      if (!acraInitialzed)
         return;
      getInstance().logKeyValuePair(LOG_EVENT_TAG, logEventType.name());
   }

   @Override
   public void handleException(Throwable exception) {
      if (acraInitialzed) {
         ErrorReporterWrapper.getInstance().handleException(exception);
      }
      if (!Config.RunningMode.ANDROID.equals(Config.MODE)) {
         return;
      }
   }

   @Override
   public void handleException(Throwable exception, int timer) {
      if (acraInitialzed) {
         // Passes the exception and timer value to SendLogTimer; nothing is reported before init.
         new SendLogTimer(exception, timer);
      }
   }

   @Override
   public void handleException(Throwable exception, LogEventType logEventType) {
      if (acraInitialzed) {
         // Tags the report with this event type; ErrorReporterWrapper.handleException resets it to
         // UNCAUGHT_EXCEPTION after sending.
         setEventType(logEventType);
         handleException(exception);
      }
   }

   @Override
   public void setServerUrl(String url) {
      // Not guarded by the init flag, unlike most methods here; init calls it only after
      // ACRA.init.
      ACRA.getConfig().setFormUri(url);
   }

   private void leaveBreadCrumbs(String breadcrumb) {
      if (Config.RunningMode.ANDROID.equals(Config.MODE)) {
      }
   }

   @Override
   public void setCustomExceptionHandler(ICustomExceptionHandler customExceptionHandler) {
      AndroidCustomLogger.customExceptionHandler = customExceptionHandler;
   }
}
