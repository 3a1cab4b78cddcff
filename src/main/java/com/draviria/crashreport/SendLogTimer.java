package com.draviria.crashreport;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports an exception, with the log lines gathered meanwhile, once timer seconds have passed. A
 * null exception reports the log alone.
 */
public class SendLogTimer {
	private final Throwable exception;
	private final int timer;

	public SendLogTimer(Throwable exception, int timer) {
		this.exception = exception;
		this.timer = timer;
		final Timer sendTimer = new Timer("SendLogTimer", true);
		sendTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				send();
				sendTimer.cancel();
			}
		}, Math.max(0, timer) * 1000L);
	}

	private void send() {
		Throwable report = exception != null ? exception : new Exception("Log collected for " + timer + " seconds");
		ErrorReporterWrapper.getInstance().handleException(report);
	}
}
