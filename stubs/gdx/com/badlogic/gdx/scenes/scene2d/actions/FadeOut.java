// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.actions.FadeOut: fades an actor's alpha to 0.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class FadeOut extends AnimationAction {
	private static final ActionResetingPool<FadeOut> pool = new ActionResetingPool<FadeOut>(4, 100) {
		protected FadeOut newObject () {
			return new FadeOut();
		}
	};

	protected float startAlpha, deltaAlpha;

	public static FadeOut $ (float duration) {
		FadeOut action = pool.obtain();
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	/**
	 * Starts from the actor's present alpha, unlike libGDX, which first sets alpha to 1 and fades
	 * from 1.
	 */
	public void setTarget (Actor actor) {
		target = actor;
		startAlpha = target.color.a;
		deltaAlpha = -startAlpha;
		taken = 0;
		done = false;
	}

	public void act (float delta) {
		float alpha = createInterpolatedAlpha(delta);
		if (done) {
			target.color.a = 0;
		} else {
			target.color.a = startAlpha + deltaAlpha * alpha;
		}
	}

	public void finish () {
		super.finish();
		pool.free(this);
	}

	public Action copy () {
		FadeOut action = $(duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
