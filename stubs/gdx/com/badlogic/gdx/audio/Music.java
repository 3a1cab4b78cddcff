// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.audio.Music: a streamed music track.
package com.badlogic.gdx.audio;

public interface Music {
	public void play ();

	public void pause ();

	public void stop ();

	public boolean isPlaying ();

	public void setLooping (boolean isLooping);

	/** Seconds played since the start. */
	public float getPosition ();

	public void dispose ();
}
