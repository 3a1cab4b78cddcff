package com.draviria.animaltown;

/**
 * Told by FluidStage whenever the camera pans, so overlays can follow the map.
 */
public interface PanListener {
	void pan(float dx, float dy);
}
