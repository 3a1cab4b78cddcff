// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.actions.Sequence: runs actions one after another.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

public class Sequence extends Action {
	private static final ActionResetingPool<Sequence> pool = new ActionResetingPool<Sequence>(4, 100) {
		protected Sequence newObject () {
			return new Sequence();
		}
	};

	protected final List<Action> actions = new ArrayList<Action>();
	protected Actor target;
	protected int currAction;

	public static Sequence $ (Action... actions) {
		Sequence sequence = pool.obtain();
		sequence.actions.clear();
		for (Action action : actions)
			sequence.actions.add(action);
		return sequence;
	}

	/** Each action gets the target when its turn comes. */
	public void setTarget (Actor actor) {
		target = actor;
		currAction = 0;
		if (actions.size() > 0) actions.get(0).setTarget(target);
	}

	public Actor getTarget () {
		return target;
	}

	public void act (float delta) {
		if (currAction >= actions.size()) return;
		Action action = actions.get(currAction);
		action.act(delta);
		if (action.isDone()) {
			action.callActionCompletedListener();
			currAction++;
			if (currAction < actions.size()) actions.get(currAction).setTarget(target);
		}
	}

	public boolean isDone () {
		return currAction >= actions.size();
	}

	public void finish () {
		super.finish();
		pool.free(this);
	}

	public Action copy () {
		Sequence sequence = pool.obtain();
		sequence.actions.clear();
		for (int i = 0; i < actions.size(); i++)
			sequence.actions.add(actions.get(i).copy());
		return sequence;
	}
}
