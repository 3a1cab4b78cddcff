// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.Screen: one screen of a Game.
package com.badlogic.gdx;

public interface Screen {
	public void render (float delta);

	public void resize (int width, int height);

	public void show ();

	public void hide ();

	public void pause ();

	public void resume ();

	public void dispose ();
}
