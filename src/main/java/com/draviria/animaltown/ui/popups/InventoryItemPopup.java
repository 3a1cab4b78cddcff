/*
 * Shows a confirmation popup that moves a placed item from the game stage into the player's
 * inventory. The constructor builds a panel from the dragged actor's asset: its name, its market
 * texture and a move button. It then registers the popup as its own click listener. Pressing move
 * either opens the slot purchase popup or runs the move: flag the asset, send the server action,
 * apply resource changes, add it to the inventory, and remove the actor and asset from the world.
 * Closing only hides the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class InventoryItemPopup extends PopUp implements IClickListener{
	/**
	 * The actor being moved; its userAsset supplies the name, texture, category, happiness and
	 * house status used here.
	 */
	DraggableActor moveActor;
	Skin skin;
	
    Label nameLabel;
    Label descLabel;
    Label titleLabel;
    
	public InventoryItemPopup(DraggableActor moveActor, Skin skin){
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MOVE_ITEM_POPUP);
		this.moveActor = moveActor;
		this.skin = skin;
		// The layout reads moveActor and skin, so both fields must be assigned before this call.
		initializePopup();
		setListener(this);
	}
	
	protected void initializePopup(){
		initTitleAndCloseButton(UiText.MOVE_POPUP_TITLE.getText(),318,(int)width,UiAsset.CLOSE_BUTTON_SMALL,UiAsset.CLOSE_BUTTON_SMALL_H,LabelStyleName.SELL_ITEM_TITLE);
		getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(18).padTop(11);
		
		VerticalContainer moveItemContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		// Centres the inner panel horizontally, for example a 400 wide popup and a 300 wide panel
		// give x = (400 - 300) / 2 = 50.
		moveItemContainer.x = (width-moveItemContainer.width) / 2;
		moveItemContainer.y = 82;
		addActor(moveItemContainer);

		Table table = new Container();
		
		// If anything in this block throws while reading the asset name, the catch builds a
		// placeholder "{Name}?" label and adds no separate question-mark label.
		try{
			descLabel = new Label("Do you want to move", skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(),Label.LabelStyle.class));
			nameLabel = new Label(moveActor.userAsset.getAsset().name.toUpperCase(),skin.getStyle(LabelStyleName.SELL_ITEM_NAME.getName(),Label.LabelStyle.class));
			Label questionLabel = new Label("?", skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(),Label.LabelStyle.class));
			table.add(nameLabel);
			table.add(questionLabel);
		}
		catch(Exception e){
			descLabel = new Label("Do you want to move", skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(),Label.LabelStyle.class));
			nameLabel = new Label("{Name}?",skin.getStyle(LabelStyleName.SELL_ITEM_NAME.getName(),Label.LabelStyle.class));			
			table.add(nameLabel);
		}
		moveItemContainer.add(descLabel).top().center().expandX();
		moveItemContainer.add(table).padTop(-8).center().expandX();	
		
		Container moveItem = new Container(UiAsset.MOVE_ITEM_ITEMBG);
		
		Image assetImage = new TextureAssetImage(moveActor.userAsset.getAsset().getMarketTextureAsset());
		assetImage.scaleY = .8f;
		assetImage.scaleX = .8f;
		assetImage.x = 12;
		assetImage.y = 10;
		moveItem.addActor(assetImage);
		moveItemContainer.add(moveItem).bottom().padBottom(7).center().expandX();
		
		// The button cell is pinned to the bottom of the popup, and the first cell inside the
		// TextButton, which holds its text, is centred.
		Cell cellButton = addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.MOVE_MAIN_BUTTON, UiText.MOVE_ITEM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON),true).expand().bottom().padBottom(24);				
		((Cell) ((TextButton)cellButton.getWidget()).getCells().get(0)).center().expandX();
	}


	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case MOVE_MAIN_BUTTON:
		{
			// Free slots are the slot collectable count minus the occupied slots, for example 10 -
			// 10 = 0. With no free slot the move is blocked only when getInventoryUserAssetList
			// returns null for this asset; a non-null list lets it proceed.
			if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0
					&& UserAsset.getInventoryUserAssetList(moveActor.userAsset.getAsset()) == null) {
				InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
			} else {
				Map<DbResource.Resource, Integer> newResourceCountDifferenceMap = User.getNewResourceDifferenceMap();
				// Removing a decoration takes its happiness back, so an asset worth 5 happiness
				// adds -5 to the difference map.
				if (moveActor.userAsset.getAsset().getAssetCategory().id.equals(Config.DECORATIONS_CATEGORY_ID)) {
					newResourceCountDifferenceMap.put(DbResource.Resource.HAPPINESS, -moveActor.userAsset.getHappinessCount());
				}
				if (moveActor.userAsset.getAsset().isCountableHouse()) {
					User.houseCount--;
				}
				// The inventory flag is set before the server sync and the inventory add, so both
				// see the asset already marked as an inventory item.
				moveActor.userAsset.setInventoryItem(true);
				syncMoveActor(newResourceCountDifferenceMap);
				User.updateResourceCount(newResourceCountDifferenceMap);
				moveActor.userAsset.addUserAssetToInventory();
				// The actor leaves the stage and the asset is removed only after the server action
				// and local bookkeeping have used it.
				KiwiGame.gameStage.removeActor(moveActor);
				moveActor.userAsset.remove();
				stash(false);
			}
			break;
		}
		case CLOSE_BUTTON:
		{
			stash(true);
			break;
		}
		}
	}
	
	private void syncMoveActor(Map<DbResource.Resource, Integer> newResourceDifferenceMap ){
		// Sends the INVENTORY action with the actor and the same difference map that is applied
		// locally right after.
		ServerApi.takeAction(ServerAction.INVENTORY, moveActor, newResourceDifferenceMap, true );
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

}
