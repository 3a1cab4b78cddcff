/*
 * Builds a medium confirmation popup that asks whether to abandon the task of a given
 * PlaceableActor. The constructor lays out the title, close button, a brown text window, an
 * announcer image and a confirm button at fixed pixel offsets. Closing stashes the popup with
 * true. Confirming cancels the actor's state transition and stashes it with false.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class AbandonTaskPopup extends PopUp{
	private PlaceableActor		activeActor;
	
	public AbandonTaskPopup(PlaceableActor activeActor){
		super(UiAsset.BACKGROUND_MEDIUM,WidgetId.ABANDON_TASK_POPUP);
		this.activeActor=activeActor;
		// The title sits 63 px below the popup's top edge and spans its full width.
		initTitleAndCloseButton(UiText.ABANDON_TASK_TITLE .getText(),(int)height-63, (int)width,UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.ABANDON_TASK_POPUP_TITLE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
		
		Container blankWindow = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		blankWindow.x=183;
		blankWindow.y=87;
		addActor(blankWindow);
		
		Label text = new Label(UiText.ABANDON_TASK_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
		// With wrap on, the description is laid out inside the brown window at a fixed offset of
		// 27, 50 from its corner.
		text.setAlignment(1, 1);
		text.setWrap(true);
		text.x = 27;
		text.y = 50;
		blankWindow.addActor(text);
		
		TextureAssetImage announcer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
		announcer.scaleY=0.8f;
		announcer.scaleX=0.8f;
		announcer.x=7;
		announcer.y=76;
		addActor(announcer);
		
		// The button cell is pushed to the bottom-right corner. Then the TextButton's first inner
		// cell gets extra bottom and right padding to shift the text on the button art.
		Cell buttonCell = addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.ABANDON_TASK_POPUP_FINISH, UiText.ABANDON_TASK_CONFIRM_BUTTON_TEXT .getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true);
		((Cell) ((TextButton) buttonCell.expand().bottom().right().padRight(94).padBottom(25).getWidget()).getCells().get(0)).padBottom(10).padRight(7);

	}
	@Override
	public void click(WidgetId widgetId) {
		 switch (widgetId) {
		 	case CLOSE_BUTTON:
		 		stash(true);
		 		break;
			case ABANDON_TASK_POPUP_FINISH:
				// If the actor reports no base primary tile, the click returns early and leaves
				// both the transition and the open popup untouched.
				if(activeActor.getBasePrimaryTile()== null){
					return;
				}
				activeActor.cancelStateTransition(null);
				stash(false);	
				break;
		 }
	}
	
	public PlaceableActor getActiveActor(){
		return activeActor;
	}

	/**
	 * Empty, so this popup pushes no required texture assets of its own.
	 */
	@Override
	protected void pushRequiredTextureAssets()
	{
	}
}
