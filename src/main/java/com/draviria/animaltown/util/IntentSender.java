package com.draviria.animaltown.util;

/**
 * Opens things outside the game: the store page, links, other games, the mail client.
 */
public interface IntentSender {

	public void rateApp();

	public void launchUri(String url);

	public void goToGame(String gameId);

	public void launchEmailClient(String emailAddresses, String subject, String body);

	public void launchPackage(String packageName);
}
