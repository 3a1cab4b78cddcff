/*
 * Background container with a centred HH:MM:SS label that counts down to an expiry time. Every act
 * call reads the server clock again and rewrites the label.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.util.Utility;

public class UiTimer extends Container {

	private Label.LabelStyle	timerLabelStyle;
	private long				expiryTime;
	private int					hours;
	private int					mins;
	private int					seconds;
	private Label				timeLabel;

	public UiTimer(UiAsset uiAssetBG, long expiryTime, Label.LabelStyle labelStyle, int padLeft) {
		super(uiAssetBG);
		this.timerLabelStyle = labelStyle;
		this.expiryTime = expiryTime;
		updateTimerValues();
		constructTimerLabel(padLeft);
	}

	private void updateTimerValues() {
		long diffTime = expiryTime - Utility.getCurrentEpochTimeOnServer();
		// An expiry in the past shows 00:00:00 instead of negative values.
		if (diffTime < 0)
			diffTime = hours = mins = seconds = 0;

		// Hours do not wrap at 24: 90000 seconds shows 25:00:00, and 3725 shows 01:02:05.
		hours = (int) (diffTime / 3600);
		mins = (int) (diffTime / 60 % 60);
		seconds = (int) (diffTime % 60);
	}

	private void constructTimerLabel(int padLeft) {
		timeLabel = new Label(String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":"
				+ String.format("%02d", seconds), timerLabelStyle);
		timeLabel.setAlignment(1); // center
		add(timeLabel).padLeft(padLeft).center().expand();
	}

	private void updateTimerText() {
		updateTimerValues();
		timeLabel	.setText(String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":"
				+ String.format("%02d", seconds));
	}

	@Override
	public void act(float delta) {
		updateTimerText();
		super.act(delta);
	}

	public void setExpiryTime(long endTime) {
		// The next act call picks up the new time, since the label is rebuilt from expiryTime
		// every frame.
		expiryTime = endTime;
	}

}
