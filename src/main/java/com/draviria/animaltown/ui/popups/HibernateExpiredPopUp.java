/*
 * Small announcement popup with an "OK!" button that shows one UiText message next to the
 * announcer image.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class HibernateExpiredPopUp extends GenericSmallPopUp {
    private UiText popUpText;

    public HibernateExpiredPopUp(String header,UiText popUpText) {
        super(WidgetId.EXTRA_BENEFIT_POPUP, header, UiAsset.RATE_APP_ANNOUNCER, "OK!", true);
        // Stored before initializeContent runs, because that method reads it.
        this.popUpText = popUpText;
        this.setListener(this);
        initializeContent();
    }


    @Override
    public void initializeContent() {
        Cell closeButtonCell = getCell(WidgetId.CLOSE_BUTTON);
        closeButtonCell.padTop(10).padRight(18);


        // The two trailing newlines add blank space below the wrapped text.
        Label label = new Label(popUpText.getText() + "\n\n", KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        label.setAlignment(1, 1);
        // Wrapping breaks lines at this fixed width of 250, and the label is placed by hand inside
        // the announcement group rather than by the table.
        label.width = 250;
        label.setWrap(true);
        label.x = 36;
        label.y = 55;
        announcement.addActor(label);
    }
}
