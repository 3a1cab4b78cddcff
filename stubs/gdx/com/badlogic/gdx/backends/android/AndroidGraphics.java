// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.backends.android.AndroidGraphics: display size and real-time frame timing; GL calls do nothing.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL20;

public class AndroidGraphics implements Graphics {
	int width;
	int height;
	private long lastFrameTime = System.nanoTime();
	private float deltaTime = 0;
	private long frameStart = System.nanoTime();
	private int frames = 0;
	private int fps;
	final NoGL gl = new NoGL();

	AndroidGraphics (int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Called before each frame: the time since the last one, and the frames of the last whole second. */
	void updateTime () {
		long time = System.nanoTime();
		deltaTime = (time - lastFrameTime) / 1000000000.0f;
		lastFrameTime = time;
		if (time - frameStart >= 1000000000) {
			fps = frames;
			frames = 0;
			frameStart = time;
		}
		frames++;
	}

	/** After a pause the first frame's delta starts from now. */
	void resetTime () {
		lastFrameTime = System.nanoTime();
	}

	@Override
	public int getWidth () {
		return width;
	}

	@Override
	public int getHeight () {
		return height;
	}

	@Override
	public float getDeltaTime () {
		return deltaTime;
	}

	@Override
	public int getFramesPerSecond () {
		return fps;
	}

	/** Takes the GL calls and draws nothing. */
	static class NoGL implements GL10, GL20 {
		public void glClearColor (float red, float green, float blue, float alpha) {
		}

		public void glClear (int mask) {
		}

		public void glEnable (int cap) {
		}

		public void glDisable (int cap) {
		}

		public void glBlendFunc (int sfactor, int dfactor) {
		}

		public void glColorMask (boolean red, boolean green, boolean blue, boolean alpha) {
		}
	}
}
