/*
 * A label that floats upward, fades, and then removes itself. The constructor builds a Label whose
 * style name is SKIN_FLOATING_TEXT_LABEL, an underscore and the given style. startAnimation pulls
 * the container inside the viewport and, after startDelay, moves it up 50 while fading it to 0
 * over 2. The text is removed when that animation completes or when it is clicked.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;

public class FloatingText extends Container implements IClickListener, OnActionCompleted{

	private Skin skin;
	private long startDelay;
	private float ANIMATION_TIME = 2f;
	private int VERTICAL_DISTANCE = 50;

	public FloatingText(Skin skin, String style, String text, long startDelay) {
		this.skin = skin;
		initializePopup(text, style);
		this.startDelay = startDelay;
	}
	
	@Override
	public void focus() {}

	@Override
	public void unfocus() {}

	private void initializePopup(String text, String style){
		Label.LabelStyle labelStyle = skin.getStyle(Config.SKIN_FLOATING_TEXT_LABEL+"_"+style, Label.LabelStyle.class);
		Label label = new Label(text, labelStyle);
		// The label is centred with 25 of padding above it.
		add(label).center().padTop(25);
	}
	
	public void startAnimation(){
		setPosition();
		// The completion listener is on the Parallel, so removal happens after the move and fade,
		// not after the delay alone.
		action(Delay.$(
				Parallel.$(MoveBy.$(0, VERTICAL_DISTANCE, ANIMATION_TIME),
				FadeTo.$(0, ANIMATION_TIME)).setCompletionListener(this)
				, startDelay));
	}
	
	/**
	 * At most one horizontal and one vertical edge are corrected, each axis independently. The left
	 * test uses x itself, so text that starts on screen is not moved left.
	 */
	public void setPosition(){
		if((x+width) > Config.VIEWPORT_DEFAULT_WIDTH){
			x = Config.VIEWPORT_DEFAULT_WIDTH - width;
		}else if(x < 0) {
			x = 0;
		}
		if((y+height) > Config.VIEWPORT_DEFAULT_HEIGHT){
			y = Config.VIEWPORT_DEFAULT_HEIGHT - height;
		}else if((y-height) < 0) {
			// The bottom test uses y minus height, so any y below the height snaps to 0: with
			// height 40, a y of 30 becomes 0.
			y = 0;
		}
	}
	@Override
	public void click(WidgetId widgetId) {
		this.remove();
	}

	@Override
	public void completed(Action action) {
		this.remove();		
	}
	
}
