// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.Application: logging, platform type, render-thread runnables.
package com.badlogic.gdx;

public interface Application {
	public enum ApplicationType {
		Android, Desktop, Applet, WebGL
	}

	public static final int LOG_NONE = 0;
	public static final int LOG_DEBUG = 3;
	public static final int LOG_INFO = 2;
	public static final int LOG_ERROR = 1;

	public void log (String tag, String message);

	public void log (String tag, String message, Exception exception);

	public void error (String tag, String message);

	public void error (String tag, String message, Throwable exception);

	public void debug (String tag, String message);

	public void debug (String tag, String message, Throwable exception);

	/** LOG_NONE, LOG_ERROR, LOG_INFO or LOG_DEBUG: each level also prints the ones before it. */
	public void setLogLevel (int logLevel);

	public ApplicationType getType ();

	/** Runs the runnable on the render thread before the next frame. */
	public void postRunnable (Runnable runnable);
}
