// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.actions.Repeat: runs a fresh copy of an action a number of times.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Counts finished runs. Between runs the inner action is replaced by its copy and retargeted, and
 * after the last run act does nothing.
 */
public class Repeat extends Action {
	private static final ActionResetingPool<Repeat> pool = new ActionResetingPool<Repeat>(4, 100) {
		protected Repeat newObject () {
			return new Repeat();
		}
	};

	protected Action action;
	protected Actor target;
	protected int times;
	protected int finishedTimes;

	public static Repeat $ (Action action, int times) {
		Repeat repeat = pool.obtain();
		repeat.action = action;
		repeat.times = times;
		return repeat;
	}

	public void setTarget (Actor actor) {
		target = actor;
		finishedTimes = 0;
		action.setTarget(actor);
	}

	public Actor getTarget () {
		return target;
	}

	public void act (float delta) {
		if (finishedTimes >= times) return;
		action.act(delta);
		if (action.isDone()) {
			finishedTimes++;
			if (finishedTimes < times) {
				Action oldAction = action;
				action = action.copy();
				oldAction.finish();
				action.setTarget(target);
			}
		}
	}

	public boolean isDone () {
		return finishedTimes >= times;
	}

	public void finish () {
		action.finish();
		super.finish();
		pool.free(this);
	}

	public Action copy () {
		return $(action.copy(), times);
	}
}
