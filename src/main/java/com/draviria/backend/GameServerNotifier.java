package com.draviria.backend;

/**
 * Receives the outcome of a server call. Both callbacks run on the thread that made the call.
 */
public interface GameServerNotifier {

	public void onGameServerResponse(GameResponse response);

	public void onGameServerRequestFailure();

	/**
	 * Called just before the url is sent; the returned url is the one sent.
	 */
	public String updateUserAssetIdInUrl(String url);
}
