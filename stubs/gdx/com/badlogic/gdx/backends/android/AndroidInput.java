// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.backends.android.AndroidInput: queues touch and key events and hands them to the input processor on the render thread.
package com.badlogic.gdx.backends.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

import java.util.ArrayList;

public class AndroidInput implements Input, View.OnTouchListener, View.OnKeyListener {
	static final int TOUCH_DOWN = 0;
	static final int TOUCH_UP = 1;
	static final int TOUCH_DRAGGED = 2;
	static final int KEY_DOWN = 3;
	static final int KEY_UP = 4;
	static final int KEY_TYPED = 5;

	static class Event {
		int type;
		int x, y, pointer;
		int keyCode;
		char keyChar;
	}

	static final int NUM_TOUCHES = 20;

	private final AndroidApplication app;
	private final ArrayList<Event> events = new ArrayList<Event>();
	private final boolean[] touched = new boolean[NUM_TOUCHES];
	private InputProcessor processor;

	AndroidInput (AndroidApplication app) {
		this.app = app;
	}

	void postTouch (int type, int x, int y, int pointer) {
		Event event = new Event();
		event.type = type;
		event.x = x;
		event.y = y;
		event.pointer = pointer;
		synchronized (events) {
			events.add(event);
		}
	}

	void postKey (int type, int keyCode, char keyChar) {
		Event event = new Event();
		event.type = type;
		event.keyCode = keyCode;
		event.keyChar = keyChar;
		synchronized (events) {
			events.add(event);
		}
	}

	/** On the render thread: the queued events, in order, to the processor (touch state follows them). */
	void processEvents () {
		ArrayList<Event> pending;
		synchronized (events) {
			pending = new ArrayList<Event>(events);
			events.clear();
		}
		for (Event e : pending) {
			// Touch state changes only when a frame handles the event, so isTouched lags the
			// finger; in libGDX the touch handler sets it as soon as Android reports the touch.
			if (e.pointer >= 0 && e.pointer < NUM_TOUCHES) {
				if (e.type == TOUCH_DOWN) touched[e.pointer] = true;
				if (e.type == TOUCH_UP) touched[e.pointer] = false;
			}
			InputProcessor processor = this.processor;
			if (processor == null) continue;
			switch (e.type) {
			case TOUCH_DOWN:
				processor.touchDown(e.x, e.y, e.pointer, 0);
				break;
			case TOUCH_UP:
				processor.touchUp(e.x, e.y, e.pointer, 0);
				break;
			case TOUCH_DRAGGED:
				processor.touchDragged(e.x, e.y, e.pointer);
				break;
			case KEY_DOWN:
				processor.keyDown(e.keyCode);
				break;
			case KEY_UP:
				processor.keyUp(e.keyCode);
				break;
			case KEY_TYPED:
				processor.keyTyped(e.keyChar);
				break;
			}
		}
	}

	@Override
	public boolean onTouch (View view, MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int pointerId = event.getPointerId(pointerIndex);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			postTouch(TOUCH_DOWN, (int)event.getX(pointerIndex), (int)event.getY(pointerIndex), pointerId);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			postTouch(TOUCH_UP, (int)event.getX(pointerIndex), (int)event.getY(pointerIndex), pointerId);
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); i++)
				postTouch(TOUCH_DRAGGED, (int)event.getX(i), (int)event.getY(i), event.getPointerId(i));
			break;
		}
		return true;
	}

	@Override
	public boolean onKey (View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			postKey(KEY_DOWN, keyCode, (char)0);
			char character = (char)event.getUnicodeChar();
			if (character != 0) postKey(KEY_TYPED, keyCode, character);
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			postKey(KEY_UP, keyCode, (char)0);
		}
		return false;
	}

	/** A dialog with a text field on the UI thread; the answer reaches the listener on the render thread. */
	@Override
	public void getTextInput (final TextInputListener listener, final String title, final String text) {
		app.runOnUiThread(new Runnable() {
			public void run () {
				AlertDialog.Builder alert = new AlertDialog.Builder(app);
				alert.setTitle(title);
				final EditText input = new EditText(app);
				input.setText(text);
				input.setSingleLine();
				alert.setView(input);
				alert.setPositiveButton(app.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick (DialogInterface dialog, int whichButton) {
						final String answer = input.getText().toString();
						app.postRunnable(new Runnable() {
							public void run () {
								listener.input(answer);
							}
						});
					}
				});
				alert.setNegativeButton(app.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick (DialogInterface dialog, int whichButton) {
						app.postRunnable(new Runnable() {
							public void run () {
								listener.canceled();
							}
						});
					}
				});
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel (DialogInterface dialog) {
						app.postRunnable(new Runnable() {
							public void run () {
								listener.canceled();
							}
						});
					}
				});
				alert.show();
			}
		});
	}

	@Override
	public boolean isTouched (int pointer) {
		return pointer >= 0 && pointer < NUM_TOUCHES && touched[pointer];
	}

	@Override
	public void setInputProcessor (InputProcessor processor) {
		this.processor = processor;
	}

	@Override
	public InputProcessor getInputProcessor () {
		return processor;
	}
}
