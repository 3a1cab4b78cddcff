// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.actions.MoveBy: moves an actor by an offset.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

/**
 * The offset is relative to the position captured at setTarget. When done, the actor sits exactly
 * at start plus offset, whatever the interpolator returned.
 */
public class MoveBy extends AnimationAction {
	private static final ActionResetingPool<MoveBy> pool = new ActionResetingPool<MoveBy>(4, 100) {
		protected MoveBy newObject () {
			return new MoveBy();
		}
	};

	protected float x, y;
	protected float startX, startY;

	public static MoveBy $ (float x, float y, float duration) {
		MoveBy action = pool.obtain();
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
		taken = 0;
		done = false;
	}

	public void act (float delta) {
		float alpha = createInterpolatedAlpha(delta);
		if (done) {
			target.x = startX + x;
			target.y = startY + y;
		} else {
			target.x = startX + x * alpha;
			target.y = startY + y * alpha;
		}
	}

	public void finish () {
		super.finish();
		pool.free(this);
	}

	public Action copy () {
		MoveBy action = $(x, y, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
