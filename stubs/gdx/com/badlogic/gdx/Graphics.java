// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.Graphics: display size and frame timing.
package com.badlogic.gdx;

public interface Graphics {
	public int getWidth ();

	public int getHeight ();

	/** Seconds since the last frame. */
	public float getDeltaTime ();

	public int getFramesPerSecond ();
}
