/*
 * Declares the reporting calls the game makes: page views, payer and level-up events, purchases,
 * and hooks tied to activity resume, pause and destroy.
 */
package com.draviria.adnetwork;

/**
 * Analytics and ad network reporting of the game.
 */
public interface IAnalyticsTracker {

	public void trackPageView(String uri);

	public void trackPayerFlag();

	public void trackLevelUpgrade(int level);

	public void trackInappPurchase(String orderId, String itemId, double cost);

	/**
	 * This overload takes a category and a name where the other takes one itemId.
	 */
	public void trackInappPurchase(String orderId, String category, String name, double cost);

	public void trackTapjoyTransaction(String offerId, double cost);

	public void onResumeEvents();

	public void onPauseEvents();

	public void initializeAdNetworks();

	public void onDestroyEvents();
}
