package com.draviria.animaltown.ui.common;

/**
 * Scrolls one row at a time, driven by the up and down buttons of a StepScrollBox.
 */
public interface StepScrollListener {
	void stepScrollUp();
	void stepScrollDown();
}
