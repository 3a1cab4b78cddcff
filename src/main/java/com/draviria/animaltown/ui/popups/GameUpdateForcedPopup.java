/*
 * Builds an update prompt that cannot be dismissed. It has a title, a centered description on a
 * brown panel, a scaled announcer image and one UPDATE button, and the popup is its own click
 * listener. Both the UPDATE button and a click on the popup's own widget id pass the configured
 * package name to the intent sender. The popup is never stashed, so it stays up after the
 * hand-off.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class GameUpdateForcedPopup extends PopUp implements IClickListener{
    Label promptLabel;
	
	public GameUpdateForcedPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_FORCED);
	    // Only a title row is built here and no close button is added, unlike the optional
	    // variant.
	    initTitleContainer(UiText.GAME_UPDATE_FORCED_TITLE.getText(), LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);
        Container content = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        content.x = 194;
        content.y = 80;
        addActor(content);
		promptLabel = new Label(UiText.GAME_UPDATE_FORCED_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
		// Alignment value 1 is the library's center constant, used here for both wrap and line
		// alignment.
		promptLabel.setAlignment(1, 1);
		content.add(promptLabel).center().expand().padBottom(15);
		
        TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        announcerImage.scaleY = 0.8f;
        announcerImage.scaleX = 0.8f;
        announcerImage.x = 12f;
        announcerImage.y = 63f;
        addActor(announcerImage);
        Cell updateButtonCell = addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.GAME_UPDATE_BUTTON,"UPDATE", KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_FORCED_POPUP_BUTTON), true);
        // Anchors the button to the bottom right with fixed padding. The following line pads the
        // first cell inside the button's own table, shifting its caption up and left within the
        // button graphic.
        updateButtonCell.expand().bottom().right().padRight(110).padBottom(22);
        ((Cell) ((TextButton) updateButtonCell.getWidget()).getCells().get(0)).padBottom(7).padRight(7);
        // Routes clicks on widgets registered with this popup to click below.
        this.setListener(this);
    }

	
	private void initTitleContainer (String titleMsg, LabelStyleName labelStyleName) {
	    Container titleContainer = new Container();
	    titleContainer.addCustomLabel(titleMsg, KiwiGame.getSkin().getStyle(labelStyleName), true).expand().center();
	    add(titleContainer).expand().fillX().top().padTop(10);
	}

    @Override
    public void click(WidgetId id) {
        switch(id){
        
            // A click on the popup's own id falls through to the same action as the UPDATE button.
            case GAME_UPDATE_POPUP_FORCED:
            case GAME_UPDATE_BUTTON:
                // No stash follows, so the popup remains on screen whichever case fired.
                KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
                //don't stash this popup.
                break;
        }
        
    }
    
	/**
	 * Queues no additional texture assets.
	 */
	@Override
	protected void pushRequiredTextureAssets () {
		
	}
}
