package com.draviria.backend;

/**
 * Why the last server call failed. NO_ERROR while calls get through.
 */
public enum ConnectionErrorType {
	NO_ERROR,
	NETWORK,
	SERVER_NO_RESPONSE,
	SERVER_IMPROPER_RESPONSE,
	MULTI_DEVICE_CONNECTION
}
