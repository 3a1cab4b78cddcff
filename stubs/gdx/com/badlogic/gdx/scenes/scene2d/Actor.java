// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.Actor: a node of the scene graph with public fields.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.PooledLinkedList;

public abstract class Actor {
	public Group parent;
	public Stage stage;
	public final String name;
	public boolean touchable = true;
	public boolean visible = true;
	public float x;
	public float y;
	public float width;
	public float height;
	public float originX;
	public float originY;
	public float scaleX = 1;
	public float scaleY = 1;
	public float rotation;
	public final Color color = new Color(Color.WHITE);
	protected PooledLinkedList<Action> actions = new PooledLinkedList<Action>(10);
	private boolean toRemove;

	public Actor () {
		this(null);
	}

	public Actor (String name) {
		this.name = name;
	}

	public abstract void draw (SpriteBatch batch, float parentAlpha);

	/** @return this actor if x, y (local coordinates) is on it, else null. */
	public abstract Actor hit (float x, float y);

	public boolean touchDown (float x, float y, int pointer) {
		return false;
	}

	public void touchUp (float x, float y, int pointer) {
	}

	public void touchDragged (float x, float y, int pointer) {
	}

	public boolean keyTyped (char character) {
		return false;
	}

	/** Steps the actions; a finished action leaves the list before its completion listener runs, so listeners may add or clear actions. */
	public void act (float delta) {
		actions.iter();
		Action action;
		while ((action = actions.next()) != null) {
			action.act(delta);
			if (action.isDone()) {
				actions.remove();
				action.finish();
			}
		}
	}

	public void action (Action action) {
		action.setTarget(this);
		actions.add(action);
	}

	public void clearActions () {
		actions.clear();
	}

	/** Marks this actor so its parent removes it after the next act. */
	public void markToRemove (boolean remove) {
		toRemove = remove;
	}

	public boolean isMarkedToRemove () {
		return toRemove;
	}

	public void remove () {
		if (parent != null) parent.removeActor(this);
	}

	/** Turns stage coordinates into this actor's local coordinates, in place. */
	public void toLocalCoordinates (Vector2 point) {
		if (parent != null) parent.toLocalCoordinates(point);
		Group.toChildCoordinates(this, point.x, point.y, point);
	}
}
