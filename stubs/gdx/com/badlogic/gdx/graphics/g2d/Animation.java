// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.g2d.Animation: key frames shown for a fixed time each.
package com.badlogic.gdx.graphics.g2d;

import java.util.List;

public class Animation {
	final TextureRegion[] keyFrames;
	public float frameDuration;

	public Animation (float frameDuration, List<? extends TextureRegion> keyFrames) {
		this.frameDuration = frameDuration;
		this.keyFrames = keyFrames.toArray(new TextureRegion[keyFrames.size()]);
	}

	/** The frame for the time in seconds: a looping animation starts over, otherwise it stays on the last frame. */
	public TextureRegion getKeyFrame (float stateTime, boolean looping) {
		int frameNumber = (int)(stateTime / frameDuration);
		if (!looping)
			frameNumber = Math.min(keyFrames.length - 1, frameNumber);
		else
			frameNumber = frameNumber % keyFrames.length;
		return keyFrames[frameNumber];
	}

	/** Whether a non-looping animation is past its last frame at the time in seconds. */
	public boolean isAnimationFinished (float stateTime) {
		int frameNumber = (int)(stateTime / frameDuration);
		return keyFrames.length - 1 < frameNumber;
	}
}
