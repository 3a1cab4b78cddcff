// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.actions.Delay: waits, then runs an action if it has one.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Delay extends Action {
	private static final ActionResetingPool<Delay> pool = new ActionResetingPool<Delay>(4, 100) {
		protected Delay newObject () {
			return new Delay();
		}
	};

	protected float taken;
	protected float duration;
	protected Action action;
	protected Actor target;

	public static Delay $ (Action action, float duration) {
		Delay delay = pool.obtain();
		delay.duration = duration;
		delay.action = action;
		return delay;
	}

	public static Delay $ (float duration) {
		return $(null, duration);
	}

	public void setTarget (Actor actor) {
		target = actor;
		taken = 0;
		// with no wait, act runs the inner action from the first step: it needs its target now
		if (duration <= 0 && action != null) action.setTarget(actor);
	}

	public Actor getTarget () {
		return target;
	}

	/** The inner action gets its target when the wait ends, so it starts from the actor's state at that time. */
	public void act (float delta) {
		if (taken < duration) {
			taken += delta;
			if (taken >= duration && action != null) action.setTarget(target);
			return;
		}
		if (action != null) action.act(delta);
	}

	public boolean isDone () {
		return taken >= duration && (action == null || action.isDone());
	}

	public void finish () {
		if (action != null) action.finish();
		super.finish();
		pool.free(this);
	}

	public Action copy () {
		return $(action == null ? null : action.copy(), duration);
	}
}
