/*
 * Extends the draggable tile actor with sprite animations drawn over its main image. There are two
 * kinds. Continuous animations come from the asset's per-level animation list. Each one is cached
 * per level and state and shown during a state transition. Both kinds are added as hidden actors
 * to the stage's activeModeGroup and tracked in activeAnimations, and this actor draws them itself
 * in draw, so pause, resume, flip, fade and fadeIn are forwarded to each image. When a transition
 * ends, its state animation is detached; after an upgrade every image is dropped and the
 * continuous ones are rebuilt.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.SpriteAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnimationActor extends DraggableActor {
    /**
     * Keyed by level, then state. A null value records that the state has no animation, so the
     * sprite lookup is not repeated for it.
     */
    private Map<Integer,Map<AssetState, AnimationTextureAssetImage>> stateAnimations = new HashMap<Integer,Map<AssetState, AnimationTextureAssetImage>>();
    /**
     * Animations already turned into images, so repeated calls to initializeContinuousAnimations
     * add only new ones.
     */
    private Set<SpriteAnimation> continuousAnimations = new HashSet<SpriteAnimation>();
    /**
     * Images currently attached to the stage and drawn by draw; state and continuous images share
     * this list.
     */
    private List<AnimationTextureAssetImage> activeAnimations = new ArrayList<AnimationTextureAssetImage>();

    public AnimationActor(String name, TiledAsset backedAsset,
            TiledAsset drawableAsset, TileActor spawnTile, boolean isFlipped) {
        super(name, backedAsset, drawableAsset, spawnTile, isFlipped);
    }
    
    public void initializeStateTransitions() {
        super.initializeStateTransitions();
        initializeContinuousAnimations();
    }
    
    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> rewards) {
        super.startStateTransition(rewards);
        // initializeStateAnimations returns at once unless isTransitioning is set, so it runs
        // after the base call that starts the transition.
        initializeStateAnimations();
    }
    
    /**
     * Clearing continuousAnimations lets every continuous image be rebuilt, while cached state
     * images in stateAnimations are reused rather than recreated.
     */
    protected void resetAnimations()
    {
        continuousAnimations.clear();
        removeActiveAnimations();
        initializeContinuousAnimations();
        initializeStateAnimations();
    }
    
    /**
     * Leaves continuousAnimations untouched; callers that rebuild must clear it as well, or those
     * animations would be skipped.
     */
    private void removeActiveAnimations()
    {
        for(AnimationTextureAssetImage eachImage: activeAnimations) {
            KiwiGame.gameStage.activeModeGroup.removeActor(eachImage);
            eachImage.pause();
        }
        activeAnimations.clear();
    }
    
    /**
     * Uses the level current at call time; does nothing if that level or state has no cached
     * image.
     */
    protected void resetStateAnimations(AssetState state)
    {
        Map<AssetState, AnimationTextureAssetImage> levelMap = stateAnimations.get(userAsset.getLevel());
        if(levelMap == null)
            return;
            
        TextureAssetImage targetActor = levelMap.get(state);
        if(targetActor != null)
        {
            activeAnimations.remove(targetActor);
            KiwiGame.gameStage.activeModeGroup.removeActor(targetActor);
            targetActor.pause();
        }
    }
    
    /**
     * Builds the image for the current state and level only on first use, then attaches, orients
     * and starts it.
     */
    public void initializeStateAnimations() {
        if(!isTransitioning)
        {
            return;
        }
        AssetState initialState = userAsset.getState();
        int level = userAsset.getLevel();
        Map<AssetState, AnimationTextureAssetImage> addTolevelMap = null ;
        if(!stateAnimations.containsKey(level))
        {
            addTolevelMap = new HashMap<AssetState, AnimationTextureAssetImage>();
            stateAnimations.put(level, addTolevelMap);
        }
        else
        {
            addTolevelMap = stateAnimations.get(level);
        }
        if(!addTolevelMap.containsKey(initialState)) {
            SpriteAnimation stateAnimation = initialState.getAnimation(userAsset.getLevel());
            SpriteAsset stateSprite = null;
            AnimationTextureAssetImage targetActor = null;
            if (stateAnimation != null) {
                stateSprite =  stateAnimation.getAsset(true);
                targetActor = new AnimationTextureAssetImage(stateSprite, name + " : " + stateAnimation.getActivity(), this,stateAnimation.xpos,stateAnimation.ypos);
            }
            addTolevelMap.put(initialState, targetActor);
        }
        AnimationTextureAssetImage targetActor = stateAnimations.get(level).get(initialState);
        if(targetActor == null)
        {
            return;
        }
        KiwiGame.gameStage.activeModeGroup.addActor(targetActor);
        // Hidden so the group does not paint it; this actor positions it and calls explicitDraw
        // instead.
        targetActor.visible = false;
        activeAnimations.add(targetActor);
        if(isFlipped)
        {
            targetActor.flip();
        }
        targetActor.resume();
    }
    
    public void initializeContinuousAnimations() {
        Asset backedAsset = userAsset.getAsset();
        List<SpriteAnimation> assetAnimations = backedAsset.getAnimations(userAsset.getLevel());

        if(assetAnimations == null || assetAnimations.size()==0)
            return;

        for(SpriteAnimation assetAnimation: assetAnimations) {
            if (assetAnimation.isContinuous() && !continuousAnimations.contains(assetAnimation)) {
                AssetState thisState = null;
                SpriteAsset eachStateSprite = null;
                // An activity that is null or contains "anim" always plays; any other waits until
                // the current state is after the state tied to that activity, and citizen-unlock
                // ones also need an unlocked citizen.
                if( assetAnimation.getActivity() == null || assetAnimation.getActivity().contains("anim")){
                	eachStateSprite = assetAnimation.getAsset(true);
                } else {
                    if (assetAnimation.isCitizenUnlock()) {
                        Citizen citizen = Citizen.getCitizen(backedAsset);
                        if(citizen != null && citizen.isUnlocked()) {
                            thisState = backedAsset.getStateFromActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
                        }
                    } else {
                        thisState = backedAsset.getStateFromActivity(assetAnimation.getActivity());
                    }
                    AssetState currentState = userAsset.getState();
                    if (currentState != null && currentState.isAfter(thisState)) {
                        eachStateSprite = assetAnimation.getAsset(true);
                    }
                }

                AnimationTextureAssetImage targetActor = null;
                if (eachStateSprite != null) {
                    targetActor = new AnimationTextureAssetImage(eachStateSprite, name + " : " + assetAnimation.getActivity(), this,assetAnimation.xpos,assetAnimation.ypos);
                    KiwiGame.gameStage.activeModeGroup.addActor(targetActor);
                    targetActor.visible=false;
                    activeAnimations.add(targetActor);
                    // Recorded only once an image exists, so an animation not yet due is tried
                    // again on the next call, such as after a transition.
                    continuousAnimations.add(assetAnimation);
                    if(isFlipped)
                    {
                        targetActor.flip();
                    }
                }
            }
        }

        if (!activeAnimations.isEmpty()) {
            // The actor's resume also resumes every image in activeAnimations, including any state
            // image.
            resume();
        }

    }

    public void remove() {
        for(TextureAssetImage eachTextureAssetImage: activeAnimations) {
            eachTextureAssetImage.remove();
        }
        super.remove();
    }
    
    /**
     * initialState is where the transition began, so its animation is removed before the base
     * handling; an upgrade then drops all images so continuous ones are rebuilt from scratch.
     */
    @Override
    protected void afterStateTransition(AssetState initialState, AssetState fromState, Map<DbResource.Resource, Integer> rewards, int executionCount)
    {
        resetStateAnimations(initialState);
        super.afterStateTransition(initialState, fromState, rewards, executionCount);
        if (initialState.getActivity().id.equals(Activity.UPGRADE)){
            continuousAnimations.clear();
            removeActiveAnimations();
        }
        initializeContinuousAnimations();
    };

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Beyond half of MIN_ZOOM only the base image is drawn, plus the activity status in a
        // neighbor village.
        if(KiwiGame.gameStage.camera.zoom > (Config.MIN_ZOOM/2.0f))
        {
            if(KiwiGame.isNeighborVillage){
                super.drawActivityStatus(batch, parentAlpha);
            }
            return;
        }

        if(KiwiGame.gameStage.activeModeGroup.visible)
        {
            // Animations are skipped while the fallback asset is shown or the frame rate is at or
            // below the configured minimum.
            if(!isFallBackAssetActive() && Gdx.graphics.getFramesPerSecond() > Config.MIN_FPS_TO_SHOW_ANIMATIONS)
            {
                for(int i = 0; i < activeAnimations.size(); i++)
                {
                    AnimationTextureAssetImage eachTextureImage = activeAnimations.get(i);
                    if(eachTextureImage.isAnimating)
                    {
                        // Default placement at the actor's position less the asset's origin;
                        // explicitDraw replaces it when the image has offsets.
                        eachTextureImage.x=x-getAsset().originX;
                        eachTextureImage.y=y;
                        eachTextureImage.explicitDraw(batch, parentAlpha);
                    }
                }

            }
            // Called on the base class because this class's drawActivityStatus is empty, so the
            // status is drawn here, after the animations.
            super.drawActivityStatus(batch, parentAlpha);
        }
    }

    @Override
    public void pause() {
        super.pause();
        for(TextureAssetImage eachTextureAssetImage: activeAnimations) {
            eachTextureAssetImage.pause();
        }
    }

    @Override
    public void resume() {
        super.resume();
        for(TextureAssetImage eachTextureAssetImage: activeAnimations) {
            eachTextureAssetImage.resume();
        }
    }

    // Bottom-left alignment
    protected int getAnimationAlignment()
    {
        // Used by the three-argument AnimationTextureAssetImage constructor; the offset
        // constructor fixes alignment at 4.
        return 12;
    }

    public void flip() {
        super.flip();
        // activeAnimations is null if flip runs from the superclass constructor, before this
        // class's field initializers.
        if(activeAnimations != null)
        {
            for(TextureAssetImage eachTextureAssetImage: activeAnimations) {
                eachTextureAssetImage.flip();
            }
        }
    }
    
    
    @Override
    public void fade() {
        super.fade();
        for(TextureAssetImage eachTextureAssetImage: activeAnimations) {
            eachTextureAssetImage.fade();
        }
    }

    
    @Override
    public void fadeIn() {
        super.fadeIn();
        for(TextureAssetImage eachTextureAssetImage: activeAnimations) {
            eachTextureAssetImage.fadeIn();
        }
    }

    /**
     * Empty so base-class calls draw nothing; draw shows the status itself, above the animations.
     */
    @Override
    protected void drawActivityStatus(SpriteBatch batch, float alpha)
    {       
    }
}
