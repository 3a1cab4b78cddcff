// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.Input: touch state, text input dialog, the input processor.
package com.badlogic.gdx;

public interface Input {
	/** Receives the text of getTextInput, on the render thread. */
	public interface TextInputListener {
		public void input (String text);

		public void canceled ();
	}

	/** Key codes, the same as Android's KeyEvent codes. */
	public static class Keys {
		public static final int HOME = 3;
		public static final int BACK = 4;
		public static final int DPAD_UP = 19;
		public static final int DPAD_DOWN = 20;
		public static final int F = 34;
		public static final int R = 46;
		public static final int S = 47;
		public static final int DEL = 67;
		public static final int MENU = 82;
		public static final int CONTROL_LEFT = 129;
	}

	/** Shows a text entry dialog; the answer goes to the listener. */
	public void getTextInput (TextInputListener listener, String title, String text);

	public boolean isTouched (int pointer);

	public void setInputProcessor (InputProcessor processor);

	public InputProcessor getInputProcessor ();
}
