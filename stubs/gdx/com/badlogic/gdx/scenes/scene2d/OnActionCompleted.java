// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.OnActionCompleted: told when an action finishes.
package com.badlogic.gdx.scenes.scene2d;

public interface OnActionCompleted {
	public void completed (Action action);
}
