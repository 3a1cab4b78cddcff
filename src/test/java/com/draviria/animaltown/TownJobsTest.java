package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.wabeta.GameHost;
import com.google.gson.JsonObject;

// Town jobs, each from a new player's loaded town through taps and drags.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TownJobsTest {
	private Town town;

	@Before
	public void start() throws Exception {
		town = new Town();
	}

	@After
	public void end() {
		if (town != null)
			town.finish();
	}

	// J1: a one-finger drag pans the camera, pinching two fingers together zooms out.
	@Test(timeout = 120000)
	public void panAndZoom() {
		float[] before = camera();
		town.drag(300, 300, 200, 250);
		float[] panned = camera();
		assertEquals(before[0] + 100, panned[0], 1);
		assertEquals(before[1] - 50, panned[1], 1);

		// the town opens at the closest zoom; fingers 300 apart brought to 100 apart
		town.game.touchDown(250, 240, 0);
		town.game.touchDown(550, 240, 1);
		town.game.touchDragged(450, 240, 1);
		town.game.touchDragged(350, 240, 1);
		town.game.touchUp(350, 240, 1);
		town.game.touchUp(250, 240, 0);
		assertTrue("zoom " + camera()[2], camera()[2] > before[2]);
	}

	// J2: the HUD's edit button shows the tile grid and the edit HUD; done leaves edit mode.
	@Test(timeout = 120000)
	public void enterAndLeaveEditMode() {
		town.openMenu();
		town.tap("hud_edit_button");
		assertTrue(GameHost.read(town.game, () -> KiwiGame.gameStage.editMode && KiwiGame.gameStage.baseTileGroup.visible));
		town.tap("edit_complete_button");
		assertTrue(town.game.waitUntil(() -> !KiwiGame.gameStage.editMode && !KiwiGame.gameStage.baseTileGroup.visible, 3000));
		assertTrue(town.game.waitUntil(() -> KiwiGame.uiStage.activeModeHud.visible, 3000));
	}

	private float[] camera() {
		return GameHost.read(town.game, () -> new float[] { KiwiGame.gameStage.getCamera().position.x,
				KiwiGame.gameStage.getCamera().position.y, KiwiGame.gameStage.getCurrentZoomLevel() });
	}
}
