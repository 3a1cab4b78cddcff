// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.actions.MoveTo: moves an actor to a point.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

/**
 * setTarget captures the start and the distance to the goal. act moves along that distance by
 * interpolated progress and snaps to the goal when done.
 */
public class MoveTo extends AnimationAction {
	private static final ActionResetingPool<MoveTo> pool = new ActionResetingPool<MoveTo>(4, 100) {
		protected MoveTo newObject () {
			return new MoveTo();
		}
	};

	protected float x, y;
	protected float startX, startY, deltaX, deltaY;

	public static MoveTo $ (float x, float y, float duration) {
		MoveTo action = pool.obtain();
		action.x = x;
		action.y = y;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget (Actor actor) {
		target = actor;
		startX = target.x;
		startY = target.y;
		deltaX = x - startX;
		deltaY = y - startY;
		taken = 0;
		done = false;
	}

	public void act (float delta) {
		float alpha = createInterpolatedAlpha(delta);
		if (done) {
			target.x = x;
			target.y = y;
		} else {
			target.x = startX + deltaX * alpha;
			target.y = startY + deltaY * alpha;
		}
	}

	public void finish () {
		super.finish();
		pool.free(this);
	}

	public Action copy () {
		MoveTo action = $(x, y, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
