package com.draviria.animaltown.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;

/**
 * A short message drawn near the bottom of the UI stage for a few seconds. A new message replaces
 * the one shown.
 */
public class ATToastMessage extends Label {
	private static final float DISPLAY_TIME = 3f;
	private static ATToastMessage current = null;

	private float timeShown = 0;

	private ATToastMessage(String message) {
		super(message, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		width = getPrefWidth();
		height = getPrefHeight();
		x = (Config.UI_VIEWPORT_WIDTH - width) / 2;
		y = Config.scale(60);
		touchable = false;
	}

	/**
	 * Shown from the render thread; any thread may call this.
	 */
	public static void displayMessage(final String message) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (KiwiGame.uiStage == null)
					return;
				if (current != null)
					current.remove();
				current = new ATToastMessage(message);
				KiwiGame.uiStage.addActor(current);
			}
		});
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		timeShown += delta;
		if (timeShown >= DISPLAY_TIME) {
			remove();
			if (current == this)
				current = null;
		}
	}

	public static void disposeOnFinish() {
		current = null;
	}
}
