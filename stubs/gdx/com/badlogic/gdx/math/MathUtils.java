// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.math.MathUtils: degree helpers.
package com.badlogic.gdx.math;

public class MathUtils {
	public static final float PI = 3.1415927f;
	public static final float radiansToDegrees = 180f / PI;
	public static final float degreesToRadians = PI / 180;

	/**
	 * Exact here; libGDX reads an approximate lookup table.
	 */
	public static float cosDeg (float degrees) {
		return (float)Math.cos(degrees * degreesToRadians);
	}

	public static float sinDeg (float degrees) {
		return (float)Math.sin(degrees * degreesToRadians);
	}
}
