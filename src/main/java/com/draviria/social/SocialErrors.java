package com.draviria.social;

/**
 * Errors a social request reports to its listener.
 */
public enum SocialErrors {
	/** The reply could not be read. */
	IMPROPER_RESPONSE,
	/** The network no longer accepts the stored login. */
	INVALID_ACCESS_TOKEN,
	/** The game server call failed. */
	NETWORK_ERROR,
	/** The network has no way to run this request. */
	UNSUPPORTED_REQUEST
}
