/*
 * Shows a medium popup telling the player they lack enough of a currency, with a title, close
 * button, message window, announcer image and an OK button. The constructor lays everything out
 * with fixed offsets, and click() dismisses the popup with stash(true) for either button.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class InsufficientBWBucksPopup extends PopUp implements IClickListener{

    public InsufficientBWBucksPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.INSUFFICIENT_ISLAND_DOLLAR_POPUP);
        // The title row is placed 62 units below the inherited height and spans the full inherited
        // width, both of which the super constructor sets.
        initTitleAndCloseButton(UiText.INSUFFICIENT_ISLAND_DOLLAR.getText(), (int)height - 62, (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
        // The brown message window is positioned absolutely at (50, 81) as an actor rather than
        // added as a table cell.
        Container popupWindow = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        popupWindow.x = 50;
        popupWindow.y = 81;
        this.addActor(popupWindow);
        Label labelHeading = new Label(UiText.INSUFFICIENT_ISLAND_DOLLAR_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        labelHeading.setAlignment(1, 2);
        popupWindow.add(labelHeading).expand().right().padTop(-35).padRight(15);

        TextureAssetImage popupImage = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        popupImage.x = 13;
        popupImage.y = 88;
        addActor(popupImage);

        // The OK button's cell is pushed to the bottom with 22 padding, then the button's own
        // first inner cell gets an extra 10 bottom padding.
        TextButton okButton = (TextButton) addTextButton(UiAsset.BUTTON_SMALL , UiAsset.BUTTON_SMALL_H, WidgetId.INSUFFICIENT_ISLAND_DOLLAR_OK_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).expand().bottom().padBottom(22).getWidget();
        ((Cell) okButton.getCells().get(0)).padBottom(10);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {

        case CLOSE_BUTTON:
            stash(true);
            break;

        case INSUFFICIENT_ISLAND_DOLLAR_OK_BUTTON:
            stash(true);
            break;
		default:
			break;
        }
    }

    /**
     * No extra textures are registered for this popup.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }
}
