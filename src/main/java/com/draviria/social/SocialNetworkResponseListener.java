package com.draviria.social;

/**
 * Receives the outcome of a social request.
 */
public interface SocialNetworkResponseListener<T> {

	public void onSuccess(T response);

	public void onError(SocialErrors error);

	public void onError(Exception e);

	/**
	 * The request ended without a result, for example when the user cancelled it.
	 */
	public void onComplete();
}
