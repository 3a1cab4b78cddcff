// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.actions.ScaleTo: scales an actor to a scale.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

/**
 * Scales both axes from the values captured at setTarget toward the goal by interpolated progress,
 * snapping to the exact goal scale when done.
 */
public class ScaleTo extends AnimationAction {
	private static final ActionResetingPool<ScaleTo> pool = new ActionResetingPool<ScaleTo>(4, 100) {
		protected ScaleTo newObject () {
			return new ScaleTo();
		}
	};

	protected float scaleX, scaleY;
	protected float startScaleX, startScaleY, deltaScaleX, deltaScaleY;

	public static ScaleTo $ (float scaleX, float scaleY, float duration) {
		ScaleTo action = pool.obtain();
		action.scaleX = scaleX;
		action.scaleY = scaleY;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget (Actor actor) {
		target = actor;
		startScaleX = target.scaleX;
		startScaleY = target.scaleY;
		deltaScaleX = scaleX - startScaleX;
		deltaScaleY = scaleY - startScaleY;
		taken = 0;
		done = false;
	}

	public void act (float delta) {
		float alpha = createInterpolatedAlpha(delta);
		if (done) {
			target.scaleX = scaleX;
			target.scaleY = scaleY;
		} else {
			target.scaleX = startScaleX + deltaScaleX * alpha;
			target.scaleY = startScaleY + deltaScaleY * alpha;
		}
	}

	public void finish () {
		super.finish();
		pool.free(this);
	}

	public Action copy () {
		ScaleTo action = $(scaleX, scaleY, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
