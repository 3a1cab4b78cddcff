package com.draviria.social;

import com.draviria.social.data.SocialUser;

/**
 * Common base of the networks. It also holds the one request-cycle handler (the waiting spinner)
 * that every social request starts and finishes.
 */
public abstract class BaseSocialNetwork implements ISocialNetwork {

	public static final String LOGGING_TAG = "SocialNetwork";

	/**
	 * Shown when a request starts and hidden when it finishes or is cancelled.
	 */
	public interface RequestCycleHandler {
		public void onRequestStart();

		public void onRequestFinish();
	}

	private static RequestCycleHandler requestCycleHandler;

	protected INativeSocialHandler nativeSocialHandler;

	private SocialNetworkSource source;

	public BaseSocialNetwork(SocialNetworkSource source) {
		this.source = source;
	}

	public static void initialize(RequestCycleHandler handler) {
		requestCycleHandler = handler;
	}

	public static ISocialNetwork getNetwork(SocialNetworkSource source) {
		return source.getSocialNetwork();
	}

	// The three calls below also come from server callback threads.
	public static void onRequestStart() {
		if (requestCycleHandler != null) {
			requestCycleHandler.onRequestStart();
		}
	}

	public static void onRequestFinish() {
		if (requestCycleHandler != null) {
			requestCycleHandler.onRequestFinish();
		}
	}

	/**
	 * A cancelled request hides the spinner the same way a finished one does.
	 */
	public static void onRequestCancel() {
		if (requestCycleHandler != null) {
			requestCycleHandler.onRequestFinish();
		}
	}

	@Override
	public SocialNetworkSource getNetworkSource() {
		return source;
	}

	@Override
	public INativeSocialHandler getNativeSocialHandler(Object param) {
		return nativeSocialHandler;
	}

	@Override
	public void setNativeSocialHandler(INativeSocialHandler nativeSocialHandler) {
		this.nativeSocialHandler = nativeSocialHandler;
	}

	@Override
	public SendMessageHandler getSendMessageHandler(SocialUser user, String message) {
		SendMessageHandler sendMessageHandler = new SendMessageHandler(this);
		sendMessageHandler.requestParams.put("user_id", user.networkUserId);
		sendMessageHandler.requestParams.put("message", message);
		return sendMessageHandler;
	}
}
