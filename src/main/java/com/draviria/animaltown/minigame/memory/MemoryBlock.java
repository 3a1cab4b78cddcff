/*
 * A memory-game tile built on a Button. It carries a grid index, a flag for the answer square, and
 * public revealed and removed flags. When a watched action completes, it shows or hides its first
 * child actor according to a static flag that every tile shares.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.draviria.animaltown.assets.UiAsset;

public class MemoryBlock extends Button implements OnActionCompleted {

    /**
     * Stays -1 until setIndex assigns a real position.
     */
    private int index = -1;
    private boolean isAnswerSquare = false;
    public boolean isRevealed = false;
    public boolean isRemoved = false;
    /**
     * Static, so one value covers every MemoryBlock; completed reads it.
     */
    public static boolean showReward = false;

    public MemoryBlock(UiAsset assetDown) {
        // The same region is used for all three button states.
        super(assetDown.getTextureRegion(), assetDown.getTextureRegion(), assetDown.getTextureRegion());
    }

    public MemoryBlock(UiAsset assetDown, UiAsset assetUp) {
        // The down asset fills the first two states and the up asset the third.
        super(assetDown.getTextureRegion(), assetDown.getTextureRegion(), assetUp.getTextureRegion());
    }

    public MemoryBlock(TextureAtlas.AtlasRegion textureRegion) {
        super(textureRegion);
    }

    @Override
    public void completed(Action action) {
        ((Actor) getActors().get(0)).visible = showReward;
    }

    public int getIndex() {
        return index;
    }

    public boolean isAnswerSquare() {
        return isAnswerSquare;
    }

    public void setAnswerSquare(boolean isAnswerSquare) {
        this.isAnswerSquare = isAnswerSquare;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
