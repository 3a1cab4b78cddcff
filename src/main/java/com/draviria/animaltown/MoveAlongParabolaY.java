/*
 * Moves a scene2d actor from where it stands when setTarget is called to the point given to $$,
 * over a set duration. Each frame, x advances linearly with the interpolated alpha, and y is
 * stepped by the slope of y = a·x² + b·x times that frame's x step. Instances come from a static
 * pool through $$, and finish returns them to it. Callers must use $$ before setTarget, which must
 * come before act.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

public class MoveAlongParabolaY extends AnimationAction{
    private Vector2 firstPoint, lastPoint;
    private float[] parameters;
    
    private float currentX, previousX, deltaXForFrame, totalDeltaX, currentY;

    /**
     * Allocates fresh vectors on every $$ call, so a pooled instance never keeps the end point of
     * an earlier use.
     */
    private void initialize() {
        firstPoint = new Vector2(0, 0);
        lastPoint = new Vector2(0, 0);
    }
    
    /**
     * Snapshots the actor's current position as the start and resets progress. totalDeltaX reads
     * lastPoint, so $$ must already have set it.
     */
    public void setTarget(Actor actor) {       
        this.target = actor;
        
        firstPoint.x = this.target.x;
        firstPoint.y = this.target.y;
        
        taken = 0;
        done = false;
        
        currentX = firstPoint.x;
        currentY = firstPoint.y;
        previousX = currentX;
        // Example: start x 100, end x 300 gives totalDeltaX 200, and at percent 0.5 currentX
        // becomes 200.
        totalDeltaX = lastPoint.x - firstPoint.x;
    }

    public void act(float delta) {
        float percent = super.createInterpolatedAlpha(delta);
        // Once done, the actor is snapped exactly onto lastPoint, so drift from summing y steps
        // does not remain.
        if (done) {
            target.x = lastPoint.x;
            target.y = lastPoint.y;
        } else {
            
            currentX = firstPoint.x + totalDeltaX * percent;
            deltaXForFrame = currentX - previousX;
            previousX = currentX;
            
            target.x = currentX;
            // y is never recomputed from x; it accumulates (2·a·x + b)·dx, using the
            // already-updated x. Example: a 0.01, b −2, x 200, dx 10 adds 40 − 20 = 20. parameters
            // needs at least two entries.
            target.y = currentY = currentY + 2*parameters[0]*previousX*deltaXForFrame + parameters[1]*deltaXForFrame;
        }
    }
    
    /**
     * Shared by all instances: $$ takes from it and finish gives back.
     */
    private static final ActionResetingPool<MoveAlongParabolaY> pool = new ActionResetingPool<MoveAlongParabolaY>(4, 100) {
        protected MoveAlongParabolaY newObject() {
            return new MoveAlongParabolaY();
        }
    };
    
    /**
     * The copy shares the same parameters array and has no start point until setTarget is called
     * on it.
     */
    public Action copy() {
        MoveAlongParabolaY action = $$(lastPoint.x, lastPoint.y, parameters, duration);
        if (interpolator != null) action.setInterpolator(interpolator.copy());
        return action;
    }
    
    @Override
    public void finish() {
        super.finish();
        // After this the instance may be handed out again by $$, so references held past finish
        // can see another animation's state.
        pool.free(this);
    }
    
    /** Returns an action that moves an actor to x,y along a parabola in y, using the parameters a and b passed from outside */
    static public MoveAlongParabolaY $$ (float x, float y, float[] parameters, float duration) {
        MoveAlongParabolaY action = pool.obtain();
        action.initialize();
        action.parameters = parameters;
        action.lastPoint.x = x;
        action.lastPoint.y = y;
        
        action.duration = duration;
        // A duration of 0 makes invDuration positive infinity under float division.
        action.invDuration = 1f / duration;
        
        return action;
    }
}
