/*
 * Pans the game stage camera by a given distance spread over a time in milliseconds. panOverTime
 * fixes the target and timing, and updateCamera, called each frame with the frame time in seconds,
 * moves the camera toward it until the time is used up. In the neighbor village, the pan waits
 * 2000 ms and lasts 500 ms longer. isPanPending stays true from panOverTime until the pan lands or
 * resetPanPending is called.
 */
package com.draviria.animaltown;

public class PanHandler {
    
    private float remainingX=0;
    private float remainingY=0;
    private float remainingTime=0;
    
    private float targetX=0;
    private float targetY=0;
    
    private boolean isPanPending=false;
    private float waitingTime = 0;

    /**
     * The target comes from the camera position at call time, so later camera moves do not change
     * where the pan ends.
     */
    public void panOverTime(float distanceX, float distanceY, float timeMillis) {
        remainingX = distanceX;
        remainingY = distanceY;
        
        targetX = KiwiGame.gameStage.camera.position.x + remainingX;
        targetY = KiwiGame.gameStage.camera.position.y + remainingY;
        
        isPanPending = true;
        if(KiwiGame.isNeighborVillage){
            remainingTime = timeMillis + 500;
            waitingTime = 2000;
        } else{
            remainingTime = timeMillis;
            waitingTime = 0;
        }
    }

    public void updateCamera(float delta) {
        float millisDelta = delta*1000;
        // The check uses >=, so even with a wait of 0 the first update only consumes the frame and
        // does not move the camera.
        if (waitingTime>=0) {
            waitingTime-=millisDelta;
            return;
        }
        remainingTime-=millisDelta;
        // The final frame sets the exact target, which absorbs rounding left over from the
        // per-frame steps.
        if (remainingTime<=0) {
            KiwiGame.gameStage.camera.position.x = targetX;
            KiwiGame.gameStage.camera.position.y = targetY;
            
            isPanPending=false;
        } else {
            // Each step moves the fraction of the remaining distance that this frame takes of the
            // time left, which keeps the speed constant. Example: 100 px left, 1000 ms left before
            // a 16 ms frame gives 100·16/1000 = 1.6 px.
            float deltaX = remainingX*millisDelta/(remainingTime+millisDelta);
            float deltaY = remainingY*millisDelta/(remainingTime+millisDelta);
            remainingX-=deltaX;
            remainingY-=deltaY;
            KiwiGame.gameStage.camera.translate(deltaX, deltaY, 0);
            // Listeners get x with its sign flipped and y unchanged.
            KiwiGame.gameStage.notifyToPanListeners(-deltaX,deltaY);
        }
    }

    public boolean isPanPending() {
        return isPanPending;
    }
    
    public void resetPanPending(){
        isPanPending = false;
    }

}
