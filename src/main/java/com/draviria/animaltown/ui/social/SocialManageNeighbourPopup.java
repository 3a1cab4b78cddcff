/*
 * Full-screen popup for removing neighbours: a scrollable list of selectable neighbour tiles sits
 * above Confirm and Cancel buttons, and this popup handles their clicks in its own click method.
 * Tapping a tile toggles that tile's isSelected flag. Confirm gathers the selected tiles and
 * passes them to a removal confirmation popup, while Cancel clears every selection and leaves the
 * popup open. Return closes this popup and reopens the friends tab of the parent SocialWidget, and
 * Close also forwards the close to that parent.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.ArrayList;
import java.util.List;

public class SocialManageNeighbourPopup extends PopUp {


    Container verticalContainer = null;
    Container bottomContainer = null;
    Container contentContainer = null;

    SocialNeighborList neighbourList;
    SocialWidget parentPopUp;
    /**
     * The parent SocialWidget is kept so the Return and Close clicks can still act on it after
     * this popup closes itself.
     */
    public SocialManageNeighbourPopup(SocialWidget parentPopUp) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MANAGE_NEIGHBOUR_POPUP);
        this.parentPopUp = parentPopUp;
        initializeLayout();
        setListener(this);
    }

    private void initializeLayout() {
        Container tabs = new Container();
        tabs.addImageButton(UiAsset.SHOP_RETURN_BUTTON, UiAsset.SHOP_RETURN_BUTTON_H, WidgetId.RETURN_BUTTON).left().padLeft(12).padBottom(-2);
        GameStack titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) width, 0);
        Label label = new Label(UiText.SOCIAL_MANAGE_NEIGHBORS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_48_CUSTOM_BROWN));
        label.setAlignment(4, 1);
        titleStack.addActor(label);
        tabs.addImageButton(UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, WidgetId.CLOSE_BUTTON).right().padRight(10).expand();
        // Both button rows and the vertical container register this popup as their listener, so
        // the Return, Close, Confirm and Cancel ids all reach click below.
        tabs.setListener(this);
        titleStack.y = 398;
        addActor(titleStack);

        label.setText(UiText.SOCIAL_MANAGE_NEIGHBORS.getText());
        add(tabs).expand().fillX().top().padTop(10);

        verticalContainer = new VerticalContainer();
        // Selectable mode with the REMOVE_NEIGHBOUR_BUTTON id makes the list leave out default
        // neighbours and lets each tile toggle its own selection when tapped.
        neighbourList = new SocialNeighborList("REMOVE",WidgetId.REMOVE_NEIGHBOUR_BUTTON,true);

        contentContainer = new Container(UiAsset.SHOP_SCROLL_WINDOW);
        
        contentContainer.add(neighbourList).expand().padRight(20).padLeft(20).left();
        // The content box takes the exact size of the scroll window asset, so the list scrolls
        // inside that frame.
        contentContainer.size(UiAsset.SHOP_SCROLL_WINDOW.getWidth(), UiAsset.SHOP_SCROLL_WINDOW.getHeight());
        verticalContainer.add(contentContainer).expand().padRight(20).padLeft(20);

        bottomContainer = new Container();
        bottomContainer.addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, UiAsset.SOCIAL_TILE_BUTTON_LONG_H, WidgetId.MANAGE_NEIGHBOUR_CONFIRM_BUTTON, "CONFIRM", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN),true);
        bottomContainer.addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, UiAsset.SOCIAL_TILE_BUTTON_LONG_H, WidgetId.MANAGE_NEIGHBOUR_CANCEL_BUTTON, "CANCEL", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN),true).padLeft(50);
        bottomContainer.setListener(this);
        verticalContainer.add(bottomContainer).padTop(10);
        add(verticalContainer).expand();
        verticalContainer.setListener(this);



    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId){
            case RETURN_BUTTON:
                // The popup closes through the base class CLOSE_BUTTON handling first, and then
                // the parent is asked to show its friends tab.
                super.click(WidgetId.CLOSE_BUTTON);
                parentPopUp.activateAndOpenTab(WidgetId.SOCIAL_FRIENDS);
                break;
            case MANAGE_NEIGHBOUR_CONFIRM_BUTTON:
                List<SocialNeighborWidget> removeNeighbourList = new ArrayList<SocialNeighborWidget>();
            	// Selection is stored on each widget, so the list is scanned when Confirm is
            	// pressed; with three tiles of which two are selected, two widgets go to the
            	// confirm popup.
            	for (SocialNeighborWidget widget : neighbourList.neighbourWidgets) {
            		if (widget.isSelected) {
            			removeNeighbourList.add(widget);
            		}
            	}
            	
            	// With nothing selected, Confirm does nothing and no popup opens.
            	if (removeNeighbourList.size() > 0) {
            		  PopupGroup.addPopUp(new SocialRemoveNeighborConfirmPopup(removeNeighbourList));
            	}      
                break;
            case MANAGE_NEIGHBOUR_CANCEL_BUTTON:
                widgetId = WidgetId.CLOSE_BUTTON;
                // The overlay image is removed and the flag cleared together, so each tile's look
                // matches its state and a later Confirm finds nothing selected.
                for (SocialNeighborWidget widget : neighbourList.neighbourWidgets) {
                    if(widget.isSelected){
                        widget.select_button.remove();
                        widget.isSelected = false;
                    }
                }
                break;
            case CLOSE_BUTTON:
                super.click(widgetId);
                // The same CLOSE_BUTTON id is passed on so the parent social widget also handles
                // the close.
                parentPopUp.click(widgetId);
            	break;
            default:
                super.click(widgetId);
                break;
        }

    }



}
