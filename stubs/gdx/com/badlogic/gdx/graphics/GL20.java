// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.GL20: OpenGL ES 2.0 constants.
package com.badlogic.gdx.graphics;

public interface GL20 extends GLCommon {
}
