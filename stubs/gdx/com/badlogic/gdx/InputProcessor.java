// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.InputProcessor: input events, in the old signature.
package com.badlogic.gdx;

public interface InputProcessor {
	public boolean keyDown (int keycode);

	public boolean keyUp (int keycode);

	public boolean keyTyped (char character);

	/** Screen coordinates, origin top left, y down. */
	public boolean touchDown (int x, int y, int pointer, int button);

	public boolean touchUp (int x, int y, int pointer, int button);

	public boolean touchDragged (int x, int y, int pointer);

	/** The mouse moved with no button down (desktop only). */
	public boolean touchMoved (int x, int y);

	public boolean scrolled (int amount);
}
