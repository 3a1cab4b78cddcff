// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.AnimationAction: an action running over a duration.
package com.badlogic.gdx.scenes.scene2d;

public abstract class AnimationAction extends Action {
	protected float duration;
	protected float invDuration;
	protected float taken;
	protected Actor target;
	protected boolean done;
	protected Interpolator interpolator;

	public boolean isDone () {
		return done;
	}

	public Actor getTarget () {
		return target;
	}

	public AnimationAction setInterpolator (Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	/** Advances taken by delta and returns the progress from 0 to 1, through the interpolator if any; at the end sets done and returns 1. */
	protected float createInterpolatedAlpha (float delta) {
		taken += delta;
		if (taken >= duration) {
			taken = duration;
			done = true;
			return 1;
		}
		if (interpolator == null) return taken * invDuration;
		return interpolator.getInterpolation(taken * invDuration);
	}

	public void reset () {
		super.reset();
		interpolator = null;
		taken = 0;
		done = false;
	}
}
