// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.Interpolator: maps an action's linear progress to an eased one.
package com.badlogic.gdx.scenes.scene2d;

public interface Interpolator {
	/** @param input progress from 0 to 1 */
	public float getInterpolation (float input);

	public Interpolator copy ();
}
