// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.actions.Forever: runs a fresh copy of an action again and again.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Never done. Whenever the inner action finishes, it is swapped for its copy, the old one is
 * finished back into its pool, and the copy is retargeted.
 */
public class Forever extends Action {
	private static final ActionResetingPool<Forever> pool = new ActionResetingPool<Forever>(4, 100) {
		protected Forever newObject () {
			return new Forever();
		}
	};

	protected Action action;
	protected Actor target;

	public static Forever $ (Action action) {
		Forever forever = pool.obtain();
		forever.action = action;
		return forever;
	}

	public void setTarget (Actor actor) {
		target = actor;
		action.setTarget(actor);
	}

	public Actor getTarget () {
		return target;
	}

	public void act (float delta) {
		action.act(delta);
		if (action.isDone()) {
			Action oldAction = action;
			action = action.copy();
			oldAction.finish();
			action.setTarget(target);
		}
	}

	public boolean isDone () {
		return false;
	}

	public void finish () {
		super.finish();
		pool.free(this);
	}

	public Action copy () {
		return $(action.copy());
	}
}
