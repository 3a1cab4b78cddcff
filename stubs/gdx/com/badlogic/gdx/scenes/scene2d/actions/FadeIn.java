// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.actions.FadeIn: fades an actor's alpha to 1.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class FadeIn extends AnimationAction {
	private static final ActionResetingPool<FadeIn> pool = new ActionResetingPool<FadeIn>(4, 100) {
		protected FadeIn newObject () {
			return new FadeIn();
		}
	};

	protected float startAlpha, deltaAlpha;

	public static FadeIn $ (float duration) {
		FadeIn action = pool.obtain();
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	/**
	 * Starts from the actor's present alpha, unlike libGDX, which first sets alpha to 0 and fades
	 * from 0.
	 */
	public void setTarget (Actor actor) {
		target = actor;
		startAlpha = target.color.a;
		deltaAlpha = 1 - startAlpha;
		taken = 0;
		done = false;
	}

	public void act (float delta) {
		float alpha = createInterpolatedAlpha(delta);
		if (done) {
			target.color.a = 1;
		} else {
			target.color.a = startAlpha + deltaAlpha * alpha;
		}
	}

	public void finish () {
		super.finish();
		pool.free(this);
	}

	public Action copy () {
		FadeIn action = $(duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
