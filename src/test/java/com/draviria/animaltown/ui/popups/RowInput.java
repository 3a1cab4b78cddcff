/*
 * Test helper for taps on a widget whose name repeats across rows. It finds the named row in the
 * UI stage, then the widget inside that row, and maps the widget's centre to screen pixels. It
 * then taps there through TownInput.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.TownInput;

/**
 * Test helper: taps a widget inside a named row of a popup (rows repeat the same button name, as
 * the on/off buttons of the settings list do).
 */
public final class RowInput {
	private RowInput() {
	}

	public static void tap(AndroidGame game, final String row, final String widget) {
		final int[] at = new int[2];
		// Retries for up to 5 s until both the row and the widget are found. The result goes into
		// an array because the lambda cannot assign a local.
		assertTrue("no " + widget + " in " + row, game.waitUntil(() -> {
			Actor r = find(KiwiGame.uiStage.getRoot(), row);
			Actor w = r instanceof Group ? find((Group) r, widget) : null;
			if (w == null)
				return false;
			Vector3 point = new Vector3(w.width / 2, w.height / 2, 0);
			for (Actor a = w; a != null; a = a.parent) {
				// Maps the point from each actor's space to its parent's, scaling about the origin
				// and then adding the position. With x 10, originX 5, scaleX 2 and point 15, the
				// result is 10 + (15 − 5) × 2 + 5 = 35.
				point.x = a.x + (point.x - a.originX) * a.scaleX + a.originX;
				point.y = a.y + (point.y - a.originY) * a.scaleY + a.originY;
			}
			KiwiGame.uiStage.getCamera().project(point);
			at[0] = Math.round(point.x);
			// Screen taps count y from the top, so the projected y is flipped against the screen
			// height.
			at[1] = Gdx.graphics.getHeight() - Math.round(point.y);
			return true;
		}, 5000));
		TownInput.tapAt(game, at[0], at[1]);
	}

	/**
	 * Depth-first search in child order, where the first match wins. An invisible actor is skipped
	 * together with everything under it. An unnamed actor inside a Table takes its cell's name,
	 * and a missing name never matches.
	 */
	static Actor find(Group group, String name) {
		for (Actor actor : group.getActors()) {
			if (!actor.visible)
				continue;
			String actorName = actor.name;
			if (actorName == null && group instanceof Table) {
				Cell cell = ((Table) group).getCell(actor);
				if (cell != null)
					actorName = cell.getName();
			}
			if (name.equals(actorName))
				return actor;
			if (actor instanceof Group) {
				Actor inner = find((Group) actor, name);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}
}
