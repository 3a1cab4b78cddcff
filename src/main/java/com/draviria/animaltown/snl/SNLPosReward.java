/*
 * Links a board position to the gift box image shown there, so landing on that position can hide
 * it.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.TextureAssetImage;

public class SNLPosReward {

    int pos;
    TextureAssetImage image;

    public SNLPosReward(int pos, TextureAssetImage image)
    {
        this.pos = pos;
        this.image = image;
    }
}
