/*
 * Plays a UiAnimationAsset as a scene2d actor. Each draw advances stateTime by the frame delta and
 * draws the matching key frame at the asset's frame size. Once the animation reports finished, the
 * actor removes itself from its parent.
 */
package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Logger;

public class SpriteAnimator extends Actor {
	public static Logger logger = new Logger(SpriteAnimator.class.getName());
	
	public UiAnimationAsset  animationAsset;
	public TextureRegion currentAnimationFrame;

	float stateTime;
	boolean looping;
	int timeDuration;
	private int startTime;

	
	public SpriteAnimator(String name, UiAnimationAsset animationAsset) {
		this(name, animationAsset, true);
	}

	public SpriteAnimator(String name, UiAnimationAsset animationAsset, boolean isLooping) {
		super(name);
		// This runs before looping is assigned, so the first-frame lookup here sees looping as
		// false.
		setAnimationAsset(animationAsset);
		this.looping = isLooping;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The asset's animation is only built when the asset is loaded, so until then nothing is
		// drawn and time does not advance.
		if(animationAsset == null || !animationAsset.isLoaded()){
			return;
		}

		stateTime += Gdx.graphics.getDeltaTime();
		
		if(animationAsset.animation.hasFinished(stateTime, looping)){
			if(this.parent != null) {
				this.remove();
			}
			return;
		}
		
		currentAnimationFrame = animationAsset.animation.getKeyFrame(stateTime, looping, false);
		batch.draw(currentAnimationFrame, x, y, animationAsset.frameWidth, animationAsset.frameHeight);
	}

	/**
	 * Restarts playback from 0. A null asset leaves everything unchanged.
	 */
	public void setAnimationAsset(UiAnimationAsset asset, int timeDuration, int startTime){
		if(asset != null) {
			this.animationAsset = asset;
			setDuration(timeDuration, startTime);
			this.stateTime = 0;
			if(this.animationAsset.isLoaded()) {
				setCurrentAnimationFrame();
			}
		}
	}
	
	public void setCurrentAnimationFrame() {
		currentAnimationFrame = animationAsset.animation.getKeyFrame(stateTime, looping, false);
	}
	
	public void setAnimationAsset(UiAnimationAsset asset){
		setAnimationAsset(asset, 0, 0);
	}

	public void setAnimationAsset(){
		setAnimationAsset(animationAsset, 0, 0);
	}
	
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Returning null lets touches pass through to actors below.
	 */
	@Override
	public Actor hit(float x, float y) {
		return null;
	}
	
	/**
	 * Example: with startTime 2 and timeDuration 3, it is finished once stateTime passes 5. With
	 * startTime 0, a duration of 0 means never finished and any other duration means finished at
	 * once.
	 */
	public boolean isFinished(){
		if(animationAsset == null )
			return true ;
			
		if(startTime != 0)
			return (stateTime - startTime > timeDuration) ;
		else if (timeDuration  == 0)
			return false;
		return true;
	}

	public void setDuration(int time, int startTime){
		 this.startTime = startTime;
		 this.timeDuration = time;
	}



}
