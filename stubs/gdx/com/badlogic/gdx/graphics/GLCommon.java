// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.GLCommon: the GL calls the game makes.
package com.badlogic.gdx.graphics;

/**
 * Declares only six GL calls, while libGDX's GLCommon declares many more, such as glViewport and
 * glBindTexture.
 */
public interface GLCommon {
	public static final int GL_ZERO = 0;
	public static final int GL_ONE = 1;
	public static final int GL_SRC_ALPHA = 0x0302;
	public static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
	public static final int GL_BLEND = 0x0BE2;
	public static final int GL_COLOR_BUFFER_BIT = 0x00004000;

	public void glClearColor (float red, float green, float blue, float alpha);

	public void glClear (int mask);

	public void glEnable (int cap);

	public void glDisable (int cap);

	public void glBlendFunc (int sfactor, int dfactor);

	public void glColorMask (boolean red, boolean green, boolean blue, boolean alpha);
}
