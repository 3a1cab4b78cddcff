package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.TownInput;

/** Test helper: the new player's town loaded and the welcome popup closed, as a player closes it. */
public final class Town {
	private Town() {
	}

	public static void loaded(AndroidGame game) {
		assertTrue("town not loaded, state " + KiwiGame.gState, GameHost.waitForTown(game));
		TownInput.closeWelcome(game);
		assertFalse("welcome popup still open", TownInput.shown(game, "fue_okay_button"));
		game.runFrames(30);
	}

	/** Two upward drags on the settings list, as a finger scrolls it to its end (lower rows are clipped). */
	public static void scrollSettings(AndroidGame game) {
		for (int i = 0; i < 2; i++) {
			game.touchDown(400, 440, 0);
			game.touchDragged(400, 300, 0);
			game.touchDragged(400, 170, 0);
			game.touchUp(400, 170, 0);
		}
		game.runFrames(5);
	}
}
