// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.actions.FadeTo: fades an actor's alpha to a value.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

/**
 * Pooled action. setTarget records the actor's current alpha, and each act moves alpha toward
 * toAlpha by the interpolated progress, landing exactly on toAlpha when done.
 */
public class FadeTo extends AnimationAction {
	private static final ActionResetingPool<FadeTo> pool = new ActionResetingPool<FadeTo>(4, 100) {
		protected FadeTo newObject () {
			return new FadeTo();
		}
	};

	protected float toAlpha;
	protected float startAlpha, deltaAlpha;

	public static FadeTo $ (float toAlpha, float duration) {
		FadeTo action = pool.obtain();
		action.toAlpha = toAlpha;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget (Actor actor) {
		target = actor;
		startAlpha = target.color.a;
		deltaAlpha = toAlpha - startAlpha;
		taken = 0;
		done = false;
	}

	public void act (float delta) {
		float alpha = createInterpolatedAlpha(delta);
		if (done) {
			target.color.a = toAlpha;
		} else {
			target.color.a = startAlpha + deltaAlpha * alpha;
		}
	}

	public void finish () {
		super.finish();
		pool.free(this);
	}

	public Action copy () {
		FadeTo action = $(toAlpha, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
