// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.Action: a timed change of an actor, stepped by Actor.act.
package com.badlogic.gdx.scenes.scene2d;

public abstract class Action {
	protected OnActionCompleted listener;

	public abstract void setTarget (Actor actor);

	public abstract Actor getTarget ();

	public abstract void act (float delta);

	public abstract boolean isDone ();

	public abstract Action copy ();

	/** Called once the action is done and leaves its actor; tells the completion listener. Pooled actions return themselves to their pool here. */
	public void finish () {
		callActionCompletedListener();
	}

	/** Tells the completion listener without ending the action's life; used for actions that run inside another. */
	public void callActionCompletedListener () {
		if (listener != null) listener.completed(this);
	}

	public Action setCompletionListener (OnActionCompleted listener) {
		this.listener = listener;
		return this;
	}

	/** Clears the state a pooled action must not carry into its next use. */
	public void reset () {
		listener = null;
	}
}
