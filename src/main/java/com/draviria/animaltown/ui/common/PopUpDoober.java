/*
 * Shows a reward icon inside a popup container. It pulses from construction on, can play a pop-up
 * bounce and shows floating credit text. The factory methods pick a resource or collectable
 * variant and aim its termination point at the screen's top-right corner in pixels. Each instance
 * registers as a pan listener on gameStage when built and unregisters in trash. While act runs,
 * the global DOOBER_DISAPPEAR_TIMEOUT is lowered to 2 and then set to 5.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.util.Utility;

public class PopUpDoober extends Doober {

    /**
     * Requires gameStage to be non-null. The doober adds itself to arena and starts its heartbeat
     * during construction. resourceType starts as null and is set afterwards by the resource
     * constructor.
     */
    private PopUpDoober(GameAssetManager.TextureAsset image, String name, int quantity, Container arena) {
        super(image, name, quantity);
        touchable = true;
        visible = true;
        terminationPoint = new Vector2(0f, 0f);
        this.resourceOrCollectableQuantity = quantity;
        setCreationTime();
        this.resourceType = null;
        arena.addActor(this);
        KiwiGame.gameStage.addPanListener(this);
        action(animateHeartBeat());
    }

    public void SetInitialPosition(int fromX, int fromY) {
        this.x = fromX;
        this.y = fromY;
    }

    /**
     * Both blocks run if both types are set. The text reads "+ 5 " followed by the upper-cased
     * type name, starting at the doober's centre.
     */
    @Override
    public void notifyUserAboutResourceOrCollectableCredit() {
        if (resourceType != null) {
            FloatingText floatingText = new FloatingText(KiwiGame.getSkin(), Config.CURRENT_LOCATION.getBaseResource(resourceType).getAbsoluteName(), "+ " + resourceOrCollectableQuantity + " " + Utility.toUpperCase(resourceType.getName()), 0L);
            floatingText.x = this.x + this.width / 2.0f;
            floatingText.y = this.y + this.height / 2.0f;
            KiwiGame.uiStage.addActor(floatingText);
            floatingText.startAnimation();
        }
        if (collectableType != null) {
            FloatingText floatingText = new FloatingText(KiwiGame.getSkin(), "specialitems", "+ " + resourceOrCollectableQuantity + " " + Utility.toUpperCase(collectableType.getName()), 0L);
            floatingText.x = this.x + this.width / 2.0f;
            floatingText.y = this.y + this.height / 2.0f;
            KiwiGame.uiStage.addActor(floatingText);
            floatingText.startAnimation();
        }
    }


    /**
     * collectableType is not set here; getDoober assigns it after construction.
     */
    private PopUpDoober(GameAssetManager.TextureAsset textureAsset, Collectable collectableType, int quantity, Container arena) {
        this(textureAsset, WidgetId.DOOBER.setSuffix(collectableType.getName()).getName(), quantity, arena);
    }

    private PopUpDoober(GameAssetManager.TextureAsset textureAsset, DbResource.Resource resourceType, int quantity, Container arena) {
        this(textureAsset, WidgetId.DOOBER.setSuffix(resourceType.getName()).getName(), quantity, arena);
        this.resourceType = resourceType;
    }


    public static PopUpDoober getDoober(GameAssetManager.TextureAsset textureAsset, DbResource.Resource resourceType, int quantity, Container arena) {

        PopUpDoober doober = new PopUpDoober(textureAsset, resourceType, quantity, arena);

        KiwiGame.uiStage.activeModeHud.getCellByWidgetId(ActiveModeHud.getResourceButton(resourceType));
        // Screen width and height in pixels, so the target is the top-right corner.
        doober.terminationPoint.x = Gdx.graphics.getWidth();
        doober.terminationPoint.y = Gdx.graphics.getHeight();
        return doober;
    }

    public static PopUpDoober getDoober(GameAssetManager.TextureAsset textureAsset, Collectable collectableType, int quantity, Container arena) {

        PopUpDoober doober = new PopUpDoober(textureAsset, collectableType, quantity, arena);
        doober.collectableType = collectableType;

        KiwiGame.uiStage.activeModeHud.getCellByWidgetId(WidgetId.HUD_MARKET_BUTTON);

        doober.terminationPoint.x = Gdx.graphics.getWidth();
        doober.terminationPoint.y = Gdx.graphics.getHeight();
        return doober;
    }

    @Override
    public void act(float delta) {
        Config.DOOBER_DISAPPEAR_TIMEOUT = 2;
        super.act(delta);
        Config.DOOBER_DISAPPEAR_TIMEOUT = 5;
    }

    @Override
    public void trash() {
        // Unregisters the pan listener before removal, balancing the registration in the
        // constructor.
        KiwiGame.gameStage.removePanListener(this);

        this.remove();
    }

    /**
     * The width is raised to at least DOOBER_WIDTH. The doober scales to the fall scale, then
     * moves w/4 right and w/8 up while scaling to DOOBER_SCALE; with w = 80 that is 20 and 10. A
     * horizontal jerk and a return to DOOBER_SCALE follow, and completion reports to this doober.
     * The drop sound is skipped in edit mode.
     */
    public void PopupDoober() {
        int w = (int) this.width;
        if (w < Config.DOOBER_WIDTH) {
            w = Config.DOOBER_WIDTH;
        }
        currentState = DooberState.POPPING_UP;
        action(Sequence.$(ScaleTo.$(Config.DOOBER_FALL_SCALE_X, Config.DOOBER_FALL_SCALE_Y, Config.DOOBER_SCALE_TIME), Parallel.$(MoveBy.$(w / 4.0f, w / 8.0f, Config.DOOBER_SCALE_TIME), ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)), ScaleTo.$(Config.DOOBER_JERK_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME), ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)).setCompletionListener(this));
        if (!KiwiGame.gameStage.editMode)
            SoundManager.play(SoundConfig.SoundName.DOOBER_DROP);
    }


}
