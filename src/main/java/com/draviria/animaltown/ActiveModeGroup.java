/*
 * Holds game actors that update only when the camera is zoomed in far enough or a neighbor village
 * is shown, and draws none of them itself. Adding, removing and reloading all lock the children
 * list, so these calls from other threads cannot interleave with one another.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ActiveModeGroup extends Group{
    
    public ActiveModeGroup(String name) {
        super(name);
    }

    /**
     * Left empty, so nothing in this group reaches the batch through this method.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {

    }

    @Override
    public void act(float delta) {
        // Updates are skipped while zoom is above half of Config.MIN_ZOOM, unless a neighbor
        // village is shown, where they always run.
        if(KiwiGame.gameStage.camera.zoom>Config.MIN_ZOOM/2 && KiwiGame.isNeighborVillage==false){
            return;
        }
        super.act(delta);
    }
    
    @Override
    public void addActor(Actor actor) {
        synchronized (children) {
            super.addActor(actor);
        }
    }
    
    @Override
    public void removeActor(Actor actor) {
        synchronized (children) {
            super.removeActor(actor);
        }
    }
    
    public void reloadAnimations() {
        synchronized (children) {
            // Only TextureAssetImage children are touched; each is unloaded first and its asset
            // then asked whether it is loaded.
            for (Actor actor : children) {
                if (actor instanceof TextureAssetImage) {
                    TextureAssetImage image = (TextureAssetImage) actor;
                    image.unLoad();
                    image.getAsset().isLoaded();
                }
            }
        }
    }
}
