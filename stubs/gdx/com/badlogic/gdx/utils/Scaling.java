// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.utils.Scaling: how an image fills its widget.
package com.badlogic.gdx.utils;

public enum Scaling {
	fit, fill, fillX, fillY, stretch, stretchX, stretchY, none
}
