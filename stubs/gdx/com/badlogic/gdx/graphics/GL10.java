// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.GL10: OpenGL ES 1.x constants.
package com.badlogic.gdx.graphics;

public interface GL10 extends GLCommon {
}
