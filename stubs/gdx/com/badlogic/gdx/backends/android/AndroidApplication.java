// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.backends.android.AndroidApplication: an Activity that fills the Gdx statics and runs the listener on a render thread named GLThread; it draws nothing.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

public class AndroidApplication extends Activity implements Application {
	private static final long FRAME_NANOS = 1000000000L / 60;
	private static final long SYNC_TIMEOUT = 4000;

	protected AndroidGraphics graphics;
	protected AndroidInput input;
	protected AndroidAudio audio;
	protected AndroidFiles files;
	protected ApplicationListener listener;
	private final ArrayList<Runnable> runnables = new ArrayList<Runnable>();
	private int logLevel = LOG_INFO;

	private final Object sync = new Object();
	private Thread renderThread;
	private boolean pauseRequested, resumeRequested, destroyRequested;
	private boolean paused, finished;
	private long frameId;
	private Throwable failure;

	/** Sets up the Gdx statics and a view that takes touches and keys; rendering starts in onResume. */
	public void initialize (ApplicationListener listener, boolean useGL2IfAvailable) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		graphics = new AndroidGraphics(metrics.widthPixels, metrics.heightPixels);
		input = new AndroidInput(this);
		audio = new AndroidAudio();
		files = new AndroidFiles(this);
		this.listener = listener;

		Gdx.app = this;
		Gdx.input = input;
		Gdx.audio = audio;
		Gdx.files = files;
		Gdx.graphics = graphics;
		Gdx.gl = graphics.gl;

