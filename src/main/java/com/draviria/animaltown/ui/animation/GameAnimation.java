package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Frame sequence of a sprite sheet. Each frame keeps its original u and u2 (x and y of its
 * Vector2), so a frame can be handed out flipped or unflipped however it was left before.
 */
public class GameAnimation {
	private final float frameDuration;
	private final TextureRegion[] keyFrames;
	private final Vector2[] uRanges;

	public GameAnimation(float frameDuration, TextureRegion[] keyFrames, Vector2[] uRanges) {
		this.frameDuration = frameDuration;
		this.keyFrames = keyFrames;
		this.uRanges = uRanges;
	}

	/**
	 * stateTime is in seconds. A looping animation starts over after the last frame; otherwise it
	 * stays on the last frame. With flipX the frame is mirrored horizontally.
	 */
	public TextureRegion getKeyFrame(float stateTime, boolean looping, boolean flipX) {
		int frameNumber = (int) (stateTime / frameDuration);
		if (looping) {
			frameNumber = frameNumber % keyFrames.length;
		} else {
			frameNumber = Math.min(keyFrames.length - 1, frameNumber);
		}
		TextureRegion frame = keyFrames[frameNumber];
		Vector2 uRange = uRanges[frameNumber];
		// The region is mirrored when its current u is not the one wanted.
		float wantedU = flipX ? uRange.y : uRange.x;
		if (frame.getU() != wantedU) {
			frame.flip(true, false);
		}
		return frame;
	}

	/**
	 * A looping animation never finishes. Otherwise it has finished once stateTime is past the
	 * last frame.
	 */
	public boolean hasFinished(float stateTime, boolean looping) {
		if (looping) {
			return false;
		}
		int frameNumber = (int) (stateTime / frameDuration);
		return frameNumber > keyFrames.length - 1;
	}
}
