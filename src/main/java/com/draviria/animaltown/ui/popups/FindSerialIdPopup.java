/*
 * Shows a help popup explaining how to find a serial id: a title bar with a small close button, a
 * brown panel, a bold heading, a wrapped paragraph and an OK button. The constructor builds the
 * layout and then sets the popup as its own listener. Both the OK and close ids call stash(), and
 * every click id, handled or not, is also passed to the PopUp superclass.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class FindSerialIdPopup extends PopUp {


    public FindSerialIdPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.FIND_SERIAL_ID_POPUP);
        initializeLayout();
        setListener(this);
    }

    public void initializeLayout() {

        Cell titleCell = initTitleAndCloseButton(UiText.FIND_SERIAL_ID_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE),
                UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H);
        // The later padTop(5) replaces the earlier 3, so the title cell's top padding is 5 scaled
        // units.
        titleCell.padTop(Config.scale(3));
        titleCell.padRight(Config.scale(8)).padTop(Config.scale(5));
        // The title cell's widget is cast to Container so the close button's cell can be found by
        // id; the negative left padding pulls that button 35 scaled units to the left.
        Container Container =  (Container)titleCell.getWidget();
        Container.getCell(WidgetId.CLOSE_BUTTON).padLeft(Config.scale(-35));
        // The panel is given a width of 460 and placed by coordinates at 40,90 rather than through
        // a table cell.
        VerticalContainer quadMeidum = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        quadMeidum.width = Config.scale(460);
        quadMeidum.x = Config.scale(40);
        quadMeidum.y = Config.scale(90);
        addActor(quadMeidum);

        VerticalContainer verticalContainer = new VerticalContainer();
        Label findImeiDesc = new Label(UiText.FIND_IMEI_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
        verticalContainer.add(findImeiDesc).spaceBottom(25);

        Label findImeiText = new Label(UiText.FIND_IMEI_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        // Wrapping only works because the cell below gives the label a fixed width of 400 scaled
        // units.
        findImeiText.setWrap(true);
        verticalContainer.add(findImeiText).width(Config.scale(400));

        add(verticalContainer).expandY().top().padTop(Config.scale(5));
        addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL_H, WidgetId.SERIAL_ID_HELP_OK_BUTTON, UiText.OK.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).padBottom(Config.scale(25));
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {

            case SERIAL_ID_HELP_OK_BUTTON:
                stash();
                break;
            case CLOSE_BUTTON:
                stash();
                break;

        }
        // Runs after the switch for every id, including OK and close.
        super.click(widgetId);
    }




    @Override
    protected void pushRequiredTextureAssets() {

    }



}
