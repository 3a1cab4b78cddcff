package com.draviria.animaltown.ui;

/**
 * Scaling of asset sizes and positions; currently returns the value unchanged.
 */
public class AssetConfig {

    /**
     * Every layout constant in these popups passes through here, so changing this rescales all of
     * them.
     */
    public static float scale(float size) {
        return size;
    }

}
