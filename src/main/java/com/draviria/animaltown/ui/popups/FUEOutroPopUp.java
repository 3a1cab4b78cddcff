/*
 * Builds the end-of-tutorial screen: a full-screen popup with a title row on top and a window
 * beneath that holds a sample-town picture, an OKAY button and a column of hand-placed icons and
 * text lines. The constructor adds the title container first and the window second, and both
 * containers take this popup as listener, so click receives FUE_OUTRO_POPUP_OK and calls
 * stash(false). pushRequiredTextureAssets names every texture the view uses apart from the
 * full-screen background.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

public class FUEOutroPopUp extends PopUp implements IClickListener{

    public FUEOutroPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.FUE_OUTRO_POPUP);
        initTitleContainer("You Are Ready for New Adventures!",LabelStyleName.FUE_OUTTRO_TITLE);
        initializeView();
    }

    private void initializeView() {
        Container container = new Container(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        // The window cell is centered and lifted 20 units off the bottom; it is added after the
        // title container, so it lays out after it.
        this.add(container).center().padBottom(20);
        container.setListener(this);

        Label remember = new Label("Remember to:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        Label rememberText = new Label("Build houses\nfor villagers.", KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
        Label rememberText2 = new Label("Complete quests\nfor rewards.", KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
        Label villageText = new Label("Create a happy\nVillage!", KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));

        // The town picture expands and hugs the right side; row() then puts the OKAY button on its
        // own row below it.
        container.addImage(UiAsset.FUE_OUTTRO_SAMPLE_TOWN).expand().right().padRight(25).padTop(10);
        container.row();
        TextButton okayButton = (TextButton) container.addTextButton(UiAsset.BUTTON_SMALL,
                UiAsset.BUTTON_SMALL_H,
                WidgetId.FUE_OUTRO_POPUP_OK,
                "OKAY",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON), true).expand().center().padRight(-220).padBottom(10).padTop(-5).getWidget();
        okayButton.getCells().get(0).padBottom(10).padRight(10);

        // y = -78 places the announcer below the window's bottom edge, so it hangs out past the
        // window.
        TextureAssetImage fueOutTroAnnouncer = new TextureAssetImage(UiAsset.FUE_OUTTRO_ANNOUNCER);
        fueOutTroAnnouncer.x = 30;
        fueOutTroAnnouncer.y = -78;
        container.addActor(fueOutTroAnnouncer);

        // The three icon and text pairs below are placed by hand: icons at x = 18, text at x = 85.
        // Since y points up, the rows from top to bottom are the "Remember to:" heading at 336,
        // the houses line at 276, the quests line at 219 and the village line at 166.
        TextureAssetImage fueOutroIcon = new TextureAssetImage(UiAsset.FUE_OUTTRO_HAPPINESS_ICON);
        fueOutroIcon.scaleY = 0.75f;
        fueOutroIcon.scaleX = 0.75f;
        fueOutroIcon.x = 18;
        fueOutroIcon.y = 126;
        container.addActor(fueOutroIcon);
        villageText.x = 85;
        villageText.y = 166;
        container.addActor(villageText);

        // The variable is reused, but the earlier image was already added to the container, so it
        // stays on screen. This icon is scaled to 0.35, not 0.75 like the other two.
        fueOutroIcon = new TextureAssetImage(UiAsset.FUE_OUTTRO_MARKET_ICON);
        fueOutroIcon.scaleY = 0.35f;
        fueOutroIcon.scaleX = 0.35f;
        fueOutroIcon.x = 18;
        fueOutroIcon.y = 196;
        container.addActor(fueOutroIcon);
        rememberText2.x = 85;
        rememberText2.y = 219;
        container.addActor(rememberText2);

        fueOutroIcon = new TextureAssetImage(UiAsset.FUE_OUTTRO_CITIZEN_ICON);
        fueOutroIcon.scaleY = 0.75f;
        fueOutroIcon.scaleX = 0.75f;
        fueOutroIcon.x = 18;
        fueOutroIcon.y = 236;
        container.addActor(fueOutroIcon);
        rememberText.x = 85;
        rememberText.y = 276;
        container.addActor(rememberText);

        remember.x = 53;
        remember.y = 336;
        container.addActor(remember);
    }

    /**
     * The second parameter is used as the label's style. The container stretches across the full
     * width and sits at the top, 13 units down.
     */
    private void initTitleContainer(String message, LabelStyleName backgroundLabelStyle) {
        Container container = new Container();
        container.setListener(this);
        container.addCustomLabel(message,KiwiGame.getSkin().getStyle(backgroundLabelStyle), true).expand().center();
        this.add(container).expand().fillX().top().padTop(13);
    }


    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {

            case FUE_OUTRO_POPUP_OK:{
                stash(false);
                break;
            }
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(
                UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getAsset(),
                UiAsset.FUE_OUTTRO_SAMPLE_TOWN.getAsset(),
                UiAsset.BUTTON_SMALL.getAsset(),
                UiAsset.BUTTON_SMALL_H.getAsset(),
                UiAsset.FUE_OUTTRO_ANNOUNCER.getAsset(),
                UiAsset.FUE_OUTTRO_HAPPINESS_ICON.getAsset(),
                UiAsset.FUE_OUTTRO_MARKET_ICON.getAsset(),
                UiAsset.FUE_OUTTRO_CITIZEN_ICON.getAsset()
        );
    }


}
