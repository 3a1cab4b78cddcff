package com.draviria.Log;

/**
 * Log level of the common library. LOG_LVL1 lets every message through (debug builds),
 * LOG_LVL2 keeps info, warnings and errors only (production).
 */
public enum LOG_LEVEL {
	LOG_LVL1(android.util.Log.VERBOSE),
	LOG_LVL2(android.util.Log.INFO);

	private final int minPriority;

	private LOG_LEVEL(int minPriority) {
		this.minPriority = minPriority;
	}

	public boolean isLoggable(int priority) {
		return priority >= minPriority;
	}
}
