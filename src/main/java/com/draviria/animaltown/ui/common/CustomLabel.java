/*
 * A scene2d Label that can run its text through IntlTranslation and draw a one-unit drop shadow.
 * The constructors translate the initial text when asked and remember that choice, so later
 * setText calls are translated the same way. setColor records the label's colour so the shadow
 * pass in draw can restore it. drawShadow switches the shadow on and sets its colour.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.util.Utility;

public class CustomLabel extends Label{

	private boolean translate;
	boolean drawShadow = false;
	private Color shadowColor;
	private Color previousColor = new Color(Color.WHITE); 
	
	public CustomLabel(String text, LabelStyle style, String name, boolean translateText) {
		super(translateText ? IntlTranslation.getTranslation(text): text, style, name);
		translate = translateText;
		// Labels start untouchable, so touches pass to the actors beneath them.
		this.touchable = false;
	}
	
	public CustomLabel(String text, LabelStyle style, boolean translateText) {
		super(translateText ? IntlTranslation.getTranslation(text): text, style);
		translate = translateText;
		this.touchable = false;
	}
	
	public CustomLabel(CharSequence text, LabelStyle style, String name) {
		this(text.toString(), style, name, false);
	}
	
	public CustomLabel(CharSequence text, LabelStyle style) {
		this(text.toString(), style, false);
	}
	
	@Override
	public void setColor(Color color) {
		super.setColor(color);
		// Kept so draw can restore the label's own colour after the shadow pass. draw uses
		// super.setColor, so this field is never overwritten with the shadow colour.
		previousColor = color;
	}
	
	@Override
	public String toString() {
		return "CustomLabel : "+getText();
	}
	
	/**
	 * The steps run in the order translate, upper-case, lower-case. The final call goes through
	 * the overridden setText, which also translates when the label was built with translation on.
	 */
	public void setText(String text, boolean translateText, boolean capitalize, boolean forceToLowerCase) {
		String __text = text;
		if(translateText)
			__text = IntlTranslation.getTranslation(__text);
		if(capitalize)
			__text = Utility.toUpperCase(__text);
		if(forceToLowerCase)
			setText(Utility.toLowerCase(__text));
		else
			setText(__text);
	}

	@Override
	public void setText(CharSequence newText) {
		super.setText(translate ? IntlTranslation.getTranslation(newText.toString()): newText);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(drawShadow){
			final Color originalColor = getStyle().fontColor;
			// The style's font colour is cleared for the shadow pass and put back after it, so the
			// style is unchanged once draw returns.
			getStyle().fontColor = null;
			super.setColor(shadowColor);
			// The shadow is drawn first, one unit right and one down. The position is then
			// restored and the label is drawn over it.
			x+=1f;
			y-=1f;
			super.draw(batch, parentAlpha);
			
			super.setColor(previousColor);
			getStyle().fontColor = originalColor;
			x-=1f;
			y+=1f;
		}
		super.draw(batch, parentAlpha);
	}
	
	/**
	 * Returns this so the call can be chained after construction.
	 */
	public CustomLabel drawShadow(Color background) {
		drawShadow = true;
		shadowColor = background;
		return this;
	}
	
	
}
