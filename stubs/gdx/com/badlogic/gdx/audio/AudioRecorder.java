// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.audio.AudioRecorder: reads PCM samples from the microphone.
package com.badlogic.gdx.audio;

public interface AudioRecorder {
	/** Fills numSamples samples from offset, blocking until they are recorded. */
	public void read (short[] samples, int offset, int numSamples);

	public void dispose ();
}
