package com.draviria.wabeta;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;

/**
 * Test helper: a player's taps on what the screen shows. Widgets are found by their name (or their
 * Table cell's name) on the HUD stage first, then on the town's stage, and tapped at their centre
 * through the game's input, as a finger would.
 */
public final class TownInput {
	private TownInput() {
	}

	/** Taps the centre of the visible widget of that name; fails when none is shown. */
	public static void tap(AndroidGame game, final String name) {
		final int[] at = new int[2];
		assertTrue("no visible widget " + name, game.waitUntil(() -> screenPoint(name, at), 5000));
		tapAt(game, at[0], at[1]);
	}

	/** Whether a visible widget of that name is on either stage now. */
	public static boolean shown(AndroidGame game, final String name) {
		final boolean[] found = new boolean[1];
		game.waitUntil(() -> {
			found[0] = find(KiwiGame.uiStage, name) != null || find(KiwiGame.gameStage, name) != null;
			return true;
		}, 5000);
		return found[0];
	}

	/**
	 * Closes a new player's welcome popup once it has opened: before its first draw (the dim behind it
	 * shows then) and its opening bounce, a tap can miss the button and reach the town beneath.
	 */
	public static void closeWelcome(AndroidGame game) {
		game.waitUntil(() -> find(KiwiGame.uiStage, "fue_okay_button") != null, 20000);
		game.waitUntil(() -> find(KiwiGame.uiStage, "faded_popup_group") != null, 5000);
		game.runFrames(60);
		for (int i = 0; i < 5 && shown(game, "fue_okay_button"); i++) {
			tap(game, "fue_okay_button");
			game.runFrames(30);
		}
	}

	/** Taps at screen coordinates (origin top left). */
	public static void tapAt(AndroidGame game, int x, int y) {
		game.touchDown(x, y, 0);
		game.touchUp(x, y, 0);
	}

	private static boolean screenPoint(String name, int[] at) {
		Stage stage = KiwiGame.uiStage;
		Actor actor = find(stage, name);
		if (actor == null) {
			stage = KiwiGame.gameStage;
			actor = find(stage, name);
		}
		if (actor == null || actor.width == 0 || actor.height == 0)
			return false; // not laid out yet: a new popup's widgets get their size in its first draw
		float x = actor.width / 2, y = actor.height / 2;
		for (Actor a = actor; a != null; a = a.parent) {
			x = a.x + (x - a.originX) * a.scaleX + a.originX;
			y = a.y + (y - a.originY) * a.scaleY + a.originY;
		}
		Vector3 point = new Vector3(x, y, 0);
		stage.getCamera().project(point);
		at[0] = Math.round(point.x);
		at[1] = Gdx.graphics.getHeight() - Math.round(point.y);
		return true;
	}

	private static Actor find(Stage stage, String name) {
		return stage == null ? null : find(stage.getRoot(), name);
	}

	private static Actor find(Group group, String name) {
		if (!group.visible)
			return null;
		for (Actor actor : group.getActors()) {
			if (!actor.visible)
				continue;
			String actorName = actor.name;
			if (actorName == null && group instanceof Table) {
				Cell cell = ((Table) group).getCell(actor);
				if (cell != null)
					actorName = cell.getName();
			}
			// a button of that name inside a widget of the same name (a row of buttons) is the one pressed
			Actor inner = actor instanceof Group ? find((Group) actor, name) : null;
			if (inner instanceof Button)
				return inner;
			if (name.equals(actorName))
				return actor;
			if (inner != null)
				return inner;
		}
		return null;
	}
}
