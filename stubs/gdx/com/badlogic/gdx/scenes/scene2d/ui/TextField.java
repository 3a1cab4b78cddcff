// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.ui.TextField: a one-line text input fed by the stage's keyboard focus.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** A touch inside takes the keyboard focus and shows the on-screen keyboard; typed characters go in at the cursor if the filter accepts
 * them, backspace deletes before it, and the listener hears of every key. */
public class TextField extends Widget {
	private TextFieldStyle style;
	private String text;
	private String messageText;
	private int cursor;
	private TextFieldListener listener;
	private TextFieldFilter filter;
	private OnscreenKeyboard keyboard = new DefaultOnscreenKeyboard();

	public TextField (Skin skin) {
		this("", skin);
	}

	public TextField (String text, Skin skin) {
		this(text, skin.getStyle("default", TextFieldStyle.class));
	}

	public TextField (String text, TextFieldStyle style) {
		this.style = style;
		setText(text);
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public void setText (String text) {
		this.text = text == null ? "" : text;
		cursor = Math.min(cursor, this.text.length());
	}

	public String getText () {
		return text;
	}

	/** @param messageText shown while the text is empty */
	public void setMessageText (String messageText) {
		this.messageText = messageText;
	}

	public void setCursorPosition (int cursor) {
		this.cursor = Math.max(0, Math.min(cursor, text.length()));
	}

	public void setTextFieldListener (TextFieldListener listener) {
		this.listener = listener;
	}

	public void setTextFieldFilter (TextFieldFilter filter) {
		this.filter = filter;
	}

	public OnscreenKeyboard getOnscreenKeyboard () {
		return keyboard;
	}

	public boolean touchDown (float x, float y, int pointer) {
		if (hit(x, y) == null) return false;
		if (stage != null) stage.setKeyboardFocus(this);
		keyboard.show(true);
		cursor = text.length();
		return true;
	}

	public boolean keyTyped (char character) {
		if (character == '\b') {
			if (cursor > 0) {
				text = text.substring(0, cursor - 1) + text.substring(cursor);
				cursor--;
			}
		} else if (character >= ' ' && (filter == null || filter.acceptChar(this, character))) {
			text = text.substring(0, cursor) + character + text.substring(cursor);
			cursor++;
		}
		if (listener != null) listener.keyTyped(this, character);
		return true;
	}

	public float getPrefWidth () {
		return 150;
	}

	public float getPrefHeight () {
		return style.font.getLineHeight();
	}

	public void draw (SpriteBatch batch, float parentAlpha) {
		validate();
		BitmapFont font = style.font;
		if (style.fontColor != null) font.setColor(style.fontColor);
		font.draw(batch, text.length() == 0 && messageText != null ? messageText : text, x, y + height);
	}

	public static class TextFieldStyle {
		public BitmapFont font;
		public Color fontColor;
		/** Optional. */
		public NinePatch background, cursor;
		/** Optional. */
		public TextureRegion selection;

		public TextFieldStyle () {
		}

		public TextFieldStyle (TextFieldStyle style) {
			this.font = style.font;
			this.fontColor = style.fontColor;
			this.background = style.background;
			this.cursor = style.cursor;
			this.selection = style.selection;
		}
	}

	public interface TextFieldListener {
		public void keyTyped (TextField textField, char key);
	}

	public interface TextFieldFilter {
		public boolean acceptChar (TextField textField, char key);
	}

	public interface OnscreenKeyboard {
		public void show (boolean visible);
	}

	/** The host has no on-screen keyboard, so showing and hiding it changes nothing. */
	public static class DefaultOnscreenKeyboard implements OnscreenKeyboard {
		public void show (boolean visible) {
		}
	}
}
