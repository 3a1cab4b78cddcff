package com.draviria.animaltown;

/**
 * Counts the time the town has been played in this process, from the frames the game stage acts,
 * so time in the background is left out. Each full minute is logged once.
 */
public class SessionTracker {
	private static SessionTracker instance = null;

	private float playTime = 0;
	private int loggedMinutes = 0;

	private SessionTracker() {
	}

	public static SessionTracker getInstance() {
		if (instance == null) {
			instance = new SessionTracker();
		}
		return instance;
	}

	/**
	 * delta is in seconds, as given to Stage.act.
	 */
	public void act(float delta) {
		playTime += delta;
		int minutes = (int) (playTime / 60);
		if (minutes > loggedMinutes) {
			loggedMinutes = minutes;
			EventLogger.LIFECYCLE.debug("Session play time : " + minutes + " min");
		}
	}

	/**
	 * The next getInstance starts a new count.
	 */
	public static void disposeOnFinish() {
		instance = null;
	}
}
