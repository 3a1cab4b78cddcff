/*
 * HUD panel that slides to a target position with MoveTo actions. Sliding down sets this panel as
 * the completion listener, so it deactivates when the move ends. Sliding up activates it first and
 * makes it untouchable unless the guided task group reports the HUD as active.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;

public class HudBase extends Container implements OnActionCompleted {

	public HudBase(int width, int height) {
		super(width, height);
	}
	
	public void slideDown(float duration){
		Action moveAction = MoveTo.$(Config.HUD_BASE_X, Config.HUD_BASE_MINUSY, duration);  
		moveAction.setCompletionListener(this); 
		action(moveAction);
	}
	
	public void slideDown(float x, float y, float duration){
		Action moveAction = MoveTo.$(x, y, duration);
		moveAction.setCompletionListener(this); 
		action(moveAction);
	}
	
	public void slideDown(){
		slideDown(Config.HUD_HIDE_DURATION);
	}
	
	public void slideUp(float duration){
		activate();
		if (!GuidedTaskGroup.isHudActive()) {
			this.touchable = false;
		}
		// No completion listener is set here, so finishing the slide up does not trigger completed
		// and deactivate.
		Action moveAction = MoveTo.$(Config.HUD_BASE_X, Config.HUD_BASE_Y, duration);
		action(moveAction);
	}
	
	public void slideUp(float x, float y, float duration){
		activate();
		if (!GuidedTaskGroup.isHudActive()) {
			this.touchable = false;
		}
		
		Action moveAction = MoveTo.$(x, y, duration);
		action(moveAction);
	}
	
	public void slideUp(){
		slideUp(Config.HUD_HIDE_DURATION);
	}

	@Override
	public void completed(Action currentAction) {
		deactivate();		
	}

}
