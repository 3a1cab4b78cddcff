/*
 * Builds a full-screen subscription detail popup: a title with a close button, a centred window
 * that stacks three wrapped text blocks, and an OK button below them. The middle block joins
 * localized text with the bundle percentage from GameParameter and the subscribeFrom string the
 * caller passes in. The constructor builds the whole layout once, and click routes the close and
 * OK widgets to stash with different flags.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class SubscriptionDetailPopup extends PopUp {

    protected Label titleLabel;
    protected Container infoWindow;

    /**
     * subscribeFrom is concatenated verbatim into the middle text block and followed by a period,
     * so it should already be display-ready.
     */
    public SubscriptionDetailPopup(String subscribeFrom) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SUBSCRIPTION_DETAIL_POPUP);
        initializeLayout(subscribeFrom);
    }

    protected void initializeLayout(String subscribeFrom) {
        final Group titleIcon = initTitleAndCloseButton(UiText.SUBSCRIPTION_DETAIL_TITLE.getText(), Config.scale(410.0), (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_36_CUSTOM_BROWN);
        // The title label is looked up by the POPUP_TITLE id inside the group returned by
        // initTitleAndCloseButton and kept for later access.
        titleLabel = (Label) titleIcon.findActor(POPUP_TITLE);

        infoWindow = new VerticalContainer(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        infoWindow.setDimensions(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth(), Config.scale(340.0));
        // Centres the window in the popup; for example, a popup 800 wide with a window 600 wide
        // gives x = (800 - 600) / 2 = 100.
        infoWindow.x = (width - infoWindow.width)/2.0f;
        infoWindow.y = (height - infoWindow.height)/2.0f;
        addActor(infoWindow);

        Label.LabelStyle textStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE);
        Label rewardLabel = new Label(UiText.SUBSCRIPTION_DETAIL_TOP_DESC.getText(), textStyle);
        rewardLabel.setWrap(true);
        // Each text block is the window width minus a scaled 40 margin; bottom() pushes the first
        // text to the lower edge of its expanded cell so it sits close to the middle block.
        infoWindow.add(rewardLabel).expand().width((int)infoWindow.width - Config.scale(40.0)).bottom();

        // The composed text reads desc1, then the percentage, then desc2, then subscribeFrom and a
        // period with a line break, then desc3.
        Label bottomLabel= new Label(UiText.SUBSCRIPTION_DETAIL_BULLET_POINT_DESC_1.getText() + GameParameter.subscribedBundlePercentage +
                UiText.SUBSCRIPTION_DETAIL_BULLET_POINT_DESC_2.getText() + subscribeFrom + ".\n "+
                UiText.SUBSCRIPTION_DETAIL_BULLET_POINT_DESC_3.getText(), textStyle);
        bottomLabel.setWrap(true);
        infoWindow.add(bottomLabel).expand().width((int)infoWindow.width - Config.scale(40.0));

        // The rewardLabel variable is reused for a new label; the first label is already added to
        // the window and is not affected.
        rewardLabel = new Label(UiText.SUBSCRIPTION_DETAIL_BOTTOM_DESC.getText(), textStyle);
        rewardLabel.setWrap(true);
        // top wrap alignment, left line alignment
        rewardLabel.setAlignment(2, 8);
        // A fixed scaled height of 130 with top() keeps the last block's wrapped lines anchored to
        // its top edge.
        infoWindow.add(rewardLabel).expand().top().width((int) infoWindow.width - Config.scale(40.0)).height(Config.scale(130.0));

        // The cell returned for the button gets a bottom padding of 17, and the first inner cell
        // of the button gets a bottom padding of 5, which lifts the caption inside the button;
        // get(0) needs the button to hold at least one cell.
        Cell okayButtonCell = addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.OKAY_BUTTON, UiText.OK.getText()+ "!", KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true);
        ((Cell) ((Button) okayButtonCell.bottom().expandY().padBottom(17).getWidget()).getCells().get(0)).padBottom(5);
    }

    @Override
    public void click(WidgetId widgetId) {
        // CLOSE_BUTTON passes true to stash and OKAY_BUTTON passes false; any other id is ignored.
        switch (widgetId) {
            case CLOSE_BUTTON:
            {
                stash(true);
            }
            break;
            case OKAY_BUTTON:
            {
                stash(false);
            }
            break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
