// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.actions.RotateBy: rotates an actor by an angle in degrees.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

/**
 * Adds the angle, in degrees and scaled by interpolated progress, to the rotation captured at
 * setTarget, ending exactly at start plus angle.
 */
public class RotateBy extends AnimationAction {
	private static final ActionResetingPool<RotateBy> pool = new ActionResetingPool<RotateBy>(4, 100) {
		protected RotateBy newObject () {
			return new RotateBy();
		}
	};

	protected float rotation;
	protected float startRotation;

	public static RotateBy $ (float rotation, float duration) {
		RotateBy action = pool.obtain();
		action.rotation = rotation;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget (Actor actor) {
		target = actor;
		startRotation = target.rotation;
		taken = 0;
		done = false;
	}

	public void act (float delta) {
		float alpha = createInterpolatedAlpha(delta);
		if (done) {
			target.rotation = startRotation + rotation;
		} else {
			target.rotation = startRotation + rotation * alpha;
		}
	}

	public void finish () {
		super.finish();
		pool.free(this);
	}

	public Action copy () {
		RotateBy action = $(rotation, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
