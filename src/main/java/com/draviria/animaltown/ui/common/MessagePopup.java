/*
 * Popup showing a title with a small close button, an announcer image, and a brown message box
 * with an OKAY button below it. The vertical field container sends its clicks to this popup. Here
 * YES_BUTTON stashes the popup and every other id goes to the PopUp handling.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

public class MessagePopup extends PopUp {

	private String title;
	private String message;
	
    /**
     * title and message must be stored before initializeLayout runs, because the layout reads both
     * fields.
     */
    public MessagePopup(String popupTitle, String msg) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMMON);   
        this.title = popupTitle;
        this.message = msg;
        initializeLayout();
    }
    
	
    private void initializeLayout() {    	
    	initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H)
    			.padTop(10).padRight(10);
    	
    	Container baseBounding = new Container();
    	// add the image
    	Image img = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
    	// The image is raised by half the mid button's height and added with addActor rather than
    	// into a cell, so the table layout does not position it.
    	img.y = UiAsset.BUTTON_MID.getHeight()/2;
    	addActor(img);
    	
    	// now introducing the vertical container which will take the two widgets
    	// 1. Message text
    	// 2. Button
    	VerticalContainer fieldsContainer = new VerticalContainer();
    	
    	Container textContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
    	Label messageLabel = new Label(this.message, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
    	// centered
    	messageLabel.setAlignment(1, 1);
    	messageLabel.setWrap(true);
    	textContainer.add(messageLabel).expand();
    	fieldsContainer.add(textContainer).padRight(30).padBottom(10);
    	// adding button.
    	fieldsContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.YES_BUTTON, "OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padBottom(10).padRight(30);
    	
    	// Without this, the OKAY button's YES_BUTTON click would never reach click(WidgetId)
    	// below.
    	fieldsContainer.setListener(this);
    	
    	baseBounding.add(fieldsContainer).expand().right();
    	add(baseBounding).expand().fill();
    }
    
    @Override 
    public void click(WidgetId widgetID) {
    	switch (widgetID) {
    	case YES_BUTTON:
    		// YES_BUTTON is the OKAY button added in initializeLayout; it closes the popup by
    		// calling stash with false.
    		stash(false);
    		break;
    	default: 
    			super.click(widgetID);
    		break;
    	}
    }

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
