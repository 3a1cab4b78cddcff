// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.audio.Sound: a short sound effect.
package com.badlogic.gdx.audio;

public interface Sound {
	public void play ();

	public void stop ();

	public void dispose ();
}
