/*
 * Restricts a group's drawing to the area the camera currently shows.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;

public class CulledGroup extends Group {
    
    public Rectangle camRect;

    public CulledGroup(String name) {
        super(name);
        camRect = new Rectangle();
        // The group keeps this same rectangle, so setCulling can change it in place with no
        // further calls.
        this.setCullingArea(camRect);
    }
    
    /**
     * Must run after each camera move; for example, viewport 800x480 at zoom 2 centered on (1000,
     * 500) gives the rectangle (200, 20, 1600, 960).
     */
    public void setCulling(OrthographicCamera camera) {
        float x,y,width,height;
        width = camera.viewportWidth*camera.zoom;
        height = camera.viewportHeight*camera.zoom;
        x = camera.position.x-width/2;
        y = camera.position.y-height/2;
        camRect.set(x, y, width, height);
    }
}
