/*
 * Finds the bounding box of non-transparent pixels in a Pixmap, then samples its inside on a
 * coarse grid and records which sample points are fully transparent in a BitSet. update must run
 * before the public isTransparent lookup, which answers from the box first and falls back to the
 * sampled bit for the grid cell containing the point. The box fields keep sentinel values until
 * update replaces them, and isPrepared tests for those sentinels.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.EventLogger;

import java.util.BitSet;

public class TransparencyData {
    /**
     * Sampling step in pixels on both axes, so only one pixel per 10x10 cell is checked.
     */
    private static int ALPHA_INFO_SCAN_DELTA = 10;
    /**
     * The four bounds start as sentinels (-1 or Short.MAX_VALUE) that mean "not computed yet".
     */
    public short leftNonTransparentX = -1;
    public short rightNonTransparentX = Short.MAX_VALUE;
    public short topNonTransparentY = -1;
    public short bottomNonTransparentY = Short.MAX_VALUE;

    /**
     * Scratch vector reused for index math, shared by update and lookups on this instance.
     */
    Vector2 tempVector = new Vector2();
    /**
     * Bit set means the sampled pixel at that grid point has zero alpha; stays null when created
     * with createAlpha false.
     */
    private BitSet alphaInfo;

    public TransparencyData(boolean createAlpha){
        if(createAlpha){
            alphaInfo = new BitSet();
        }
    }

    public TransparencyData() {
        this(true);
    }

    public void update(Pixmap pixmap) {
        // Boundaries must be found first because the inner sampling grid and its row stride depend
        // on them.
        updateBoundaries(pixmap);
        updateInner(pixmap);
        EventLogger.ASSETS.debug("Transparency Data Calculation done..");
    }

    private boolean isTransparent(int x, int y, Pixmap pixmap) {
        // Pixel is read as RGBA8888, so the low byte is alpha; only alpha exactly 0 counts as
        // transparent.
        return (pixmap.getPixel(x, y) & 0xFF) == 0;
    }

    public boolean isTransparent(int x, int y) {
        // Anything outside the non-transparent box is transparent without touching the bit set.
        if ((y < topNonTransparentY) || (y > bottomNonTransparentY) || (x < leftNonTransparentX) || (x > rightNonTransparentX))
            return true;

        return alphaInfo.get(getIndex(tempVector.set(x, y)));

    }

    /**
     * E.g. box left 5, right 34, top 2: stride is (34-5)/10+1 = 3; point (27,15) scales to (2,1),
     * giving index 2+1*3 = 5.
     */
    private int getIndex(Vector2 vector) {
        vector = getScaledCoordinates(vector);

        // row stride is the number of sampled columns
        return (int)(vector.x + vector.y*((rightNonTransparentX - leftNonTransparentX)/ALPHA_INFO_SCAN_DELTA + 1));
    }

    private void updateInner(Pixmap pixmap) {
        for (int x = leftNonTransparentX; x <= rightNonTransparentX; x += ALPHA_INFO_SCAN_DELTA) {
            for (int y = topNonTransparentY; y <= bottomNonTransparentY; y += ALPHA_INFO_SCAN_DELTA) {
                if(isTransparent(x, y, pixmap)){
                    alphaInfo.set(getIndex(tempVector.set(x,y)));
                }
            }
        }
    }

    private Vector2 getScaledCoordinates(Vector2 vector) {
        vector.set((int)((vector.x - leftNonTransparentX)/ALPHA_INFO_SCAN_DELTA), (int)((vector.y - topNonTransparentY)/ALPHA_INFO_SCAN_DELTA));
        return vector;
    }

    private void updateBoundaries(Pixmap pixmap) {
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();

        // find top
        outer :
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!isTransparent(x,y,pixmap)) {
                    topNonTransparentY = (short)y;
                    break outer;
                }
            }
        }
        // A fully transparent image leaves the sentinel, so the box falls back to the full height.
        if (topNonTransparentY == -1)     // transparent object
            topNonTransparentY = 0;

        // find bottom
        outer :
        for (int y = height - 1; y >= 0; y--) {
            for (int x = 0; x < width; x++) {
                if (!isTransparent(x,y,pixmap)) {
                    bottomNonTransparentY = (short)y;
                    break outer;
                }
            }
        }
        if (bottomNonTransparentY == Short.MAX_VALUE)     // transparent object
            bottomNonTransparentY = (short)(height - 1);


        // find left
        outer :
        for (int x = 0; x < width; x++) {
            // Left and right searches are limited to rows already known to be between top and
            // bottom.
            for (int y = topNonTransparentY; y <= bottomNonTransparentY; y++) {
                if (!isTransparent(x,y,pixmap)) {
                    leftNonTransparentX = (short)x;
                    break outer;
                }
            }
        }
        if (leftNonTransparentX == -1)     // transparent object
            leftNonTransparentX = 0;

        // find right
        outer :
        for (int x = width - 1; x >= 0; x--) {
            for (int y = topNonTransparentY; y <= bottomNonTransparentY; y++) {
                if (!isTransparent(x,y,pixmap)) {
                    rightNonTransparentX = (short)x;
                    break outer;
                }
            }
        }
        if (rightNonTransparentX == Short.MAX_VALUE)     // transparent object
            rightNonTransparentX = (short)(width - 1);
    }

    public boolean isPrepared(){
        // Prepared as soon as any bound differs from its sentinel, which happens after the first
        // update.
        return !(leftNonTransparentX == -1 && rightNonTransparentX == Short.MAX_VALUE
                && topNonTransparentY == -1
                && bottomNonTransparentY == Short.MAX_VALUE);
    }
}
