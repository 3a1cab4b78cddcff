/*
 * Shows a medium confirmation popup with an upper-case title, a wrapped description in a brown
 * panel, a scaled helper character image and OK and Cancel buttons. OK forwards the widget id
 * given at construction to the parent listener's click and then stashes the popup, while Cancel
 * only stashes it, with a different flag.
 */
package com.draviria.animaltown.ui.popups.old;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class GenericConfirmationPopUp extends PopUp implements IClickListener {

    protected VerticalContainer announcement;
    protected TextureAssetImage character;

    /**
     * Receives widgetId through its click method when the user confirms.
     */
    IClickListener parentPopup;
    WidgetId widgetId;

    public GenericConfirmationPopUp(WidgetId widgetId, IClickListener parentPopup, String title, String desc, Helper helper) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);
        this.parentPopup = parentPopup;
        this.widgetId = widgetId;
        initTitle(title.toUpperCase(), (int)height - Config.scale(62), (int) width, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE);
        announcement = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        announcement.x = Config.scale(193);
        announcement.y = Config.scale(80);
        this.addActor(announcement);

        Label description = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        // centered horizontally and vertically
        description.setAlignment(1, 1);
        description.setWrap(true);
        // The description sits right in the panel at a fixed 250 scaled width, leaving the left
        // side clear for the character.
        announcement.add(description).expand().right().padRight(Config.scale(30)).width(Config.scale(250));

        // The image path is the quest-tasks folder plus the helper id and ".png", read as a 256 by
        // 512 region, with the large helper loading image given alongside.
        GameAssetManager.TextureAsset characterImgAsset = GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_QUEST_TASKS + helper.id + ".png", Config.HELPER_LOADING_IMAGE_LARGE,0,0,256,512,false);

        character = new TextureAssetImage(characterImgAsset);

        // Scaled to 80 percent so the tall helper image fits the medium popup.
        character.scaleX = 0.8f;
        character.scaleY = 0.8f;

        character.x = Config.scale(7);
        character.y = Config.scale(-5);

        this.addActor(character);




        // Both buttons sit in one container at the bottom, with OK pushed left by 230 px of right
        // padding and Cancel pushed right by 230 px of left padding. Each chain casts the returned
        // cell's widget to TextButton and zeroes the bottom padding of its first inner cell.
        Container container = new Container();
        ((Cell) ((TextButton) container.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.CONFIRM_OK_BUTTON, UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().padBottom(Config.scale(22f)).padRight(Config.scale(230f)).getWidget()).getCells().get(0)).padBottom(Config.scale(0f));
        ((Cell) ((TextButton) container.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.CONFIRM_CANCEL_BUTTON, UiText.CANCEL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().padBottom(Config.scale(22f)).padLeft(Config.scale(230f)).getWidget()).getCells().get(0)).padBottom(Config.scale(0f));
        // Makes the button clicks arrive at this popup's click method.
        container.setListener(this);
        container.x = Config.scale(270f);
        container.y = Config.scale(0f);

        addActor(container);
   }


    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId id) {
        switch (id) {
            case CONFIRM_OK_BUTTON:
                // The parent is notified before this popup is stashed.
                parentPopup.click(widgetId);
                stash(false);
                break;
            case CONFIRM_CANCEL_BUTTON:
                stash(true);
                break;
        }
    }


}
