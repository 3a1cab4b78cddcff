/*
 * Shows a full-screen popup that introduces the memory mini-game before play. The constructor
 * calls initializePopup, which builds the title and close button, a fixed-size window background
 * and a main container. addAnnouncer and addRightContainer then place an image and stacked
 * description labels inside that container, so they must run after mainContainer exists. Clicking
 * close stashes the popup; clicking GO! stashes it and opens the intro popup with the same game id
 * and source. The holiday flag picks the window texture both when building and when declaring
 * required assets.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.util.Utility;

public class MemoryGamePivotPopUp  extends GenericMiniGamePopup {
    /**
     * Passed both to the superclass and to the intro popup opened on GO!, so both popups carry the
     * same game id and source.
     */
    private static String miniGameId = "memory_game";
    private static String miniGameSource = "auto";
    MemoryGameUIResource uiResource;
    Container mainContainer;
    Container rightContainer;

    public  MemoryGamePivotPopUp(MemoryGameUIResource uiResource) {
        this(WidgetId.MG_MEMORY_GAME_PIVOT_POPUP, uiResource);
    }

    public MemoryGamePivotPopUp(WidgetId id, MemoryGameUIResource uiResource) {
        super(UiAsset.BACKGROUND_FULLSCREEN, id, miniGameId, miniGameSource);
        this.uiResource = uiResource;
        // Runs after uiResource is assigned because every build step reads label styles and assets
        // from it.
        initializePopup();
    }

    public void initializePopup() {
        initTitleAndCloseButton(UiText.MEMORY_INTRO_POPUP_TITLE.getText(),Config.scale(395), (int) width,
                uiResource.getUiAsset(MemoryGameConfig.CLOSE_BUTTON),uiResource.getUiAsset(MemoryGameConfig.CLOSE_BUTTON_H),
                uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE));

        TextureAssetImage background = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        if (GameParameter.holiday) {
            background = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW_H);
        }
        // The window gets a fixed scaled size of 700 by 325, and stretch scaling makes the texture
        // fill exactly that box whatever its own aspect ratio.
        background.width = Config.scale(700);
        background.height = Config.scale(325);
        background.setScaling(Scaling.stretch);

        // The container takes the background's size and is centred horizontally. Dividing the
        // leftover height by 2.3 rather than 2 sets it a little below centre: with 155 units left
        // over, y is about 67 instead of 77.5.
        mainContainer =  new Container((int)background.width, (int)background.height);
        mainContainer.x = (width - mainContainer.width)/2;
        mainContainer.y = (height - mainContainer.height)/2.3f;
        addActor(mainContainer);
        // Added before the announcer and the right column, so the background sits underneath them.
        mainContainer.addActor(background);

        addAnnouncer();
        addRightContainer();

        // The button sends YES_BUTTON, which click treats as the GO! action.
        addTextButton(UiAsset.BUTTON_MID,UiAsset.BUTTON_MID_H,WidgetId.YES_BUTTON,"GO!",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN)).padBottom(Config.scale(10));
    }

    public void addAnnouncer() {

        TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
        // Shifts the announcer from its default position, 6 scaled units up and 50 right, into the
        // left part of the window that the right column leaves free.
        announcerImage.y += Config.scale(6);
        announcerImage.x += Config.scale(50);
        mainContainer.addActor(announcerImage);
    }

    public void addRightContainer() {
        // A 380-wide column starting at x 300 inside the 700-wide main container, so it spans 300
        // to 680 and leaves the left side for the announcer.
        rightContainer =  new Container(Config.scale(380), Config.scale(325));
        rightContainer.x = Config.scale(300);
        mainContainer.addActor(rightContainer);

        Label.LabelStyle style = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE));
        Label label = new Label(UiText.MEMORY_PIVOT_POPUP1_LABEL.getText(), style);
        label.setWrap(true);
        // 1 = centered
        label.setAlignment(1);
        // Each label's cell width is set to the column width so wrapping breaks lines inside the
        // column rather than at the label's natural width.
        rightContainer.add(label).width((int)rightContainer.width).space(Config.scale(10));

        rightContainer.row();
        label = new Label(UiText.MEMORY_PIVOT_POPUP2_LABEL.getText() + " ", style);
        label.setWrap(true);
        label.setAlignment(1);
        rightContainer.add(label).width((int)rightContainer.width);
        rightContainer.row();

        // The sub-label uses its own style, unlike the labels above and below it, which share
        // style.
        label = new Label(UiText.MEMORY_PIVOT_POPUP2_SUB_LABEL.getText(), KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_PIVOT_DESC_LABEL_NAME)));
        label.setWrap(true);
        label.setAlignment(1);
        rightContainer.add(label).width((int)rightContainer.width);
        rightContainer.row();

        // A nested container lets the amount label be positioned freely over the wrapped text
        // label instead of taking its own table cell.
        Container container = new Container();
        // Every "@" in the text is replaced by a space before display.
        Label label1 = new Label(UiText.MEMORY_PIVOT_POPUP3_LABEL.getText().replaceAll("@"," "), style);
        label1.setWrap(true);
        label1.setAlignment(1);

        container.add(label1).width((int)rightContainer.width);
        // the starting grid must hold two numbers; a malformed value fails here
        String[] params = GameParameter.memoryMiniGameStartingGrid.split(",");
        Integer.parseInt(params[0]);
        Integer.parseInt(params[1]);
        Label goldQuantityLabel = new Label("200", KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_PIVOT_DESC_1_LABEL_NAME)));
        // The amount's x is derived from the font size times seven, minus 20 scaled units, and its
        // y from the text label's height minus 10 scaled units.
        goldQuantityLabel.x = Utility.getFontSize(style) * 7 -Config.scale(20);
        goldQuantityLabel.y = label1.height - Config.scale(10);
        container.addActor(goldQuantityLabel);

        rightContainer.add(container).space(Config.scale(10));
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId){
            case CLOSE_BUTTON:
                // Close only stashes this popup; no follow-up popup is opened.
                this.stash(false);
                break;
            case YES_BUTTON:
                // The popup is stashed before the intro popup is added, and the final true
                // argument distinguishes this entry from the one the rewards popup makes with
                // false.
                this.stash(false);
                PopupGroup.addPopUp(new MemoryGameIntroPopUp(WidgetId.MG_MEMORY_GAME_INTRO_POPUP, uiResource, miniGameId, miniGameSource, true));
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Declares the same holiday or plain window texture that initializePopup builds, so the
        // required asset matches the displayed background.
        if (GameParameter.holiday) {
            setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW_H.getAsset());
        } else {
            setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getAsset());
        }
    }
}
