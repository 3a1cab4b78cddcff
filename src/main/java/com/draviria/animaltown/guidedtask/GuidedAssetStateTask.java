/*
 * Guides the player through building or upgrading one asset until it reaches a target state,
 * pointing at one widget at a time. If a visible actor of the asset is still before the target
 * state, the walk starts at that actor. Otherwise it goes from the HUD market button to the shop
 * category and the shop item, then to placing the bought actor in purchase mode, and then to edit
 * confirm or cancel. If the actor's current state needs collectables, the walk continues through
 * the actor that supplies them, the doobers and the completion popup. activate must run first so
 * targetActor, isCollectableTask and requiredCollectable are set before the other methods read
 * them.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.List;

class GuidedAssetStateTask extends WidgetSequenceTask
{
	private Asset							asset;
	private AssetCategory					category;
	private AssetState						assetState;
	/**
	 * Visible actor of the asset whose state is still before assetState. It is null until
	 * checkForExistingActor finds one, and it is looked up again after a purchase is confirmed.
	 */
	private PlaceableActor					targetActor;
	/**
	 * First visible actor found in a state that rewards requiredCollectable; it stays null when
	 * none is visible.
	 */
	private PlaceableActor					collectableActor;
	private boolean							isCollectableTask	= false;
	/**
	 * Only the first collectable that the target's current state requires at its level; the guide
	 * tracks no others.
	 */
	private Collectable						requiredCollectable;

	public GuidedAssetStateTask(GuidedTask guidedTask, int seqNo)
	{
		super(guidedTask, seqNo);
		this.asset = (Asset) guidedTask.getTarget();
		this.assetState = (AssetState) guidedTask.getAction();
		this.category = this.asset.getAssetCategory();
	}

	/**
	 * Walks the states that reward the collectable in the order AssetHelper returns them and keeps
	 * the first actor found. When none is visible, collectableActor keeps whatever value it had
	 * before.
	 */
	private void findCollectableActor(Collectable collectable)
	{
		List<AssetStateRewardCollectable> asList = AssetHelper.getAssetStateRewardCollectables(collectable);
		for (AssetStateRewardCollectable c : asList)
		{
			List<PlaceableActor> visibleActors = UserAsset.getActors(c.getState(), 1);
			if (!visibleActors.isEmpty())
			{
				this.collectableActor = visibleActors.get(0);
				return;
			}
		}
	}

	/**
	 * Takes the first visible actor of the asset whose current state comes before assetState and
	 * stops there. Actors already at or past that state are skipped, and if none qualifies, every
	 * field keeps its old value.
	 */
	private void checkForExistingActor()
	{
		Asset asset = this.asset;
		List<PlaceableActor> visibleActors = UserAsset.getActors(asset, true);
		for (PlaceableActor _actor : visibleActors)
		{
			if (this.assetState.isAfter(_actor.userAsset.getState()))
			{
				this.targetActor = _actor;
				int level = targetActor.userAsset.getLevel();
				List<AssetStateCollectable> requiredCollectables = _actor.userAsset.getState().getAllCollectables(level);
				// A null or empty list means the current state needs no collectables, so the walk
				// ends at the game actor.
				this.isCollectableTask = (requiredCollectables != null && !requiredCollectables.isEmpty());
				if (this.isCollectableTask)
				{
					this.requiredCollectable = requiredCollectables.get(0).getCollectable();
					this.findCollectableActor(this.requiredCollectable);
				}
				break;
			}
		}
	}

	@Override
	public boolean activate()
	{
		// Looks up the target before the base activation so targetActor and the collectable fields
		// are already set when it runs.
		this.checkForExistingActor();
		return super.activate();
	}
	
	/**
	 * Counts quantity down once for each actor whose state changed. With quantity 2, the first
	 * change leaves 1 and that actor stays. The second change reaches 0; for a stampable asset the
	 * confirm button is switched off and the pointer moves to edit cancel, returning false without
	 * removing the actor. In every other case the actor is removed, and the task reports done once
	 * directedPointerMap is empty.
	 */
	@Override
	public boolean update(int seqNo)
	{
		for (Actor actor : getAllActors())
		{
			if (hasStateChanged(actor))
			{
				quantity--;
				// Reaching -1 means the count was already spent, so the actor is removed without
				// the stampable check.
				if (quantity != -1)
				{
					if (quantity != 0) continue;
					else
					{
						if (asset.isStampable())
						{
							GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, false);
							setCurrentWidget(WidgetId.EDIT_CANCEL_BUTTON);
							return false;
						}
					}
				}	
				remove(actor);
			}
		}

		boolean clear = directedPointerMap.isEmpty();
		return clear;
	}

	private boolean targetAssetSelected()
	{
		// True only when the actor selected on the game stage belongs to this task's asset,
		// compared with equals.
		if (KiwiGame.gameStage.contextSelectedActor != null)
		{
			Asset selectedAsset = KiwiGame.gameStage.contextSelectedActor.userAsset.getAsset();
			return this.asset.equals(selectedAsset);
		}
		return false;
	}

	@Override
	protected RelativePosition getPointerDirection()
	{
		switch (currentWidgetId)
		{
			case HUD_MARKET_BUTTON:
			case MARKET_CATEGORY_BUTTON:
			case MARKET_ITEM_PANEL:
			case EDIT_CANCEL_BUTTON:
			case EDIT_CONFIRM_BUTTON:
				return RelativePosition.TOPCENTER;
			default:
				return super.getPointerDirection();
		}
	}

	@Override
	protected Group getPointerGroup()
	{
		switch (currentWidgetId)
		{
			case HUD_MARKET_BUTTON:
				return GuidedTaskGroup.hudGroup;
			case MARKET_CATEGORY_BUTTON:
			case MARKET_ITEM_PANEL:
			case RETURN_BUTTON:
			case CLOSE_BUTTON:
			case COMPLETE_ASSET_BUTTON:
				return GuidedTaskGroup.popupGroup;
			default:
				return super.getPointerGroup();
		}
	}

	@Override
	protected Actor getWidget(WidgetId widgetId)
	{
		switch (widgetId)
		{
			case EDIT_CANCEL_BUTTON:
			case EDIT_CONFIRM_BUTTON:
				// Edit buttons are offered only while an actor of this asset is selected, so the
				// guide never points at buttons for placing another asset.
				return (targetAssetSelected() ? super.getWidget(widgetId) : null);
			
			case CLOSE_BUTTON:
			case COMPLETE_ASSET_BUTTON:
				// Both buttons sit inside the complete-building popup, whose id is suffixed with
				// the target actor's name, so targetActor must be set here. A missing popup gives
				// null.
				Actor popupWidget = super.getWidget(WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(this.targetActor.name));
				if (popupWidget != null)
				{
					return KiwiGame.uiStage.getWidget((Group) popupWidget, widgetId);
				}
				return null;
				
			case GUIDED_ASSET_STATE_TASK_GAME_ACTOR:
				return this.targetActor;
				
			case GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR:
				return this.collectableActor;
				
			case PURCHASE_MODE_CONTEXT_MENU:
			case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
				return (targetAssetSelected() ? KiwiGame.gameStage.contextSelectedActor : null);
				
			default:
				break;
		}

		return super.getWidget(widgetId);
	}

	@Override
	protected WidgetId getNextWidgetId()
	{
		// Read once up front; only the purchase-mode cases use it.
		DraggableActor actorDraggedInPM = KiwiGame.gameStage.contextSelectedActor;
		if (currentWidgetId != null) switch (currentWidgetId)
		{
			case HUD_MARKET_BUTTON:
			case RETURN_BUTTON:
				// Entering the market, or returning to it, switches the confirm button back on
				// before pointing at the asset's category.
				GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, true);
				return WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(category.id);

			case MARKET_CATEGORY_BUTTON:
				return WidgetId.MARKET_ITEM_PANEL.setSuffix(asset.id);

			case MARKET_ITEM_PANEL:
			{
				// Confirm is switched off while the player places the bought actor. It is switched
				// back on only once a valid drag is seen.
				GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, false);
				return WidgetId.GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR;
			}

			// Edit buttons, popup buttons and, when no collectables are needed, the game actor all
			// point to themselves. The next move comes from nextWidgetNotVisible once they
			// disappear.
			case EDIT_CANCEL_BUTTON:
				return WidgetId.EDIT_CANCEL_BUTTON;
				
			case EDIT_CONFIRM_BUTTON:
				return WidgetId.EDIT_CONFIRM_BUTTON;
				
			case COMPLETE_ASSET_BUTTON:
			case CLOSE_BUTTON:
				return currentWidgetId;
				
			case GUIDED_ASSET_STATE_TASK_GAME_ACTOR:
				if (this.isCollectableTask)
				{
					return WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(this.targetActor.name);
				}
				return currentWidgetId;
			
			case GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR:
			case DOOBER:	
				// Every doober step points at a doober suffixed with the required collectable's
				// name, so requiredCollectable must be set.
				return WidgetId.DOOBER.setSuffix(this.requiredCollectable.getName());
			
			case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
			case PURCHASE_MODE_CONTEXT_MENU:
				// Advances only while the selected actor is being dragged over a tile where
				// placement is valid; otherwise the pointer stays on the purchase-mode actor.
				if (actorDraggedInPM != null && actorDraggedInPM.isDragged() && actorDraggedInPM.isDragValidOnCurrentTile)
				{
					GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, true);
					return WidgetId.EDIT_CONFIRM_BUTTON;
				}
				return WidgetId.GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR;
			
			case COMPLETE_BUILDING_POPUP:
				int level = this.targetActor.userAsset.getLevel();
				// With enough collectables for the target's level, the pointer goes to the
				// complete button; otherwise it goes to close.
				boolean canComplete = this.targetActor.userAsset.getState().areCollectablesSufficient(level);
				return (canComplete ? WidgetId.COMPLETE_ASSET_BUTTON : WidgetId.CLOSE_BUTTON);
		}
		return super.getNextWidgetId();
	}

	/**
	 * Chooses the next pointer after the current widget disappears. The choice depends on whether
	 * the shop popup is open, whether purchase mode is on, and which step vanished.
	 */
	@Override
	protected void nextWidgetNotVisible()
	{
		Shop shop = (Shop) KiwiGame.uiStage.getWidget(WidgetId.SHOP_POPUP);
		if (shop == null)
		{
			if (!KiwiGame.gameStage.purchaseMode)
			{
				switch (currentWidgetId)
				{
					case MARKET_CATEGORY_BUTTON:
					case MARKET_ITEM_PANEL:
					case RETURN_BUTTON:
					case GUIDED_ASSET_STATE_TASK_GAME_ACTOR:
					case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
						// Losing a market or actor widget outside the shop and purchase mode means
						// the player left the flow, so the guide starts over.
						reset();
						return;
						
					case EDIT_CANCEL_BUTTON:
					{
						// Cancelling the placement counts as finishing the task: confirm is
						// switched back on and the task joins completedTaskList.
						GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, true);
						GuidedTaskGroup.completedTaskList.add(this);
						return;
					}
					
					case EDIT_CONFIRM_BUTTON:
					{
						//"GUIDED_ASSET_STATE_TASK_GAME_ACTOR" is likely to change after purchase success,
						//so look up "targetActor" again if it is not visible
						boolean state2Visible = false;
						if (this.targetActor == null || !Utility.ActorUtils.isVisible(this.targetActor))										
						{
							this.checkForExistingActor();
						}
						
						if(this.targetActor != null && Utility.ActorUtils.isVisible(this.targetActor))
						{
							state2Visible = true;
						}
						
						if (state2Visible)
						{
							setCurrentWidget(WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR);
						}
						else
						{
							// A forced task deactivates the game and refocuses on the guide,
							// unless it is a neighbour-location task and the player is away from a
							// neighbour location.
							if(guidedTask.isForced)
							{
								boolean neighborLocation = FixedStage.isNeighborLocation();
								boolean neighborCheck =  (guidedTask.isNeighborLocationTask() && neighborLocation);
								if (!guidedTask.isNeighborLocationTask() || neighborCheck)
								{
									GuidedTaskGroup.forceDeactivateGame();
									focus();
								}
							}
							reset();
						}
						// Collectable tasks skip the return and fall through to the collectable
						// actor, replacing the game actor set just above.
						if (this.isCollectableTask) break;
						return;
					}

					case CLOSE_BUTTON:
						break;

					case COMPLETE_ASSET_BUTTON:
					case DOOBER:
						setCurrentWidget(WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR);
						return;

					default:
						return;
				}
				// Reached only from CLOSE_BUTTON and, for collectable tasks, EDIT_CONFIRM_BUTTON; every
				// other case returns first.
				setCurrentWidget(WidgetId.GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR);
			}
			else if(!targetAssetSelected())
			{
				// In purchase mode, selecting an actor of another asset, or none, restarts the
				// guide.
				reset();
			}	
		}
		else
		{
			// With the shop open, a visible category window takes priority. Next, a wrong selected
			// category leads to the return button. Otherwise the pointer goes to the asset's item
			// panel, if the shop has one.
			if (KiwiGame.uiStage.getWidget(WidgetId.SHOP_CATEGORY_WINDOW) != null)
			{
				setCurrentWidget(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(category.id));
			}
			else if (!category.equals(shop.selectedCategory))
			{
				setCurrentWidget(WidgetId.RETURN_BUTTON);
			}
			else
			{
				Actor wrapperActor = shop.getShopItemWrapper(category.id, asset.id);
				if (wrapperActor != null)
				{
					setCurrentWidget(wrapperActor, WidgetId.MARKET_ITEM_PANEL);
				}
			}
		}
	}

	@Override
	protected WidgetId getFirstWidgetId()
	{
		// Starts at the existing target actor when activate found a visible one; otherwise it
		// starts at the market button.
		if(this.targetActor != null && Utility.ActorUtils.isVisible(this.targetActor))
		{
			return WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR;
		}
		return WidgetId.HUD_MARKET_BUTTON;
	}

	@Override
	public GuidedTaskDirectedPointer attachPointer(Actor currentRootActor)
	{
		GuidedTaskDirectedPointer currentPointer = super.attachPointer(currentRootActor);

		if (currentPointer != null)
		{
			// In edit mode, the pointers for placing, confirming and cancelling are activated
			// explicitly after they are attached.
			if (KiwiGame.gameStage.editMode)
			{
				switch (currentWidgetId)
				{
					case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
					case EDIT_CONFIRM_BUTTON:
					case EDIT_CANCEL_BUTTON:
						currentPointer.activate();
				}
			}
		}
		return currentPointer;
	}
	@Override 
	protected void updateNarrationContainer()
	{
		// Narration text is chosen by the widget's position in WidgetId
		switch(currentWidgetId.ordinal())
		{
			// The cases are WidgetId ordinals, so adding or reordering WidgetId constants changes
			// which widget gets which description. Any unmatched widget uses description 0.
			case 16:
			case 159:
			case 17:
				currentDescriptionIndex = 1;
				super.updateNarrationContainer();
				break;

			case 12:
				currentDescriptionIndex = 2;
				super.updateNarrationContainer();
				break;
			case 151:
				currentDescriptionIndex = 2;
				super.updateNarrationContainer();
				break;
			case 152:
				currentDescriptionIndex = 3;
				super.updateNarrationContainer();
				break;
			default:
				currentDescriptionIndex = 0;
				super.updateNarrationContainer();
				break;
		}
	}
	@Override
	public void focus()
	{
		super.focus();
		// A forced task re-enables the HUD and makes the active-mode HUD touchable after the base
		// focus.
		if (guidedTask.isForced)
			{
				GuidedTaskGroup.setHudActive(true);
				GuidedTaskGroup.setTouchable(KiwiGame.uiStage.activeModeHud,true,false);
			}
	}
}
