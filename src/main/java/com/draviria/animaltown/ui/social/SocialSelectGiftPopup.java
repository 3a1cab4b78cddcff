/*
 * Full-screen popup where the player picks a gift for one neighbor. The header holds a return
 * button, a close button and a "SELECT GIFT" title; the body is a scroll window containing a
 * SocialGiftList built for the neighbor passed to the constructor. The return and close buttons
 * both close the popup, and every other click goes to the base PopUp.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialNeighbor;

public class SocialSelectGiftPopup extends PopUp {

    private SocialNeighbor neighbor;

    public SocialSelectGiftPopup(SocialNeighbor neighbor) {
         super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_SELECT_GIFT_POPUP);
        this.neighbor= neighbor;
        initializeLayout();
    }

    public void initHeader() {
        Container returnContainer = new Container();
        returnContainer.addImageButton(UiAsset.SHOP_RETURN_BUTTON, UiAsset.SHOP_RETURN_BUTTON_H, WidgetId.RETURN_BUTTON)
                .left().padLeft(12).padBottom(-2);

        // The title stack spans the popup's full width and is raised to its fixed height further
        // down.
        GameStack shopStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) width, 0);
        Label title = new Label("SELECT GIFT", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_48_CUSTOM_BROWN));
        // bottom-aligned label, centered text lines
        title.setAlignment(4, 1);
        shopStack.addActor(title);
        returnContainer.addImageButton(UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, WidgetId.CLOSE_BUTTON)
                .right().padRight(10).expand();
        // The header container sends its return and close clicks to this popup's click.
        returnContainer.setListener(this);

        // Fixed vertical position that places the title band near the top of the full-screen
        // background.
        shopStack.y = 398;
        addActor(shopStack);
        title.setText("SELECT GIFT");
        add(returnContainer).expand().fillX().top().padTop(10);
    }
    @Override
    protected void pushRequiredTextureAssets() {
    }

    public void initializeLayout(){
        initHeader();
        VerticalContainer verticalContainer = new VerticalContainer();
        Container scrollContainer = new Container(UiAsset.RESOURCE_SCROLL_WINDOW);

        // The gift list receives the neighbor from the constructor, so initializeLayout relies on
        // the field being set before it runs.
        scrollContainer.add(new SocialGiftList(true, neighbor)).expand().padRight(20).padLeft(20).left();

        // The scroll window is sized to its own background texture.
        scrollContainer.size(UiAsset.RESOURCE_SCROLL_WINDOW.getWidth(), UiAsset.RESOURCE_SCROLL_WINDOW.getHeight());
        System.out.println(UiAsset.RESOURCE_SCROLL_WINDOW.getWidth() + " " + (int) this.width);

        verticalContainer.add(scrollContainer).expand().padRight(20).padLeft(20);
        add(verticalContainer).expand().padBottom(50);

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId){
            // Falls through so the return button closes the popup just like the close button.
            case RETURN_BUTTON:
            case CLOSE_BUTTON:
                super.click(WidgetId.CLOSE_BUTTON);
                break;
            default:
                super.click(widgetId);
                break;
        }
    }
}
