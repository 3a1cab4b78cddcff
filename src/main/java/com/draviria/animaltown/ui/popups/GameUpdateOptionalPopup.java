/*
 * Builds an update prompt the player may decline. It has a title with a small close button, a
 * centered description on a brown panel, a scaled announcer image and an UPDATE button, and the
 * popup is its own click listener. Both buttons stash the popup, slide the active-mode HUD back up
 * and set the game state to STAGES_INIT. UPDATE also passes the configured package name to the
 * intent sender. Closing calls stash(true), while updating calls stash(false).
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

public class GameUpdateOptionalPopup extends PopUp implements IClickListener{
    Label promptLabel;
	
	public GameUpdateOptionalPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
		// Places the title row 62 units below the popup top, using the height and width the PopUp
		// constructor set from the medium background.
		initTitleAndCloseButton(UiText.GAME_UPDATE_OPTONAL_TITLE.getText(), (int)height - 62, (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_TITLE);
        // The close button cell exists only once initTitleAndCloseButton has run, so this lookup
        // must come after it. The padding pulls the button in from the corner.
        Cell cell = getCell(WidgetId.CLOSE_BUTTON);
        cell.padTop(10).padRight(18);
	    Container content = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
	    content.x = 194;
	    content.y = 80;
        addActor(content);
		promptLabel = new Label(UiText.GAME_UPDATE_OPTIONAL_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_DESC));
		promptLabel.setAlignment(1, 1);
        content.add(promptLabel).center().expand().padBottom(15);		
        
        TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        announcerImage.scaleY = 0.8f;
        announcerImage.scaleX = 0.8f;
        announcerImage.x = 9f;
        announcerImage.y = 63f;
        addActor(announcerImage); 
        Cell updateButtonCell = addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.GAME_UPDATE_BUTTON,"UPDATE", KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON), true);
        // Bottom-right placement with fixed padding. The next line pads the button's first inner
        // cell to shift its caption up and left.
        updateButtonCell.expand().bottom().right().padRight(110).padBottom(22);
        ((Cell) ((TextButton) updateButtonCell.getWidget()).getCells().get(0)).padBottom(7).padRight(7);
        
        // Routes clicks on this popup's registered widgets to click below.
        this.setListener(this);
    }

    @Override
    public void click(WidgetId id) {
        switch(id){
          case CLOSE_BUTTON:
              // Stashes with logging enabled, then restores the HUD and advances the game state.
              stash(true);
              KiwiGame.uiStage.activeModeHud.slideUp();
              KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
              break;
          case GAME_UPDATE_BUTTON:
              // This path sets the state before stashing, while the close path sets it after. Both
              // reach STAGES_INIT before anything else is triggered.
              KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
              stash(false);
              KiwiGame.uiStage.activeModeHud.slideUp();
              KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
              break;
       }
        
    }
    
	@Override
	protected void pushRequiredTextureAssets () {
		
	}
}
