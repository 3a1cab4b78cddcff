// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.actions.RotateTo: rotates an actor to an angle in degrees.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

/**
 * Turns straight from the rotation captured at setTarget to the goal, with no wrapping, so going
 * from 350 to 10 turns back through 340 degrees.
 */
public class RotateTo extends AnimationAction {
	private static final ActionResetingPool<RotateTo> pool = new ActionResetingPool<RotateTo>(4, 100) {
		protected RotateTo newObject () {
			return new RotateTo();
		}
	};

	protected float rotation;
	protected float startRotation, deltaRotation;

	public static RotateTo $ (float rotation, float duration) {
		RotateTo action = pool.obtain();
		action.rotation = rotation;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget (Actor actor) {
		target = actor;
		startRotation = target.rotation;
		deltaRotation = rotation - startRotation;
		taken = 0;
		done = false;
	}

	public void act (float delta) {
		float alpha = createInterpolatedAlpha(delta);
		if (done) {
			target.rotation = rotation;
		} else {
			target.rotation = startRotation + deltaRotation * alpha;
		}
	}

	public void finish () {
		super.finish();
		pool.free(this);
	}

	public Action copy () {
		RotateTo action = $(rotation, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
