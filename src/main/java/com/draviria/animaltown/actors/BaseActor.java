/*
 * Abstract base for tappable town actors drawn from tiled texture assets; it accepts touches only
 * on non-transparent pixels and maps points from the parent's local space to stage and then screen
 * coordinates through the game stage camera. Subclasses supply tap handling, helper interaction
 * and distance to a tile.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.DbResource;

import java.util.Map;

public abstract class BaseActor extends TextureAssetImage {

    public BaseActor(String name, TiledAsset asset, TiledAsset underlayAsset, boolean isMirrorAllowed) {
        super(asset, underlayAsset, true, Scaling.none, 1, name, isMirrorAllowed);
        this.touchable = true;
    }

    public abstract void tap(int pointer);


    @Override
    public boolean touchDown(float x, float y, int pointer) {
        // A touch is claimed only where isTransparent reports false, so touches on transparent
        // pixels are not claimed by this actor.
        return !isTransparent((int)x, (int)y);
    }

    public void show() {
        fadeIn();
        this.visible = true;
    }

    public void hide() {
        this.visible = false;
    }

    public abstract void doHelperAction(HelperActor helperActor);

    public abstract void helperReached(HelperActor helperActor, Map<DbResource.Resource,Integer> help);

    public abstract float distanceFrom(TileActor target);

    /**
     * Input is in the parent's space; each ancestor first scales the point, then adds its own
     * offset. Example: parent at (100,50) with scale 2 maps (10,10) to (120,70). Rotation is not
     * applied.
     */
    protected Vector2 toStageCoordinates(float wx, float wy) {
        Vector3 v = new Vector3(wx, wy, 0);
        Actor group = this.parent;
        while(group != null) {
            if(group != null) {
                v.x *= group.scaleX;
                v.y *= group.scaleY;
            }
            v.x += group.x;
            v.y += group.y;
            group = group.parent;
        }
        return new Vector2(v.x, v.y);
    }

    public Vector2 toScreenCoordinates(float wx, float wy) {
        Vector2 stagePos = toStageCoordinates(wx, wy);
        Vector3 vec = new Vector3(stagePos.x, stagePos.y, 0);
        // The camera projection turns stage units into screen pixels, so the result depends on the
        // current camera position and zoom.
        KiwiGame.gameStage.getCamera().project(vec);
        return new Vector2(vec.x, vec.y);
    }

    public Vector2 toStageCoordinatesBottomLeft() {
        return toStageCoordinates(this.x, this.y);
    }

    public Vector2 toScreenCoordinates(RelativePosition position) {
        switch (position) {
            case RIGHTCENTER:
                int rightOffSet = getAsset().getRightOffset();
                // A positive right offset narrower than the actor replaces the right edge.
                // Example: width 100, offset 80 gives x+80; offset 0 or 120 gives x+100.
                if (this.width > rightOffSet && rightOffSet > 0) {
                    return toScreenCoordinates(this.x + rightOffSet, this.y + height/2);
                } else {
                    return toScreenCoordinates(this.x + this.width, this.y + height/2);
                }
            case LEFTCENTER:
                return toScreenCoordinates(this.x, this.y + height/2);
            default:
                // The default anchor is top centre, with the height capped so tall actors attach
                // no higher than the configured maximum.
                float attachHeight = this.height > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : this.height;
                return toScreenCoordinates(this.x + this.width/2, this.y + attachHeight);
        }
    }
}
