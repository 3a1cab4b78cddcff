// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.input.GestureDetector: recognises tap, long press, pan, fling and pinch/zoom from touch events (old int-argument listener).
package com.badlogic.gdx.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

public class GestureDetector implements InputProcessor {
	/** Told of recognised gestures; screen coordinates, y down. */
	public static interface GestureListener {
		public boolean touchDown (int x, int y, int pointer);

		/** count: taps in a row at about the same place. */
		public boolean tap (int x, int y, int count);

		public boolean longPress (int x, int y);

		/** Velocity in pixels per second at the end of a pan. */
		public boolean fling (float velocityX, float velocityY);

		/** Moved by deltaX, deltaY since the last event, after leaving the tap square. */
		public boolean pan (int x, int y, int deltaX, int deltaY);

		/** Distance between the two pointers at the start and now. */
		public boolean zoom (float initialDistance, float distance);

		public boolean pinch (Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer,
			Vector2 secondPointer);
	}

	private final GestureListener listener;
	private final int tapSquareSize;
	private final long tapCountInterval;
	private final long longPressDuration;
	private final long maxFlingDelay;

	private boolean inTapSquare;
	private int tapCount;
	private long lastTapTime;
	private int lastTapX, lastTapY;
	private boolean longPressFired;
	private boolean pinching;
	private int tapSquareCenterX, tapSquareCenterY;
	private long gestureStartTime;

	private int lastX, lastY, deltaX, deltaY;
	private long lastTime;
	private float velocityX, velocityY;

	private final Vector2 pointer1 = new Vector2();
	private final Vector2 pointer2 = new Vector2();
	private final Vector2 initialPointer1 = new Vector2();
	private final Vector2 initialPointer2 = new Vector2();

	/** Tap square 40 wide, 0.4 s between taps, long press after 1.1 s, fling within 0.15 s of the last move. */
	public GestureDetector (GestureListener listener) {
		this(20, 0.4f, 1.1f, 0.15f, listener);
	}

	public GestureDetector (int halfTapSquareSize, float tapCountInterval, float longPressDuration, float maxFlingDelay,
		GestureListener listener) {
		this.tapSquareSize = halfTapSquareSize;
		this.tapCountInterval = (long)(tapCountInterval * 1000000000L);
		this.longPressDuration = (long)(longPressDuration * 1000000000L);
		this.maxFlingDelay = (long)(maxFlingDelay * 1000000000L);
		this.listener = listener;
	}

	@Override
	public boolean touchDown (int x, int y, int pointer, int button) {
		if (pointer > 1) return false;
		if (pointer == 0) {
			pointer1.set(x, y);
			gestureStartTime = System.nanoTime();
			startTracking(x, y, gestureStartTime);
			if (Gdx.input.isTouched(1)) {
				startPinch();
			} else {
				inTapSquare = true;
				pinching = false;
				longPressFired = false;
				tapSquareCenterX = x;
				tapSquareCenterY = y;
			}
		} else {
			pointer2.set(x, y);
			startPinch();
		}
		return listener.touchDown(x, y, pointer);
	}

	private void startPinch () {
		inTapSquare = false;
		pinching = true;
		initialPointer1.set(pointer1);
		initialPointer2.set(pointer2);
	}

	@Override
	public boolean touchDragged (int x, int y, int pointer) {
		if (pointer > 1) return false;
		if (longPressFired) return false;
		if (pointer == 0)
			pointer1.set(x, y);
		else
			pointer2.set(x, y);
		if (pinching) {
			boolean result = listener.pinch(initialPointer1, initialPointer2, pointer1, pointer2);
			return listener.zoom(initialPointer1.dst(initialPointer2), pointer1.dst(pointer2)) || result;
		}
		long time = System.nanoTime();
		if (inTapSquare && time - gestureStartTime > longPressDuration) {
			longPressFired = true;
			return listener.longPress(x, y);
		}
		updateTracking(x, y, time);
		if (inTapSquare && !isWithinTapSquare(x, y, tapSquareCenterX, tapSquareCenterY)) inTapSquare = false;
		if (!inTapSquare) {
			return listener.pan(lastX, lastY, deltaX, deltaY);
		}
		return false;
	}

	@Override
	public boolean touchUp (int x, int y, int pointer, int button) {
		if (pointer > 1) return false;
		if (inTapSquare && !isWithinTapSquare(x, y, tapSquareCenterX, tapSquareCenterY)) inTapSquare = false;
		if (longPressFired) return false;
		long time = System.nanoTime();
		if (inTapSquare) {
			if (time - gestureStartTime > longPressDuration) {
				longPressFired = true;
				return listener.longPress(x, y);
			}
			if (time - lastTapTime > tapCountInterval || !isWithinTapSquare(x, y, lastTapX, lastTapY)) tapCount = 0;
			tapCount++;
			lastTapTime = time;
			lastTapX = x;
			lastTapY = y;
			gestureStartTime = 0;
			return listener.tap(x, y, tapCount);
		}
		if (pinching) {
			pinching = false;
			if (pointer == 0)
				startTracking((int)pointer2.x, (int)pointer2.y, time);
			else
				startTracking((int)pointer1.x, (int)pointer1.y, time);
			return false;
		}
		gestureStartTime = 0;
		if (time - lastTime < maxFlingDelay) {
			updateTracking(x, y, time);
			return listener.fling(velocityX, velocityY);
		}
		return false;
	}

	private boolean isWithinTapSquare (int x, int y, int centerX, int centerY) {
		return Math.abs(x - centerX) < tapSquareSize && Math.abs(y - centerY) < tapSquareSize;
	}

	private void startTracking (int x, int y, long time) {
		lastX = x;
		lastY = y;
		deltaX = 0;
		deltaY = 0;
		velocityX = 0;
		velocityY = 0;
		lastTime = time;
	}

	/**
	 * Velocity here comes only from the last single move, over the time since the move before it.
	 * libGDX's detector averages recent samples for its fling velocity.
	 */
	private void updateTracking (int x, int y, long time) {
		long timeDelta = time - lastTime;
		deltaX = x - lastX;
		deltaY = y - lastY;
		lastX = x;
		lastY = y;
		lastTime = time;
		if (timeDelta > 0) {
			velocityX = deltaX / (timeDelta / 1000000000f);
			velocityY = deltaY / (timeDelta / 1000000000f);
		}
	}

	@Override
	public boolean keyDown (int keycode) {
		return false;
	}

	@Override
	public boolean keyUp (int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped (char character) {
		return false;
	}

	@Override
	public boolean touchMoved (int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled (int amount) {
		return false;
	}
}
