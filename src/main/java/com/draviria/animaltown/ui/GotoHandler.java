package com.draviria.animaltown.ui;

/**
 * One link type of GotoManager. Returns true when it handled the link.
 */
public interface GotoHandler {
	boolean consume(String link);
}
