// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.ApplicationListener: the life cycle the backend drives.
package com.badlogic.gdx;

public interface ApplicationListener {
	public void create ();

	public void resize (int width, int height);

	public void render ();

	public void pause ();

	public void resume ();

	public void dispose ();
}
