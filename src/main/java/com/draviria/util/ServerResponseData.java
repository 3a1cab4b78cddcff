package com.draviria.util;

/**
 * Server round trips since the previous snapshot: a new object takes the counts that the
 * transport recorded with recordRequest and starts the next period.
 */
public class ServerResponseData {
	private static int pendingNumRequests = 0;
	private static long pendingTimeTaken = 0;

	private final int numRequests;
	private final long timeTaken;

	public ServerResponseData() {
		synchronized (ServerResponseData.class) {
			numRequests = pendingNumRequests;
			timeTaken = pendingTimeTaken;
			pendingNumRequests = 0;
			pendingTimeTaken = 0;
		}
	}

	/** One answered request and its time in milliseconds. */
	public static synchronized void recordRequest(long timeTakenMillis) {
		pendingNumRequests++;
		pendingTimeTaken += timeTakenMillis;
	}

	public int getNumRequests() {
		return numRequests;
	}

	public long getTimeTaken() {
		return timeTaken;
	}
}
