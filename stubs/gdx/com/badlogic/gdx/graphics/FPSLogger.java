// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.FPSLogger: the game only declares a field of it.
package com.badlogic.gdx.graphics;

public class FPSLogger {
}
