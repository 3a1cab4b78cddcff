/*
 * A culled, touchable group whose children are edited under a lock on the children list and can be
 * put in order by a comparator. sortChild moves one actor into place inside an order that is
 * already sorted, while sortChildren sorts the whole list. Coordinate conversion walks the full
 * parent chain, and drawing sets a flag that nothing here resets.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Comparator;

public class DragGroup extends CulledGroup{

    public boolean isBeingDrawn = false;

    public DragGroup(String name) {
        super(name);
        this.touchable = true;
    }
    
    /**
     * Expects the rest of the list to be sorted already; the actor goes between the first
     * neighboring pair that brackets it.
     */
    public void sortChild(Actor actor, Comparator<Actor> comparator) {
        synchronized (this.children) {
            this.children.remove(actor);
            Actor lower, upper;
            int i=0;
            for (i = 0; i < this.children.size() - 1; i++) {
                lower = this.children.get(i);
                upper = this.children.get(i + 1);
                if ((comparator.compare(lower, actor) <= 0) && (comparator.compare(actor, upper) <= 0)) {
                    this.children.add(i + 1, actor);
                    return;
                }
            }
            // Reached when the list is empty, when it has one other child, or when no pair
            // brackets the actor, such as one that sorts before every child; in each case it is
            // appended last.
            this.children.add(actor);
        }
    }
    
    public void sortChildren(Comparator<Actor> comparator) {
        synchronized (children) {
            super.sortChildren(comparator);
        }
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
    
    @Override
    public void toLocalCoordinates(Actor actor, Vector2 coords){
        if(actor==null)
            return;
        // The recursion reaches the root first, so the conversions then apply from the outermost
        // group down to the actor, taking coords into the actor's own space.
        toLocalCoordinates(actor.parent, coords);
        Group.toChildCoordinates(actor, coords.x, coords.y, coords);
        return;
    }
    
    @Override
    public void toLocalCoordinates(Vector2 coords){
        toLocalCoordinates(this, coords);
    }
   
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Set after the first draw and kept true.
        isBeingDrawn = true;
    }
}
