package com.draviria.animaltown.ui.common;

/**
 * Callbacks of a TimeCounter: notifyTimerUpdate on each refresh of the countdown, endTimer once
 * less than a minute is left.
 */
public interface TimerListenter {
	void notifyTimerUpdate();
	void endTimer();
}
