// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.Gdx: the statics the backend fills.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GLCommon;

public class Gdx {
	public static Application app;
	public static Graphics graphics;
	public static Input input;
	public static Audio audio;
	public static Files files;
	public static GLCommon gl;
}
