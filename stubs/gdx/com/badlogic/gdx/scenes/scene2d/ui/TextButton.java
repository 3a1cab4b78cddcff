// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.ui.TextButton: a button holding a label in its first cell.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.esotericsoftware.tablelayout.Cell;

/**
 * This stub has no draw override, so downFontColor and checkedFontColor never reach the label,
 * unlike libGDX, which switches the label's colour while the button is pressed or checked.
 */
public class TextButton extends Button {
	private final Label label;
	private final Cell labelCell;

	public TextButton (String text, TextButtonStyle style, String name) {
		super(style, name);
		label = new Label(text, new LabelStyle(style.font, style.fontColor));
		labelCell = add(label);
	}

	public TextButtonStyle getStyle () {
		return (TextButtonStyle)style;
	}

	public void setText (String text) {
		label.setText(text);
	}

	public CharSequence getText () {
		return label.getText();
	}

	public Label getLabel () {
		return label;
	}

	public Cell getLabelCell () {
		return labelCell;
	}

	public static class TextButtonStyle extends ButtonStyle {
		public BitmapFont font;
		/** Optional. */
		public Color fontColor, downFontColor, checkedFontColor;

		public TextButtonStyle () {
		}

		public TextButtonStyle (NinePatch down, NinePatch up, NinePatch checked, float pressedOffsetX, float pressedOffsetY,
			float unpressedOffsetX, float unpressedOffsetY, BitmapFont font, Color fontColor, Color downFontColor, Color checkedFontColor) {
			super(down, up, checked, pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY);
			this.font = font;
			this.fontColor = fontColor;
			this.downFontColor = downFontColor;
			this.checkedFontColor = checkedFontColor;
		}

		public TextButtonStyle (TextButtonStyle style) {
			this(style.down, style.up, style.checked, style.pressedOffsetX, style.pressedOffsetY, style.unpressedOffsetX,
				style.unpressedOffsetY, style.font, style.fontColor, style.downFontColor, style.checkedFontColor);
		}
	}
}
