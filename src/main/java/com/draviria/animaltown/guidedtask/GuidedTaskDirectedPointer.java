/*
 * Draws a pointer arrow that attaches to a target actor on a chosen side and plays an endless
 * pulse-and-bob animation toward it. The constructor sizes the container to the pointer asset and
 * adds the arrow image. setPosition then fixes the rotation, the x and y offsets and the animation
 * for that side. attach places the container against the actor and adds the offsets. draw hides
 * the arrow while a placeable target is not loaded.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;

public class GuidedTaskDirectedPointer extends Container
{
	/**
	 * Each of the four steps in one animation cycle lasts this long, so a full cycle takes 1
	 * second.
	 */
	private final static float ARROW_ANIMATION_TIME = .25f;
	private RelativePosition position = null;
	private Action animationAction;
	private Actor pointerImage;
	private Actor currentActor;
	private float xOffset=0;
	private float yOffset=0;
	
	public GuidedTaskDirectedPointer(RelativePosition position)
	{
		super(UiAsset.GUIDED_TASK_DIRECTED_POINTER.getWidth(), UiAsset.GUIDED_TASK_DIRECTED_POINTER.getHeight());
		pointerImage = new TextureAssetImage(UiAsset.GUIDED_TASK_DIRECTED_POINTER.getAsset());
		add(pointerImage);
		setPosition(position);
	}
	
	private void setPosition(RelativePosition position){
		this.position = position;
		switch (this.position) {
		case TOP:
		case TOPCENTER:
			pointerImage.rotation=90;
			xOffset=width;
			
			// Each cycle squashes the arrow to 0.6 of its width and restores it, then moves it 50
			// units up and back down.
			animationAction = Forever.$(Sequence.$(
					ScaleTo.$(.6f, 1, ARROW_ANIMATION_TIME),
					ScaleTo.$(1, 1, ARROW_ANIMATION_TIME),
					MoveBy.$(0, 50, ARROW_ANIMATION_TIME),
					MoveBy.$(0, -50, ARROW_ANIMATION_TIME)));

			break;
		case BOTTOM:
		case BOTTOMCENTER:
			pointerImage.rotation=270;
			xOffset=width;
			animationAction = Forever.$(Sequence.$(
					ScaleTo.$(.6f, 1, ARROW_ANIMATION_TIME),
					ScaleTo.$(1, 1, ARROW_ANIMATION_TIME),
					MoveBy.$(0, -50, ARROW_ANIMATION_TIME),
					MoveBy.$(0, 50, ARROW_ANIMATION_TIME)));

			break;
		case RIGHT:
		case RIGHTCENTER:
				// Right-side pointers keep the image unrotated and add no offsets; only the
				// movement axis differs, 50 units right and back.
				animationAction = Forever.$(Sequence.$(
				ScaleTo.$(.6f, 1, ARROW_ANIMATION_TIME),
				ScaleTo.$(1, 1, ARROW_ANIMATION_TIME),
				MoveBy.$(50, 0, ARROW_ANIMATION_TIME),
				MoveBy.$(-50, 0, ARROW_ANIMATION_TIME)));

			break;
	
		case LEFTCENTER:
		case LEFT:
			pointerImage.rotation=180;
			// Left-side pointers are rotated 180 degrees and shifted by both the container's
			// height and its width.
			yOffset=height;
			xOffset=width;
			
			animationAction = Forever.$(Sequence.$(
					ScaleTo.$(.6f, 1, ARROW_ANIMATION_TIME),
					ScaleTo.$(1, 1, ARROW_ANIMATION_TIME),
					MoveBy.$(-50, 0, ARROW_ANIMATION_TIME),
					MoveBy.$(50, 0, ARROW_ANIMATION_TIME)));

			break;

		default:
			break;
		}

	}

	public void attach(Actor currentActor){
		// The animation is added only when the target changes, so attach calls on every refresh do
		// not stack the action again.
		if(this.currentActor != currentActor){
			pointerImage.action(animationAction);
			this.currentActor=currentActor;
		}		
		this.attach(currentActor, position);
		this.x+=xOffset;
		this.y+=yOffset;		
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Drawing is skipped while a placeable target has not finished loading, so the arrow never
		// points at an empty spot.
		if(currentActor instanceof PlaceableActor &&!((PlaceableActor)currentActor).isLoaded())
			return;
		super.draw(batch, parentAlpha);
	}
}
