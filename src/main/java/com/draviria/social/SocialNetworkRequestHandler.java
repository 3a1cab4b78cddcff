package com.draviria.social;

import android.app.Activity;

import com.draviria.Log.Log;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to a social network: path, params and method, plus the listener that gets the
 * result. Replies from the game server (KIWI) arrive through the GameServerNotifier side, with the
 * reply text in GameResponse.itemId.
 */
public class SocialNetworkRequestHandler<T> implements GameServerNotifier {

	public enum RequestMethod {
		GET, POST
	}

	public String requestPath;

	public Map<String, String> requestParams = new HashMap<String, String>();

	public RequestMethod requestMethod = RequestMethod.GET;

	public SocialNetworkResponseListener<T> resListener;

	protected ISocialNetwork network;

	/**
	 * The network's native handler at the time this request was built.
	 */
	protected INativeSocialHandler socialHandler;

	public SocialNetworkRequestHandler(ISocialNetwork network) {
		this.network = network;
		this.socialHandler = network.getNativeSocialHandler(null);
	}

	/**
	 * Requests run by a native handler override this. The base has no transport of its own, so the
	 * request ends as unsupported.
	 */
	public void startRequest() {
		Log.e(BaseSocialNetwork.LOGGING_TAG, "No handler runs " + requestPath + " on " + network.getNetworkSource().getName());
		BaseSocialNetwork.onRequestFinish();
		onError(SocialErrors.UNSUPPORTED_REQUEST);
	}

	public void startRequest(Activity activity) {
		startRequest();
	}

	/**
	 * Called with the network's reply. Subclasses parse it after calling super.
	 */
	public void onComplete(String response, Object state) {
		Log.d(BaseSocialNetwork.LOGGING_TAG, "Response for " + requestPath + " : " + response);
	}

	public void setResponse(T response) {
		if (resListener != null) {
			resListener.onSuccess(response);
		}
	}

	public void onError(SocialErrors error) {
		Log.e(BaseSocialNetwork.LOGGING_TAG, "Request " + requestPath + " failed: " + error);
		if (resListener != null) {
			resListener.onError(error);
		}
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		onComplete(response.itemId, null);
	}

	@Override
	public void onGameServerRequestFailure() {
		BaseSocialNetwork.onRequestFinish();
		onError(SocialErrors.NETWORK_ERROR);
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
