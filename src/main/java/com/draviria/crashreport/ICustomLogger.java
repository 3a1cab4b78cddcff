package com.draviria.crashreport;

/**
 * Crash reporting: custom data and a trail of log lines sent along with reported exceptions.
 */
public interface ICustomLogger {

	public void logKeyValuePair(String key, String value);

	public void log(String tag, String log);

	public void log(String log);

	public String getBulkLog();

	public void initCustomData(String userId, String userLevel, String payFlag);

	public void setUserId(String userId);

	public void setEventType(LogEventType logEventType);

	public void handleException(Throwable exception);

	/** Reports after timer seconds, with the log lines gathered until then. */
	public void handleException(Throwable exception, int timer);

	public void handleException(Throwable exception, LogEventType logEventType);

	public void setServerUrl(String url);

	public void setCustomExceptionHandler(ICustomExceptionHandler customExceptionHandler);
}
