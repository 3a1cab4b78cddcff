/*
 * Asks the player to confirm selling one owned asset and shows its name, image and resale value in
 * silver. It has two entry points: an actor placed on the game stage, or an item from the
 * inventory together with the inventory entry it came from. On confirmation it builds a resource
 * adjustment and sends it to the server with the SELL action. It then applies the adjustment
 * locally, notifies quests, cancels the asset's gameplay notification, and removes the actor from
 * the stage or the asset from the inventory. The layout is built in each constructor before this
 * popup registers itself as its own click listener.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.notifications.NotificationTask;
import com.draviria.animaltown.ui.common.CompositeButton;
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

public class SellItemPopup extends PopUp implements IClickListener{
	
	Label titleLabel;
	Label nameLabel;
	Label descLabel;
	Label silverValueLabel;
	Button sellButton;
	Button closeButton;
	
	UiAsset sellAsset;
	Skin skin;
	/**
	 * Set by both constructors. The actor constructor takes it from the actor, and the inventory
	 * constructor receives it directly.
	 */
	UserAsset userAsset = null;
	/**
	 * Only the inventory constructor sets this. The inventory branch of removeActorFromGame
	 * dereferences it to refresh the inventory view.
	 */
	InventoryAssetItem inventoryAssetItem = null;
	/**
	 * Non-null only when selling a placed actor. Every later branch uses its nullness to choose
	 * between the stage path and the inventory path.
	 */
	DraggableActor sellActor;
	
	public SellItemPopup(DraggableActor item, Skin skin) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SELL_ITEM_POPUP);
		this.sellActor = item;
		this.skin = skin;
		this.userAsset = item.userAsset;
		initializePopup();
		setListener(this);
	}

	public SellItemPopup(UserAsset item, Skin skin, InventoryAssetItem inventoryAssetItem) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SELL_ITEM_POPUP);
		this.userAsset = item;
		this.skin = skin;
		this.inventoryAssetItem = inventoryAssetItem;
		this.sellActor = null;
		initializePopup();
		setListener(this);
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	protected void initializePopup() {
		initTitleAndCloseButton(UiText.SELL_ITEM.getText(), 318, (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.SELL_ITEM_TITLE);
		getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(18).padTop(11);
		
		VerticalContainer paperBg = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		paperBg.x = (this.width - paperBg.width) / 2;
		paperBg.y = 82;
		this.addActor(paperBg);
		
		Table nameAndQuestion = new Container();
		// If building the asset name fails, the catch uses the "{Name}?" placeholder label instead
		// and adds no separate question mark.
		try {
			descLabel = new Label("Do you want to sell", this.skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
			nameLabel = new Label(userAsset.getAsset().name.toUpperCase(), this.skin.getStyle(LabelStyleName.SELL_ITEM_NAME.getName(), Label.LabelStyle.class));
			Label question = new Label("?", this.skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
		
			nameAndQuestion.add(nameLabel);
			nameAndQuestion.add(question);
		
		} catch (Exception ex) {
			descLabel = new Label("Do you want to sell", this.skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
			nameLabel = new Label("{Name}?", this.skin.getStyle(LabelStyleName.SELL_ITEM_NAME.getName(), Label.LabelStyle.class));
			nameAndQuestion.add(nameLabel);
		}
		
		paperBg.add(descLabel).top().center().expandX();
		paperBg.add(nameAndQuestion).padTop(-8).center().expandX();
	
		Container itemBg = new Container(UiAsset.SELL_ITEM_ITEMBG);	
		Image itemImage = new TextureAssetImage(userAsset.getAsset().getMarketTextureAsset());
		itemImage.scaleY = 0.8f;
		itemImage.scaleX = 0.8f;
		itemImage.x = 12;
		itemImage.y = 10;
		itemBg.addActor(itemImage);
		paperBg.add(itemBg).bottom().padBottom(7).center().expandX();
	
		
		// The cost text is "+" plus the resale value; for example, a value of 50 shows "+50".
		CompositeButton button = new CompositeButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H,
				LabelStyleName.SELL_ITEM_BUTTON_LABEL, UiAsset.COST_DISPLAY_SILVER,
				UiAsset.COST_DISPLAY_SILVER_H, TextButtonStyleName.SELL_ITEM_POPUP_CONFIRM_BUTTON,
				WidgetId.SELL_MAIN_BUTTON, WidgetId.LABEL_NAME,
				"+" + userAsset.getAsset().getResaleVaule(), UiText.SELL_ITEM.getText(), this);
			
		button.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(8);
		button.getCell(WidgetId.LABEL_NAME.getName()).padRight(55);
		
		this.add(button).expand().bottom().padBottom(24);
	}

	@Override
	public void click(WidgetId sourceId) {
		switch(sourceId) {
		case SELL_MAIN_BUTTON:
			// The popup is stashed before validation, so a failed check still closes it and
			// returns without selling anything.
			stash(false);
			

			try {
				
				// Both checks apply only to a placed actor, so inventory sales skip them; either
				// one failing ends the click after a debug log.
				if((sellActor != null && sellActor.getBasePrimaryTile() == null)) {
					throw new Exception();
				}
				if ((sellActor != null && sellActor.userAsset == null)) {
					throw new Exception();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Gdx.app.debug(getClass().getName(), " sell item base primary tile or user asset null" + sellActor);
				return;
			}
			Map<DbResource.Resource, Integer> adjustment = User.getNewResourceDifferenceMap();
			
			// Silver rises by the resale value. For placed actors, happiness also drops by the
			// asset's happiness count when it is nonzero; for example, a count of 5 adds -5.
			adjustment.put(DbResource.Resource.SILVER, userAsset.getAsset().getResaleVaule());
			
			if (sellActor != null) {
				if(userAsset.getHappinessCount() != 0)
				adjustment.put(DbResource.Resource.HAPPINESS, -(userAsset.getHappinessCount()));
				if(userAsset.getAsset().isCountableHouse()){
					// Only countable houses that are placed on the stage reduce User.houseCount;
					// selling from the inventory leaves it unchanged.
					User.houseCount--;
				}
			}
			// The server sync runs before the local resource update, the quest notifications and
			// the removal.
			syncSellActor(adjustment, userAsset, sellActor);	
			User.updateResourceCount(adjustment);
			QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, userAsset.getAsset(), Activity.findActivity(Config.ActivityName.SELL));
			QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, userAsset.getAsset().getAssetCategory(), Activity.findActivity(Config.ActivityName.SELL));
			NotificationTask.cancel(User.getGamePlayNotificationId(userAsset.id));
			removeActorFromGame(sellActor,userAsset);		
			break;
			
		case CLOSE_BUTTON:
			stash(true);
			break;
		}

	}

	/**
	 * Reads the sellActor and userAsset fields rather than its parameters; the only call passes
	 * those same fields.
	 */
	private void removeActorFromGame(DraggableActor actor, UserAsset asset) {
		if(actor != null){
			KiwiGame.gameStage.removeActor(sellActor);
		} else if(asset != null) {
			userAsset.removeAssetFromInventory();
			inventoryAssetItem.parentPopup.refreshInventoryView();
		}		
	}
	private void syncSellActor(Map<DbResource.Resource, Integer> adjustment, UserAsset userAsset , DraggableActor sellActor){
		if(sellActor != null){
			// The stage cache is cleared for the actor before the SELL action is sent.
			KiwiGame.gameStage.clearCacheBeforeRemove(sellActor);
			ServerApi.takeAction(ServerAction.SELL, sellActor, adjustment, true);
		} else if(userAsset != null) {
			ServerApi.takeAction(ServerAction.SELL, this.userAsset, adjustment, true);
		}
	}
	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
}
