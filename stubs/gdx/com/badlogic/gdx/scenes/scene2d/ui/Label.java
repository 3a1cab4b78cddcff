// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.ui.Label: a line or block of text, sized by its font.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Label extends Widget {
	private LabelStyle style;
	private CharSequence text;
	private int labelAlign = 8;
	private boolean wrap;
	private float textWidth, textHeight;
	private final Color tint = new Color();

	public Label (CharSequence text, LabelStyle style) {
		this(text, style, null);
	}

	/** Starts at the size of its text. */
	public Label (CharSequence text, LabelStyle style, String name) {
		super(name);
		this.style = style;
		setText(text);
	}

	public void setStyle (LabelStyle style) {
		this.style = style;
		computeBounds();
		invalidateHierarchy();
	}

	public LabelStyle getStyle () {
		return style;
	}

	/** Takes the size of the new text; a wrapped label keeps its width and takes the wrapped height. */
	public void setText (CharSequence text) {
		this.text = text == null ? "" : text;
		computeBounds();
		if (!wrap) width = textWidth;
		height = textHeight;
		invalidateHierarchy();
	}

	public CharSequence getText () {
		return text;
	}

	/** A wrapped label breaks its text at its width and asks for no width of its own. */
	public void setWrap (boolean wrap) {
		this.wrap = wrap;
		invalidateHierarchy();
	}

	public void setAlignment (int align) {
		setAlignment(align, align);
	}

	/** @param labelAlign where the text sits in the label (CENTER 1, TOP 2, BOTTOM 4, LEFT 8, RIGHT 16); @param lineAlign how wrapped lines line up, which changes nothing here as the text is drawn as one block. */
	public void setAlignment (int labelAlign, int lineAlign) {
		this.labelAlign = labelAlign;
	}

	public void setColor (Color color) {
		this.color.set(color);
	}

	private void computeBounds () {
		TextBounds bounds = wrap ? style.font.getWrappedBounds(text, width) : style.font.getMultiLineBounds(text);
		textWidth = bounds.width;
		textHeight = bounds.height;
	}

	/** A wrapped label whose height changes at its new width asks its parent to lay out again. */
	public void layout () {
		float oldHeight = textHeight;
		computeBounds();
		if (wrap && textHeight != oldHeight) invalidateHierarchy();
	}

	public float getPrefWidth () {
		return wrap ? 0 : textWidth;
	}

	public float getPrefHeight () {
		return textHeight;
	}

	/** Tints the font with the label colour times the style's font colour, if any. */
	public void draw (SpriteBatch batch, float parentAlpha) {
		validate();
		BitmapFont font = style.font;
		tint.set(color);
		if (style.fontColor != null) tint.mul(style.fontColor);
		tint.a *= parentAlpha;
		font.setColor(tint);
		float textX = x, textY = y + textHeight;
		if ((labelAlign & 16) != 0)
			textX += width - textWidth;
		else if ((labelAlign & 8) == 0) textX += (width - textWidth) / 2;
		if ((labelAlign & 2) != 0)
			textY += height - textHeight;
		else if ((labelAlign & 4) == 0) textY += (height - textHeight) / 2;
		font.draw(batch, text, textX, textY);
	}

	public static class LabelStyle {
		public BitmapFont font;
		/** Optional. */
		public Color fontColor;

		public LabelStyle () {
		}

		public LabelStyle (BitmapFont font, Color fontColor) {
			this.font = font;
			this.fontColor = fontColor;
		}

		public LabelStyle (LabelStyle style) {
			this.font = style.font;
			this.fontColor = style.fontColor;
		}
	}
}
