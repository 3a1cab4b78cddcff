/*
 * Builds a full-screen subscription information popup with the same frame as the detail popup: a
 * title with a close button, a centred window holding a top text, a block of bullet points, a
 * bottom text, and an OK button. The second bullet is a row of plain text, a clickable link label
 * and more text. The link is registered with this popup as its listener, so taps on it come back
 * through click as MYAPP_WIDGET. Each handled id stashes the popup, and the link id also asks the
 * game's intent sender to open an external store page.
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
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class SubscriptionInfoPopup extends PopUp {

    protected Label titleLabel;
    protected Container infoWindow;

    public SubscriptionInfoPopup() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SUBSCRIPTION_INFO_POPUP);
        initializeLayout();
    }

    protected void initializeLayout() {
        final Group titleIcon = initTitleAndCloseButton(UiText.SUBSCRIPTION_INFO_TITLE.getText(), Config.scale(410.0), (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_36_CUSTOM_BROWN);
        // The title label is fetched by the POPUP_TITLE id from the group that
        // initTitleAndCloseButton returns.
        titleLabel = (Label) titleIcon.findActor(POPUP_TITLE);

        infoWindow = new VerticalContainer(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        infoWindow.setDimensions(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth(), Config.scale(340.0));
        // Centres the window horizontally and vertically inside the popup.
        infoWindow.x = (width - infoWindow.width)/2.0f;
        infoWindow.y = (height - infoWindow.height)/2.0f;
        addActor(infoWindow);

        Label.LabelStyle textStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE);
        Label rewardLabel = new Label(UiText.SUBSCRIPTION_INFO_TOP_DESC.getText(), textStyle);
        rewardLabel.setWrap(true);
        infoWindow.add(rewardLabel).expand().width((int)infoWindow.width - Config.scale(40.0)).bottom();

        // The bullet block holds three rows; the first and third rows span three columns at the
        // window width minus a scaled 40 margin.
        Container bulletPointContainer = new Container();
        Label bulletPointLabel = new Label(UiText.SUBSCRIPTION_INFO_BULLET_POINT_DESC_1.getText(), textStyle);
        bulletPointLabel.setWrap(true);
        bulletPointContainer.add(bulletPointLabel).colspan(3).width((int) infoWindow.width - Config.scale(40.0));
        bulletPointContainer.row();

        // second bullet: text, clickable link, text on one line
        Container subBulletPointContainer = new Container();
        bulletPointLabel = new Label(UiText.SUBSCRIPTION_INFO_BULLET_POINT_DESC_2.getText(), textStyle);
        bulletPointLabel.setWrap(true);
        // Each piece of the middle row takes its own width at creation, and expansion is turned
        // off, so the text, link and text pack together from the left instead of spreading out.
        subBulletPointContainer.add(bulletPointLabel).width((int)bulletPointLabel.width).expand(false, false).left();
        // addClickLabel returns the link's cell; it passes this popup as the listener with
        // MYAPP_WIDGET as the id that click receives.
        Cell<Label> redirectLinkLabel = subBulletPointContainer.addClickLabel(UiText.SUBSCRIPTION_INFO_BULLET_POINT_DESC_3.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_BLUE), WidgetId.MYAPP_WIDGET, this);
        redirectLinkLabel.width((int)redirectLinkLabel.getWidget().width).left().expand(false, false);
        bulletPointLabel = new Label(UiText.SUBSCRIPTION_INFO_BULLET_POINT_DESC_4.getText(), textStyle);
        bulletPointLabel.setWrap(true);
        subBulletPointContainer.add(bulletPointLabel).width((int)bulletPointLabel.width).expand(false, false).left();
        // The whole three-part row goes into the bullet block as a single left-aligned cell.
        bulletPointContainer.add(subBulletPointContainer).left();
        bulletPointContainer.row();

        bulletPointLabel= new Label(UiText.SUBSCRIPTION_INFO_BULLET_POINT_DESC_5.getText(), textStyle);
        bulletPointLabel.setWrap(true);
        bulletPointContainer.add(bulletPointLabel).colspan(3).width((int) infoWindow.width - Config.scale(40.0));
        // The bullet block expands to fill the space between the top and bottom texts.
        infoWindow.add(bulletPointContainer).expand().width((int) infoWindow.width - Config.scale(40.0));

        rewardLabel = new Label(UiText.SUBSCRIPTION_INFO_BOTTOM_DESC.getText(), textStyle);
        rewardLabel.setWrap(true);
        // top wrap alignment, left line alignment
        rewardLabel.setAlignment(2, 8);
        // top() with a fixed scaled height of 100 keeps the bottom text's wrapped lines anchored
        // to its top edge.
        infoWindow.add(rewardLabel).expand().top().width((int) infoWindow.width - Config.scale(40.0)).height(Config.scale(100.0));

        // The button cell gets an outer bottom padding of 17, and the button's first inner cell
        // gets a bottom padding of 5 to lift the caption.
        Cell okayButtonCell = addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.OKAY_BUTTON, UiText.OK.getText()+ "!", KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true);
        ((Cell) ((Button) okayButtonCell.bottom().expandY().padBottom(17).getWidget()).getCells().get(0)).padBottom(5);
    }

    @Override
    public void click(WidgetId widgetId) {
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
            // The popup is stashed before the external address is handed to the platform launcher,
            // so it is already closed when the other app comes up.
            case MYAPP_WIDGET:
            {
                stash(false);
                KiwiGame.intentSender.launchUri("https://play.google.com/store/apps/details?id=com.example.companionapp&hl=en_US");
            }
            break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
