/*
 * Context menu whose background follows how many of its buttons are showing. Every add, and every
 * show or hide that the superclass reports as done, adjusts currentButtonCount and calls
 * resetBackground. resetBackground hides the menu at zero and otherwise picks a two-slot or
 * three-slot background. configureButton swaps a button's images between its active and
 * deactivated sets by name. enableButton and disableButton only fade buttons that are not
 * deactivated and switch their touch on or off.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.DImageButton;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

public class ContextMenu extends Container {
    /**
     * Buttons added or shown, minus buttons hidden, counting only the show and hide calls for
     * which the superclass returned true.
     */
    private int currentButtonCount = 0;

    public ContextMenu( WidgetId containerId ) {
        super(containerId);
    }

    @Override
    public Cell<Button> addImageButton( UiAsset unpressed, UiAsset pressed, WidgetId widgetId ) {
        currentButtonCount++;
        resetBackground();
        return super.addImageButton(unpressed, pressed, widgetId);
    }

    @Override
    public Cell<Button> addDImageButton( UiAsset unpressed, UiAsset pressed, WidgetId widgetId ) {
        currentButtonCount++;
        resetBackground();
        return super.addDImageButton(unpressed, pressed, widgetId);
    }

    public void configureButton(WidgetId widgetId, boolean enabled) {

        // Image names come from the widget name in upper case. For a widget named sell, enabled
        // gives SELL with the pressed image SELL_H, and disabled gives SELL_D.
        Cell buttonCell = this.getCell(widgetId);
        String newIconUnpressed;
        if (enabled) {
            newIconUnpressed = Utility.toUpperCase(widgetId.getName());
        } else {
            newIconUnpressed = Utility.toUpperCase(widgetId.getName()) + "_D";
        }

        // Widget ids without a cell in this menu are ignored; a cell holding anything other than a
        // DImageButton fails the cast.
        if (buttonCell != null) {
            DImageButton button = (DImageButton) buttonCell.getWidget();
            UiAsset unpressedImage = UiAsset.getAssetByName(newIconUnpressed);
            if (enabled) {
                button.activate(unpressedImage, UiAsset.getAssetByName(newIconUnpressed+"_H"));
            } else {
                button.deactivate(unpressedImage);
            }
        }
    }

    @Override
    public void disableButton( WidgetId widgetId ) {
        Cell buttonCell = this.getCell(widgetId);
        if (buttonCell != null) {
            DImageButton button = (DImageButton) buttonCell.getWidget();
            // Deactivated buttons keep their look and touch state, so the choice made by
            // configureButton is not overridden. Other buttons fade to 30% alpha over 0.05 s and
            // stop taking touches.
            if (!button.isDeactivated ) {
                button.touchable = false;
                button.action(FadeTo.$(0.3f, 0.05f));
            }
        }
    }

    @Override
    public void enableButton( WidgetId widgetId ) {
        Cell buttonCell = this.getCell(widgetId);
        if (buttonCell != null) {
            DImageButton button = (DImageButton) buttonCell.getWidget();
            // The same deactivated check applies here; other buttons take touches again and fade
            // back in over 0.05 s.
            if (!button.isDeactivated ) {
                button.touchable = true;
                button.action(FadeIn.$(0.05f));
            }
        }
    }

    @Override
    public boolean showButton( WidgetId widgetId ) {
        if (super.showButton(widgetId)) {
            currentButtonCount++;
            resetBackground();
            return true;
        }
        return false;
    }

    @Override
    public boolean hideButton( WidgetId widgetId ) {
        if (super.hideButton(widgetId)) {
            currentButtonCount--;
            resetBackground();
            return true;
        }
        return false;
    }

    private void resetBackground() {
        // Zero buttons deactivates the whole menu. One or two buttons share the smaller
        // background, and three or more use the larger one; each of these cases also reactivates
        // the menu.
        switch (currentButtonCount) {
            case 0:
                deactivate();
                break;
            case 1:
                setBackground(UiAsset.CONTEXT_MENU_BG_2);
                activate();
                break;
            case 2:
                setBackground(UiAsset.CONTEXT_MENU_BG_2);
                activate();
                break;
            default:
                setBackground(UiAsset.CONTEXT_MENU_BG_3);
                activate();
        }
    }
}