		View view = new View(this);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(input);
		view.setOnKeyListener(input);
		setContentView(view);
		view.requestFocus();
	}

	@Override
	protected void onResume () {
		super.onResume();
		if (listener == null) return;
		synchronized (sync) {
			if (renderThread == null) {
				renderThread = new Thread(new Runnable() {
					public void run () {
						renderLoop();
					}
				}, "GLThread " + System.identityHashCode(this));
				renderThread.start();
			} else if (paused || pauseRequested) {
				resumeRequested = true;
				sync.notifyAll();
			}
		}
	}

	@Override
	protected void onPause () {
		synchronized (sync) {
			if (renderThread != null && !finished) {
				pauseRequested = true;
				sync.notifyAll();
				waitFor(new BooleanSupplier() {
					public boolean getAsBoolean () {
						return paused || finished;
					}
				}, "pause");
			}
		}
		if (isFinishing()) destroyRenderer();
		super.onPause();
	}

	@Override
	protected void onDestroy () {
		destroyRenderer();
		super.onDestroy();
	}

	/** Has the render thread dispose the listener and end. */
	private void destroyRenderer () {
		synchronized (sync) {
			if (renderThread == null || finished) return;
			destroyRequested = true;
			sync.notifyAll();
			waitFor(new BooleanSupplier() {
				public boolean getAsBoolean () {
					return finished;
				}
			}, "dispose");
		}
	}

	/** Waits on sync (held by the caller) until the state holds, at most SYNC_TIMEOUT. */
	private void waitFor (BooleanSupplier state, String what) {
		long end = System.currentTimeMillis() + SYNC_TIMEOUT;
		while (!state.getAsBoolean()) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				Log.e("AndroidApplication", "waiting for " + what + " synchronization took too long");
				return;
			}
			try {
				sync.wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** The render thread: create and resize, then a frame about every 1/60 s; pause, resume and dispose when asked. */
	private void renderLoop () {
		try {
			listener.create();
			listener.resize(graphics.getWidth(), graphics.getHeight());
			graphics.resetTime();
			while (true) {
				boolean pause, resume, destroy;
				synchronized (sync) {
					pause = pauseRequested && !paused;
					pauseRequested = false;
				}
				if (pause) {
					listener.pause();
					synchronized (sync) {
						paused = true;
						sync.notifyAll();
					}
				}
				synchronized (sync) {
					while (paused && !resumeRequested && !destroyRequested)
						sync.wait();
					resume = resumeRequested;
					resumeRequested = false;
					destroy = destroyRequested;
					// the host sees a resuming application as running
					if (resume && !destroy) paused = false;
				}
				if (destroy) {
					if (!paused) listener.pause();
					listener.dispose();
					return;
				}
				if (resume) {
					listener.resume();
					graphics.resetTime();
				}
				long start = System.nanoTime();
				frame();
				long sleep = FRAME_NANOS - (System.nanoTime() - start);
				if (sleep > 0) Thread.sleep(sleep / 1000000, (int)(sleep % 1000000));
			}
		} catch (Throwable t) {
			synchronized (sync) {
				failure = t;
			}
			Log.e("AndroidApplication", "render thread stopped", t);
		} finally {
			synchronized (sync) {
				finished = true;
				sync.notifyAll();
			}
		}
	}

	private void frame () {
		graphics.updateTime();
		ArrayList<Runnable> pending;
		synchronized (runnables) {
			pending = new ArrayList<Runnable>(runnables);
			runnables.clear();
		}
		for (Runnable runnable : pending)
			runnable.run();
		input.processEvents();
		listener.render();
		synchronized (sync) {
			frameId++;
			sync.notifyAll();
		}
	}

	// Host side (tests and the start command). These are called from outside the render thread and block until it has
	// done the work; while they wait, the UI thread's queued messages run too.

	/** Host: blocks until the render thread has run n more frames. */
	public void runFrames (int n) {
		long target;
		synchronized (sync) {
			target = frameId + n;
		}
		while (true) {
			synchronized (sync) {
				checkRunning();
				if (frameId >= target) return;
				try {
					sync.wait(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
			idleUiThread();
		}
	}

	/** Host: runs frames until the condition, checked on the render thread after a frame, holds; false after timeoutMillis. */
	public boolean waitUntil (final BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		final boolean[] result = new boolean[1];
		while (true) {
			final boolean[] checked = new boolean[1];
			postRunnable(new Runnable() {
				public void run () {
					result[0] = condition.getAsBoolean();
					checked[0] = true;
				}
			});
			runFrames(1);
			while (!checked[0] && System.currentTimeMillis() < end)
				runFrames(1);
			if (result[0]) return true;
			if (System.currentTimeMillis() >= end) return false;
		}
	}

	/** Host: a finger goes down at screen coordinates (origin top left); returns once a frame has handled it. */
	public void touchDown (int x, int y, int pointer) {
		input.postTouch(AndroidInput.TOUCH_DOWN, x, y, pointer);
		runFrames(2);
	}

	/** Host: the finger moves to screen coordinates; returns once a frame has handled it. */
	public void touchDragged (int x, int y, int pointer) {
		input.postTouch(AndroidInput.TOUCH_DRAGGED, x, y, pointer);
		runFrames(2);
	}

	/** Host: the finger lifts at screen coordinates; returns once a frame has handled it. */
	public void touchUp (int x, int y, int pointer) {
		input.postTouch(AndroidInput.TOUCH_UP, x, y, pointer);
		runFrames(2);
	}

	/** Host: presses and releases a key (an Input.Keys code); returns once a frame has handled it. */
	public void key (int keycode) {
		input.postKey(AndroidInput.KEY_DOWN, keycode, (char)0);
		input.postKey(AndroidInput.KEY_UP, keycode, (char)0);
		runFrames(2);
	}

	/** Host: prints the visible widgets of the stages (Stage.printVisible) on the render thread. */
	public void printVisible (final PrintStream out) {
		final boolean[] done = new boolean[1];
		postRunnable(new Runnable() {
			public void run () {
				Stage.printVisible(out);
				done[0] = true;
			}
		});
		while (!done[0])
			runFrames(1);
	}

	private void checkRunning () {
		if (failure != null) throw new IllegalStateException("render thread stopped", failure);
		if (finished) throw new IllegalStateException("render thread has ended");
		if (renderThread == null) throw new IllegalStateException("render thread not started (initialize, then onResume)");
		if (paused && !resumeRequested) throw new IllegalStateException("application is paused");
	}

	/** On a Robolectric main thread, runs the UI messages queued so far (the render thread may be waiting for them). */
	private void idleUiThread () {
		if (Looper.myLooper() != Looper.getMainLooper()) return;
		try {
			Class.forName("org.robolectric.shadows.ShadowLooper").getMethod("idleMainLooper").invoke(null);
		} catch (ReflectiveOperationException ignored) {
		}
	}

	@Override
	public void postRunnable (Runnable runnable) {
		synchronized (runnables) {
			runnables.add(runnable);
		}
	}

	@Override
	public void log (String tag, String message) {
		if (logLevel >= LOG_INFO) Log.i(tag, message);
	}

	@Override
	public void log (String tag, String message, Exception exception) {
		if (logLevel >= LOG_INFO) Log.i(tag, message, exception);
	}

	@Override
	public void error (String tag, String message) {
		if (logLevel >= LOG_ERROR) Log.e(tag, message);
	}

	@Override
	public void error (String tag, String message, Throwable exception) {
		if (logLevel >= LOG_ERROR) Log.e(tag, message, exception);
	}

	@Override
	public void debug (String tag, String message) {
		if (logLevel >= LOG_DEBUG) Log.d(tag, message);
	}

	@Override
	public void debug (String tag, String message, Throwable exception) {
		if (logLevel >= LOG_DEBUG) Log.d(tag, message, exception);
	}

	@Override
	public void setLogLevel (int logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public ApplicationType getType () {
		return ApplicationType.Android;
	}
}
