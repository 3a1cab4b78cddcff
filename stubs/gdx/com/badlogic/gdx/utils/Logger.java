// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.utils.Logger: the game only creates one with a tag.
package com.badlogic.gdx.utils;

public class Logger {
	private final String tag;

	public Logger (String tag) {
		this.tag = tag;
	}
}
