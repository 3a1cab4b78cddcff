/*
 * Draws a horizontal fill bar: a left cap, a stretchable middle and a right cap, laid out in a
 * table over a background container. Its fill width is the fraction of the min to max range times
 * the background width left after both caps. Progress only moves forward until initialize resets
 * it. updateProgressBy and the value constructor both go through updateProgress.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

public class ProgressBar extends Container {

	private Table progressTable;
	private Image leftCurve;
	private Image rightCurve;
	private Image midLevel;
	private int minimumValue = 0;
	private int maximumValue = 100;
	private Cell<Table> progressTableCell;
	private Cell<TextureAssetImage> midLevelCell;
	private int totalChunks = 0;
	private int midLevelAssetWidth = 0;
	private float lastValue= 0;
	private int lastProgress = 0;
	
	public ProgressBar(final UiAsset background, final UiAsset midLevel, final UiAsset leftCurve, final UiAsset rightCurve) {
		super(background);
		progressTable =  new Container(); 
		progressTableCell = add(progressTable); 
		progressTableCell.expandX().left();
		this.leftCurve = new TextureAssetImage(leftCurve);
		this.rightCurve = new TextureAssetImage(rightCurve);
		this.midLevel = new TextureAssetImage(midLevel);
		this.midLevelAssetWidth = midLevel.getWidth();
		// The pixel length the middle can fill; it is the upper clamp for the fill width.
		totalChunks = background.getWidth() - leftCurve.getWidth() - rightCurve.getWidth();
		
		progressTable.add(this.leftCurve);
		midLevelCell = progressTable.add(this.midLevel).fill();
		progressTable.add(this.rightCurve);
		// Starts at range 0 to 100 with an empty fill. The value constructor then replaces the
		// range without resetting.
		initialize(0, 100);
		touchable = false;
	}
	
	public ProgressBar(final UiAsset background, UiAsset midLevel, UiAsset leftCurve, UiAsset rightCurve, final int min, final int max, final int value) {
		this(background, midLevel, leftCurve, rightCurve);
		minimumValue = min;
		maximumValue = max;
		updateProgress(value);
		touchable = false;
	}

	public void updateProgress(final float value) {
		// Values at or below the last accepted one are ignored, including negative increments.
		if (value <= lastValue)
			return; // forward progress only
		// For min 0, max 100, totalChunks 200 and value 25, the fill is 200 × 0.25 = 50 pixels.
		int progressBarWidth = (int) (totalChunks 
				* ((float) (value - minimumValue) / (float) (maximumValue - minimumValue)));
		
		progressBarWidth = progressBarWidth > totalChunks ? totalChunks: progressBarWidth;
		
		midLevelCell.minWidth(progressBarWidth);
		progressTable.invalidateHierarchy();
		lastProgress = progressBarWidth;
		lastValue = value;
	}
	
	public void updateProgressBy(final float incrementalValue) {
		// The increment is added to the last accepted value, not to the displayed width.
		updateProgress(lastValue + incrementalValue);
	}

	public void initialize(final int min, final int max) {
		minimumValue = min;
		maximumValue = max;
		// lastValue returns to 0, so a reset works even when the new range is lower than the old
		// value.
		lastValue =0;
		midLevelCell.minWidth(0);
		progressTable.invalidateHierarchy();
		lastProgress = 0;
		updateProgress(minimumValue);
	}

	public void addTopPad(final int value) {
		progressTableCell.padTop(value);
	}
	
	public void addPad(final int top, final int left, final int bottom, final int right) {
		progressTableCell.pad(top, left, bottom, right);
	}
	public float getCurrentProgressValue(){ 
		return lastValue;
	}
}
