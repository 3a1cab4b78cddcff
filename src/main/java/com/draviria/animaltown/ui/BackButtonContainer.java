/*
 * Shows a timed back button whose caption comes from a BackButtonHandler. enable makes the button
 * and its label visible, stores the handler and schedules a hide. act refreshes the caption from
 * that handler every frame, except in edit mode, where the caption is blanked. click runs the
 * handler's onBackPressed and hides the button again, and the handler field stays set after
 * hiding.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.Timer;
import java.util.TimerTask;

public class BackButtonContainer extends Container implements IClickListener {
    public BackButtonContainer( WidgetId id ) {
        super(UiAsset.MG_BACK_BUTTON, id);
        // The label sits at the bottom of its expanded cell, below 40 units of top padding, and is
        // registered under WidgetId.BACK_BUTTON.
        label  = (Label)this.addCustomLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), WidgetId.BACK_BUTTON, false).bottom().center().expand().padTop(40).getWidget();
        // centered
        label.setAlignment(1);
        // Starts hidden with an empty caption; it shows only after enable runs.
        this.visible = false;
        this.label.visible = false;
        this.label.setText("");

        this.setListener(this);
        this.touchable = true;
    }

    BackButtonHandler handler;

    @Override
    public void click( WidgetId widgetId ) {
        // The handler is null if the button is clicked before enable has ever run, and the hide
        // below still happens.
        if (handler != null) {
            handler.onBackPressed();
        }
        this.visible = false;
        this.label.visible = false;
        this.label.setText("");
    }

    Label label;

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void act( float delta ) {
        // Edit mode takes precedence over the handler: the caption is cleared on each frame while
        // it lasts, and it is read from the handler again on the first frame after.
        if (KiwiGame.gameStage != null && KiwiGame.gameStage.editMode) {
            label.setText("");
        } else {
            if (handler != null) {
                label.setText(handler.getText());
            }
        }
        super.act(delta);
    }

    /**
     * handler must not be null: its text is read before the field is set, so a null argument
     * throws a NullPointerException.
     */
    public void enable(BackButtonHandler handler ) {
        this.visible = true;
        this.label.visible = true;
        this.label.setText(handler.getText());
        this.handler = handler;
        // Hides the button 10 s (10 * 1000 ms) later, timed on a java.util.Timer thread and done
        // on the render thread. Each call schedules its own timer, and an earlier call's timer
        // still fires and hides the button.
        new Timer().schedule( new TimerTask() {
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        BackButtonContainer.this.visible = false;
                        label.visible = false;
                        label.setText("");
                    }});
            }} , 10 *1000);
    }
}
