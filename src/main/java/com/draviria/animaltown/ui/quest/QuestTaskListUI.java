/*
 * Builds a quest popup that lists the quest's tasks as stacked rows under a title and close
 * button, with an announcer image and, where they apply, a limited-time countdown and a bundle
 * expiry label. The constructor stores the quest and skin, then lays everything out once. A main
 * button shows the summed skip cost of the tasks; clicking it spends that much gold and
 * force-completes the quest through a QUEST_SKIP server action. Each QuestTaskUI row is given this
 * popup, and updateView refreshes the button as tasks change. The popup stashes itself on close,
 * timer end, market navigation or hideOnQuestCompletion.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class QuestTaskListUI extends PopUp implements IClickListener, TimerListenter{

	VerticalContainer questTaskContainer;
    Quest quest;
	Skin skin;
	/**
	 * Lazily created and cached by getQuestTaskAnnouncer, so the texture lookup runs at most once
	 * per popup.
	 */
	private GameAssetManager.TextureAsset questTaskAnnouncer;
	Image announcerImage = null;
	/**
	 * Stays null when the total skip cost is zero at build time; updateView relies on that to do
	 * nothing.
	 */
	HorizontalButtonViewNew mainButton;
	
    public QuestTaskListUI(Quest quest, Skin skin){
    	super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_TASKS_POPUP);
    	this.quest = quest;
    	this.skin = skin;
	    initializeLayout();
	}

	/**
	 * initializeQuestTasks must run before the container is positioned, because it is what creates
	 * questTaskContainer.
	 */
	protected void initializeLayout() {
		initTitleAndCloseContainer(quest.name, quest.subtitle, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.QUEST_TASK_LIST_TITLE);
		initializeQuestTasks();
		questTaskContainer.x = 180; // hardcoded to fit it on the white background 
		questTaskContainer.y = 30; // hardcoded to fit it on the white background
		addActor(questTaskContainer); 
		addAnnouncerImage();
		checkAndAddSpecialTimer();
		checkAndAddBundleExpireLabel();
	}
	
	/**
	 * Only special quests get the countdown, and not when force activated; when the counter ends
	 * it calls endTimer on this popup, which closes it.
	 */
	private void checkAndAddSpecialTimer(){
		if(!quest.isSpecialQuest())
			return;
		if(quest.getStatus().equals(QuestStatus.FORCE_ACTIVATED)) // Don't show timer for force activated quests
			return;
		VerticalContainer container = new VerticalContainer(170, 133);
		TextureAssetImage image = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
		image.scaleY = 0.9f;
		image.scaleX = 0.9f;
		image.x = 68;
		// Top-aligns the icon: for the 133-pixel-tall container, y is 133 minus the icon's height.
		image.y = container.height - UiAsset.LIMITED_TIME_ICON.getHeight();
		container.addActor(image);
		container.add(new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED), quest.getSpecialTime("userEndTime"), this));
		container.x = 10;
		// Places the timer at the popup's top-left, 9 pixels below the top edge.
		container.y = height - container.height - 9;
		addActor(container);
	}
	
	private void checkAndAddBundleExpireLabel(){
		if(!quest.isBundledQuest())
			return;
		Container container = new Container(UiAsset.BUNDLE_QUEST_EXPIRY_ICON);
		ContentBundle contentBundle = AssetHelper.getContentBundle(quest.bundleid);
		// The label's text comes from the content bundle looked up by the quest's bundle id.
		container.add(new Label("Expires " +contentBundle.getExpiryText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN))).padLeft(50).center().expand();
		container.x = 7;
		container.y = 35;
		addActor(container);
	}

	// helper to set up the title container
	private void initTitleAndCloseContainer(String questName, String questSubtitle, UiAsset closeButton, UiAsset closeButtonHover, LabelStyleName titleLabelStyleName){
		Container container = new Container();
		container.setListener(this);

		Table titleContainer = new Container();
		Cell title = titleContainer.add(new Label(questName, KiwiGame.getSkin().getStyle(titleLabelStyleName)));
		titleContainer.row();
		Cell subTitle = titleContainer.add(new Label(questSubtitle, KiwiGame.getSkin().getStyle(LabelStyleName.QUEST_TASK_LIST_SUBTITLE))).padTop(-10);
		container.add(titleContainer).expand().padTop(-4);
		container.addImageButton(closeButton, closeButtonHover, WidgetId.CLOSE_BUTTON).right().padRight(20).padTop(7);
		// Title and subtitle are shifted right by the close button's width plus 15 and 20 pixels.
		title.padLeft(closeButton.getWidth() + 15).padTop(10);
		subTitle.padLeft(closeButton.getWidth() + 20);
		
		this.add(container).expand().fillX().top();
	}
	
	private void addAnnouncerImage(){
		announcerImage = new TextureAssetImage(getQuestTaskAnnouncer());
		announcerImage.x = -30;
		announcerImage.y = -70;
		addActor(announcerImage);
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.QUEST_TASKS_BG_SUB.getAsset(),
		UiAsset.QUEST_TASKS_TILE_BG.getAsset(), UiAsset.QUEST_TASKS_GO_BUTTON.getAsset() 
		, UiAsset.QUEST_TASKS_SKIP_BG.getAsset(), UiAsset.QUEST_TASKS_SKIP_BG_H.getAsset());
	}

	@Override
	public void focus() {
		
	}
	
	@Override
	public void endTimer() {
		// Called by the special-quest TimeCounter when time runs out, so an expired quest's list
		// closes itself.
		stash(false);
	}
	
	@Override
	public void notifyTimerUpdate() {
		
	}
	
	private void initializeQuestTasks() {
		// starting y of the first task row, each next row is 90 lower
		int y = 240;
		questTaskContainer = new VerticalContainer(UiAsset.QUEST_TASKS_BG_SUB);
		for (QuestTask questTask : quest.getQuestTasks()) {
			// do not create tasks without a description or with invalid quantity
			if (questTask.frontDescription != null && !questTask.frontDescription.equals("") && questTask.requiredQuantity > 0) {
				QuestTaskUI questTaskUI = new QuestTaskUI(questTask, this, questTask.getId());
				// Lets the task reach its row later.
				questTask.questTaskUI = questTaskUI;
				questTaskUI.x = 10;
				questTaskUI.y = y;
				questTaskContainer.addActor(questTaskUI);
				y = y - 90;
				// Add required asset to popup
				TextureAssetImage textureAssetImage = questTaskUI.getIcon();
				if (textureAssetImage != null) {
					// Row icons are registered so the popup loads their textures along with its
					// fixed assets.
					setRequiredAsset(textureAssetImage.getAsset());
				}
			}
		}
		mainButton(questTaskContainer);
	}
	
	private void mainButton(Container container){
		// A quest with zero total skip cost gets no main button, leaving mainButton null.
		if(getTotalValue() == 0)
			return;
		container.add(mainButton = new HorizontalButtonViewNew(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, WidgetId.QUEST_TASK_MAIN_BUTTON, getTotalValue()+"", UiText.COMPLETE_QUEST.getText(), this, 0)).expand().bottom().padBottom(12);
		if(!isSkippable()){
			mainButton.touchable = false;
			// When some task cannot be skipped, the button is shown but untouchable and faded to
			// 0.3 alpha.
			mainButton.action(FadeTo.$(0.3f, 0.05f));
		}
	}
	
	private int getTotalValue() {
		int total = 0;
		for (QuestTask questTask : quest.getQuestTasks()) {
			// For skip costs 5, 0 and 10 the total is 15.
			total += questTask.getSkipCost();
		}
		return total;
	}
	
	private boolean isSkippable() {
		for (QuestTask questTask : quest.getQuestTasks()) {
			// A free, unfinished task means the quest cannot be bought out, so the whole skip is
			// blocked.
			if( questTask.getSkipCost() == 0 && !questTask.isCompleted()) {
				return false;
			}	
		}
		return true;
	}
	
	public void goToInventory(Asset asset) {
		// A null asset opens at position 0, and an asset missing from the inventory (index -1) is
		// clamped to 0.
		int currentPosition = asset == null? 0 : getAssetPositioninInventory(asset);
		currentPosition = currentPosition >= 0 ? currentPosition : 0;
		goToInventory( currentPosition);
	}
	
	public void goToInventory(int position) {
		KiwiGame.uiStage.initializeInventoryCombined(false, position);
	}

	public void goToMarket(Asset asset) {
		AssetCategory category = asset.getAssetCategory();
		int currentPosition = asset == null? 0 : getAssetPosition(asset);
		currentPosition = currentPosition >= 0 ? currentPosition : 0;
		// Position is one more than the clamped index, so index 2 opens at 3 and a missing asset
		// at 1.
		goToMarket(category, currentPosition + 1);
	}
	
	public void goToMarket(AssetCategory category, int position) {
		
		WidgetId id = WidgetId.MARKET_CATEGORY_BUTTON;
 		// The category button suffix is the lowercase specials name for special categories,
 		// otherwise the category id.
 		if (category.isSpecialCategory()) {
 			id.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()));
           }else {
        	   id.setSuffix(category.id);
           }
		 Shop shop = (Shop) PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
		 // This popup is stashed before the shop is shown.
		 stash(false);
         //if shop popup already exists then reuse it, otherwise use the market
         boolean isNewMarket = shop == null ;
         // An open shop popup is reused; otherwise the stage's market is shown.
         shop  = isNewMarket? KiwiGame.uiStage.market : shop;
         PopupGroup.addPopUp(shop);    
         shop.openShopView(id, position);
		
	}
	
	@Override
	public void click(WidgetId widgetEnum) {
		switch (widgetEnum) {
		case QUEST_TASK_MAIN_BUTTON:
			// With too little gold, a purchase popup for the needed amount opens and nothing is
			// spent.
			if(User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue())
			{
				JamPopup.show(null, DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.QUEST_SKIP, quest.id, "");
				return;
			}
			Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
			// The full skip cost goes in as a negative gold change.
			resourceDifferenceMap.put(DbResource.Resource.GOLD, -getTotalValue());
			// The server action gets the same map that is then applied locally, so both see one
			// gold change before the quest is force completed.
			ServerApi.takeAction(ServerAction.QUEST_SKIP, quest, resourceDifferenceMap, true);
			User.updateResourceCount(resourceDifferenceMap);
			quest.forceComplete(false);
			break;
		
		case CLOSE_BUTTON:
			stash(false);
			break;
		}
	}
	
	public void updateView(QuestTask task){
		// No button means there is nothing to refresh.
		if(mainButton == null)
			return;
		mainButton.updateTotalValueLabel(getTotalValue()+"");
		// Once every free task is completed, the button becomes clickable and fades back in.
		if(isSkippable()){
			mainButton.touchable = true;
			mainButton.action(FadeIn.$(0.05f));
		}
		// If remaining skip cost drops to zero, the button is taken out of the container.
		if(getTotalValue() == 0)
			questTaskContainer.removeActor(mainButton);
	}
	
	public void hideOnQuestCompletion(){
		stash(false);
	}
	
	public GameAssetManager.TextureAsset getQuestTaskAnnouncer() {
		if(questTaskAnnouncer == null) {
			// Loads the announcer image named by the quest's outro announcer from the quest tasks
			// folder, with bear.png there as the fallback, as a 256 by 512 region.
			questTaskAnnouncer = GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_QUEST_TASKS+quest.getQuestOutroAnnouncer()+".png", Config.ASSET_FOLDER_QUEST_TASKS+"bear.png",0, 0, 256, 512, false);
		}
		return questTaskAnnouncer;
	}

	public int getAssetPosition(Asset asset){
		// Index among the category's assets up to the player's XP level plus the market visibility
		// offset, or -1 when absent.
		return AssetHelper.getCategoryAssets(asset.getAssetCategory().id, 0, 
				User.getLevel(DbResource.Resource.XP) + Config.MARKET_ASSET_VISIBILITY_LEVEL, true).indexOf(asset);
	}
	
	public int getAssetPositioninInventory(Asset asset){
		return UserAsset.getAllAssetInInventory().indexOf(asset);
	}
}
