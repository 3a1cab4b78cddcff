/*
 * Image for one sprite animation owned by an AnimationActor, which positions it and paints it
 * through explicitDraw. The ordinary draw does nothing, so the stage group never paints it by
 * itself. Optional xpos and ypos offsets place it relative to the owner's corner, mirrored
 * horizontally when the owner is flipped.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;

public class AnimationTextureAssetImage extends TextureAssetImage {
    private AnimationActor animationActor;
    private int xpos=0;
    private int ypos=0;
    public AnimationTextureAssetImage(GameAssetManager.TextureAsset textureAsset, String name, AnimationActor animationActor) {
        // Fit scaling with the owner's alignment; offsets stay zero, so explicitDraw keeps the
        // position the owner sets.
        super(textureAsset, null, true, Scaling.fit, animationActor.getAnimationAlignment(), name);
        this.animationActor = animationActor;
        this.xpos=0;
        this.ypos=0;
    }
    // Bottom alignment
    public AnimationTextureAssetImage(GameAssetManager.TextureAsset textureAsset, String name, AnimationActor animationActor,int xpos,int ypos) {
        // Unscaled, with offsets taken from the sprite animation's xpos and ypos.
        super(textureAsset, null, true, Scaling.none, 4, name);
        this.animationActor = animationActor;
        this.xpos=xpos;
        this.ypos=ypos;
    }


    public void explicitDraw(SpriteBatch batch, float parentAlpha)
    {
        // Offsets apply when either is non-zero. Flipped example: actor x 100, width 80, xpos
        // 10, image width 20 gives x = 100 + 80 - 10 - 20 = 150.
        if(xpos!=0 || ypos!=0){
            if(animationActor.getBackedAsset()==null)animationActor.getAsset();
            if(animationActor.isFlipped())
                this.x=animationActor.x+animationActor.width-(this.xpos)-(this.width);
            else
                this.x=animationActor.x+this.xpos;
            this.y=animationActor.y+this.ypos;
        }
        super.draw(batch, parentAlpha);
    }


    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {

        return;
    }
}
