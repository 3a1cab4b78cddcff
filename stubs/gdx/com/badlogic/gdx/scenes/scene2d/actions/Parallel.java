// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.actions.Parallel: runs actions at the same time, done when all are.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts each unfinished child every frame and calls its completion listener once, when it ends.
 * Done when all flags are set, so a Parallel with no actions is done at once.
 */
public class Parallel extends Action {
	private static final ActionResetingPool<Parallel> pool = new ActionResetingPool<Parallel>(4, 100) {
		protected Parallel newObject () {
			return new Parallel();
		}
	};

	protected final List<Action> actions = new ArrayList<Action>();
	protected boolean[] finished;
	protected Actor target;

	public static Parallel $ (Action... actions) {
		Parallel parallel = pool.obtain();
		parallel.actions.clear();
		for (Action action : actions)
			parallel.actions.add(action);
		parallel.finished = new boolean[actions.length];
		return parallel;
	}

	public void setTarget (Actor actor) {
		target = actor;
		for (int i = 0; i < actions.size(); i++) {
			finished[i] = false;
			actions.get(i).setTarget(actor);
		}
	}

	public Actor getTarget () {
		return target;
	}

	public void act (float delta) {
		for (int i = 0; i < actions.size(); i++) {
			if (finished[i]) continue;
			Action action = actions.get(i);
			action.act(delta);
			if (action.isDone()) {
				finished[i] = true;
				action.callActionCompletedListener();
			}
		}
	}

	public boolean isDone () {
		for (int i = 0; i < finished.length; i++)
			if (!finished[i]) return false;
		return true;
	}

	public void finish () {
		super.finish();
		pool.free(this);
	}

	public Action copy () {
		Action[] copies = new Action[actions.size()];
		for (int i = 0; i < copies.length; i++)
			copies[i] = actions.get(i).copy();
		return $(copies);
	}
}
