/*
 * HUD shown during edit mode, with a single done button at its right edge. Clicking that button
 * ends both edit mode and inventory mode on the game stage. Each draw makes the HUD touchable
 * again while it is visible and the guided task group exists and has no forced task.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.WidgetId;

public class EditModeHud extends HudBase implements IClickListener {
    ImageButton editModeCompleteButton;
    Cell<Button> editModeCompleteButtonCell;
    Skin skin;
    ImageButton storeButton;
    Cell<Button> storeButtonCell;
    ImageButton sellButton;
    Cell<Button> sellButtonCell;

    public EditModeHud( int width, int height, Skin skin ) {
        super(width, height);
        this.skin = skin;
        this.left();
        this.setListener(this);
        initializeButtons();
    }

    private void initializeButtons() {
        editModeCompleteButtonCell = this.addImageButton(UiAsset.EDIT_DONE_BUTTON, UiAsset.EDIT_DONE_BUTTON_H, WidgetId.EDIT_COMPLETE_BUTTON);
        editModeCompleteButton = (ImageButton)editModeCompleteButtonCell.getWidget();
        // Expanding the cell and aligning it right pushes the button to the right edge of the
        // left-aligned HUD.
        editModeCompleteButtonCell.expand();
        editModeCompleteButtonCell.right();
    }

    @Override
    public void click( WidgetId widgetId ) {
        switch (widgetId) {
            case EDIT_COMPLETE_BUTTON:
                // One click ends both modes, with edit mode stopped before inventory mode.
                KiwiGame.gameStage.stopEditMode();
                KiwiGame.gameStage.stopInventoryMode();
                break;
            default:
                break;
        }

    }

    @Override
    public void draw( SpriteBatch batch, float parentAlpha ) {
        super.draw(batch, parentAlpha);
        // This method only ever turns touch on, after drawing. While a forced guided task runs, or
        // no guided task group exists, touch stays as other code left it.
        if (this.visible && KiwiGame.uiStage.getGuidedTaskGroup() != null &&  !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
            this.touchable = true;
        }
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }
}
