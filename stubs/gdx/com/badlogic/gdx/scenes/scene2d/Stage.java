// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.Stage: root group, camera, touch focus per pointer.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;

import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Stage {
	private static final List<WeakReference<Stage>> stages = new ArrayList<WeakReference<Stage>>();

	protected float width;
	protected float height;
	protected final Camera camera;
	protected final SpriteBatch batch;
	protected final Group root;
	private final Actor[] touchFocus = new Actor[20];
	private Actor keyboardFocus;
	private final Vector2 coords = new Vector2();

	public Stage (float width, float height, boolean stretch) {
		camera = new OrthographicCamera();
		batch = new SpriteBatch();
		root = new Group("root");
		root.stage = this;
		setViewport(width, height, stretch);
		synchronized (stages) {
			stages.add(new WeakReference<Stage>(this));
		}
	}

	/** Sets the stage size; unless stretched, the side that would be squeezed grows to keep the screen's aspect ratio. */
	private void setViewport (float width, float height, boolean stretch) {
		this.width = width;
		this.height = height;
		if (!stretch) {
			float screenWidth = Gdx.graphics.getWidth(), screenHeight = Gdx.graphics.getHeight();
			if (width / screenWidth <= height / screenHeight)
				this.width = screenWidth * height / screenHeight;
			else
				this.height = screenHeight * width / screenWidth;
		}
		camera.position.set(this.width / 2, this.height / 2, 0);
		camera.viewportWidth = this.width;
		camera.viewportHeight = this.height;
	}

	public void act (float delta) {
		root.act(delta);
	}

	public void draw () {
		camera.update();
		if (!root.visible) return;
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		root.draw(batch, 1);
		batch.end();
	}

	/** Screen coordinates (y down) to stage coordinates (y up), through the camera's position and zoom. */
	public void toStageCoordinates (int x, int y, Vector2 out) {
		float zoom = ((OrthographicCamera)camera).zoom;
		out.x = camera.position.x + (x / (float)Gdx.graphics.getWidth() - 0.5f) * camera.viewportWidth * zoom;
		out.y = camera.position.y + ((Gdx.graphics.getHeight() - y - 1) / (float)Gdx.graphics.getHeight() - 0.5f) * camera.viewportHeight * zoom;
	}

	public boolean touchDown (int x, int y, int pointer, int button) {
		touchFocus[pointer] = null;
		toStageCoordinates(x, y, coords);
		Group.toChildCoordinates(root, coords.x, coords.y, coords);
		return root.touchDown(coords.x, coords.y, pointer);
	}

	/** Sends the drag to the actor holding the pointer's touch focus, in its local coordinates. */
	public boolean touchDragged (int x, int y, int pointer) {
		Actor focus = touchFocus[pointer];
		if (focus == null) return false;
		toStageCoordinates(x, y, coords);
		focus.toLocalCoordinates(coords);
		focus.touchDragged(coords.x, coords.y, pointer);
		return true;
	}

	/** Sends the release to the actor holding the pointer's touch focus, in its local coordinates, and drops the focus. */
	public boolean touchUp (int x, int y, int pointer, int button) {
		Actor focus = touchFocus[pointer];
		if (focus == null) return false;
		toStageCoordinates(x, y, coords);
		focus.toLocalCoordinates(coords);
		focus.touchUp(coords.x, coords.y, pointer);
		if (touchFocus[pointer] == focus) touchFocus[pointer] = null;
		return true;
	}

	public boolean keyTyped (char character) {
		return keyboardFocus != null && keyboardFocus.keyTyped(character);
	}

	/** Makes actor receive the pointer's drags and release. */
	public void focus (Actor actor, int pointer) {
		touchFocus[pointer] = actor;
	}

	public Actor getTouchFocus (int pointer) {
		return touchFocus[pointer];
	}

	/** Drops every touch focus and the keyboard focus actor holds. */
	public void unfocus (Actor actor) {
		for (int i = 0; i < touchFocus.length; i++)
			if (touchFocus[i] == actor) touchFocus[i] = null;
		if (keyboardFocus == actor) keyboardFocus = null;
	}

	public void setKeyboardFocus (Actor actor) {
		keyboardFocus = actor;
	}

	public void addActor (Actor actor) {
		root.addActor(actor);
	}

	public void removeActor (Actor actor) {
		root.removeActor(actor);
	}

	public void clear () {
		root.clear();
	}

	public Group getRoot () {
		return root;
	}

	public List<Group> getGroups () {
		return root.getGroups();
	}

	public Camera getCamera () {
		return camera;
	}

	public SpriteBatch getSpriteBatch () {
		return batch;
	}

	/** @return the left edge of the stage in stage coordinates. */
	public float left () {
		return 0;
	}

	/** @return the top edge of the stage in stage coordinates. */
	public float top () {
		return height - 1;
	}

	/** The stage is no longer printed by printVisible. */
	public void dispose () {
		batch.dispose();
		synchronized (stages) {
			for (int i = stages.size() - 1; i >= 0; i--)
				if (stages.get(i).get() == this) stages.remove(i);
		}
	}

	/** Prints each live stage (class, size, camera position and zoom), then every visible actor of it, one line each, indented by depth: class, name (or Table cell name), stage x y, width height, and the text of labels and text buttons. */
	public static void printVisible (PrintStream out) {
		List<Stage> live = new ArrayList<Stage>();
		synchronized (stages) {
			for (int i = stages.size() - 1; i >= 0; i--) {
				Stage stage = stages.get(i).get();
				if (stage == null)
					stages.remove(i);
				else
					live.add(0, stage);
			}
		}
		for (Stage stage : live) {
			OrthographicCamera camera = (OrthographicCamera)stage.camera;
			out.println(stage.getClass().getSimpleName() + " " + (int)stage.width + "x" + (int)stage.height + " camera "
				+ Math.round(camera.position.x) + " " + Math.round(camera.position.y) + " zoom " + Math.round(camera.zoom * 100) / 100f);
			if (stage.root.visible) print(out, stage.root.getActors(), stage.root, 1);
		}
	}

	private static void print (PrintStream out, List<Actor> actors, Group parent, int depth) {
		Vector2 pos = new Vector2();
		for (int i = 0; i < actors.size(); i++) {
			Actor actor = actors.get(i);
			if (!actor.visible) continue;
			String name = actor.name;
			if (name == null && parent instanceof Table) {
				Cell cell = ((Table)parent).getCell(actor);
				if (cell != null) name = cell.getName();
			}
			pos.set(0, 0);
			for (Actor a = actor; a != null; a = a.parent)
				Group.toParentCoordinates(a, pos.x, pos.y, pos);
			StringBuilder line = new StringBuilder();
			for (int d = 0; d < depth; d++)
				line.append("  ");
			line.append(actor.getClass().getSimpleName()).append(' ').append(name == null ? "-" : name);
			line.append(' ').append(Math.round(pos.x)).append(' ').append(Math.round(pos.y));
			line.append(' ').append(Math.round(actor.width)).append(' ').append(Math.round(actor.height));
			if (actor instanceof Label) line.append(" \"").append(((Label)actor).getText()).append('"');
			if (actor instanceof TextButton) line.append(" \"").append(((TextButton)actor).getText()).append('"');
			out.println(line);
			if (actor instanceof Group) print(out, ((Group)actor).getActors(), (Group)actor, depth + 1);
		}
	}
}
