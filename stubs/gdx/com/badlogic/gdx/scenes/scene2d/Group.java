// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.Group: an actor holding child actors.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Group extends Actor {
	protected final List<Actor> children = new ArrayList<Actor>();
	private final Vector2 point = new Vector2();
	private Rectangle cullingArea;

	public Group () {
		super();
	}

	public Group (String name) {
		super(name);
	}

	public void act (float delta) {
		super.act(delta);
		for (int i = 0; i < children.size(); i++) {
			Actor child = children.get(i);
			child.act(delta);
			if (child.isMarkedToRemove()) {
				child.markToRemove(false);
				removeActor(child);
				i--;
			}
		}
	}

	/** Draws the visible children, with this group's alpha; children wholly outside the culling area are skipped. */
	public void draw (SpriteBatch batch, float parentAlpha) {
		float alpha = parentAlpha * color.a;
		for (int i = 0; i < children.size(); i++) {
			Actor child = children.get(i);
			if (!child.visible) continue;
			if (cullingArea != null && (child.x > cullingArea.x + cullingArea.width || child.x + child.width < cullingArea.x
				|| child.y > cullingArea.y + cullingArea.height || child.y + child.height < cullingArea.y)) continue;
			child.draw(batch, alpha);
		}
	}

	/** Gives the touch to the top-most touchable child that hit() finds under it; the deepest actor that takes it gets the stage's
	 * touch focus. */
	public boolean touchDown (float x, float y, int pointer) {
		if (!touchable || !visible) return false;
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor child = children.get(i);
			if (!child.touchable || !child.visible) continue;
			toChildCoordinates(child, x, y, point);
			if (child.hit(point.x, point.y) == null) continue;
			if (child.touchDown(point.x, point.y, pointer)) {
				if (stage != null && stage.getTouchFocus(pointer) == null) stage.focus(child, pointer);
				return true;
			}
		}
		return false;
	}

	public Actor hit (float x, float y) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor child = children.get(i);
			if (!child.touchable || !child.visible) continue;
			toChildCoordinates(child, x, y, point);
			Actor hit = child.hit(point.x, point.y);
			if (hit != null) return hit;
		}
		return x > 0 && x < width && y > 0 && y < height ? this : null;
	}

	public void addActor (Actor actor) {
		detach(actor);
		children.add(actor);
		attached(actor);
	}

	public void addActorAt (int index, Actor actor) {
		detach(actor);
		children.add(Math.min(index, children.size()), actor);
		attached(actor);
	}

	/** Adds actor just below actorBefore, or at the bottom if actorBefore is not a child. */
	public void addActorBefore (Actor actorBefore, Actor actor) {
		detach(actor);
		int index = children.indexOf(actorBefore);
		children.add(index < 0 ? 0 : index, actor);
		attached(actor);
	}

	/** Adds actor just above actorAfter, or on top if actorAfter is not a child. */
	public void addActorAfter (Actor actorAfter, Actor actor) {
		detach(actor);
		int index = children.indexOf(actorAfter);
		children.add(index < 0 ? children.size() : index + 1, actor);
		attached(actor);
	}

	/** Takes actor out of its current parent's children, without calling any removal override. */
	private static void detach (Actor actor) {
		if (actor.parent != null) actor.parent.children.remove(actor);
	}

	private void attached (Actor actor) {
		actor.parent = this;
		setStage(actor, stage);
	}

	static void setStage (Actor actor, Stage stage) {
		actor.stage = stage;
		if (actor instanceof Group) {
			List<Actor> children = ((Group)actor).children;
			for (int i = 0; i < children.size(); i++)
				setStage(children.get(i), stage);
		}
	}

	public void removeActor (Actor actor) {
		if (!children.remove(actor)) return;
		actor.parent = null;
		setStage(actor, null);
	}

	public void clear () {
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor child = children.remove(i);
			child.parent = null;
			setStage(child, null);
		}
	}

	public List<Actor> getActors () {
		return children;
	}

	/** @return the child groups, in drawing order. */
	public List<Group> getGroups () {
		List<Group> groups = new ArrayList<Group>();
		for (int i = 0; i < children.size(); i++)
			if (children.get(i) instanceof Group) groups.add((Group)children.get(i));
		return groups;
	}

	/** @return the first actor with this name in this group or, depth first, in its child groups. */
	public Actor findActor (String name) {
		for (int i = 0; i < children.size(); i++)
			if (name.equals(children.get(i).name)) return children.get(i);
		for (int i = 0; i < children.size(); i++) {
			Actor child = children.get(i);
			if (child instanceof Group) {
				Actor actor = ((Group)child).findActor(name);
				if (actor != null) return actor;
			}
		}
		return null;
	}

	public void sortChildren (Comparator<Actor> comparator) {
		Collections.sort(children, comparator);
	}

	public void setCullingArea (Rectangle cullingArea) {
		this.cullingArea = cullingArea;
	}

	/** Turns stage coordinates into the local coordinates of actor, in place. */
	public void toLocalCoordinates (Actor actor, Vector2 point) {
		actor.toLocalCoordinates(point);
	}

	/** Turns x, y in the parent's coordinates into child's local coordinates, undoing its position, rotation and scale about its origin. */
	public static void toChildCoordinates (Actor child, float x, float y, Vector2 out) {
		float tox = x - child.x - child.originX;
		float toy = y - child.y - child.originY;
		if (child.rotation != 0) {
			float cos = MathUtils.cosDeg(child.rotation);
			float sin = MathUtils.sinDeg(child.rotation);
			float rx = tox * cos + toy * sin;
			toy = -tox * sin + toy * cos;
			tox = rx;
		}
		out.x = tox / child.scaleX + child.originX;
		out.y = toy / child.scaleY + child.originY;
	}

	/** Turns x, y in child's local coordinates into its parent's coordinates. */
	static void toParentCoordinates (Actor child, float x, float y, Vector2 out) {
		float tox = (x - child.originX) * child.scaleX;
		float toy = (y - child.originY) * child.scaleY;
		if (child.rotation != 0) {
			float cos = MathUtils.cosDeg(child.rotation);
			float sin = MathUtils.sinDeg(child.rotation);
			float rx = tox * cos - toy * sin;
			toy = tox * sin + toy * cos;
			tox = rx;
		}
		out.x = tox + child.originX + child.x;
		out.y = toy + child.originY + child.y;
	}
}
