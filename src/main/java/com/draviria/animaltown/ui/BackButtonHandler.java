package com.draviria.animaltown.ui;

/**
 * What the HUD back button returns to, and the label it shows meanwhile.
 */
public interface BackButtonHandler {
	void onBackPressed();
	String getText();
}
