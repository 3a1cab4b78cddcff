/*
 * Shows a fixed-layout announcement popup with a character image on the left, and on the right
 * three description lines with a HUD button icon. A single confirm button carries text given by
 * the caller, and the close button and the confirm button both dismiss the popup with
 * stash(false). The static get method looks up a registered popup by widget id or builds one
 * reflectively.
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
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class RecordNowPopUp extends PopUp {

    protected Container mainContainer;
    protected Container characterContainer;
    protected VerticalContainer contentContainer;
    protected TextureAssetImage character;
    protected TextureAssetImage icon;
    protected VerticalContainer announcement;

    /**
     * title and buttonText are displayed as given; the title uses the RATE_APP_POPUP_TITLE label
     * style.
     */
    public RecordNowPopUp(String title, String buttonText) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.RECORD_NOW_POPUP);

        initTitleAndCloseButton(title, (int) height - 63, (int) width,
                UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, true, LabelStyleName.RATE_APP_POPUP_TITLE);

        mainContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        mainContainer.setDimensions(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM.getWidth(),
                UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM.getHeight());
        // Centres the brown panel inside the popup; e.g. a popup width of 800 and a panel width of
        // 600 give x = 100.
        mainContainer.x = (width - UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM.getWidth()) / 2;
        mainContainer.y = (height - UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM.getHeight()) / 2;

        addActor(mainContainer);

        characterContainer = new Container();
        // The panel splits horizontally: 42 percent for the character and 58 percent for the text
        // column, both at full panel height.
        characterContainer.setDimensions(mainContainer.width * 0.42f, mainContainer.height);

        character = new TextureAssetImage(UiAsset.RECORD_FEATURE_ANNOUNCER);
        // The negative offsets shift the character image slightly left of and below its
        // container's origin.
        character.x = -18;
        character.y = -19;
        characterContainer.addActor(character);

        contentContainer = new VerticalContainer();
        contentContainer.setDimensions(mainContainer.width * 0.58f, mainContainer.height);

        Container descriptionContainer = new Container();
        // The text column has two halves of equal height. The first holds the first label, the
        // icon and the second label on one line, and the second holds the third label.
        descriptionContainer.setDimensions(contentContainer.width, contentContainer.height * 0.5f);

        Label label = new Label(UiText.RECORD_NOW_POPUP_DESC1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_NAME));
        icon = new TextureAssetImage(UiAsset.RECORD_NEW_HUD_BUTTON);
        Label label2 = new Label(UiText.RECORD_NOW_POPUP_DESC2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_NAME));
        label.x = 1;
        label.y = 18;
        // The x offsets place the icon between the first and second labels; the icon keeps y = 0
        // while both labels sit 18 higher.
        icon.x = 56;
        label2.x = 134;
        label2.y = 18;
        descriptionContainer.addActor(label);
        descriptionContainer.addActor(icon);
        descriptionContainer.addActor(label2);
        Label label3 = new Label(UiText.RECORD_NOW_POPUP_DESC3.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_NAME));
        Container acceptRequestContainer = new Container();
        acceptRequestContainer.setDimensions(contentContainer.width, contentContainer.height * 0.5f);
        label3.x = -27;
        label3.y = 85;
        acceptRequestContainer.addActor(label3);

        contentContainer.add(descriptionContainer);
        contentContainer.add(acceptRequestContainer);

        mainContainer.add(characterContainer);
        mainContainer.add(contentContainer);

        Cell cell = addTextButton(UiAsset.BUTTON_MID,UiAsset.BUTTON_MID_H,
                WidgetId.YES_BUTTON,
                buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)
                ,true
        ).expand().bottom().padBottom(17).right().padRight(190);
        // Adds a bottom padding of 10 to the first cell of the text button's own table, which
        // lifts the button's first inner widget.
        Cell temp = (Cell) ((TextButton) cell.getWidget()).getCells().get(0);
        temp.padBottom(10);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
            case YES_BUTTON:
                stash(false);
                break;
        }
    }
    
    /**
     * Returns the popup registered under id, or creates one through the class's public no-argument
     * constructor; any exception is printed and yields null. The result is passed to
     * PopupGroup.addPopUp and cast unchecked to T.
     */
    public static <T> T get(Class<T> c, WidgetId id) {
        PopUp popUp = PopupGroup.findPopUp(id);
        try {
            if (popUp == null) {
                popUp = (PopUp) c.getConstructor().newInstance();
                PopupGroup.addPopUp(popUp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        PopupGroup.addPopUp(popUp);
        return (T) popUp;
    }
}
