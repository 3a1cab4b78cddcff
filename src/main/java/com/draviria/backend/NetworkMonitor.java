package com.draviria.backend;

/**
 * Told by Utility when a server call has failed for good, and asked whether the device is online.
 */
public interface NetworkMonitor {

	/**
	 * Called on the thread that made the failing call, after its last attempt.
	 */
	public void blockOnConnectionError(ConnectionErrorType connectionErrorType);

	/**
	 * Called after a call succeeded while an error was shown.
	 */
	public void hideConnectionErrorPopup();

	public boolean isConnectionError();

	public boolean isNetworkConnected();
}
