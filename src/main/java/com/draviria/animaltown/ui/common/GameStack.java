/*
 * Scene2d stack widget that skips drawing until every registered UiAsset reports it is loaded. It
 * also sends child clicks to a single focused IClickListener. A click on a named actor becomes a
 * WidgetId, goes to the listener, and is then reported to quest tasks as a widget click.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.WidgetActivity;

import java.util.ArrayList;
import java.util.List;

public class GameStack extends Stack implements  ClickListener{

	/**
	 * Set back to false on any frame where an asset is still loading, so it reads true only after
	 * a frame in which all required assets were loaded.
	 */
	protected boolean assetsLoaded;
	private UiAsset backgroundAsset;
    private IClickListener listener = null;
    private List<UiAsset> requiredAssets;
    
	
    public GameStack() {
    	requiredAssets = new ArrayList<UiAsset>();
    	assetsLoaded = false;
    }
    
    public GameStack(WidgetId id, int newWidth, int newHeight){
        super(id.getName());
        this.width = newWidth;
        this.height =  newHeight;
        
        requiredAssets = new ArrayList<UiAsset>();
        assetsLoaded = false;
    }
    
    public void removeListener() {
		if (listener != null) {
			listener.unfocus();
		}
		listener =  null;
	}
    
    /**
     * Passing the current listener again returns early, so it is not unfocused and refocused;
     * otherwise the old listener is unfocused before the new one gets focus.
     */
    public void setListener(IClickListener listener) {
		if (this.listener == listener) {
			return;
		}
		removeListener();
		this.listener = listener;
		listener.focus();
	}
    
    /**
     * Assets add up across calls and duplicates are kept, and draw checks each one on every frame.
     */
    public void setRequiredAsset(UiAsset ...assets){
    	for(int i = 0 ; i < assets.length; i++){
    		requiredAssets.add(assets[i]);
    	}
    }

	@Override
	public void click(Actor actor, float x, float y) {
		if (Config.DEBUG) {
			Gdx.app.debug(getClass().getName(), "Container's Actor "+actor+" clicked at "+x+", "+y);
		}
		
		if (listener != null) {
			// Clicks are ignored when no listener is set or the actor has no name, so in those
			// cases quest tasks are not notified either.
			String name = actor != null?actor.name:null;
			
			if (name != null) {	
				WidgetId widgetId = WidgetId.getValue(name);
				listener.click(widgetId);
				
				// Notify quest tasks of the click
				QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
			}
		}
	}	
	
	@Override
	public  void draw(SpriteBatch batch, float delta) {
		//Draw the table actually after all assets have been loaded
		for(int i = 0 ; i < requiredAssets.size(); i++){
			// One unloaded asset skips drawing the whole stack for this frame, children included,
			// and clears assetsLoaded.
			if(!requiredAssets.get(i).isLoaded()){
				assetsLoaded = false;
				return;
			}
		}
		if(!assetsLoaded){
			assetsLoaded = true;
		}
		super.draw(batch, delta);
	}


	public WidgetId getWidgetId() {
		return WidgetId.valueOf(name);
	}

	public IClickListener getListener() {
		return this.listener;
	}
	
	public List<UiAsset> getRequiredAssets() {

		return this.requiredAssets;
	}
	
}
