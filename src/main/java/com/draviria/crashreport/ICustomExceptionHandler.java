package com.draviria.crashreport;

/**
 * Game side of crash reporting: called before the crash reporter handles an exception.
 */
public interface ICustomExceptionHandler {

	public void uncaughtException(Thread thread, Throwable ex);

	public void handleException(Throwable exception);
}
