/*
 * Default uncaught-exception handler and manual report path for ACRA. Both paths first pass the
 * exception to the optional custom handler. They then attach AndroidCustomLogger's buffered log
 * lines as custom data and hand the exception to ACRA's ErrorReporter.
 */
package com.draviria.crashreport;

import org.acra.ErrorReporter;

public class ErrorReporterWrapper implements Thread.UncaughtExceptionHandler {
	private static ErrorReporterWrapper singleInstance;

	public static ErrorReporterWrapper getInstance() {
		if (singleInstance == null) {
			singleInstance = new ErrorReporterWrapper();
		}
		return singleInstance;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang
	 * .Thread, java.lang.Throwable)
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			if (AndroidCustomLogger.customExceptionHandler != null)
				AndroidCustomLogger.customExceptionHandler.uncaughtException(thread, ex);
			// Attached just before reporting, so the report carries every log line buffered up to
			// the crash.
			ErrorReporter.getInstance().putCustomData(AndroidCustomLogger.CUSTOM_LOG_TAG,
					AndroidCustomLogger.getInstance().getBulkLog());
			ErrorReporter.getInstance().uncaughtException(thread, ex);
		} catch (Exception e) {
			// Failures while reporting are only printed, so this handler never throws.
			e.printStackTrace();
		}
	}

	public void handleException(Throwable ex) {
		try {
			if (AndroidCustomLogger.customExceptionHandler != null)
				AndroidCustomLogger.customExceptionHandler.handleException(ex);
			ErrorReporter.getInstance().putCustomData(AndroidCustomLogger.CUSTOM_LOG_TAG,
					AndroidCustomLogger.getInstance().getBulkLog());
			ErrorReporter.getInstance().handleException(ex);
			// Resets the event type so a later report with no explicit type is tagged as an
			// uncaught exception.
			AndroidCustomLogger.getInstance().setEventType(LogEventType.UNCAUGHT_EXCEPTION);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
