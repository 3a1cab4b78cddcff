/*
 * Shows one quest task as a tile with two faces: the front has the short description with a
 * progress count, a gold skip button or a completion stamp, and the back has the long description
 * and sometimes a "GO!" button. Tapping the tile moves it up while squashing it flat, and when
 * that action ends the completion callback swaps the faces and plays the reverse motion. A
 * skip-button click debits gold through the server API and the local user counts. A GO! click
 * sends the player to a placed asset, the inventory or the market through the owning
 * QuestTaskListUI. Tile backgrounds are cached per game location in a static map that all
 * instances share.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.IQuestTaskUI;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class QuestTaskUI extends Group implements IClickListener, IQuestTaskUI, OnActionCompleted {

	Container front;
	Container back;
	/**
	 * Filled lazily by getItemTile and never cleared, so every later task tile for the same
	 * location reuses one UiAsset.
	 */
	private static Map<GameLocation, UiAsset> locationQuestTileMap = new HashMap<GameLocation, UiAsset>();
	private static String itemTilePath = "ui/backgrounds/";
	private static String itemTileName = "itemtile.png";

	/**
	 * Finds the location from the task's target id and activity type and tries "ui/backgrounds/" +
	 * location prefix + "itemtile.png". If that texture does not exist it falls back to
	 * "ui/backgrounds/itemtile.png" and caches a 512x90 region. questTask must already be set; the
	 * constructor assigns it first, and its second call returns the cached asset.
	 */
	private UiAsset getItemTile(){
		GameLocation gameLocation = null;
		UiAsset asset = null;
		gameLocation = GameLocation.getSupportedGameLocation(questTask.activityTask.getTargetId(),
				questTask.getActivityTaskType());
		asset = locationQuestTileMap.get(gameLocation);
		if (asset == null) {
			String filePath = itemTilePath
					+ gameLocation.getPrefixWithoutUnderScore()
					+ itemTileName;
			if(!GameAssetManager.TextureAsset.exists(filePath)){
				filePath = itemTilePath + itemTileName;
			}
			asset = new UiAsset(filePath, 0, 0, 512, 90, false);
			locationQuestTileMap.put(gameLocation, asset);
		}
		return asset;
	}
	
	QuestTask questTask;
	QuestTaskListUI questTaskList;
	Label valueLabel;
	/**
	 * The balance check and the JamPopup use this resource, but the skip debit is always written
	 * under the GOLD key.
	 */
	DbResource.Resource resource = DbResource.Resource.GOLD;
	VerticalButtonView verticalButtonView;
	/**
	 * Right-hand column of the front face: the count label, plus the skip button when there is
	 * one, or the completion stamp. placeCompleteStamp empties it and refills it.
	 */
	VerticalContainer toggleVerticalContainer = new VerticalContainer();
	/**
	 * False while the front face is the child actor; flip toggles it.
	 */
	boolean flipped = false;
	Action moveAction;

	/**
	 * Called from completed() at the midpoint of the animation, when the tile is scaled to almost
	 * zero height, so the swap is hidden.
	 */
	public void flip() {
		if (flipped) {
			removeActor(back);
			addActor(front);
		} else {
			removeActor(front);
			addActor(back);
		}
		flipped = !flipped;
	}

	/**
	 * Overwritten by each addQuestIcon call. The constructor builds the front before the back, so
	 * getIcon returns the back face's icon.
	 */
	private TextureAssetImage iconImage=null;
	private void addQuestIcon(final Container container) {
		iconImage = new TextureAssetImage(questTask.getQuestTaskIcon(), null, false, Scaling.fit, 1, "QUEST_TASK_ICON");
		// Asset icons are drawn at 30% scale with a small offset, and every other icon type at
		// 85%.
		if(questTask.questIconType == QuestTask.QuestIconType.ASSET) {
			iconImage.scaleY = 0.3f;
			iconImage.scaleX = 0.3f;
			iconImage.x = 10;
			iconImage.y = 25;
		} else {
			iconImage.scaleY = 0.85f;
			iconImage.scaleX = 0.85f;
			iconImage.x = 4;
			iconImage.y = 21;
		}
		container.addActor(iconImage);
	}

	private void initializeBackView(Container container) {
		addQuestIcon(container);
		Label backDescription = new Label(questTask.backDescription, KiwiGame.getSkin().getStyle(
				LabelStyleName.NORMAL_14_CUSTOM_BROWN));
		backDescription.setWrap(true);
		backDescription.setAlignment(8);
		container.add(backDescription).expand().top().padLeft(75).padTop(4).left().minWidth(320);
		// Special, activated quests with no market link get GO! only if the target is an Asset,
		// the type is ASSET_STATE, and an unfinished user asset exists. If this branch is taken
		// but that check fails, neither the button nor the spacer below is added.
		if(questTask.getQuest().isSpecialQuest() && !questTask.linkToMarket && questTask.isActivated()){
			Object target = questTask.activityTask.getTarget();
			if(target instanceof Asset && questTask.getActivityTaskType() != null && questTask.getActivityTaskType().equals(ActivityTaskType.ASSET_STATE) && 
					UserAsset.getUnfinshedUserAssetbyAssetId(((Asset) target).id) != null){	
				container.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_INGAME_ASSET, "GO!", KiwiGame.getSkin().getStyle(
						TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).padRight(Config.scale(20)).padBottom(Config.scale(10));
			}
		}else if(questTask.linkToMarket && questTask.isActivated()){	
			// The category comes from the target asset's category or from the target itself. GO!
			// appears only for a category with a positive displayOrder or a single-asset category.
			AssetCategory assetCategory = null;
			Object target = questTask.activityTask.getTarget();
			if(target instanceof Asset)
				assetCategory = ((Asset) target).getAssetCategory();
			else if(target instanceof AssetCategory)
				assetCategory = ((AssetCategory) target);
			if(assetCategory != null && (assetCategory.displayOrder > 0 || assetCategory.isSingleAssetCategory()))
				container.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_MARKET, "GO!", KiwiGame.getSkin().getStyle(
						TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).padRight(20).padBottom(10);
		}else{
			// Empty cell as wide as the GO button plus 20, so the description column keeps the
			// width it has on tiles that show a button.
			container.add().minWidth(UiAsset.QUEST_TASKS_GO_BUTTON.getWidth() + 20);
		}
	}

	public boolean isCountSufficient() {
		// For example, 3 of 3 or 4 of 3 counts as done, and 2 of 3 does not.
		return questTask.currentQuantity >= questTask.requiredQuantity;
	}

	private void initializeFrontView(Container container) {
		addQuestIcon(container);
		Label frontDescription = new Label(questTask.frontDescription, KiwiGame.getSkin().getStyle(
				LabelStyleName.BOLD_14_CUSTOM_BROWN));
		frontDescription.setWrap(true);
		frontDescription.setAlignment(8, 8);
		container.add(frontDescription).expand().top().padLeft(75).padTop(7).left().minWidth(290);
		// valueLabel is created only on this path, so updateValue reaches the label only when the
		// count was short at build time.
		if (!isCountSufficient()) {
			valueLabel = new Label(questTask.currentQuantity + "/" + questTask.requiredQuantity, KiwiGame
					.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN));
			valueLabel.setAlignment(1);
			// With a skip cost, the label sits above the gold skip button. Without one, the label
			// is padded 40 at the bottom to fill the column.
			if (questTask.getSkipCost() > 0) {
				toggleVerticalContainer.add(valueLabel).expand().top();
				verticalButtonView = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL,
						"" + questTask.getSkipCost(), this, KiwiGame.getSkin(), WidgetId.GOLD_BUY_BUTTON);
				verticalButtonView.setListener(this);
				toggleVerticalContainer.add(verticalButtonView).expand().padBottom(15);
			} else {
				toggleVerticalContainer.add(valueLabel).expand().top().padBottom(40);
			}
		} else {
			TextureAssetImage taskComplete = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
			toggleVerticalContainer.clear();
			toggleVerticalContainer.add(taskComplete).padBottom(20);
		}
		container.add(toggleVerticalContainer).expand().right().padRight(25);
	}

	/**
	 * Order matters: questTask must be set before getItemTile, and the front is initialised before
	 * the back. Only the front is added, so the tile starts unflipped.
	 */
	public QuestTaskUI(QuestTask questTask, QuestTaskListUI questTaskList, String skinId) {
		super(skinId);
		this.questTask = questTask;
		this.questTaskList = questTaskList;
		front = new Container(getItemTile(), WidgetId.QUEST_TASK);
		back = new Container(getItemTile(), WidgetId.QUEST_TASK);
		initializeFrontView(front);
		initializeBackView(back);
		back.setListener(this);
		front.setListener(this);
		addActor(front);
	}

	/**
	 * Unlike the stamp on the initial front face, this one uses getAsset() and adds no bottom
	 * padding.
	 */
	private void placeCompleteStamp() {
		TextureAssetImage taskComplete = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
		toggleVerticalContainer.clear();
		toggleVerticalContainer.add(taskComplete);
	}

	/**
	 * skinId is unused. The tile moves up 55 while scaling Y to 0.01 over 0.15s. Registering this
	 * as listener makes completed() run when the action finishes.
	 */
	public void animate(String skinId) {
		moveAction = Parallel.$(MoveBy.$(0, 55, 0.15f), ScaleTo.$(1, 0.01f, 0.15f));
		moveAction.setCompletionListener(this);
		this.action(moveAction);
	}

	@Override
	public void completed(Action action) {
		flip();
		moveAction = Parallel.$(MoveBy.$(0, -55, 0.15f), ScaleTo.$(1, 1, 0.15f));
		this.action(moveAction);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case QUEST_TASK:
			// Reads the first queued action and starts an animation only when none is queued, so
			// taps during an animation are ignored.
			actions.iter();
			moveAction = actions.next();
			if (moveAction == null) {
				animate(name);
			}
			break;
		case GOLD_BUY_BUTTON:
			// If gold is short, JamPopup offers the missing amount for this quest and task.
			// Otherwise, for example with a cost of 5 and 12 gold, the diff map holds GOLD -5. It
			// is sent to the server, applied locally (leaving 7), and the task is force-finished
			// and redrawn.
			if (User.getResourceCount(resource) < questTask.getSkipCost()) {
				JamPopup.show(null, resource, questTask.getSkipCost(), JamPopup.JamPopupSource.QUEST_TASK_SKIP, questTask.getQuestId(), questTask.getId());
			} else {
				Map<DbResource.Resource, Integer> diffMap = User.getNewResourceDifferenceMap();
				diffMap.put(DbResource.Resource.GOLD, -questTask.getSkipCost());
				ServerApi.takeAction(ServerAction.QUEST_TASK_SKIP, questTask, diffMap, true);
				User.updateResourceCount(diffMap);
				questTask.forceFinishQuestTask(false, false);
				// updateValue ignores its argument and reads the task's own counts.
				updateValue(questTask.requiredQuantity);
				questTaskList.updateView(questTask);
			}
			break;
		case QUEST_ICON_INGAME_ASSET:
			{
				// The cast relies on this button being added only when the target was an Asset.
				Asset asset = (Asset)questTask.activityTask.getTarget();
				final UserAsset userAsset = UserAsset.getUnfinshedUserAssetbyAssetId(asset.id);
				if (userAsset != null) {
					// Only acts when a tile actor sits at the asset's coordinates. It prefers the
					// asset's own callback and otherwise moves the camera there. The list is
					// stashed either way.
					TileActor tileActor = TileActor.getTileActorAt(userAsset.x, userAsset.y);
					if (tileActor != null) {
						if(userAsset.associatedActor != null)
							userAsset.associatedActor.questTaskCallBack();
						else
							KiwiGame.gameStage.moveCameraToTileActor(tileActor);
					}
				}
				questTaskList.stash(false);
				break;
			}
		case QUEST_ICON_MARKET:
			Object target = questTask.activityTask.getTarget();
			if (target instanceof Asset) {
				boolean notFound = true;
				// For ASSET_ACTIVITY tasks whose action differs from the first state's activity,
				// it tries, in order, a placed asset doing that activity, then the inventory, then
				// the market. Any of these stashes the list and breaks out.
				if(questTask.getActivityTaskType() != null && questTask.getActivityTaskType().equals(ActivityTaskType.ASSET_ACTIVITY)){
					Asset asset = (Asset) target;
					if(!AssetHelper.getActivity(asset.getFirstState().getActivity().id).equals(questTask.activityTask.getAction())) {
						UserAsset userAsset = UserAsset.getUserAssetsbyAssetIdandActivity(asset.id,questTask.activityTask.getAction());
						if (userAsset != null) {
							TileActor tileActor = TileActor.getTileActorAt(userAsset.x, userAsset.y);
							if (tileActor != null) {
								if(userAsset.associatedActor != null)
									userAsset.associatedActor.questTaskCallBack();
								else
									KiwiGame.gameStage.moveCameraToTileActor(tileActor);
								notFound = false;
							}
						}
						if(notFound) {
							UserAsset userAsset2 = UserAsset.getUserAssetsbyAssetIdandInventoryandActivity(asset.id,questTask.activityTask.getAction());
							if (userAsset2 != null) {
								questTaskList.goToInventory(asset);
							} else {
								KiwiGame.uiStage.market.rePopulateCategory(asset.getAssetCategory().id);
								questTaskList.goToMarket(asset);
							}
							notFound = false;
						}
						if(!notFound) {
							questTaskList.stash(false);
							break;
						}
					}
				}
				// Reached for other task types, or when the first state's activity already matches
				// the action: the market opens on the asset's category.
				KiwiGame.uiStage.market.rePopulateCategory(((Asset) target).getAssetCategory().id);
				questTaskList.goToMarket((Asset) target);
			} else if (target instanceof AssetCategory) {
				questTaskList.goToMarket((AssetCategory) target,1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The text uses " / " with spaces, while the initial label uses "/" without them.
	 */
	public void updateValue(int currentQuantity) {
		if (isCountSufficient()) {
			placeCompleteStamp();
		} else {
			valueLabel.setText(questTask.currentQuantity + " / " + questTask.requiredQuantity);
		}
	}

	@Override
	public void updateTaskQuantity(int currentQuantity) {
		updateValue(currentQuantity);
	}
	
	/**
	 * Focus changes have no visual effect on a task tile.
	 */
	@Override
	public void focus() {
	}
	
	@Override
	public void unfocus() {
	}

	public TextureAssetImage getIcon() {
		return iconImage;
	}
}
